/*
 * Send-result callback, overloaded to name the message by id or by MessageBean; failures also
 * carry a text.
 */
package com.lanletix.qianxun.chat.listener;

import com.lanletix.qianxun.model.bean.MessageBean;

public interface OnSendMessageListener {
    void onSendMessageSuccess(String msgId);

    void onSendMessageSuccess(MessageBean bean);

    void onSendMessageFail(String msgId, String msg);

    void onSendMessageFail(MessageBean bean, String msg);
}
