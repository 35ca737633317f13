/*
 * Checks the three leaderboard tabs against the server's own rankList data. A fresh user is paid
 * past the current wealth leader. Another fresh user is paid past the spending leader and then
 * puts the whole balance into one game. For each tab, the first four rows must match the server's
 * order, nick and count, and the top three must show an icon instead of a rank number. The first
 * two tabs must be headed by the new users; the fans tab is compared with the server only.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    /**
     * Returns the count at rank one for a type, or 0 when the list is empty. The tab loop uses
     * types 1 to 3.
     */
    static long top(String type) throws Exception {
        JSONArray rows = Servers.post("api/rankList.do", "type", type).getJSONArray("data");
        // Counts are read as long and later compared as text with the row's quantity label.
        return rows.length() == 0 ? 0 : rows.getJSONObject(0).getLong("counts");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsRankWealthSpendingAndFansFromTheServersFiguresAndMarkTheTopThree() throws Exception {
        String rich = Servers.register("secret1");
        // Pays top / 10 + 1 units; for example, top = 95 pays 10. The first-row check relies on
        // the resulting balance beating the current leader.
        Servers.payCoins(rich, (int) (top("1") / 10) + 1);
        // The real balance is read back, since the first wealth row must show exactly this figure.
        long coins = PickupCoinsActivityTest.coins(rich);
        String spender = Servers.register("secret1");
        Servers.payCoins(spender, (int) (top("2") / 10) + 1);
        long spent = PickupCoinsActivityTest.coins(spender);
        // The whole balance goes into one game's pool, and the spending tab is expected to rank
        // this user first with that amount.
        Servers.post("api/gameGuessRelease.do", "memberphone", spender, "content", "q", "answer", "a", "gold", String.valueOf(spent));

        LeaderboardActivity screen = (LeaderboardActivity) AppDriver.start(new Intent().setClassName("com.lanletix.qianxun",
                LeaderboardActivity.class.getName()));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.vp_leaderboard_contaner);
        String[] titles = {"财富排行", "消费排行", "粉丝排行"};
        // Expected nicks are n plus the phone from index 7 onward. The fans tab has no expected
        // leader.
        String[] firsts = {"n" + rich.substring(7), "n" + spender.substring(7), null};
        long[] counts = {coins, spent, 0};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(titles[tab], tabs.getTabAt(tab).getText());
            pager.setCurrentItem(tab);
            ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview_common);
            // More than one row with a non-null first item means the page has loaded.
            assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() > 1 && list.getAdapter().getItem(0) != null));
            // The ranking is fetched again after the screen has loaded, so both sides see the same
            // data.
            JSONArray ranked = Servers.post("api/rankList.do", "type", String.valueOf(tab + 1)).getJSONArray("data");
            // At most four rows are checked, so the fourth covers the first row outside the top
            // three.
            for (int i = 0; i < Math.min(4, ranked.length()); i++) {
                // Rows are built through the adapter's getView rather than read from the list's
                // children.
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(ranked.getJSONObject(i).getString("membername"), text(row, R.id.tv_leader_nick));
                assertEquals(ranked.getJSONObject(i).getString("counts"), text(row, R.id.tv_leader_quantity));
                assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.img_leader_icon).getVisibility());
                assertEquals(i < 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_leader_text).getVisibility());
                // The rank number is set even where it is hidden.
                assertEquals(String.valueOf(i + 1), text(row, R.id.tv_leader_text));
            }
            if (firsts[tab] != null) {
                View first = list.getAdapter().getView(0, null, list);
                assertEquals(firsts[tab], text(first, R.id.tv_leader_nick));
                assertEquals(String.valueOf(counts[tab]), text(first, R.id.tv_leader_quantity));
            }
        }
    }
}
