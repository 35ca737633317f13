package com.lanletix.qianxun.model.bean;

/**
 * One comment on a video (items of data.contentList in videoLikeAndContent.do). model.VideoCommentBean
 * is this class under the name its callers use. date is epoch milliseconds.
 */
public class CommentBean
 {
    private String content;
    private String membername;
    private String memberphone;
    private long date;

    public String getContent() {
        return content;
    }

    public String getMembername() {
        return membername;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public long getDate() {
        return date;
    }
}
