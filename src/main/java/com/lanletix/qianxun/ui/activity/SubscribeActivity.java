/*
 * Shows the profile of the account passed in the "phone" extra and sends a friend request for it.
 * onCreate reads that account and the signed-in account, then loads the contact's vCard to fill
 * the nickname, description and area views and to cache its avatar and nickname by JID. A target
 * group comes either from the first group of a roster query result or from GroupManagerActivity
 * via onActivityResult, and submit is blocked until groupName is non-empty. On success a request
 * record is written through the message content provider and the screen closes; on failure the
 * message is shown and the screen stays open.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.listener.OnLoadVCardListener;
import com.lanletix.qianxun.chat.listener.OnQueryRosterListener;
import com.lanletix.qianxun.chat.listener.OnSubscribeListener;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 添加好友
 */
public class SubscribeActivity extends BaseActivity implements OnQueryRosterListener {

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null after unbind, so they
     * must not be touched after the view is released.
     */
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.img_subscribe_avatar)
    ImageView mAvatarImg;
    @Bind(R.id.tv_subscribe_nick)
    TextView mNickTv;
    @Bind(R.id.tv_subscribe_phone)
    TextView mPhoneTv;
    @Bind(R.id.tv_subscribe_area)
    TextView mAreaTv;
    @Bind(R.id.tv_subscribe_desc)
    TextView mDescTv;
    @Bind(R.id.tv_subscribe_group_name)
    TextView mGroupNameTv;

    /**
     * Null or empty means no group is chosen yet; onQuerySuccess and onActivityResult are the only
     * places that set it.
     */
    String groupName;
    UserService mUserService;

    List<ContactsGroupBean> mContacts;

    ContentResolver mMessageResolver;

    /**
     * Loaded in onCreate; its username entry becomes the _to JID of the stored request record.
     */
    Map<String, String> mAccount;

    @Override
    @OnClick({R.id.rl_subscribe_group_item, R.id.btn_subscribe_submit})
    public void onViewClick(View v) {
        if (v.getId() == R.id.rl_subscribe_group_item) {
            GroupManagerActivity.openActivity(this, true);
        } else if (v.getId() == R.id.btn_subscribe_submit) {
            // TextUtils.isEmpty treats both null and "" as empty, so submit is refused until a
            // group has been picked.
            if (TextUtils.isEmpty(groupName)) {
                showToast("请选择分组");
            } else {
                showProgressDialog();
                // Each submit installs a fresh listener on the shared UserService before the
                // request is sent.
                mUserService.setOnSubscribeListener(new OnSubscribeListener() {
                    @Override
                    public void onSubscribeSuccess() {
                        dismissProgressDialog();

                        // _id and _from both hold the contact's JID and _to holds the signed-in
                        // user's JID; _msg_id is a random UUID, so each record gets its own
                        // message id.
                        ContentValues values = new ContentValues();
                        values.put("_id", MessageUtility.getJIDFromName(phone));
                        values.put("_time", System.currentTimeMillis());
                        values.put("_from", MessageUtility.getJIDFromName(phone));
                        values.put("_type", MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST_TO);
                        values.put("_to", MessageUtility.getJIDFromName(mAccount.get(SharedPreferencesUtility.SP_KEY_USERNAME)));
                        values.put("_msg_id", UUID.randomUUID().toString());

                        // insert returns null when no row was written; that result is only logged,
                        // and the success toast and finish happen either way.
                        Uri insert = mMessageResolver.insert(Uri.parse("content://com.lanletix.qianxun.message/_subscribe_record"), values);

                        Log.i("TAG", "insert message" + (insert != null));

                        showToast("添加成功等待对方同意");
                        SubscribeActivity.this.finish();
                    }

                    @Override
                    public void onSubscribe(String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
                // subscribe receives the plain account name, while loadVCard converts it to a JID
                // first.
                mUserService.subscribe(phone, groupName);
            }
        }
    }

    /**
     * The account travels under the "phone" extra, which onCreate reads back.
     */
    public static void openActivity(Activity activity, String account) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra("phone", account);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_searchfriend_detail);
        // Views exist only after setContentView, and the fields are set only after bind, so both
        // must run before mNavigationBar is used.
        ButterKnife.bind(this);

        mAccount = SharedPreferencesUtility.getAccount(this);
        mMessageResolver = getContentResolver();

        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("添加好友");
        // phone must be set before loadVCard, which builds the contact's JID from it.
        phone = getIntent().getStringExtra("phone");
        mUserService = new UserService(this);
        loadVCard();

        Log.i("TAG", "好友account:" + phone + " client'account:" + mAccount.get(SharedPreferencesUtility.SP_KEY_USERNAME));
    }

    private void loadVCard() {
        mUserService.loadVCard(MessageUtility.getJIDFromName(phone), new OnLoadVCardListener() {
            @Override
            public void onLoadVCardSuccess(VCard vCard) {
                handleVCard(vCard);
            }

            @Override
            public void onLoadVCardFail() {
                // On failure the profile views keep whatever the layout shows; only a toast is
                // displayed.
                showToast("获取用户信息失败");
            }
        });
    }

    private void handleVCard(VCard vCard) {
        // Any of these fields may be null; TextView.setText treats null as empty text.
        String nick = vCard.getField("NICKNAME");
        String desc = vCard.getField("DESC");
        String area = vCard.getField("PRODID");
        mNickTv.setText(nick);
        mDescTv.setText(desc);
        mAreaTv.setText(area);

        byte[] avatarBytes = vCard.getAvatar();

        if (avatarBytes != null) {
            Glide.with(this).load(avatarBytes).into(mAvatarImg);
            // cache the avatar under the contact's JID
            XMPPAvatarLoader.getInstance(this).updateBitmap(MessageUtility.getJIDFromName(phone), avatarBytes);
        }

        // Skipped for a null or empty nickname, so no blank value is handed to the nick loader.
        if (!TextUtils.isEmpty(nick)) {
            XMPPNickLoader.getInstance(this).updateNick(MessageUtility.getJIDFromName(phone), nick);
        }
    }

    @Override
    public void onQuerySuccess(List<ContactsGroupBean> list) {
        // A null or empty list leaves groupName unchanged; otherwise the first group becomes the
        // default choice, which the user can still change through the group row.
        if (list != null && list.size() > 0) {
            mContacts = list;
            groupName = list.get(0).getGroupName();
            mGroupNameTv.setText(groupName);
        }
    }

    @Override
    public void onQueryFail(String msg) {
        showToast("获取分组失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; a cancelled pick keeps the previously
        // chosen group.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            groupName = data.getStringExtra("data");
            if (!TextUtils.isEmpty(groupName)) {
                mGroupNameTv.setText(groupName);
            }
        }
    }
}
