package com.lanletix.qianxun.model.bean;

import com.lanletix.qianxun.model.VideoCommentBean;

import java.util.List;

/**
 * data of videoLikeAndContent.do: the comments of a video and its like and comment counts.
 */
public class VideoDataBean {
    private List<VideoCommentBean> contentList;
    private LikeCommentBean counts;

    public List<VideoCommentBean> getContentList() {
        return contentList;
    }

    public LikeCommentBean getCounts() {
        return counts;
    }
}
