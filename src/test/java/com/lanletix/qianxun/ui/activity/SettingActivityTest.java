/*
 * Tests the settings screens. Image cache files of known size are put into Glide's photo cache;
 * the cache size is shown, kept on cancel and cleared on confirm. The sound and vibration switches
 * are kept across screen instances, and the notifications built for incoming chat messages follow
 * them. Glide's static instances are cleared first so the cache directory belongs to this test's
 * application.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.IMReceiver;
import com.lanletix.qianxun.model.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheVersionAndTheImageCacheSizeAndClearsTheCacheAfterConfirming() throws Exception {
        // Glide's singleton outlives a test's app (and its cache dir) inside Robolectric
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{Glide.class.getDeclaredField("glide"),
                com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            // Both fields are private statics, so access is forced and each is set to null for
            // Glide to rebuild them.
            f.setAccessible(true);
            f.set(null, null);
        }
        File cache = Glide.getPhotoCacheDir(app);
        for (int i = 0; i < 3; i++) {
            try (RandomAccessFile f = new RandomAccessFile(new File(cache, "img" + i), "rw")) {
                // Each file is 1 MiB plus one byte; together 3 MiB plus three bytes, shown as
                // "3MB", so the label leaves out the extra bytes.
                f.setLength(1024 * 1024 + 1);
            }
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.tv_setting_cache);
        // The version label reads v1.0.
        assertEquals("v1.0", ((TextView) setting.findViewById(R.id.tv_setting_version)).getText().toString());
        assertTrue(AppDriver.idleUntil(5000, () -> "3MB".equals(size.getText().toString())));

        AppDriver.click(setting.findViewById(R.id.rl_setting_clear_cache_item));
        // Lets the looper turn so the dialog shows and later clicks are accepted.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(300);
        assertEquals(3, cache.listFiles().length);
        AppDriver.click(setting.findViewById(R.id.rl_setting_clear_cache_item));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the label drops to 0MB and each file is gone.
        assertTrue(AppDriver.idleUntil(5000, () -> "0MB".equals(size.getText().toString())));
        for (int i = 0; i < 3; i++) assertFalse(new File(cache, "img" + i).exists());
    }

    private Notification notifyMessage() {
        // A message from another member's JID, fed straight into the chat receiver as its
        // broadcast would be.
        MessageBean message = new MessageBean();
        message.setMsgFrom("13900000000@203.0.113.10");
        message.setMsgText("hi");
        new IMReceiver().onReceive(app, new Intent(IMReceiver.IM_MSG_ACTION).putExtra(IMReceiver.EXTRA_MSG_ENTRY, message));
        // The notification is read back under id 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void soundAndVibrationSwitchesAreKeptAndNotificationsFollowThem() {
        SettingSoundActivity sound = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        ((SwitchCompat) sound.findViewById(R.id.switch_sound)).setChecked(true);
        Notification n = notifyMessage();
        // Sound on and vibration off give DEFAULT_SOUND without DEFAULT_VIBRATE in the
        // notification's defaults.
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);

        ((SwitchCompat) sound.findViewById(R.id.switch_sound)).setChecked(false);
        ((SwitchCompat) sound.findViewById(R.id.switch_vibrator)).setChecked(true);
        n = notifyMessage();
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);

        // A new instance of the screen must show the switches as last set, so the settings outlive
        // the screen.
        sound = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        assertFalse(((SwitchCompat) sound.findViewById(R.id.switch_sound)).isChecked());
        assertTrue(((SwitchCompat) sound.findViewById(R.id.switch_vibrator)).isChecked());
    }
}
