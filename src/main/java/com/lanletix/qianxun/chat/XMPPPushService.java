/*
 * Runs a background Android service that keeps the shared XMPP connection from
 * XMPPConnectionManager logged in with the stored account, attaches listeners to it and stores
 * what arrives. Start commands and a registered broadcast receiver drive it: onStartCommand stops
 * on request or when no login flag is stored, and otherwise logs in on a worker thread, schedules
 * a repeating wakeup alarm and opens the conversation DAO. initializeListener attaches the chat,
 * invitation, roster and presence listeners once per connection instance, and re-attaches the
 * group room listeners on every call. One-to-one messages, group messages and invitations all end
 * in saveMessageToDB plus an in-app broadcast, while friend requests are first checked against
 * stored subscribe records.
 */
package com.lanletix.qianxun.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.log.Logger;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.ui.fragment.main.MessageFragment;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * 负责XMPP的消息推送和长链接维持
 */
public class XMPPPushService extends Service implements ConnectionListener {
    /**
     * Handler on the main looper: each incoming chat message is re-posted through it, so its
     * AsyncTask and broadcast start on the UI thread whatever thread Smack delivered on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Single listener instances shared by every chat, room and invitation;
     * NewMultiChatMessageListener forwards group messages into this one.
     */
    private NewMessageReceivedListener newMessageReceivedListener = new NewMessageReceivedListener();
    private NewInvitationListener newInvitationListener = new NewInvitationListener();
    private NewMultiChatMessageListener newMultiChatMessageListener = new NewMultiChatMessageListener();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private ConnectionReceiver mConnectionReceiver = new ConnectionReceiver();
    //重新开启监听聊天的广播
    public static final String ACTION_LISTENER_CHAT = "action.listener.chat";
    //用来判断后台是否要开启聊天会话的监听
    public static final String EXTRA_LISTENER_CHAT_FLAG = "extra.listener.chat.flag";
    //用来判断后台是否还要有Service
    public static final String EXTRA_KILL_SERVICE = "extra.kill.service";
    //判断是否登录成功的广播
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    /**
     * Only the presence of this key in the start intent is checked, never its value; it makes
     * onStartCommand call initializeListener before logging in.
     */
    public static final String EXTRA_LOGIN_SUCCESS = "extra.login.success";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_PASS_WORD = "extra_pass_word";
    public static final String TAG = "XMPPPushService";
    /**
     * Same address that CacheAsyncTask parses inline when inserting ordinary messages.
     */
    public static final Uri MESSAGE_CONTENT_URI = Uri.parse("content://com.lanletix.qianxun.message/_msg");

    /**
     * Set in onCreate; CacheAsyncTask fetches it again if it is still null when a save runs.
     */
    private ContentResolver mMessageResolver;
    /**
     * Created once by tryInitDao from the stored username; while it is null, updateRoster skips
     * the conversation deletions but still posts its refresh event.
     */
    private ConversionDao mConversionDao;
    /**
     * The connection instance the one-time listeners were last attached to, compared by reference
     * in initializeListener.
     */
    private XMPPConnection mListenerConnection;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind to it.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Login success and chat re-listen actions are handled in ConnectionReceiver; the
        // connectivity action is delivered too but matches neither branch there, so it has no
        // effect.
        registerReceiver(mConnectionReceiver, getConnectionReceiverIntentFilter());
        Log.i("TAG", "XMPP推送服务启动了 onCreate()方法被调用 ");
        mMessageResolver = getContentResolver();
    }

    private IntentFilter getConnectionReceiverIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_SUCCESS);
        filter.addAction(ACTION_LISTENER_CHAT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
        }
        Log.i("TAG", "XMPPPushService onDestroy @@@@@@@@@@@@@");
    }

    /**
     * The kill check comes before the login check, so a kill intent always releases the connection
     * and returns START_NOT_STICKY, which stops the system recreating the service.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "XMPP PushServices onStartCommand() ");
        //监听结束服务
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_KILL_SERVICE)) {
                XMPPConnectionManager.getInstance().release();
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        boolean loginFlag = SharedPreferencesUtility.getLoginFlag(this);
        //判断有没有登录
        if (!loginFlag) {
            Log.i("TAG", " XMPP PushServices no login");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        //登陆成功后时候的监听器 要创建一些监听器（消息监听器等等）
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_LOGIN_SUCCESS)) {
                // Runs on the main thread before tryLogin; tryLogin calls initializeListener again
                // on its worker thread, which is why that method is synchronized.
                initializeListener();
            }

        }

        // tryLogin only starts an AsyncTask, so the alarm and DAO setup below run without waiting
        // for the login to finish.
        tryLogin();
        setupAlarmManager();
        tryInitDao();

        //后台聊天会话的监听
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_LISTENER_CHAT_FLAG)) {
                setupChatManagerListener();
                setupMultiChatMessageListener();
            }
        }
        // START_STICKY lets the system restart the service after it is killed, with a null intent,
        // which is why every extras check above tests the intent for null first.
        return START_STICKY;
    }

    /**
     * Runs on every start command but builds the DAO only once; later calls return at once.
     */
    private void tryInitDao() {

        if (mConversionDao != null) {
            Log.i("TAG", "tryInitDao conversionDao !=null");
            return;
        } else {
            String account = SharedPreferencesUtility.getAccount(this).get(SharedPreferencesUtility.SP_KEY_USERNAME);
            Log.i("TAG","account"+account);
            mConversionDao = new ConversionDao(this, account);
        }
    }

    /**
     * First alarm fires 3000 ms from now on the elapsed-realtime clock and wakes the device, then
     * repeats every 1000 * 60 * 4 = 240000 ms (4 minutes). The same explicit intent, request code
     * 0 and flags 0 yield an equal PendingIntent, so each start command replaces the previous
     * alarm instead of adding one.
     */
    private void setupAlarmManager() {

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long triggerTime = SystemClock.elapsedRealtime() + 3000;
        long triggerInterval = (long) 1000 * 60 * 4;
        int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
        Intent intent = new Intent(this, ActionReceiver.class);
        PendingIntent pingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        am.setRepeating(type, triggerTime, triggerInterval, pingIntent);
    }

    /**
     * Runs in the background because getJoinedRooms waits on a server reply. It is skipped while
     * the connection has no user JID, and if the query throws, the exception is printed and no
     * room gets a listener on this pass.
     */
    private void setupMultiChatMessageListener() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MultiUserChatManager muc = MultiUserChatManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
                try {
                    //给我所有加入的群名称
                    if (!TextUtils.isEmpty(XMPPConnectionManager.getInstance().getXMPPConnection().getUser())) {
                        List<String> joinedRooms = muc.getJoinedRooms(XMPPConnectionManager.getInstance().getXMPPConnection().getUser());
                        //给我自己的每个房间都设置监听
                        for (String roomName : joinedRooms) {
                            Log.i("TAG", "我加入的群有 ： " + roomName);
                            // Each call adds the shared listener again to every joined room.
                            muc.getMultiUserChat(roomName).addMessageListener(newMultiChatMessageListener);
                        }
                    }
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    private void setupRosterListener() {
        // Manual subscription mode keeps the roster from answering incoming subscribe requests
        // itself; they reach the presence listener from setupPacketListener, which turns them into
        // request messages.
        Roster roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        // Added, updated and deleted entries are treated alike: each refreshes avatar and nick for
        // the addresses and deletes their stored conversations through updateRoster.
        roster.addRosterListener(new RosterListener() {
            @Override

            public void entriesAdded(Collection<String> addresses) {

                //添加好友成功
                updateRoster(formatJidSet(addresses));
            }

            @Override
            public void entriesUpdated(Collection<String> addresses) {

                updateRoster(formatJidSet(addresses));
            }

            @Override
            public void entriesDeleted(Collection<String> addresses) {
                updateRoster(formatJidSet(addresses));
            }

            @Override
            public void presenceChanged(Presence presence) {
                Log.i("TAG", "presenceChanged " + presence.getFrom() + " way:" + presence.isAway() + " type:" + presence.getType() + " mode:" + presence.getMode());

                //如果我上线了则需要好友的头像并储存至本地
                if (presence.getType() == Presence.Type.available) {
                    // The sender is converted by MessageUtility.getJIDFromValue before being used
                    // as the loader key, whereas updateRoster passes roster addresses as they
                    // arrive.
                    String from = MessageUtility.getJIDFromValue(presence.getFrom());
                    Log.i("TAG", "presenceChanged from =" + from);
                    XMPPAvatarLoader.getInstance(XMPPPushService.this).updateBitmap(from);
                    XMPPNickLoader.getInstance(XMPPPushService.this).updateNick(from);
                }
            }
        });
    }

    /**
     * Copies into a HashSet, so duplicate addresses collapse into one and order is not kept; an
     * empty collection gives an empty set.
     */
    private Set<String> formatJidSet(Collection<String> address) {
        Set<String> set = new HashSet<>();
        for (String jid : address) {
            set.add(jid);
        }
        return set;
    }

    /**
     * Avatar and nick loaders are called on the caller's thread, DAO deletions run in an
     * AsyncTask, and the MessageFragment event is posted from onPostExecute after the deletions,
     * whether or not the DAO existed.
     */
    private void updateRoster(final Set<String> jids) {
        for (String jid : jids) {
            XMPPAvatarLoader.getInstance(this).updateBitmap(jid);
            XMPPNickLoader.getInstance(this).updateNick(jid);
        }

        new AsyncTask<Set<String>, Void, Void>() {
            @Override
            protected Void doInBackground(Set<String>... params) {
                if (mConversionDao != null) {
                    Set<String> jids = params[0];
                    for (String jid : jids) {
                        mConversionDao.delete(jid);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                EventBus.getDefault().post(new MessageFragment.Event());
            }
        }.execute(jids);
    }

    private void setupPacketListener() {
        // The PRESENCE filter ensures only Presence stanzas arrive, which makes the cast below
        // hold; the slow subscribe-record lookup is handed to CheckIsSubscribe so this synchronous
        // listener returns quickly.
        XMPPConnectionManager.getInstance().getXMPPConnection().addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Presence presence = (Presence) packet;
                if (presence.getType().equals(Presence.Type.subscribe)) {
                    Log.i("TAG", "Presence.Type.subscribe from" + packet.toString());
                    MessageBean messageBean = new MessageBean();
                    // msgJID holds the receiving JID and msgFrom the requester; CheckIsSubscribe
                    // matches these against the record's _to and _id columns, in that pairing.
                    messageBean.setMsgJID(presence.getTo());
                    messageBean.setMsgFrom(presence.getFrom());
                    messageBean.setMsgText("添加你为好友");
                    messageBean.setType(MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST);
                    messageBean.setMsgId(UUID.randomUUID().toString());
                    //时间戳
                    messageBean.setMsgTime(String.valueOf(System.currentTimeMillis()));
                    checkIsSubscribe(messageBean);
                } else if (presence.getType().equals(Presence.Type.subscribed)) {
                    Log.i("TAG", "Presence.Type.subscribed from" + presence.getFrom());

                }
            }
        }, StanzaTypeFilter.PRESENCE);
    }

    private void checkIsSubscribe(MessageBean messageBean) {
        new CheckIsSubscribe(messageBean).execute();
    }

    /**
     * Connects only when not already connected. This service is added as ConnectionListener only
     * after connect() succeeds, and its callbacks below just log.
     */
    public void tryOpenXMPPConnection() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!XMPPConnectionManager.getInstance().getXMPPConnection().isConnected()) {
                    try {
                        //开始连接
                        XMPPConnectionManager.getInstance().getXMPPConnection().connect();
                        XMPPConnectionManager.getInstance().getXMPPConnection().addConnectionListener(XMPPPushService.this);
                    } catch (SmackException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                }


                return null;
            }
        }.execute();
    }

    /**
     * Rechecks the login flag on the worker thread. initializeListener runs before connecting and
     * again after login: the first pass may find no user JID and skip the room listeners, and the
     * second, once authenticated, can list joined rooms.
     */
    private void tryLogin() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    boolean login = SharedPreferencesUtility.getLoginFlag(XMPPPushService.this);
                    //判断用户是否已经登录
                    if (login) {
                        initializeListener();
                        //已登录的连接保留不动：断开会退出所有已加入的群
                        if (!XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()) {
                            //断开连接
                            XMPPConnectionManager.getInstance().getXMPPConnection().disconnect();
                            //重新连接
                            XMPPConnectionManager.getInstance().getXMPPConnection().connect();
                        }

                        // Both credentials come from the stored account map read at login time.
                        Map<String, String> account = SharedPreferencesUtility.getAccount(XMPPPushService.this);
                        String userName = account.get(SharedPreferencesUtility.SP_KEY_USERNAME);
                        String passWord = account.get(SharedPreferencesUtility.SP_KEY_PASSWORD);
                        //重新连接时若已自动登录则不再登录
                        if (!XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()) {
                            XMPPConnectionManager.getInstance().getXMPPConnection().login(userName, passWord);
                        }
                        //登录成功后，发送一个上线的表示
                        Presence onLinePresence = new Presence(Presence.Type.available);
                        onLinePresence.setStatus("我在线上");
                        // Sent on every tryLogin pass, including when the connection was already
                        // authenticated and login() was skipped.
                        XMPPConnectionManager.getInstance().getXMPPConnection().sendStanza(onLinePresence);
                        //*****************************************************登录成功后，要做的事情*************************************************************************************

                        //好友上线监听
                        initializeListener();
                    }
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    private void setupInvitationListener() {
        //监听群聊邀请的
        MultiUserChatManager muc = MultiUserChatManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        // Uses the shared listener instance, so every invitation goes through
        // NewInvitationListener.
        muc.addInvitationListener(newInvitationListener);
    }

    private void setupChatManagerListener() {
        //监听单聊的（获取所有单聊的信息）
        ChatManager cm = ChatManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        // Each call registers a new ChatManagerListener; every chat created afterwards, locally or
        // remotely, gets the shared message listener from it.
        cm.addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(newMessageReceivedListener);
            }
        });
    }

    /**
     * All connection callbacks below only log; none of them reconnects, logs in or re-registers
     * listeners.
     */
    @Override
    public void connected(XMPPConnection connection) {
        Log.i("TAG", "connected callback ############################");

    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i("TAG", "authenticated callback ############################");
    }

    @Override
    public void connectionClosed() {
        Log.i("TAG", "connectionClosed callback ############################");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i("TAG", "connectionClosedOnError callback ############################");
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i("TAG", "reconnectionSuccessful callback ############################");
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.i("TAG", "reconnectingIn callback ############################");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.i("TAG", "reconnectionFailed callback ############################");
    }

    public class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOGIN_SUCCESS.equals(action)) {
                Logger.i(TAG, "loginSuccess@@@@@@@@@@@@@@@@@@@@@");
                initializeListener();
                return;
            }

            //重新开启监听聊天的广播

            if (ACTION_LISTENER_CHAT.equals(action)) {
                setupMultiChatMessageListener();
                setupChatManagerListener();
                setupPacketListener();
                return;
            }
        }
    }

    /**
     * setPackage limits delivery to this app's receivers; they must match this literal action and
     * extra key.
     */
    private void sendSubscribedBroadcast(MessageBean messageBean) {
        Intent intent = new Intent();
        intent.setAction("action.subscribe.request");
        intent.setPackage(getPackageName());
        intent.putExtra("extra.subscribe.request", messageBean);
        sendBroadcast(intent);
        Log.i("TAG", "添加好友请求广播");
    }

    /**
     * The chat argument is not used, so NewMultiChatMessageListener can pass null. Messages with a
     * null body are dropped.
     */
    public class NewMessageReceivedListener implements ChatMessageListener {

        @Override
        public void processMessage(final Chat chat, final Message message) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (message != null && message.getBody() != null) {
                        Log.i("TAG", "新消息（message）body:" + message.getBody() + " type:" + message.getType() + " from:" + message.getFrom());
                        // Saving runs in an AsyncTask, so this broadcast can go out before the row
                        // is inserted; receivers cannot assume the row exists yet.
                        MessageBean messageBean = MessageUtility.encapsulationMessageForIn(message);
                        saveMessageToDB(messageBean);
                        sendMessageBroadcast(messageBean);
                    }
                }
            });
        }

    }


    /**
     * Group rooms are joined with the own username as nickname, so a sender address containing
     * that username marks the room's echo of one's own message, which is skipped. The test is a
     * plain substring match.
     */
    private class NewMultiChatMessageListener implements MessageListener {
        @Override
        public void processMessage(Message message) {
            //这里把群聊和单聊用同一套处理
            if (!message.getFrom().contains(MessageUtility.getUserNameFromJID(XMPPConnectionManager.getInstance().getXMPPConnection().getUser()))) {
                newMessageReceivedListener.processMessage(null, message);
            }
        }
    }

    private class NewInvitationListener implements InvitationListener {
        @Override
        public void invitationReceived(XMPPConnection conn, MultiUserChat room, String inviter, String reason, String password, Message message) {
            Log.i("TAG", "inviter =" + inviter + " reason =" + reason + " type=" + message.getType() + " nick =" + room.getNickname());
            try {
                //先设监听再加入：加入时服务器随即发来的历史消息才不会丢
                room.addMessageListener(newMultiChatMessageListener);
                room.join(MessageUtility.getUserNameFromJID(conn.getUser()), password);

                message.setType(Message.Type.groupchat);

                message.setBody("你被邀请加入了群聊");
                MessageBean messageBean = MessageUtility.encapsulationMessageForIn(message);
                messageBean.setMsgRoomName(MessageUtility.getUserNameFromJID(room.getRoom()));
                saveMessageToDB(messageBean);
                sendMessageBroadcast(messageBean);
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up an existing subscribe record for the same requester and receiver off the main
     * thread; when one exists, the request is dropped without a save or broadcast.
     */
    public class CheckIsSubscribe extends AsyncTask<Void, Void, Boolean> {

        MessageBean messageBean = null;

        public CheckIsSubscribe(MessageBean messageBean) {
            this.messageBean = messageBean;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean exists = false;
            String selection = "_id=? and _to=?";

            String from = messageBean.getMsgFrom();
            String to = messageBean.getMsgJID();

            String[] selectionArgs = {from, to};

            Cursor query = mMessageResolver.query(Uri.parse("content://com.lanletix.qianxun.message/_subscribe_record"), null, selection, selectionArgs, null, null);
            // moveToFirst is true only when at least one matching row exists.
            exists = query.moveToFirst();
            query.close();
            Log.i("TAG", "doinBackground 是否存在 " + exists);
            return exists;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!aBoolean) {
                //未添加过的 可以按正常添加成功处理
                saveMessageToDB(messageBean);
                sendSubscribedBroadcast(messageBean);
            }
        }
    }

    private void sendMessageBroadcast(MessageBean messageBean) {
        Intent intent = new Intent();
        intent.setAction("im_msg_action");
        intent.setPackage(getPackageName());
        intent.putExtra("extra_msg_entry", messageBean);
        sendBroadcast(intent);
        Log.i("TAG", "发送新消息的广播");
    }

    private void saveMessageToDB(MessageBean messageBean) {
        new CacheAsyncTask().execute(messageBean);
    }

    /**
     * Routes by type: subscribe requests go into the _subscribe_record table with their own
     * conversion, everything else into _msg. Returns true only when the insert produced a row URI,
     * and false for a null bean.
     */
    private class CacheAsyncTask extends AsyncTask<MessageBean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(MessageBean... params) {
            if (mMessageResolver == null) {
                mMessageResolver = getContentResolver();
            }
            MessageBean messageBean = params[0];
            if (messageBean == null) {
                return false;
            }

            Uri uri = null;
            if (messageBean.getType() == MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST) {
                ContentValues values = MessageUtility.convertMessage2ContentValuesForSubscribe(messageBean);
                uri = mMessageResolver.insert(Uri.parse("content://com.lanletix.qianxun.message/_subscribe_record"), values);
            } else {
                ContentValues values = MessageUtility.convertMessage2ContentValues(messageBean);
                uri = mMessageResolver.insert(Uri.parse("content://com.lanletix.qianxun.message/_msg"), values);

            }
            return uri != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.i("TAG", "信息插入" + (aBoolean != null));
        }
    }

    /**
     * Synchronized because it is called from the main thread (start command, receiver) and from
     * tryLogin's worker thread. The reference check re-attaches the one-time listeners only when
     * XMPPConnectionManager hands back a different connection instance; the room listeners below
     * are set up on every call.
     */
    private synchronized void initializeListener() {
        //每个连接只注册一次，重复注册会让每条消息被处理多次
        if (mListenerConnection != XMPPConnectionManager.getInstance().getXMPPConnection()) {
            mListenerConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
            setupChatManagerListener();
            setupInvitationListener();
            setupRosterListener();
            setupPacketListener();
        }
        setupMultiChatMessageListener();
    }


}
