/*
 * Defines a nickname cache table that maps each jid, its TEXT primary key, to one nickname.
 */
package com.lanletix.qianxun.chat.db.table;

public class NickTable {
    public static final String TB_NAME = "nick_cache";// 表名
    public static final String ID = "_jid";// 用户id
    public static final String NICKNAME = "_nickname";// 昵称

    public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME
            + " (" + ID + " TEXT PRIMARY KEY ,"
            + NICKNAME + " TEXT )";
}
