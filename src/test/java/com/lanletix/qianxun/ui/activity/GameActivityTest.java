/*
 * Checks the game list screen against live server data. A new phone posts one game whose pool
 * beats the current largest, then ten zero-pool games. The time tab must show the ten newest,
 * newest first, and bring in the rich one on the next page. The coin tab must rank the rich one
 * first, and tapping it must open GameDetailActivity with that game and the phone as extras.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.ui.fragment.GameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Counts items up to the first null entry, stopping at the adapter's count. An empty adapter
     * gives 0, and a null at index 0 also gives 0.
     */
    static int rows(ListAdapter rows) {
        int n = 0;
        while (n < rows.getCount() && rows.getItem(n) != null) n++;
        return n;
    }

    static String content(ListAdapter rows, int i) {
        return ((GameBean) rows.getItem(i)).getContent();
    }

    @Test
    public void tabsListByTimeAndByCoinsAPageAtATimeAndATapOpensTheGame() throws Exception {
        String phone = Servers.register("secret1");
        JSONObject richest = Servers.post("api/gameGuessList.do", "type", "2").getJSONArray("data").optJSONObject(0);
        // With no games yet the pool to beat is zero.
        long top = richest == null ? 0 : richest.getLong("goldpool");
        // The amount paid is top / 5 + 1 units; for example, top = 42 pays 9. The coin-tab check
        // later relies on this covering a pool of top + 1.
        Servers.payCoins(phone, (int) (top / 5) + 1);
        // A pool of top + 1 exceeds every existing game's pool, so this game must lead the coin
        // tab.
        Servers.post("api/gameGuessRelease.do", "memberphone", phone, "content", "rich" + phone, "answer", "a", "gold", String.valueOf(top + 1));
        // The ten zero-pool games are posted after the rich one, so they are the newest. The test
        // expects them to fill the first page by time, from new9 down to new0, which pushes the
        // rich one to the next page.
        for (int i = 0; i < 10; i++) {
            Servers.post("api/gameGuessRelease.do", "memberphone", phone, "content", "new" + i + phone, "answer", "a", "gold", "0");
        }

        // The phone extra is what the detail screen is later expected to receive.
        Activity screen = AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", GameActivity.class.getName()).putExtra("phone", phone));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.vp_leaderboard_contaner);
        assertEquals("时间", tabs.getTabAt(0).getText());
        assertEquals("金币", tabs.getTabAt(1).getText());
        ListView byTime = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> rows(byTime.getAdapter()) == 10));
        assertEquals("new9" + phone, content(byTime.getAdapter(), 0));
        assertEquals("new0" + phone, content(byTime.getAdapter(), 9));
        ((GameFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).onLoadNext();
        assertTrue(AppDriver.idleUntil(10000, () -> rows(byTime.getAdapter()) > 10));
        // The eleventh row is the rich game, the next newest after the ten.
        assertEquals("rich" + phone, content(byTime.getAdapter(), 10));

        pager.setCurrentItem(1);
        ListView byCoins = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.listview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> rows(byCoins.getAdapter()) > 0));
        assertEquals("rich" + phone, content(byCoins.getAdapter(), 0));

        // A click with a null view at position 0 runs the list's item-click listener for the top
        // row.
        byCoins.performItemClick(null, 0, 0);
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("rich" + phone, ((GameBean) game.getParcelableExtra("game")).getContent());
        assertEquals(phone, game.getStringExtra("phone"));
    }
}
