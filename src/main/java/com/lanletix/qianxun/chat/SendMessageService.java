/*
 * Queues outgoing chat messages in a started service: each start intent carrying a message bean
 * stores it through the message content provider and then sends it on a second background task,
 * uploading any attached files first. Send results come back through the OnSendMessageListener
 * callbacks, which rewrite the stored row and broadcast the message locally. A stop intent ends
 * the service at once if no tracked task is pending or running, and otherwise polls on a timer.
 * Every task is recorded in mTasks, which performStopSelf cancels before releasing MessageService.
 */
package com.lanletix.qianxun.chat;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.lanletix.qianxun.chat.listener.OnSendMessageListener;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.net.OkHttpUpload;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MessageUtility;
import com.socks.okhttp.plus.listener.UploadListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import okhttp3.Response;

public class SendMessageService extends Service implements OnSendMessageListener {

    /**
     * Intent extra keys; because the bean key is checked first, an intent carrying both keys sends
     * the message and clears any stop request.
     */
    public static final String EXTRA_MESSAGE_BEAN = "extra.message.bean";
    public static final String EXTRA_MESSAGE_STOP = "extra.message.stop";
    private MessageService mMessageService;
    /**
     * Created on the thread that constructs the service and used to move upload failure handling
     * off the upload library's threads.
     */
    private Handler mUIHandler = new Handler();
    private ContentResolver mMessageResolver;
    private Timer mStopServiceTimer;
    /**
     * Copy-on-write so the timer thread can iterate while callbacks add tasks; tasks are never
     * removed, so finished ones stay listed and are skipped by status.
     */
    private List<AsyncTask> mTasks = new CopyOnWriteArrayList<AsyncTask>();
    /**
     * Set by a stop intent and cleared by a send intent, so a stop timer already scheduled finds
     * it false and ends without rescheduling.
     */
    private boolean isNeedStop;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; all work arrives through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAG", "SendMessageService@@@@@@@@@ onCreate");
        initialize();
    }

    private void initialize() {
        mMessageService = new MessageService();
        // Registering here routes MessageService results into the onSendMessageSuccess and
        // onSendMessageFail overloads below.
        mMessageService.setOnSendMessageListener(this);
        mMessageResolver = getContentResolver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "SendMessageService@@@@@@@@@ onStartCommand");
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_MESSAGE_BEAN)) {
            MessageBean bean = intent.getParcelableExtra(EXTRA_MESSAGE_BEAN);
            if (bean != null) {
                prepareSend(bean);
            }
            isNeedStop = false;
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_MESSAGE_STOP)) {
            isNeedStop = true;
            if (!havePerformTask()) {
                performStopSelf();
            } else {
                startTimersForStop();
            }
        }
        // If the system restarts the service with a null intent, neither branch runs and nothing
        // is sent or stopped.
        return super.onStartCommand(intent, flags, startId);
    }

    // Re-checks every 5 seconds until no task is pending or running, then stops the service
    private void startTimersForStop() {
        // Cancelling the previous timer keeps a single stop check scheduled even when stop intents
        // arrive repeatedly.
        if (mStopServiceTimer != null) {
            mStopServiceTimer.cancel();
        }
        mStopServiceTimer = new Timer();
        mStopServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isNeedStop) {
                    if (havePerformTask()) {
                        startTimersForStop();
                    } else {
                        performStopSelf();
                    }
                }
            }
        }, 5 * 1000);
    }

    /**
     * Tasks are cancelled before MessageService is released, and queued handler posts such as
     * failure callbacks are dropped so none run after stopSelf.
     */
    private void performStopSelf() {
        cancelAllTask();
        if (mMessageService != null) {
            mMessageService.release();
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        stopSelf();
    }

    private void cancelAllTask() {
        for (AsyncTask task : mTasks) {
            // Passing true interrupts a running SendMessageTask, which ends its wait on the upload
            // latch and lets the task return.
            task.cancel(true);
        }
    }

    private boolean havePerformTask() {
        boolean have = false;
        for (AsyncTask task : mTasks) {
            AsyncTask.Status status = task.getStatus();
            // Stops at the first pending or running task; for example [FINISHED, RUNNING] gives
            // true, while a list of only finished tasks gives false.
            have = status.equals(AsyncTask.Status.PENDING) || status.equals(AsyncTask.Status.RUNNING);
            if (have) {
                break;
            }
        }
        Log.i("TAG", "havePerformTask " + have);
        return have;
    }

    private void prepareSend(MessageBean sendMessage) {
        // With execute's default serial executor the insert completes before the send task starts,
        // so the row exists before any update targets it.
        AsyncTask insertTask = new CacheAsyncTask().execute(sendMessage);
        mTasks.add(insertTask);
        AsyncTask sendTask = new SendMessageTask().execute(sendMessage);
        mTasks.add(sendTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a scheduled stop check from running after the service is
        // destroyed.
        if (mStopServiceTimer != null) {
            mStopServiceTimer.cancel();
        }
        Log.i("TAG", "SendMessageService onDestroy");
    }


    @Override
    public void onSendMessageSuccess(String msgId) {

    }

    @Override
    public void onSendMessageFail(String msgId, String error) {

    }

    @Override
    public void onSendMessageFail(MessageBean msg, String error) {
        // A null bean is ignored; otherwise the row is rewritten with the bean's failed status and
        // the bean is broadcast under "extra.update.message".
        if (msg != null) {
            AsyncTask updateTask = new UpdateAsyncTask().execute(msg);
            mTasks.add(updateTask);
            Intent intent = new Intent();
            intent.setAction("action.message.recept");
            intent.putExtra("extra.update.message", msg);
            LocalBroadcastManager.getInstance(SendMessageService.this).sendBroadcast(intent);
        }
    }


    @Override
    public void onSendMessageSuccess(final MessageBean msg) {
        Log.i("TAG", "onSendMessageSuccess " + (msg != null));
        if (msg != null) {
            // Plain TYPE_MESSAGE_OUT rows were inserted already marked successful, so only other
            // types have their stored row rewritten from the bean's fields.
            if (msg.getType() != MessageBean.TYPE_MESSAGE_OUT) {
                AsyncTask updateTask = new UpdateAsyncTask().execute(msg);
                mTasks.add(updateTask);
            }
            Intent intent = new Intent();
            intent.setAction("action.message.recept");
            intent.putExtra("extra.update.message", msg);
            LocalBroadcastManager.getInstance(SendMessageService.this).sendBroadcast(intent);
        }
    }

    private class SendMessageTask extends AsyncTask<MessageBean, Void, Void> {

        @Override
        protected Void doInBackground(final MessageBean... params) {
            // Only the first bean is used; extra parameters are ignored.
            final MessageBean sendMessage = params[0];
            if (sendMessage != null) {
                int type = sendMessage.getType();
                // Types 5, 6 and 7 carry local file paths that are uploaded before sending
                if (type == MessageBean.TYPE_MESSAGE_OUT_AUDIO || type == MessageBean.TYPE_MESSAGE_OUT_IMAGE || type == MessageBean.TYPE_MESSAGE_OUT_VIDEO) {
                    Log.i("TAG", "upload file =" + sendMessage.getMsgText());
                    Pair<String, File>[] pair = null;
                    if (sendMessage.getType() == MessageBean.TYPE_MESSAGE_OUT_VIDEO) {
                        // Video text holds two comma-separated local paths, and both files go out
                        // under the same "file" field.
                        String[] texts = sendMessage.getMsgText().split(",");
                        pair = new Pair[]{new Pair<>("file", new File(texts[0])), new Pair<>("file", new File(texts[1]))};
                    } else if (sendMessage.getType() == MessageBean.TYPE_MESSAGE_OUT_AUDIO) {
                        String[] texts = sendMessage.getMsgText().split(",");
                        // Only the part before the comma is uploaded; the part after it is
                        // restored after upload, so text "p,x" becomes "u,x" with u the first
                        // returned URL.
                        pair = new Pair[]{new Pair<>("file", new File(texts[0]))};
                    } else {
                        pair = new Pair[]{new Pair<>("file", new File(sendMessage.getMsgText()))};
                    }
                    // The task stays running until the upload has answered, so a stop request
                    // waits for the message to be sent.
                    final CountDownLatch uploaded = new CountDownLatch(1);
                    // The callbacks run on the upload library's threads while doInBackground
                    // blocks below, so the send happens from the callback.
                    OkHttpUpload.multiUpload().url(Config.UPLOAD_URL).file(pair).start(new AsyncUploadListener() {
                        @Override
                        public void onSuccess(Response response) {
                            Log.i("TAG", "upload&OnSuccess thread= " + Thread.currentThread().getName());
                            try {
                                String result = response.body().string();
                                Log.i("TAG", "upload @@@@@@@########## onSuccess" + result);
                                List<String> urls = JsonParse.getUploadResults(result);
                                // Two or more URLs mean a two-file upload, joined as "u0,u1";
                                // otherwise the first URL replaces the path or, for audio, its
                                // first part.
                                if (urls.size() > 1) {
                                    sendMessage.setMsgText(urls.get(0) + "," + urls.get(1));
                                    mMessageService.sendMessage(sendMessage);
                                } else if (sendMessage.getType() == MessageBean.TYPE_MESSAGE_OUT_AUDIO) {
                                    String[] texts = sendMessage.getMsgText().split(",");
                                    sendMessage.setMsgText(urls.get(0) + "," + texts[1]);
                                    mMessageService.sendMessage(sendMessage);
                                } else {
                                    sendMessage.setMsgText(urls.get(0));
                                    mMessageService.sendMessage(sendMessage);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed body read takes the failure path; the finally block
                                // then counts down again, which has no effect once the latch is at
                                // zero.
                                onFailure(e);
                            } finally {
                                uploaded.countDown();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // 上传失败：标记为发送失败，不再发送
                            sendMessage.setMsgStatus(MessageBean.STATUS_FAIL);
                            // Posting runs onSendMessageFail on the handler's thread, which starts
                            // the update task and sends the broadcast from there.
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSendMessageFail(sendMessage, "上传失败");
                                }
                            });
                            uploaded.countDown();
                        }

                        @Override
                        public void onUIProgress(com.socks.okhttp.plus.model.Progress progress) {
                        }
                    });
                    try {
                        // An interrupt, as from cancelAllTask, ends the wait without the upload
                        // result.
                        uploaded.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Messages without files are sent directly on this background thread.
                    mMessageService.sendMessage(sendMessage);
                }
            }
            return null;
        }
    }

    /**
     * Funnels the library's response and request-failure callbacks into onSuccess and the
     * one-argument onFailure, so SendMessageTask handles both in one place.
     */
    public abstract class AsyncUploadListener extends UploadListener {

        @Override
        public void onResponse(Response response) {
            onSuccess(response);
        }

        @Override
        public void onFailure(Request request, IOException ioexception) {
            onFailure(ioexception);
        }
    }

    private class UpdateAsyncTask extends AsyncTask<MessageBean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(MessageBean... params) {
            if (params[0] == null) {
                return false;
            }
            // The resolver is fetched again if it is missing before the provider is queried.
            if (mMessageResolver == null) {
                mMessageResolver = getContentResolver();
            }
            MessageBean msg = params[0];
            ContentValues values = MessageUtility.convertMessage2ContentValues(msg);
            String where = "_msg_id=?";
            String[] selectionArgs = new String[]{msg.getMsgId()};
            // Matches rows by _msg_id, so every stored row with this message id receives the new
            // values.
            int entries = mMessageResolver.update(Uri.parse("content://com.lanletix.qianxun.message/_msg"), values, where, selectionArgs);
            return entries != -1;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.i("TAG", "数据库消息更新" + (aBoolean != null));
        }
    }

    private class CacheAsyncTask extends AsyncTask<MessageBean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(MessageBean... params) {
            if (params[0] == null) {
                return false;
            }
            if (mMessageResolver == null) {
                mMessageResolver = getContentResolver();
            }
            MessageBean msg = params[0];
            ContentValues values = MessageUtility.convertMessage2ContentValues(msg);
            if (msg.getType() == MessageBean.TYPE_MESSAGE_OUT) {
                // Plain outgoing messages are stored as already sent; other types keep the status
                // taken from the bean.
                values.put("_status", Integer.valueOf(MessageBean.STATUS_SUCCESS));
            }
            Uri row = mMessageResolver.insert(Uri.parse("content://com.lanletix.qianxun.message/_msg"), values);
            // A null row URI from insert counts as failure.
            return row != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.i("TAG", "发送出去的信息插入" + (aBoolean != null));

        }
    }

}
