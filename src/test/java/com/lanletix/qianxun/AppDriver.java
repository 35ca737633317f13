package com.lanletix.qianxun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;

import org.jivesoftware.smack.roster.Roster;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Drives the app as a person and its launcher would: starts activities, runs the main looper, shows screens. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the activities it starts to the one left in front. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        Activity next;
        while (activity.isFinishing() && (next = follow(activity)) != null) {
            activity = next;
        }
        return activity;
    }

    /** Builds and shows the activity for an intent. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the activity that the given one started last, or null when it started none. */
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the main looper for a while in real time, so that background work can answer. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, at most for the given time. */
    public static boolean idleUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(100);
        }
        return true;
    }

    /**
     * Taps a view as a person does. ButterKnife's click listeners take one click until the looper runs again,
     * through a static flag whose re-enabling a new test's looper never runs: it is set again first.
     */
    public static void click(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Waits until the background tasks queued so far (an earlier test's logins among them) have run. */
    public static void awaitBackgroundTasks() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        idleUntil(90000, () -> done.getCount() == 0);
    }

    /** Runs the push service that the main screen started until its login and presence are done. */
    public static void runPushServiceUntilOnline(Intent intent) {
        Robolectric.buildService(XMPPPushService.class, intent).create().startCommand(0, 1);
        awaitBackgroundTasks();
        if (!XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()) {
            throw new IllegalStateException("the app did not log in");
        }
    }

    /** The view tree below a view: class, id name and visible text, one view a line. */
    public static String viewTree(View view) {
        StringBuilder out = new StringBuilder();
        append(out, view, "");
        return out.toString();
    }

    private static void append(StringBuilder out, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                append(out, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * A cold start with the member's saved login: the main screen, and the push service it starts run until the
     * app's XMPP connection is logged in with its roster loaded.
     */
    public static Activity launchLoggedIn(String phone, String password) {
        Servers.saveLogin(phone, password);
        Activity main = launch();
        Intent[] service = new Intent[1];
        idleUntil(10000, () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && service[0].getComponent().getClassName().equals(XMPPPushService.class.getName()));
        runPushServiceUntilOnline(service[0]);
        if (!idleUntil(10000, () -> Roster.getInstanceFor(XMPPConnectionManager.getInstance().getXMPPConnection()).isLoaded())) {
            throw new IllegalStateException("the roster did not load");
        }
        return main;
    }

    /** Lays the activity's window out at a phone's size and saves it as a PNG (needs native graphics). */
    public static void saveScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
