package com.lanletix.qianxun.adapter;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.List;

/**
 * The roster list with a check box on each contact, for picking the members of a new group chat.
 * Checks are kept per group position, then per child position.
 */
public class ContactListCheckableAdapter extends ContactsListAdapter {

    private SparseArray<SparseBooleanArray> mCheckedPositions = new SparseArray<>();

    public ContactListCheckableAdapter(List<ContactsGroupBean> dataList) {
        super(dataList);
    }

    /**
     * New data moves the positions, so the checks are cleared.
     */
    @Override
    public void refreshData(List<ContactsGroupBean> dataList) {
        mCheckedPositions.clear();
        super.refreshData(dataList);
    }

    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        return mCheckedPositions;
    }

    /**
     * Toggles the check of one contact.
     */
    public void setClicked(int groupPosition, int childPosition) {
        SparseBooleanArray children = mCheckedPositions.get(groupPosition);
        if (children == null) {
            children = new SparseBooleanArray();
            mCheckedPositions.put(groupPosition, children);
        }
        children.put(childPosition, !children.get(childPosition));
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        SparseBooleanArray children = mCheckedPositions.get(groupPosition);
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setChecked(children != null && children.get(childPosition));
        return view;
    }
}
