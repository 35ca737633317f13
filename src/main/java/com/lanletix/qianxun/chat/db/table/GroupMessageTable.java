/*
 * Holds the column names, CREATE statement, content URI and directory MIME type for a table of
 * group chat messages keyed by an auto-increment id; the class is marked @Deprecated.
 */
package com.lanletix.qianxun.chat.db.table;

@Deprecated
public class GroupMessageTable {
    public static final String TB_NAME = "_group_msg";
    public static final String ID = "_id";/*自增id*/
    public static final String MSG_ID = "_msg_id";/*消息id*/
    public static final String CONTENT = "_content";/*消息内容*/
    public static final String TYPE = "_type"; /*消息类型*/
    public static final String STATUS = "_status"; /*消息状态*/
    public static final String USER = "_user";/*账户id*/
    public static final String GROUP = "_group";/*群组id*/
    public static final String TIME = "_time";/*消息时间*/
    public static final String FROM = "_from";/*消息来源*/

    /**
     * IF NOT EXISTS lets the statement run on every open without failing once the table exists.
     * The user, group, time and source columns reject nulls.
     */
    public static final String SQL =
            "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + MSG_ID + " TEXT NO NULL ,"
                    + CONTENT + " TEXT ,"
                    + TYPE + " INTEGER ,"
                    + STATUS + " INTEGER ,"
                    + USER + " TEXT NOT NULL ,"
                    + GROUP + " TEXT NOT NULL ,"
                    + TIME + " TEXT NOT NULL ,"
                    + FROM + " TEXT NOT NULL )";

    /**
     * Uses the same authority as MessageTable's URI, with the table name as the path.
     */
    public static final String CONTENT_URI = "content://com.lanletix.qianxun.message/" + TB_NAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.lanletix.qianxun.message/" + TB_NAME;
}
