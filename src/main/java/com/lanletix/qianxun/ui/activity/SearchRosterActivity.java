/*
 * Add-friend screen. onViewClick checks that the typed text is an 11-digit number, then
 * performSearch posts it to Config.SEARCH_USER. If the user exists, the screen opens
 * SubscribeActivity with that number. The activity is also the OnSubscribeListener for the
 * UserService built in onCreate; both subscribe callbacks show a toast and close the screen, and
 * onDestroy releases the service.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.listener.OnSubscribeListener;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRosterActivity extends BaseActivity implements OnSubscribeListener {

    @Bind(R.id.btn_addfriend_submit)
    Button mAddFriendBtn;

    @Bind(R.id.input_addfriend_account)
    EditText mAccountInput;

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    private UserService mUserService;

    /**
     * Set only in onViewClick, before performSearch runs. Both the search request and the
     * navigation to SubscribeActivity read it.
     */
    private String phone;

    public static void openActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchRosterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ButterKnife.bind(this);
        // Passing this registers the activity for the onSubscribeSuccess and onSubscribe callbacks
        // below.
        mUserService = new UserService(this);
        mNavigationBar.setNavCenterBtn("添加好友");
        mNavigationBar.setBackButtonEnable(true);
    }

    @OnClick(R.id.btn_addfriend_submit)
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_addfriend_submit) {
            // The input is trimmed, so surrounding spaces neither count toward the 11 digits nor
            // trigger the empty check.
            phone = mAccountInput.getText().toString().trim();
            // Input is handled three ways. "" shows the empty toast. "12345678901" (11 digits)
            // starts the search. "1234567890" (10 digits) or "1234567890a" shows the format toast.
            if (TextUtils.isEmpty(phone)) {
                showToast("不能为空");
            } else if(TextUtils.isDigitsOnly(phone) && phone.length() == 11){
                performSearch();
            }else{
                showToast("手机号码格式不对");
            }
        }
    }

    //搜索好友api
    private void performSearch() {
        showProgressDialog();
        // OkTextParser hands the raw body to onSuccess as a String, which is then parsed as JSON
        // by hand.
        OkHttpProxy.post()
                .url(Config.SEARCH_USER)
                .addParams("phone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than "200" is reported as user not found. A body that
                            // is not JSON lands in the catch and shows the network error toast.
                            if (jsonObject != null && "200".equals(jsonObject.optString("code"))) {
                                // Only an isExist value of "yes" inside data leads on to
                                // SubscribeActivity. Any other value shows user not found.
                                if ("yes".equals(jsonObject.optJSONObject("data").optString("isExist"))) {
                                    navigationToSubscribeActivity();
                                } else {
                                    showToast("用户不存在");
                                }
                            } else {
                                showToast("用户不存在");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNetworkErrorToast();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed request also closes the progress dialog before the network
                        // error toast appears.
                        dismissProgressDialog();
                        showNetworkErrorToast();
                    }
                });
    }

    //跳转至SubscribeActivity，phone
    private void navigationToSubscribeActivity() {
        // Passes the phone number from the most recently validated input.
        SubscribeActivity.openActivity(this , phone);
    }

    //发送订阅请求
    private void performSubscribe() {
        // Uses the trimmed text directly, so a blank box only shows the prompt and never reaches
        // mUserService.
        if ("".equals(mAccountInput.getText().toString().trim())) {
            showToast("请输入用户名");
        } else {
            mUserService.subscribe(mAccountInput.getText().toString().trim());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UserService that onCreate created with this activity as its listener.
        mUserService.release();
    }

    @Override
    public void onSubscribeSuccess() {
        showToast("添加成功");
        finish();
    }

    @Override
    public void onSubscribe(String msg) {
        // The msg argument is ignored. Every call shows the same failure toast and closes the
        // screen.
        showToast("添加失败");
        finish();
    }
}
