/*
 * Provides a chat input bar that switches between typed text, an audio record button, an emotion
 * picker and a panel of picture, video and gift actions. Clicks, text changes and soft keyboard
 * events all set mCurrentViewState and then call updateViewByState, which maps that single value
 * to the visibility of the bound views; panel states ask the keyboard to hide and apply their
 * changes 50 ms later. Emotion pages are built lazily on first use and insert image spans into the
 * input. Sending, gift clicks and recording results leave the view through listeners and the host
 * activity, which must be an Activity, a BaseActivity and an OnActionButtonClickListener.
 */
package com.lanletix.qianxun.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.EmotionFragmentPagerAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.chat.EmotionManager;
import com.lanletix.qianxun.chat.helper.SoftKeyboardStateHelper;
import com.lanletix.qianxun.common.Contant;
import com.lanletix.qianxun.common.FileUtils;
import com.lanletix.qianxun.model.bean.EmotionBean;
import com.lanletix.qianxun.ui.activity.ChatActivity;
import com.lanletix.qianxun.ui.fragment.EmotionPageFragment;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.EmotionParseUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for emotion pages, text changes and soft keyboard events, so all three
 * feed the same state field.
 */
public class SmartKeyBoardView extends LinearLayout implements EmotionPageFragment.OnOperationListener, TextWatcher, SoftKeyboardStateHelper.SoftKeyboardStateListener{
    public static interface OnKeyboardListener {

        /**
         * Receives the trimmed, non-empty text when the post button is clicked; the input is
         * cleared right after this call returns.
         */
        public void onSubmit(String text);
    }

    public static interface OnActionButtonClickListener {
        /**
         * Called with the gift view when it is clicked; initialize takes this listener from the
         * hosting context, not from a setter.
         */
        public void onActionClick(View v);
    }

    @Bind(R.id.imgBtn_kb_text_or_audio)
    ImageButton mTextOrAudioBtn;

    @Bind(R.id.input_kb_message)
    EditText mMessageInput;

    @Bind(R.id.btn_kb_audio)
    AudioRecorderButton mAudioBtn;

    @Bind(R.id.flayout_kb_face)
    ImageButton mFaceBtn;

    @Bind(R.id.imgBtn_kb_other_add)
    ImageButton mOtherAddBtn;

    @Bind(R.id.tv_kb_post)
    TextView mPostBtn;

    @Bind(R.id.container_kb_face)
    FrameLayout mFaceContainer;

    @Bind(R.id.vp_kb_face_container)
    ViewPager mFaceViewPager;

    @Bind(R.id.container_kb_add_image)
    LinearLayout mAddImageContainer;

    @Bind(R.id.img_kb_add_picture)
    ImageView mAddPictureImg;

    @Bind(R.id.img_kb_add_video)
    ImageView mAddVideoImg;

    @Bind(R.id.img_kb_add_gift)
    ImageView mAddGiftImg;

    /**
     * Holds one of the STATE_ constants below, starting at STATE_SHOW_NORMAL; onViewClick reads it
     * to toggle and updateViewByState reads it to set visibilities.
     */
    private int mCurrentViewState = STATE_SHOW_NORMAL;
    private  OnKeyboardListener mKeyboardListener;
    private OnActionButtonClickListener mActionButtonClickListener;

    public static final int STATE_SHOW_NORMAL = 0;
    public static final int STATE_SHOW_POST_BTN = 1;
    public static final int STATE_SHOW_FACE_PAGE = 2;
    public static final int STATE_SHOW_AUDIO = 3;
    public static final int STATE_SHOW_OTHER_OPTION = 4;

    /**
     * Set once the emotion pager has its adapter, so the pages are built a single time; putting it
     * back to false would build and attach three new fragments on the next face click.
     */
    public boolean isSetFace = false;

    private SoftKeyboardStateHelper mKeyboardHelper;
    /**
     * Path of the most recent video output chosen in startRecordActivity; the thumbnail path is
     * this value with .png appended.
     */
    private String videoPath;
    /**
     * Reused for every recording launch; each call overwrites its session info, output paths and
     * thumbnail size.
     */
    private final EditorCreateInfo mCreateInfo = new EditorCreateInfo();

    public SmartKeyBoardView(Context context) {
        super(context);
        initialize();
    }

    public SmartKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SmartKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmartKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Opening the soft keyboard always falls back to the normal layout, which closes the face
        // or options panel and the audio button.
        mCurrentViewState = STATE_SHOW_NORMAL;
        updateViewByState();
    }

    @Override
    public void onSoftKeyboardClosed() {}

    @Override
    public void onBackClick() {}

    @Override
    public void onEmotionSelected(int resId, String name) {
        // The emotion name becomes a SpannableString and EmotionParseUtility attaches the image
        // span, so the input shows the picture while its characters are still the name that gets
        // submitted.
        SpannableString spannableString = new SpannableString(name);
        EmotionParseUtility.setImageSpan(spannableString, getContext());
        int curEditTextSelection = mMessageInput.getSelectionStart();
        // A cursor inside the text inserts at that position; a cursor at the end or no selection
        // (-1) falls to append. For text of length 5, a cursor at 2 inserts there and a cursor at
        // 5 appends.
        if (curEditTextSelection >= 0 && curEditTextSelection < mMessageInput.getText().length()) {
            mMessageInput.getText().insert(mMessageInput.getSelectionStart(), spannableString);
        } else {
            mMessageInput.append(spannableString);
        }
    }

    private void initialize() {
        // Inflates with attachToRoot true, so the layout's children become children of this
        // LinearLayout; binding must come before setupListener and setupEmotionPageSize, which
        // read bound fields.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.inputkeyboard_layout, this, true);
        ButterKnife.bind(this, root);
        setupListener();
        // Casts the context to Activity to watch its decor view for keyboard open and close;
        // registering this view is what lets onSoftKeyboardOpened reset the state.
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
        setupEmotionPageSize();
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        // The hosting context must implement OnActionButtonClickListener, or this cast throws and
        // the view cannot be constructed.
        mActionButtonClickListener = (OnActionButtonClickListener)getContext();
    }

    private void setupEmotionPageFragment() {
        HashMap<String, Integer> emoMap = EmotionManager.getEmotionMap();
        Set<Map.Entry<String, Integer>> entries = emoMap.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
        // index follows the map's iteration order, which decides each emotion's page. With 60
        // entries, 0–26 go to page one, 27–53 to page two and 54–59 to page three; every entry
        // from 54 on goes to page three, however many there are.
        int index = 0;
        ArrayList<EmotionBean> emotions1 = new ArrayList<>();
        ArrayList<EmotionBean> emotions2 = new ArrayList<>();
        ArrayList<EmotionBean> emotions3 = new ArrayList<>();
        // 27 emotions per page, spread over three pages
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (index < 27) {
                emotions1.add(new EmotionBean(EmotionBean.TYPE_FACE, entry.getValue(), entry.getKey()));
            } else if (index >= 27 && index < 2 * 27){
                emotions2.add(new EmotionBean(EmotionBean.TYPE_FACE, entry.getValue(), entry.getKey()));
            } else {
                emotions3.add(new EmotionBean(EmotionBean.TYPE_FACE, entry.getValue(), entry.getKey()));
            }
            index++;
        }

        // Each page gets its own Bundle under the key "emotions" and reports selections back to
        // this view through setOnOperationListener, which is how onEmotionSelected is reached.
        Bundle bundle1 = new Bundle();
        bundle1.putParcelableArrayList("emotions", emotions1);
        EmotionPageFragment emotionPageFragment1 = BaseFragment.newInstance(EmotionPageFragment.class, bundle1);
        emotionPageFragment1.setOnOperationListener(this);

        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("emotions", emotions2);
        EmotionPageFragment emotionPageFragment2 = BaseFragment.newInstance(EmotionPageFragment.class, bundle2);
        emotionPageFragment2.setOnOperationListener(this);

        Bundle bundle3 = new Bundle();
        bundle3.putParcelableArrayList("emotions", emotions3);
        EmotionPageFragment emotionPageFragment3 = BaseFragment.newInstance(EmotionPageFragment.class, bundle3);
        emotionPageFragment3.setOnOperationListener(this);

        List<EmotionPageFragment> emotionPageFragments = new ArrayList<>();
        emotionPageFragments.add(emotionPageFragment1);
        emotionPageFragments.add(emotionPageFragment2);
        emotionPageFragments.add(emotionPageFragment3);
        // The adapter uses the host's support FragmentManager, so the context must be a
        // BaseActivity; an offscreen limit of 3 keeps all three pages alive while swiping.
        EmotionFragmentPagerAdapter emotionFragmentPagerAdapter = new EmotionFragmentPagerAdapter(((BaseActivity) getContext()).getSupportFragmentManager(), emotionPageFragments);
        mFaceViewPager.setAdapter(emotionFragmentPagerAdapter);
        mFaceViewPager.setOffscreenPageLimit(3);
    }

    private void setupEmotionPageSize() {
        // The pager is sized for four 48 dp rows plus 32 dp, 224 dp in total converted by
        // Dimension.dp2px; the cast requires the pager's parent to be a FrameLayout.
        int cellSize = Dimension.dp2px(getContext(), 48);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mFaceViewPager.getLayoutParams();
        int size = cellSize * 4 + Dimension.dp2px(getContext(), 32);
        params.height = size;
        mFaceViewPager.setLayoutParams(params);

    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.mKeyboardListener = listener;
    }

    /**
     * Hands the listener straight to the audio button; this view keeps no reference to it.
     */
    public void setOnRecordingListener(AudioRecorderButton.AudioFinishRecorderListener listener) {
        this.mAudioBtn.setAudioFinishRecorderListener(listener);
    }

    private void setupListener() {
        // Every edit of the input then drives the state through onTextChanged.
        mMessageInput.addTextChangedListener(this);
    }

    @OnClick({R.id.tv_kb_post, R.id.imgBtn_kb_other_add, R.id.img_kb_add_picture, R.id.img_kb_add_video, R.id.img_kb_add_gift, R.id.imgBtn_kb_text_or_audio, R.id.btn_kb_audio, R.id.flayout_kb_face})
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_kb_post) {
            // Trimming makes whitespace-only input count as empty, so it shows a short toast
            // instead of submitting.
            String text = mMessageInput.getText().toString().trim();
            if ("".equals(text)) {
                Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            } else {
                // setOnKeyboardListener must have been called before the first post. Clearing the
                // text afterwards fires onTextChanged with empty text, which returns the state to
                // normal and hides the post button.
                mKeyboardListener.onSubmit(text);
                mMessageInput.setText("");
            }
        } else if (v.getId() == R.id.imgBtn_kb_other_add) {
            // The options, audio and face buttons each toggle between their own state and the
            // normal state. Text typed while a panel is open changes the state, so an open panel
            // is also seen from its view.
            if (mCurrentViewState == STATE_SHOW_OTHER_OPTION || mAddImageContainer.isShown()) {
                mCurrentViewState = STATE_SHOW_NORMAL;
            } else {
                mCurrentViewState = STATE_SHOW_OTHER_OPTION;
            }
            updateViewByState();
        } else if (v.getId() == R.id.img_kb_add_picture) {
            // The picked image comes back to the host activity's onActivityResult under
            // ChatActivity.GALLERY_REQUEST_CODE; this view does not handle the result.
            Intent intent = PhotoGridActivity.buildIntentForStart(getContext(), 1);
            ((BaseActivity) getContext()).startActivityForResult(intent, ChatActivity.GALLERY_REQUEST_CODE);

        } else if (v.getId() == R.id.img_kb_add_video) {
            startRecordActivity();

        } else if (v.getId() == R.id.img_kb_add_gift) {
            mActionButtonClickListener.onActionClick(v);
        } else if (v.getId() == R.id.imgBtn_kb_text_or_audio) {
            // Toggles between the audio state and normal; the input is hidden in audio state, so
            // the state field alone decides here.
            if(mCurrentViewState == STATE_SHOW_AUDIO) {
                mCurrentViewState = STATE_SHOW_NORMAL;
            } else {
                mCurrentViewState = STATE_SHOW_AUDIO;
            }

            updateViewByState();
        } else if (v.getId() == R.id.btn_kb_audio) {
            //录音
            Toast.makeText(getContext(), "audio", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.flayout_kb_face) {
            if(mCurrentViewState == STATE_SHOW_FACE_PAGE || mFaceViewPager.isShown()) {
                mCurrentViewState = STATE_SHOW_NORMAL;
            } else {
                mCurrentViewState = STATE_SHOW_FACE_PAGE;
            }

            updateViewByState();
        }
    }

    private void startRecordActivity(){
        // All export settings are fixed values from Contant, applied the same way on every launch.
        final MovieExportOptions movie_options = new MovieExportOptions.Builder()
                .setVideoProfile("high")
                .setVideoBitrate(Contant.DEFAULT_BITRATE)
                .setVideoPreset(Contant.DEFAULT_VIDEO_PRESET)
                .setVideoRateCRF(Contant.DEFAULT_VIDEO_RATE_CRF)
                .setOutputVideoLevel(Contant.DEFAULT_VIDEO_LEVEL)
                .setOutputVideoTune(Contant.DEFAULT_VIDEO_TUNE)
                .configureMuxer(Contant.DEFAULT_VIDEO_MOV_FLAGS_KEY,
                        Contant.DEFAULT_VIDEO_MOV_FLAGS_VALUE)
                .build();

        int beautySkinProgress = 80;

        final VideoSessionCreateInfo create_info
                = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(Contant.DEFAULT_DURATION_MAX_LIMIT)
                .setOutputDurationMin(Contant.DEFAULT_DURATION_LIMIT_MIN)
                .setMovieExportOptions(movie_options)
                .setBeautyProgress(beautySkinProgress)
                .setBeautySkinOn(true)
                .setCameraFacing(1)
                .setVideoSize(480, 480)
                .setCaptureHeight(getResources().getDimension(R.dimen.qupai_recorder_capture_height_size))
                .setBeautySkinViewOn(true)
                .setFlashLightOn(true)
                .setTimelineTimeIndicator(true)
                .build();

        // The output video path comes from FileUtils.newOutgoingFilePath and the thumbnail path
        // appends .png to it, so a video path ending in b.mp4 gives a thumbnail ending in
        // b.mp4.png.
        mCreateInfo.setSessionCreateInfo(create_info);
        mCreateInfo.setNextIntent(null);
        mCreateInfo.setOutputThumbnailSize(480, 480);
        videoPath = FileUtils.newOutgoingFilePath(getContext());
        mCreateInfo.setOutputVideoPath(videoPath);
        mCreateInfo.setOutputThumbnailPath(videoPath + ".png");
        QupaiServiceImpl  qupaiService = new QupaiServiceImpl.Builder()
                                             .setEditorCreateInfo(mCreateInfo)
                                             .build();

        // The host context is cast to Activity to open the record page, passing 200; the output
        // paths were set on mCreateInfo just above.
        qupaiService.showRecordPage((Activity)getContext(), 200);
    }

    private void updateViewByState() {
        // STATE_SHOW_POST_BTN only reveals the post button and leaves all other views as they are,
        // so a panel opened earlier stays open while typing.
        if (mCurrentViewState == STATE_SHOW_POST_BTN) {
            mPostBtn.setVisibility(View.VISIBLE);
        } else if(mCurrentViewState  == STATE_SHOW_AUDIO) {
            // The visibility changes run in a runnable posted 50 ms after the hide request, while
            // the state field changes at once, so for those 50 ms the state and the views
            // disagree.
            hideKeyboard(getContext());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioBtn.setVisibility(View.VISIBLE);
                    mFaceBtn.setVisibility(View.GONE);
                    mPostBtn.setVisibility(View.GONE);
                    mOtherAddBtn.setVisibility(View.VISIBLE);
                    mMessageInput.setVisibility(View.GONE);
                    mFaceViewPager.setVisibility(View.GONE);
                    mAddImageContainer.setVisibility(View.GONE);
                    mFaceContainer.setVisibility(View.GONE);
                }
            }, 50);

        } else if (mCurrentViewState == STATE_SHOW_FACE_PAGE) {
            if (!isSetFace) {
                isSetFace = true;
                setupEmotionPageFragment();
            }
            hideKeyboard(getContext());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFaceViewPager.setVisibility(View.VISIBLE);
                    mFaceContainer.setVisibility(View.VISIBLE);
                    mAudioBtn.setVisibility(View.GONE);
                    // The face panel keeps the text input visible so chosen emotions appear in it;
                    // the face, post and add buttons are left as they were.
                    mMessageInput.setVisibility(View.VISIBLE);
                    mAddImageContainer.setVisibility(View.GONE);
                }
            }, 50);

        } else if (mCurrentViewState == STATE_SHOW_OTHER_OPTION) {
            hideKeyboard(getContext());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The options panel shows the input and face button but leaves the post and
                    // add buttons untouched.
                    mMessageInput.setVisibility(View.VISIBLE);
                    mAudioBtn.setVisibility(View.GONE);
                    mFaceBtn.setVisibility(View.VISIBLE);
                    mFaceContainer.setVisibility(View.VISIBLE);
                    mFaceViewPager.setVisibility(View.GONE);
                    mAddImageContainer.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else {
            // Normal state applies at once, with no delay and no keyboard call, restoring the
            // input row and closing both panels.
            mMessageInput.setVisibility(View.VISIBLE);
            mOtherAddBtn.setVisibility(View.VISIBLE);
            mFaceBtn.setVisibility(View.VISIBLE);

            mFaceViewPager.setVisibility(View.GONE);
            mAddImageContainer.setVisibility(View.GONE);
            mFaceContainer.setVisibility(View.GONE);

            // The post button follows the current text: after posting, the cleared input hides it;
            // after typing "hi", it shows.
            if (!TextUtils.isEmpty(mMessageInput.getText())) {
                mPostBtn.setVisibility(View.VISIBLE);
            } else {
                mPostBtn.setVisibility(View.GONE);
            }

            mAudioBtn.setVisibility(View.GONE);
        }

        Log.d("smartKeyboard:", "state: " + mCurrentViewState);

    }

    /**
     * Used by the text watcher so each edit both sets the state and refreshes the views.
     */
    private void setupCurrentState(int state) {
        this.mCurrentViewState = state;
        updateViewByState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deleting the last character gives the normal state, which also closes an open face or
        // options panel; any non-empty text gives STATE_SHOW_POST_BTN.
        if (TextUtils.isEmpty(s)) {
            setupCurrentState(STATE_SHOW_NORMAL);
        } else {
            setupCurrentState(STATE_SHOW_POST_BTN);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    public SoftKeyboardStateHelper getSoftKeyboardStateHelper() {
        return mKeyboardHelper;
    }

    public static void hideKeyboard(Context context) {
        // The context must be an Activity; the null check covers only a null context, since a
        // non-Activity throws at the cast.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs a focused view's window token, so nothing happens when no view has
            // focus or the input method is not active.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            }
            // toggleSoftInput flips the keyboard's current visibility; with the hide flag
            // HIDE_NOT_ALWAYS, a keyboard that was force-shown is not hidden by it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setGiftButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden gift icon leaves no gap in the options panel.
        mAddGiftImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
