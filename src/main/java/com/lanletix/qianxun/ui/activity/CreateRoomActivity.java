/*
 * Lets the user pick contacts from the roster and create a group chat with them. The roster loads
 * into a pull-to-refresh expandable list in multiple-choice mode, and each child tap goes to the
 * adapter's setClicked. Tapping done collects the checked contacts, registers a create-room
 * listener on MessageService and asks it to create a room named from the user's nickname plus a
 * random number. On success the push service starts, the checked contacts are invited, and a
 * welcome message is sent and broadcast to the conversation list. onDestroy releases the
 * MessageService.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.ContactListCheckableAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.MessageService;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.listener.OnCreateRoomListener;
import com.lanletix.qianxun.chat.listener.OnInvitationListener;
import com.lanletix.qianxun.chat.listener.OnQueryRosterListener;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 创建群
 */
public class CreateRoomActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, OnQueryRosterListener,
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.refresh_create_room)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.expand_list_create_room)
    ExpandableListView mExpandableListView;

    /**
     * Holds both the roster groups and the checked positions that filterCheckedContactBeans reads.
     */
    private ContactListCheckableAdapter mAdapter;

    private MessageService mMessageService;

    private UserService mUserService;

    //选中的联系人
    private List<ContactBean> mCurCheckedContactBean;

    /**
     * The current user's nickname, loaded synchronously in onCreate and again in complete if still
     * empty; it forms part of the room name.
     */
    private String nick;


    @Override
    public void onViewClick(View v) {

    }

    /**
     * Only the phone extra is passed; it identifies the user who creates the room.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, CreateRoomActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        ButterKnife.bind(this);

        phone = getIntent().getStringExtra("phone");

        initViews();

        mMessageService = new MessageService();

        mUserService = new UserService(this);
        // Posting shows the spinner once the layout is attached and then runs the first roster
        // query.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                mUserService.queryRosters();
            }
        });

        // The nickname is looked up by the JID built from the phone.
        nick = XMPPNickLoader.getInstance(this).getNickNameSync(MessageUtility.getJIDFromName
                (phone));
    }

    private void initViews() {
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("创建群聊");
        mNavigationBar.setNavRightBtn("完成");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });

        // Starts with an empty group list that refreshData later fills.
        mAdapter = new ContactListCheckableAdapter(new ArrayList<ContactsGroupBean>());

        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnChildClickListener(this);
        // Multiple choice lets several contacts be checked, but the checked set used on completion
        // is read from the adapter.
        mExpandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        mExpandableListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 创建群,成功后邀请选中的联系人
     */
    private void complete() {
        // The checked contacts are stored in a field because invitation reads them later, from the
        // create-room callback.
        mCurCheckedContactBean = filterCheckedContactBeans();
        Random random = new Random();
        // The suffix is 0 to 999; for example nick "abc" and 42 give the room name "群聊、abc42".
        int suffix = random.nextInt(1000);
        // The listener is registered before createChatRoom runs so the result can reach it.
        mMessageService.setOnCreateRoomMessageListener(new OnCreateRoomListener() {
            @Override
            public void onCreateRoomFailure(String err) {
                // On failure only a toast shows; no invitations or messages are sent.
                showToast("创建群失败");
            }

            @Override
            public void onCreateRoomSuccess(MultiUserChat muc) {
                showToast("创建成功,正在邀请好友..");
                // The push service is started before the invitations and the welcome message.
                startXMPPPushService();

                invitation(muc);

                notifyConversionList(MessageUtility.getUserNameFromJID(muc.getRoom()));

                Log.i("TAG", "muc.getRoom() =" + muc.getRoom());
            }
        });

        // If the onCreate lookup returned nothing, one more synchronous lookup is made here, and
        // the name is built from whatever it returns.
        if (TextUtils.isEmpty(nick)) {
            nick = XMPPNickLoader.getInstance(this).getNickNameSync(MessageUtility.getJIDFromName
                    (phone));
        }
        String roomName = "群聊、" + nick + suffix;
        // Creates the room under the current user's phone, with an empty string as the third
        // argument.
        mMessageService.createChatRoom(roomName, phone, "");
    }

    /**
     * 通知会话列表有新群创建
     *
     * @param roomName
     */
    private void notifyConversionList(String roomName) {
        MessageBean messageBean = new MessageBean();
        // The welcome message is addressed from the room on the conference service and sent out.
        // It is then broadcast locally with action "action.msg.to.list" so the conversation list
        // can show the new group.
        messageBean.setMsgFrom(roomName +
                "@conference.203.0.113.10");
        messageBean.setMsgJID(MessageUtility.getJIDFromName(phone));
        messageBean.setMsgChatType("groupchat");
        messageBean.setMsgText("欢迎大家加入群");
        messageBean.setMsgTime(String.valueOf(System.currentTimeMillis()));
        messageBean.setMsgRoomName(roomName);
        messageBean.setType(MessageBean.TYPE_MESSAGE_OUT);
        // A random UUID gives the welcome message a unique id.
        messageBean.setMsgId(UUID.randomUUID().toString());
        mMessageService.sendMessage(messageBean);
        Intent messageIntent = new Intent();
        messageIntent.setAction("action.msg.to.list");
        messageIntent.putExtra("extra.msg.message.list", messageBean);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
    }

    /**
     * 启动消息接收服务
     */
    private void startXMPPPushService() {
        Intent intent = new Intent(this, XMPPPushService.class);
        // The push service is started with "extra.listener.chat.flag" set to true.
        intent.putExtra("extra.listener.chat.flag", true);
        startService(intent);
    }

    /**
     * 发起邀请
     *
     * @param muc
     */
    private void invitation(MultiUserChat muc) {
        // Invites every contact collected in complete, with a fixed reason text. Success shows a
        // toast and opens the main tab screen; failure shows the error text.
        mMessageService.invitationOtherUser(mCurCheckedContactBean, muc, "牵寻交流群", new
                OnInvitationListener() {
                    @Override
                    public void onSuccess() {
                        showToast("创建成功");
                        startActivity(new Intent(CreateRoomActivity.this, MainTabActivity.class));
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageService != null) {
            mMessageService.release();
        }
    }

    /**
     * Walks the adapter's checked positions, a map from group index to a map from child index to a
     * flag, and keeps only children flagged true. For example {0:{1:true,2:false},3:{0:true}}
     * yields children (0,1) and (3,0). With nothing checked the list is empty, and it is still
     * passed on to the invitation.
     */
    private List<ContactBean> filterCheckedContactBeans() {
        List<ContactBean> checkedContactBeans = new ArrayList<ContactBean>();

        SparseArray<SparseBooleanArray> checkedPositions = mAdapter.getCheckedPositions();

        for (int i = 0; i < checkedPositions.size(); ++i) {
            int key = checkedPositions.keyAt(i);
            SparseBooleanArray sparseBooleanArray = checkedPositions.get(key);
            for (int j = 0; j < sparseBooleanArray.size(); ++j) {
                int childKey = sparseBooleanArray.keyAt(j);
                boolean checked = sparseBooleanArray.get(childKey);
                if (checked) {
                    checkedContactBeans.add(mAdapter.getChild(key, childKey));
                }
            }
        }

        return checkedContactBeans;
    }

    @Override
    public void onQuerySuccess(List<ContactsGroupBean> contacts) {
        mRefreshLayout.setRefreshing(false);
        mAdapter.refreshData(contacts);
    }

    @Override
    public void onQueryFail(String error) {
        mRefreshLayout.setRefreshing(false);
        Log.i("TAG", "onQueryFail " + error);
    }

    @Override
    public void onRefresh() {
        // Unlike the first load, this does not turn the spinner on, because the swipe already
        // shows it; the query callbacks stop it.
        mUserService.queryRosters();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        // The adapter records the click, and returning false reports the click as not consumed.
        mAdapter.setClicked(groupPosition, childPosition);
        return false;
    }
}
