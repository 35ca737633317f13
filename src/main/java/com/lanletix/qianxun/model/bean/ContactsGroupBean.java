/*
 * Groups roster contacts under a group name; count is set on its own and no setter ties it to the
 * size of the contacts list.
 */
package com.lanletix.qianxun.model.bean;

import java.util.List;

/**
 * A roster group and its contacts. id, user and time mirror the _group_table columns.
 */
public class ContactsGroupBean {
    private int id;
    private String groupName;
    /**
     * Null until setContacts; getContacts returns this same list, so a caller that changes it
     * changes the bean.
     */
    private List<ContactBean> contacts;
    private int count;
    private String user;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUser() {
        return user;
    }

    public String getTime() {
        return time;
    }
}
