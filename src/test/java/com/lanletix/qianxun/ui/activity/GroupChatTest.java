/*
 * Exercises group chat between the app, logged in as me, and raw XMPP devices for b and c, against
 * the live servers. threeFriends registers the three users, gives b and c vCard nicknames, and
 * adds both to me's roster. The tests then cover creating a room from the app, joining on an
 * invitation, exchanging room messages including history sent before joining, and a room name that
 * is already taken. Connections opened through device() are collected and closed after each test,
 * together with the app's shared connection. storedSender reads what the app stored through its
 * content provider. next and nextService wait for launches the app makes asynchronously.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.MessageService;
import com.lanletix.qianxun.chat.SendMessageService;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.chat.listener.OnCreateRoomListener;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.ui.fragment.main.MessageFragment;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Group chat with three members: the app's own (me) and the devices of b and c. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Every account uses this password, so both the devices and the app can log in as any of them.
     */
    private static final String PW = "secret1";
    /**
     * Holds the connections opened through device(), which release() closes. The temporary login
     * in threeFriends is not added and is closed there instead.
     */
    private final List<XMPPTCPConnection> devices = new ArrayList<>();
    private String me, b, c;
    private XMPPTCPConnection bDevice, cDevice;

    @After
    public void release() {
        // The connection manager is reached through getInstance and is shared across tests.
        // Releasing it makes the next test log in anew.
        XMPPConnectionManager.getInstance().release();
        for (XMPPTCPConnection device : devices) device.disconnect();
    }

    /**
     * Logs the phone in as a separate XMPP client and records the connection for release().
     */
    private XMPPTCPConnection device(String phone) throws Exception {
        XMPPTCPConnection device = Servers.device(phone, PW);
        devices.add(device);
        return device;
    }

    private static String jid(String phone) {
        return MessageUtility.getJIDFromName(phone);
    }

    /** Three members; b and c are my friends (their devices accept my subscription). */
    private void threeFriends() throws Exception {
        me = Servers.register(PW);
        b = Servers.register(PW);
        c = Servers.register(PW);
        bDevice = device(b);
        cDevice = device(c);
        for (XMPPTCPConnection device : new XMPPTCPConnection[]{bDevice, cDevice}) {
            VCard card = new VCard();
            // getUser() begins with the phone, so substring(7, 11) yields the same four characters
            // the tests later take from the phone. For example, 12345678901 gives nick8901.
            card.setField("NICKNAME", "nick" + device.getUser().substring(7, 11));
            VCardManager.getInstanceFor(device).saveVCard(card);
        }
        // me's roster is set up from a temporary login of its own. The friendships then exist
        // before the app first signs in.
        XMPPTCPConnection mine = Servers.device(me, PW);
        Roster roster = Roster.getInstanceFor(mine);
        // Both entries share one roster group, which is why the create screen is expected to show
        // one group with two children.
        roster.createEntry(jid(b), b, new String[]{"好友"});
        roster.createEntry(jid(c), c, new String[]{"好友"});
        // Type to means me's subscription to that contact was accepted. Waiting for both means the
        // create screen starts from a complete roster.
        assertTrue(AppDriver.idleUntil(10000, () -> roster.getEntries().stream()
                .filter(entry -> entry.getType() == RosterPacket.ItemType.to).count() == 2));
        mine.disconnect();
    }

    /** An open room made by b's device. */
    private MultiUserChat roomOfB() throws Exception {
        // The room is named r plus b's phone, which is new on each run.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bDevice).getMultiUserChat("r" + b + "@conference.203.0.113.10");
        room.create(b);
        // Submitting an empty form accepts the server's default configuration, which lets others
        // enter the room.
        room.sendConfigurationForm(new Form(DataForm.Type.submit));
        return room;
    }

    private static Intent nextService(Class<?> type) {
        // A one-slot array lets the lambda keep the intent it matched. Each poll pops one started
        // service, and intents of another class are dropped, so an earlier unrelated start cannot
        // block the wait.
        Intent[] intent = new Intent[1];
        assertTrue(AppDriver.idleUntil(5000, () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && intent[0].getComponent().getClassName().equals(type.getName())));
        return intent[0];
    }

    private static Activity next(Activity from, Class<?> type) {
        Intent[] intent = new Intent[1];
        // Same polling as nextService, but for activities started from the given one and with up
        // to 15 seconds allowed. The matched intent is then started.
        assertTrue(AppDriver.idleUntil(15000, () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && intent[0].getComponent().getClassName().equals(type.getName())));
        return AppDriver.start(intent[0]);
    }

    private static MessageFragment messageTab(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) return (MessageFragment) fragment;
        }
        // A missing tab fails the test right here instead of surfacing later as a null view.
        throw new AssertionError("no message tab");
    }

    @Test
    public void createRoomInvitesTheCheckedContactListsTheGroupAndItsChatShowsTheMembers() throws Exception {
        threeFriends();
        // Invitation listeners run on connection threads, hence the synchronized list. Each entry
        // is the user, room and reason separated by spaces, and the test later splits it on those
        // spaces.
        List<String> invited = Collections.synchronizedList(new ArrayList<String>());
        for (XMPPTCPConnection device : new XMPPTCPConnection[]{bDevice, cDevice}) {
            MultiUserChatManager.getInstanceFor(device).addInvitationListener((conn, room, inviter, reason, password, message) ->
                    invited.add(conn.getUser().split("@")[0] + " " + room.getRoom() + " " + reason));
        }
        Activity main = AppDriver.launchLoggedIn(me, PW);
        messageTab(main).getView().findViewById(R.id.tv_message_create_room).performClick();
        Activity create = next(main, CreateRoomActivity.class);
        ExpandableListView list = create.findViewById(R.id.expand_list_create_room);
        // One roster group holding the two friends means the contacts have loaded.
        assertTrue(AppDriver.idleUntil(10000, () -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2));
        list.performItemClick(null, 0, 0);   // the group opens
        list.performItemClick(null, 1, 0);   // its first contact is checked
        // The order of b and c in the adapter is not fixed, so the checked contact is read back
        // and the other phone is derived from it. checked is a JID, which is why it is compared
        // with jid(b).
        String checked = ((ContactBean) list.getExpandableListAdapter().getChild(0, 0)).getName();
        String other = checked.equals(jid(b)) ? c : b;
        ((NavigationBar) create.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();

        // Confirming returns to MainTabActivity, and the toast is checked only after that launch
        // has been seen.
        next(create, MainTabActivity.class);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        AppDriver.runPushServiceUntilOnline(nextService(XMPPPushService.class));   // started to listen to the room
        // Exactly one invitation must arrive, addressed to the checked contact.
        assertTrue(AppDriver.idleUntil(5000, () -> invited.size() == 1));
        String[] invitation = invited.get(0).split(" ");
        assertEquals(MessageUtility.getUserNameFromJID(checked), invitation[0]);
        String room = invitation[1];
        // The room's JID must carry the app's group prefix and the same conference domain that
        // roomOfB uses. The room text is printed if the check fails.
        assertTrue(room, room.startsWith("群聊、") && room.endsWith("@conference.203.0.113.10"));
        assertEquals("牵寻交流群", invitation[2]);
        // The short wait gives a stray second invitation time to arrive before asserting the other
        // contact got none.
        AppDriver.idle(500);
        // The trailing space matches the user field at the start of an entry.
        assertFalse(invited.toString().contains(other + " "));
        // the configuration went through: persistent and open to non-members
        RoomInfo info = MultiUserChatManager.getInstanceFor(bDevice).getRoomInfo(room);
        assertTrue(info.isPersistent());
        assertFalse(info.isMembersOnly());
        // the welcome message reached the room, and the group heads my conversation list
        MultiUserChat bRoom = MultiUserChatManager.getInstanceFor(bDevice).getMultiUserChat(room);
        List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        // The listener is added before joining, so history delivered on entry is caught too.
        bRoom.addMessageListener(m -> bodies.add(m.getBody()));
        bRoom.join(b);
        assertTrue(AppDriver.idleUntil(5000, () -> bodies.contains("欢迎大家加入群")));
        // The app's own conversation table must have the room as its first row, marked as a group.
        ConversionBean row = new ConversionDao(main, me).queryConversion().get(0);
        assertEquals(room, row.getFrom());
        assertTrue(row.isGroupChat());
        View tab = messageTab(main).getView();
        assertTrue(AppDriver.viewTree(tab).contains("欢迎大家加入群"));
        // the app stays in the room it made: a member's message reaches my group chat and heads the list
        bRoom.sendMessage("今晚八点开黑");
        // group_member_from must hold b's JID even though the message arrived through the room.
        assertTrue(AppDriver.idleUntil(10000, () -> jid(b).equals(storedSender(room, "今晚八点开黑"))));
        assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.viewTree(tab).contains("今晚八点开黑")));

        // the group's chat opens from the list, and its nav button shows the room's members
        ListView conversations = tab.findViewById(R.id.lv_message);
        // The test expects the group's row at position 1 of the conversation list view.
        conversations.performItemClick(null, 1, 0);
        Activity chat = next(main, ChatActivity.class);
        assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.viewTree(chat.getWindow().getDecorView()).contains("今晚八点开黑")));
        ((EditText) chat.findViewById(R.id.input_kb_message)).setText("收到收到");
        AppDriver.click(chat.findViewById(R.id.tv_kb_post));
        // The chat only starts SendMessageService. Robolectric does not run started services, so
        // it is built with the captured intent and its command is run by hand.
        Robolectric.buildService(SendMessageService.class, nextService(SendMessageService.class)).create().startCommand(0, 1);
        assertTrue(AppDriver.idleUntil(10000, () -> bodies.contains("收到收到")));
        ((NavigationBar) chat.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        Activity members = next(chat, RoomMembersActivity.class);
        GridView grid = members.findViewById(R.id.grid_room_member);
        // Same nickname rule as in threeFriends, applied to the checked contact's JID.
        String nick = "nick" + checked.substring(7, 11);
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(grid).contains(nick)));
    }

    @Test
    public void anInvitationIsJoinedNotifiedAndListed() throws Exception {
        threeFriends();
        Activity main = AppDriver.launchLoggedIn(me, PW);
        MultiUserChat room = roomOfB();
        // The reason text is the same one the app uses when it invites others.
        room.invite(jid(me), "牵寻交流群");
        // my push service joins under my own name
        assertTrue(AppDriver.idleUntil(10000, () -> room.getOccupants().contains(room.getRoom() + "/" + me)));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The invitation must also raise a notification, whose text is checked next.
        assertTrue(AppDriver.idleUntil(5000, () -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertEquals("你被邀请加入了群聊", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.viewTree(messageTab(main).getView()).contains("你被邀请加入了群聊")));
        ConversionBean row = new ConversionDao(main, me).queryConversion().get(0);
        assertEquals(room.getRoom(), row.getFrom());
        assertTrue(row.isGroupChat());
    }

    @Test
    public void groupMessagesReachEveryMemberWithTheirSenderAndTheLateMemberGetsTheHistory() throws Exception {
        threeFriends();
        Activity main = AppDriver.launchLoggedIn(me, PW);
        MultiUserChat room = roomOfB();
        // c joins before anything is sent, so it receives every message live.
        MultiUserChat cRoom = MultiUserChatManager.getInstanceFor(cDevice).getMultiUserChat(room.getRoom());
        cRoom.join(c);
        List<String> cGot = Collections.synchronizedList(new ArrayList<String>());
        // From is room/nickname, which the check on me's message relies on.
        cRoom.addMessageListener(m -> cGot.add(m.getFrom() + " " + m.getBody()));
        room.sendMessage("早上好");   // before I am in the room
        room.invite(jid(me), "牵寻交流群");

        // the history reaches me on joining, stored under the group with its sender
        assertTrue(AppDriver.idleUntil(10000, () -> jid(b).equals(storedSender(room.getRoom(), "早上好"))));
        ListView conversations = messageTab(main).getView().findViewById(R.id.lv_message);
        // The test expects two rows in the list view once the group conversation is stored.
        assertTrue(AppDriver.idleUntil(10000, () -> conversations.getCount() == 2));
        conversations.performItemClick(null, 1, 0);
        Activity chat = next(main, ChatActivity.class);
        // Nicknames built with the same rule as in threeFriends.
        String bNick = "nick" + b.substring(7, 11), cNick = "nick" + c.substring(7, 11);
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(chat.getWindow().getDecorView()).contains("早上好")
                && AppDriver.viewTree(chat.getWindow().getDecorView()).contains(bNick)));

        EditText input = chat.findViewById(R.id.input_kb_message);
        input.setText("大家好");
        AppDriver.click(chat.findViewById(R.id.tv_kb_post));
        // SendMessageService is run by hand, as in the first test.
        Robolectric.buildService(SendMessageService.class, nextService(SendMessageService.class)).create().startCommand(0, 1);
        // c sees the message under room/me, which shows the app speaks in the room under its
        // phone.
        assertTrue(AppDriver.idleUntil(10000, () -> cGot.contains(room.getRoom() + "/" + me + " 大家好")));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = chat.getComponentName();
        // The activity manager now reports the chat as the top activity. c's message is then
        // expected to appear straight in the open chat.
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        cRoom.sendMessage("你好");
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(chat.getWindow().getDecorView()).contains("你好")
                && AppDriver.viewTree(chat.getWindow().getDecorView()).contains(cNick)));
        // The sender stored for c's message is c's JID, not the room's.
        assertEquals(jid(c), storedSender(room.getRoom(), "你好"));
    }

    @Test
    public void aRoomNameAlreadyTakenIsReportedAsNotCreated() throws Exception {
        // Only me and b are needed here; no friendship or nicknames are set up.
        me = Servers.register(PW);
        b = Servers.register(PW);
        bDevice = device(b);
        // b creates the room first, so its name is already in use.
        MultiUserChat taken = roomOfB();
        // The app is logged in before the service is asked to create a room.
        AppDriver.launchLoggedIn(me, PW);
        // A one-slot array lets the listener hand its outcome back to the polling lambda.
        String[] result = new String[1];
        MessageService service = new MessageService();
        service.setOnCreateRoomMessageListener(new OnCreateRoomListener() {
            @Override
            public void onCreateRoomSuccess(MultiUserChat chat) {
                result[0] = "created";
            }

            @Override
            public void onCreateRoomFailure(String message) {
                result[0] = message;
            }
        });
        // The local part of b's room JID is passed as the name, so the app tries to create exactly
        // that room.
        service.createChatRoom(MessageUtility.getUserNameFromJID(taken.getRoom()), me, "");
        assertTrue(AppDriver.idleUntil(10000, () -> result[0] != null));
        // A clash is reported through onCreateRoomFailure with this message, not as a success.
        assertEquals("服务器异常", result[0]);
    }

    /** The sender of my stored group message, or null. */
    private String storedSender(String room, String text) {
        // Filters by owner JID, room and text; try-with-resources closes the cursor.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.lanletix.qianxun.message/_msg"),
                null, "jid=? AND _from=? AND _content=?", new String[]{jid(me), room, text}, null)) {
            // Returns null when no matching row exists yet, which keeps the callers polling.
            return row.moveToFirst() ? row.getString(row.getColumnIndex("group_member_from")) : null;
        }
    }
}
