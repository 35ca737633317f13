/*
 * Lets a user post a game: a description, gold amount, answer, keywords and an optional picture
 * are entered, checked and sent to the server together with the phone passed in by openActivity.
 * The path of a picked picture is kept as the tag of mPicWrapper. submit reads that tag and, when
 * it is set, uploads the file first and forwards the upload result to submitToServer as the
 * picture parameter. Without a tag the form is posted directly, and a successful reply closes the
 * screen.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.listener.UploadListener;
import com.socks.okhttp.plus.model.Progress;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Response;

public class PostGameActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.input_post_game_content)
    EditText mContentInput;
    @Bind(R.id.fl_post_game_pic_wrapper)
    FrameLayout mPicWrapper;
    @Bind(R.id.img_post_game_pic)
    ImageView mGameImage;
    @Bind(R.id.img_post_game_pic_add)
    ImageView mImageAdd;
    @Bind(R.id.input_post_game_coin)
    EditText mCoinInput;
    @Bind(R.id.input_post_game_answer)
    EditText mAnswerInput;
    @Bind(R.id.input_post_game_keywords)
    EditText mKeywordsInput;
    /**
     * The member phone comes from the launching intent's "phone" extra and is sent as memberphone
     * with every post; it is null if the extra was absent.
     */
    private String phone;


    /**
     * Clicks on the three listed ids are routed here by the binder; any other id falls through
     * without action.
     */
    @OnClick({R.id.img_post_game_pic_add, R.id.img_post_game_pic_del, R.id.btn_post_game_submit})
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.img_post_game_pic_add) {
            PhotoGridActivity.openActivity(this, 1);
        } else if (v.getId() == R.id.img_post_game_pic_del) {
            deleteImage();
        } else if (v.getId() == R.id.btn_post_game_submit) {
            submit();
        }
    }

    /**
     * Stores the phone under the "phone" extra, which onCreate reads back.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, PostGameActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_game);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        initialize();
    }

    private void initialize() {
        mNavigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("发布");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 100 are handled. Only the first path in the
        // "key_photo_url" list is shown, and a missing or empty list is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                ArrayList<String> list = data.getStringArrayListExtra("key_photo_url");
                if (list != null && list.size() > 0) {
                    setupSelectedImage(list.get(0));
                }
            }
        }
    }

    /**
     * 显示选择好的图片
     */
    public void setupSelectedImage(String imageUrl) {
        // The wrapper and the add button are shown alternately, so only one picture can be chosen
        // at a time.
        mPicWrapper.setVisibility(View.VISIBLE);
        mImageAdd.setVisibility(View.GONE);
        // The tag is the only record of the chosen image, and submit uploads whatever path it
        // holds.
        mPicWrapper.setTag(imageUrl);
        Glide.with(this).load(imageUrl).centerCrop().crossFade().into(mGameImage);
    }

    /**
     * 移除选择好的图片
     */
    public void deleteImage() {
        mPicWrapper.setVisibility(View.GONE);
        mImageAdd.setVisibility(View.VISIBLE);
        // Clearing the tag makes submit skip the upload and post without a picture.
        mPicWrapper.setTag(null);
    }

    private void submit() {
        // Every field is trimmed, so input made only of spaces counts as empty.
        final String content = mContentInput.getText().toString().trim();
        final String gold = mCoinInput.getText().toString().trim();
        final String answer = mAnswerInput.getText().toString().trim();
        final String keywords = mKeywordsInput.getText().toString().trim();
        Object pic = mPicWrapper.getTag();
        // Checks run in the order description, gold, answer and stop at the first empty one with a
        // toast; keywords may be empty.
        if (TextUtils.isEmpty(content)) {
            showToast("描述不能为空");
            return;
        } else if (TextUtils.isEmpty(gold)) {
            showToast("金币不能为空");
            return;
        } else if (TextUtils.isEmpty(answer)) {
            showToast("答案不能为空");
            return;
        }
        if (pic != null) {
            //有图片先上传，然后提交给服务器
            showProgressDialog();
            // The upload pairs the form name "file" with a File built from the tagged path.
            Pair<String, File> p = new Pair<String, File>("file", new File(pic.toString()));
            OkHttpProxy
                    .upload()
                    .url(Config.UPLOAD_URL)
                    .file(p)
                    .setWriteTimeOut(10)
                    .start(new UploadListener() {
                        @Override
                        public void onUIProgress(Progress progress) {

                        }

                        @Override
                        public void onSuccess(final Response response) {
                            // The body is read and parsed on a new thread, and submitToServer is
                            // then called from that same thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String result = JsonParse.getUploadResult(response.body().string());
                                        Log.i("TAG", "string " + result);
                                        submitToServer(result, content, answer, gold, keywords);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        dismissProgressDialog();
                                        showErrorToast("图片上传失败");
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            dismissProgressDialog();
                            showNetworkErrorToast();
                        }
                    });
        } else {
            // On this path no progress dialog is shown before posting.
            submitToServer(null, content, answer, gold, keywords);
        }
    }

    private void submitToServer(String pic, final String content, String answer, String gold,
        String keywords) {
        // Each key is put once, so identity-based key comparison yields the same entries a regular
        // map would.
        Map<String, String> params = new IdentityHashMap<>();
        // picture is sent only when the upload returned a non-empty result; the null passed on the
        // no-image path skips it.
        if (!TextUtils.isEmpty(pic)) {
            params.put("picture", pic);
        }
        params.put("content", content);
        params.put("answer", answer);
        params.put("gold", gold);
        params.put("keywords", keywords);
        params.put("memberphone", phone);
        OkHttpProxy
                .post()
                .url(Config.POST_GAME)
                .setParams(params)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        dismissProgressDialog();
                        Log.i("TAG", "PostGameActivity :" + s);
                        // The reply text is parsed into a BaseBean. isSuccess decides between
                        // closing the screen with a success toast and showing the server's message
                        // as an error.
                        BaseBean bean = JsonParse.getBaseBean(null, s);
                        if (bean.isSuccess()) {
                            finish();
                            showToast("发布成功");
                        } else {
                            showErrorToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A network failure only closes the dialog and shows a toast, so the form
                        // stays filled for another try.
                        dismissProgressDialog();
                        showNetworkErrorToast();
                    }
                });
    }
}
