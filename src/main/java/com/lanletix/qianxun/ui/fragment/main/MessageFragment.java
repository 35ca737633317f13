/*
 * Message tab that merges stored chat conversations and pending incoming friend requests into one
 * list, newest first. onRefresh loads both on a background AsyncTask and cancels any earlier load
 * still running. Local broadcasts for a new message or request move a single row to the top
 * without a reload, while an EventBus Event forces a full reload. Accepting or rejecting a request
 * updates the XMPP roster, sends presence and changes the record table off the main thread, then
 * drops the row. Receiver and EventBus registration in onCreate are undone in onDestroy.
 */
package com.lanletix.qianxun.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.MessageListAdapter;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.chat.IMReceiver;
import com.lanletix.qianxun.chat.RosterActionOperation;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.chat.db.table.SubscribeRecordTable;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.ui.activity.ChatActivity;
import com.lanletix.qianxun.ui.activity.ContactsActivity;
import com.lanletix.qianxun.ui.activity.CreateRoomActivity;
import com.lanletix.qianxun.ui.activity.MyCommentActivity;
import com.lanletix.qianxun.ui.activity.MyLikeActivity;
import com.lanletix.qianxun.ui.activity.MySystemNotifyActivity;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;

/**
 * 消息页：会话和好友请求按时间倒序排列，收到新消息、新请求时即时更新
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, MessageListAdapter.OnHandleSubscribeListener {

    /**
     * 会话被删除（好友关系变化）时由 XMPPPushService 发出，收到后重新读取列表
     */
    public static class Event {
    }

    /**
     * Marks request rows as distinct from conversation rows; rows of this type come from
     * querySubscribeRequests or the subscribe broadcast.
     */
    private static final int TYPE_SUBSCRIBE_REQUEST = MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST;

    private SwipeRefreshLayout mRefreshLayout;
    private MessageListAdapter mAdapter;
    private RosterActionOperation mOperation;
    /**
     * Kept so that a new refresh or onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, List<ConversionBean>> mLoadTask;

    /**
     * The filter admits only two actions, so any action other than ACTION_MSG_TO_LIST here is the
     * subscribe action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IMReceiver.ACTION_MSG_TO_LIST.equals(intent.getAction())) {
                MessageBean message = intent.getParcelableExtra(IMReceiver.EXTRA_MSG_MESSAGE_LIST);
                // 存入会话表，并移到列表最前
                if (message != null) putOnTop(mOperation.replaceConversion(message));
            } else {
                // 好友请求已由推送服务存入 _subscribe_record
                MessageBean request = intent.getParcelableExtra(IMReceiver.EXTRA_SUBSCRIBE_UI);
                // The row is built straight from the broadcast message; this fragment writes
                // nothing to the database for it.
                if (request != null) putOnTop(RosterActionOperation.transformConversion(request));
            }
        }
    };

    public static MessageFragment newInstance(String phone) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(getBundleWithPhone(phone));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getArguments().getString("phone");
        // Created per fragment and released in onDestroy; the receiver uses it to store incoming
        // messages as conversations.
        mOperation = new RosterActionOperation(context, phone);
        mAdapter = new MessageListAdapter(context, new ArrayList<ConversionBean>());
        mAdapter.setOnHandleSubscribeListener(this);

        IntentFilter filter = new IntentFilter(IMReceiver.ACTION_MSG_TO_LIST);
        filter.addAction(IMReceiver.ACTION_SUBSCRIBE_UI);
        // Registered in onCreate rather than with the view, so updates still reach mAdapter while
        // the view is destroyed and appear when it is recreated.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigation_bar_common);
        navigationBar.setNavCenterBtn("消息");
        navigationBar.setNavRightBtn("通信录");
        navigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsActivity.openActivity(getActivity(), phone);
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.lv_message);
        View header = inflater.inflate(R.layout.header_message_list, listView, false);
        View.OnClickListener headerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        header.findViewById(R.id.tv_message_system_notify).setOnClickListener(headerClick);
        header.findViewById(R.id.tv_message_comment).setOnClickListener(headerClick);
        header.findViewById(R.id.tv_message_like).setOnClickListener(headerClick);
        header.findViewById(R.id.tv_message_create_room).setOnClickListener(headerClick);
        // Passing false makes the header unselectable, so it does not start a chat. It still moves
        // list positions by one, which is why onItemClick reads items through
        // parent.getItemAtPosition.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_message);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryScheme1);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the spinner is set and the first load starts after the layout is attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_message_system_notify) {
            MySystemNotifyActivity.openActivity(getActivity(), phone);
        } else if (v.getId() == R.id.tv_message_comment) {
            MyCommentActivity.openActivity(getActivity(), phone);
        } else if (v.getId() == R.id.tv_message_like) {
            MyLikeActivity.openActivity(getActivity(), phone);
        } else if (v.getId() == R.id.tv_message_create_room) {
            CreateRoomActivity.openActivity(getActivity(), phone);
        }
    }

    @Subscribe
    public void onEvent(Event event) {
        // The event carries no data, so the only way to respond is a full reload.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // cancel(true) makes AsyncTask skip onPostExecute for the older task, so a slower, stale
        // load cannot overwrite newer data.
        if (mLoadTask != null) mLoadTask.cancel(true);
        // Resolver and DAO are built on the main thread before the task captures them.
        final ContentResolver resolver = context.getContentResolver();
        final ConversionDao conversionDao = new ConversionDao(context, phone);
        mLoadTask = new AsyncTask<Void, Void, List<ConversionBean>>() {
            @Override
            protected List<ConversionBean> doInBackground(Void... params) {
                List<ConversionBean> list = conversionDao.queryConversion();
                // queryConversion must return a mutable list, because request rows are appended to
                // it.
                list.addAll(querySubscribeRequests(resolver));
                Collections.sort(list, new Comparator<ConversionBean>() {
                    @Override
                    public int compare(ConversionBean a, ConversionBean b) {
                        // Descending order: b minus a, so a row at time 2000 comes before one at
                        // 1000. The sign is mapped to ±1 instead of being cast to int, which could
                        // truncate large differences. Rows whose time cannot be parsed count as 0
                        // and sink to the end.
                        long d = timeOf(b) - timeOf(a);
                        return d > 0 ? 1 : d < 0 ? -1 : 0;
                    }
                });
                return list;
            }

            @Override
            protected void onPostExecute(List<ConversionBean> list) {
                // mRefreshLayout is only set in onCreateView, and the EventBus path can start a
                // refresh before that, hence the null check.
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mAdapter.refreshData(list);
            }
        }.execute();
    }

    /**
     * 别人发给我、尚未处理的好友请求
     */
    private List<ConversionBean> querySubscribeRequests(ContentResolver resolver) {
        List<ConversionBean> list = new ArrayList<>();
        // Keeps only incoming requests addressed to this user's JID; requests stored under other
        // types do not match.
        Cursor cursor = resolver.query(Uri.parse(SubscribeRecordTable.CONTENT_URI), null,
                SubscribeRecordTable.TYPE + "=? AND " + SubscribeRecordTable.TO + "=?",
                new String[]{String.valueOf(TYPE_SUBSCRIBE_REQUEST), MessageUtility.getJIDFromName(phone)}, null);
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            ConversionBean bean = new ConversionBean();
            String from = cursor.getString(cursor.getColumnIndex(SubscribeRecordTable.FROM));
            // Both id and from hold the sender, so removeRows can match this row against a later
            // broadcast or a handled request from the same sender.
            bean.setId(from);
            bean.setFrom(from);
            bean.setTo(cursor.getString(cursor.getColumnIndex(SubscribeRecordTable.TO)));
            bean.setTime(cursor.getString(cursor.getColumnIndex(SubscribeRecordTable.TIME)));
            bean.setType(TYPE_SUBSCRIBE_REQUEST);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private static long timeOf(ConversionBean bean) {
        try {
            // Times are millisecond strings, which handleSubscribe also writes; null or
            // non-numeric text gives 0.
            return Long.parseLong(bean.getTime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 会话与好友请求的 id 都是对方 JID，所以按 id 和是否请求一起匹配
     */
    private void removeRows(ConversionBean bean) {
        // Example: a chat with user X and a pending request from X share the id X, so removing the
        // request leaves the chat row in place.
        boolean request = bean.getType() == TYPE_SUBSCRIBE_REQUEST;
        Iterator<ConversionBean> iterator = mAdapter.getData().iterator();
        while (iterator.hasNext()) {
            ConversionBean item = iterator.next();
            if ((item.getType() == TYPE_SUBSCRIBE_REQUEST) == request && TextUtils.equals(item.getId(), bean.getId())) {
                iterator.remove();
            }
        }
    }

    private void putOnTop(ConversionBean bean) {
        removeRows(bean);
        // Inserting at index 0 changes the adapter's list directly, so the explicit notify that
        // follows is required.
        mAdapter.getData().add(0, bean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The header was added with null data, so tapping it yields no ConversionBean and is
        // ignored here.
        if (!(item instanceof ConversionBean)) return;
        ConversionBean conversion = (ConversionBean) item;
        // Request rows are answered through the adapter's accept and reject buttons and never open
        // a chat.
        if (conversion.getType() == TYPE_SUBSCRIBE_REQUEST) return;
        ContactBean contactBean = new ContactBean();
        contactBean.setName(conversion.getFrom());
        // The contact name is the other party and belong is this user's JID.
        contactBean.setBelong(MessageUtility.getJIDFromName(phone));
        ChatActivity.openActivity(getActivity(), contactBean, conversion.isGroupChat() ? ChatActivity.CHAT_TYPE_GROUP : ChatActivity.CHAT_TYPE_SINGLE);
    }

    @Override
    public void onSubscribe(ConversionBean bean) {
        handleSubscribe(bean, true);
    }

    @Override
    public void onUnSubscribe(ConversionBean bean) {
        handleSubscribe(bean, false);
    }

    /**
     * 同意：把对方加入“好友”分组（同时订阅对方）并回复 subscribed，记录改为已向对方发出订阅（12），
     * 对方再发来的请求不再提示；拒绝：回复 unsubscribed 并删除记录，之后的新请求会再次显示。
     */
    private void handleSubscribe(final ConversionBean bean, final boolean accept) {
        showProgress();
        final ContentResolver resolver = context.getContentResolver();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Converts the stored from value to a JID before the roster and presence calls.
                String jid = MessageUtility.getJIDFromValue(bean.getFrom());
                AbstractXMPPConnection connection = XMPPConnectionManager.getInstance().getXMPPConnection();
                try {
                    if (accept) {
                        Roster roster = Roster.getInstanceFor(connection);
                        // Creates a roster entry only if none exists yet, so accepting again does
                        // not add a second one.
                        if (roster.getEntry(jid) == null) {
                            roster.createEntry(jid, MessageUtility.getUserNameFromJID(jid), new String[]{"好友"});
                        }
                    }
                    Presence presence = new Presence(accept ? Presence.Type.subscribed : Presence.Type.unsubscribed);
                    presence.setTo(jid);
                    connection.sendStanza(presence);
                } catch (SmackException | XMPPException e) {
                    e.printStackTrace();
                    return false;
                }
                Uri uri = Uri.parse(SubscribeRecordTable.CONTENT_URI);
                if (accept) {
                    ContentValues values = new ContentValues();
                    values.put(SubscribeRecordTable.ID, bean.getFrom());
                    values.put(SubscribeRecordTable.FROM, bean.getFrom());
                    values.put(SubscribeRecordTable.TO, bean.getTo());
                    values.put(SubscribeRecordTable.TYPE, MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST_TO);
                    // Written as a millisecond string, the same format that timeOf parses.
                    values.put(SubscribeRecordTable.TIME, String.valueOf(System.currentTimeMillis()));
                    values.put(SubscribeRecordTable.MSG_ID, UUID.randomUUID().toString());
                    resolver.insert(uri, values);
                } else {
                    // Deletes by sender id and recipient, the same pair the request row was
                    // created from.
                    resolver.delete(uri, SubscribeRecordTable.ID + "=? AND " + SubscribeRecordTable.TO + "=?",
                            new String[]{bean.getFrom(), bean.getTo()});
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                dismissProgress();
                if (success) {
                    // bean is a request row, so removeRows drops only the request and leaves any
                    // chat with the same id.
                    removeRows(bean);
                    mAdapter.notifyDataSetChanged();
                    showToast(accept ? "已添加为好友" : "已拒绝");
                } else {
                    showNetworkErrorToast();
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending load from delivering into the adapter after teardown.
        if (mLoadTask != null) mLoadTask.cancel(true);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        // Released last, after the receiver that uses it has been unregistered, so no late
        // broadcast reaches a released operation.
        mOperation.release();
    }
}
