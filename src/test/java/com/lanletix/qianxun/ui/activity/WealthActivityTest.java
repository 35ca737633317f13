/*
 * Checks the wealth screen for a member credited eleven times. It shows the coin balance and its
 * cash value, and lists the deals ten to a page. A next-page request that was reported as a
 * network error can be asked for again.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WealthActivityTest {

    @Test
    public void showsCoinsTheirYuanAndTheDealsAPageAtATime() throws Exception {
        String phone = Servers.register("secret1");
        // Ten credits of 1 unit and one of 3 make 13 units, shown as 130 coins and ¥ 13, so one
        // unit is ten coins.
        for (int i = 0; i < 10; i++) Servers.payCoins(phone, 1);
        Servers.payCoins(phone, 3);
        WealthActivity wealth = Robolectric.buildActivity(WealthActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        TextView coin = (TextView) wealth.findViewById(R.id.tv_wealth_coin);
        assertTrue(AppDriver.idleUntil(10000, () -> "130".equals(coin.getText().toString())));
        assertEquals("¥ 13", ((TextView) wealth.findViewById(R.id.tv_wealth_cash)).getText().toString());
        ListView list = (ListView) wealth.findViewById(R.id.listview_common);
        // The adapter counts two rows besides the deals, so the first page of 10 deals gives a
        // count of 12.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // Position 1 holds the last credit, 3 units shown as 30.0, so the newest deal comes first.
        assertTrue(AppDriver.viewTree(list.getAdapter().getView(1, null, list)).contains("\"30.0\""));
        wealth.onLoadNext();   // a next page lost to a network error is asked for again
        // The first next-page request is reported as failed; after a short idle, a second
        // onLoadNext must still load the eleventh deal.
        wealth.notifyRequestError();
        AppDriver.idle(300);
        wealth.onLoadNext();
        assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() - 2 == 11));
        // Position 11 is the oldest deal, one of the 1-unit credits.
        assertTrue(AppDriver.viewTree(list.getAdapter().getView(11, null, list)).contains("\"充值\""));
    }
}
