/*
 * Recharge screen: the user types a whole number of yuan, a coin preview updates on each edit, and
 * the submit button posts the phone and amount to the order endpoint. A successful reply that
 * carries a non-empty order number goes to Payment.pay. Its boolean result chooses between a
 * success toast that clears the input and a toast saying the order exists but is unpaid. The
 * "充值记录" nav button hides itself and stacks a history fragment. A back-stack listener shows the
 * button again once the stack is empty, and the left button pops that fragment before it finishes
 * the activity.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.pay.Payment;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.OrderNumBean;
import com.lanletix.qianxun.ui.fragment.RechargeHistoryFragment;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

/**
 * 充值页面：输入金额（元，1元=10金币），向服务器取订单号后交给支付
 */
public class RechargeActivity extends BaseActivity implements TextWatcher {

    private NavigationBar mNavigationBar;
    private EditText mMoneyEt;
    private TextView mCoinTv;

    /**
     * Callers must pass the phone here, because onCreate reads it from the "phone" extra and both
     * the order request and the history fragment use it.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        phone = getIntent().getStringExtra("phone");

        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar_common);
        mMoneyEt = (EditText) findViewById(R.id.et_recharge_money);
        mCoinTv = (TextView) findViewById(R.id.tv_recharge_coin);
        findViewById(R.id.btn_recharge_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        // The activity is its own TextWatcher, so afterTextChanged refreshes the coin preview on
        // every edit.
        mMoneyEt.addTextChangedListener(this);
        setupNavigationBar();

        // Restores the right button that was hidden when history was added. It acts only when the
        // stack reaches zero, so popping by the system back key or by the left nav button both
        // bring the button back.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    mNavigationBar.setNavRightBtnVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_recharge_submit) {
            submitOrder();
        }
    }

    private void setupNavigationBar() {
        mNavigationBar.setNavCenterBtn("充值");
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavRightBtn("充值记录");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button stops repeated taps from stacking several history fragments;
                // the back-stack listener in onCreate shows it again.
                mNavigationBar.setNavRightBtnVisibility(View.GONE);
                addHistoryFragment();
            }
        });
        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If history is on top, the left button closes it first and leaves the recharge
                // screen open; otherwise it closes the recharge screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 充值记录（api/cashAccountRecord.do）
     */
    private void addHistoryFragment() {
        // addToBackStack lets back and the left nav button remove the fragment, and that removal
        // fires the back-stack listener.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_recharge_fragment_container, RechargeHistoryFragment.newInstance(phone))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns 0 for empty text, non-numeric text such as "12.5" or "abc", and values beyond int
     * range, so callers treat anything at or below 0 as no amount.
     */
    private int getMoney() {
        String money = mMoneyEt.getText().toString().trim();
        try {
            return TextUtils.isEmpty(money) ? 0 : Integer.parseInt(money);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void submitOrder() {
        final int money = getMoney();
        // Catches both the 0 fallback from getMoney and negative input such as "-5", which parses
        // to -5.
        if (money <= 0) {
            showToast("请输入充值金额");
            return;
        }
        showProgressDialog();
        // The amount is sent in yuan as a decimal integer string. money is final so the callback
        // can pass the same value on to pay.
        OkHttpProxy.post().url(Config.GET_ORDER_NUM)
                .addParams("memberphone", phone)
                .addParams("amounmoney", String.valueOf(money))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        dismissProgressDialog();
                        OrderNumBean bean = JsonParse.getOrderNum(s);
                        // Checks run in order: a server-side failure shows the server's message,
                        // then a success reply with no order number counts as failure, and only
                        // after both checks does payment start.
                        if (!bean.isSuccess()) {
                            showErrorToast(bean.getMsg());
                        } else if (TextUtils.isEmpty(bean.getOrderNum())) {
                            showToast("获取订单失败");
                        } else {
                            pay(bean.getOrderNum(), money);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        showNetworkErrorToast();
                    }
                });
    }

    private void pay(String orderNum, int money) {
        // Only the boolean from Payment.pay decides the outcome. Clearing the input on success
        // also resets the coin preview through afterTextChanged.
        if (Payment.pay(orderNum, String.valueOf(money))) {
            showToast("充值成功");
            mMoneyEt.setText("");
        } else {
            showToast("订单" + orderNum + "已创建，但未支付，金币没有增加");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One yuan gives 10 coins: typing "25" shows 250, and invalid text shows 0 because
        // getMoney falls back to 0.
        mCoinTv.setText("可得金币：" + getMoney() * 10);
    }
}
