/*
 * Main tabbed screen: a tab bar drives a pager of four fragments, and that pager cannot be swiped.
 * onCreate reads the needLogin flag from the intent and the account from shared preferences, then
 * passes the account into every fragment. The push service starts at once when no login is needed;
 * otherwise it starts when an EventBus String event "loginSuccess" arrives. The activity is
 * registered with EventBus in onCreate and unregistered in onDestroy. The activity also runs a
 * one-time version check, opens chats from notification intents, clears cached files on each pause
 * and needs a double back press to exit.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.duanqu.qupai.editor.EditorResult;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.MainTabViewPagerAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.chat.RosterActionOperation;
import com.lanletix.qianxun.chat.UserService;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.ui.fragment.ShowMySelfContainerFragment;
import com.lanletix.qianxun.ui.fragment.main.DiscoverFragment;
import com.lanletix.qianxun.ui.fragment.main.MeFragment;
import com.lanletix.qianxun.ui.fragment.main.MessageFragment;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.utility.SharedPreferencesUtility;
import com.lanletix.qianxun.widget.BanScrollViewPager;
import com.lanletix.qianxun.widget.TabBar;
import com.lanletix.updateversion.CheckVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainTabActivity extends BaseActivity implements TabBar.OnTabSelectedListener {
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Fragments in tab order, indexed directly by onTabSelected: 0 Discover, 1 ShowMySelf
     * container, 2 Message, 3 Me.
     */
    private List<BaseFragment> mFragments;
    private MainTabViewPagerAdapter mPagerAdatper;
    @Bind(R.id.container_home_fragment)
    BanScrollViewPager mTabViewPager;
    @Bind(R.id.tabbar_home)
    TabBar mTabBar;
    private boolean needLogin;//是否需要显示登陆界面
    private String phone;//登陆用户的账号
    private CheckVersion mCheckVersion;
    private UserService mUserService;

    /**
     * The needLogin extra set here is read back in onCreate.
     */
    public static void openActivity(Activity activity, boolean isNeedLogin) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.putExtra("needLogin", isNeedLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        // Must follow setContentView and come before setupTabbar and bindFragment, which use the
        // bound views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        needLogin = intent.getBooleanExtra("needLogin", false);//从intent中提取表示是否需要显示登陆界面的标志
        // Read before bindFragment because every fragment is created with it. jumpChatActivity and
        // onActivityResult use it later.
        phone = SharedPreferencesUtility.getAccount(this).get(SharedPreferencesUtility.SP_KEY_USERNAME);

        setupTabbar();
        bindFragment();
        checkVersion();
        if (!needLogin) {//如果已经登陆成功就开启XMPP后台服务.如果没有登录,则等登陆成功之后调用onSubscrieFragmentLoginResult方法开启XMPP后台服务
            startXMPPPushServiceAfterLogin();
        }


    }

    /**
     * Builds at most one CheckVersion per activity instance, guarded by the null check. The
     * download file goes to the external storage root when that storage is mounted, or to the
     * internal files dir otherwise. The file name must stay the same as the one onPause skips, or
     * the downloaded package would be deleted.
     */
    private void checkVersion() {
        if (mCheckVersion == null) {
            File apkTempFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否挂在了sd卡
                apkTempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "牵寻.apk");

            } else {
                apkTempFile = new File(getFilesDir(), "牵寻.apk");
            }
            Log.i("TAG", "apkTempFile:" + apkTempFile.getAbsolutePath());
            mCheckVersion = new CheckVersion(this, new CheckVersion.OnCheckVersionListener() {
                @Override
                public void onUpdate(int newVersion, int oldVersion) {

                    Log.i("TAG", "newVersion =" + newVersion + " oldVersion=" + oldVersion);
                }

                @Override
                public void onFailure() {
                    Log.i("TAG", "CheckVersion onFailure");
                }
            }, Config.VERSION, R.mipmap.ic_launcher, apkTempFile);
            // The listener only logs, so neither an available update nor a failure changes this
            // screen.
            mCheckVersion.start();
        }

    }

    private void checkIsNeedSyncVcard() {
    }


    /**
     * The kill-service extra is checked first and wins over a message. It clears the saved login
     * flag and closes the screen. A message extra opens its chat unless it is a subscribe request,
     * which is ignored here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey("extra.kill.service")) {
            SharedPreferencesUtility.saveLoginFlag(this, false);
            finish();
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("messageBean")) {
            //消息转换为会话列表中的数据类型
            //跳转到聊天界面
            MessageBean messageBean = intent.getParcelableExtra("messageBean");
            if (messageBean.getType() != MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST) {
                ConversionBean conversionBean = RosterActionOperation.transformConversion(messageBean);
                jumpChatActivity(conversionBean);
            }

        }
    }

    /**
     * The contact name is the message sender, and the owner is the JID derived from the logged-in
     * account. Group conversations open in group mode, all others in single mode.
     */
    private void jumpChatActivity(ConversionBean item) {
        ContactBean contactBean = new ContactBean();
        contactBean.setName(item.getFrom());
        contactBean.setBelong(MessageUtility.getJIDFromName(phone));
        ChatActivity.openActivity(this, contactBean, item.isGroupChat() ? ChatActivity.CHAT_TYPE_GROUP : ChatActivity.CHAT_TYPE_SINGLE);
    }

    private void setupTabbar() {
        mTabBar.setCurrentTab(0);
        mTabBar.setOnTabSelectedListener(this);
    }

    private void bindFragment() {
        mFragments = new ArrayList<BaseFragment>();
        mFragments.add(DiscoverFragment.newInstance(phone, needLogin));
        mFragments.add(ShowMySelfContainerFragment.newInstance(phone));
        mFragments.add(MessageFragment.newInstance(phone));
        mFragments.add(MeFragment.newInstance(phone));
        mPagerAdatper = new MainTabViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mTabViewPager.setAdapter(mPagerAdatper);
        // The limit equals the fragment count (4), so all pages stay alive while switching tabs
        // instead of being recreated.
        mTabViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onTabSelected(int index) {
        // An index of -1 is ignored. Otherwise the page switches without animation, and the
        // fragment now shown is asked to display its guide.
        if (index != -1) {
            mTabViewPager.setCurrentItem(index, false);
            BaseFragment baseFragment = mFragments.get(mTabViewPager.getCurrentItem());
            baseFragment.showGuideIfNeed();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckVersion != null) {
            mCheckVersion.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSubscrieFragmentLoginResult(String result) {
        if (result.equals("loginSuccess")) {
            Log.i("TAG", "onSubscrieFragmentLoginResult ");
            startXMPPPushServiceAfterLogin();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A new background thread runs on every pause. It deletes plain files in the internal
        // files dir, except the update package, and all plain files in the external temp dir.
        // Subdirectories are left alone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File filesDir = getFilesDir();
                File[] files = filesDir.listFiles();
                for (File file : files) {
                    // 没有sd卡时更新包也下载到这里，不能删
                    if (file != null && file.isFile() && !file.getName().equals("牵寻.apk")) {
                        Log.i("TAG", "delete file " + file.getAbsolutePath());
                        file.delete();
                    }
                }
                // This temp directory is under external storage and is only cleared if it already
                // exists.
                final File tempDir = new File(Environment.getExternalStorageDirectory() + "/lanletix/qianxun/temp");
                if (tempDir.exists()) {
                    final File[] tempFiles = tempDir.listFiles();
                    for (File file : tempFiles) {
                        if (file != null && file.isFile()) {
                            Log.i("TAG", "delete file " + file.getAbsolutePath());
                            file.delete();
                        }
                    }
                }
            }
        }).start();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as an editor result, whatever the request code. Only the first
        // thumbnail is used, together with the video path, to open the preview-and-post screen.
        if (resultCode == RESULT_OK) {
            EditorResult editorResult = new EditorResult(data);
            String path = editorResult.getPath();
            String[] thumbnails = editorResult.getThumbnail();
            long duration = editorResult.getDuration();
            Log.i("TAG", " path =" + path + " duration" + duration + "thumbnail =" + thumbnails[0]);

            File videoFile = new File(path);
            File thumbFile = new File(thumbnails[0]);

            PreviewVideoAndPostActivity.openActivity(this, videoFile.getAbsolutePath(), thumbFile.getAbsolutePath(), phone);


        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back needs two presses within 2000 ms. A press at t=10000 with mExitTime 0 gives
            // 10000 > 2000, so the toast shows and mExitTime becomes 10000. A press at t=11500
            // gives 1500, so the activity finishes.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not run from
            // here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 请求内存清理的回调
     * 内存紧张的回调以及分级
     * 1、TRIM_MEMORY_UI_HIDDEN
     * 2、 TRIM_MEMORY_BACKGROUND ，lru缓存队列最不常用区域
     * 3、 TRIM_MEMORY_MODERATE 和 TRIM_MEMORY_COMPLETE，lru队列中间和前端
     */

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i("TAG", "onTrimMemory " + level);
        // The Glide memory cache is cleared only at RUNNING_CRITICAL and COMPLETE. Every other
        // level is only logged.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Glide.get(this).clearMemory();
                break;
            default:
                break;
        }

    }
}
