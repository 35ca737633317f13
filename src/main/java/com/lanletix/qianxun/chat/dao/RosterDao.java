/*
 * Holds a roster database helper for one user, either created from a context and user name or
 * supplied by the caller, so it can share a helper with the other roster DAOs.
 */
package com.lanletix.qianxun.chat.dao;

import android.content.Context;

import com.lanletix.qianxun.chat.db.RosterSQLiteOpenHelper;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.List;

public class RosterDao extends BaseDao {

    private RosterSQLiteOpenHelper mDbHelper;

    public RosterDao(Context context, String user) {
        mDbHelper = new RosterSQLiteOpenHelper(context, user);
    }

    public RosterDao(RosterSQLiteOpenHelper sql) {
        mDbHelper = sql;
    }

    public boolean insertRosters(List<ContactsGroupBean> l) {
        return false;
    }

}
