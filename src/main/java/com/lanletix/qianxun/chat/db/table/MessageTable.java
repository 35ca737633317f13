/*
 * Defines the chat message table: its column names, its CREATE statement, and the content URI and
 * directory MIME type strings for it. MessageQueryModel reads rows through CONTENT_URI, filtering
 * on JID and FROM and paging by descending ID.
 */
package com.lanletix.qianxun.chat.db.table;

public class MessageTable {

    //---------消息表——用于记录消息记录-----------------
    public static final String TB_NAME = "_msg";
    public static final String ID = "_id";// 自增id
    public static final String MSG_ID = "_msg_id";/*消息id*/
    public static final String JID = "jid";/*消息身份id*/
    public static final String CONTENT = "_content";/*消息内容*/
    public static final String TYPE = "_type"; /*消息类型*/
    public static final String STATUS = "_status"; /*消息状态*/
    public static final String CHAT_TYPE = "chat_type"; /*聊天类型*/
    public static final String GROUP_MEMBER_FROM = "group_member_from";// 群成员from
    public static final String FROM = "_from";/*消息来源*/
    public static final String TIME = "_time";/*消息时间*/

    /**
     * Only the message id is required. The auto-increment id rises with each insert, so ordering
     * by it descending returns the newest rows first.
     */
    public static final String SQL =
            "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + MSG_ID + " TEXT NOT NULL ,"
                    + JID + " TEXT ,"
                    + CONTENT + " TEXT ,"
                    + TYPE + " INTEGER ,"
                    + STATUS + " INTEGER ,"
                    + CHAT_TYPE + " TEXT ,"
                    + GROUP_MEMBER_FROM + " TEXT ,"
                    + FROM + " TEXT ,"
                    + TIME + " TEXT )";

    public static final String CONTENT_URI = "content://com.lanletix.qianxun.message/" + TB_NAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.lanletix.qianxun.message/" + TB_NAME;
}
