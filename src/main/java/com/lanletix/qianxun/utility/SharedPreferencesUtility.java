/*
 * Stores account details, sound and vibration settings, and per-page cache and first-visit flags
 * in SharedPreferences. Account data and settings each live in one fixed file, while cache and
 * first-visit files are named by joining a page prefix to a base name. Every write goes through
 * commit, which saves synchronously before returning.
 */
package com.lanletix.qianxun.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtility {

    /**
     * SP_NAME_CACHE and SP_NAME_FIRST are used as suffixes after a page prefix, not as whole file
     * names.
     */
    public static final String SP_NAME_CACHE = "sp.name.cache";
    public static final String SP_NAME_SETTING = "sp.name.setting";
    public static final String SP_NAME_FIRST = "sp.name.first";

    public static final String SP_KEY_VIBRATOR = "sp.key.vibrator";
    public static final String SP_KEY_SOUND = "sp.key.sound";
    public static final String SP_KEY_CACHE_NICK = "sp.key_cache_nick";
    public static final String SP_KEY_IS_FIRST = "sp.key_first";

    public static final String SP_NAME_ACCOUNT = "sp_name_account";
    public static final String SP_KEY_USERNAME = "sp_key_username";
    public static final String SP_KEY_PASSWORD = "sp_key_password";
    public static final String SP_KEY_JID = "sp.key.jid";
    public static final String SP_KEY_LOGIN = "sp.key.login";

    /**
     * These are passed as prefixName to give each page its own cache and first-visit file.
     */
    public static final String PAGE_PREFIX_FIND_FRIEND = "findFriend";
    public static final String PAGE_PREFIX_VIDEO_LIST = "videoList";
    public static final String PAGE_PREFIX_VIDEO = "video";
    public static final String PAGE_PREFIX_VIDEO_SHARE = "videoShare";
    public static final String PAGE_PREFIX_DISCOVER = "discover";
    public static final String PAGE_PREFIX_APP = "app";
    public static final String PAGE_PREFIX_LIKE = "videoLike";

    /**
     * Writes the name, password, JID and a login flag of true in a single commit. The call blocks
     * until the write finishes.
     */
    public static void saveAccount(Context context, String userName, String userPassword, String userJID) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_KEY_USERNAME, userName);
        editor.putString(SP_KEY_PASSWORD, userPassword);
        editor.putString(SP_KEY_JID, userJID);
        editor.putBoolean(SP_KEY_LOGIN, true);
        editor.commit();
    }

    /**
     * Changes only the flag; the stored name, password and JID stay.
     */
    public static void saveLoginFlag(Context context, boolean isLogin) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_KEY_LOGIN, isLogin);
        editor.commit();
    }

    /**
     * Reads false until saveAccount or saveLoginFlag has stored a value.
     */
    public static boolean getLoginFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_ACCOUNT, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_KEY_LOGIN, false);
    }

    /**
     * The map keys are the SP_KEY constants. A value is null when it was never saved.
     */
    public static Map<String, String> getAccount(Context context) {
        Map<String, String> account = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_ACCOUNT, Context.MODE_PRIVATE);
        account.put(SP_KEY_USERNAME, preferences.getString(SP_KEY_USERNAME, null));
        account.put(SP_KEY_PASSWORD, preferences.getString(SP_KEY_PASSWORD, null));
        account.put(SP_KEY_JID, preferences.getString(SP_KEY_JID, null));
        return account;
    }


    public static void setSound(Context context, boolean isOpenSound) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_KEY_SOUND, isOpenSound);
        editor.commit();
    }

    /**
     * Sound is treated as off until setSound stores a value; vibratorIsOpen below uses the same
     * default.
     */
    public static boolean soundIsOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_SETTING, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_KEY_SOUND, false);
    }

    public static void setVibrator(Context context, boolean isOpenVibrator) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_KEY_VIBRATOR, isOpenVibrator);
        editor.commit();
    }

    public static boolean vibratorIsOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_SETTING, Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_KEY_VIBRATOR, false);
    }


    /**
     * The file name joins prefix and base, so "videoList" gives "videoListsp.name.cache".
     */
    public static void cacheNick(Context context, String prefixName, String nick) {
        SharedPreferences preferences = context.getSharedPreferences((prefixName + SP_NAME_CACHE), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_KEY_CACHE_NICK, nick);
        editor.commit();
    }

    /**
     * Gives "" when no nick was cached for this prefix.
     */
    public static String getCacheNick(Context context, String prefixName) {
        SharedPreferences preferences = context.getSharedPreferences((prefixName + SP_NAME_CACHE), Context.MODE_PRIVATE);
        return preferences.getString(SP_KEY_CACHE_NICK, "");
    }

    /**
     * Reads true until setIsFirst stores false for that same prefix.
     */
    public static boolean getIsFirst(Context context, String prefixName) {
        SharedPreferences preferences = context.getSharedPreferences((prefixName + SP_NAME_FIRST), Context.MODE_PRIVATE);
        return preferences.getBoolean(SP_KEY_IS_FIRST, true);
    }

    /**
     * Returns commit's result, which is true when the value was written to storage.
     */
    public static boolean setIsFirst(Context context, boolean isFirst, String prefixName) {
        SharedPreferences preferences = context.getSharedPreferences((prefixName + SP_NAME_FIRST), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_KEY_IS_FIRST, isFirst);
        return editor.commit();
    }


}
