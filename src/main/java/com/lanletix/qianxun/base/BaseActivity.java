package com.lanletix.qianxun.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanletix.qianxun.chat.XMPPPushService;

/**
 * Base of every screen. The toast and progress helpers may be called from any thread; they run
 * on the UI thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The logged-in user's phone (the XMPP user name); subclasses fill it.
     */
    protected String phone;
    protected boolean isFirstOpen;

    // One dialog per screen: repeated shows reuse it and one dismiss closes it.
    private ProgressDialog mProgressDialog;

    /**
     * Target of the ButterKnife click bindings.
     */
    public abstract void onViewClick(View v);

    /**
     * Screens with a first-use guide override this.
     */
    public void showGuideIfNeed() {
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the server's message, or a general one when it sent none.
     */
    public void showErrorToast(String error) {
        showToast(TextUtils.isEmpty(error) ? "操作失败,请稍后重试" : error);
    }

    public void showNetworkErrorToast() {
        showToast("网络错误,请检查网络连接");
    }

    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setMessage("请稍候...");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Safe to call when nothing is showing.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    protected boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts the push service as after a login, so it logs in and sets up its listeners.
     */
    protected void startXMPPPushServiceAfterLogin() {
        Intent intent = new Intent(this, XMPPPushService.class);
        intent.putExtra(XMPPPushService.EXTRA_LOGIN_SUCCESS, true);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
