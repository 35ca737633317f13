/*
 * Checks where the launcher sends the user. Without a saved login flag it must open LoginActivity;
 * with the flag set it must open MainTabActivity with needLogin true. launch() builds the
 * launcher, requires it to finish at once, and returns the intent it started.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanletix.qianxun.utility.SharedPreferencesUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private Intent launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginOpensTheLoginScreen() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginOpensTheMainScreenThatLogsIn() {
        // Robolectric resets preferences between tests, so this flag cannot reach the other test.
        SharedPreferencesUtility.saveLoginFlag(RuntimeEnvironment.getApplication(), true);
        Intent intent = launch();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        // The default is false, so a missing extra fails the check.
        assertTrue(intent.getBooleanExtra("needLogin", false));
    }
}
