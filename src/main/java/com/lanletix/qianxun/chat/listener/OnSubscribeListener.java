/*
 * Subscription callback: one call names the account, the other signals success.
 */
package com.lanletix.qianxun.chat.listener;

/**
 * 订阅监听
 */

public interface OnSubscribeListener {
    void onSubscribe(String account);
    void onSubscribeSuccess();
}
