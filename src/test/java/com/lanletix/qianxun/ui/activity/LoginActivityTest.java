/*
 * Drives the login screen against the live servers. A good login must finish the screen, save the
 * login flag and account, and leave the shared XMPP connection authenticated. The main screen it
 * opens must start XMPPPushService, which, run by hand, registers chat listeners. Bad or empty
 * credentials must show a toast and open nothing. Setup waits for background work from earlier
 * tests, and teardown releases the shared connection every test logs in through.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import org.jivesoftware.smack.chat.ChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void awaitEarlierTasks() {
        // Leftover work from an earlier test could otherwise change the connection or the toasts
        // seen here.
        AppDriver.awaitBackgroundTasks();
    }

    @After
    public void release() {
        XMPPConnectionManager.getInstance().release();
    }

    /** Fills the login screen and taps 登录; RegisterActivityTest logs in through it too. */
    static Activity submit(String phone, String password) {
        // A new activity for each call, so each call starts from fresh fields.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_login_uname)).setText(phone);
        ((EditText) login.findViewById(R.id.input_login_pword)).setText(password);
        AppDriver.click(login.findViewById(R.id.btn_login_submit));
        return login;
    }

    @Test
    public void loginOpensTheMainScreenWhichStartsThePushServiceWithItsListeners() {
        String phone = Servers.register("secret1");
        Activity login = submit(phone, "secret1");
        // Finishing the screen is the success signal, and up to 15 seconds are allowed for it.
        assertTrue(AppDriver.idleUntil(15000, login::isFinishing));
        assertTrue(SharedPreferencesUtility.getLoginFlag(login));
        // The saved account is a map, and the phone must be stored under this key.
        assertEquals(phone, SharedPreferencesUtility.getAccount(login).get("sp_key_username"));
        assertTrue(XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated());

        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainTabActivity);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XMPPPushService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the captured intent is used to create and
        // start it by hand.
        Robolectric.buildService(XMPPPushService.class, service).create().startCommand(0, 1);
        // Chat listeners on the shared connection show that the service has set itself up on it.
        assertTrue(AppDriver.idleUntil(15000, () -> XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()
                && !ChatManager.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection()).getChatListeners().isEmpty()));
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() {
        String phone = Servers.register("secret1");
        Activity login = submit(phone, "wrong");
        // A wrong password is refused by the server, so the toast is polled for.
        assertTrue(AppDriver.idleUntil(15000, () -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferencesUtility.getLoginFlag(login));

        submit("", "secret1");
        // This toast is present right after the tap, with no waiting, and the same holds for the
        // missing password.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login = submit(phone, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A short idle gives any launch from the last attempt time to happen before asserting that
        // none did.
        AppDriver.idle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
