/*
 * End-to-end chat tests against the test server. signIn launches MainTabActivity with a saved
 * login and runs the push service until it is online. A second account connects as a raw Smack
 * device, so it can send to the app and receive from it. The tests cover sending text with an
 * emoji through SendMessageService; receiving into an open chat versus posting a notification;
 * conversation list order and its removal when the roster changes; paging of history; and delivery
 * at sign-in. Every activity built is recorded in screens so that release can tear it down.
 * release also drains the serial AsyncTask queue before freeing the shared connection manager.
 * Stored rows are checked through storedStatus.
 */
package com.lanletix.qianxun.ui.activity;

import static com.lanletix.qianxun.AppDriver.idle;
import static com.lanletix.qianxun.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.SendMessageService;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ConversionBean;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Suffix that turns a registered phone number into the JID used in chats and in the message
     * table.
     */
    private static final String DOMAIN = "@203.0.113.10";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so these initializers register two fresh
     * accounts every time.
     */
    private final String me = Servers.register("secret1");
    private final String other = Servers.register("secret2");
    private final String myJid = me + DOMAIN;
    private final String peerJid = other + DOMAIN;
    private XMPPTCPConnection peer;
    private XMPPTCPConnection thirdDevice;
    private ActivityController<MainTabActivity> main;
    private ActivityController<ChatActivity> chat;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void release() {
        for (ActivityController<?> screen : screens) {
            // Screens that a test already destroyed (the received-message test destroys its chat)
            // are skipped.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        idleUntil(20000, drained()); // no task of this test may reach the next test's connection
        XMPPConnectionManager.getInstance().release();
        if (peer != null) peer.disconnect();
        if (thirdDevice != null) thirdDevice.disconnect();
    }

    /** The service or screen of this class that the app started next. */
    private Intent next(Class<?> type) {
        // Non-matching intents are popped and lost, so a later call cannot see them. ChatActivity
        // is looked for among activity starts and every other type among service starts.
        Intent intent;
        while ((intent = type == ChatActivity.class ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the app with the saved login, as the launcher does, and runs the push service it starts until it is online. */
    private void signIn() throws Exception {
        Servers.saveLogin(me, "secret1");
        // The needLogin extra makes the screen act as if started by the launcher, so it starts the
        // push service.
        main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class).putExtra("needLogin", true)).setup();
        screens.add(main);
        Intent[] push = new Intent[1];
        assertTrue(idleUntil(20000, () -> (push[0] = next(XMPPPushService.class)) != null));
        AppDriver.runPushServiceUntilOnline(push[0]);
        // Tests that create the peer before signing in keep their own device, including the vCard
        // it already saved.
        if (peer == null) peer = Servers.device(other, "secret2");
    }

    /** True once the background tasks queued so far (the push service's login among them) have run. */
    private static BooleanSupplier drained() {
        // The countdown is queued when drained() is called. SERIAL_EXECUTOR runs tasks one at a
        // time in order, so a zero count means every task queued before it has run.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        return () -> done.getCount() == 0;
    }

    /** Opens the chat with the peer as the conversation list does; the system reports it on top. */
    private void openChat(String with) {
        ContactBean contact = new ContactBean();
        contact.setName(with);
        contact.setBelong(myJid);
        // The contact's name is the peer's JID and its belong value is this account's JID, the
        // same pair stored as _from and jid.
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("extra.key.contact", contact).putExtra("extra.key.chat.type", ChatActivity.CHAT_TYPE_SINGLE)).setup();
        screens.add(chat);
        onTop(chat.get());
    }

    private void onTop(android.app.Activity activity) {
        // This replaces the shadow ActivityManager's task list with a single task. Code that asks
        // which activity is on top then sees the given one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private RecyclerView list() {
        return (RecyclerView) chat.get().findViewById(R.id.list_chat_msg);
    }

    private View row(int position, int id) {
        // Returns null when that position has no bound view holder, for example before the list
        // has laid it out.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private void say(XMPPTCPConnection device, String text) throws Exception {
        // Opens a Smack chat from the given device to this account and sends plain text.
        ChatManager.getInstanceFor(device).createChat(myJid).sendMessage(text);
    }

    private String rowText(int position) {
        View text = row(position, R.id.chat_item_content_text_in_tv);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private String openedChat() {
        return ((ContactBean) next(ChatActivity.class).getParcelableExtra("extra.key.contact")).getName();
    }

    private Notification latestNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while no notification has been posted, so tests can poll it with idleUntil.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    private int storedStatus(String text) {
        // Outgoing rows are also looked up with _from set to the peer, as the first test does for
        // its sent text. The method returns -1 when no row matches.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.lanletix.qianxun.message/_msg"),
                null, "jid=? AND _from=? AND _content=?", new String[]{myJid, peerJid, text}, null);
        int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("_status")) : -1;
        cursor.close();
        return status;
    }

    @Test
    public void sendsTextWithEmojiShownSendingThenSent() throws Exception {
        signIn();
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // Collects every message stanza the peer receives, so the sent text can be compared.
        peer.addAsyncStanzaListener(stanza -> received.add((Message) stanza), new StanzaTypeFilter(Message.class));
        openChat("nobody" + DOMAIN); // an empty chat left below must ignore the other chat's receipts
        openChat(peerJid);
        ChatActivity screen = chat.get();
        // Posting with empty input shows a toast and must start no send service.
        AppDriver.click(screen.findViewById(R.id.tv_kb_post));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(next(SendMessageService.class));
        idle(100);

        EditText input = (EditText) screen.findViewById(R.id.input_kb_message);
        input.setText("你好");
        // The cursor goes to the end of the text so that the chosen emoji is appended after it.
        input.setSelection(2);
        AppDriver.click(screen.findViewById(R.id.flayout_kb_face));
        idle(200);
        GridView grid = (GridView) screen.findViewById(R.id.gv_emotion_grid);
        grid.performItemClick(null, 0, 0);
        String text = input.getText().toString();
        // The first grid item inserts a bracketed token right after the typed text.
        assertTrue(text, text.matches("你好\\[[^\\]]+\\]"));
        AppDriver.click(screen.findViewById(R.id.flayout_kb_face));   // typing left the panel open; its button closes it
        idle(200);
        assertEquals(View.GONE, screen.findViewById(R.id.container_kb_face).getVisibility());

        AppDriver.click(screen.findViewById(R.id.tv_kb_post));
        assertEquals("", input.getText().toString());
        idle(200);
        assertEquals(View.VISIBLE, row(0, R.id.chat_item_progress_text_out).getVisibility());
        TextView shown = (TextView) row(0, R.id.chat_item_content_text_out_tv);
        // The token is drawn as exactly one ImageSpan in the outgoing row.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, text.length(), ImageSpan.class).length);

        // The queued send is run by hand. The row shows progress until the peer's receipt arrives.
        Robolectric.buildService(SendMessageService.class, next(SendMessageService.class)).create().startCommand(0, 1);
        assertTrue(idleUntil(15000, () -> !received.isEmpty()));
        assertEquals(text, received.poll().getBody());
        assertTrue(idleUntil(5000, () -> row(0, R.id.chat_item_progress_text_out).getVisibility() == View.GONE));
        assertEquals(View.GONE, row(0, R.id.chat_item_fail_text_out).getVisibility());
        // Sent rows end with status 10, the same value later checked for received rows.
        assertEquals(10, storedStatus(text));

        // the voice toggle closes an open panel, and the options button leaves voice for text
        AppDriver.click(screen.findViewById(R.id.flayout_kb_face));
        idle(200);
        AppDriver.click(screen.findViewById(R.id.imgBtn_kb_text_or_audio));
        idle(200);
        assertEquals(View.GONE, screen.findViewById(R.id.container_kb_face).getVisibility());
        AppDriver.click(screen.findViewById(R.id.imgBtn_kb_other_add));
        idle(200);
        // Leaving voice mode hides the audio button and shows the emoji button again.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_kb_audio).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flayout_kb_face).getVisibility());
    }

    @Test
    public void receivedMessageShowsInOpenChatElseNotifiesAndTapOpensChat() throws Exception {
        signIn();
        openChat(peerJid);
        say(peer, "在吗[哈哈]");
        // With the chat open and on top, the message goes into row 0 and no notification is
        // posted.
        assertTrue(idleUntil(10000, () -> "在吗[哈哈]".equals(rowText(0))));
        assertNull(latestNotification());
        assertEquals(10, storedStatus("在吗[哈哈]"));

        chat.pause().stop().destroy();
        // With the chat gone and the main screen on top, an incoming message must raise a
        // notification.
        onTop(main.get());
        // Toggling the vibrator switch is what the DEFAULT_VIBRATE check below depends on.
        Robolectric.buildActivity(SettingSoundActivity.class).setup().get().findViewById(R.id.switch_vibrator).performClick();
        say(peer, "还在吗");
        assertTrue(idleUntil(10000, () -> latestNotification() != null));
        Notification notification = latestNotification();
        assertEquals("还在吗", shadowOf(notification).getContentText());
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(10, storedStatus("还在吗"));

        // Delivering the notification's content intent to the main screen must open the chat with
        // the peer.
        main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(peerJid, openedChat());
    }

    @Test
    public void conversationListNewestFirstOpensChatAndDropsRosterChangedPeer() throws Exception {
        String third = Servers.register("secret3");
        String thirdJid = third + DOMAIN;
        // The peer connects before signIn so that its nickname vCard exists when the list loads
        // it.
        peer = Servers.device(other, "secret2");
        VCard card = new VCard();
        card.setNickName("小明");
        VCardManager.getInstanceFor(peer).saveVCard(card);
        signIn();
        thirdDevice = Servers.device(third, "secret3");
        ListView list = (ListView) main.get().findViewById(R.id.lv_message);
        say(peer, "第一条");
        // The list already holds one other item at position 0, so the peer's conversation makes
        // the count 2.
        assertTrue(idleUntil(10000, () -> list.getCount() == 2));
        say(thirdDevice, "第二条");
        // The third account's newer message puts its conversation at position 1.
        assertTrue(idleUntil(10000, () -> list.getCount() == 3 && from(list, 1).equals(thirdJid)));
        say(peer, "第三条[哈哈]");
        // A newer message from the peer moves the peer back to position 1 and the third account
        // down to 2.
        assertTrue(idleUntil(10000, () -> from(list, 1).equals(peerJid)));
        assertEquals(thirdJid, from(list, 2));
        View first = list.getAdapter().getView(1, null, list);
        TextView latest = (TextView) first.findViewById(R.id.tv_message_new_message);
        assertEquals("第三条[哈哈]", latest.getText().toString());
        assertEquals(1, ((Spanned) latest.getText()).getSpans(0, latest.length(), ImageSpan.class).length);
        assertEquals("刚刚", ((TextView) first.findViewById(R.id.tv_message_date)).getText().toString());
        TextView nick = (TextView) first.findViewById(R.id.tv_message_nick);
        assertTrue(idleUntil(10000, () -> "小明".equals(nick.getText().toString())));

        list.performItemClick(first, 1, 1);
        assertEquals(peerJid, openedChat());

        // accepting the peer as a friend changes the roster, which drops its conversation
        Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection()).createEntry(peerJid, "小明", null);
        // After the roster entry is created, the peer's conversation is removed and the third
        // account's moves up to position 1.
        assertTrue(idleUntil(10000, () -> list.getCount() == 2 && from(list, 1).equals(thirdJid)));
    }

    private static String from(ListView list, int position) {
        return ((ConversionBean) list.getItemAtPosition(position)).getFrom();
    }

    @Test
    public void reopenedChatShowsHistoryAndPullingLoadsOlderPages() throws Exception {
        signIn();
        for (int i = 1; i <= 20; i++) {
            say(peer, "m" + i);
        }
        // All 20 messages are stored before the chat opens, so the first page is read from the
        // database.
        assertTrue(idleUntil(15000, () -> storedStatus("m20") == 10));
        openChat(peerJid);
        // The first page holds 15 rows, the newest m6 to m20, with the oldest at row 0.
        assertTrue(idleUntil(5000, () -> list().getAdapter().getItemCount() == 15));
        assertEquals("m6", rowText(0));
        chat.get().onRefresh();
        // Pulling loads the remaining 5 (20 − 15), so m1 is at row 0.
        assertTrue(idleUntil(5000, () -> list().getAdapter().getItemCount() == 20));
        assertEquals("m1", rowText(0));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) chat.get().findViewById(R.id.refresh_chat_list);
        refresh.setRefreshing(true);
        // Nothing older is left. The refresh indicator must still be turned off, and the count
        // stays at 20.
        chat.get().onRefresh();
        assertTrue(idleUntil(5000, () -> !refresh.isRefreshing()));
        assertEquals(20, list().getAdapter().getItemCount());
    }

    @Test
    public void messageSentWhileOfflineArrivesAtNextLogin() throws Exception {
        peer = Servers.device(other, "secret2");
        // Sent before this account is online. The test expects it to be delivered at sign-in as a
        // notification and stored like any other received message.
        say(peer, "你不在的时候");
        signIn();
        assertTrue(idleUntil(10000, () -> latestNotification() != null));
        assertEquals("你不在的时候", shadowOf(latestNotification()).getContentText());
        assertEquals(10, storedStatus("你不在的时候"));
    }
}
