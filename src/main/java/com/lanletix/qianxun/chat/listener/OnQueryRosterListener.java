/*
 * Roster query callback that delivers contacts as ContactsGroupBean groups, or a failure message.
 */
package com.lanletix.qianxun.chat.listener;

import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.List;

/**
 * Roster查询监听
 */

public interface OnQueryRosterListener {

    void onQuerySuccess(List<ContactsGroupBean> groupList);

    void onQueryFail(String message);
}
