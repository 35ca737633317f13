package com.lanletix.qianxun.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.lanletix.qianxun.chat.dao.UserDao;
import com.lanletix.qianxun.log.Logger;
import com.lanletix.qianxun.model.bean.UserBean;
import com.lanletix.qianxun.utility.Config;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

/**
 * Passes a profile saved in the vCard on to the rest of the app. Each extra is one job for the
 * UserBean it holds: EXTRA_ENTITY writes the local user cache, EXTRA_TO_SERVER posts the change to the
 * server so its member name and sex follow the vCard.
 */
public class SyncUserInfoService extends IntentService {

    private static final String TAG = "SyncUserInfoService";
    public static final String EXTRA_ENTITY = "extra.action.entity";
    public static final String EXTRA_TO_SERVER = "extra.action.two";

    public SyncUserInfoService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        // get() reads the bean whether it was put as Parcelable or as Serializable.
        Object entity = extras.get(EXTRA_ENTITY);
        if (entity instanceof UserBean) {
            boolean saved = new UserDao(this).replaceUser((UserBean) entity);
            Logger.i(TAG, "user cache updated: " + saved);
        }
        Object toServer = extras.get(EXTRA_TO_SERVER);
        if (toServer instanceof UserBean) {
            postToServer((UserBean) toServer);
        }
    }

    private void postToServer(UserBean user) {
        OkHttpProxy.post()
                .url(Config.EDIT_PERSONAL)
                .addParams("memberphone", nonNull(user.getUsername()))
                .addParams("membername", nonNull(user.getNick()))
                .addParams("sex", sexOf(user.getGender()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String body) {
                        Logger.i(TAG, "personalDataEdit answered " + body);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Logger.i(TAG, "personalDataEdit failed: " + e);
                    }
                });
    }

    /**
     * The gender label as the sex code of the video filter: 1 male, 2 female, 0 other or unset.
     */
    private static String sexOf(String gender) {
        if ("男".equals(gender)) {
            return "1";
        }
        return "女".equals(gender) ? "2" : "0";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
