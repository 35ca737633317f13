/*
 * A withdrawal screen: onCreate reads the phone number from the intent, sets up the navigation
 * bar, watches the amount field and requests the account balance for display. Submitting checks
 * that five fields are filled and posts them with the phone. On a success reply it shows a toast
 * and stacks a history fragment in the container. The right nav button also opens that fragment
 * and hides itself, a back-stack listener shows it again once the stack is empty, and the left
 * button pops the stack before finishing the screen. The text watcher cuts the amount to one dot
 * and at most two decimals.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.DealRecordBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.WealthBean;
import com.lanletix.qianxun.ui.fragment.CashHistoryFragment;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MoneyUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 提现页面
 */
public class CashActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.et_cash_money)
    EditText mCashMoneyEt;

    @Bind(R.id.tv_cash_get_coin)
    TextView mGetCoinTv;

    @Bind(R.id.et_cash_bank_type)
    EditText mBankTypeEt;

    @Bind(R.id.et_cash_bank_account)
    EditText mBankAccountEt;

    @Bind(R.id.et_cash_id_card)
    EditText mIdCardEt;

    @Bind(R.id.et_cash_username)
    EditText mUserNameEt;

    /**
     * The phone goes under the "phone" key that onCreate reads; the balance request, the cash
     * request and the history fragment all use this number.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, CashActivity.class);
        intent.putExtra("phone", phone);

        activity.startActivity(intent);
    }


    @Override
    @OnClick(R.id.btn_cash_submit)
    public void onViewClick(View v) {
        submitToServer();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash);

        ButterKnife.bind(this);

        // Read before the nav bar handlers and the balance request, which both use it.
        phone = getIntent().getStringExtra("phone");

        /**
         * 设置NavigationBar
         */
        setupNavigationBar();

        // The activity is its own watcher; only onTextChanged does any work.
        mCashMoneyEt.addTextChangedListener(this);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only an empty stack brings the right button back; adding a fragment leaves it as
                // it is.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    /**
                     * 说明无fragment在栈中
                     */
                    mNavigationBar.setNavRightBtnVisibility(View.VISIBLE);
                }
            }
        });

        getWealth();
    }

    private void submitToServer() {

        // All values are trimmed, so a field holding only spaces counts as empty below.
        String cash = mCashMoneyEt.getText().toString().trim();
        String account = mUserNameEt.getText().toString().trim();
        String idCard = mIdCardEt.getText().toString().trim();
        String bankType = mBankTypeEt.getText().toString().trim();
        String bankNum = mBankAccountEt.getText().toString().trim();

        // Checks run in this order and stop at the first empty field with a toast, so no request
        // is sent until every field has text.
        if (TextUtils.isEmpty(cash)) {
            showToast("请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账户名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证");
            return;
        }
        if (TextUtils.isEmpty(bankType)) {
            showToast("请输入银行类别");
            return;
        }
        if (TextUtils.isEmpty(bankNum)) {
            showToast("请输入银行卡卡号");
            return;
        }

        // The amount goes as the text typed, e.g. "12.5", with no conversion.
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("memberphone", phone);
        params.put("amounmoney", cash);
        params.put("membername", account);
        params.put("banknum", bankNum);
        params.put("banktype", bankType);
        params.put("membercard", idCard);

        OkHttpProxy.post()
                .url(Config.CASH)
                .setParams(params)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.i("TAG",s);
                        // Both outcomes are read from the parsed body; a failure shows the
                        // server's own message.
                        BaseBean baseBean = JsonParse.getBaseBean(null,s);
                        if (baseBean.isSuccess()) {
                            showToast("提交成功,等待后台审核。");
                            // 回复到达前已离开本页面时不再添加
                            if (!isFinishing()) {
                                addHistoryFragment();
                            }
                        } else {
                            showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Transport failure only; nothing is retried and the form keeps its
                        // values.
                        showNetworkErrorToast();
                    }
                });
    }

    private void setupNavigationBar() {
        mNavigationBar.setNavCenterBtn("提现");
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavRightBtn("提现记录");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden while the history is open, so it can't be tapped again
                // until the back-stack listener in onCreate restores it.
                mNavigationBar.setNavRightBtnVisibility(View.GONE);
                addHistoryFragment();
            }
        });
        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 如果fragment在返回栈里面
                 */
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // Back closes the history fragment first, and only with an empty stack does it
                    // leave the screen.
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 添加提现记录fragment
     */
    private void addHistoryFragment() {

        // Each call adds a new instance with its own back-stack entry, and back pops them one at a
        // time.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_cash_fragment_container, CashHistoryFragment.newInstance(phone))
                .addToBackStack(null)
                .commitAllowingStateLoss(); // 页面在后台时回复到达，回来时照样显示
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!TextUtils.isEmpty(s)) {
            // A lone dot is cleared, while something like ".5" passes on to the next branch.
            if (s.toString().trim().contains(".") && s.toString().trim().length() == 1) {
                mCashMoneyEt.setText("");
            } else if (s.toString().trim().contains(".") && s.toString().trim().length() > 1) {

                // Counts the dots in the trimmed text.
                int dotCount = 0;
                for (int i = 0; i < s.toString().trim().length(); i++) {
                    if (".".equals(s.toString().trim().substring(i, i + 1))) {
                        dotCount++;
                    }
                }

                // A second dot is cut off at the last dot, e.g. "12.3." becomes "12.3", and the
                // cursor moves to the end.
                if (dotCount > 1) {
                    int startIndex = s.toString().trim().lastIndexOf(".");
                    String substring = s.toString().trim().substring(0, startIndex);
                    mCashMoneyEt.setText(substring);
                    mCashMoneyEt.setSelection(substring.length());

                }

                // Re-read because the cut above may have changed the text; then at most two digits
                // are kept after the last dot, e.g. in "12.345" endIndex is 2 and the length 6 is
                // greater than 5, so it becomes "12.34".
                String trim = mCashMoneyEt.getText().toString().trim();
                int endIndex = trim.lastIndexOf(".");
                if (trim.length() > endIndex + 3) {
                    mCashMoneyEt.setText(trim.substring(0, endIndex + 3));
                    mCashMoneyEt.setSelection(mCashMoneyEt.getText().length());
                }

            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void getWealth() {
        OkHttpProxy.post().url(Config.WEALTH)
                .addParams("memberphone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.i("TAG", s);
                        // The balance reply is parsed into a WealthBean, and bindData reads the
                        // total from it.
                        WealthBean bean = JsonParse.getSingleObj(s, WealthBean.class);
                        ArrayList<DealRecordBean> cashaccount = bean.getData().getCashaccount();
                        ListDataBean<DealRecordBean> listData = new ListDataBean<DealRecordBean>();
                        listData.setCode(bean.getCode());
                        listData.setMsg(bean.getMsg());
                        listData.setData(cashaccount);
                        /**
                         * 修改UI
                         */
                        bindData(bean);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showNetworkErrorToast();
                    }
                });
    }

    private void bindData(WealthBean bean) {
        // The total is divided by 10 before formatting and shown after the yen sign and a no-break
        // space, e.g. a total of 1234 is passed to MoneyUtility.formatDouble as 123.4.
        mGetCoinTv.setText("账户余额" + "\u00A5 " + MoneyUtility.formatDouble(bean.getData().getAmounmoney().getTotalmoney() / 10d));
    }
}
