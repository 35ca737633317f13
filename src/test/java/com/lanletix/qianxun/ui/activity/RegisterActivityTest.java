/*
 * Fills in the registration form as a person would, then checks the account through login and the
 * vCard other members see. fill() asks for an SMS code and waits for the countdown before typing
 * the code the server sent and the other fields. submit() clears old toasts and returns the next
 * one. logIn() goes through the login screen to the 我 tab's nick. The last test breaks one field
 * at a time to see each refusal message.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Activity screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Resets toasts first so the wait below ends only on a toast from this click; returns null if
     * none comes within 10 s.
     */
    private String submit() {
        ShadowToast.reset();
        AppDriver.click(screen.findViewById(R.id.btn_register_submit));
        AppDriver.idleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the form as a person does: the phone, its SMS code, the passwords, the inviter, the nick. */
    private void fill(String phone) throws Exception {
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(R.id.input_register_phone, phone);
        AppDriver.click(screen.findViewById(R.id.tv_register_get_authcode));
        TextView countdown = screen.findViewById(R.id.tv_register_get_authcode);
        // The button text ends in 秒 while the countdown runs, and the button is disabled, so a
        // second request cannot be sent.
        assertTrue(AppDriver.idleUntil(10000, () -> countdown.getText().toString().endsWith("秒")));
        assertFalse(countdown.isEnabled());
        // The code is read back from the server for this phone, as the phone would receive it.
        type(R.id.input_register_code, Servers.smsCode(phone));
        type(R.id.input_register_password, "pw1234");
        type(R.id.input_register_repassword, "pw1234");
        type(R.id.input_register_invite_phone, "13800000000");
        type(R.id.input_register_nick, "小明");
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
    }

    @Before
    public void awaitEarlierTasks() {
        // Waits out background work left by earlier tests before this one starts.
        AppDriver.awaitBackgroundTasks();
    }

    @After
    public void release() {
        XMPPConnectionManager.getInstance().release();
    }

    /** Logs in on the login screen and returns the 我 tab's nick once the member's vCard is shown. */
    private TextView logIn(String phone, String password) {
        // Logs in through the login test's helper and follows the finished login screen to the
        // main screen.
        Activity login = LoginActivityTest.submit(phone, password);
        assertTrue(AppDriver.idleUntil(15000, login::isFinishing));
        TextView nick = AppDriver.follow(login).findViewById(R.id.tv_me_fragment_nick);
        assertTrue(AppDriver.idleUntil(10000, () -> nick.getText().length() > 0));
        // Background work is awaited so the vCard reads below see what the login wrote.
        AppDriver.awaitBackgroundTasks();
        return nick;
    }

    private static String vCardNick(String phone) throws Exception {
        // A freshly registered member stands in for "everyone", so the nick is read as an outside
        // member sees it.
        XMPPTCPConnection other = Servers.device(Servers.register("secret1"), "secret1");
        try {
            return VCardManager.getInstanceFor(other).loadVCard(MessageUtility.getJIDFromName(phone)).getNickName();
        } finally {
            // Disconnects even when the load fails, so the connection is not left open.
            other.disconnect();
        }
    }

    @Test
    public void registeredMemberLogsInAndEveryoneSeesTheNickGiven() throws Exception {
        String phone = Servers.newPhone();
        fill(phone);
        assertEquals("注册成功", submit());
        assertTrue(screen.isFinishing());
        assertEquals("小明", logIn(phone, "pw1234").getText().toString());
        assertEquals("小明", vCardNick(phone));
    }

    @Test
    public void aNickSetSinceRegistrationIsKept() throws Exception {
        String phone = Servers.register("secret1");
        // A nick cached locally since registration differs from the vCard's 大明, set on the server
        // before login.
        SharedPreferencesUtility.cacheNick(RuntimeEnvironment.getApplication(), phone, "小明");
        XMPPTCPConnection device = Servers.device(phone, "secret1");
        VCard card = new VCard();
        card.setNickName("大明");
        VCardManager.getInstanceFor(device).saveVCard(card);
        device.disconnect();
        // Login shows the vCard's nick, and the cached nick is not written over it.
        assertEquals("大明", logIn(phone, "secret1").getText().toString());
        assertEquals("大明", vCardNick(phone));
    }

    @Test
    public void eachCheckStopsWithItsMessageInOrder() throws Exception {
        // The phone is registered already, so the last server check refuses it.
        String phone = Servers.register("secret1");
        fill(phone);
        // Each step breaks one field and restores the one before, so exactly one check fails each
        // time.
        type(R.id.input_register_repassword, "other");
        assertEquals("两次输入的密码不一致", submit());
        type(R.id.input_register_repassword, "pw1234");
        type(R.id.input_register_invite_phone, "");
        assertEquals("请输入邀请人电话", submit());
        type(R.id.input_register_invite_phone, "13800000000");
        type(R.id.input_register_nick, "");
        assertEquals("请为你自己取一个昵称", submit());
        type(R.id.input_register_nick, "小明");
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(false);
        assertEquals("请同意牵群寻用户服务协议", submit());
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        type(R.id.input_register_code, "x");   // the server checks the code sent to the phone
        assertEquals("验证码不正确，请重新获取", submit());
        type(R.id.input_register_code, Servers.smsCode(phone));
        // With every field valid, the server refuses the already registered phone, and the screen
        // stays open.
        assertEquals("该手机号已注册", submit());
        assertFalse(screen.isFinishing());
        type(R.id.input_register_phone, "");
        // An empty phone gets its own message.
        assertEquals("请输入手机号", submit());
    }
}
