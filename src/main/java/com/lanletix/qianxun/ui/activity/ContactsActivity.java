/*
 * Shows the current user's contact roster as a pull-to-refresh expandable list and acts on a
 * tapped contact. onCreate reads the optional "gift" and "phone" extras and builds a UserService
 * from this activity, which also implements the roster-query callbacks. It then starts the first
 * query; onQuerySuccess and onQueryFail stop the spinner. A tapped contact either receives the
 * pending gift through an HTTP post, after which chat opens with the gift picture, or gets a
 * dialog to chat or to delete the friend. Deleting runs in an AsyncTask that clears local records
 * and the conversation, removes the roster entry and then reloads the list.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.ContactsListAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.RosterActionOperation;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.listener.OnQueryRosterListener;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

public class ContactsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout
        .OnRefreshListener, OnQueryRosterListener,
        ExpandableListView.OnChildClickListener {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.expandlist_contacts)
    ExpandableListView mExpandableListView;

    @Bind(R.id.swiperefreshlayout_contacts)
    SwipeRefreshLayout mSwiperefreshLayout;

    /**
     * Starts with null data and is filled by refreshData after each successful roster query.
     */
    private ContactsListAdapter mAdatper;

    private UserService mUserService;

    private HeaderViewHolder mHeaderHolder;

    /**
     * Goods to give away, read from the "gift" extra; stays null when the activity was opened
     * without one.
     */
    private ShopBean mShopBean;

    /**
     * Set only when a non-null gift arrives and cleared after a successful gift post, so later
     * taps fall back to the options dialog.
     */
    private boolean isNeedSendGift;//true表示携带赠送好友信息

    @Override
    public void onClick(View v) {
        // Both header rows share this listener; the view id picks the screen to open, and any
        // other id is ignored.
        if (v.getId() == R.id.rl_contact_header_subscribe) {
            //好友申请
            SearchRosterActivity.openActivity(this);
        } else if (v.getId() == R.id.rl_contact_header_create_group) {
            //创建群
            CreateRoomActivity.openActivity(this, phone);
        }
    }

    /**
     * Holder for the list header's two rows, filled by the generated binder when constructed.
     */
    class HeaderViewHolder {
        @Bind(R.id.rl_contact_header_create_group)
        RelativeLayout createGroup;

        @Bind(R.id.rl_contact_header_subscribe)
        RelativeLayout subscribe;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens the screen in gift mode: the ShopBean goes in as the parcelable "gift" extra and the
     * user's phone as "phone".
     */
    public static void openActivity(Activity activity, ShopBean shopBean, String phone) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("gift", shopBean);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen without a gift, so tapping a contact shows the options dialog.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);

        //获取赠送的商品Bean
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("gift")) {
            // Read only when the "gift" key is present; a null parcelable leaves gift mode off.
            mShopBean = getIntent().getParcelableExtra("gift");
            if (mShopBean != null) {
                isNeedSendGift = true;
            }

        }

        // The phone identifies the current user: it builds the owner JID stamped on each tapped
        // contact and is sent as the giver in the gift request.
        phone = getIntent().getStringExtra("phone");

        mUserService = new UserService(this);

        initViews();

        // Posting defers the spinner and the first query until the layout has been attached and
        // laid out.
        mSwiperefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwiperefreshLayout.setRefreshing(true);
                mUserService.queryRosters();
            }
        });
    }

    private void initViews() {
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("通信录");
        mNavigationBar.setNavRightBtn("分组管理");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupManagerActivity.openActivity(ContactsActivity.this, false);
            }
        });

        // Created with null data; refreshData supplies the groups once the roster arrives.
        mAdatper = new ContactsListAdapter(null);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mExpandableListView.addHeaderView(obtainHeaderView());
        // Null removes the default expand and collapse arrow from group rows.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdatper);
        mExpandableListView.setOnChildClickListener(this);

        mSwiperefreshLayout.setOnRefreshListener(this);

    }

    /**
     * 获取通信录ListView头
     */
    private View obtainHeaderView() {
        // Inflated against the list so the layout params fit it, but not attached, because
        // addHeaderView does the attaching.
        View view = LayoutInflater.from(this).inflate(R.layout.header_contacts_listview,
                mExpandableListView, false);
        mHeaderHolder = new HeaderViewHolder(view);

        mHeaderHolder.createGroup.setOnClickListener(this);

        mHeaderHolder.subscribe.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Each pull reruns the full roster query; the result comes back through onQuerySuccess or
        // onQueryFail.
        mSwiperefreshLayout.setRefreshing(true);
        mUserService.queryRosters();
    }

    @Override
    public void onQuerySuccess(List<ContactsGroupBean> contacts) {
        // The spinner stops first, then the whole group list is handed to the adapter.
        mSwiperefreshLayout.setRefreshing(false);
        mAdatper.refreshData(contacts);
    }

    @Override
    public void onQueryFail(String error) {
        // On failure only the spinner stops; the list keeps its last data and the error text is
        // not shown.
        mSwiperefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        ContactBean contact = mAdatper.getChild(groupPosition, childPosition);
        // The contact is stamped with the current user's JID as its owner; deleteContact later
        // matches local records by this value.
        contact.setBelong(MessageUtility.getJIDFromName(phone));
        // Gift mode applies only while both the flag and the goods are set. The goods id is sent
        // as text, and the contact's JID is cut to a user name that serves as the receiver's
        // phone.
        if (isNeedSendGift && mShopBean != null) {
            //赠送商品
            performHandsel(contact, String.valueOf(mShopBean.getId()),
                    MessageUtility.getUserNameFromJID(contact.getName()));
        } else {
            //不需要赠送商品
            showOptionsDialog(contact);

        }
        // Returning true marks the child click as handled.
        return true;
    }

    private void showOptionsDialog(final ContactBean contact) {
        // Index 0 ("send message") opens a one-to-one chat and index 1 ("delete friend") starts
        // deleteContact; the dialog is cancelled before either runs.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"发送消息", "删除好友",}, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        switch (which) {
                            case 0:
                                ChatActivity.openActivity(ContactsActivity.this,
                                        contact, ChatActivity.CHAT_TYPE_SINGLE);
                                break;

                            case 1:
                                deleteContact(contact);
                                break;
                        }
                    }
                }).create().show();
    }

    private void deleteContact(final ContactBean contactBean) {
        showProgressDialog();
        // The deletion runs in doInBackground off the main thread; the progress dialog shown first
        // is closed in onPostExecute whatever the result.
        new AsyncTask<ContactBean, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(ContactBean... params) {
                ContactBean contact = params[0];
                // Subscription records are deleted through the content provider where _id is the
                // contact's name and _to is the owner JID set in onChildClick; the deleted count
                // is only logged.
                String where = "_id=? and _to=?";
                String[] whereSelectionArgs = new String[]{contact.getName(), contact.getBelong()};
                int deletedRecords = getContentResolver().delete(Uri.parse
                        ("content://com.lanletix.qianxun.message/_subscribe_record"), where, whereSelectionArgs);

                Log.i("TAG", "删除消息结果" + deletedRecords + "");

                // The conversation is deleted by the contact's name; its result is only logged and
                // does not affect the returned value.
                RosterActionOperation operation = new RosterActionOperation(ContactsActivity.this,
                        phone);
                ConversionBean bean = new ConversionBean();
                bean.setId(contact.getName());

                boolean conversationDeleted = operation.deleteConversion(bean);

                Log.i("TAG", "删除会话结果" + conversationDeleted);
                // The server roster removal alone decides the result: any of the four caught Smack
                // exceptions returns false, so the list is not reloaded.
                Roster roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance()
                        .getXMPPConnection());
                RosterEntry entry = roster.getEntry(contact.getName());
                try {
                    roster.removeEntry(entry);
                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                    return false;
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    return false;
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    return false;
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean removed) {
                dismissProgressDialog();
                // Only a successful roster removal triggers a reload with the spinner on.
                if (removed) {
                    mSwiperefreshLayout.setRefreshing(true);
                    mUserService.queryRosters();
                }
            }
        }.execute(contactBean);

    }

    private void performHandsel(final ContactBean contact, String sid, String toUserPhone) {
        Log.i("TAG", "phone =" + phone);
        showProgressDialog();
        // Posts the giver's phone, the receiver's phone and the goods id to the GIFT_HANDSEL
        // endpoint; both callbacks close the progress dialog.
        OkHttpProxy.post()
                .url(Config.GIFT_HANDSEL)
                .addParams("memberphone1", phone)
                .addParams("memberphone2", toUserPhone)
                .addParams("id", sid)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        dismissProgressDialog();
                        // The response text is parsed into a BaseBean. On success the gift flag is
                        // cleared and chat opens with the gift picture; otherwise nothing more
                        // happens.
                        BaseBean baseBean = JsonParse.getBaseBean(null, response);
                        if (baseBean.isSuccess()) {
                            isNeedSendGift = false;
                            //赠送商品后去和好友聊天
                            ChatActivity.openActivity(ContactsActivity.this,
                                    contact, ChatActivity.CHAT_TYPE_SINGLE, mShopBean
                                            .getPicture());
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure only closes the dialog; gift mode stays on, so another
                        // tap retries the post.
                        dismissProgressDialog();
                    }
                });
    }
}
