/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, types in
 * the code and moves on to step two. performGetAuthCode checks the number, stores it in the
 * inherited phone field and posts it to the SMS endpoint. A response "code" of "200" starts a
 * 120-second countdown that disables the resend text; any other response shows the server's "msg".
 * The next button needs the stored phone and a non-empty code. Step two returns RESULT_OK under
 * request 100 once the password is set, and that closes this screen too.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWStepOneActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.input_forget_pw_phone)
    EditText mPhoneEt;

    @Bind(R.id.input_forget_pw_code)
    EditText mCodeEt;

    @Bind(R.id.tv_forget_pw_authcode)
    TextView mGetCodeTv;

    /**
     * At most one countdown runs at a time: it is cancelled before a restart and on destroy.
     */
    private CountDownTimer mTimer;

    @OnClick({R.id.btn_forget_pw_next, R.id.tv_forget_pw_authcode})
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_forget_pw_next) {
            String code = mCodeEt.getText().toString().trim();
            // 验证码由服务器在设置新密码时核对
            if (TextUtils.isEmpty(phone)) {
                showToast("请先获取验证码");
            } else if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空");
            } else {
                // The code is passed along unchecked; step two sends it with the new password.
                ForgetPWStepTwoActivity.openActivity(this, phone, code);
            }
        } else if (v.getId() == R.id.tv_forget_pw_authcode) {
            performGetAuthCode();
        }
    }

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, ForgetPWStepOneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_step_one);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("获取验证码");

    }

    /**
     * 执行获取验证码操作
     */
    private void performGetAuthCode() {
        // This local variable shadows the inherited phone field until the number passes
        // validation.
        String phone = mPhoneEt.getText().toString().trim();
        // Checks run in order: empty, non-digits, then length, e.g. "1234567890" is all digits but
        // 10 long, so it is rejected; "12345678901" passes.
        if ("".equals(phone)) {
            showToast("输入手机号");
        } else if (!TextUtils.isDigitsOnly(phone)) {
            showToast("手机格式不对");
        } else if (phone.length() != 11) {
            showToast("手机格式不对");
        } else {
            this.phone = phone;
            // The dialog is dismissed in both callbacks, so it closes whether the request succeeds
            // or fails.
            showProgressDialog();
            OkHttpProxy.post()
                    .url(Config.SMS)
                    .addParams("phone", phone)
                    .enqueue(new OkCallback<String>(new OkTextParser()) {
                        @Override
                        public void onSuccess(int i, String s) {
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.optString("code");
                                // optString returns "" when "code" is absent, so a body without it
                                // goes to the msg toast.
                                if ("200".equals(code)) {
                                    handleAuthCodeResult();
                                } else {
                                    showToast(jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // A body that isn't valid JSON is reported the same way as a
                                // network failure.
                                e.printStackTrace();
                                showNetworkErrorToast();
                            }

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            dismissProgressDialog();
                            showNetworkErrorToast();
                        }
                    });
        }
    }

    private void handleAuthCodeResult() {
        // The text is disabled so it can't be tapped again until onFinish re-enables it.
        mGetCodeTv.setEnabled(false);
        // Cancelling the old timer keeps two countdowns from writing the label at once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Runs 120000 ms with a tick each 1000 ms; integer division sets the label, e.g. 119998 ms
        // left shows "119秒后可以重发".
        mTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeTv.setText(String.valueOf(millisUntilFinished / 1000) + "秒后可以重发");
            }

            @Override
            public void onFinish() {
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from touching the view after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code ForgetPWStepTwoActivity.openActivity starts with, and that
        // screen sets RESULT_OK only after the password is accepted.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
