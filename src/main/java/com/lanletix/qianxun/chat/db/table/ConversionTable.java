/*
 * Names the columns of the conversation table and builds its CREATE statement from those names.
 * Each row holds a conversation's latest message, its type and time, and an unread count.
 */
package com.lanletix.qianxun.chat.db.table;

public class ConversionTable {

    public static final String TB_NAME = "conversion";
    public static final String ID = "id";
    public static final String FROM = "_from";//消息来源
    public static final String TO = "_to";//消息发送给谁
    public static final String CHAT_TYPE = "chat_type";
    public static final String ROOM_NAME = "room_name";
    public static final String LAST_MSG = "_last_msg";//消息
    public static final String TYPE = "_type";//消息类型
    public static final String NUMBER = "_number";//未读消息数量
    public static final String TIME = "_time";//消息时间

    /**
     * The id is a TEXT primary key, so each id has at most one row. The unread count starts at 0
     * when an insert leaves it out.
     */
    public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "(" +
            ID + " TEXT PRIMARY KEY ," +
            FROM + " TEXT ," +
            NUMBER + " INTEGER DEFAULT 0 ," +
            LAST_MSG + " TEXT ," +
            TO + " TEXT ," +
            TYPE + " INTEGER ," +
            CHAT_TYPE + " TEXT ," +
            ROOM_NAME + " TEXT ," +
            TIME + " TEXT )";
}
