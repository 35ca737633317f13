package com.lanletix.qianxun.model;

import com.lanletix.qianxun.model.bean.CommentBean;

/**
 * A video comment; all fields live in CommentBean.
 */
public class VideoCommentBean extends CommentBean {
}
