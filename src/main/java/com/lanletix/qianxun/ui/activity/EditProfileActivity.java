/*
 * Lets the user edit one profile value (age, nickname or signature) and hands the trimmed text
 * back to the caller under the "data" result extra. In onCreate, obtainIntentData picks which
 * value is being edited from whichever extra key the caller's bundle holds and prefills the input
 * with it. setupEditSizeByExtra then sets the hint, input type or height for that value. A submit
 * with empty or whitespace-only text only shows a toast; otherwise finishWithResult sets RESULT_OK
 * and closes.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.NavigationBar;

/**
 * 编辑属性
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * These three strings serve both as intent extra keys and as the markers stored in
     * mCurrentExtraType.
     */
    public static final String EXTRA_EDIT_AGE = "extra.edit.age";
    public static final String EXTRA_EDIT_NICK = "extra.edit.nick";
    public static final String EXTRA_EDIT_SIGNATURE = "extra_edit_signature";

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.input_edit_profile_content)
    EditText mContentInput;

    /**
     * Holds one of the three EXTRA constants themselves, so the == checks below match by identity;
     * it stays null if the bundle carries none of the three keys, and then no hint is set and
     * submitting does nothing.
     */
    private String mCurrentExtraType;

    @OnClick({R.id.btn_eidt_profile_submit})
    @Override
    public void onViewClick(View view) {
        // The text is trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(mContentInput.getText().toString().trim())) {
            showToast("不能为空");
        } else {
            submit(mContentInput.getText().toString().trim());
        }
    }

    /**
     * 昵称、个性签名或年龄时返回编辑结果
     *
     * @param content
     */
    private void submit(String content) {
        // Each of the three kinds returns the same result; the branches only filter out the null
        // type.
        if (mCurrentExtraType == EXTRA_EDIT_NICK) {
            finishWithResult();
        } else if (mCurrentExtraType == EXTRA_EDIT_SIGNATURE) {
            finishWithResult();
        } else if (mCurrentExtraType == EXTRA_EDIT_AGE) {
            finishWithResult();
        }
    }

    /**
     * @param activity    当前的Activty
     * @param requestCode requestCode
     */
    public static void openActivity(Activity activity, Bundle extras, int requestCode) {
        // The bundle should hold one of the three EXTRA keys with a String value; the edited text
        // returns to the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("编辑");
        // Must run after ButterKnife.bind, which fills mContentInput, and before
        // setupEditSizeByExtra, which reads the type set here.
        obtainIntentData();
        setupEditSizeByExtra();
    }

    private void obtainIntentData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // If several keys are present, age wins over nickname, and nickname over signature.
        if (extras.containsKey(EXTRA_EDIT_AGE)) {
            mCurrentExtraType = EXTRA_EDIT_AGE;
            mContentInput.setText(extras.getString(EXTRA_EDIT_AGE));
        } else if (extras.containsKey(EXTRA_EDIT_NICK)) {
            mCurrentExtraType = EXTRA_EDIT_NICK;
            mContentInput.setText(extras.getString(EXTRA_EDIT_NICK));
        } else if (extras.containsKey(EXTRA_EDIT_SIGNATURE)) {
            mCurrentExtraType = EXTRA_EDIT_SIGNATURE;
            mContentInput.setText(extras.getString(EXTRA_EDIT_SIGNATURE));
        }
    }

    /**
     * 根据传递过来的参数限制输入框的内容
     */
    private void setupEditSizeByExtra() {
        if (mCurrentExtraType == EXTRA_EDIT_AGE) {
            mContentInput.setHint("请输入年龄");
            mContentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mCurrentExtraType == EXTRA_EDIT_SIGNATURE) {
            // The cast requires the input's parent to be a LinearLayout; the signature field is
            // made 96dp tall and keeps the layout's own input type.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentInput.getLayoutParams();
            layoutParams.height = Dimension.dp2px(this, 96);
            mContentInput.setLayoutParams(layoutParams);
            mContentInput.setHint("请输入个性签名");
        } else if (mCurrentExtraType == EXTRA_EDIT_NICK) {
            mContentInput.setHint("请输入昵称");
            mContentInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result is re-read and trimmed from the input, e.g. "  Tom " comes back as "Tom".
        intent.putExtra("data", mContentInput.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
