/*
 * Defines the local user table, with one row per user id (a TEXT primary key). Its columns hold
 * credentials, profile text, gender, birthday and area, and the CREATE statement is built from
 * them.
 */
package com.lanletix.qianxun.chat.db.table;

public class UserTable {

    //--------------------用户表---------------------------
    public static final String TB_NAME = "_user";
    public static final String ID = "_id";// 用户id
    public static final String USERNAME = "_un";// 用户名
    public static final String PASSWORD = "_ps";// 用户密码
    public static final String DESC = "_desc";// 用户描述
    public static final String NICK = "_nick";// 用户昵称
    public static final String CREATE_TIME = "_create_time";// 用户创建时间
    public static final String GENDER = "_gender";// 用户性别
    public static final String BIRTHDAY = "_birthday";// 用户生日
    public static final String AREA = "_area";// 用户所属地区

    /**
     * Every column except the id is nullable TEXT, including creation time and birthday, so dates
     * are kept as strings.
     */
    public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
            + ID + " TEXT PRIMARY KEY,"
            + USERNAME + " TEXT ,"
            + PASSWORD + " TEXT ,"
            + DESC + " TEXT ,"
            + NICK + " TEXT ,"
            + CREATE_TIME + " TEXT ,"
            + GENDER + " TEXT ,"
            + BIRTHDAY + " TEXT ,"
            + AREA + " TEXT )";
}
