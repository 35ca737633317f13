/*
 * Builds a dialog in code with an answer field and a submit button, and posts the trimmed answer
 * with the member phone and game id to Config.GAMES_ANSWER. The button's click runs submit, which
 * stops empty input locally and then disables the button until the server replies. The reply is
 * parsed into a BaseBean whose success flag decides between closing the dialog and notifying the
 * listener, or staying open and showing the server's message.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

/**
 * Dialog where the member (phone) types an answer to a guessing game (gameId). Answering costs 5
 * coins. The answer is posted to the server; on success the dialog closes and tells the listener.
 */
public class AnswerDialog extends AppCompatDialog {

    /**
     * Called once for each successful answer, after the dialog has been dismissed.
     */
    public interface OnAnswerSuccessListener {
        void onAnswerSuccess();
    }

    private final String mPhone;
    private final String mGameId;
    private EditText mAnswerInput;
    private Button mSubmitBtn;
    private OnAnswerSuccessListener mListener;

    /**
     * phone and gameId are sent as they are, as the memberphone and id parameters; the whole
     * layout is created here, so nothing has to be inflated before show().
     */
    public AnswerDialog(Context context, String phone, String gameId) {
        super(context);
        mPhone = phone;
        mGameId = gameId;
        setTitle("回答");

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Dimension.dp2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        // 280dp keeps the dialog from shrinking to the width of the hint text.
        content.setMinimumWidth(Dimension.dp2px(context, 280));

        mAnswerInput = new EditText(context);
        mAnswerInput.setHint("请输入你的答案");
        mAnswerInput.setSingleLine(true);
        content.addView(mAnswerInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mSubmitBtn = new Button(context);
        mSubmitBtn.setText("回答(-5金币)");
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(mSubmitBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }

    /**
     * Read when the answer succeeds, so it may be set after show().
     */
    public void setOnAnswerSuccessListener(OnAnswerSuccessListener listener) {
        mListener = listener;
    }

    private void submit() {
        // Trimmed, so input of only spaces counts as empty and no request is sent.
        String answer = mAnswerInput.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            toast("请输入答案");
            return;
        }
        // Disabled while the request runs, so one tap costs coins only once.
        mSubmitBtn.setEnabled(false);
        OkHttpProxy.post()
                .url(Config.GAMES_ANSWER)
                .addParams("memberphone", mPhone)
                .addParams("id", mGameId)
                .addParams("answer", answer)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        // Re-enabled first on both outcomes, so a rejected answer can be sent
                        // again from the dialog, which is still open.
                        mSubmitBtn.setEnabled(true);
                        BaseBean bean = JsonParse.getBaseBean(null, s);
                        if (bean.isSuccess()) {
                            // The server's msg wins over the fixed text whenever it is not empty;
                            // the failure text below follows the same rule.
                            toast(TextUtils.isEmpty(bean.getMsg()) ? "回答成功" : bean.getMsg());
                            // Dismissed before the listener runs, so the listener finds the dialog
                            // already closed.
                            dismiss();
                            if (mListener != null) {
                                mListener.onAnswerSuccess();
                            }
                        } else {
                            toast(TextUtils.isEmpty(bean.getMsg()) ? "回答失败" : bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport failures carry no server message, so a generic network text is
                        // shown and the dialog stays open.
                        mSubmitBtn.setEnabled(true);
                        toast("网络错误，请稍后重试");
                    }
                });
    }

    /**
     * Short toast on the dialog's context, used both for the local empty-input check and for
     * server replies.
     */
    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
