/*
 * VCard save callback with success and failure signals that take no arguments.
 */
package com.lanletix.qianxun.chat.listener;

/**
 * 保存VCard监听
 */

public interface OnSaveVCardListener {

    void onSaveVCardSuccess();

    void onSaveVCardFail();
}
