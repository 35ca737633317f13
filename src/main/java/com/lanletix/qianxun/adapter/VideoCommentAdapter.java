/*
 * Shows video comments as list rows with the commenter's avatar, name, text and a list-style time.
 * getView reuses rows through the tagged holder and writes all three texts each time; the avatar
 * key is built from the commenter's phone number plus a fixed host suffix and is passed to the
 * shared avatar loader.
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
import com.lanletix.qianxun.model.VideoCommentBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.Dimension;

import java.util.List;

/**
 * 视频评论适配器
 */
public class VideoCommentAdapter extends QXBaseAdapter<VideoCommentBean> {
    public VideoCommentAdapter(Context context, List<VideoCommentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCommentBean item = getItem(position);
        ViewHolder holder;
        // Without a recycled row one is inflated and a holder made; otherwise the holder comes
        // from the tag set in the ViewHolder constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // data binding
        holder.content.setText(item.getContent());
        holder.nick.setText(item.getMembername());
        // 32 dp in pixels is both width and height asked of the avatar loader.
        int size = Dimension.dp2px(context, 32);
        // Appending the fixed suffix turns the phone number into the same kind of id the other
        // adapters pass to this loader.
        XMPPAvatarLoader.getInstance(context).bindBitmap(item.getMemberphone() + "@203.0.113.10",
                holder.avatar, size, size);
        // DateUtility.getListTime formats the comment date for the list.
        holder.date.setText(DateUtility.getListTime(item.getDate()));
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.img_comment_avatar)
        ImageView avatar;
        @Bind(R.id.tv_comment_nick_name)
        TextView nick;
        @Bind(R.id.tv_comment_content)
        TextView content;
        @Bind(R.id.tv_comment_date)
        TextView date;

        /**
         * Filling the fields then tagging the view lets getView reuse the holder later.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
