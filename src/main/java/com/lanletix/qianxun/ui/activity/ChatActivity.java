/*
 * Runs a single or group chat screen with one contact. It reads the contact from the launch intent
 * and loads stored history through MessageQueryModel into a RecyclerView. Outgoing text, audio,
 * image, video and gift messages are each added to the list and handed to SendMessageService. A
 * local broadcast receiver, registered after setup and removed in onDestroy, adds incoming
 * messages and applies delivery receipts. A gift picture URL can arrive with the intent or after a
 * purchase, and is sent once, only after the first history query finishes.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.duanqu.qupai.editor.EditorResult;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.ChatRecyclerViewAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.SendMessageService;
import com.lanletix.qianxun.chat.audio.MediaController;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.helper.SoftKeyboardStateHelper;
import com.lanletix.qianxun.model.MessageQueryModel;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.AudioRecorderButton;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.SmartKeyBoardView;
import com.lanletix.qianxun.widget.player.Utils;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements SmartKeyBoardView.OnActionButtonClickListener, SwipeRefreshLayout.OnRefreshListener, MessageQueryModel.OnMessageQueryListener, AudioRecorderButton.AudioFinishRecorderListener, SoftKeyboardStateHelper.SoftKeyboardStateListener, SmartKeyBoardView.OnKeyboardListener {

    /**
     * Intent extra keys used by openActivity and read back in initIntentExtra; the contact must be
     * present or onCreate finishes the activity.
     */
    private static final String EXTRA_KEY_CONTACT = "extra.key.contact";
    private static final String EXTRA_KEY_CHAT_TYPE = "extra.key.chat.type";
    public static final String EXTRA_KEY_GIFT = "extra.key.gift";

    public static final int CHAT_TYPE_GROUP = 1;
    public static final int CHAT_TYPE_SINGLE = 2;

    /**
     * Local broadcast action for delivery receipts; the receiver looks up the updated MessageBean
     * under EXTRA_UPDATE_MESSAGE.
     */
    public static final String ACTION_MESSAGE_RECEIPT = "action.message.recept";
    public static final String EXTRA_UPDATE_MESSAGE = "extra.update.message";
    public static final int GALLERY_REQUEST_CODE = 100;

    @Bind(R.id.refresh_chat_list)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.list_chat_msg)
    RecyclerView mChatMessageRecyclerView;

    @Bind(R.id.view_chat_keyboard)
    SmartKeyBoardView mInputKeyboard;

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    private String mToUser;
    private String mFromUser;
    public int mChatType = CHAT_TYPE_SINGLE;// 默认1 为 群聊 2为单聊

    private ChatMessageReceiver mMessageReceiver;
    private MessageQueryModel mQueryModel;
    private ChatRecyclerViewAdapter mRecyclerViewAdapter;

    private String mGiftImageUrl;
    private ContactBean contact;
    /**
     * Static state set from this screen: true between onResume and onPause or onDestroy, and
     * sJabberId holds the open contact's name.
     */
    public static boolean sIsForeground;
    public static String sJabberId;

    @Deprecated
    public static void openActivity(Activity activity, ContactBean contact) {
        openActivity(activity, contact, CHAT_TYPE_SINGLE);
    }

    public static void openActivity(Activity activity, ContactBean contact, int type) {
        openActivity(activity, contact, type, null);
    }

    /**
     * All overloads end here; giftUrl may be null, and a non-empty value is sent as a gift message
     * after history loads.
     */
    public static void openActivity(Activity activity, ContactBean contact, int type, String giftUrl) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_KEY_CONTACT, contact);
        intent.putExtra(EXTRA_KEY_CHAT_TYPE, type);
        intent.putExtra(EXTRA_KEY_GIFT, giftUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);
        ButterKnife.bind(this);

        // No extras, or extras without a contact, close the screen at once, so nothing below runs
        // and no receiver is registered.
        if (getIntent().getExtras() == null) {
            finish();
        } else if (getIntent().getExtras().containsKey(EXTRA_KEY_CONTACT)) {
            // Order matters: the intent sets the users that initViews and initMember need, and
            // initData uses the query model made in initMember.
            initIntentExtra();
            initViews();
            initMember();
            initData();
            // Opening a chat clears every notification posted by the app, not only those for this
            // contact.
            NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manger.cancelAll();
        } else {
            finish();
        }
    }

    private void initIntentExtra() {
        contact = getIntent().getParcelableExtra(EXTRA_KEY_CONTACT);
        mChatType = getIntent().getIntExtra(EXTRA_KEY_CHAT_TYPE, CHAT_TYPE_SINGLE);
        mGiftImageUrl = getIntent().getStringExtra(EXTRA_KEY_GIFT);
        // The contact's name is the peer, and getBelong gives the local account; both feed the
        // query model and every outgoing message.
        mToUser = contact.getName();
        mFromUser = contact.getBelong();
        sJabberId = contact.getName();
    }

    private void initViews() {
        // The title is resolved synchronously on the UI thread; group chats overwrite it with a
        // fixed label below.
        String nickName = XMPPNickLoader.getInstance(this).getNickNameSync(mToUser);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);
        mNavigationBar.setNavCenterBtn(nickName);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryScheme1);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewAdapter = new ChatRecyclerViewAdapter(new ArrayList<>(), this);
        mChatMessageRecyclerView.setAdapter(mRecyclerViewAdapter);
        mChatMessageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mChatMessageRecyclerView.setLayoutManager(linearLayoutManager);

        mInputKeyboard.setOnKeyboardListener(this);
        mInputKeyboard.getSoftKeyboardStateHelper().addSoftKeyboardStateListener(this);
        mInputKeyboard.setOnRecordingListener(this);

        // Any touch on the list hides the soft keyboard.
        mChatMessageRecyclerView.setOnTouchListener(new RecyclerViewTouchListener());
        // Group chats open the member list from the right button; single chats show the gift
        // button and open the contact's profile instead.
        if (mChatType == CHAT_TYPE_GROUP) {
            mNavigationBar.setNavCenterBtn("群聊");
            mNavigationBar.setNavRightBtn(R.drawable.ic_person_outline_white_24dp);
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {//跳转到群成员界面
                @Override
                public void onClick(View v) {
                    RoomMembersActivity.openActivity(ChatActivity.this, mToUser);
                }
            });
        } else {
            mInputKeyboard.setGiftButtonVisible(true);
            mNavigationBar.setNavRightBtn(R.drawable.ic_person_outline_white_24dp);
            mNavigationBar.setNavRightBtn(new View.OnClickListener() {//跳转到好友资料界面
                @Override
                public void onClick(View v) {
                    RosterProfileActivity.openActivity(ChatActivity.this, mToUser);
                }
            });
        }
    }

    private void initMember() {
        mQueryModel = new MessageQueryModel(this, mFromUser, mToUser);
        mQueryModel.setOnMessageQueryListener(this);
        mMessageReceiver = new ChatMessageReceiver();
        // Registered for both actions in buildChatMessageReceiverIntentFilter and unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, buildChatMessageReceiverIntentFilter());
    }

    private void initData() {
        // Posted so the spinner is set once the layout is attached; the query result then arrives
        // in onSuccess or onFail, and each of them stops the spinner.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                mQueryModel.query();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onActionClick(View v) {
        // The gift action opens the shop with the local user's name, taken from the JID in
        // mFromUser.
        ShopActivity.openActivity(this, MessageUtility.getUserNameFromJID(mFromUser), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses any playing audio; onDestroy releases the player fully.
        sIsForeground = false;
        MediaController.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsForeground = false;
        // Called even if onCreate finished early, when no receiver was created.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        MediaController.release();
        // The service is started again with a stop flag, so it can end itself once this screen is
        // gone.
        notifyServiceStopSelf();
    }

    private IntentFilter buildChatMessageReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im_msg_chat_action");
        intentFilter.addAction(ACTION_MESSAGE_RECEIPT);
        return intentFilter;
    }

    @Override
    public void onSubmit(String text) {
        // Each outgoing message is built once, sent to the service, and shown at once in the list
        // with the same bean; receipts later update it through updateItem.
        MessageBean messageBean = buildMessageBean(text, MessageBean.TYPE_MESSAGE_OUT);
        postMessageToService(messageBean);
        addItemToAdapter(messageBean);
    }

    /**
     * 添加消息到列表最后，并自动滚动到底部
     */
    private void addItemToAdapter(MessageBean messageBean) {
        // Appends at the end of the list, while history from queries goes to the front.
        mRecyclerViewAdapter.addItem(messageBean);
        scrollListViewToBottom();
    }

    /**
     * 发送消息到服务
     */
    private void postMessageToService(MessageBean messageBean) {
        Intent intent = new Intent(this, SendMessageService.class);
        intent.putExtra("extra.message.bean", messageBean);
        startService(intent);
    }

    /**
     * 通知服务停止自己
     */
    private void notifyServiceStopSelf() {
        Intent intent = new Intent(this, SendMessageService.class);
        intent.putExtra("extra.message.stop", true);
        startService(intent);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        scrollListViewToBottom();
    }

    @Override
    public void onSoftKeyboardClosed() {
    }

    @Override
    public void onRecordingFinish(float seconds, String filePath) {
        // Seconds are truncated to an int before formatting, so a 3.7 s recording is labelled as 3
        // s.
        String lengths = Utils.stringForSecond((int) seconds);
        Log.i("TAG", "length =" + lengths);
        // The audio body is the file path and the formatted length, joined by a comma.
        MessageBean messageBean = buildMessageBean(filePath + "," + lengths, MessageBean.TYPE_MESSAGE_OUT_AUDIO);
        postMessageToService(messageBean);
        addItemToAdapter(messageBean);
    }

    @Override
    public void onSuccess(List<MessageBean> data) {
        mRefreshLayout.setRefreshing(false);
        // Each query result is put before the current items, so pulling to refresh puts its result
        // above what is already shown.
        mRecyclerViewAdapter.addItemsToFirst(data);
        // The first result, good or failed, releases a pending gift, so the gift appears after the
        // loaded history.
        sendGiftIfNeed();
    }

    @Override
    public void onFail(int code, String error) {
        mRefreshLayout.setRefreshing(false);
        sendGiftIfNeed();
    }

    private void sendGiftIfNeed() {
        if (!TextUtils.isEmpty(mGiftImageUrl)) {
            MessageBean messageBean = buildMessageBean(mGiftImageUrl, MessageBean.TYPE_MESSAGE_OUT_GIFT);
            postMessageToService(messageBean);
            addItemToAdapter(messageBean);
            // Cleared after sending so later refreshes and query results do not send the same gift
            // again.
            mGiftImageUrl = null;
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh runs the same query as the first load and ends in onSuccess or onFail.
        mQueryModel.query();
    }

    private void scrollListViewToBottom() {
        // With more than 3 items it scrolls to the last index, e.g. 5 items give position 4; with
        // 3 or fewer it passes the count itself, e.g. 2.
        mChatMessageRecyclerView.smoothScrollToPosition(mRecyclerViewAdapter.getItemCount() > 3 ? mRecyclerViewAdapter.getItemCount() - 1 : mRecyclerViewAdapter.getItemCount());
    }

    /**
     * 接收其他Activity返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; canceled picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_REQUEST_CODE) {
                // Only the first selected photo is sent, and an empty or missing list sends
                // nothing.
                List<String> selectedPhotoList = data.getStringArrayListExtra("key_photo_url");
                if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
                    String path = selectedPhotoList.get(0);
                    MessageBean messageBean = buildMessageBean(path, MessageBean.TYPE_MESSAGE_OUT_IMAGE);
                    postMessageToService(messageBean);
                    addItemToAdapter(messageBean);
                }
            } else if (requestCode == 300) {
                // This request code returns a ShopBean from the shop, which is then bought for the
                // contact through performHandsel.
                ShopBean shopBean = data.getParcelableExtra("shopBean");
                if (shopBean != null) performHandsel(shopBean);
            } else if (requestCode == 200) {
                // This result supplies a video path and thumbnails; only the first thumbnail is
                // used.
                EditorResult result = new EditorResult(data);
                String path = result.getPath();
                String[] thumbnail = result.getThumbnail();
                long duration = result.getDuration();
                Log.i("TAG", " path =" + path + " duration" + duration + "thumbnail =" + thumbnail[0]);
                File videoFile = new File(path);
                File imageFile = new File(thumbnail[0]);
                // The video body is the video's absolute path and the thumbnail path, joined by a
                // comma.
                MessageBean messageBean = buildMessageBean(videoFile.getAbsolutePath() + "," + thumbnail[0], MessageBean.TYPE_MESSAGE_OUT_VIDEO);
                postMessageToService(messageBean);
                addItemToAdapter(messageBean);
            }
        }
    }

    /**
     * 封装消息
     */
    private MessageBean buildMessageBean(String fileBody, int type) {
        MessageBean messageBean = MessageUtility.encapsulationMessageForOut(fileBody, type, mFromUser, mToUser);
        // Group chats mark the message as "groupchat"; single chats keep the type set by
        // MessageUtility.
        if (mChatType == CHAT_TYPE_GROUP) {
            messageBean.setMsgChatType("groupchat");
        }
        return messageBean;
    }

    /**
     * 执行赠送
     */
    private void performHandsel(final ShopBean shopBean) {
        Log.i("TAG", "phone =" + phone);
        phone = MessageUtility.getUserNameFromJID(mFromUser);
        // Both sides are sent as user names taken from their JIDs, along with the item ID.
        String toUserPhone = MessageUtility.getUserNameFromJID(mToUser);
        String sid = String.valueOf(shopBean.getId());
        showProgressDialog();
        // The progress dialog stays up until either callback dismisses it.
        OkHttpProxy.post().url(Config.GIFT_HANDSEL).addParams("memberphone1", phone).addParams("memberphone2", toUserPhone).addParams("id", sid).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String response) {
                dismissProgressDialog();
                BaseBean baseBean = JsonParse.getBaseBean(null, response);
                // Only on server success does the item's picture become the pending gift, which is
                // then sent at once through the same path as an intent gift.
                if (baseBean.isSuccess()) {
                    mGiftImageUrl = shopBean.getPicture();
                    sendGiftIfNeed();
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
    }

    /**
     * 注册的广播接收器，用来接收消息
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives both the incoming message action and the receipt action registered in
            // initMember.
            String action = intent.getAction();
            if (action.equals("im_msg_chat_action")) {//接收到消息
                MessageBean message = intent.getParcelableExtra("extra_chat_msg_bean");
                // Incoming messages are appended without being sent to the service and the list
                // scrolls to the end.
                mRecyclerViewAdapter.addItem(message);
                scrollListViewToBottom();
            } else if (action.equals(ACTION_MESSAGE_RECEIPT)) {//收到消息回执
                MessageBean messageBean = intent.getParcelableExtra(EXTRA_UPDATE_MESSAGE);
                // The receipt's bean replaces the matching item, so the adapter matches by message
                // identity, not by position.
                mRecyclerViewAdapter.updateItem(messageBean);
                Log.i("TAG", "message receipt" + messageBean.getMsgText() + " status " + messageBean.getMsgStatus());
            }
        }
    }

    final class RecyclerViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard is hidden 50 ms after the touch, not during it.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmartKeyBoardView.hideKeyboard(ChatActivity.this);
                }
            }, 50);
            // Returning false leaves the touch to the RecyclerView, so scrolling still works.
            return false;
        }
    }
}
