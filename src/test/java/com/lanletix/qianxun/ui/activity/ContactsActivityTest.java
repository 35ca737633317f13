/*
 * Runs the contact screens against a live server, with the current member logged into the app and
 * a second member connected on a session of its own. Every test calls start first: it logs in the
 * friend's device, optionally publishes the friend's vCard, launches the app logged in and keeps
 * the app's roster for later checks. Helpers move from screen to screen by draining
 * started-activity intents and starting the matching one, and check screen text through a dump of
 * the view tree. The tests cover opening and deleting a contact, searching and requesting a friend
 * with a chosen group, the group manager, and the profile card with its blurred avatar.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.ui.fragment.main.MessageFragment;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The contact list, adding a friend, roster groups and a contact's profile, with the friend on a device of its own. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * Provider table of friend-request records, which the tests insert into and query directly to
     * see what the app stores or removes.
     */
    public static final Uri RECORDS = Uri.parse("content://com.lanletix.qianxun.message/_subscribe_record");
    /**
     * JUnit makes a new instance for each test, so each test registers two fresh members.
     */
    private final String me = Servers.register("secret1");
    private final String friend = Servers.register("secret2");
    /**
     * Roster entries, contacts and request records are keyed by these JIDs, which are derived from
     * the phone numbers.
     */
    private final String meJid = MessageUtility.getJIDFromName(me);
    private final String friendJid = MessageUtility.getJIDFromName(friend);
    private XMPPTCPConnection friendDevice;
    /**
     * The app's own roster, as opposed to the friend's.
     */
    private Roster roster;

    @After
    public void release() {
        // Releases the shared connection singleton so the next test logs in fresh.
        XMPPConnectionManager.getInstance().release();
        if (friendDevice != null) friendDevice.disconnect();
    }

    private Activity start(VCard card) throws Exception {
        // The friend comes online before the app launches, so requests and roster pushes reach a
        // live session.
        friendDevice = Servers.device(friend, "secret2");
        // The vCard is saved from the friend's own session, so the app has to fetch it from the
        // server.
        if (card != null) VCardManager.getInstanceFor(friendDevice).saveVCard(card);
        Activity main = AppDriver.launchLoggedIn(me, "secret1");
        // Taken only after launchLoggedIn, once the manager holds the logged-in connection.
        roster = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        return main;
    }

    /** The screen of the given type that the activity started, skipping others. */
    public static Activity next(Activity from, Class<?> type) {
        // While waiting up to 10 s, every started-activity intent of another class is consumed and
        // dropped; the matching one is then started as a real screen.
        Intent[] intent = new Intent[1];
        assertTrue(AppDriver.idleUntil(10000, () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && intent[0].getComponent().getClassName().equals(type.getName())));
        return AppDriver.start(intent[0]);
    }

    public static MessageFragment messageTab(Activity main) {
        // Returns the first MessageFragment among the activity's support fragments, and fails the
        // test if none is attached.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) return (MessageFragment) fragment;
        }
        throw new AssertionError("no message tab");
    }

    private static boolean shows(Activity activity, String... texts) {
        // Each text has to occur in the window's view-tree dump enclosed in double quotes, and all
        // of the texts must match.
        String screen = AppDriver.viewTree(activity.getWindow().getDecorView());
        return Arrays.stream(texts).allMatch(text -> screen.contains("\"" + text + "\""));
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text no longer
        // counts once another toast has followed it.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void tap(Activity activity, int id) {
        AppDriver.click(activity.findViewById(id));
    }

    /**
     * Taps the right-hand button of the screen's shared navigation bar.
     */
    private static void navRight(Activity activity) {
        ((NavigationBar) activity.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
    }

    /**
     * Clicks the given row of the most recent AlertDialog's list, passing the index as both
     * position and id.
     */
    private static void chooseItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /**
     * Reads the arguments as name and value pairs; an odd count runs past the end of the array.
     */
    private static VCard card(String... fields) {
        VCard card = new VCard();
        for (int i = 0; i < fields.length; i += 2) card.setField(fields[i], fields[i + 1]);
        return card;
    }

    @Test
    public void contactListOpensAChatAndDeletesAFriendWithItsConversationAndRequestRecord() throws Exception {
        Activity main = start(null);
        // The entry is put into one group, whose label the contact list must show later.
        roster.createEntry(friendJid, friend, new String[]{"同学"});   // the friend's device accepts
        // Type to means this member is subscribed to the friend's presence, so the request was
        // accepted.
        assertTrue(AppDriver.idleUntil(10000, () -> roster.getEntry(friendJid) != null
                && roster.getEntry(friendJid).getType() == RosterPacket.ItemType.to));
        // A conversation and a request record for the friend are planted so the delete can be seen
        // to remove them too.
        ConversionBean conversion = new ConversionBean();
        conversion.setFrom(friendJid);
        ConversionDao conversions = new ConversionDao(main, me);
        assertTrue(conversions.replaceConversion(conversion));
        ContentValues record = new ContentValues();
        record.put("_id", friendJid);
        record.put("_to", meJid);
        record.put("_type", 12);
        main.getContentResolver().insert(RECORDS, record);

        ((NavigationBar) messageTab(main).getView().findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        // The message tab's right nav button leads to the contact list.
        Activity contacts = next(main, ContactsActivity.class);
        ExpandableListView list = contacts.findViewById(R.id.expandlist_contacts);
        assertTrue(AppDriver.idleUntil(10000, () -> shows(contacts, "同学")));
        list.performItemClick(null, 1, 0);   // the group below the header opens
        list.performItemClick(null, 2, 0);   // its contact
        // Item 0 of the contact's menu opens the chat.
        chooseItem(0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the friend's JID and belongs to the logged-in member.
        ContactBean contact = chat.getParcelableExtra("extra.key.contact");
        assertEquals(friendJid, contact.getName());
        assertEquals(meJid, contact.getBelong());

        list.performItemClick(null, 2, 0);
        // Item 1 of the same menu deletes the friend.
        chooseItem(1);
        // Waits for the roster entry and the label of the now-empty group to disappear.
        assertTrue(AppDriver.idleUntil(10000, () -> roster.getEntry(friendJid) == null && !shows(contacts, "同学")));
        assertTrue(conversions.queryConversion().isEmpty());
        // The friend's request record is gone from the provider as well.
        assertFalse(main.getContentResolver().query(RECORDS, null, "_id=?", new String[]{friendJid}, null).moveToFirst());
        Roster friendRoster = Roster.getInstanceFor(friendDevice);   // the friend no longer has me either
        // Either no entry or an entry of type none is accepted, since removal on the other side
        // may leave an entry without a subscription.
        assertTrue(AppDriver.idleUntil(10000, () -> friendRoster.getEntry(meJid) == null
                || friendRoster.getEntry(meJid).getType() == RosterPacket.ItemType.none));
    }

    @Test
    public void searchShowsTheMemberAndSendsTheRequestWithTheChosenGroup() throws Exception {
        // The friend's vCard supplies the nickname, description and region text that the request
        // screen must show.
        Activity main = start(card("NICKNAME", "小明", "DESC", "天天向上", "PRODID", "北京"));

        Activity search = AppDriver.start(new Intent(main, SearchRosterActivity.class));
        EditText phone = search.findViewById(R.id.input_addfriend_account);
        // Submitting with an empty field is refused with a toast.
        tap(search, R.id.btn_addfriend_submit);
        assertTrue(toast("不能为空"));
        // A 7-digit number fails the phone-format check before any server call.
        phone.setText("1380000");
        tap(search, R.id.btn_addfriend_submit);
        assertTrue(toast("手机号码格式不对"));
        // A freshly made, unregistered number passes the format check, and the server lookup
        // answers with the no-such-user toast.
        phone.setText(Servers.newPhone());
        tap(search, R.id.btn_addfriend_submit);
        assertTrue(AppDriver.idleUntil(10000, () -> toast("用户不存在")));
        phone.setText(friend);
        tap(search, R.id.btn_addfriend_submit);
        Activity subscribe = next(search, SubscribeActivity.class);
        // The request screen shows the vCard fields fetched for the friend.
        assertTrue(AppDriver.idleUntil(10000, () -> shows(subscribe, "小明", "天天向上", "北京")));
        tap(subscribe, R.id.btn_subscribe_submit);
        // Submitting without a group is refused.
        assertTrue(toast("请选择分组"));

        // a new member has no group yet: one is added in the group screen, then picked
        tap(subscribe, R.id.rl_subscribe_group_item);
        // Peeking leaves the intent queued so next can still find and start it, while pick is kept
        // for handing the result back.
        Intent pick = shadowOf(subscribe).peekNextStartedActivity();
        Activity groups = next(subscribe, GroupManagerActivity.class);
        navRight(groups);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_create_group)).setText("同学");
        AppDriver.click(dialog.findViewById(R.id.btn_create_group_positive));
        // Creating a group is confirmed by a toast and a new row on the group screen.
        assertTrue(AppDriver.idleUntil(10000, () -> toast("创建成功") && shows(groups, "同学")));
        ((ListView) groups.findViewById(R.id.listview_common)).performItemClick(null, 0, 0);
        // Picking a row finishes the group screen, since it was opened from the request screen to
        // pick a group.
        assertTrue(groups.isFinishing());
        // The group screen's result intent is handed back by hand, as the system would on finish.
        shadowOf(subscribe).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertTrue(shows(subscribe, "同学"));

        tap(subscribe, R.id.btn_subscribe_submit);
        // After the success toast, the request screen finishes itself.
        assertTrue(AppDriver.idleUntil(10000, () -> toast("添加成功等待对方同意") && subscribe.isFinishing()));
        // The roster entry made by the request is filed under the picked group.
        assertEquals("同学", roster.getEntry(friendJid).getGroups().get(0).getName());
        Cursor record = main.getContentResolver().query(RECORDS, null, "_id=? and _to=?", new String[]{friendJid, meJid}, null);
        assertTrue(record.moveToFirst());
        // The outgoing request's record is stored with _type 12, which is read back as a string.
        assertEquals("12", record.getString(record.getColumnIndex("_type")));
        // the friend's device got the request: it accepts all, which makes the entry "to"
        assertTrue(AppDriver.idleUntil(10000, () -> roster.getEntry(friendJid).getType() == RosterPacket.ItemType.to));
    }

    @Test
    public void groupScreenListsTheRosterGroupsAndRefusesAnEmptyName() throws Exception {
        Activity main = start(null);
        // One roster group exists before the screen opens.
        roster.createEntry(friendJid, friend, new String[]{"家人"});
        Activity contacts = AppDriver.start(new Intent(main, ContactsActivity.class).putExtra("phone", me));
        navRight(contacts);   // "分组管理" opens it to manage, not to pick
        Activity groups = next(contacts, GroupManagerActivity.class);
        assertTrue(AppDriver.idleUntil(10000, () -> shows(groups, "家人")));
        ((ListView) groups.findViewById(R.id.listview_common)).performItemClick(null, 0, 0);
        // Opened from the contact list for management, a row tap does not finish the screen.
        assertFalse(groups.isFinishing());

        navRight(groups);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms with the name field left empty.
        AppDriver.click(dialog.findViewById(R.id.btn_create_group_positive));
        assertTrue(toast("不能为空"));
        // The dialog stays open after the refusal.
        assertTrue(dialog.isShowing());
        // No group was added: only the one from the roster entry remains.
        assertEquals(1, roster.getGroupCount());
    }

    @Test
    public void chatNavButtonShowsTheContactsCardOverTheBlurredAvatar() throws Exception {
        Activity main = start(null);
        Bitmap avatar = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        int[] blue = new int[150 * 300];
        Arrays.fill(blue, Color.BLUE);
        // Writes the 150-column blue array at x 150 with stride 150 over all 300 rows, covering
        // columns 150 to 299.
        avatar.setPixels(blue, 0, 150, 150, 0, 150, 300);   // left half red, right half blue
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        VCard card = card("NICKNAME", "小红", "PRODID", "上海", "BDAY", "1995-06-01", "DESC", "爱旅行");
        card.setAvatar(png.toByteArray());
        // Saved after the friend's device is online; the profile screen must fetch it when it
        // opens.
        VCardManager.getInstanceFor(friendDevice).saveVCard(card);

        ContactBean contact = new ContactBean();
        contact.setName(friendJid);
        contact.setBelong(meJid);
        // Opened through ChatActivity's own static helper, and next then picks up the started
        // ChatActivity from main.
        ChatActivity.openActivity(main, contact, 2);
        Activity chat = next(main, ChatActivity.class);
        navRight(chat);
        Activity profile = next(chat, RosterProfileActivity.class);
        // The profile must show the nickname, the account line with the phone, the region, the
        // birthday and the description.
        assertTrue(AppDriver.idleUntil(10000, () -> shows(profile, "小红", "账号：" + friend, "上海", "1995-06-01", "爱旅行")));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_scroll_avatar)).getDrawable()).getBitmap();
        // The sharp avatar is shown at its full 300 px width.
        assertEquals(300, shown.getWidth());
        Bitmap blurred = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_zoom_view)).getDrawable()).getBitmap();
        // The corner is far from the colour edge and must stay pure red after blurring.
        assertEquals(Color.RED, blurred.getPixel(0, 0));
        // The centre sits on the red and blue edge, so after blurring it has to hold a share of
        // both, with more than 50 of 255 in each channel.
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(middle) > 50 && Color.blue(middle) > 50);   // the halves run into each other
    }
}
