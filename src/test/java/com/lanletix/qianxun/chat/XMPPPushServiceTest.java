/*
 * Robolectric tests for the push service's life cycle: it is started when the app launches with a
 * saved login, a keep-alive alarm restarts it, and logout stops it. XMPPConnectionManager is a
 * singleton shared by every test, so each test first waits for background work left by earlier
 * tests and then releases the connection afterwards. Robolectric only records service starts, so
 * nextService pops the recorded start intents and the tests run the service themselves with
 * Robolectric.buildService. listening is the completion check: it is true once the service has
 * logged in again and registered a chat listener.
 */
package com.lanletix.qianxun.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.ui.activity.LoginActivity;
import com.lanletix.qianxun.ui.activity.MainTabActivity;
import com.lanletix.qianxun.ui.activity.ProfileActivity;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XMPPPushServiceTest {

    /**
     * The single Robolectric application. Started services and activities are recorded on its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void awaitEarlierTasks() {
        AppDriver.awaitBackgroundTasks();
    }

    @After
    public void release() {
        XMPPConnectionManager.getInstance().release();
    }

    /**
     * The one-element array lets the lambda store what it pops, because a lambda cannot assign a
     * local. getNextStartedService removes each intent it returns, so every call consumes one
     * start. If nothing is started within millis, the slot stays empty and null is returned, which
     * the alarm test relies on.
     */
    private Intent nextService(long millis) {
        Intent[] started = new Intent[1];
        AppDriver.idleUntil(millis, () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /**
     * Requires an existing connection object. The check succeeds only after authentication and
     * after at least one listener has been added to that connection's ChatManager.
     */
    private boolean listening() {
        AbstractXMPPConnection connection = XMPPConnectionManager.getInstance().getXMPPConnection();
        return connection.isAuthenticated() && !ChatManager.getInstanceFor(connection).getChatListeners().isEmpty();
    }

    @Test
    public void startWithSavedLoginLogsInAndThePushServiceListens() {
        String phone = Servers.register("secret1");
        Servers.saveLogin(phone, "secret1");
        // The saved login makes the launch land on MainTabActivity, and that screen starts the
        // push service.
        assertTrue(AppDriver.launch() instanceof MainTabActivity);
        Intent service = nextService(20000);
        assertEquals(XMPPPushService.class.getName(), service.getComponent().getClassName());
        // the service logs in by itself with the saved account (tryLogin), even when the connection dropped
        XMPPConnectionManager.getInstance().getXMPPConnection().disconnect();
        // The recorded intent is replayed into a real service instance, because Robolectric never
        // runs a started service on its own.
        Robolectric.buildService(XMPPPushService.class, service).create().startCommand(0, 1);
        assertTrue(AppDriver.idleUntil(20000, this::listening));
    }

    @Test
    public void keepAliveAlarmRestartsThePushServiceOnlyWhileLoggedIn() throws Exception {
        // The phone is never registered. Only the saved login flag decides whether the alarm
        // restarts the service, as the second half of the test shows.
        Servers.saveLogin(Servers.newPhone(), "any");
        Robolectric.buildService(XMPPPushService.class, new Intent(app, XMPPPushService.class)).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting the service schedules an alarm whose PendingIntent targets ActionReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(ActionReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        shadowOf(app).clearStartedServices();

        // Sending the PendingIntent delivers the broadcast to ActionReceiver, which then starts
        // the service again.
        alarm.operation.send();
        Intent service = nextService(2000);
        assertEquals(XMPPPushService.class.getName(), service.getComponent().getClassName());

        SharedPreferencesUtility.saveLoginFlag(app, false);
        alarm.operation.send();
        // With the login flag off, the same alarm must start nothing. After 500 ms nextService
        // returns null.
        assertNull(nextService(500));
    }

    @Test
    public void logoutReleasesTheConnectionAndTheNextStartShowsLogin() {
        String phone = Servers.register("secret1");
        Servers.saveLogin(phone, "secret1");
        // MainTabActivity is set up first so that it can later receive the intent ProfileActivity
        // sends to it.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity profile = AppDriver.start(new Intent(app, ProfileActivity.class).putExtra("phone", phone));
        AppDriver.click(profile.findViewById(R.id.btn_profile_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent kill;
        // Intents without the kill extra are dropped until the kill intent appears. The loop also
        // ends on null after 5 s with no start.
        do {
            kill = nextService(5000);
        } while (kill != null && !kill.hasExtra("extra.kill.service"));
        // The connection is captured before the kill intent runs, so the assertion checks this
        // same object.
        AbstractXMPPConnection connection = XMPPConnectionManager.getInstance().getXMPPConnection();
        Robolectric.buildService(XMPPPushService.class, kill).create().startCommand(0, 1);
        // Disconnecting happens during startCommand itself. Clearing the login flag is awaited
        // separately below.
        assertFalse(connection.isConnected());
        assertTrue(AppDriver.idleUntil(5000, () -> !SharedPreferencesUtility.getLoginFlag(app)));

        Intent toMain;
        // Polls the profile screen's started activities every 100 ms until it finds the one
        // carrying the kill extra.
        do {
            AppDriver.idle(100);
            toMain = shadowOf(profile).getNextStartedActivity();
        } while (toMain == null || !toMain.hasExtra("extra.kill.service"));
        // Delivering that intent to MainTabActivity makes it finish. The next launch then finds no
        // login and shows LoginActivity.
        main.newIntent(toMain);
        assertTrue(main.get().isFinishing());
        assertTrue(AppDriver.launch() instanceof LoginActivity);
    }
}
