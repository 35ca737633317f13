/*
 * Wraps one SQLite helper, opened with a caller-given prefix, behind roster, group and
 * conversation DAOs. Conversation queries and replaces run on AsyncTask workers, and deletes run
 * on the caller's thread. Query results are posted to the main thread, and writes only log their
 * outcome. Each started task is tracked so release can cancel outstanding work and remove pending
 * UI callbacks.
 */
package com.lanletix.qianxun.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.chat.dao.GroupDao;
import com.lanletix.qianxun.chat.dao.RosterDao;
import com.lanletix.qianxun.chat.db.RosterSQLiteOpenHelper;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class RosterActionOperation {

    private static final String TAG = "RosterActionOperation";

    private RosterSQLiteOpenHelper mDBHelper;

    private RosterDao mRosterDao;

    private GroupDao mGroupDao;

    private OnQueryContactListener mOnQueryContactListener;

    private OnQueryConversionListener mOnQueryConversionListener;

    private ConversionDao mConversionDao;

    /**
     * Written by track and release, pruned of finished tasks on each add and emptied on release.
     */
    private List<AsyncTask> mTasks = new ArrayList<>();

    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public RosterActionOperation(Context context, String dbPrefix) {
        mDBHelper = new RosterSQLiteOpenHelper(context, dbPrefix);
        initActionDao();
    }

    private void initActionDao() {
        mRosterDao = new RosterDao(mDBHelper);
        mGroupDao = new GroupDao(mDBHelper);
        mConversionDao = new ConversionDao(mDBHelper);
    }

    /**
     * Builds the conversation and returns it at once while the database replace runs in the
     * background, so the caller may use the bean before it is stored.
     */
    public ConversionBean replaceConversion(MessageBean messageBean){
        ConversionBean conversionBean = transformConversion(messageBean);
        replaceConversion(conversionBean);
        return conversionBean;
    }

    public void queryConversion(OnQueryConversionListener listener) {
        mOnQueryConversionListener = listener;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The query runs off the main thread, and only delivery of its result is posted.
                final List<ConversionBean> conversionBeans = mConversionDao.queryConversion();
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read from the field when this runs, so it is the one
                        // from the latest call. A result that lands after release is dropped.
                        if (!isCancelled()) {
                            mOnQueryConversionListener.onSuccess(conversionBeans);
                        }
                    }
                });
                return null;
            }
        }.execute();
        // Tasks are kept so release can cancel them; finished ones are dropped.
        track(task);
    }

    /**
     * Deletes on the calling thread by conversation id, which transformConversion sets to the
     * message sender.
     */
    public boolean deleteConversion(ConversionBean bean){
        return mConversionDao.delete(bean.getId());
    }

    private void replaceConversion(ConversionBean conversionBean) {
        AsyncTask<ConversionBean, Void, Void> task = new AsyncTask<ConversionBean, Void, Void>() {
            @Override
            protected Void doInBackground(ConversionBean... params) {
                ConversionBean conversionBean = params[0];
                // The write result is only logged, so callers never learn whether it succeeded.
                boolean b = mConversionDao.replaceConversion(conversionBean);
                Log.i(TAG, "replaceConversion result= " + b);
                return null;
            }
        }.execute(conversionBean);
        track(task);
    }

    private void track(AsyncTask task) {
        // Walks backwards so each removal does not shift entries not yet checked.
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            if (mTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
                mTasks.remove(i);
            }
        }
        mTasks.add(task);
    }

    /**
     * cancel(true) also interrupts a running worker, and removing every handler callback drops
     * query results already posted.
     */
    public void release() {
        for (AsyncTask task : mTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        mTasks.clear();
        mUiHandler.removeCallbacksAndMessages(null);
    }


    public interface OnQueryConversionListener {

        void onSuccess(List<ConversionBean> beans);

        void onFailure();
    }

    /**
     * Maps one message to a conversation. The text fills both latestMessage and msg, number is
     * fixed at 1, and id equals the sender, so two messages from the same sender produce the same
     * id.
     */
    public static ConversionBean transformConversion(MessageBean messageBean){
        ConversionBean conversionBean = new ConversionBean();
        conversionBean.setLatestMessage(messageBean.getMsgText());
        conversionBean.setMsg(messageBean.getMsgText());
        conversionBean.setFrom(messageBean.getMsgFrom());
        conversionBean.setTime(messageBean.getMsgTime());
        conversionBean.setChatType(messageBean.getMsgChatType());
        conversionBean.setRoomName((messageBean.getMsgRoomName()));
        conversionBean.setTo(messageBean.getMsgJID());
        conversionBean.setNumber(1);
        conversionBean.setId(messageBean.getMsgFrom());
        conversionBean.setType(messageBean.getType());
        return conversionBean;
    }

    public interface OnQueryContactListener {

        void onSuccess(List<ContactsGroupBean> beans);

        void onFailure();
    }

}
