/*
 * Sends one-to-one and group XMPP messages over the connection held by XMPPConnectionManager,
 * creates and joins multi-user chat rooms, and sends room invitations. Each outgoing MessageBean
 * stays in a pending map under its message id until a success or failure result clears it. That
 * result carries only the id through a main-thread handler, which then marks the bean's status and
 * passes it to the send listener. Room creation and invitations run on AsyncTask workers and
 * report back through the same handler. Sending and joinChatRoom run on the caller's thread and
 * connect first if the connection is down.
 */
package com.lanletix.qianxun.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanletix.qianxun.chat.listener.OnCreateRoomListener;
import com.lanletix.qianxun.chat.listener.OnInvitationListener;
import com.lanletix.qianxun.chat.listener.OnSendMessageListener;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.MessageBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

public class MessageService {

    /**
     * These values of Message.what are what the handler switches on: the two send codes carry a
     * message id in obj, CREATE_ROOM_SUCCESS carries the MultiUserChat, and CREATE_ROOM_FAIL
     * carries nothing.
     */
    private static final int SEND_MESSAGE_SUCCESS = 1;

    private static final int SEND_MESSAGE_FAIL = 2;

    private static final int CREATE_ROOM_SUCCESS = 3;

    private static final int CREATE_ROOM_FAIL = 4;

    /**
     * Holds one Chat per recipient JID, created on the first send to that JID and reused for later
     * sends until release closes and clears it.
     */
    private HashMap<String, Chat> mChatCache = new HashMap<>();

    /**
     * Sent but unresolved messages, keyed by msgId. Entries are put on the sending thread and
     * removed on the main thread, and the synchronized wrapper covers both. Putting a bean whose
     * id is still pending replaces the earlier bean.
     */
    private Map<String, MessageBean> mStatusMessageBeans = Collections.synchronizedMap(new HashMap<String, MessageBean>());

    private OnSendMessageListener mSendMessageListener;

    private OnCreateRoomListener mCreateRoomListener;

    private OnInvitationListener mInvitationListener;

    /**
     * Bound to the main looper, so every listener call below runs on the UI thread, whatever
     * thread produced the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_MESSAGE_SUCCESS:
                    // With no send listener set, the result is skipped and the bean stays in the
                    // pending map.
                    if (mSendMessageListener != null) {
                        String msgId = (String)msg.obj;
                        if (mStatusMessageBeans.containsKey(msgId)) {
                            MessageBean messageBean =
                                    mStatusMessageBeans.remove(msgId);
                            messageBean.setMsgStatus(MessageBean.STATUS_SUCCESS);
                            mSendMessageListener.onSendMessageSuccess(messageBean);
                        }

                    }
                    break;
                case SEND_MESSAGE_FAIL:
                    if (mSendMessageListener != null) {
                        String msgId = (String) msg.obj;
                        // As for success, a failure for an id no longer pending is ignored.
                        if (mStatusMessageBeans.containsKey(msgId)) {
                            MessageBean messageBean =
                                    mStatusMessageBeans.remove(msgId);
                            messageBean.setMsgStatus(MessageBean.STATUS_FAIL);
                            mSendMessageListener.onSendMessageFail(messageBean,"消息发送失败");
                        }
                    }
                    break;
                case CREATE_ROOM_SUCCESS:
                    if (mCreateRoomListener != null) {
                        mCreateRoomListener.onCreateRoomSuccess((MultiUserChat)msg.obj);
                    }
                    break;
                case CREATE_ROOM_FAIL:
                    if (mCreateRoomListener != null) {
                        mCreateRoomListener.onCreateRoomFailure("服务器异常");
                    }
                    break;
            }
        }
    };

    /**
     * The receipt listener is bound to the connection that XMPPConnectionManager returns at this
     * moment.
     */
    public MessageService() {
        setUpReceiptReceivedListener();
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void setOnCreateRoomMessageListener(OnCreateRoomListener listener) {
        mCreateRoomListener = listener;
    }

    private void setUpReceiptReceivedListener() {
        DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(XMPPConnectionManager.getInstance()
                .getXMPPConnection());
        // Receipts are only logged. They never change a pending message's status, which comes
        // solely from the local send result.
        dm.addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
                Log.i("TAG", "onReceiptReceived @@@@@@@@###########\u3000from =" + fromJid
                        + " to =" + toJid
                        + " receiptId=" + receiptId + " receipt="
                        + receipt.toString());
            }
        });
    }

    public void sendMessage(MessageBean messageBean) {
        // The bean is registered before any connect or send, so a failure raised while connecting
        // still finds it pending.
        mStatusMessageBeans.put(messageBean.getMsgId(), messageBean);
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setBody(messageBean.getMsgText());
        // Using msgId as the stanza id lets the notify methods map a result back to this bean.
        msg.setStanzaId(messageBean.getMsgId());
        // A null or empty subject leaves the stanza without one.
        if (!TextUtils.isEmpty(messageBean.getMsgSubject())) {
            msg.setSubject(messageBean.getMsgSubject());
        }
        // The bean's msgFrom value is the target: the room JID for a group chat, otherwise the
        // peer JID.
        if (messageBean.isGroupChat()) {
            sendMultiChatMessage(msg, messageBean.getMsgFrom());
        } else {
            sendMessage(msg, messageBean.getMsgFrom());
        }
    }

    /**
     * Connects first if needed, and a connect error reports failure without sending. Success here
     * only means muc.sendMessage returned without NotConnectedException.
     */
    public void sendMultiChatMessage(final org.jivesoftware.smack.packet.Message msg, String jid) {
        final AbstractXMPPConnection xmppConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
        if (!xmppConnection.isConnected()) {
            boolean isError = false;
            try {
                xmppConnection.connect();
            } catch (SmackException e) {
                e.printStackTrace();
                isError = true;
            } catch (IOException e) {
                e.printStackTrace();
                isError = true;
            } catch (XMPPException e) {
                e.printStackTrace();
                isError = true;
            } finally {
                // The return inside finally runs only on error. Otherwise control falls through to
                // the send below.
                if (isError) {
                    notifySendFailure(msg);
                    return;
                }
            }
        }
        MultiUserChatManager mucm = MultiUserChatManager.getInstanceFor(xmppConnection);
        // The room is looked up by JID only, and no join is attempted here.
        MultiUserChat muc = mucm.getMultiUserChat(jid);
        try {
            muc.sendMessage(msg);
            notifySendSuccess(msg);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            notifySendFailure(msg);
        }
    }

    /**
     * Has the same connect-then-fail pattern as the group path, then hands off to performMessage
     * for the actual send.
     */
    private void sendMessage(final org.jivesoftware.smack.packet.Message msg, final String toUser) {
        AbstractXMPPConnection conn = XMPPConnectionManager.getInstance().getXMPPConnection();
        if (!conn.isConnected()) {
            boolean isError = false;
            try {
                conn.connect();
            } catch (SmackException e) {
                e.printStackTrace();
                isError = true;
            } catch (IOException e) {
                e.printStackTrace();
                isError = true;
            } catch (XMPPException e) {
                e.printStackTrace();
                isError = true;
            } finally {
                if (isError) {
                    notifySendFailure(msg);
                    return;
                }
            }
        }
        performMessage(msg, toUser);
    }

    /**
     * Reuses the Chat cached for toUser or creates and caches one, so each recipient keeps a
     * single Chat until release. A NotConnectedException from the send reports failure.
     */
    private void performMessage(final org.jivesoftware.smack.packet.Message msg, final String toUser) {
        try {
            Chat chat;
            if (mChatCache.get(toUser) != null) {
                chat = mChatCache.get(toUser);
            } else {
                ChatManager cm = ChatManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
                chat = cm.createChat(toUser);
                mChatCache.put(toUser, chat);
            }
            chat.sendMessage(msg);
            notifySendSuccess(msg);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            notifySendFailure(msg);
        }
    }

    /**
     * Both notify methods pass only the stanza id to the handler, and the main thread resolves it
     * against mStatusMessageBeans.
     */
    private void notifySendSuccess(org.jivesoftware.smack.packet.Message msg){
        Message message = mHandler.obtainMessage();
        message.what = SEND_MESSAGE_SUCCESS;
        message.obj = msg.getStanzaId();
        mHandler.sendMessage(message);
    }

    private void notifySendFailure(org.jivesoftware.smack.packet.Message msg){
        Message message = mHandler.obtainMessage();
        message.what = SEND_MESSAGE_FAIL;
        message.obj = msg.getStanzaId();
        mHandler.sendMessage(message);
    }

    /**
     * Invites each contact by name, in list order, on a worker thread. The first
     * NotConnectedException stops the loop and posts onFailure, so later contacts are not invited
     * and earlier invites stay sent. onSuccess is posted only when every invite call returns, and
     * an empty list goes straight to onSuccess. The runnables read the listener field when they
     * run, so a later call's listener receives results still pending.
     */
    public void invitationOtherUser(final List<ContactBean> users,final MultiUserChat muc,final String reason, OnInvitationListener listener) {
        mInvitationListener = listener;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (ContactBean user : users) {
                    try {
                        muc.invite(user.getName(), reason);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mInvitationListener.onFailure("服务连接");
                            }
                        });
                        return null;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mInvitationListener.onSuccess();
                    }
                });
                return null;
            }
        }.execute();
    }


    public void createChatRoom(final String roomName, final String nickName, final String password) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AbstractXMPPConnection xmppConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
                // Each connect error posts CREATE_ROOM_FAIL and ends the task before any room
                // lookup.
                if (!xmppConnection.isConnected()) {
                    try {
                        xmppConnection.connect();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                        return null;
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                        return null;
                    }
                }

                try {
                    //创建房间
                    MultiUserChat muc = MultiUserChatManager.getInstanceFor(xmppConnection)
                            .getMultiUserChat(roomName + "@conference." + xmppConnection.getServiceName());

                    // A room this connection has already joined is reported as a success at once,
                    // without reconfiguring it.
                    if (muc.isJoined()) {
                        Message message = mHandler.obtainMessage();
                        message.what = CREATE_ROOM_SUCCESS;
                        message.obj = muc;
                        mHandler.sendMessage(message);
                    } else {
                        // Returns true only when this call created the room. Only then is the room
                        // configured and CREATE_ROOM_SUCCESS sent; a room that already exists is
                        // reported as CREATE_ROOM_FAIL.
                        boolean isCreated = muc.createOrJoin(nickName);
                        //初始化房间
                        if (isCreated) {
                            // Builds the answer from the server's own configuration form. Every
                            // non-hidden field with a variable name first gets its default value,
                            // and the setAnswer calls below then override selected fields.
                            Form form = muc.getConfigurationForm();
                            Form submitForm = form.createAnswerForm();
                            List<FormField> fields = form.getFields();
                            for (int i = 0; fields != null && i < fields.size(); i++) {
                                if (FormField.Type.hidden != fields.get(i).getType()
                                        && fields.get(i).getVariable() != null) {
                                    submitForm.setDefaultAnswer(fields.get(i).getVariable());
                                }
                            }
                            List<String> owners = new ArrayList<String>();
                            // This connection's user JID becomes the only listed room owner.
                            owners.add(xmppConnection.getUser());
                            submitForm.setAnswer("muc#roomconfig_roomowners", owners);
                            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                            submitForm.setAnswer("muc#roomconfig_membersonly", false);
                            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
                            // Password protection is turned on only for a non-null, non-empty
                            // password.
                            if (password != null && password.length() != 0) {
                                submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                                submitForm.setAnswer("muc#roomconfig_roomsecret", password);
                            }
                            submitForm.setAnswer("muc#roomconfig_enablelogging", true);
                            submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
                            submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
                            submitForm.setAnswer("x-muc#roomconfig_registration", false);
                            // Success is posted only after the configuration form has been
                            // submitted.
                            muc.sendConfigurationForm(submitForm);
                            Message message = mHandler.obtainMessage();
                            message.what = CREATE_ROOM_SUCCESS;
                            message.obj = muc;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                        }
                    }
                } catch (XMPPException | SmackException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(CREATE_ROOM_FAIL);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Blocking join on the caller's thread. It returns the joined room, or null if the lookup or
     * join throws. A failed connect is only logged, and the join is still attempted.
     */
    public MultiUserChat joinChatRoom(String roomName, String nickName, String password) {
        AbstractXMPPConnection xmppConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
        MultiUserChat multiUserChat = null;
        if (!xmppConnection.isConnected()) {
            try {
                xmppConnection.connect();
            } catch (SmackException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
        try {
            multiUserChat = MultiUserChatManager.getInstanceFor(xmppConnection)
                    .getMultiUserChat(roomName + "@conference." + xmppConnection.getServiceName());
            DiscussionHistory discussionHistory = new DiscussionHistory();
            // A history limit of zero characters asks the server to send no past room messages on
            // join.
            discussionHistory.setMaxChars(0);
            // Blocks for up to the connection's reply timeout while waiting for the server to
            // answer the join.
            multiUserChat.join(nickName, password, discussionHistory, xmppConnection.getPacketReplyTimeout());
        } catch (XMPPException | SmackException e) {
            e.printStackTrace();
            multiUserChat = null;
        }
        return multiUserChat;
    }

    /**
     * Drops queued send results so the send listener is not called after release, and closes the
     * cached chats. Room creation results already posted are still delivered.
     */
    public void release(){
        mHandler.removeMessages(SEND_MESSAGE_FAIL);
        mHandler.removeMessages(SEND_MESSAGE_SUCCESS);
        // Closes every cached Chat before clearing the map, so later sends create fresh ones.
        if(mChatCache != null && mChatCache.size() > 0){
            Set<Map.Entry<String,Chat> > entries =mChatCache.entrySet();
            Iterator iterator = entries.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String,Chat> entry = (Map.Entry)iterator.next();
                Chat value = entry.getValue();
                value.close();
            }
            mChatCache.clear();
        }
    }
}
