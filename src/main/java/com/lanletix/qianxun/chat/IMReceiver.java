/*
 * Routes chat broadcasts: incoming messages, requests to start the push service, and subscription
 * requests. An incoming message goes to the chat screen through a local broadcast when that screen
 * is on top and showing the same sender; otherwise it becomes a system notification. In both cases
 * a second local broadcast updates the message list. Message and subscription notifications share
 * one id and one pending-intent request code, so each new notification replaces the previous one
 * from this receiver.
 */
package com.lanletix.qianxun.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.ui.activity.ChatActivity;
import com.lanletix.qianxun.ui.activity.MainTabActivity;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import java.util.List;

public class IMReceiver extends BroadcastReceiver {

    /**
     * The fully qualified class name of ChatActivity. It must be updated if that class is renamed
     * or moved.
     */
    public static final String CHAT_ACTIVITY_CLASS_NAME = "com.lanletix.qianxun.ui.activity.ChatActivity";

    public static final String STR_NEW_MESSAGE = "新消息";

    public static final String STR_COLON = ":";

    /**
     * Local broadcast action for the chat screen; the message travels under EXTRA_CHAT_MSG_BEAN.
     */
    public static final String IM_MSG_CHAT_ACTION = "im_msg_chat_action";

    public static final String IM_SEND_IMAGE_ACTION = "im_send_image_action";

    public static final String IM_MSG_ACTION = "im_msg_action";

    public static final String IM_ENGINE_ACTION = "im_engine_action";

    public static final String EXTRA_MSG_ENTRY = "extra_msg_entry";

    public static final String EXTRA_MSG_FROM = "extra_msg_from";

    public static final String EXTRA_SEND_IMAGE_RESULT = "extra_send_image_result";

    public static final String EXTRA_MSG_TO = "extra_msg_to";

    public static final String EXTRA_MSG_TYPE = "extra_msg_type";

    public static final String EXTRA_CHAT_MSG_BEAN = "extra_chat_msg_bean";


    public static final String ACTION_MSG_TO_LIST = "action.msg.to.list";

    public static final String EXTRA_MSG_MESSAGE_LIST = "extra.msg.message.list";

    public static final String ACTION_SUBSCRIBE_UI = "action.subscribe.ui";

    public static final String EXTRA_SUBSCRIBE_UI = "extra.subscribe.ui";

    public static final String ACTION_SUBSCRIBE_REQUEST = "action.subscribe.request";

    public static final String EXTRA_SUBSCRIBE_REQUEST = "extra.subscribe.request";

    private void handleMessage(Context context, Intent intent) {
        MessageBean messageBean = intent.getParcelableExtra(IMReceiver.EXTRA_MSG_ENTRY);

        // All three checks must hold to skip the notification: the top task's activity is the chat
        // screen, the chat screen reports itself in the foreground, and its current jabber id
        // equals the sender. A message from someone else while chatting still produces a
        // notification.
        if(chatActivityIsForeground(context) && ChatActivity.sIsForeground && ChatActivity.sJabberId.equals(messageBean.getMsgFrom())){
            //聊天界面处于前台 并且 来的消息是聊天界面接收的消息 不提示
            dispatchMessage(context, intent);
        }else{
            postNotification(context, intent);
        }
        // Runs after either branch, so the message list hears about every incoming message,
        // whether or not a notification was posted.
        dispatchMessageList(context,intent);
    }

    private void dispatchMessageList(Context context, Intent intent) {
        MessageBean messageBean = intent.getParcelableExtra(IMReceiver.EXTRA_MSG_ENTRY);
        Intent toListIntent = new Intent();
        toListIntent.setAction(ACTION_MSG_TO_LIST);
        toListIntent.putExtra(EXTRA_MSG_MESSAGE_LIST,messageBean);
        LocalBroadcastManager.getInstance(context).sendBroadcast(toListIntent);
    }

    /**
     * Reads only the single most recent task and compares its top activity's class name with
     * CHAT_ACTIVITY_CLASS_NAME. An empty task list counts as not in the foreground.
     */
    private boolean chatActivityIsForeground(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // 获取正在运行的Activity最上层（开启的）
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        boolean isForeground = false;

        if (!taskInfo.isEmpty()) {
            // 应用程序位于堆栈的顶层
            ComponentName cpn = taskInfo.get(0).topActivity;
            if (cpn.getClassName().equals(CHAT_ACTIVITY_CLASS_NAME)) {
                // 说明它已经启动了
                isForeground = true;
            }

        }
        return isForeground;
    }

    private void dispatchMessage(Context context, Intent intent) {
        Intent messageIntent = new Intent();
        messageIntent.setAction(IM_MSG_CHAT_ACTION);
        // The cast fixes which putExtra overload receives the generic getParcelableExtra result.
        messageIntent.putExtra(EXTRA_CHAT_MSG_BEAN, (Parcelable) intent.getParcelableExtra(EXTRA_MSG_ENTRY));
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }


    private void postNotification(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        MessageBean messageBean = intent.getParcelableExtra(IMReceiver.EXTRA_MSG_ENTRY);

        StringBuilder stringBuilder = new StringBuilder();

        // The nickname is fetched synchronously, before the notification is built, and becomes its
        // title.
        String nick = XMPPNickLoader.getInstance(context).getNickNameSync(messageBean.getMsgFrom());
        // Media types show a fixed bracketed label instead of text. For example, an image message
        // shows the image label, while any type not listed, including plain text, shows
        // getMsgText().
        if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_AUDIO) {
            stringBuilder.append("[语音]");
        } else if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_IMAGE) {
            stringBuilder.append("[图片]");
        } else if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_VIDEO) {
            stringBuilder.append("[视频]");
        } else if(messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_GIFT){
            stringBuilder.append("[礼物]");
        }else {
            stringBuilder.append(messageBean.getMsgText());
        }

        builder.setContentText(stringBuilder.toString());

        // The defaults set below combine bit flags. Both switches on gives DEFAULT_SOUND |
        // DEFAULT_VIBRATE, only vibration on gives DEFAULT_VIBRATE, and both off gives 0, a silent
        // notification.
        builder.setContentTitle(nick);

        // 声音、振动按设置里的开关
        builder.setDefaults((SharedPreferencesUtility.soundIsOpen(context) ? Notification.DEFAULT_SOUND : 0)
                | (SharedPreferencesUtility.vibratorIsOpen(context) ? Notification.DEFAULT_VIBRATE : 0));

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setTicker(stringBuilder.toString());

        builder.setAutoCancel(true);

        Intent intentActivity = new Intent(context, MainTabActivity.class);

        intentActivity.putExtra("messageBean", messageBean);

        // Request code 100 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with that
        // code. Tapping then opens MainTabActivity with the latest messageBean extra, not a stale
        // one.
        PendingIntent pendingActivity = PendingIntent.getActivity(context, 100, intentActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingActivity);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is also used by dispatchSubscribeRequest, so each notify replaces the previous
        // notification from this receiver instead of stacking.
        nm.notify(0, builder.build());
    }


    private void startMessageEngine(Context context) {
        Intent intent = new Intent(context, XMPPPushService.class);
        // Started without extras, unlike the start in ActionReceiver.
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these three actions are matched; any other action reaching this receiver is
        // ignored.
        if (action.equals(IM_MSG_ACTION)) {
            handleMessage(context, intent);
        } else if (action.equals(IM_ENGINE_ACTION)) {
            startMessageEngine(context);
        } else if (action.equals(ACTION_SUBSCRIBE_REQUEST)){

            dispatchSubscribeRequest(context,intent);

        }

    }

    /**
     * Posts a notification for the request bean read from EXTRA_SUBSCRIBE_REQUEST, then
     * re-broadcasts the same bean locally under ACTION_SUBSCRIBE_UI.
     */
    private void dispatchSubscribeRequest(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        MessageBean messageBean = intent.getParcelableExtra(EXTRA_SUBSCRIBE_REQUEST);

        StringBuilder stringBuilder = new StringBuilder();

        String nick = XMPPNickLoader.getInstance(context).getNickNameSync(messageBean.getMsgFrom());
        // Same labelling as postNotification but without the gift case, so a gift type here falls
        // through to getMsgText().
        if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_AUDIO) {
            stringBuilder.append("[语音]");
        } else if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_IMAGE) {
            stringBuilder.append("[图片]");
        } else if (messageBean.getType() == MessageBean.TYPE_MESSAGE_IN_VIDEO) {
            stringBuilder.append("[视频]");
        }  else {
            stringBuilder.append(messageBean.getMsgText());
        }

        builder.setContentText(stringBuilder.toString());

        builder.setContentTitle(nick);

        // Sound is always on here, whatever the sound and vibration settings that apply to
        // messages.
        builder.setDefaults(Notification.DEFAULT_SOUND);

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        // The ticker uses the raw text, so a media request shows its text rather than the label
        // set as the content.
        builder.setTicker(messageBean.getMsgText());

        builder.setAutoCancel(true);

        Intent intentActivity = new Intent(context, MainTabActivity.class);

        intentActivity.putExtra("messageBean", messageBean);

        PendingIntent pendingActivity = PendingIntent.getActivity(context, 100, intentActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingActivity);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(0, builder.build());

        //显示弹框
        Intent messageIntent = new Intent();
        messageIntent.setAction(ACTION_SUBSCRIBE_UI);
        messageIntent.putExtra(EXTRA_SUBSCRIBE_UI, (Parcelable) intent.getParcelableExtra(EXTRA_SUBSCRIBE_REQUEST));
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }
}
