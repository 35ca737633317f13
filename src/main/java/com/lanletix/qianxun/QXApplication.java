package com.lanletix.qianxun;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code without a Context of its own (DateUtility reads its
 * strings through it when the class loads).
 */
public class QXApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
