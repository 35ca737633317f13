/*
 * Checks that the message content provider stores rows and answers the query used to page one
 * conversation, newest first. The sort-order string also carries a limit clause, so this test
 * proves the provider accepts paging that way.
 */
package com.lanletix.qianxun.chat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanletix.qianxun.chat.db.table.MessageTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

    /**
     * MSG_ID is derived from the text (for example "one" gives "one-id"), so each distinct text
     * gets its own message id.
     */
    private Uri insert(ContentResolver resolver, String jid, String from, String text) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.MSG_ID, text + "-id");
        values.put(MessageTable.JID, jid);
        values.put(MessageTable.FROM, from);
        values.put(MessageTable.CONTENT, text);
        values.put(MessageTable.TYPE, 0);
        return resolver.insert(Uri.parse(MessageTable.CONTENT_URI), values);
    }

    @Test
    public void storesMessagesAndPagesThemNewestFirstPerConversation() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNotNull(insert(resolver, "a@x", "me@x", "one"));
        insert(resolver, "a@x", "me@x", "two");
        // This row belongs to another conversation and must be excluded by the JID filter.
        insert(resolver, "b@x", "me@x", "other");
        insert(resolver, "a@x", "me@x", "three");

        // the query MessageQueryModel makes: one conversation, newest first, a page in the sort order
        Cursor cursor = resolver.query(Uri.parse(MessageTable.CONTENT_URI), null,
                MessageTable.JID + "=? AND " + MessageTable.FROM + "=?", new String[]{"a@x", "me@x"},
                MessageTable.ID + " desc limit 0,2");
        // Trace: the rows are inserted as one, two, other, three. The filter keeps one, two and
        // three. Sorting descending by ID gives three, two, one, and "limit 0,2" keeps three and
        // two.
        assertEquals(2, cursor.getCount());
        cursor.moveToNext();
        assertEquals("three", cursor.getString(cursor.getColumnIndex(MessageTable.CONTENT)));
        cursor.moveToNext();
        assertEquals("two", cursor.getString(cursor.getColumnIndex(MessageTable.CONTENT)));
        cursor.close();
    }
}
