/*
 * Defines the column names and CREATE statement for a contacts table. It has an auto-increment id,
 * a required user, and an optional time, group and nickname; the class is marked @Deprecated.
 */
package com.lanletix.qianxun.chat.db.table;

@Deprecated
public class RosterTable {
    public static final String TB_NAME = "roster";/*联系人表*/
    public static final String ID = "id";/*自增id*/
    public static final String USER = "user";/*联系人*/
    public static final String TIME = "_time";/*时间*/
    public static final String GROUP = "_group";/*联系人所在组*/
    public static final String NAME = "name";/*联系人昵称*/

    public static final String SQL =
            "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + USER + " TEXT NOT NULL ,"
                    + TIME + " TEXT ,"
                    + GROUP + " TEXT ,"
                    + NAME + " TEXT )";
}
