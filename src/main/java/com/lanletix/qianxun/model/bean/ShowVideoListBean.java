/*
 * ListDataBean subtype that adds no members; it only gives that list type its own name.
 */
package com.lanletix.qianxun.model.bean;

public class ShowVideoListBean extends ListDataBean {
}
