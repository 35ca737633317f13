/*
 * Shows the member's "Me" page: a header with avatar, nick, description and phone, above rows that
 * open other screens for that phone. Once the view exists, the header is first filled from the
 * local user table on a background task. Then the member's vCard is loaded from the chat service,
 * shown, and written back into that table, so the cache is refreshed on each load. UserBean events
 * on the default EventBus update the header between onCreate and onDestroy. The phone value from
 * the arguments keys every lookup.
 */
package com.lanletix.qianxun.ui.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.dao.UserDao;
import com.lanletix.qianxun.chat.listener.OnLoadVCardListener;
import com.lanletix.qianxun.chat.listener.OnSaveVCardListener;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.ui.activity.CashActivity;
import com.lanletix.qianxun.ui.activity.FavoriteActivity;
import com.lanletix.qianxun.ui.activity.MyPostActivity;
import com.lanletix.qianxun.ui.activity.ProfileActivity;
import com.lanletix.qianxun.ui.activity.RechargeActivity;
import com.lanletix.qianxun.ui.activity.SettingActivity;
import com.lanletix.qianxun.ui.activity.WealthActivity;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.CircleImageView;
import com.lanletix.qianxun.widget.NavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class MeFragment extends BaseFragment {

    private UserDao mUserDao;
    private UserService mUserService;
    private UserBean mUserBean;

    /**
     * onCreate reads the phone back from these arguments under the key "phone".
     */
    public static MeFragment newInstance(String phone) {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(getBundleWithPhone(phone));
        return fragment;
    }

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.img_profile_avatar)
    CircleImageView mAvatarImg;
    @Bind(R.id.tv_me_fragment_desc)
    TextView mDescTv;
    @Bind(R.id.tv_me_fragment_nick)
    TextView mNickTv;
    @Bind(R.id.tv_me_fragment_phone)
    TextView mPhoneTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered until onDestroy, so events can arrive when no view exists;
        // onUpdateUser checks for that.
        EventBus.getDefault().register(this);
        // With no arguments or no "phone" key, phone keeps whatever value it already had.
        if (getArguments() != null && getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        }
        Log.i("TAG", "phone =" + phone);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavigationBar.setNavCenterBtn("个人中心");
        // The DAO must exist before loadUserInfoFromCache, because both the background query and
        // bindVCard use it.
        mUserDao = new UserDao(context);
        loadUserInfoFromCache();
    }

    @OnClick({R.id.rl_me_profile_item, R.id.rl_me_post_item, R.id.rl_me_favorite_item,
            R.id.rl_me_setting_item, R.id.rl_me_wealth_item, R.id.rl_me_withdraw_item,
            R.id.rl_me_recharge_item})
    @Override
    public void onViewClick(View view) {
        // Dispatch is by view id; an id with no branch here is ignored.
        if (view.getId() == R.id.rl_me_profile_item) {
            ProfileActivity.openActivity(getActivity(), phone);
        } else if (view.getId() == R.id.rl_me_setting_item) {
            SettingActivity.openActivity(getActivity());
        } else if (view.getId() == R.id.rl_me_recharge_item) {
            RechargeActivity.openActivity(getActivity(), phone);
        } else if (view.getId() == R.id.rl_me_favorite_item) {
            FavoriteActivity.openActivity(getActivity(), phone); //进入我的收藏页面
        } else if (view.getId() == R.id.rl_me_withdraw_item) {
            CashActivity.openActivity(getActivity(), phone);
        } else if (view.getId() == R.id.rl_me_wealth_item) {
            WealthActivity.openActivity(getActivity(), phone);
        } else if (view.getId() == R.id.rl_me_post_item) {
            MyPostActivity.openActivity(getActivity(), phone);
        }
    }

    private void loadUserInfoFromCache() {

        // The query runs off the main thread, and onPostExecute runs back on it, where views may
        // be touched.
        new AsyncTask<Void, Void, UserBean>() {

            @Override
            protected UserBean doInBackground(Void... params) {
                return mUserDao.queryUser(phone);
            }

            @Override
            protected void onPostExecute(UserBean userBean) {
                // A null result means there is no cached row, and the header keeps its layout
                // defaults until the vCard arrives.
                if (userBean != null) {
                    bindUserInfo(userBean);
                }
                // The vCard is loaded whether or not the cache had a row, so server data always
                // overwrites the cached display.
                loadVCard();
            }
        }.execute();
    }

    private void loadVCard() {
        mUserService = new UserService();
        mUserService.loadVCard(new OnLoadVCardListener() {
            @Override
            public void onLoadVCardSuccess(VCard vCard) {
                // A new member's vCard has no nick yet: the one given at registration is saved into it.
                String cachedNick = SharedPreferencesUtility.getCacheNick(context, phone);
                if (TextUtils.isEmpty(vCard.getField("NICKNAME")) && !TextUtils.isEmpty(cachedNick)) {
                    vCard.setField("NICKNAME", cachedNick);
                    mUserService.saveVCard(vCard, new OnSaveVCardListener() {
                        @Override
                        public void onSaveVCardSuccess() {
                            // Used once, so a nick the member sets later is never replaced.
                            SharedPreferencesUtility.cacheNick(context, phone, "");
                        }

                        @Override
                        public void onSaveVCardFail() {

                        }
                    });
                }
                // The vCard is shown even when the save fails or is skipped, and its NICKNAME is
                // already set locally in either case.
                bindVCard(vCard);
            }

            @Override
            public void onLoadVCardFail() {

            }
        });
    }

    private void bindVCard(VCard vCard) {
        mDescTv.setText(vCard.getField("DESC"));
        mNickTv.setText(vCard.getField("NICKNAME"));
        // The phone is shown from the fragment's own value, not from any vCard field.
        mPhoneTv.setText(phone);
        // The vCard avatar is stored under the phone's JID before bindBitmap, so the image shown
        // is the freshly loaded one.
        XMPPAvatarLoader.getInstance(getContext()).updateBitmap(MessageUtility.getJIDFromName(phone), vCard.getAvatar());
        XMPPAvatarLoader.getInstance(getContext()).bindBitmap(MessageUtility.getJIDFromName(phone), mAvatarImg);


        // With no cached bean, a new one keyed by phone is created; otherwise the cached bean from
        // bindUserInfo is updated in place.
        if (mUserBean == null) {
            mUserBean = new UserBean();
            mUserBean.setId(phone);
        }
        mUserBean.setUsername(phone);
        mUserBean.setId(phone);
        mUserBean.setDesc(vCard.getField("DESC"));
        mUserBean.setNick(vCard.getField("NICKNAME"));
        // vCard fields carry other meanings here: MAILER holds the gender, BDAY the birthday and
        // PRODID the area, so anything that edits the profile must use these same fields.
        mUserBean.setGender(vCard.getField("MAILER"));
        mUserBean.setBirthday(vCard.getField("BDAY"));
        mUserBean.setArea(vCard.getField("PRODID"));
        // The stored row is what loadUserInfoFromCache shows the next time this page opens.
        mUserDao.replaceUser(mUserBean);

    }

    private void bindUserInfo(UserBean userBean) {
        // Kept so that bindVCard later updates this same bean instead of creating one.
        mUserBean = userBean;
        mDescTv.setText(userBean.getDesc());
        mNickTv.setText(userBean.getNick());
        mPhoneTv.setText(userBean.getUsername());
        // Only the loader's current bitmap for this JID is shown; the cache holds no avatar to
        // refresh it with.
        XMPPAvatarLoader.getInstance(getContext()).bindBitmap(MessageUtility.getJIDFromName(phone), mAvatarImg);
    }

    @Subscribe
    public void onUpdateUser(UserBean userBean) {
        // These fields are null until onCreateView binds them, so an early event is dropped.
        if (mDescTv == null || mNickTv == null || mAvatarImg == null) return;
        mDescTv.setText(userBean.getDesc());
        mNickTv.setText(userBean.getNick());
        // Avatars of 10 bytes or fewer are skipped: null or 8 bytes leaves the current image,
        // while 11 bytes goes to Glide.
        if (userBean.getAvatar()!=null && userBean.getAvatar().length > 10) {
            Glide.with(this).load(userBean.getAvatar()).into(mAvatarImg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
