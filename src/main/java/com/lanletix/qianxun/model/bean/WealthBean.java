/*
 * BaseBean subtype that carries one WealthData payload in data, with plain accessors.
 */
package com.lanletix.qianxun.model.bean;

public class WealthBean extends BaseBean {

    private WealthData data;

    public WealthData getData() {
        return data;
    }

    public void setData(WealthData data) {
        this.data = data;
    }
}
