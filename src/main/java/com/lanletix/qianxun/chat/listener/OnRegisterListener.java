/*
 * Registration callback with success and failure signals that take no arguments.
 */
package com.lanletix.qianxun.chat.listener;

/**
 * 注册监听接口
 */

public interface OnRegisterListener {

    void onRegisterSuccess();

    void onRegisterFail();
}
