/*
 * Shows a list of image addresses in a ViewPager, one full-screen ImageView per page loaded
 * through Glide, with a position label. The list and starting index come from openActivity's
 * extras. ImagePagerAdapter builds pages from that list, and onPageSelected keeps the label in
 * step with the page. Any tap on an image goes to onViewClick, which ends the activity.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动切换，点击图片关闭。地址可以是网址，也可以是本地文件路径。
 */
public class LargeImageActivity extends BaseActivity {

    private ArrayList<String> mImages;
    private TextView mIndexTv;

    public static void openActivity(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, LargeImageActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);
        mImages = getIntent().getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so the adapter reports zero pages instead of
        // failing on null.
        if (mImages == null) mImages = new ArrayList<>();
        mIndexTv = (TextView) findViewById(R.id.tv_large_image_index);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_large_image);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // ViewPager clamps the position to the pages it has, so the label is read back from
        // getCurrentItem rather than taken from the extra.
        viewPager.setCurrentItem(position);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        mIndexTv.setText((position + 1) + "/" + mImages.size());
        // With one image or none the label is hidden; for an empty list it would otherwise read
        // 1/0.
        mIndexTv.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClick(View v) {
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's ImageView itself is the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LargeImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
            // Glide is bound to this activity, so loads stop with it.
            Glide.with(LargeImageActivity.this).load(mImages.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh each time, so removing the view is all the cleanup needed.
            container.removeView((View) object);
        }
    }
}
