/*
 * Sound and vibration settings screen. Two switches show the values from SharedPreferencesUtility,
 * and each toggle writes the new state back at once.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;

public class SettingSoundActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.switch_sound)
    SwitchCompat mSwitchSound;
    @Bind(R.id.switch_vibrator)
    SwitchCompat mSwitchVibrator;

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingSoundActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sound);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("声音");

        // The switches are set before their listeners are attached, so loading the stored state
        // does not trigger a write back to preferences.
        mSwitchSound.setChecked(SharedPreferencesUtility.soundIsOpen(this));
        mSwitchVibrator.setChecked(SharedPreferencesUtility.vibratorIsOpen(this));

        mSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately, so no separate save step is needed when
                // leaving the screen.
                SharedPreferencesUtility.setSound(SettingSoundActivity.this, isChecked);
            }
        });
        mSwitchVibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtility.setVibrator(SettingSoundActivity.this, isChecked);
            }
        });
    }

    @Override
    public void onViewClick(View v) {

    }
}
