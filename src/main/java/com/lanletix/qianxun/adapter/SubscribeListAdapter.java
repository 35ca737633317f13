/*
 * Shows pending subscription requests as list rows, each with the sender's avatar and nickname.
 * getView reuses rows through the holder stored in the row tag and passes the request's from value
 * to the shared avatar and nick loaders, which fill the views.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.model.bean.SubscribeRequestBean;
import com.lanletix.qianxun.utility.Dimension;

import java.util.List;

/**
 * 订阅请求列表适配器
 */
public class SubscribeListAdapter extends QXBaseAdapter<SubscribeRequestBean> {
    public SubscribeListAdapter(Context context, List<SubscribeRequestBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches below assign holder, so the null start value is always replaced before
        // use.
        ViewHolder holder = null;
        SubscribeRequestBean item = getItem(position);
        // A fresh row is inflated only when the list has none to recycle; a recycled row must come
        // from this adapter, or the tag cast fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_request, parent,
                    false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 48 dp converted to pixels gives the square size requested for the avatar.
        int size = Dimension.dp2px(context, 48);
        // The sender id from the request is the key for both avatar and nickname lookups.
        XMPPAvatarLoader.getInstance(context).bindBitmap(item.getFrom(), holder.avatar, size, size);
        XMPPNickLoader.getInstance(context).bindNick(item.getFrom(), holder.nick);
        return convertView;
    }

    public static class ViewHolder {
        @Bind(R.id.img_subscribe_req_avatar)
        ImageView avatar;
        @Bind(R.id.tv_subscribe_req_nick)
        TextView nick;
        @Bind(R.id.tv_subscribe_req_accept)
        TextView accept;
        @Bind(R.id.tv_subscribe_req_unaccept)
        TextView unaccept;

        /**
         * ButterKnife fills the four fields; setTag then lets getView recover this holder from a
         * recycled row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
