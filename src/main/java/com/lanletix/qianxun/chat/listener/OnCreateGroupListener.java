/*
 * Group creation callback: success, or failure with a message string.
 */
package com.lanletix.qianxun.chat.listener;

public interface OnCreateGroupListener {
    void onCreateSuccess();

    void onCreateFailure(String message);
}
