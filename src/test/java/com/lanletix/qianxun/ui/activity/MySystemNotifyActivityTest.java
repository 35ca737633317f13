/*
 * Checks that the system notice screen shows a member's notices in server order, newest first,
 * using the newest notice a gift produces as the expected first row, with its text and formatted
 * date.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.utility.DateUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySystemNotifyActivityTest {

    @Test
    public void listsTheMembersNoticesNewestFirst() throws Exception {
        String phone = Servers.register("secret1");
        String giver = Servers.register("secret1");
        Servers.payCoins(giver, 1);
        // The giver is paid a coin and gives gift 1 to the member, which adds a notice for the
        // member.
        Servers.post("api/giveGift.do", "memberphone1", giver, "memberphone2", phone, "id", "1");
        JSONObject newest = Servers.post("api/listMessage.do", "phone", phone).getJSONArray("data").getJSONObject(0);

        ListView list = AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", MySystemNotifyActivity.class.getName())
                .putExtra("phone", phone)).findViewById(R.id.listview_common);
        // Waits until two notice rows are present, and the third position must answer null.
        assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) != null));
        assertEquals(null, list.getAdapter().getItem(2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(newest.getString("content"), ((TextView) row.findViewById(R.id.tv_notify_content)).getText().toString());
        assertTrue(newest.getString("content").contains("玫瑰"));
        // The date column is the server's messagedate run through the app's date formatter.
        assertEquals(DateUtility.getYYYYMMDDHHMMSS(newest.getLong("messagedate")),
                ((TextView) row.findViewById(R.id.tv_notify_date)).getText().toString());
    }
}
