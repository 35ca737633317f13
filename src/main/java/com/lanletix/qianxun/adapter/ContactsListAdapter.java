/*
 * Feeds an ExpandableListView with roster groups as parents and their contacts as children. Group
 * rows show the group name and the child count. Child rows first get a fallback name and a default
 * avatar, and then the nick and avatar loaders are bound to the row's views using the contact's
 * JID. refreshData swaps the list and notifies the view. Ids are positions, which is why
 * hasStableIds returns false.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.MessageUtility;

import java.util.List;

/**
 * 通信录：roster groups (item_contacts_group) with their contacts (item_contact_child). The list may
 * be null, which shows nothing.
 */
public class ContactsListAdapter extends BaseExpandableListAdapter {

    /**
     * Protected so subclasses can read the groups; may be null.
     */
    protected List<ContactsGroupBean> mDataList;

    public ContactsListAdapter(List<ContactsGroupBean> dataList) {
        mDataList = dataList;
    }

    public void refreshData(List<ContactsGroupBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list view asks for no groups or children.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null contact list reports zero children.
        List<ContactBean> contacts = getGroup(groupPosition).getContacts();
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public ContactsGroupBean getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public ContactBean getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and these change whenever refreshData swaps the data.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled group rows are reused, and both texts are overwritten below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_group, parent, false);
        }
        ContactsGroupBean group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGroupName());
        ((TextView) convertView.findViewById(R.id.tv_group_number)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_child, parent, false);
            // The holder stores itself as the view's tag, which is read back on reuse and by
            // subclasses.
            holder = new ChildViewHolder(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ContactBean contact = getChild(groupPosition, childPosition);
        // The contact's name field holds its JID, the key for both loaders.
        String jid = contact.getName();
        // The roster name (or the phone) shows until the vCard nick is loaded.
        holder.nick.setText(TextUtils.isEmpty(contact.getNick()) ? MessageUtility.getUserNameFromJID(jid) : contact.getNick());
        XMPPNickLoader.getInstance(context).bindNick(jid, holder.nick);
        // Reset to the default image before binding, so a recycled row does not show the previous
        // contact's avatar while loading.
        holder.avatar.setImageResource(R.drawable.default_head);
        // The avatar is requested at 40 dp square in pixels.
        int size = Dimension.dp2px(context, 40);
        XMPPAvatarLoader.getInstance(context).bindBitmap(jid, holder.avatar, size, size);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ChildViewHolder {
        ImageView avatar;
        TextView nick;
        /**
         * Found here but never set by this class; subclasses decide its visibility and state.
         */
        CheckBox check;

        ChildViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.img_contact_avatar);
            nick = (TextView) view.findViewById(R.id.tv_contact_nick);
            check = (CheckBox) view.findViewById(R.id.cb_contact_check);
            view.setTag(this);
        }
    }
}
