/*
 * Shows a contact's profile screen. onCreate binds the navigation bar and a pull-to-zoom scroll
 * view, fills the scroll view with three inflated layouts, and looks up their child views. It then
 * loads the vCard for the "jid" extra through UserService and writes nickname, account, area, age,
 * signature and avatar into those views. The avatar is also blurred to fill the zoom header. The
 * steps in onCreate must run in order: bound fields exist only after ButterKnife.bind, and
 * findViews can only find ids once loadChildView has attached the layouts.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.pullzoomview.PullToZoomScrollViewEx;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.listener.OnLoadVCardListener;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.GaussianBlur;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.NavigationBar;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class RosterProfileActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.scroll_profile)
    PullToZoomScrollViewEx mPullScrollView;

    Button mSendMessageBtn;
    TextView mAreaTv;  //地区
    TextView mAgeTv;   //年龄
    TextView mSignatureTv;  //个性签名

    /**
     * Built in code by setupNavigationBar rather than taken from a layout. The loaded nickname is
     * shown here as the bar title.
     */
    TextView mNavCenterTv; //导航栏昵称显示

    /**
     * Receives the blurred copy of the avatar, not the plain one.
     */
    ImageView mZoomImageView; //折叠部分的图片

    TextView mNickTv;  //昵称
    ImageView mAvatarImageView;  //头像
    TextView mAccountTv;  //账号

    @Override
    public void onViewClick(View v) {

    }

    /**
     * The jid goes into the "jid" extra, which onCreate reads to decide whether to load a vCard.
     */
    public static void openActivity(Activity activity , String jid){
        Intent intent = new Intent(activity , RosterProfileActivity.class);
        intent.putExtra("jid" , jid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster_profile);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because it uses the bound mNavigationBar.
        setupNavigationBar();
        loadChildView();
        // Must follow loadChildView: these ids live in the layouts that loadChildView attaches to
        // mPullScrollView.
        findViews();
        // The vCard is loaded only when the jid extra is present. Without it the views keep their
        // layout defaults.
        if(getIntent().getExtras().containsKey("jid")){
            Log.i("TAG" , "jid: "+getIntent().getStringExtra("jid"));
            // Both vCard callbacks dismiss this dialog, so it closes on success and on failure.
            showProgressDialog();
            UserService userService = new UserService();
            userService.loadVCard(getIntent().getStringExtra("jid"), new OnLoadVCardListener() {
                @Override
                public void onLoadVCardSuccess(VCard vCard) {
                    dismissProgressDialog();
                    // The NICKNAME field fills both the navigation title and the nickname text.
                    mNavCenterTv.setText(vCard.getField("NICKNAME"));
                    mNickTv.setText(vCard.getField("NICKNAME"));
                    // The account line shows the user-name part of the vCard's sender JID, as
                    // extracted by MessageUtility.
                    mAccountTv.setText("账号："+ MessageUtility.getUserNameFromJID(vCard.getFrom()));
                    // Area comes from the PRODID field, age from BDAY and signature from DESC.
                    mAreaTv.setText(vCard.getField("PRODID"));
                    mAgeTv.setText(vCard.getField("BDAY"));
                    mSignatureTv.setText(vCard.getField("DESC"));
                    byte[] bytes = vCard.getAvatar();
                    // Only non-empty avatar bytes are decoded. Otherwise both image views keep
                    // whatever the layouts set.
                    if(bytes != null && bytes.length > 0) {
                        mAvatarImageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        // Decoding a second time gives the blur its own Bitmap object, separate
                        // from the one shown as the avatar.
                        Bitmap bitmap = handleBlurBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        mZoomImageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadVCardFail() {
                    dismissProgressDialog();
                }
            });
        }

    }

    /**
     * Passes the bitmap to GaussianBlur.blur with 30.0f and returns whatever that method produces.
     */
    private Bitmap handleBlurBitmap(Bitmap bitmap){
        GaussianBlur gaussianBlur = new GaussianBlur();
        return gaussianBlur.blur(bitmap , 30.0f);
    }

    private void setupNavigationBar() {
        mNavigationBar.setBackgroundColor(Color.TRANSPARENT);
        mNavigationBar.setBackButtonEnable(true);

        mNavCenterTv = new TextView(this);
        mNavCenterTv.setTextSize(16);
        mNavCenterTv.setTextColor(getResources().getColor(R.color.colorWhite));
        // Draws a black shadow of radius 1, offset 3 pixels left and up, behind the white title
        // text.
        mNavCenterTv.setShadowLayer(1.0f, -3.0f, -3.0f, Color.parseColor("#ff000000"));
        mNavigationBar.setNavCenterBtn(mNavCenterTv);

    }

    private void loadChildView() {
        // All three layouts are inflated without a parent. They become part of the screen only
        // through the scroll view setters below.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_scroll_layout , null ,false );
        View zoomView = LayoutInflater.from(this).inflate(R.layout.zoom_view_layout  , null ,false );
        View contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null , false);
        mPullScrollView.setHeaderView(headView);
        mPullScrollView.setZoomView(zoomView);
        mPullScrollView.setScrollContentView(contentView);

        // The header height is 7/16 of the second value from Dimension.getDeviceSize. For 1920
        // that is 1920 / 16 = 120, times 7 = 840 pixels.
        int[] deviceSize = Dimension.getDeviceSize(this);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (7*(deviceSize[1] / 16.0F)));
        mPullScrollView.setHeaderLayoutParams(headerLayoutParams);
    }

    private void findViews() {
        // Lookups go through mPullScrollView because the ids belong to the layouts that
        // loadChildView attached.
        mAreaTv = (TextView) mPullScrollView.findViewById(R.id.tv_roster_profile_area);
        mAgeTv = (TextView) mPullScrollView.findViewById(R.id.tv_roster_profile_age);
        mSignatureTv = (TextView) mPullScrollView.findViewById(R.id.tv_roster_profile_signature);
        mZoomImageView = (ImageView) mPullScrollView.findViewById(R.id.img_zoom_view);
        mAvatarImageView = (ImageView) mPullScrollView.findViewById(R.id.img_scroll_avatar);
        mNickTv = (TextView) mPullScrollView.findViewById(R.id.tv_scroll_nick);
        mAccountTv = (TextView) mPullScrollView.findViewById(R.id.tv_scroll_account);
        // The activity is the listener, so a tap on the send-message button reaches onClick below.
        mPullScrollView.findViewById(R.id.btn_roster_profile_send_msg).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every click routed here, which is only the send-message button, simply closes the
        // profile screen.
        finish();
    }

}
