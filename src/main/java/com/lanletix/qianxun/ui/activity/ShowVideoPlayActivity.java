/*
 * Plays one show video with its comment list. The launching screen passes a ShowVideoBean and a
 * phone number. The base list activity builds a header with the player and the like and comment
 * counts, plus a bottom bar for commenting and favoriting. onRequest fetches a page of video
 * detail, whose comments and counts bindData pushes into the list and header. Likes, comments,
 * favorites and deletion are each a POST through OkHttpProxy, whose callback shows a toast and
 * updates the view. Every method that touches views reaches them through the two holders created
 * in getHeaderView and setBottomActionView, so those holders must exist first.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.common.userguide.GuideHelper;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.VideoCommentAdapter;
import com.lanletix.qianxun.model.VideoCommentBean;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.model.bean.VideoDetailBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.SmartKeyBoardView;
import com.lanletix.qianxun.widget.player.QXVideoView;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tyrantgit.widget.HeartLayout;

public class ShowVideoPlayActivity extends BaseListActivity<VideoCommentBean>
    implements
    View.OnClickListener {

  private Random mRandom = new Random();
  /**
   * Local like state flipped by each successful like. It starts false and is assigned only in
   * displayLikeResult, so the first successful like always counts up.
   */
  private boolean mCurIsLike;
  /**
   * Displayed like count, seeded from the server's likeCounts in bindData and then adjusted
   * locally by displayLikeResult, never below zero.
   */
  private long mCurLikeCount;
  private ShowVideoBean mVideoBean;
  private VideoDetailBean mVideoDetailBean;
  /**
   * Set from the "delete" intent extra; it switches the right navigation button from share to
   * delete.
   */
  private boolean delete;

  // holder
  private HeaderViewHolder mHeaderViewHolder;
  private ActionViewHolder mActionViewHolder;

  // adapter
  private VideoCommentAdapter mAdapter;

  /**
   * Launch without a result and without delete mode; the phone is the one sent with the like,
   * comment and favorite requests.
   */
  public static void openActivity(Activity activity, ShowVideoBean bean, String phone) {
    Intent intent = new Intent(activity, ShowVideoPlayActivity.class);
    intent.putExtra("video", bean);
    intent.putExtra("phone", phone);
    activity.startActivity(intent);
  }

  /**
   * Delete-capable launch with request code 100, so the caller's onActivityResult can see the
   * RESULT_OK that deleteVideo sets after a successful delete.
   */
  public static void openActivity(Activity activity, ShowVideoBean bean, String phone,
      boolean delete) {
    Intent intent = new Intent(activity, ShowVideoPlayActivity.class);
    intent.putExtra("video", bean);
    intent.putExtra("delete", delete);
    intent.putExtra("phone", phone);
    activity.startActivityForResult(intent, 100);
  }

  /**
   * One listener serves three views: the like layout registered in getHeaderView, and the submit
   * and favorite views registered in setBottomActionView. The content is trimmed, so input of only
   * spaces counts as empty.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_video_play_comment_submit) { // 提交评论
      String content = mActionViewHolder.mCommentContentInput.getText().toString().trim();
      if (TextUtils.isEmpty(content)) {
        showToast("评论不能为空");
      } else {
        submitComment(content);
      }
    } else if (v.getId() == R.id.ll_video_like) { //点赞
      alertFirstLike();
    } else if (v.getId() == R.id.img_video_play_favorite) { // 收藏
      submitFavorite();
    }
  }

  /**
   * 随机颜色
   */
  private int randomColor() {
    // Each channel comes from nextInt(255), i.e. 0 to 254 inclusive, giving a random opaque color
    // for the floating heart.
    return Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
  }

  /**
   * Checks connectivity before posting; no progress dialog is shown and no view changes, only a
   * toast with the result.
   */
  private void submitFavorite() {
    if (!networkAvailable()) {
      showNetworkErrorToast();
    } else {
      OkHttpProxy.post()
          .url(Config.FAVORITE)
          .addParams("memberphone", phone)
          .addParams("videoid", String.valueOf(mVideoBean.getVideoid()))
          .enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override public void onSuccess(int code, String response) {
              BaseBean bean = JsonParse.getBaseBean(null, response);
              if (bean.isSuccess()) {
                showToast("收藏成功");
              } else {
                showToast(bean.getMsg());
              }
            }

            @Override public void onFailure(Throwable throwable) {
              showNetworkErrorToast();
            }
          });
    }
  }

  /**
   * 首次点赞提示
   */
  private void alertFirstLike() {
    // isFirstOpen is copied from the "video" first-run preference in onReceiveIntent; when it is
    // false, the like is sent with no prompt.
    if (!isFirstOpen) {
      submitLike();
    } else {
      new AlertDialog.Builder(this).setTitle("提醒")
          .setMessage("点赞需要花费一个金币,您是否确定点赞?")
          .setNegativeButton("取消", null)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              submitLike();
            }
          })
          .create()
          .show();
      // Cleared as soon as the dialog is shown, not when it is confirmed, so after a cancel the
      // next tap likes straight away without the coin warning.
      isFirstOpen = false;
    }
  }

  /**
   * 提交点赞行为
   */
  private void submitLike() {
    showProgressDialog();
    OkHttpProxy.post()
        .url(Config.POST_LIKE)
        .addParams("videoId", String.valueOf(mVideoBean.getVideoid()))
        .addParams("phone", phone)
        .enqueue(new OkCallback<String>(new OkTextParser()) {
          @Override public void onSuccess(int code, String response) {
            dismissProgressDialog();
            BaseBean baseBean = JsonParse.getBaseBean(null, response);
            if (baseBean.isSuccess()) {
              showToast("点赞成功");
              // Runs only after the server accepts the like; a refusal leaves the count and the
              // hearts untouched.
              displayLikeResult();
            } else {
              showToast(baseBean.getMsg());
            }
          }

          @Override public void onFailure(Throwable throwable) {
            dismissProgressDialog();
            showNetworkErrorToast();
          }
        });
  }

  /**
   * 显示点赞效果
   */
  private void displayLikeResult() {
    mHeaderViewHolder.mHeartLayout.addHeart(randomColor());
    // Toggles rather than always adding. With a count of 5, one success shows 6 and the next shows
    // 5 again; a decrement from 0 is clamped back to 0.
    mCurIsLike = !mCurIsLike;
    if (mCurIsLike) {
      mCurLikeCount++;
    } else {
      mCurLikeCount--;
      if (mCurLikeCount <= 0) {
        mCurLikeCount = 0;
      }
    }
    mHeaderViewHolder.mVideoLikeCount.setText(String.valueOf(mCurLikeCount));
  }

  /**
   * 提交评论
   */
  private void submitComment(String content) {

    SmartKeyBoardView.hideKeyboard(this);
    showProgressDialog();
    OkHttpProxy.post()
        .url(Config.POST_COMMENT)
        .addParams("videoId", String.valueOf(mVideoBean.getVideoid()))
        .addParams("phone", phone)
        .addParams("content", content)
        .enqueue(new OkCallback<String>(new OkTextParser()) {
          @Override public void onSuccess(int code, String response) {
            dismissProgressDialog();
            BaseBean baseBean = JsonParse.getBaseBean(null, response);
            if (baseBean.isSuccess()) {
              // The input is cleared only on success, so a failed post keeps the typed text;
              // forceRefresh then has the base list request its data again.
              mActionViewHolder.mCommentContentInput.setText("");
              forceRefresh();
            } else {
              showToast(baseBean.getMsg());
            }
          }

          @Override public void onFailure(Throwable throwable) {
            dismissProgressDialog();
            showNetworkErrorToast();
          }
        });
  }

  /**
   * 展示用户导航
   */
  @Override public void showGuideIfNeed() {
    // Reads the "video" flag and then writes false unconditionally, so the two-tip guide (share
    // button, like layout) appears on one visit only. isFirstOpen is copied from the same flag, so
    // that copy must be taken before this clears it.
    boolean isFirst = SharedPreferencesUtility.getIsFirst(this, "video");
    if (isFirst) {
      GuideHelper helper = new GuideHelper(this);
      GuideHelper.TipData tipData1 = new GuideHelper.TipData(R.drawable.ic_guide_video_share,
          Gravity.BOTTOM | Gravity.RIGHT, new View[]{mNavigationBar.getNavRightView()});
      GuideHelper.TipData tipData2 = new GuideHelper.TipData(R.drawable.ic_guide_like,
          Gravity.BOTTOM | Gravity.RIGHT, new View[]{mHeaderViewHolder.mLikeLayout});
      helper.addPage(tipData1, tipData2);
      helper.show();
    }
    SharedPreferencesUtility.setIsFirst(this, false, "video");
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    mHeaderViewHolder.mVideoView.release(); // 停止进度计时器和播放
    super.onDestroy();
  }

  @Override protected void onReceiveIntent(Intent intent) {
    // The video is required: without it the activity finishes, delete stays false and isFirstOpen
    // is left unset.
    mVideoBean = getIntent().getParcelableExtra("video");
    phone = getIntent().getStringExtra("phone");
    if (mVideoBean == null) {
      finish();
    } else {
      if (getIntent().getBooleanExtra("delete", false)) {
        delete = true;
      }
      isFirstOpen =
          SharedPreferencesUtility.getIsFirst(this, "video");
    }
  }

  @Override protected void setupNavigationbar(NavigationBar navigationBar) {
    navigationBar.setNavCenterBtn("视频");
    navigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);
    navigationBar.setBackButtonEnable(true);
    // Relies on delete having been set in onReceiveIntent; the dialog's cancel button only closes
    // it.
    if (delete) {
      navigationBar.setNavRightBtn("删除");
      navigationBar.setNavRightBtn(new View.OnClickListener() {
        @Override public void onClick(View v) {
          new AlertDialog.Builder(ShowVideoPlayActivity.this).setTitle("提醒")
              .setMessage("确定删除？")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  deleteVideo();
                }
              })
              .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {

                }
              })
              .create()
              .show();
        }
      });
    }
  }

  private void deleteVideo() {
    // Progress is shown before the connectivity check, so the offline branch has to dismiss it
    // again.
    showProgressDialog();
    if (!networkAvailable()) {
      dismissProgressDialog();
      showNetworkErrorToast();
    } else {
      OkHttpProxy.post()
          .url(Config.MY_POST_DELETE)
          .addParams("type", String.valueOf(Config.POST_DELETE_TYPE_VIDEO))
          .addParams("id", String.valueOf(mVideoBean.getVideoid()))
          .enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override public void onSuccess(int code, String response) {
              dismissProgressDialog();
              BaseBean baseBean = JsonParse.getBaseBean(null, response);
              if (baseBean.isSuccess()) {
                showToast("删除成功");
                // The caller receives RESULT_OK only when it launched this screen through the
                // four-argument openActivity.
                setResult(RESULT_OK, null);
                finish();
              } else {
                showToast(baseBean.getMsg());
              }
            }

            @Override public void onFailure(Throwable throwable) {
              dismissProgressDialog();
              showNetworkErrorToast();
            }
          });
    }
  }

  @Override protected void onCreateAfter(Bundle saveInstance) {
    // Uses mHeaderViewHolder and mNavigationBar, so the header and the navigation bar must exist
    // by the time this runs.
    initVideoView();
    // show guide
    showGuideIfNeed();
  }

  /**
   * 加载视频详情
   */
  @Override public void onRequest(int page) {
    // The page number goes straight to the detail request, and that page's comments come back
    // through bindData.
    loadVideoDetail(mVideoBean.getVideoid(), page);
  }

  @Override public void onRefreshResult(List<VideoCommentBean> data) {
    // A refresh replaces the adapter's data, while onLoadNextResult appends the next page to it.
    mAdapter.refreshData(data);
  }

  @Override public void onLoadNextResult(List<VideoCommentBean> data) {
    mAdapter.appendData(data);
  }

  @Override public View getHeaderView() {

    // Inflated without a parent; the holder built here is the one that initVideoView,
    // showGuideIfNeed, bindData and onDestroy use later.
    View view = LayoutInflater.from(this).inflate(R.layout.header_play_video, null);
    mHeaderViewHolder = new HeaderViewHolder(view);
    mHeaderViewHolder.mLikeLayout.setOnClickListener(this);
    return view;
  }

  @Override public BaseAdapter onObtainListAdapter() {
    mAdapter = new VideoCommentAdapter(this, new ArrayList<VideoCommentBean>());
    return mAdapter;
  }

  @Override public void setBottomActionView(ViewGroup parent) {
    // With a non-null root, inflate attaches the layout and returns parent itself, so ButterKnife
    // searches all of parent for the action views.
    View view = LayoutInflater.from(this).inflate(R.layout.activity_show_video_play, parent);
    mActionViewHolder = new ActionViewHolder(view);
    mActionViewHolder.mSubmitTv.setOnClickListener(this);
    mActionViewHolder.mFavoriteImg.setOnClickListener(this);
  }

  @Override public void onViewClick(View v) {

  }

  /**
   * 初始化视频
   */
  private void initVideoView() {
    mHeaderViewHolder.mVideoView.setVideoPath(mVideoBean.getVideoaddress());
    mHeaderViewHolder.mVideoView.setPreviewPicture(mVideoBean.getVideopictureadd());
    if (delete) { // 右侧只有一个位置，删除模式保留"删除"
      return;
    }
    mNavigationBar.setNavRightBtn(R.drawable.ic_share_white_24dp);
    mNavigationBar.setNavRightBtn(new View.OnClickListener() {
      @Override public void onClick(View v) {
        share();
      }
    });
  }

  private void share() {

    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "视频分享");
    // The shared text is Config.SHARED followed by the URL-encoded video address, so characters
    // such as spaces or & become % escapes.
    shareIntent.putExtra(Intent.EXTRA_TEXT, Config.SHARED
        + Uri.encode(mVideoBean.getVideoaddress()));
    // resolveActivity returns null when no app handles a text/plain ACTION_SEND; starting anyway
    // would throw ActivityNotFoundException, so the share is skipped without notice.
    if (shareIntent.resolveActivity(getPackageManager()) != null) {
      startActivity(shareIntent);
    }
  }

  /**
   * 请求视频评论详情
   */
  private void loadVideoDetail(long id, int page) {

    OkHttpProxy.post()
        .url(Config.VIDEO_LIKE_COMMENT)
        .addParams("videoId", String.valueOf(id))
        .addParams("page", String.valueOf(page))
        .enqueue(new OkCallback<String>(new OkTextParser()) {
          @Override public void onSuccess(int code, String response) {
            // If parsing yields null, bindData does nothing, and no result for this page is
            // delivered to the base list.
            mVideoDetailBean = JsonParse.getSingleObj(response, VideoDetailBean.class);
            bindData();
          }

          @Override public void onFailure(Throwable throwable) {
            showNetworkErrorToast();
          }
        });
  }

  /**
   * 绑定视频详情
   */
  private void bindData() {
    if (mVideoDetailBean != null) {
      // Repackages the detail response into a ListDataBean holding the comment list plus the
      // total, time, message and code, the form that deliveryRequestResult takes.
      List<VideoCommentBean> commentBeans = mVideoDetailBean.getData().getContentList();
      ListDataBean<VideoCommentBean> listDataBean = new ListDataBean<>();
      listDataBean.setData(commentBeans);
      listDataBean.setTotal(mVideoDetailBean.getTotal());
      listDataBean.setTime(mVideoDetailBean.getTime());
      listDataBean.setMsg(mVideoDetailBean.getMsg());
      listDataBean.setCode(mVideoDetailBean.getCode());
      deliveryRequestResult(listDataBean);
      // set like & comment count
      mHeaderViewHolder.mVideoCommentCount.setText(
          String.valueOf(mVideoDetailBean.getData().getCounts().getContentCounts()));
      mHeaderViewHolder.mVideoLikeCount.setText(
          String.valueOf(mVideoDetailBean.getData().getCounts().getLikeCounts()));
      // Every page load resets the like count to the server's value, while mCurIsLike keeps its
      // toggled state.
      mCurLikeCount = mVideoDetailBean.getData().getCounts().getLikeCounts();
    }
  }

  /**
   * The fields are filled by the generated ViewBinder when the constructor calls ButterKnife.bind;
   * they are package-private so the binder can assign them directly.
   */
  static class HeaderViewHolder {
    @Bind(R.id.video_show_play)
    QXVideoView mVideoView;
    @Bind(R.id.ll_video_like)
    LinearLayout mLikeLayout;
    @Bind(R.id.ll_video_comment)
    LinearLayout mCommentLayout;
    @Bind(R.id.img_video_like)
    ImageView mVideoLikeImg;
    @Bind(R.id.img_video_comment)
    ImageView mVideoCommentImg;
    @Bind(R.id.tv_video_like_count)
    TextView mVideoLikeCount;
    @Bind(R.id.tv_video_comment_count)
    TextView mVideoCommentCount;
    @Bind(R.id.heartLayout)
    HeartLayout mHeartLayout;

    HeaderViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Holds the bottom comment bar views; the favorite view is declared as a TextView, matching the
   * binder's cast.
   */
  static class ActionViewHolder {
    @Bind(R.id.ll_video_play_comment_bar)
    LinearLayout mCommentbar;
    @Bind(R.id.input_video_play_comment)
    EditText mCommentContentInput;
    @Bind(R.id.img_video_play_favorite)
    TextView mFavoriteImg;
    @Bind(R.id.tv_video_play_comment_submit)
    TextView mSubmitTv;

    ActionViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
