/*
 * BaseBean subtype that carries one VideoDataBean payload in data, with plain accessors.
 */
package com.lanletix.qianxun.model.bean;

public class VideoDetailBean extends BaseBean {
    private VideoDataBean data;

    public VideoDataBean getData() {
        return data;
    }

    public void setData(VideoDataBean data) {
        this.data = data;
    }
}
