/*
 * Shows each chat room affiliate as a list row with an avatar and a nickname, both looked up by
 * the affiliate's JID. getView reuses recycled rows through the ViewHolder kept in the row's tag,
 * then hands the avatar and nick views to the shared XMPP loaders to fill.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.util.Log;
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
import com.lanletix.qianxun.utility.Dimension;

import java.util.List;

import org.jivesoftware.smackx.muc.Affiliate;

/**
 * 房间成员列表的适配器
 */
public class RoomMemberAdapter extends QXBaseAdapter<Affiliate> {
    public RoomMemberAdapter(Context context, List<Affiliate> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Affiliate item = getItem(position);

        ViewHolder holder;
        // With no recycled row a new one is inflated and gets its holder; otherwise the holder
        // saved by the ViewHolder constructor is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_member, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("TAG","item "+item.getJid()+" "+item.getNick()+" ");
        // 60 dp in pixels is used as both target width and height of the avatar bitmap.
        int size = Dimension.dp2px(context, 60);
        XMPPAvatarLoader.getInstance(context).bindBitmap(item.getJid(), holder.avatar, size, size);
        XMPPNickLoader.getInstance(context).bindNick(item.getJid(), holder.nick);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.img_member_avatar)
        ImageView avatar;
        @Bind(R.id.tv_member_nick)
        TextView nick;

        /**
         * Binding fills the annotated fields; the tag lets getView find this holder when the row
         * is reused.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
