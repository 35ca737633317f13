/*
 * Drives the withdrawal screen against the test server. The first test checks each required field
 * in turn, then the balance check, then a successful request, which shows in the list fragment and
 * in the server's account data. The second test submits and stops the screen before the reply
 * arrives, then checks that the request is listed once the screen resumes.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    /**
     * The order matters: the screen reports the first empty field, and the loop fills one field
     * after each refusal, so each submit reaches the next message.
     */
    private static final int[] FIELDS = {R.id.et_cash_money, R.id.et_cash_username, R.id.et_cash_id_card,
            R.id.et_cash_bank_type, R.id.et_cash_bank_account};

    // butterknife's click listener takes one click until the looper runs again
    private static void submit(CashActivity cash) {
        AppDriver.click(cash.findViewById(R.id.btn_cash_submit));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksTheFieldsRefusesMoreThanTheBalanceAndListsTheRequest() throws Exception {
        String phone = Servers.register("secret1");
        // Gives the account a balance of 5, which the screen must show before any submit is
        // checked.
        Servers.payCoins(phone, 5);
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        TextView balance = (TextView) cash.findViewById(R.id.tv_cash_get_coin);
        // Waits for the balance to load so that the later amount check has a value to compare
        // against.
        assertTrue(AppDriver.idleUntil(10000, () -> balance.getText().toString().equals("账户余额¥ 5")));

        String[] values = {"6", "张三", "110101199001011234", "工商银行", "6222020000000000"};
        String[] messages = {"请输入提现金额", "请输入账户名", "请输入身份证", "请输入银行类别", "请输入银行卡卡号"};
        // Trace: submit 0 finds every field empty and reports the amount; the amount is then set
        // to "6". Submit 1 reports the account name, and so on, until all five fields are filled.
        for (int i = 0; i < FIELDS.length; i++) {
            submit(cash);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) cash.findViewById(FIELDS[i])).setText(values[i]);
        }
        submit(cash);
        // Now every field is filled, but 6 exceeds the balance of 5, so the refusal toast is
        // expected, awaited because it may arrive after background work.
        assertTrue(AppDriver.idleUntil(10000, () -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) cash.findViewById(R.id.et_cash_money)).setText("2.5");
        submit(cash);
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(cash.getWindow().getDecorView()).contains("\"¥ 2.5\"")));
        assertEquals("提交成功,等待后台审核。", ShadowToast.getTextOfLatestToast());
        String rows = AppDriver.viewTree(cash.findViewById(R.id.fl_cash_fragment_container));
        assertTrue(rows, rows.contains("提现到银行卡 6222020000000000") && rows.contains("提现中"));
        // The server's account must now report totalmoney 25 for this phone.
        assertEquals(25, Servers.post("api/cashAccount.do", "memberphone", phone)
                .getJSONObject("data").getJSONObject("amounmoney").getInt("totalmoney"));
    }

    @Test
    public void aRequestAnsweredWhileTheScreenIsAwayListsItOnReturn() throws Exception {
        String phone = Servers.register("secret1");
        Servers.payCoins(phone, 5);
        ActivityController<CashActivity> controller = Robolectric.buildActivity(CashActivity.class, new Intent().putExtra("phone", phone)).setup();
        CashActivity cash = controller.get();
        String[] values = {"2", "张三", "110101199001011234", "工商银行", "6222020000000000"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) cash.findViewById(FIELDS[i])).setText(values[i]);
        }
        // This is a single click with no looper idle, so the request starts just before the screen
        // goes to the background.
        AppDriver.click(cash.findViewById(R.id.btn_cash_submit));
        // The lifecycle order pause, save state, stop matches what the system does when a screen
        // leaves the foreground.
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(AppDriver.idleUntil(10000, () -> "提交成功,等待后台审核。".equals(ShadowToast.getTextOfLatestToast())));
        // The success reply arrived while the screen was stopped. The request must still be listed
        // once the screen comes back.
        controller.start().resume();
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(cash.findViewById(R.id.fl_cash_fragment_container))
                .contains("提现到银行卡 6222020000000000")));
    }
}
