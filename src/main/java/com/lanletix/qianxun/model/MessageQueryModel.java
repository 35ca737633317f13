/*
 * Loads stored chat history between one jid and one sender from the message content URI, one page
 * of up to 15 rows per query() call. Each call runs an AsyncTask that reads on a background thread
 * and reports to the listener on the UI thread. The page counter advances only after a non-empty
 * result, so repeated calls step back through older messages. A call made before the previous one
 * finishes reads the same page again.
 */
package com.lanletix.qianxun.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lanletix.qianxun.chat.db.table.MessageTable;
import com.lanletix.qianxun.model.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageQueryModel extends Model {

    private String jid;
    private String with;
    private AsyncTask<Integer, Void, List<MessageBean>> mTask;
    private ContentResolver mContentResolver;

    public static final int PAGE_OFFSET = 15;// 每次读取15条数据
    /**
     * Number of pages delivered so far, used as the page index for the next task.
     */
    private int page;//读取第几页 = 每页*page

    /**
     * CODE_EMPTY means no rows came back. CODE_FAIL means the query threw before a list existed.
     */
    public static final int CODE_EMPTY = 100;
    public static final int CODE_FAIL = 200;


    private OnMessageQueryListener mListener;

    public interface OnMessageQueryListener {

        void onSuccess(List<MessageBean> list);

        void onFail(int code, String message);
    }

    /**
     * from is stored as with and matched against the _from column.
     */
    public MessageQueryModel(Context context, String jid, String from) {
        mContentResolver = context.getContentResolver();
        this.jid = jid;
        this.with = from;
    }

    public void setOnMessageQueryListener(OnMessageQueryListener listener) {
        mListener = listener;
    }

    public void query() {
        mTask = new AsyncTask<Integer, Void, List<MessageBean>>() {
            @Override
            protected List<MessageBean> doInBackground(Integer[] params) {
                int pos = params[0];
                String where = MessageTable.JID + "=?"
                        + " AND " + MessageTable.FROM + "=?";
                String[] args = new String[]{jid, with};

                //eg: order by _id desc limit 10,10
                StringBuilder orderBy = new StringBuilder()
                        .append(MessageTable.ID).append(" ").append("desc")
                        .append(" limit ")
                        .append((PAGE_OFFSET * pos))
                        .append(",")
                        .append(PAGE_OFFSET);

                Log.i("TAG", "orderBy =" + orderBy.toString());

                Cursor cursor = null;
                // 读取中途出错时返回已读取的部分
                List<MessageBean> list = null;
                try {
                    // If this throws, list stays null and CODE_FAIL follows. If it returns a null
                    // cursor, moveToNext throws after the list exists, so the empty list is
                    // reported as CODE_EMPTY.
                    cursor = mContentResolver.query(Uri.parse(MessageTable.CONTENT_URI), null,
                            where, args, orderBy.toString());

                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        MessageBean bean = new MessageBean();
                        bean.setMsgJID(cursor.getString(cursor.getColumnIndex(MessageTable.JID)));
                        bean.setMsgText(cursor.getString(cursor.getColumnIndex(MessageTable.CONTENT)));
                        // msgId comes from the auto-increment _id column.
                        bean.setMsgId(cursor.getString(cursor.getColumnIndex(MessageTable.ID)));
                        bean.setType(cursor.getInt(cursor.getColumnIndex(MessageTable.TYPE)));
                        bean.setMsgStatus(cursor.getInt(cursor.getColumnIndex(MessageTable.STATUS)));
                        bean.setMsgFrom(cursor.getString(cursor.getColumnIndex(MessageTable.FROM)));
                        bean.setMsgTime(cursor.getString(cursor.getColumnIndex(MessageTable.TIME)));
                        bean.setMsgChatType(cursor.getString(cursor.getColumnIndex(MessageTable.CHAT_TYPE)));
                        bean.setMsgGroupMemberFrom(cursor.getString(cursor.getColumnIndex(MessageTable.GROUP_MEMBER_FROM)));
                        // Rows arrive newest first, so inserting each at the front leaves the page
                        // oldest to newest.
                        list.add(0, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<MessageBean> messages) {
                super.onPostExecute(messages);
                // mListener must be set by now, because it is called here with no null check.
                if (messages == null) {
                    mListener.onFail(CODE_FAIL, "");
                } else if (messages.size() == 0) {
                    mListener.onFail(CODE_EMPTY, "");
                } else {
                    page++;
                    mListener.onSuccess(messages);
                }
            }
        };
        mTask.execute(page);
    }
}
