/*
 * Login callback that passes a UserBean on success; failure carries no data.
 */
package com.lanletix.qianxun.chat.listener;

import com.lanletix.qianxun.model.bean.UserBean;

public interface OnLoginListener {
    void onLoginSuccess(UserBean userBean);
    void onLoginFail();
}
