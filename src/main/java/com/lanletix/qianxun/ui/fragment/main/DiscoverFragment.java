/*
 * Shows the discover tab: an advertisement slider, up to two video thumbnails, and shortcut items
 * leading to the leaderboard, game, coin pickup and shop screens. After the view is bound,
 * onViewCreated may start a login with stored credentials, with a spinner in the navigation bar
 * until the OnLoginListener callbacks fire. It then fetches ads and videos over HTTP, and each
 * response fills its section through addSlider or addVideo. Pull to refresh repeats both fetches
 * and retries the login while needLogin is still true, and the phone value is passed on to the
 * screens opened from here.
 */
package com.lanletix.qianxun.ui.fragment.main;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.lanletix.common.userguide.GuideHelper;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.listener.OnLoginListener;
import com.lanletix.qianxun.model.HomeAdsBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.ui.activity.GameActivity;
import com.lanletix.qianxun.ui.activity.LeaderboardActivity;
import com.lanletix.qianxun.ui.activity.PickupCoinsActivity;
import com.lanletix.qianxun.ui.activity.ShopActivity;
import com.lanletix.qianxun.ui.activity.ShowVideoPlayActivity;
import com.lanletix.qianxun.ui.activity.WebViewActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.FixSwipeRefreshLayout;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DiscoverFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoginListener {
    @Bind(R.id.refresh_home_container)
    FixSwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.vp_discover_)
    SliderLayout mSliderLayout;
    @Bind(R.id.item_leaderboard)
    View mLeaderboardItem;
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.img_discover_img1)
    ImageView mVideoHeadImage1;
    @Bind(R.id.img_discover_img2)
    ImageView mVideoHeadImage2;
    @Bind(R.id.fl_discover_img1)
    FrameLayout mVideoHeadImageContainer1;
    @Bind(R.id.fl_discover_img2)
    FrameLayout mVideoHeadImageContainer2;
    @Bind(R.id.item_pick_gold)
    View mPickGoldItemView;
    /**
     * Set from the arguments and cleared only by a successful login; while it is true, each
     * refresh retries the login.
     */
    private boolean needLogin;
    /**
     * Spinner image placed in the navigation bar's right slot; it exists only when needLogin was
     * true at view creation, and both login callbacks stop and hide it.
     */
    private ImageView mNavigationRightView;

    /**
     * Stored account read once in onCreate; performLoginIfNeed takes the username and password
     * from it.
     */
    private Map<String, String> mAccount;
    private UserService mUserService;

    @Override
    @OnClick({R.id.item_leaderboard, R.id.item_game, R.id.item_shop
            , R.id.item_pick_gold, R.id.fl_discover_img1, R.id.fl_discover_img2})
    public void onViewClick(View view) {
        if (view.getId() == R.id.item_leaderboard) {
            LeaderboardActivity.openActivity((BaseActivity) context);
        } else if (view.getId() == R.id.item_game) {
            GameActivity.openActivity(((BaseActivity) context), phone);
        } else if (view.getId() == R.id.item_pick_gold) {
            PickupCoinsActivity.openActivity(((BaseActivity) context), phone);
        } else if (view.getId() == R.id.item_shop) {
            ShopActivity.openActivity(((BaseActivity) context), phone);
        } else if (view.getId() == R.id.fl_discover_img1) {
            ShowVideoPlayActivity.openActivity(getActivity(), (ShowVideoBean) view.getTag(), phone);
        } else if (view.getId() == R.id.fl_discover_img2) {
            ShowVideoPlayActivity.openActivity(getActivity(), (ShowVideoBean) view.getTag(), phone);
        }

    }

    /**
     * Puts needLogin into the bundle that getBundleWithPhone returns, so onCreate can read both
     * values back from the arguments.
     */
    public static DiscoverFragment newInstance(String phone, boolean needLogin) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle bundle = getBundleWithPhone(phone);
        bundle.putBoolean("needLogin", needLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        }
        needLogin = getArguments().getBoolean("needLogin");
        // Loaded here, before onViewCreated, because checkIfNeedLogin may log in straight away
        // with these credentials.
        mAccount = SharedPreferencesUtility.getAccount(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkIfNeedLogin();
        mNavigationBar.setNavCenterBtn(getString(R.string.app_name));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryScheme1);
        // Posting defers the first load until the refresh layout is attached and laid out. The
        // spinner is then shown and both requests start together, and whichever response arrives
        // first turns the spinner off.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                loadAdsBanner();
                loadHomeVideo();
            }
        });
        showGuideIfNeed();
    }

    @Override
    public void showGuideIfNeed() {
        // isCheckComplete limits this check to one run per fragment instance, and the stored
        // "discover" flag limits the guide to its first showing.
        if (!isCheckComplete) {
            boolean isFirst = SharedPreferencesUtility.getIsFirst(getContext(), "discover");
            if (isFirst) {
                GuideHelper guider = new GuideHelper(((Activity) context));
                // The tip points at the coin pickup item, anchored to its bottom right.
                GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.ic_guide_pick_coin
                        , Gravity.BOTTOM | Gravity.RIGHT, mPickGoldItemView);
                guider.addPage(tipData);
                guider.show();
                // Written right after show so the guide does not appear again on later visits.
                SharedPreferencesUtility.setIsFirst(getContext(), false, "discover");
            }
            isCheckComplete = true;
        }
    }

    private void checkIfNeedLogin() {
        if (needLogin) {
            //navigationbar状态栏设置成菊花
            mNavigationRightView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_progressbar_layout, null);
            mNavigationBar.setNavRightBtn(mNavigationRightView);
            mNavigationRightView.setImageResource(R.drawable.loading_anim);
            AnimationDrawable animationDrawable = ((AnimationDrawable) mNavigationRightView.getDrawable());
            animationDrawable.start();
            // The fragment is the OnLoginListener, so the result comes back through onLoginSuccess
            // or onLoginFail.
            mUserService = new UserService(this);
            performLoginIfNeed();
        }
    }


    private void performLoginIfNeed() {
        // Logs in without checking needLogin itself; both callers check it first.
        String username = mAccount.get(SharedPreferencesUtility.SP_KEY_USERNAME);
        String password = mAccount.get(SharedPreferencesUtility.SP_KEY_PASSWORD);
        //默认登录，保证后续功能使用
        mUserService.login(username, password);
    }

    @Override
    public void onLoginSuccess(UserBean data) {
        // Clearing the flag stops onRefresh from logging in again.
        needLogin = false;
        //关闭progressXML
        AnimationDrawable animationDrawable = ((AnimationDrawable) mNavigationRightView.getDrawable());
        animationDrawable.stop();
        mNavigationRightView.setVisibility(View.GONE);
        // Broadcasts the plain string "loginSuccess" on the default EventBus so subscribers
        // elsewhere can react to the login.
        EventBus.getDefault().post("loginSuccess");
    }

    @Override
    public void onLoginFail() {
        ((AnimationDrawable) mNavigationRightView.getDrawable()).stop();
        mNavigationRightView.setVisibility(View.GONE);
    }

    private void loadHomeVideo() {
        //首页视频
        OkHttpProxy.get().url(Config.HOME_VIDEO).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String data) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching views or a context that are gone.
                if (!isAdded()) {
                    return;
                }
                // Stops the spinner shared with the ads request, whether or not the parse
                // succeeds.
                mRefreshLayout.setRefreshing(false);

                // Only a response reporting success changes the video section; otherwise the
                // earlier thumbnails stay as they were.
                ListDataBean<ShowVideoBean> bean = JsonParse.getShowVideoList(data);
                if (bean.isSuccess()) {
                    addVideo(bean.getData());
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                mRefreshLayout.setRefreshing(false);
            }
        });


    }

    private void loadAdsBanner() {
        OkHttpProxy.get().url(Config.ADS).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String data) {
                if (!isAdded()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                Log.i("TAG", data);

                // Handled the same way as the video response: a failed parse leaves the current
                // slides in place.
                ListDataBean<HomeAdsBean> bean = JsonParse.getHomeAds(data);
                if (bean.isSuccess()) {
                    addSlider(bean.getData());
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void addVideo(List<ShowVideoBean> data) {
        // Both containers are hidden first so that tiles from an earlier refresh disappear when
        // fewer videos come back; a null or empty list leaves both hidden.
        mVideoHeadImageContainer1.setVisibility(View.INVISIBLE);
        mVideoHeadImageContainer2.setVisibility(View.INVISIBLE);
        if (data == null || data.size() == 0)
            return;
        // With one video only the first tile is shown; with three, items 0 and 1 fill the two
        // tiles and item 2 is not used.
        if (data.size() == 1) {
            mVideoHeadImageContainer1.setVisibility(View.VISIBLE);
            mVideoHeadImageContainer1.setTag(data.get(0));
            Glide.with(this).load(data.get(0).getVideopictureadd()).into(mVideoHeadImage1);
        } else if (data.size() >= 2) {
            mVideoHeadImageContainer1.setVisibility(View.VISIBLE);
            mVideoHeadImageContainer2.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.get(0).getVideopictureadd()).into(mVideoHeadImage1);
            Glide.with(context).load(data.get(1).getVideopictureadd()).into(mVideoHeadImage2);
            // Each tag holds the bean that onViewClick passes to the player screen.
            mVideoHeadImageContainer1.setTag(data.get(0));
            mVideoHeadImageContainer2.setTag(data.get(1));
        }

    }

    private void addSlider(List<HomeAdsBean> adsBeans) {
        // Clearing first keeps a refresh from appending copies of slides already shown.
        mSliderLayout.removeAllSliders();
        for (int i = 0; i < adsBeans.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(context);

            textSliderView
                    .description(adsBeans.get(i).getAdvertisementname())
                    .image(adsBeans.get(i).getPicture())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

            mSliderLayout.addSlider(textSliderView);
            // Captured in a final local so each slide's listener opens its own advertisement,
            // passing its id converted to a string.
            final HomeAdsBean adsBean = adsBeans.get(i);
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    WebViewActivity.openActivity(((BaseActivity) context), String.valueOf(adsBean.getAdvertisementid()));
                }
            });

            // These settings apply to the whole slider and are reapplied with the same values on
            // every pass, and an empty list leaves them untouched. The duration sets the interval
            // between automatic slide changes to 3000 ms.
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            mSliderLayout.setDuration(3000);
        }
    }

    @Override
    public void onRefresh() {
        // Both loads run at once, and the first response clears the spinner that the swipe gesture
        // started.
        loadAdsBanner();
        loadHomeVideo();
        if (needLogin) {
            //默认登录，保证后续功能使用
            performLoginIfNeed();
        }
    }
}
