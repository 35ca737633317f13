/*
 * Shows one game as a header above a paged list of answer history, with a bottom button that opens
 * an AnswerDialog. onReceiveIntent takes the GameBean from the "game" extra. onCreateAfter fills
 * the header from it and then posts GAME_DETAIL, whose response rebinds the header with pool,
 * keywords, nickname and avatar. The list goes through the BaseListActivity hooks: onRequest posts
 * GAMES_RECORD for a page and hands the parsed result to deliveryRequestResult. onRefreshResult
 * replaces and onLoadNextResult appends the GameAnswerAdapter's data. When opened with delete
 * true, the bar gets a delete button that posts MY_POST_DELETE and finishes with RESULT_OK.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.GameAnswerAdapter;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.GameAnswerHistoryBean;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.model.bean.GameDetailBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.AnswerDialog;
import com.lanletix.qianxun.widget.CircleImageView;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends BaseListActivity<GameAnswerHistoryBean> implements View.OnClickListener {
    private View mHeader;

    private Button mActionButton;
    private GameBean mGameBean;
    private GameAnswerAdapter mAdapter;
    private HeaderViewHolder mViewHolder;
    private String phone;
    /**
     * Stays false unless the intent has a "delete" extra; setupNavigationbar reads it to decide
     * whether to add the delete button.
     */
    private boolean delete;

    /**
     * Sends no "delete" extra, so delete stays false, and starts the screen without waiting for a
     * result.
     */
    public static void openActivity(Activity activity, GameBean gameBean, String phone) {
        Intent intent = new Intent(activity, GameDetailActivity.class);
        intent.putExtra("game", gameBean);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);

    }

    /**
     * Sends no "phone" extra, so the phone field stays null. The caller gets request code 100 back
     * with RESULT_OK after a successful delete.
     */
    public static void openActivity(Activity activity, GameBean gameBean, boolean delete) {
        Intent intent = new Intent(activity, GameDetailActivity.class);
        intent.putExtra("game", gameBean);
        intent.putExtra("delete", delete);
        activity.startActivityForResult(intent, 100);

    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        mGameBean = intent.getParcelableExtra("game");
        // Checks getExtras for null before containsKey, and only overwrites phone when the key is
        // present.
        if (intent.getExtras() != null && intent.getExtras().containsKey("phone")) {
            phone = intent.getStringExtra("phone");
        }
        Log.i("TAG", "onReceiveIntent" + mGameBean.toString());

        if (intent.getExtras().containsKey("delete")) {
            delete = intent.getBooleanExtra("delete", false);
        }
    }

    @Override
    protected void setupNavigationbar(NavigationBar navigationBar) {
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("有奖猜币");
        // Reads delete, so onReceiveIntent must already have run for the button to appear.
        if (delete) {
            navigationBar.setNavRightBtn("删除");
            navigationBar.setNavRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(GameDetailActivity.this)
                            .setTitle("提醒")
                            .setMessage("确定删除吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Does nothing itself; the dialog closes on any button press.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete();
                                }
                            })
                            .create()
                            .show();

                }
            });
        }
    }

    /**
     * The progress dialog opens first and is dismissed on each exit: no network, server reply or
     * request failure.
     */
    private void delete() {
        showProgressDialog();
        if (!networkAvailable()) {
            showNetworkErrorToast();
            dismissProgressDialog();
            return;
        }

        OkHttpProxy.post()
                .url(Config.MY_POST_DELETE)
                .addParams("type", String.valueOf(Config.POST_DELETE_TYPE_GAME))
                .addParams("id", String.valueOf(mGameBean.getId()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {

                        dismissProgressDialog();
                        BaseBean baseBean = JsonParse.getBaseBean(null, response);
                        if (baseBean.isSuccess()) {
                            showToast("删除成功");
                            // Sets RESULT_OK with no data before finish, so a caller that used the
                            // delete variant of openActivity sees the deletion.
                            setResult(RESULT_OK, null);
                            finish();

                        } else {
                            // On a non-success reply the server's message is shown and the screen
                            // stays open.
                            showToast(baseBean.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        showNetworkErrorToast();

                    }
                });
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onCreateAfter(Bundle saveInstance) {
        bindGames(mGameBean);
    }

    /**
     * A null bean leaves the header empty and skips the detail request.
     */
    private void bindGames(GameBean gameBean) {
        if (gameBean != null) {
            // Default head image as a placeholder; bindGamesDetail later loads the member's avatar
            // over it.
            mViewHolder.mAvatarImg.setImageResource(R.drawable.default_head);
            mViewHolder.mContentTv.setText(gameBean.getContent());
            mViewHolder.mGoldCoinTv.setText(String.valueOf(gameBean.getGold()));
            mViewHolder.mAnswerQuantityTv.setText("已有" + gameBean.getCounts() + "回答");

            Glide.with(this).load(gameBean.getPicture()).into(mViewHolder.mGamePic);

            Log.i("TAG", "bindGames @@@@####　" + gameBean.getPicture());

            // The detail request starts after the basic fields are shown, so the header first
            // shows the list data and is refilled when the reply arrives.
            getGameDetail(gameBean.getId());
        }
    }

    /**
     * Sets the same four fields as bindGames again, plus pool, keywords, nickname and the avatar;
     * mTimeTv and mRulesTv are not set here.
     */
    private void bindGamesDetail(GameDetailBean gameBean) {
        if (gameBean != null) {
            mViewHolder.mAvatarImg.setImageResource(R.drawable.default_head);
            mViewHolder.mContentTv.setText(gameBean.getContent());
            mViewHolder.mGoldCoinTv.setText(String.valueOf(gameBean.getGold()));
            mViewHolder.mAnswerQuantityTv.setText("已有" + gameBean.getCounts() + "回答");

            mViewHolder.mSurplusTv.setText("奖池：" + gameBean.getGoldpool());
            mViewHolder.mKeywordsTv.setText("关键词：" + gameBean.getKeywords());
            mViewHolder.mNickTv.setText(gameBean.getMembername());
            // 34dp converted to pixels for the current screen, used for both width and height of
            // the avatar bitmap.
            int avatarSize = Dimension.dp2px(this, 34);
            // The avatar is looked up by a JID built from the member's phone.
            XMPPAvatarLoader.getInstance(this).bindBitmap(MessageUtility.getJIDFromName(gameBean.getMemberphone()), mViewHolder.mAvatarImg, avatarSize, avatarSize);

            Glide.with(this).load(gameBean.getPicture()).into(mViewHolder.mGamePic);

            Log.i("TAG", "bindGames @@@@####　" + gameBean.getPicture());

        }
    }

    /**
     * Runs without a progress dialog; onFailure does nothing, so the header keeps the data from
     * bindGames.
     */
    private void getGameDetail(long id) {
        OkHttpProxy.post()
                .url(Config.GAME_DETAIL)
                .addParams("id", String.valueOf(id))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {

                        GameDetailBean detailBean = JsonParse.getSingleObj(response, GameDetailBean.class);
                        bindGamesDetail(detailBean.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    @Override
    public void onRequest(int page) {
        Log.i("TAG", "isRefresh =" + isRefreshing + " isNext =" + isLoadNexting + " page = " + page);
        OkHttpProxy.post()
                .url(Config.GAMES_RECORD)
                .addParams("id", String.valueOf(mGameBean.getId()))
                .addParams("page", String.valueOf(page))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        Log.i("TAG", response);
                        ListDataBean record = JsonParse.getGameAnswerRecord(response);
                        deliveryRequestResult(record);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Reports the failure to the base class instead of delivering data.
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<GameAnswerHistoryBean> data) {
        // A refresh replaces the adapter's whole data set.
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<GameAnswerHistoryBean> data) {
        // A next-page load appends to the rows already shown.
        mAdapter.appendData(data);

    }

    @Override
    public View getHeaderView() {
        // Inflated with no parent. mViewHolder is created only here, and bindGames depends on it,
        // so the header must exist before onCreateAfter runs.
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_game_detail, null);
        mViewHolder = new HeaderViewHolder(mHeader);
        return mHeader;
    }

    @Override
    public View getBottomActionView(FrameLayout.LayoutParams params) {
        mActionButton = new Button(this);
        mActionButton.setGravity(Gravity.CENTER);
        mActionButton.setTextSize(14);
        mActionButton.setTextColor(getResources().getColor(R.color.colorWhite));

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = Dimension.dp2px(this, 48);
        mActionButton.setLayoutParams(params);

        mActionButton.setText("回答(-5金币)");
        // The activity itself handles the click, in onClick below.
        mActionButton.setOnClickListener(this);
        mActionButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        return mActionButton;
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // Created once and reused, so each call returns the same adapter that the refresh and
        // append callbacks update.
        if (mAdapter == null) {
            mAdapter = new GameAnswerAdapter(this, new ArrayList<GameAnswerHistoryBean>());
        }
        return mAdapter;
    }

    @Override
    public void onClick(View v) {

        // The dialog gets the phone field and the game id as a string. The success listener is
        // attached after show and calls forceRefresh when an answer is posted.
        AnswerDialog dialog = new AnswerDialog(this, phone, String.valueOf(mGameBean.getId()));
        dialog.show();
        dialog.setOnAnswerSuccessListener(new AnswerDialog.OnAnswerSuccessListener() {
            @Override
            public void onAnswerSuccess() {
                forceRefresh();
            }
        });

    }

    /**
     * Its ten fields are filled by the generated binder when the constructor calls
     * ButterKnife.bind on the inflated header view.
     */
    static class HeaderViewHolder {

        @Bind(R.id.cimg_game_avatar)
        CircleImageView mAvatarImg;

        @Bind(R.id.tv_game_nick)
        TextView mNickTv;
        @Bind(R.id.tv_game_content)
        TextView mContentTv;
        @Bind(R.id.img_game_pic)
        ImageView mGamePic;
        @Bind(R.id.tv_game_time)
        TextView mTimeTv;
        @Bind(R.id.tv_game_detail_keywords)
        TextView mKeywordsTv;
        @Bind(R.id.tv_game_detail_rules)
        TextView mRulesTv;
        @Bind(R.id.tv_game_coin)
        TextView mGoldCoinTv;
        @Bind(R.id.tv_game_coin_surplus)
        TextView mSurplusTv;
        @Bind(R.id.tv_game_answer)
        TextView mAnswerQuantityTv;


        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

}
