/*
 * Second step of password recovery: it reads the phone and SMS code passed from step one, checks
 * that the new password was typed twice the same, and posts phone, password and code to the
 * set-password endpoint. On success it sets RESULT_OK and finishes, and step one, which started
 * this screen with request code 100, then finishes too. A rejected request shows a toast and
 * finishes without a result, so the user is back on step one to get a new code. A network failure
 * leaves this screen open.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

public class ForgetPWStepTwoActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.input_forget_pw_new)
    EditText mNewPasswordEt;

    @Bind(R.id.input_forget_pw_ensure)
    EditText mEnsurePasswordEt;

    /**
     * The SMS code from step one, sent unchanged as the verifyCode parameter.
     */
    private String mVerifyCode;

    @OnClick({R.id.btn_forget_pw_submit})
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_forget_pw_submit) {
            setupPassword();
        }
    }

    public static void openActivity(Activity activity, String phone, String verifyCode) {
        Intent intent = new Intent(activity, ForgetPWStepTwoActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("verifyCode", verifyCode);
        // The fixed request code 100 is what ForgetPWStepOneActivity.onActivityResult checks for.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_step_two);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("设置密码");
        // Fills the inherited phone field that setupPassword sends as memberphone.
        phone = getIntent().getStringExtra("phone");
        mVerifyCode = getIntent().getStringExtra("verifyCode");

    }

    private void setupPassword() {
        final String newPassword = mNewPasswordEt.getText().toString().trim();
        String ensurePassword = mEnsurePasswordEt.getText().toString().trim();
        // Checks run in order: new password empty, confirm empty, then mismatch; both values are
        // trimmed, so leading and trailing spaces are never part of the password.
        if (TextUtils.isEmpty(newPassword)) {
            showToast("输入密码");
        } else if (TextUtils.isEmpty(ensurePassword)) {
            showToast("确认密码");
        } else if (!newPassword.equals(ensurePassword)) {
            showToast("密码不一致");
        } else {
            showProgressDialog();
            OkHttpProxy.post()
                    .url(Config.SET_PASSWORD)
                    .addParams("memberphone", phone)
                    .addParams("passwd", newPassword)
                    .addParams("verifyCode", mVerifyCode)
                    .enqueue(new OkCallback<String>(new OkTextParser()) {
                        @Override
                        public void onSuccess(int code, String s) {
                            dismissProgressDialog();
                            // The server's reply decides the outcome through isSuccess on the
                            // parsed base bean.
                            if (JsonParse.getBaseBean(null, s).isSuccess()) {
                                setResult(RESULT_OK, null);
                                finish();
                            } else {
                                // Finishing without setResult gives step one a non-OK result, so
                                // step one stays open for a new code request.
                                showToast("密码设置失败,请重新获取验证码！");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The screen stays open so the user can submit again.
                            dismissProgressDialog();
                            showNetworkErrorToast();
                        }
                    });
        }
    }
}
