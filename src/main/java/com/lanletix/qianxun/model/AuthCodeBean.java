package com.lanletix.qianxun.model;

import com.lanletix.qianxun.model.bean.BaseBean;

/**
 * Response of the SMS request: the envelope plus the code in data.
 */
public class AuthCodeBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
