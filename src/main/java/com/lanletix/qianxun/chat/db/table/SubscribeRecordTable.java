/*
 * Records subscription requests. As interface fields, the column names, CREATE statement, content
 * URI and its directory and single-item MIME types are implicitly public static final.
 */
package com.lanletix.qianxun.chat.db.table;

public interface SubscribeRecordTable {


    //--------------------订阅记录表接口---------------------------
    String TB_NAME = "_subscribe_record";
    String ID = "_id";
    String FROM = "_from";// 订阅from
    String TO = "_to";// 订阅to
    String MSG_ID = "_msg_id";// 消息id
    String TYPE = "_type";// type
    String TIME = "_time";// 订阅时间

    /**
     * The id is a TEXT primary key with no auto-increment, so each insert must supply it.
     */
    String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
            + ID + " TEXT PRIMARY KEY ,"
            + FROM + " TEXT ,"
            + TO + " TEXT ,"
            + MSG_ID + " TEXT ,"
            + TYPE + " TEXT ,"
            + TIME + " TEXT )";

    String CONTENT_URI = "content://com.lanletix.qianxun.message/" + TB_NAME;
    String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.lanletix.qianxun.message/" + TB_NAME;
    String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.lanletix.qianxun.message/" + TB_NAME;
}
