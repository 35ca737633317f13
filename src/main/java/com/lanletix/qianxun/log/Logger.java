package com.lanletix.qianxun.log;

import android.util.Log;

/**
 * android.util.Log behind one switch, to silence the app's debug output at once.
 */
public class Logger {

    private static final boolean ENABLED = true;

    public static void d(String tag, String msg) {
        if (ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLED) {
            Log.i(tag, msg);
        }
    }
}
