package com.lanletix.qianxun.model.bean;

/**
 * One answer to a game (items of gameGuessRecord.do). createDate is epoch milliseconds.
 */
public class GameAnswerHistoryBean {
    private String answer;
    private long createDate;
    private String memberphone;

    public String getAnswer() {
        return answer;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getMemberphone() {
        return memberphone;
    }
}
