/*
 * Wraps account work for the chat client behind listener callbacks. XMPP login, roster
 * subscription and query, vCard load and save, and group creation go through the shared connection
 * from XMPPConnectionManager; registration and SMS codes go to an HTTP backend. Work runs on an
 * AsyncTask or a new Thread, except that subscribe and queryRosters run directly on the caller's
 * thread when the connection is already up. Each worker posts a result code to mHandler, which
 * calls the listener stored for that operation, so that listener must be set before the operation
 * starts. Group creation skips the handler and reports from onPostExecute.
 */
package com.lanletix.qianxun.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanletix.qianxun.chat.listener.OnCreateGroupListener;
import com.lanletix.qianxun.chat.listener.OnLoadVCardListener;
import com.lanletix.qianxun.chat.listener.OnLoginListener;
import com.lanletix.qianxun.chat.listener.OnQueryRosterListener;
import com.lanletix.qianxun.chat.listener.OnRegisterListener;
import com.lanletix.qianxun.chat.listener.OnSaveVCardListener;
import com.lanletix.qianxun.chat.listener.OnSendSMSListener;
import com.lanletix.qianxun.chat.listener.OnSubscribeListener;
import com.lanletix.qianxun.model.AuthCodeBean;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.net.HttpRequest;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class UserService {
    /**
     * Result codes carried in Message.what: each operation has a success and a failure code, and
     * mHandler switches on them to choose the listener method.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAIL = 2;
    private static final int REGISTER_SUCCESS = 3;
    private static final int REGISTER_FAIL = 4;
    private static final int SUBSCRIPTION_SUCCESS = 5;
    private static final int SUBSCRIPTION_FAIL = 6;
    private static final int QUERY_ROSTER_SUCCESS = 7;
    private static final int QUERY_ROSTER_FAIL = 8;
    private static final int SEND_SMS_SUCCESS = 9;
    private static final int SEND_SMS_FAIL = 10;
    private static final int LOAD_VCARD_SUCCESS = 11;
    private static final int LOAD_VCARD_FAIL = 12;
    private static final int SAVE_VCARD_SUCCESS = 13;
    private static final int SAVE_VCARD_FAIL = 14;

    /**
     * Bound to the looper of the thread that constructs this service, so listener callbacks run on
     * that thread whichever worker posted the code. The login, register, roster and vCard cases
     * call their listener with no null check, so that listener must be set before the operation
     * runs; the subscribe and SMS cases tolerate a missing listener.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // Passes null, so the login listener gets only the success signal and no user
                    // data.
                    mLoginListener.onLoginSuccess(null);
                    break;
                case LOGIN_FAIL:
                    mLoginListener.onLoginFail();
                    break;
                case REGISTER_SUCCESS:
                    mRegisterListener.onRegisterSuccess();
                    break;
                case REGISTER_FAIL:
                    mRegisterListener.onRegisterFail();
                    break;
                case SUBSCRIPTION_SUCCESS:
                    if (mSubscribeListener != null) {
                        mSubscribeListener.onSubscribeSuccess();
                    }
                    break;
                case SUBSCRIPTION_FAIL:
                    if (mSubscribeListener != null) {
                        mSubscribeListener.onSubscribe("\u8ba2\u9605\u5931\u8d25");
                    }
                    break;
                case QUERY_ROSTER_SUCCESS:
                    // msg.obj holds the group list built by performQueryRoster; the cast is
                    // unchecked.
                    mQueryRosterListener.onQuerySuccess((List<ContactsGroupBean>) msg.obj);
                    break;
                case QUERY_ROSTER_FAIL:
                    // Failure carries an empty description because the posting sites send only the
                    // code.
                    mQueryRosterListener.onQueryFail("");
                    break;
                case SEND_SMS_SUCCESS:
                    if (mSendSMSListener != null) {
                        int authcode = msg.arg1;
                        mSendSMSListener.onSendSuccess(authcode);
                    }
                    break;
                case SEND_SMS_FAIL:
                    if (mSendSMSListener != null) {
                        // SEND_SMS_FAIL is posted as an empty message, so desc is null on that
                        // path.
                        String desc = (String) msg.obj;
                        mSendSMSListener.onSendFail(desc);
                    }
                    break;
                case LOAD_VCARD_SUCCESS:
                    // obj is the VCard loaded either by performLoadVCard or by the jid overload of
                    // loadVCard.
                    mLoadVCardListener.onLoadVCardSuccess((VCard) msg.obj);
                    break;
                case LOAD_VCARD_FAIL:
                    mLoadVCardListener.onLoadVCardFail();
                    break;
                case SAVE_VCARD_SUCCESS:
                    mSaveVCardListener.onSaveVCardSuccess();
                    break;
                case SAVE_VCARD_FAIL:
                    mSaveVCardListener.onSaveVCardFail();
                    break;
            }

        }
    };

    /**
     * One listener slot per operation. Setting a listener through a constructor or an overload
     * replaces the previous one, so a second request of the same kind sends the results of both
     * requests to the newer listener.
     */
    private OnLoginListener mLoginListener;
    private OnRegisterListener mRegisterListener;
    private OnSubscribeListener mSubscribeListener;
    private OnQueryRosterListener mQueryRosterListener;
    private OnSendSMSListener mSendSMSListener;
    private OnLoadVCardListener mLoadVCardListener;
    private OnSaveVCardListener mSaveVCardListener;
    /**
     * Read only in createGroup's onPostExecute, never through mHandler.
     */
    private OnCreateGroupListener mCreateGroupListener;

    /**
     * Leaves every listener null. Set one through an overload or setOnSubscribeListener before
     * starting an operation whose handler case has no null check.
     */
    public UserService() {

    }

    /**
     * Each single-listener constructor fills only its own slot, so an instance built this way can
     * report only that one kind of operation unless other listeners are passed later.
     */
    public UserService(OnLoadVCardListener listener) {
        mLoadVCardListener = listener;
    }

    public UserService(OnLoginListener listener) {
        mLoginListener = listener;
    }


    public UserService(OnQueryRosterListener listener) {
        mQueryRosterListener = listener;
    }

    public UserService(OnRegisterListener listener) {
        mRegisterListener = listener;
    }

    public UserService(OnSaveVCardListener listener) {
        mSaveVCardListener = listener;
    }

    public UserService(OnSubscribeListener listener) {
        mSubscribeListener = listener;
    }

    /**
     * Connects on an AsyncTask when needed, then logs in on the same background thread; a connect
     * failure posts LOGIN_FAIL and skips the login.
     */
    public void login(final String username, final String password) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Connects only when the connection is down; an already open connection is reused
                // as is.
                if (!XMPPConnectionManager.getInstance().getXMPPConnection().isConnected()) {
                    try {
                        XMPPConnectionManager.getInstance().getXMPPConnection().connect();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOGIN_FAIL);
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOGIN_FAIL);
                        return null;
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOGIN_FAIL);
                        return null;
                    }
                }

                // Reached after a successful connect or on an existing connection.
                performLogin(username, password);
                return null;
            }

        }.execute();

    }

    private void enforceDisconnection() {
    }

    /**
     * Treats an already authenticated connection as success without sending credentials, so a
     * later call with other credentials reports success for the existing session. Posts
     * LOGIN_SUCCESS or LOGIN_FAIL.
     */
    private void performLogin(String username, String password) {
        try {
            if (XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()) {
                Log.i("TAG", "login isAuthenticated");

                Message message = mHandler.obtainMessage();
                message.what = LOGIN_SUCCESS;
                mHandler.sendMessage(message);
            } else {
                // Success is posted only after login returns without throwing.
                XMPPConnectionManager.getInstance().getXMPPConnection().login(username, password);

                Message message = mHandler.obtainMessage();
                message.what = LOGIN_SUCCESS;
                mHandler.sendMessage(message);

                Log.i("TAG", "login success");
            }
        } catch (XMPPException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(LOGIN_FAIL);
            Log.i("TAG", "login fail");

        } catch (SmackException e) {
            e.printStackTrace();
            // AlreadyLoggedInException means the session is already authenticated, so it is
            // reported as success; any other SmackException is a failure.
            if (e instanceof SmackException.AlreadyLoggedInException) {
                Log.i("TAG", "login AlreadyLoggedInException");

                Message message = mHandler.obtainMessage();
                message.what = LOGIN_SUCCESS;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(LOGIN_FAIL);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(LOGIN_FAIL);
        }
    }

    /**
     * Builds a UserBean from five vCard fields, using the FIELD_ keys at the end of the class:
     * nick from NICKNAME, area from PRODID, gender from MAILER, birthday from BDAY and description
     * from DESC. Package-private, and no listener is involved.
     */
    UserBean createUser(VCard card) {
        UserBean user = new UserBean();
        user.setNick(card.getField(FIELD_NICK_NAME));
        user.setArea(card.getField(FIELD_PRODID));
        user.setGender(card.getField(FIELD_MAILER));
        user.setBirthday(card.getField(FIELD_BIRTHDAY));
        user.setDesc(card.getField(FIELD_DESC));

        return user;
    }

    /**
     * Runs the HTTP registration on a plain thread. The outcome reaches mRegisterListener, which
     * must already be set.
     */
    public void register(final String username, final String password, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                performRegister(username, password, code);

            }
        }).start();
    }

    /**
     * Stores the listener first so the handler can reach it. A new thread then posts the phone
     * number as the mobile form field to sms/sendSMS.do under Config.HOST.
     */
    public void sendAuthCode(final String phone, OnSendSMSListener listener) {
        mSendSMSListener = listener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("mobile", phone);

                HttpRequest request = new HttpRequest();
                String json = request.performPost(Config.HOST + "sms/sendSMS.do", map);
                // The request layer reports a transport error as the literal string http_error
                // rather than throwing, so the body is compared against it before parsing.
                if (json.equals("http_error")) {
                    //  请求出错
                    mHandler.sendEmptyMessage(SEND_SMS_FAIL);
                } else {
                    // Reached only when the response is not the error marker; the parsed bean's
                    // data goes into obj.
                    AuthCodeBean bean = JsonParse.parseAuthCodeBean(json);

                    Message message = new Message();
                    message.what = SEND_SMS_SUCCESS;
                    message.obj = bean.getData();
                    mHandler.sendMessage(message);
                }

            }
        }).start();

    }

    /**
     * Posts username, password and authcode as form fields to Config.REGISTER. A transport error
     * and a response that JsonParse.parseRegister rejects both post REGISTER_FAIL, so the listener
     * cannot tell them apart.
     */
    private void performRegister(final String username, final String password, final String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("authcode", code);

        HttpRequest request = new HttpRequest();
        String json = request.performPost(Config.REGISTER, map);
        if (json.equals("http_error")) {
            //  请求出错
            mHandler.sendEmptyMessage(REGISTER_FAIL);
        } else {
            //  解析json字符串
            if (JsonParse.parseRegister(json)) {
                //  注册成功
                mHandler.sendEmptyMessage(REGISTER_SUCCESS);
            } else {
                //  注册失败
                mHandler.sendEmptyMessage(REGISTER_FAIL);
            }
        }
    }

    /**
     * Adds username as a roster contact in a default group. If the shared connection is not
     * connected, it connects on a new thread and subscribes there; otherwise the roster call runs
     * synchronously on the caller's thread. Connect failures post SUBSCRIPTION_FAIL.
     */
    public void subscribe(final String username) {
        final AbstractXMPPConnection conn = XMPPConnectionManager.getInstance().getXMPPConnection();

        if (conn == null | !conn.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.connect();
                        performSubscribe(username);
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    }
                }
            }).start();

        } else {
            performSubscribe(username);
        }

    }

    /**
     * Swaps the subscribe listener without building a new instance, for example after the
     * no-argument constructor.
     */
    public void setOnSubscribeListener(OnSubscribeListener listener) {
        mSubscribeListener = listener;
    }

    /**
     * Same connect-then-subscribe flow as the one-argument subscribe, but files the contact under
     * the caller's groupName.
     */
    public void subscribe(final String username, final String groupName) {
        final AbstractXMPPConnection conn = XMPPConnectionManager.getInstance().getXMPPConnection();

        if (conn == null | !conn.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.connect();
                        performSubscribe(username, groupName);
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
                    }
                }
            }).start();

        } else {
            performSubscribe(username, groupName);
        }
    }

    /**
     * Creates a roster entry whose JID is username joined to a fixed domain suffix, with username
     * as the display name and groupName as its only group. Each of the four caught exceptions
     * posts SUBSCRIPTION_FAIL; success is posted once createEntry returns.
     */
    private void performSubscribe(String username, String groupName) {
        Roster roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());

        try {
            roster.createEntry(username + "@203.0.113.10", username, new String[]{groupName});
            mHandler.sendEmptyMessage(SUBSCRIPTION_SUCCESS);
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        }
    }

    /**
     * Creates the default group through the roster and uses that group's name as the new entry's
     * only group.
     */
    private void performSubscribe(String username) {
        Roster roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());

        try {
            RosterGroup group = roster.createGroup("\u597d\u53cb");
            roster.createEntry(username + "@203.0.113.10", username, new String[]{group.getName()});
            mHandler.sendEmptyMessage(SUBSCRIPTION_SUCCESS);
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(SUBSCRIPTION_FAIL);
        }
    }

    /**
     * Builds the contact grouping from the shared connection's roster. When the connection is down
     * it connects on a new thread first; otherwise it formats on the caller's thread. Only connect
     * failures post QUERY_ROSTER_FAIL.
     */
    public void queryRosters() {
        final AbstractXMPPConnection conn = XMPPConnectionManager.getInstance().getXMPPConnection();

        if (conn == null | !conn.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.connect();
                        performQueryRoster();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(QUERY_ROSTER_FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(QUERY_ROSTER_FAIL);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(QUERY_ROSTER_FAIL);
                    }
                }
            }).start();
        } else {
            performQueryRoster();
        }
    }

    /**
     * IMDataFormat turns the roster into a ContactsGroupBean list, which travels in msg.obj to
     * onQuerySuccess; no failure is posted from here.
     */
    private void performQueryRoster() {
        Roster roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());

        IMDataFormat format = new IMDataFormat();
        List<ContactsGroupBean> groupBeans = format.formatContactsGroup(roster);

        Message msg = new Message();
        msg.obj = groupBeans;
        msg.what = QUERY_ROSTER_SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * Loads the logged-in user's own vCard and reports to the given listener.
     */
    public void loadVCard(OnLoadVCardListener listener) {
        this.mLoadVCardListener = listener;
        loadVCard();
    }

    /**
     * Loads another user's vCard by jid on an AsyncTask, connecting first if needed. A connect
     * failure posts LOAD_VCARD_FAIL and returns without loading.
     */
    public void loadVCard(final String jid, OnLoadVCardListener listener) {
        this.mLoadVCardListener = listener;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!XMPPConnectionManager.getInstance().getXMPPConnection().isConnected()) {
                    try {
                        XMPPConnectionManager.getInstance().getXMPPConnection().connect();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                        return null;
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                        return null;
                    }
                }
                // Reached only once the connection is up, either already open or opened by the
                // connect above.
                VCardManager manager = VCardManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
                VCard vCard = null;
                try {
                    vCard = manager.loadVCard(jid);
                    Message message = new Message();
                    message.obj = vCard;
                    message.what = LOAD_VCARD_SUCCESS;
                    mHandler.sendMessage(message);
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                }
                return null;
            }

        }.execute();

    }

    /**
     * With a live connection it starts performLoadVCard at once. Otherwise it connects on a new
     * thread, which then starts the AsyncTask inside performLoadVCard. A connect failure posts
     * LOAD_VCARD_FAIL.
     */
    public void loadVCard() {
        final AbstractXMPPConnection conn = XMPPConnectionManager.getInstance().getXMPPConnection();

        if (conn != null && conn.isConnected()) {
            performLoadVCard();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.connect();
                        performLoadVCard();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    }
                }
            }).start();
        }

    }

    /**
     * Loads the current user's own card, with no jid, on an AsyncTask.
     */
    private void performLoadVCard() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // When getUser is null no message is posted, so the load listener is never called
                // for that request.
                if (XMPPConnectionManager.getInstance().getXMPPConnection().getUser() != null) {
                    VCardManager manager = VCardManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
                    VCard vCard = null;
                    try {
                        vCard = manager.loadVCard();
                        Message message = new Message();
                        message.obj = vCard;
                        message.what = LOAD_VCARD_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(LOAD_VCARD_FAIL);
                    }
                }
                return null;
            }

        }.execute();

    }

    /**
     * Stores the listener, then starts the same save as the one-argument form.
     */
    public void saveVCard(VCard vCard, OnSaveVCardListener listener) {
        this.mSaveVCardListener = listener;

        saveVCard(vCard);
    }

    /**
     * Sets no listener, so the handler's save cases use whatever mSaveVCardListener is already
     * stored.
     */
    public void saveVCard(VCard vCard) {
        performSaveVCard(vCard);
    }


    /**
     * Saves the card on an AsyncTask, connecting first when needed. A connect failure or any of
     * the three caught save errors posts SAVE_VCARD_FAIL; SAVE_VCARD_SUCCESS follows a save that
     * returns without throwing.
     */
    private void performSaveVCard(final VCard vCard) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!XMPPConnectionManager.getInstance().getXMPPConnection().isConnected()) {
                    try {
                        XMPPConnectionManager.getInstance().getXMPPConnection().connect();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                        return null;
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                        return null;
                    }
                }
                VCardManager manager = VCardManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
                try {
                    manager.saveVCard(vCard);
                    mHandler.sendEmptyMessage(SAVE_VCARD_SUCCESS);
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(SAVE_VCARD_FAIL);
                }
                return null;
            }

        }.execute();

    }

    /**
     * Creates a roster group on an AsyncTask and reports through onPostExecute, which AsyncTask
     * runs on the main thread, not through mHandler. The result is false, and the listener gets
     * onCreateFailure, for an empty or null name, a failed connect, an anonymous connection or a
     * null group.
     */
    public void createGroup(String groupName, OnCreateGroupListener listener) {
        this.mCreateGroupListener = listener;

        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                // The name arrives through execute(groupName) as the single varargs element.
                String groupName = params[0];

                if (TextUtils.isEmpty(groupName)) {
                    return false;
                }

                AbstractXMPPConnection xmppConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
                if (!xmppConnection.isConnected()) {
                    try {
                        xmppConnection.connect();
                    } catch (SmackException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                // Anonymous sessions are refused before any roster call.
                if (xmppConnection.isAnonymous()) {
                    return false;
                }


                Roster roster = Roster.getInstanceFor(xmppConnection);


                // Success means only that a non-null group object came back.
                RosterGroup group = roster.createGroup(groupName);

                return group != null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // aBoolean is never null, because doInBackground returns only boolean literals or
                // a comparison.
                if (aBoolean) {
                    mCreateGroupListener.onCreateSuccess();
                } else {
                    mCreateGroupListener.onCreateFailure("\u521b\u5efa\u5931\u8d25");
                }
            }
        }.execute(groupName);
    }

    /**
     * Drops pending result messages so no listener fires after the owner goes away. The last call,
     * with a null token, removes every pending message and callback on mHandler, which covers all
     * result codes, including the save codes not listed above. Tasks still running can post new
     * results after this.
     */
    public void release() {
        mHandler.removeMessages(LOGIN_SUCCESS);
        mHandler.removeMessages(LOGIN_FAIL);
        mHandler.removeMessages(REGISTER_SUCCESS);
        mHandler.removeMessages(REGISTER_FAIL);
        mHandler.removeMessages(SUBSCRIPTION_SUCCESS);
        mHandler.removeMessages(SUBSCRIPTION_FAIL);
        mHandler.removeMessages(QUERY_ROSTER_SUCCESS);
        mHandler.removeMessages(QUERY_ROSTER_FAIL);
        mHandler.removeCallbacksAndMessages(LOAD_VCARD_FAIL);
        mHandler.removeMessages(LOAD_VCARD_SUCCESS);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * vCard element names used as getField keys in createUser; a card field set under the same key
     * shows up in the built UserBean.
     */
    public static final String FIELD_NICK_NAME = "NICKNAME";
    public static final String FIELD_PRODID = "PRODID";
    public static final String FIELD_MAILER = "MAILER";
    public static final String FIELD_BIRTHDAY = "BDAY";
    public static final String FIELD_DESC = "DESC";
}
