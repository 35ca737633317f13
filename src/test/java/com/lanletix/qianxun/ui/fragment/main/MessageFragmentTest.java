/*
 * Tests friend requests in the message tab over XMPP. One member logs in through the app, while
 * two other members, each on a raw Smack connection, add that member to their rosters. The tab
 * must list both requests, store a type-11 record and post a notification. Accepting one request
 * makes both rosters mutual; rejecting the other leaves no record and no subscription. The helpers
 * read the adapter's request rows, the record table through ContactsActivityTest.RECORDS, and
 * whether a roster entry is settled. The after-step releases the app's connection and both device
 * connections.
 */
package com.lanletix.qianxun.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.adapter.MessageListAdapter;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.ui.activity.ContactsActivityTest;
import com.lanletix.qianxun.utility.MessageUtility;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket.ItemType;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * Held as fields so that release() can disconnect them even when the test fails partway.
     */
    private XMPPTCPConnection deviceA;
    private XMPPTCPConnection deviceB;

    @After
    public void release() {
        XMPPConnectionManager.getInstance().release();
        // The null checks cover a failure before the devices were connected.
        if (deviceA != null) deviceA.disconnect();
        if (deviceB != null) deviceB.disconnect();
    }

    /** The request row of the member, or -1. */
    private static int row(MessageListAdapter adapter, String jid) {
        // Type 11 marks a friend-request row, matched on the sender's JID; the first match wins,
        // and -1 means there is none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getType() == 11 && jid.equals(adapter.getItem(i).getFrom())) return i;
        }
        return -1;
    }

    private static String recordType(Activity activity, String from, String to) {
        // Selects by sender (_id) and receiver (_to) and returns the first row's _type, or null
        // when no row matches.
        Cursor cursor = activity.getContentResolver().query(ContactsActivityTest.RECORDS, null,
                "_id=? and _to=?", new String[]{from, to}, null);
        return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_type")) : null;
    }

    /** The entry is settled (nothing asked) at the given subscription. */
    private static boolean is(Roster roster, String jid, ItemType type) {
        RosterEntry entry = roster.getEntry(jid);
        // A non-null status means a subscription is still pending, so this is true only once the
        // handshake has finished at the given type.
        return entry != null && entry.getType() == type && entry.getStatus() == null;
    }

    @Test
    public void requestsAreShownAndAcceptMakesFriendsWhileRejectMakesNone() throws Exception {
        String me = Servers.register("secret1");
        String a = Servers.register("secret2");
        String b = Servers.register("secret3");
        String meJid = MessageUtility.getJIDFromName(me);
        String aJid = MessageUtility.getJIDFromName(a), bJid = MessageUtility.getJIDFromName(b);
        Activity main = AppDriver.launchLoggedIn(me, "secret1");
        ListView list = ContactsActivityTest.messageTab(main).getView().findViewById(R.id.lv_message);
        MessageListAdapter adapter = (MessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        deviceA = Servers.device(a, "secret2");
        deviceB = Servers.device(b, "secret3");
        // Roster.createEntry makes Smack send a subscription request to meJid, and that request is
        // what reaches the app.
        Roster.getInstanceFor(deviceA).createEntry(meJid, me, new String[]{"好友"});
        Roster.getInstanceFor(deviceB).createEntry(meJid, me, new String[]{"好友"});
        // Both requests must arrive before either one is answered, so the accept and the reject
        // act on a list holding two request rows.
        assertTrue(AppDriver.idleUntil(10000, () -> row(adapter, aJid) >= 0 && row(adapter, bJid) >= 0));
        // A pending request is stored with type 11, the same as the row type.
        assertEquals("11", recordType(main, aJid, meJid));
        Notification notice = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("添加你为好友", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The row is rebuilt from the adapter and its accept button clicked; the adapter's
        // listener runs on that fresh view.
        adapter.getView(row(adapter, aJid), null, list).findViewById(R.id.tv_subscribe_req_accept).performClick();
        assertTrue(AppDriver.idleUntil(10000, () -> "已添加为好友".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(-1, row(adapter, aJid));
        // After accepting, the record changes to type 12 and the request row leaves the list.
        assertEquals("12", recordType(main, aJid, meJid));
        Roster mine = Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection());
        Roster aRoster = Roster.getInstanceFor(deviceA);
        // Both sides must reach a mutual ("both") subscription with nothing pending; the app's
        // roster is read from its shared connection.
        assertTrue(AppDriver.idleUntil(10000, () -> is(mine, aJid, ItemType.both) && is(aRoster, meJid, ItemType.both)));

        adapter.getView(row(adapter, bJid), null, list).findViewById(R.id.tv_subscribe_req_unaccept).performClick();
        assertTrue(AppDriver.idleUntil(10000, () -> "已拒绝".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(-1, row(adapter, bJid));
        // After rejecting, the record is deleted rather than changed, and the app's roster holds
        // no entry for b.
        assertNull(recordType(main, bJid, meJid));
        assertNull(mine.getEntry(bJid));
        Roster bRoster = Roster.getInstanceFor(deviceB);
        // b's own entry for the member ends at none with nothing pending, so b never gets a
        // subscription.
        assertTrue(AppDriver.idleUntil(10000, () -> is(bRoster, meJid, ItemType.none)));
    }
}
