/*
 * Signs the user in. It prefills the stored username and password, checks that both fields are
 * non-empty and hands them to UserService.login. The outcome comes back through onLoginSuccess or
 * onLoginFail. On success, the credentials and a logged-in flag are saved and the main tab screen
 * replaces this one. The register and forgot-password controls open their own screens from
 * onViewClick.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.listener.OnLoginListener;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.Map;

public class LoginActivity extends BaseActivity implements OnLoginListener{

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.input_login_uname)
    EditText mUsernameInput;
    @Bind(R.id.input_login_pword)
    EditText mPasswordInput;

    private UserService mUserService;

    public static void openActivity(Activity activity){
        Intent intent = new Intent(activity,LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Releases whatever XMPPConnectionManager holds on entry, before any new login is
        // attempted from this screen.
        XMPPConnectionManager.getInstance().release();
        mNavigationBar.setNavCenterBtn("登录");
        mUserService = new UserService(this);
        // The fields are filled from the saved account values that onLoginSuccess writes, so after
        // one successful login the next visit opens with both fields filled.
        Map<String,String> accountInfo = SharedPreferencesUtility.getAccount(this);
        mUsernameInput.setText(accountInfo.get(SharedPreferencesUtility.SP_KEY_USERNAME));
        mPasswordInput.setText(accountInfo.get(SharedPreferencesUtility.SP_KEY_PASSWORD));
        // Sets the "app" first-launch flag to false once the login screen has been reached.
        SharedPreferencesUtility.setIsFirst(this,false,"app");
    }

    @OnClick({R.id.tv_login_jump_forget, R.id.btn_login_submit, R.id.btn_login_jump_reigster})
    @Override
    public void onViewClick(View v) {
        if(v.getId() == R.id.btn_login_jump_reigster){
            startActivity(RegisterActivity.newIntent(this));
        } else if(v.getId() == R.id.btn_login_submit) {
            performLogin();
        } else if(v.getId() == R.id.tv_login_jump_forget) {
            ForgetPWStepOneActivity.openActivity(this);
        }
    }

    private void performLogin() {
        // The release is repeated before every attempt, so a retry after a failed login also
        // starts from a released connection.
        XMPPConnectionManager.getInstance().release();
        // Both checks use trimmed text, so input of only spaces is rejected. The username is
        // checked first, so with both fields empty only the username toast appears.
        if ("".equals(mUsernameInput.getText().toString().trim())) {
                showToast("请输入用户名");
        } else if ("".equals(mPasswordInput.getText().toString().trim())) {
            showToast("请输入密码");
        } else{
            // The progress dialog stays up until onLoginSuccess or onLoginFail dismisses it.
            showProgressDialog();
            mUserService.login(mUsernameInput.getText().toString().trim(), mPasswordInput.getText().toString().trim());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        // The saved values are read again from the inputs, trimmed as in performLogin, rather than
        // taken from the callback's user.
        String phone =  mUsernameInput.getText().toString().trim();
        String password =  mPasswordInput.getText().toString().trim();
        SharedPreferencesUtility.saveAccount(this, phone, password, "");
        SharedPreferencesUtility.saveLoginFlag(this, true);
        dismissProgressDialog();
        // finish removes the login screen, so pressing back from the main screen does not return
        // here.
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    @Override
    public void onLoginFail() {
        dismissProgressDialog();
        showToast("登录失败");
    }
}
