/*
 * Shows system notices as list rows with the message text and its formatted date. getView inflates
 * a row only when none is recycled, keeps the holder in the row tag, and writes both text fields
 * for the current item on every call, so no text from a recycled row remains.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.model.bean.SystemNotifyBean;
import com.lanletix.qianxun.utility.DateUtility;

import java.util.List;

/**
 * 系统通知的适配器列表
 */
public class SystemNotifyAdapter extends QXBaseAdapter<SystemNotifyBean> {
    public SystemNotifyAdapter(Context context, List<SystemNotifyBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemNotifyBean item = getItem(position);

        ViewHolder holder;
        // The else branch relies on every recycled row having been tagged in the ViewHolder
        // constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notify, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // data bind
        holder.content.setText(item.getContent());
        // The message date is formatted through DateUtility before display.
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(item.getMessagedate()));
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_notify_content)
        TextView content;
        @Bind(R.id.tv_notify_date)
        TextView date;

        /**
         * Binding fills the two text fields; the tag links this holder to its row for reuse.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
