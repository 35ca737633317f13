/*
 * Wraps a single AdsBean as the data payload of a BaseBean subtype, with plain accessors.
 */
package com.lanletix.qianxun.model.bean;

public class AdsInfoBean extends BaseBean {
    private AdsBean data;

    public AdsBean getData() {
        return data;
    }

    public void setData(AdsBean data) {
        this.data = data;
    }
}
