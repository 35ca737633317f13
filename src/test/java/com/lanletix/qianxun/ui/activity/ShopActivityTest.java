/*
 * Drives the shop screen under Robolectric against the server reached through Servers. A newly
 * registered member is credited coins, then buys a gift, fails to buy a dearer one, exchanges the
 * bought gift back and starts giving one. Each step is checked by the latest toast and by the
 * balance the cash-account endpoint reports. The helpers find a tab's fragment by its index in the
 * fragment manager, read that fragment's grid adapter and key each rendered row by the gift name
 * it shows, so a click goes to a named gift's button. Every wait polls through AppDriver.idleUntil
 * with the same limit.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.ui.fragment.ShopFragment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static GridView gridView(ShopActivity shop, int tab) {
        // The fragment must already have its view; Fragment.getView() gives null before that, and
        // this line would then throw.
        Fragment f = shop.getSupportFragmentManager().getFragments().get(tab);
        return (GridView) f.getView().findViewById(R.id.gridview_common);
    }

    private static ListAdapter grid(ShopActivity shop, int tab) {
        return gridView(shop, tab).getAdapter();
    }

    /** The rows of a tab showing gifts, by the gift's name. */
    private static Map<String, View> rows(ShopActivity shop, int tab) {
        // A LinkedHashMap keeps adapter order; if two rows show the same name, the later row
        // replaces the earlier one.
        Map<String, View> rows = new LinkedHashMap<>();
        ListAdapter adapter = grid(shop, tab);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh, with a null convertView and the grid as parent, so these
            // are not the views on screen; the test clicks them, so it counts on the adapter
            // wiring the buttons whenever it builds a view.
            View row = adapter.getView(i, null, gridView(shop, tab));
            // Rows that are null or lack the name view are skipped rather than failing the lookup.
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.tv_shop_goods);
            if (name != null) rows.put(name.getText().toString(), row);
        }
        return rows;
    }

    private static void click(ShopActivity shop, int tab, String gift, int button) {
        // If no row shows that gift name, get() gives null and the click throws, which fails the
        // test here.
        rows(shop, tab).get(gift).findViewById(button).performClick();
    }

    private static int coins(String phone) throws Exception {
        return Servers.post("api/cashAccount.do", "memberphone", phone)
                .getJSONObject("data").getJSONObject("amounmoney").getInt("totalmoney");
    }

    private static boolean toast(String text) {
        return AppDriver.idleUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyingTakesCoinsExchangingGivesThemBackAndWithoutCoinsTheServerRefuses() throws Exception {
        String phone = Servers.register("secret1");
        // payCoins(phone, 3) credits 30 coins (one unit is ten coins, as WealthActivityTest
        // shows), and buying the rose leaves 20.
        Servers.payCoins(phone, 3);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        // At least eight gift rows must load before any click, since the names clicked below must
        // be present.
        assertTrue(AppDriver.idleUntil(10000, () -> rows(shop, 0).size() >= 8));
        click(shop, 0, "玫瑰", R.id.tv_shop_buy);
        assertTrue(toast("购买成功"));
        assertEquals(20, coins(phone));
        click(shop, 0, "蛋糕", R.id.tv_shop_buy);
        // The cake needs 50 coins and only 20 are left, so the server refuses and the balance
        // stays at 20.
        assertTrue(toast("金币不足，购买需要50金币"));
        assertEquals(20, coins(phone));

        // Index 1 is taken as the member's own gifts, while index 0 is the shop list.
        ShopFragment mine = (ShopFragment) shop.getSupportFragmentManager().getFragments().get(1);
        // Forces the owned-gifts tab to reload so the rose just bought shows; the wait then
        // demands exactly that one name.
        mine.enforceRefresh();
        assertTrue(AppDriver.idleUntil(10000, () -> rows(shop, 1).keySet().equals(Collections.singleton("玫瑰"))));
        click(shop, 1, "玫瑰", R.id.tv_shop_buy);
        assertTrue(toast("兑换成功"));
        // Exchanging returns the rose's 10 coins (20 → 30), and the owned list must then become
        // empty.
        assertEquals(30, coins(phone));
        assertTrue(AppDriver.idleUntil(10000, () -> rows(shop, 1).isEmpty()));

        // giving from the shop opens the contacts to choose whom
        click(shop, 0, "巧克力", R.id.tv_shop_handsel);
        // Giving calls no server; it starts ContactsActivity, with the gift as a parcelable
        // ShopBean extra and the buyer's phone under "phone".
        Intent contacts = shadowOf(shop).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("巧克力", ((ShopBean) contacts.getParcelableExtra("gift")).getName());
        assertEquals(phone, contacts.getStringExtra("phone"));
    }
}
