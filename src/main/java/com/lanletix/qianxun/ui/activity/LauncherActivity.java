/*
 * Shows nothing itself: it picks the first screen from the saved login flag and finishes at once,
 * so Back from that screen does not return here.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanletix.qianxun.utility.SharedPreferencesUtility;

/**
 * 启动页：已登录则进入主页（由主页用保存的账号登录），否则进入登录页
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferencesUtility.getLoginFlag(this)) {
            MainTabActivity.openActivity(this, true);
        } else {
            LoginActivity.openActivity(this);
        }
        finish();
    }
}
