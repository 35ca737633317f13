/*
 * Two status label strings, named for the offline and online states.
 */
package com.lanletix.qianxun.chat;

public class Constant {
    public static final String STATUS_OFF_LINE = "离线中";
    public static final String STATUS_ON_LINE = "我在线上";
}
