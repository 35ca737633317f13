/*
 * BaseBean subtype that carries one CheckMessageBeanData payload in data, read and replaced
 * through plain accessors.
 */
package com.lanletix.qianxun.model.bean;

public class CheckMessageBean extends BaseBean {
    private CheckMessageBeanData data;

    public CheckMessageBeanData getData() {
        return data;
    }

    public void setData(CheckMessageBeanData data) {
        this.data = data;
    }
}
