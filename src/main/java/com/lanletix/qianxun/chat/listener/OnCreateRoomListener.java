/*
 * Room creation callback: the created Smack MultiUserChat on success, a message on failure.
 */
package com.lanletix.qianxun.chat.listener;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 创建群聊监听
 */

public interface OnCreateRoomListener {
    void onCreateRoomSuccess(MultiUserChat chat);

    void onCreateRoomFailure(String message);
}
