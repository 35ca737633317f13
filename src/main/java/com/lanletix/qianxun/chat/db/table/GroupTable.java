/*
 * Defines the column names and CREATE statement for a group table: an auto-increment id, a
 * required name and creator, and an optional creation time; the class is marked @Deprecated.
 */
package com.lanletix.qianxun.chat.db.table;

@Deprecated
public class GroupTable {
    public static final String TB_NAME = "_group_table";
    public static final String ID = "id";/*自增id*/
    public static final String NAME = "_group_name";/*群名*/
    public static final String TIME = "time";/*群创建时间*/
    public static final String USER = "_user";/*群创建者*/

    public static final String SQL =
            "CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + NAME + " TEXT NOT NULL ,"
                    + TIME + " TEXT ,"
                    + USER + " TEXT NOT NULL)";
}
