/*
 * Shows MyCommentOrLikeBean items as like notifications in the same item_me_comment row used for
 * comments. getView inflates a row with a ButterKnife-bound ViewHolder that tags itself onto the
 * row, or reuses a recycled row through that tag. Nickname, date, avatar and picture come from the
 * item. The content line is a fixed like message, so any content the bean carries is not shown.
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

public class MyLikeAdapter extends QXBaseAdapter<MyCommentOrLikeBean> {

    public MyLikeAdapter(Context context, List<MyCommentOrLikeBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCommentOrLikeBean item = getItem(position);
        ViewHolder holder;
        // Only a missing convertView leads to inflation, because a recycled row already carries
        // its holder in the tag set by the ViewHolder constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me_comment, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.nick.setText(item.getMembername());
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(item.getCreateTime()));
        // Fixed text meaning "gave you a like", shown where the shared layout holds the comment
        // body.
        holder.content.setText("给了你一个赞");

        // The avatar loader is keyed by a JID built from the member's phone and asked for a 32dp
        // square image, using the pixel size cached in the holder.
        XMPPAvatarLoader.getInstance(context).bindBitmap(MessageUtility.getJIDFromName(item.getMemberphone()), holder.avatar, holder.getDp32(), holder.getDp32());
        // Glide ties the load to the ImageView, so a recycled row's earlier request is replaced
        // rather than left to finish into the wrong row.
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
            view.setTag(this);
            // Converting dp to pixels here, once per inflated row, keeps getView from redoing it
            // on every bind.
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
