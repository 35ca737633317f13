/*
 * Registration screen: collects phone, password twice, SMS code, nickname and inviter phone,
 * validates them locally and posts them to the register endpoint. Requesting a code posts the
 * phone to the SMS endpoint and, when the reply's code is "200", starts a 120-second countdown
 * that keeps the get-code text disabled. Both network calls go through OkHttpProxy with callbacks
 * that hide the progress dialog and report errors by toast. A successful register reply caches the
 * nickname under the phone and closes the screen.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.listener.OnRegisterListener;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   用户注册 界面
 *
 *
 */
public class RegisterActivity extends BaseActivity implements OnRegisterListener {

  @Bind(R.id.navigation_bar_common) NavigationBar mNavigationBar;
  @Bind(R.id.input_register_phone) EditText mPhoneInput;
  @Bind(R.id.input_register_password) EditText mPasswordInput;
  @Bind(R.id.input_register_repassword) EditText mRePasswordInput;
  @Bind(R.id.input_register_code) EditText mVerifictionCodeInput;
  @Bind(R.id.input_register_nick) EditText mNickInput;
  @Bind(R.id.input_register_invite_phone) EditText mInvitPhoneInput;
  @Bind(R.id.tv_register_get_authcode) TextView mGetAuthCodeTv;
  @Bind(R.id.cb_protocol) CheckBox mProtocolCheckBox;

  /**
   * Countdown for the get-code button; replaced on each successful code request, cancelled when a
   * register reply arrives or the activity is destroyed.
   */
  private CountDownTimer mCountDownTimer;
  private UserService mUserService;
  /**
   * Phone and nick of the last submitted registration, kept so handleRegisterResult can cache them
   * when the asynchronous reply arrives.
   */
  private String mCurPhone;
  private String mCurNick;

  /**
   * Only builds the intent; the caller starts it.
   */
  public static Intent newIntent(Activity activity) {
    return new Intent(activity, RegisterActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);

    // The service is created with this activity and released in onDestroy.
    mUserService = new UserService(this);
    ButterKnife.bind(this);

    mNavigationBar.setNavCenterBtn(getString(R.string.text_register));
    mNavigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @OnClick({ R.id.tv_register_get_authcode, R.id.btn_register_submit })
  @Override
  public void onViewClick(View v) {
    // Both ids are the ones wired in the binder; any other id falls through with no effect.
    switch (v.getId()) {
      case R.id.tv_register_get_authcode:
        performGetAuthCode();
        break;
      case R.id.btn_register_submit:
        performRegister();
        break;
    }
  }

  /**
   * 获取验证码
   */
  private void performGetAuthCode() {

    String phone = mPhoneInput.getText().toString().trim();
    // Empty is checked first because TextUtils.isDigitsOnly returns true for an empty string. Then
    // the phone must be exactly 11 digits, so "1380013800" (10 digits) or "138-0013-8000" is
    // rejected.
    if ("".equals(phone)) {
      showToast("输入手机号");
      return;
    } else if (!TextUtils.isDigitsOnly(phone)) {
      showToast("手机格式不对");
      return;
    } else if (phone.length() != 11) {
      showToast("手机格式不对");
      return;
    }

    showProgressDialog();

    OkHttpProxy.post().url(Config.SMS).addParams("phone", phone).enqueue(
        new OkCallback<String>(new OkTextParser()) {
          @Override public void onSuccess(int code, String result) {
            dismissProgressDialog();

            try {
              JSONObject jsonObject = new JSONObject(result);
              // 验证码只发到手机上，注册时随请求提交由服务器核对
              if ("200".equals(jsonObject.optString("code"))) {
                startCountDownTimer();
              } else {
                showToast(jsonObject.optString("msg"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              showNetworkErrorToast();
            }

          }

          @Override public void onFailure(Throwable e) {
            dismissProgressDialog();
            showNetworkErrorToast();
          }
        });
  }

  /**
   * 开始倒数计时
   */
  private void startCountDownTimer() {

    // Cancels any earlier timer so its onFinish can't re-enable the button in the middle of the
    // new count.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    mCountDownTimer = new CountDownTimer(120 * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {

        mGetAuthCodeTv.setEnabled(false);
        // Whole seconds left, truncated: 119500 ms shows 119.
        mGetAuthCodeTv.setText(millisUntilFinished / 1000 + "秒");
      }

      @Override public void onFinish() {
        mGetAuthCodeTv.setText("获取验证码");
        mGetAuthCodeTv.setEnabled(true);
      }
    };
    mCountDownTimer.start();
    // Disables at once rather than waiting for the first tick, so a second tap can't send another
    // request in between.
    mGetAuthCodeTv.setEnabled(false);
  }

  /**
   * 注册
   */
  private void performRegister() {
    // Checks run in field order and stop at the first failure with a toast; here the phone only
    // has to be non-empty, unlike the 11-digit check for code requests.
    String phone = mPhoneInput.getText().toString().trim();
    if ("".equals(phone)) {
      showToast("请输入手机号");
      return;
    }
    String password = mPasswordInput.getText().toString().trim();
    String rePassword = mRePasswordInput.getText().toString().trim();
    if ("".equals(password)) {
      showToast("请输入密码");
      return;
    } else if ("".equals(rePassword)) {
      showToast("确认密码");
      return;
    } else if (!password.equals(rePassword)) {
      showToast("两次输入的密码不一致");
      return;
    }

    String authCode = mVerifictionCodeInput.getText().toString().trim();
    if ("".equals(authCode)) {
      showToast("输入验证码");
      return;
    }

    String invitePhone = mInvitPhoneInput.getText().toString().trim();
    if ("".equals(invitePhone)) {
      showToast("请输入邀请人电话");
      return;
    } else if (!TextUtils.isDigitsOnly(invitePhone)) {
      showToast("邀请人电话格式不正确");
      return;
    }

    String nick = mNickInput.getText().toString().trim();

    if (TextUtils.isEmpty(nick)) {
      showToast("请为你自己取一个昵称");
      return;
    }

    if (!mProtocolCheckBox.isChecked()) {
      showToast("请同意牵群寻用户服务协议");
      return;
    }

    // Saved before the request because the reply is handled later in a callback.
    mCurPhone = phone;
    mCurNick = nick;

    showProgressDialog();
    //提交注册
    OkHttpProxy.post()
        .url(Config.REGISTER)
        .addParams("memberphone", phone)
        .addParams("memberpwd", password)
        .addParams("inviterPhone", invitePhone)
        .addParams("nick", nick)
        .addParams("verifyCode", authCode)
        .enqueue(new OkCallback<String>(new OkTextParser()) {

          @Override public void onSuccess(int code, String result) {
            dismissProgressDialog();

            // The button is reset whatever the server answered, so after a failed attempt the user
            // can request a new code right away.
            handleRegisterResult(result);

            //恢复验证码按钮初始样式
            if (mCountDownTimer != null) {
              mCountDownTimer.cancel();
            }
            mGetAuthCodeTv.setText("获取验证码");
            mGetAuthCodeTv.setEnabled(true);
          }

          @Override public void onFailure(Throwable e) {
            showNetworkErrorToast();
            dismissProgressDialog();
            //恢复验证码按钮初始样式
            if (mCountDownTimer != null) {
              mCountDownTimer.cancel();
            }
            mGetAuthCodeTv.setText("获取验证码");
            mGetAuthCodeTv.setEnabled(true);
          }
        });
  }

  /**
   * JsonParse.getBaseBean turns the reply into a BaseBean; on success the nickname is cached under
   * the phone and the activity finishes, and the server's message is shown in both cases.
   */
  private void handleRegisterResult(String result) {
    Log.i("TAG", result);
    BaseBean baseBean = JsonParse.getBaseBean(null, result);
    if (baseBean.isSuccess()) {
      SharedPreferencesUtility.cacheNick(this, mCurPhone, mCurNick);
      finish();
    }
    showToast(baseBean.getMsg());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releasing the service and cancelling the timer here stops later ticks from writing to the
    // views of a destroyed screen.
    if (mUserService != null) {
      mUserService.release();
    }
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
  }

  /**
   * OnRegisterListener callbacks: success closes the screen and reports it, failure only reports.
   */
  @Override public void onRegisterSuccess() {
    finish();
    showToast("注册成功");
  }

  @Override public void onRegisterFail() {
    showToast("注册失败");
  }
}
