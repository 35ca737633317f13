/*
 * Shows contact groups as rows of group name and a count, reusing recycled rows through a holder
 * kept in each row's tag.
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
import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.List;

public class GroupInfoAdapter extends QXBaseAdapter<ContactsGroupBean> {

    public GroupInfoAdapter(Context context, List<ContactsGroupBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsGroupBean bean = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent's context and attachToRoot false lets the row take its
            // layout params from the list while leaving attachment to the list itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_group, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.groupName.setText(bean.getGroupName());
        // The count is an int, so it is turned into a string; passing the int to setText would be
        // read as a string resource id instead.
        holder.groupNumber.setText(String.valueOf(bean.getCount()));
        return convertView;
    }

    public class ViewHolder {
        @Bind(R.id.tv_group_name)
        TextView groupName;
        @Bind(R.id.tv_group_number)
        TextView groupNumber;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            rootView.setTag(this);
        }
    }
}
