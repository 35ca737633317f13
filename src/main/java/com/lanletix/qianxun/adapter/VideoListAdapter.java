/*
 * Shows videos in a two-column list of square previews, each with the uploader's avatar and name.
 * getView reuses rows through the tagged holder, sizes each newly inflated row once, loads the
 * preview picture through Glide and the avatar through the shared XMPP loader.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.CircleImageView;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends QXBaseAdapter<ShowVideoBean> {

    public VideoListAdapter(Context context, List<ShowVideoBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowVideoBean bean = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item's size apply dynamically
        if (holder.nick.getTag()==null) setupItemSize(holder);
        // The default head is set first, so a reused row shows it instead of the last item's
        // avatar until the loader sets a new one.
        holder.avatar.setImageResource(R.drawable.default_head);
        int size = Dimension.dp2px(context,30);
        Glide.with(context).load(bean.getVideopictureadd()).into(holder.previewImg);
        // The avatar key is the uploader's phone number with a fixed host suffix appended.
        XMPPAvatarLoader.getInstance(context).bindBitmap(bean.getMemberphone()+ "@203.0.113.10", holder.avatar, size, size);
        holder.nick.setText(bean.getMembername());
        return convertView;
    }

    /**
     * Makes the preview square at half of the first getDeviceSize value minus 2 dp; for 1080 px
     * with 2 dp at 6 px, width and height are (1080 - 6) / 2 = 537 px.
     */
    private void setupItemSize(ViewHolder holder) {
        int[] size = Dimension.getDeviceSize(context);
        ViewGroup.LayoutParams params = holder.previewContainer.getLayoutParams();
        int dp2 = Dimension.dp2px(context, 2);
        params.width = (size[0] - dp2) / 2;
        params.height = params.width;
        holder.previewContainer.setLayoutParams(params);
        // Tagging only after the resize is what lets getView skip this work on later reuse.
        holder.nick.setTag(true);
    }

    static class ViewHolder {
        @Bind(R.id.container_show_preview)
        FrameLayout previewContainer;
        @Bind(R.id.img_show_preview)
        ImageView previewImg;
        @Bind(R.id.tv_show_nick)
        TextView nick;
        @Bind(R.id.img_show_avatar)
        CircleImageView avatar;

        /**
         * ButterKnife fills the fields; setTag lets getView find this holder on a recycled row.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
