/*
 * Shows shop ads one at a time and awards gold coins for looking at an ad for ten seconds.
 * onCreate picks one of four modes from the launch extras: an ad passed in directly, an ad loaded
 * by id, an ad loaded from a favorite, or a list fetched by loadData. Each path ends in
 * bindCurrentAds, which fills the views from mCurrentAdsBean and rebuilds the picture slider. For
 * an ad not yet collected it also starts a countdown whose end posts the coin request. In list
 * mode, index and mDataList drive previous/next through bindData, while the single-ad modes offer
 * delete or unfavorite, which return RESULT_OK and finish.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.AdsBean;
import com.lanletix.qianxun.model.bean.AdsInfoBean;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.FavoriteBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 捡金币 activity
 */
public class PickupCoinsActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    /**
     * Cycles the current ad's pictures (up to three), and addSlider rebuilds it on every bind.
     */
    @Bind(R.id.vp_pick_up)
    SliderLayout mSliderLayout;
    @Bind(R.id.tv_ads_goods_name)
    TextView mGoodsNameTv;
    @Bind(R.id.tv_ads_goods_gold_coin)
    TextView mGoodsGoldTv;
    @Bind(R.id.tv_ads_goods_price)
    TextView mGoodsPriceTv;
    @Bind(R.id.tv_ads_shop_address)
    TextView mShopAddressTv;
    @Bind(R.id.tv_ads_shop_desc)
    TextView mShopDescTv;
    @Bind(R.id.tv_ads_shop_name)
    TextView mShopNameTv;
    @Bind(R.id.tv_ads_shop_phone)
    TextView mShopPhoneTv;

    @Bind(R.id.btn_ads_pre)
    Button mPrePageBtn;
    @Bind(R.id.btn_ads_next)
    Button mNextPageBtn;
    @Bind(R.id.img_ads_favorite)
    ImageView mFavoriteImg;
    @Bind(R.id.img_ads_goods_pic)
    ImageView mGoodsPicImg;
    @Bind(R.id.img_ads_shop_qr)
    ImageView mShopQrImg;
    /**
     * Shows the seconds left before the coins are claimed, and is visible only while an
     * uncollected ad's countdown runs.
     */
    @Bind(R.id.tv_count_down_time) TextView mCountDownTv;
    @Bind(R.id.ll_pickup_coins_bottom_bar)
    LinearLayout mBottomBar;

    //进度框
    @Bind(R.id.fl_pick_coin_progressbar)
    FrameLayout mProgressbarContainer;
    /**
     * Sits inside the progress container: it is hidden while loading, then reused as a retry
     * button after a network error or as a publish button when the list is empty.
     */
    @Bind(R.id.button_coin_action)
    Button mProgressActionButton;
    @Bind(R.id.progressbar_coin_progress)
    ProgressBar mProgressBar;

    /**
     * Position of the shown ad in mDataList, meaningful only in list mode, and bindData pulls it
     * back into range after a step past either end.
     */
    private int index = 0;
    /**
     * Result of the list request, which stays null in the single-ad modes, so previous/next there
     * only show the no-more toast.
     */
    private ListDataBean<AdsBean> mDataList;

    /**
     * The ad on screen, read by every request and by the countdown, and null until the first bind
     * or until loadSingleAds returns.
     */
    private AdsBean mCurrentAdsBean;

    /**
     * At most one countdown exists at a time, and both setCountDown and the collected branch of
     * bindCurrentAds cancel and clear the previous one.
     */
    private CountDownTimer mTimer;

    /**
     * Tells the clicked view apart by id: previous and next move index by one and rebind, favorite
     * sends a favorite request, and goods picture and QR clicks fall through with no action. index
     * is changed before bindData checks it, and bindData restores it if the step went out of
     * range.
     */
    @Override
    @OnClick({R.id.btn_ads_pre, R.id.btn_ads_next, R.id.img_ads_favorite, R.id.img_ads_goods_pic, R.id.img_ads_shop_qr})
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_ads_pre) {
            index--;
            bindData(index);
        } else if (v.getId() == R.id.btn_ads_next) {
            index++;
            bindData(index);
        } else if (v.getId() == R.id.img_ads_favorite) {
            submitFavorite();
        }

    }

    /**
     * With only phone as an extra, onCreate falls through to its last branch and loads the ad
     * list.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, PickupCoinsActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    /**
     * Shows the given ad without a network load, and the ad is treated as already collected, so no
     * countdown runs.
     */
    public static void openActivity(Activity activity, AdsBean adsBean, String phone) {
        Intent intent = new Intent(activity, PickupCoinsActivity.class);
        intent.putExtra("ads", adsBean);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    /**
     * Started for result with request code 100 so the caller learns of a deletion, which this
     * screen reports with RESULT_OK.
     */
    public static void openActivity(Activity activity, String id, String phone) {
        Intent intent = new Intent(activity, PickupCoinsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Also started with request code 100, and a confirmed unfavorite comes back as RESULT_OK.
     */
    public static void openActivity(Activity activity, FavoriteBean favoriteBean, String phone) {
        Intent intent = new Intent(activity, PickupCoinsActivity.class);
        intent.putExtra("favoriteBean", favoriteBean);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_coins);
        ButterKnife.bind(this);

        // phone is sent as the member in the favorite and gold-coin requests and passed on to the
        // publish screen.
        phone = getIntent().getStringExtra("phone");

        // Extras are tested in a fixed order, ads before id before favoriteBean, so if several are
        // present the first match decides the mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ads")) {
            mNavigationBar.setBackButtonEnable(true);
            mNavigationBar.setNavCenterBtn("捡金币");
            mNavigationBar.setNavRightBtn("删除");
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(PickupCoinsActivity.this)
                            .setTitle("提醒")
                            .setMessage("确定删除吗")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCurrentAds();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            });
            // The bottom bar is hidden in every single-ad mode and shown only in list mode.
            mBottomBar.setVisibility(View.GONE);
            mCurrentAdsBean = getIntent().getParcelableExtra("ads");
            // Marking the ad collected before binding makes bindCurrentAds skip the countdown, so
            // an ad opened this way never claims coins.
            mCurrentAdsBean.setIsHaveGoldCoin(true);
            // No request is made in this mode, so the loading container is hidden at once, while
            // in the id and favorite modes loadSingleAds hides it on success.
            mProgressbarContainer.setVisibility(View.GONE);
            bindCurrentAds();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("id")) {

            // The ad arrives asynchronously, and until then mCurrentAdsBean is null, so a
            // confirmed delete only shows and dismisses the progress dialog.
            loadSingleAds(getIntent().getStringExtra("id"));

            mNavigationBar.setBackButtonEnable(true);
            mNavigationBar.setNavCenterBtn("捡金币");
            mNavigationBar.setNavRightBtn("删除");
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(PickupCoinsActivity.this)
                            .setTitle("提醒")
                            .setMessage("确定删除吗")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCurrentAds();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();


                }
            });
            mBottomBar.setVisibility(View.GONE);

        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("favoriteBean")) {

            FavoriteBean favoriteBean = getIntent().getParcelableExtra("favoriteBean");
            // The favorite's numeric id is turned into a string so the same loader as the id mode
            // fetches the full ad.
            loadSingleAds(String.valueOf(favoriteBean.getId()));

            mNavigationBar.setBackButtonEnable(true);
            mNavigationBar.setNavCenterBtn("捡金币");
            mNavigationBar.setNavRightBtn("取消收藏");
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(PickupCoinsActivity.this)
                            .setTitle("提醒")
                            .setMessage("确定取消收藏吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Calls the favorite-delete endpoint rather than the ad-delete
                                    // one used by the other two single-ad modes.
                                    deleteFavorite();
                                }
                            })
                            .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            });
            mBottomBar.setVisibility(View.GONE);

        } else {
            mNavigationBar.setNavCenterBtn("捡金币");
            mNavigationBar.setBackButtonEnable(true);
            mNavigationBar.setNavRightBtn("我要发布");
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostADActivity.openActivity(PickupCoinsActivity.this, phone);
                }
            });
            // List mode binds the first ad once the list arrives, and the publish button stays
            // reachable while it loads.
            loadData();
        }
    }

    /**
     * Fetches one ad by id and binds it on success. id must be a decimal number string, since
     * Long.valueOf parses it to overwrite the ad's id, so later delete and favorite requests send
     * the id that was asked for. On failure the screen closes with a network error toast instead
     * of showing empty views.
     */
    private void loadSingleAds(final String id) {
        Log.i("TAG", "id =" + id);
        OkHttpProxy.post()
                .url(Config.GET_MY_ADS)
                .addParams("id", id)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.i("TAG", "reponse =" + s);
                        mProgressbarContainer.setVisibility(View.GONE);
                        AdsInfoBean adsBean = JsonParse.getSingleObj(s, AdsInfoBean.class);
                        mCurrentAdsBean = adsBean.getData();

                        mCurrentAdsBean.setIsHaveGoldCoin(true);
                        mCurrentAdsBean.setId(Long.valueOf(id));

                        bindCurrentAds();
                        Log.i("TAG", "mCurrentAdsBean id =" + mCurrentAdsBean.getId());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        finish();
                        showNetworkErrorToast();
                    }
                });
    }

    /**
     * 删除指定广告
     */
    private void deleteCurrentAds() {
        // The dialog is shown first, and each exit dismisses it: the offline return, the null-ad
        // branch and both callbacks.
        showProgressDialog();

        if (!networkAvailable()) {
            showNetworkErrorToast();
            dismissProgressDialog();
            return;
        }

        if (mCurrentAdsBean != null) {
            Log.i("TAG", "adsId = " + mCurrentAdsBean.getId());
            OkHttpProxy.post()
                    .url(Config.MY_POST_DELETE)
                    .addParams("type", String.valueOf(Config.POST_DELETE_TYPE_ADS))
                    .addParams("id", String.valueOf(mCurrentAdsBean.getId()))
                    .enqueue(new OkCallback<String>(new OkTextParser()) {
                        @Override
                        public void onSuccess(int code, String s) {
                            dismissProgressDialog();
                            BaseBean baseBean = JsonParse.getBaseBean(null, s);
                            if (baseBean.isSuccess()) {
                                showToast("删除成功");
                                // RESULT_OK reaches a caller that started this screen for result
                                // through the id or favorite variants, letting it refresh its own
                                // list.
                                setResult(Activity.RESULT_OK, null);
                                finish();
                            } else {
                                showToast(baseBean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            showNetworkErrorToast();
                        }
                    });
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * 删除收藏
     */
    private void deleteFavorite() {

        // Same dialog and offline handling as deleteCurrentAds, and only the endpoint and the
        // member phone parameter differ.
        showProgressDialog();

        if (!networkAvailable()) {
            showNetworkErrorToast();
            dismissProgressDialog();
            return;
        }

        if (mCurrentAdsBean != null) {
            OkHttpProxy.post()
                    .url(Config.FAVORITE_DELETE)
                    .addParams("memberphone", phone)
                    .addParams("id", String.valueOf(mCurrentAdsBean.getId()))
                    .enqueue(new OkCallback<String>(new OkTextParser()) {
                        @Override
                        public void onSuccess(int code, String s) {

                            dismissProgressDialog();
                            BaseBean bean = JsonParse.getBaseBean(null, s);
                            if (bean.isSuccess()) {

                                showToast("删除成功");
                                setResult(Activity.RESULT_OK, null);
                                finish();
                            } else {
                                showErrorToast(bean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            showNetworkErrorToast();
                        }
                    });
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * 绑定当前数据
     */
    private void bindCurrentAds() {

        // isHaveGoldCoin is true when the coins were already claimed or the ad was opened in a
        // single-ad mode, and false shows and starts the countdown.
        if (!mCurrentAdsBean.isHaveGoldCoin()) {
            mCountDownTv.setVisibility(View.VISIBLE);
            setCountDown();
        } else {
            // 上一个广告的倒计时不能给这个已捡过的广告领金币
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mCountDownTv.setVisibility(View.GONE);
        }
        mGoodsNameTv.setText(mCurrentAdsBean.getGooodsname());
        mGoodsGoldTv.setText(String.valueOf(mCurrentAdsBean.getChangegold()));
        mGoodsPriceTv.setText(String.valueOf(mCurrentAdsBean.getPrice()));
        //商店信息
        mShopAddressTv.setText(String.valueOf(mCurrentAdsBean.getShopadd()));
        mShopDescTv.setText(String.valueOf(mCurrentAdsBean.getContent()));
        mShopNameTv.setText(mCurrentAdsBean.getShopname());
        mShopPhoneTv.setText(mCurrentAdsBean.getPhone());
        // Glide loads both pictures asynchronously and ties the loads to this activity's
        // lifecycle.
        Glide.with(this).load(mCurrentAdsBean.getGoodspic()).into(mGoodsPicImg);
        Glide.with(this).load(mCurrentAdsBean.getQrcodepic()).into(mShopQrImg);

        addSlider();
    }

    /**
     * 加载捡金币数据
     */
    private void loadData() {
        // This is also the retry handler, so it restores the spinner and hides the action button
        // left in the retry or publish state by showError or an empty result.
        mProgressbarContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressActionButton.setVisibility(View.GONE);
        // Asks for one page of up to 100 ads, with no further paging, so index only ranges over
        // what this page returns.
        OkHttpProxy.post()
                .url(Config.ADS_LIST)
                .addParams("page", "1")
                .addParams("itemsPerPage", "100")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        mProgressbarContainer.setVisibility(View.GONE);
                        // The new list replaces any earlier one, and parserData then shows either
                        // its first ad or the empty state.
                        mDataList = JsonParse.getAdsBeanList(s);
                        parserData();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }
                });
    }

    /**
     * 解析广告实体
     */
    private void parserData() {
        // A missing or empty data list turns the progress container into a publish prompt instead
        // of binding.
        List<AdsBean> data = mDataList.getData();
        if (data != null && data.size() > 0) {
            bindData(0);
        } else {
            //当没有数据时,显示一个按钮，并且提示无数据,并且提供一个选项，立即去发布
            mProgressbarContainer.setVisibility(View.VISIBLE);
            mProgressActionButton.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mProgressActionButton.setText("没有数据,点击立即发布");

            // setOnClickListener replaces any retry listener that showError set on the same
            // button, so it now opens the publish screen.
            mProgressActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostADActivity.openActivity(PickupCoinsActivity.this, phone);
                }
            });
        }

    }

    /**
     * Turns the progress container into a retry button, and clicking it calls loadData, which
     * brings the spinner back before requesting again.
     */
    private void showError() {
        mProgressbarContainer.setVisibility(View.VISIBLE);
        mProgressActionButton.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mProgressActionButton.setText("网络出错,点击重新加载");
        mProgressActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    /**
     * 绑定数据
     *
     * @param index 第几页数据
     */
    private void bindData(int index) {

        // The parameter shadows the field: the checks use the requested position, and only the
        // out-of-range branch writes this.index back.
        if (mDataList == null || mDataList.getData() == null) {
            showToast("亲没有更多了哦");
            return;
        }
        // Example: with 3 ads and index at 2, next makes it 3, and since 3 >= size this.index goes
        // back to 2 and the toast shows. A following previous press moves to 1, and going below 0
        // resets to 0 the same way.
        if (index < 0 || index >= mDataList.getData().size()) {
            // 越界的那一下不算，反方向再按就是相邻的广告
            this.index = index < 0 ? 0 : index - 1;
            showToast("亲没有更多了哦");
            return;
        }

        // The list element itself is bound, so the collected flag the countdown sets on it stays
        // for later visits to this position.
        mCurrentAdsBean = mDataList.getData().get(index);

        bindCurrentAds();
    }

    /**
     * 设置倒计时
     */
    private void setCountDown() {

        // Cancelling first keeps a single countdown alive, and otherwise an earlier ad's timer
        // could finish and request coins for whatever ad is current then.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        //十秒钟限时,然后发送获取金币接口
        mTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTv.setText("倒计时：" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mCountDownTv.setVisibility(View.GONE);
                //倒计时完成，发送获取金币请求
                mCurrentAdsBean.setIsHaveGoldCoin(true);
                // getGoldCoin reads mCurrentAdsBean at this moment, and because binding any other
                // ad cancels or replaces this timer, that is the ad the countdown ran for.
                getGoldCoin();
            }
        };
        mTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop means a countdown broken off by leaving the screen never reaches
        // onFinish, so no coins are requested for it.
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests that carry this activity as their tag, and among the requests here
        // only getGoldCoin sets that tag.
        OkHttpProxy.cancel(this);
    }

    /**
     * 发送获取金币请求
     */
    private void getGoldCoin() {
        // memberid is filled from phone, and the ad id is read when the request is built, right
        // after the countdown ends.
        OkHttpProxy.post()
                .url(Config.ADS_GET_GOLD_COIN)
                .tag(this)
                .addParams("memberid", phone)
                .addParams("id", String.valueOf(mCurrentAdsBean.getId()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        BaseBean baseBean = JsonParse.getBaseBean(null, s);
                        if (baseBean.isSuccess()) {
                            showToast("捡金币成功");
                        } else {
                            showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showNetworkErrorToast();
                    }
                });
    }

    private void addSlider() {

        // Collects the ad's picture URLs in order, skipping null or empty ones, so an ad with none
        // ends up with an empty slider.
        ArrayList<String> pathList = new ArrayList<>();
        if (!TextUtils.isEmpty(mCurrentAdsBean.getPicture1())) {
            pathList.add(mCurrentAdsBean.getPicture1());
        }
        if (!TextUtils.isEmpty(mCurrentAdsBean.getPicture2())) {
            pathList.add(mCurrentAdsBean.getPicture2());
        }
        if (!TextUtils.isEmpty(mCurrentAdsBean.getPicture3())) {
            pathList.add(mCurrentAdsBean.getPicture3());
        }

        // The previous ad's slides are removed first, and without this each previous/next step
        // would append more slides.
        mSliderLayout.removeAllSliders();
        for (int i = 0; i < pathList.size(); i++) {
            TextSliderView textSlider;
            textSlider = new TextSliderView(this);
            textSlider.description("广告")
                    .image(pathList.get(i))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

            mSliderLayout.addSlider(textSlider);

            // The slide click listener is empty, so tapping a slide does nothing.
            textSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                }
            });
        }

        // set Slider Transition Animation
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 3000 ms before the slider moves on.
        mSliderLayout.setDuration(3000);

    }

    /**
     * 收藏广告
     */
    private void submitFavorite() {

        // Unlike the delete paths, no progress dialog is shown and only a toast reports the
        // outcome, and with no ad bound yet the click does nothing.
        if (!networkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        if (mCurrentAdsBean != null) {

            OkHttpProxy.post()
                    .url(Config.FAVORITE)
                    .addParams("memberphone", phone)
                    .addParams("id", String.valueOf(mCurrentAdsBean.getId()))
                    .enqueue(new OkCallback<String>(new OkTextParser()) {
                        @Override
                        public void onSuccess(int code, String s) {

                            BaseBean bean = JsonParse.getBaseBean(null, s);
                            if (bean.isSuccess()) {
                                showToast("收藏成功");
                            } else {
                                showErrorToast(bean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            showNetworkErrorToast();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a screen started with request code 100 reports RESULT_OK, the list is fetched again
        // and its first ad bound.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            loadData();
        }
    }
}
