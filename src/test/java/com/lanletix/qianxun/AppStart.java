package com.lanletix.qianxun;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app as a launcher does, follows to the screen that opens,
 * lets background work answer, saves that screen as target/screen.png and prints its view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        AppDriver.idle(Long.getLong("qx.start.wait", 5000));
        File screen = new File("target/screen.png");
        AppDriver.saveScreen(activity, screen);
        System.out.println("screen: " + activity.getClass().getName() + " -> " + screen.getAbsolutePath());
        System.out.println(AppDriver.viewTree(activity.getWindow().getDecorView()));
    }
}
