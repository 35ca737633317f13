/*
 * Shows a wealth screen: onCreate sets the layout, lets ButterKnife fill mNavigationBar and then
 * titles that bar, while onViewClick does nothing.
 */
package com.lanletix.qianxun.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.widget.NavigationBar;

public class MyWealthActivity extends BaseActivity{
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_wealth);
        // Binding has to follow setContentView and come before initialize, because initialize uses
        // the bound bar.
        ButterKnife.bind(this);
        initialize();
    }

    private void initialize() {
        mNavigationBar.setNavCenterBtn("我的财富");
    }

}
