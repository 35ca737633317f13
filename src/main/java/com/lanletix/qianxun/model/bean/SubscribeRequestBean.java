package com.lanletix.qianxun.model.bean;

/**
 * A friend request; from is the requester's JID.
 */
public class SubscribeRequestBean {
    private String from;

    public String getFrom() {
        return from;
    }
}
