/*
 * Checks the recharge screen with a live server: an empty amount is refused, and the coins shown
 * for 5 are 50. Submitting creates an order that stays unpaid, so the balance does not change. The
 * history page then lists both orders. Before the screen opens, Servers.payCoins creates one
 * earlier record, which shows in the history as ¥ 2 and 金币：20.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void anUnpaidOrderAddsNoCoinsAndShowsInTheHistory() throws Exception {
        String phone = Servers.register("secret1");
        Servers.payCoins(phone, 2);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        AppDriver.click(recharge.findViewById(R.id.btn_recharge_submit));
        // Submitting with no amount stops at this message before any request.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("5");
        // 5 in money gives 50 coins, ten coins per unit; the earlier ¥ 2 record likewise shows
        // 金币：20.
        assertEquals("可得金币：50", ((TextView) recharge.findViewById(R.id.tv_recharge_coin)).getText().toString());
        AppDriver.click(recharge.findViewById(R.id.btn_recharge_submit));
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        assertTrue(AppDriver.idleUntil(10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已创建，但未支付，金币没有增加")));
        JSONArray orders = Servers.post("api/cashAccountRecord.do", "memberphone", phone).getJSONArray("data");
        // Two records: the one from payCoins and the new unpaid order.
        assertEquals(2, orders.length());
        // The toast names the order number of index 0, so the newest order comes first.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(orders.getJSONObject(0).getString("orderNum")));
        // The balance stays at 20, since the unpaid 50 coins are not added.
        assertEquals(20, Servers.post("api/cashAccount.do", "memberphone", phone)
                .getJSONObject("data").getJSONObject("amounmoney").getInt("totalmoney"));

        ((ViewGroup) recharge.findViewById(R.id.navigation_bar_common)).getChildAt(2).performClick();
        // The third navigation bar child opens the history; the view tree dump quotes each text,
        // so the test looks for the quoted labels.
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(recharge.getWindow().getDecorView()).contains("\"金币：50\"")));
        String rows = AppDriver.viewTree(recharge.findViewById(R.id.fl_recharge_fragment_container));
        // The dump is the assertion message, so a failure shows what was listed.
        assertTrue(rows, rows.contains("\"¥ 5\"") && rows.contains("\"¥ 2\"") && rows.contains("\"金币：20\""));
    }
}
