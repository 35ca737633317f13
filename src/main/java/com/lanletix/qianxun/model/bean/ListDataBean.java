package com.lanletix.qianxun.model.bean;

import java.util.List;

/**
 * A list response: the BaseBean envelope plus the items of its data array.
 */
public class ListDataBean<T> extends BaseBean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
