package com.lanletix.qianxun.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDataList. The list may be null (shown as empty); refreshData and appendData
 * accept null and create the list when needed.
 */
public abstract class QXBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> mDataList;

    public QXBaseAdapter(Context context, List<T> data) {
        this.context = context;
        mDataList = data;
    }

    /**
     * Replaces the items with a copy of data (null clears them).
     */
    public void refreshData(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }
        mDataList.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
