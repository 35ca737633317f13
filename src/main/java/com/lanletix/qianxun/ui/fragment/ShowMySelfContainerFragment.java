/*
 * Hosts two video list pages in a pager, shows their tabs in the centre of the navigation bar and
 * starts video recording from the bar's right button. onCreate reads the phone argument,
 * onCreateView inflates and binds the views, and onViewCreated builds the pages before the tabs,
 * so the tabs come from an adapter that already holds both pages. The left button opens an order
 * popup, and its choice reaches onSelected, which passes it to the visible page. The recording
 * path fills the shared mCreateInfo and videoPath and then opens the recorder with request code
 * 100.
 */
package com.lanletix.qianxun.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.lanletix.common.userguide.GuideHelper;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.VideoFragmentPagerAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.common.Contant;
import com.lanletix.qianxun.common.FileUtils;
import com.lanletix.qianxun.log.Logger;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.VideoOrderPopupwindow;

import java.util.ArrayList;
import java.util.List;

public class ShowMySelfContainerFragment extends BaseFragment implements VideoOrderPopupwindow.OnSelectOrderTypeListener {
    @Bind(R.id.vp_show_myself_container)
    ViewPager mViewPager;
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    private VideoFragmentPagerAdapter mPagerAdapter;
    private List<BaseFragment> mFragments;
    private VideoOrderPopupwindow mSelectPopupwindow;
    private String videoPath;

    /**
     * The phone goes into the arguments bundle so it survives re-creation of the fragment;
     * onCreate reads it back under the "phone" key.
     */
    public static ShowMySelfContainerFragment newInstance(String phone) {
        ShowMySelfContainerFragment fragment = new ShowMySelfContainerFragment();
        fragment.setArguments(getBundleWithPhone(phone));
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments are missing or lack the key, phone keeps whatever value it already had.
        if (getArguments() != null && getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        }
        Log.i("TAG", "phone =" + phone);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_myself_container, container, false);
        ButterKnife.bind(this, view);
        Logger.d("ShowMySelfContainerFragment", "onCreateView");
        return view;
    }

    @Override
    public void showGuideIfNeed() {

        // isCheckComplete makes the check run at most once per instance, and the stored
        // "videoList" flag shows the guide only the first time; the tip points at the navigation
        // bar's right view, which is the record button.
        if (!isCheckComplete) {
            boolean isFirst = SharedPreferencesUtility.getIsFirst(getContext(), "videoList");
            if (isFirst) {
                GuideHelper guider = new GuideHelper((Activity) context);
                GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.ic_guide_post_video, Gravity.RIGHT|Gravity.BOTTOM,new View[]{mNavigationBar.getNavRightView()});
               guider.addPage(tipData);
                guider.show();
                // The flag is cleared right after show(), so the guide does not appear again even
                // if it is dismissed early.
                SharedPreferencesUtility.setIsFirst(getContext(), false, "videoList");
            }
            isCheckComplete = true;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupFragments();
        setupTabLayout();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupFragments() {
        // The pages list the videos by time and by likes. Each page keeps its own sex filter. The child
        // fragment manager ties the pages to this fragment's lifecycle.
        mFragments = new ArrayList<>();
        mFragments.add(VideoListFragment.newInstance(phone, VideoListFragment.TYPE_BY_TIME));
        mFragments.add(VideoListFragment.newInstance(phone, VideoListFragment.TYPE_BY_LIKE));
        // onSelected indexes this same list with the pager's current item, so the list order must
        // match the tab order.
        mPagerAdapter = new VideoFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
    }


    private void setupTabLayout() {
        TabLayout tabLayout = new TabLayout(context);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.DKGRAY, Color.WHITE);
        tabLayout.setupWithViewPager(mViewPager);

        // The width is 32% of the first value from Dimension.getDeviceSize, rounded up; for
        // example 1080 gives ceil(345.6) = 346 pixels. The 8 margins are raw pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) Math.ceil(Dimension.getDeviceSize(context)[0] * 0.32),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 8;
        params.topMargin = 8;

        mNavigationBar.setNavCenterBtn(tabLayout, params);
        mNavigationBar.setNavRightBtn("发布");
        // Inflating with a null root drops any layout params of the root view in
        // gender_switch_bar; the click listener is attached separately below.
        mNavigationBar.setNavLeftBtn(LayoutInflater.from(context).inflate(R.layout.gender_switch_bar, null));

        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is created on the first click and reused after that; this fragment is
                // its listener, so the choice arrives in onSelected.
                if (null == mSelectPopupwindow) {
                    mSelectPopupwindow = new VideoOrderPopupwindow(context, ShowMySelfContainerFragment.this);
                }
                mSelectPopupwindow.show(mNavigationBar);
            }
        });

        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startRecordActivity();
            }
        });
    }

    /**
     * Builds the export options, then the session options, writes both into mCreateInfo with a new
     * output path, and opens the recording page on the host activity with request code 100.
     */
    private void startRecordActivity() {
        int beautySkinProgress = 80;

        MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoProfile("high")
                .setVideoBitrate(Contant.DEFAULT_BITRATE)
                .setVideoPreset(Contant.DEFAULT_VIDEO_PRESET)
                .setVideoRateCRF(Contant.DEFAULT_VIDEO_RATE_CRF)
                .setOutputVideoLevel(Contant.DEFAULT_VIDEO_LEVEL)
                .setOutputVideoTune(Contant.DEFAULT_VIDEO_TUNE)
                .configureMuxer(Contant.DEFAULT_VIDEO_MOV_FLAGS_KEY, Contant.DEFAULT_VIDEO_MOV_FLAGS_VALUE)
                .build();

        // Used only for the thumbnail size, which matches the 480 by 480 video size set below.
        final int w = 480;
        final int h = 480;

         VideoSessionCreateInfo create_info =  new VideoSessionCreateInfo.Builder().
                setOutputDurationLimit(Contant.DEFAULT_DURATION_MAX_LIMIT)
                .setOutputDurationMin(Contant.DEFAULT_DURATION_LIMIT_MIN)
                .setMovieExportOptions(movie_options)
                .setBeautyProgress(beautySkinProgress)
                .setBeautySkinOn(true)
                .setCameraFacing(1)
                .setVideoSize(480, 480)
                  .setCaptureHeight(
                          getResources().getDimension(R.dimen.qupai_recorder_capture_height_size)
                  )
                .setBeautySkinViewOn(true)
                .setFlashLightOn(true)
                .setTimelineTimeIndicator(true)
                .build();

        mCreateInfo.setSessionCreateInfo(create_info);
        mCreateInfo.setNextIntent(null);

        mCreateInfo.setOutputThumbnailSize(w, h);

         // A new path is made on each launch; the same path is the video output, and with ".png"
         // appended it is the thumbnail path.
         videoPath = FileUtils.newOutgoingFilePath(context);
        mCreateInfo.setOutputVideoPath(videoPath);
        mCreateInfo.setOutputThumbnailPath(videoPath+".png");
        QupaiServiceImpl qupaiService =
                new QupaiServiceImpl.Builder()
                        .setEditorCreateInfo(mCreateInfo)
                        .build();

        qupaiService.showRecordPage((BaseActivity) context, 100);
    }

    /**
     * A single instance is reused for every recording launch, and each launch overwrites its
     * session info, paths and thumbnail size.
     */
    private final EditorCreateInfo mCreateInfo = new EditorCreateInfo();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, including a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            EditorResult result = new EditorResult(data);

            result.getPath();
            result.getThumbnail();
            result.getDuration();
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * The chosen value is used as the sex filter on the visible page only, so the other page keeps
     * its own filter. The cast holds because setupFragments adds only VideoListFragment instances.
     */
    @Override
    public void onSelected(int orderType) {
        VideoListFragment fragment = (VideoListFragment) mFragments.get(mViewPager.getCurrentItem());
        fragment.refreshBySex(orderType);
    }
}
