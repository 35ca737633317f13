/*
 * Turns MyCommentOrLikeBean items into comment rows built from the item_me_comment layout. getView
 * either inflates a new row, whose ViewHolder binds its views through ButterKnife and stores
 * itself as the row's tag, or reuses a recycled row and reads that tag back. Every field is then
 * overwritten from the current item, so no text or image from the row's previous item is left
 * behind.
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

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.model.bean.MyCommentOrLikeBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.MessageUtility;

import java.util.List;

public class MyCommentAdapter extends QXBaseAdapter<MyCommentOrLikeBean> {

    public MyCommentAdapter(Context context, List<MyCommentOrLikeBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCommentOrLikeBean item = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. Inflating with attachToRoot
        // false lets the list attach the row itself while the parent's layout params still apply.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me_comment, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.nick.setText(item.getMembername());
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(item.getCreateTime()));
        holder.content.setText(item.getContent());

        // The avatar is keyed by a JID derived from the member's phone, not the nickname. It is
        // requested at 32dp on both sides, using the pixel size the holder converted once.
        XMPPAvatarLoader.getInstance(context).bindBitmap(MessageUtility.getJIDFromName(item.getMemberphone()), holder.avatar, holder.getDp32(), holder.getDp32());
        // Glide replaces any earlier load aimed at this ImageView, so a recycled row does not end
        // up showing the previous item's video picture.
        Glide.with(context).load(item.getVideopictureadd()).into(holder.picture);
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.tv_comment_nick_name)
        TextView nick;

        @Bind(R.id.tv_comment_date)
        TextView date;

        @Bind(R.id.tv_comment_content)
        TextView content;

        @Bind(R.id.img_comment_avatar)
        ImageView avatar;

        @Bind(R.id.img_comment_picture)
        ImageView picture;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The reuse branch of getView casts this tag back to the holder, so a row must be
            // built through this constructor before it is recycled.
            view.setTag(this);
            // Pixel sizes are computed once per inflated row from the row's own Context, so the
            // conversion is not repeated on every bind.
            dp32 = Dimension.dp2px(view.getContext(), 32);
            dp50 = Dimension.dp2px(view.getContext(), 50);
        }

        int dp32;
        int dp50;

        public int getDp32() {
            return dp32;
        }

        public int getDp50() {
            return dp50;
        }
    }
}
