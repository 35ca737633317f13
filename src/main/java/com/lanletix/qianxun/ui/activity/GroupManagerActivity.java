/*
 * Shows contact groups in a pull-to-refresh list and lets the user create a new group through a
 * dialog. When opened for selection, it returns the tapped group's name to the caller. onCreate
 * binds the views, builds the UserService and starts the first refresh. Each refresh calls
 * queryRosters, and results arrive in onQuerySuccess or onQueryFail, which stop the spinner.
 * Creating a group runs from the dialog to performCreateGroup, then refreshes on success. The
 * UserService is released in onDestroy.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.GroupInfoAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.chat.listener.OnCreateGroupListener;
import com.lanletix.qianxun.chat.listener.OnQueryRosterListener;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.PageListView;

import java.util.List;

public class GroupManagerActivity extends BaseActivity implements OnQueryRosterListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key for the selection flag read in onCreate; a missing extra means false, so
     * the screen runs in plain management mode.
     */
    private static final String EXTRA_KEY_IS_FOR_SELECTED = "ifs";

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.swiperefreshlayout_common)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.listview_common)
    PageListView mPageListView;

    private GroupInfoAdapter mAdapter;
    private boolean isForSelected;
    private UserService mUserService;

    /**
     * Started for a result with request code 100. Only when isForSelected is true does a tap set
     * RESULT_OK, with the chosen group name under the "data" extra; otherwise no result is set
     * here.
     */
    public static void openActivity(Activity activity, boolean isForSelected) {
        Intent intent = new Intent(activity, GroupManagerActivity.class);
        intent.putExtra(EXTRA_KEY_IS_FOR_SELECTED, isForSelected);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        ButterKnife.bind(this);
        isForSelected = getIntent().getBooleanExtra(EXTRA_KEY_IS_FOR_SELECTED, false);
        mUserService = new UserService(this);
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.colorCommonBackground));
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("分组管理");
        mNavigationBar.setNavRightBtn("添加");
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateGroupDialog();
            }
        });
        int margin = Dimension.dp2px(this, 16);
        mPageListView.setPadding(0, margin, 0, 0);
        mPageListView.setClipToPadding(false);
        mPageListView.setIsLoadMoreEnable(false);
        mPageListView.setOnItemClickListener(this);
        mPageListView.setOnItemLongClickListener(this);
        // The adapter starts with no data; rows appear once onQuerySuccess passes the query result
        // to refreshData.
        mAdapter = new GroupInfoAdapter(this, null);
        mPageListView.setAdapter(mAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryScheme1);
        // Posting defers the first refresh until the layout is attached and laid out, so the
        // spinner is visible while the initial query runs.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                performRefresh();
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void showCreateGroupDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown and would overwrite a layout set earlier.
        window.setContentView(R.layout.dialog_create_group);
        final EditText createGroupEt = (EditText) window.findViewById(R.id.et_create_group);
        View cancelBtn = window.findViewById(R.id.btn_create_group_negative);
        View sureBtn = window.findViewById(R.id.btn_create_group_positive);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the check, so a name of only spaces counts as empty;
                // the dialog then stays open and only a toast is shown.
                if (TextUtils.isEmpty(createGroupEt.getText().toString().trim())) {
                    showToast("不能为空");
                } else {
                    dialog.dismiss();
                    // The trimmed text is passed on, so an entry of "  Friends " creates a group
                    // named "Friends".
                    performCreateGroup(createGroupEt.getText().toString().trim());
                }
            }
        });
        // let the dialog's input field receive focus and show the soft keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * The progress dialog blocks the screen until a create callback arrives. Both outcomes dismiss
     * it, and only success reloads the list so the new group appears.
     */
    private void performCreateGroup(String groupName) {
        showProgressDialog();
        mUserService.createGroup(groupName, new OnCreateGroupListener() {
            @Override
            public void onCreateSuccess() {
                dismissProgressDialog();
                showToast("创建成功");
                performRefresh();
            }

            @Override
            public void onCreateFailure(String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps act only in selection mode: the group at the tapped position is returned and the
        // screen closes.
        if (mAdapter != null && isForSelected) {
            ContactsGroupBean bean = mAdapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("data", bean.getGroupName());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Returning false reports the long press as not handled.
        return false;
    }

    @Override
    public void onRefresh() {
        performRefresh();
    }

    /**
     * Shared by the initial post, pull-to-refresh and a successful group creation. It only starts
     * the query; the spinner is stopped in the result callbacks.
     */
    private void performRefresh() {
        mUserService.queryRosters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserService != null) {
            mUserService.release();
        }
    }

    @Override
    public void onQuerySuccess(List<ContactsGroupBean> rosters) {
        // Stops the spinner started by the initial post or by pull-to-refresh, then replaces the
        // rows with the new list.
        mRefreshLayout.setRefreshing(false);
        mAdapter.refreshData(rosters);
    }

    @Override
    public void onQueryFail(String msg) {
        // The spinner is stopped on failure as well, so it does not stay on after a failed query.
        mRefreshLayout.setRefreshing(false);
        showErrorToast(msg);
    }
}
