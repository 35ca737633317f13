/*
 * SMS send callback: an int result on success, a jids string on failure.
 */
package com.lanletix.qianxun.chat.listener;

/**
 * 短信发送监听
 */

public interface OnSendSMSListener {
    void onSendSuccess(int result);
    void onSendFail(String jids);
}
