/*
 * Renders SystemNotifyBean items as item_system_notify rows with the message text and its
 * formatted date. getView inflates a row with a new ButterKnife-bound ViewHolder that tags itself
 * onto the row, or reuses a recycled row through that tag. It then overwrites both text fields
 * from the current item.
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

public class MySystemNotifyAdapter extends QXBaseAdapter<SystemNotifyBean> {

    public MySystemNotifyAdapter(Context context, List<SystemNotifyBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemNotifyBean item = getItem(position);
        ViewHolder holder;

        // A recycled row already carries its holder, so only a null convertView leads to inflating
        // and binding.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notify, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.content.setText(item.getContent());
        // The message date goes through the same DateUtility formatter the comment, like and
        // recharge adapters use.
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(item.getMessagedate()));
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.tv_notify_content)
        TextView content;

        @Bind(R.id.tv_notify_date)
        TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The reuse branch of getView depends on this tag being the holder.
            view.setTag(this);
        }
    }
}
