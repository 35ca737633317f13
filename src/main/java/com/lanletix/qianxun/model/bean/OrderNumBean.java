/*
 * BaseBean subtype that holds one order-number String in the capitalised field OrderNum.
 */
package com.lanletix.qianxun.model.bean;

public class OrderNumBean extends BaseBean {
    private String OrderNum;

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }
}
