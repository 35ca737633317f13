/*
 * Invitation result callback: success, or failure with a message.
 */
package com.lanletix.qianxun.chat.listener;

public interface OnInvitationListener {

    void onSuccess();

    void onFailure(String message);
}
