package com.lanletix.qianxun.model.bean;

/**
 * gameGuessInfo.do: the envelope whose data is the game with its pool and keywords. The same class
 * serves as envelope and as data; only the data object's game fields are read.
 */
public class GameDetailBean extends GameBean {
    private int goldpool;
    private String keywords;
    private GameDetailBean data;

    public int getGoldpool() {
        return goldpool;
    }

    public String getKeywords() {
        return keywords;
    }

    public GameDetailBean getData() {
        return data;
    }
}
