/*
 * Collects an advertisement listing and posts it to the server. A listing has up to three ad
 * images, a goods picture, a QR picture and eight text fields. Choosing a photo opens
 * PhotoGridActivity with a request code. onActivityResult then posts one UploadFileRunnable per
 * chosen path to the UI handler. Each runnable uploads its file, shows a preview and stores the
 * path the server returns as a view tag. submitToServer reads only those tags, so an image counts
 * as attached only after its upload succeeds. Ad previews go in ahead of the container's trailing
 * pair, so a child count of 2 means no images and 5 means the container is full.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.ImageSelectedBar;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.listener.UploadListener;
import com.socks.okhttp.plus.model.Progress;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import okhttp3.Response;

public class PostADActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These codes are passed to PhotoGridActivity and come back in onActivityResult. There they
     * decide whether a picked photo becomes an ad image, the goods picture or the second goods
     * slot, which submit checks as the QR picture.
     */
    public static final int REQUEST_ADS = 1;
    public static final int REQUEST_GOODS_ONE = 2;
    public static final int REQUEST_GOODS_TWO = 3;
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.et_ads_goods_name)
    EditText mGoodsNameEt;
    @Bind(R.id.et_ads_goods_price)
    EditText mGoodsPriceEt;
    @Bind(R.id.et_ads_goods_goldcoin)
    EditText mGoodsGoldCoinEt;
    @Bind(R.id.et_ads_goods_shop)
    EditText mGoodsPostShop;
    @Bind(R.id.et_ads_goods_address)
    EditText mGoodsAddressEt;
    @Bind(R.id.et_ads_goods_phone)
    EditText mGoodsPhoneEt;
    @Bind(R.id.et_ads_goods_description)
    EditText mGoodsDescriptionEt;
    @Bind(R.id.et_ads_goods_post_number)
    EditText mGoodsPostNumEt;
    @Bind(R.id.ll_post_ads_container)
    LinearLayout mPostAdsContainer;
    @Bind(R.id.ll_post_goods_container)
    LinearLayout mPostGoodsContainer;

    /**
     * These wrap the fixed views inside the two containers. They are built in onCreate after the
     * activity is bound, because their constructors bind against those containers.
     */
    AdsImageViewHolder mAdsViewHolder;
    GoodsPicViewHolder mGoodsViewHolder;
    /**
     * Counts the uploads in the current batch that have finished, whether they succeeded or
     * failed. It is reset to 0 on each photo result and compared with each runnable's taskTotal to
     * decide when the progress dialog closes.
     */
    private volatile int taskProgress = 0;


    @Override
    public void onViewClick(View v) {

    }

    /**
     * Starts this screen for a result with request code 100 and passes the member's phone number
     * as the "phone" extra. submitToServer sends that number as memberphone, and the screen
     * returns RESULT_OK after a successful post.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, PostADActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 100);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ads);
        // Binding must happen before setupNavigationBar and the view holders run, because both use
        // the bound fields.
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        setupNavigationBar();


        mAdsViewHolder = new AdsImageViewHolder(mPostAdsContainer);
        mGoodsViewHolder = new GoodsPicViewHolder(mPostGoodsContainer);
        mAdsViewHolder.setOnClickListener(this);
        mGoodsViewHolder.setOnClickListener(this);
    }

    /**
     * This handler is created while the activity is constructed on the main thread. Upload
     * runnables posted to it therefore run on the UI thread and may change views directly.
     */
    private Handler mUiHandler = new Handler(Looper.myLooper());

    /**
     * Sets the title, a back button that finishes the screen and a right button that submits the
     * form.
     */
    private void setupNavigationBar() {
        mNavigationBar.setNavCenterBtn("广告发布");
        mNavigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);
        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavigationBar.setNavRightBtn("发布");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitToServer();
            }
        });
    }

    /**
     * Checks the form in a fixed order and shows only the first failing message. When every check
     * passes, it sends one form post. Each field is trimmed first, so input made only of spaces
     * counts as empty.
     */
    private void submitToServer() {

        String goodsName = mGoodsNameEt.getText().toString().trim();
        String price = mGoodsPriceEt.getText().toString().trim();
        String goldCoin = mGoodsGoldCoinEt.getText().toString().trim();
        String shop = mGoodsPostShop.getText().toString().trim();
        String address = mGoodsAddressEt.getText().toString().trim();
        String tel = mGoodsPhoneEt.getText().toString().trim();
        String description = mGoodsDescriptionEt.getText().toString().trim();
        String number = mGoodsPostNumEt.getText().toString().trim();


        // The ads container always holds two trailing children besides the selected images
        if (mPostAdsContainer.getChildCount() == 2) {
            showToast("请至少上传一张广告图片");
        } else if (mGoodsViewHolder.mWrapper1.getTag() == null) {
            showToast("请上传一张商品图片");
        } else if (mGoodsViewHolder.mWrapper2.getTag() == null) {
            showToast("请上传一张二维码图片");
        } else if (TextUtils.isEmpty(goodsName)) {
            showToast("商品名称不能为空");
        } else if (TextUtils.isEmpty(price)) {
            showToast("价格不能为空");
        } else if (TextUtils.isEmpty(goldCoin)) {
            showToast("金币不能为空");
        } else if (TextUtils.isEmpty(shop)) {
            showToast("商户名称不能为空");
        } else if (TextUtils.isEmpty(address)) {
            showToast("地址不能为空");
        } else if (TextUtils.isEmpty(tel)) {
            showToast("电话不能为空");
        } else if (TextUtils.isEmpty(description)) {
            showToast("描述不能为空");
        } else if (TextUtils.isEmpty(number)) {
            showToast("发布次数不能为空");
        } else {
            // IdentityHashMap compares keys by reference, not by equals. Every key put here is a
            // different name, so each value is stored under its own entry.
            IdentityHashMap<String, String> params = new IdentityHashMap<>();

            // Walks only the image children that come before the two trailing ones and names each
            // by its position. For example, with two images the child count is 4, so i takes 0 and
            // 1 and gives picture1 and picture2. Each value is the server path stored when that
            // image finished uploading.
            for (int i = 0; i < mPostAdsContainer.getChildCount() - 2; i++) {
                View child = mPostAdsContainer.getChildAt(i);
                if (child instanceof ImageSelectedBar) {
                    params.put("picture" + (i + 1), child.getTag().toString());
                }
            }
            params.put("memberphone", phone);
            params.put("goodsName", goodsName);
            params.put("price", price);
            params.put("changegold", goldCoin);
            params.put("shopName", shop);
            params.put("shopAdd", address);
            params.put("phone", tel);
            params.put("content", description);
            params.put("times", number);


            params.put("goodsPic", mGoodsViewHolder.mWrapper1.getTag().toString());
            params.put("qrPic", mGoodsViewHolder.mWrapper2.getTag().toString());
            Log.i("TAG", "params = " + params.toString());
            showProgressDialog();
            OkHttpProxy.post().url(Config.POST_ADS).setParams(params).enqueue(new OkCallback<String>(new OkTextParser()) {
                @Override
                public void onSuccess(int code, String json) {
                    dismissProgressDialog();
                    Log.i("TAG", "");
                    // On a reported success the screen finishes with RESULT_OK. On a reported
                    // failure it stays open with the form intact and shows the server's message.
                    BaseBean baseBean = JsonParse.getBaseBean(null, json);
                    if (baseBean.isSuccess()) {
                        showToast("发布成功");
                        PostADActivity.this.setResult(RESULT_OK, null);
                        PostADActivity.this.finish();
                    } else {
                        showErrorToast(baseBean.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    dismissProgressDialog();
                    showNetworkErrorToast();
                }
            });


        }
    }

    @Override
    public void onClick(final View view) {

        // One listener serves the ads add button and all four goods buttons, and tells them apart
        // by view id. Each add button opens the picker with its own slot's request code.
        if (view.getId() == R.id.img_add_ads_image) {
            startPhotoActivity(REQUEST_ADS);
        } else if (view.getId() == R.id.img_add_goods_pic1) {
            startPhotoActivity(REQUEST_GOODS_ONE);
        } else if (view.getId() == R.id.img_add_goods_pic2) {
            startPhotoActivity(REQUEST_GOODS_TWO);
        } else if (view.getId() == R.id.img_post_goods_pic_del1) {
            // Clearing the tag makes submitToServer reject the form again until a new picture is
            // uploaded. The add button is shown again in place of the hidden preview.
            mGoodsViewHolder.mWrapper1.setTag(null);
            mGoodsViewHolder.mGoodsPictureImg1.setImageBitmap(null);
            mGoodsViewHolder.mWrapper1.setVisibility(View.GONE);
            mGoodsViewHolder.mAddGoodsPic1.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.img_post_goods_pic_del2) {
            mGoodsViewHolder.mWrapper2.setTag(null);
            mGoodsViewHolder.mGoodsPictureImg2.setImageBitmap(null);
            mGoodsViewHolder.mWrapper2.setVisibility(View.GONE);
            mGoodsViewHolder.mAddGoodsPic2.setVisibility(View.VISIBLE);
        }

    }


    // Number of ad images that may still be added (at most three)
    private int remainingAdsImageCount() {
        // Subtracting the two trailing children leaves the number of images. For example, a child
        // count of 3 means one image, so 2 more may be picked.
        int childCount = mPostAdsContainer.getChildCount() - 2;
        return 3 - childCount;
    }


    /**
     * The ads slot may take several photos, up to the remaining count. Each goods slot takes
     * exactly one photo.
     */
    private void startPhotoActivity(int requestCode) {
        if (requestCode == REQUEST_ADS) {
            PhotoGridActivity.openActivity(this, remainingAdsImageCount(), requestCode);
        } else {
            PhotoGridActivity.openActivity(this, 1, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. The chosen file paths arrive under "key_photo_url".
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("key_photo_url");

            if (requestCode == REQUEST_ADS) {
                taskProgress = 0;

                // Hides the add button up front when this batch will fill all three slots. For
                // example, one existing image (3 children) plus two new paths gives 5. A failed
                // upload shows the button again.
                if (paths.size() + mPostAdsContainer.getChildCount() == 5) {
                    mAdsViewHolder.mAddImage.setVisibility(View.GONE);
                    mAdsViewHolder.mCountLabelTv.setVisibility(View.GONE);
                }
                for (int i = 0; i < paths.size(); i++) {
                    // Posts one runnable per path, and every runnable gets the batch size as
                    // taskTotal. Whichever upload finishes last then closes the dialog.
                    mUiHandler.post(new UploadFileRunnable(requestCode, paths.get(i), paths.size()));
                }
            } else {
                taskProgress = 0;
                // A goods slot uses only the first path.
                mUiHandler.post(new UploadFileRunnable(requestCode, paths.get(0), paths.size()));
            }
        }
    }

    /**
     * Uploads one file on the UI thread by way of mUiHandler. It keeps the server's path in
     * resultPath and then updates the slot chosen by requestCode.
     */
    private class UploadFileRunnable implements Runnable {
        private String filePath;
        private String resultPath;
        private int requestCode;
        private int taskTotal;

        public UploadFileRunnable(int requestCode, String filePath, int taskTotal) {
            this.requestCode = requestCode;
            this.filePath = filePath;
            this.taskTotal = taskTotal;
        }

        @Override
        public void run() {
            // Every runnable shows the dialog. For ads it closes once, when taskProgress reaches
            // taskTotal. For a goods slot it closes as soon as the picture is bound.
            showProgressDialog();
            Pair<String, File> pair = new Pair<>("file", new File(filePath));
            // Sends the file as a form part named "file".
            OkHttpProxy.upload().url(Config.UPLOAD_URL).file(pair)
                    .setWriteTimeOut(10)
                    .start(new UploadListener() {
                        @Override
                        public void onSuccess(final Response response) {

                            // Reading the response body is blocking I/O, so it runs on a worker
                            // thread. The result is then handed back to the UI thread, where views
                            // and taskProgress are changed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        resultPath = JsonParse.getUploadResult(response.body().string());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Incremented on the UI thread before binding, so
                                                // the check in bindResultToImageView already
                                                // includes this file.
                                                taskProgress++;
                                                bindResultToImageView();
                                            }
                                        });
                                    } catch (final IOException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed read is handled the same way as a failed
                                                // upload, so the batch count still moves forward.
                                                onFailure(e);
                                            }
                                        });
                                    }
                                }
                            }).start();

                        }

                        @Override
                        public void onFailure(Exception e) {
                            showToast("图片上传失败");
                            // The batch no longer fills every slot, so the add button comes back.
                            if (requestCode == REQUEST_ADS) {
                                mAdsViewHolder.mAddImage.setVisibility(View.VISIBLE);
                                mAdsViewHolder.mCountLabelTv.setVisibility(View.VISIBLE);
                            }
                            // Failures count toward the batch too. Without this, taskProgress
                            // would never reach taskTotal after a partial failure and the dialog
                            // would stay open.
                            taskProgress++;
                            if (taskProgress == taskTotal) {
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onUIProgress(Progress progress) {
                            Log.i("TAG", "onUIProgress: path=" + filePath + " progress=" + progress.getCurrentBytes());
                        }
                    });
        }

        /**
         * Runs on the UI thread, after taskProgress has already counted this file.
         */
        private void bindResultToImageView() {
            if (requestCode == REQUEST_ADS) {
                final ImageSelectedBar imageSelectedBar = new ImageSelectedBar(PostADActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = Dimension.dp2px(PostADActivity.this, 5);
                imageSelectedBar.setLayoutParams(lp);
                // Inserted before the two trailing children so they stay last. Submit and
                // remainingAdsImageCount rely on that order.
                mPostAdsContainer.addView(imageSelectedBar, mPostAdsContainer.getChildCount() - 2);
                // The preview loads the local file, while the tag holds the path the server
                // returned. submitToServer sends only the tag.
                Glide.with(PostADActivity.this).load(filePath).into(imageSelectedBar.getPicture());
                imageSelectedBar.getDelete().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing the bar drops its tag from the next submit and frees a slot, so
                        // the add button is shown again.
                        mPostAdsContainer.removeView(imageSelectedBar);
                        mAdsViewHolder.mAddImage.setVisibility(View.VISIBLE);
                        mAdsViewHolder.mCountLabelTv.setVisibility(View.VISIBLE);
                    }
                });
                imageSelectedBar.setTag(resultPath);

                if (taskProgress == taskTotal) {
                    dismissProgressDialog();
                }

                // Five children means three images plus the trailing two. That is the same limit
                // remainingAdsImageCount works from.
                if (mPostAdsContainer.getChildCount() == 5) {
                    mAdsViewHolder.mAddImage.setVisibility(View.GONE);
                    mAdsViewHolder.mCountLabelTv.setVisibility(View.GONE);
                }
            } else if (requestCode == REQUEST_GOODS_ONE) {

                // Setting the tag marks this slot as filled for submitToServer. The dialog closes
                // right away because a goods slot is a single file.
                mGoodsViewHolder.mWrapper1.setVisibility(View.VISIBLE);
                mGoodsViewHolder.mWrapper1.setTag(resultPath);
                Glide.with(PostADActivity.this).load(filePath).into(mGoodsViewHolder.mGoodsPictureImg1);
                mGoodsViewHolder.mAddGoodsPic1.setVisibility(View.GONE);
                dismissProgressDialog();

            } else if (requestCode == REQUEST_GOODS_TWO) {
                mGoodsViewHolder.mWrapper2.setVisibility(View.VISIBLE);
                mGoodsViewHolder.mWrapper2.setTag(resultPath);
                Glide.with(PostADActivity.this).load(filePath).into(mGoodsViewHolder.mGoodsPictureImg2);
                mGoodsViewHolder.mAddGoodsPic2.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        }
    }

    /**
     * Holds the ads container's add button and count label, bound inside the view that is passed
     * in. Only the add button receives clicks, and a null listener is ignored.
     */
    static class AdsImageViewHolder {
        @Bind(R.id.img_add_ads_image_count)
        TextView mCountLabelTv;
        @Bind(R.id.img_add_ads_image)
        ImageView mAddImage;

        AdsImageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setOnClickListener(View.OnClickListener l) {
            if (l != null) {
                mAddImage.setOnClickListener(l);
            }
        }
    }

    /**
     * Holds the two goods slots, each with a wrapper, a preview, a delete button and an add
     * button. setOnClickListener sends both add buttons and both delete buttons to one listener,
     * which onClick tells apart by view id. A null listener is ignored.
     */
    static class GoodsPicViewHolder {
        @Bind(R.id.fl_post_goods_pic_wrapper1)
        FrameLayout mWrapper1;
        @Bind(R.id.img_post_goods_pic1)
        ImageView mGoodsPictureImg1;
        @Bind(R.id.img_post_goods_pic_del1)
        ImageView mGoodsDelImage1;
        @Bind(R.id.img_add_goods_pic1)
        ImageView mAddGoodsPic1;

        @Bind(R.id.fl_post_goods_pic_wrapper2)
        FrameLayout mWrapper2;
        @Bind(R.id.img_post_goods_pic2)
        ImageView mGoodsPictureImg2;
        @Bind(R.id.img_post_goods_pic_del2)
        ImageView mGoodsDelImage2;
        @Bind(R.id.img_add_goods_pic2)
        ImageView mAddGoodsPic2;

        GoodsPicViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setOnClickListener(View.OnClickListener l) {
            if (l != null) {
                mGoodsDelImage1.setOnClickListener(l);
                mGoodsDelImage2.setOnClickListener(l);
                mAddGoodsPic1.setOnClickListener(l);
                mAddGoodsPic2.setOnClickListener(l);
            }

        }
    }
}
