/*
 * Lists game posts, each GameBean shown in an item_game row with poster avatar and nick, text,
 * picture, gold amount and answer count. getView reuses rows through the tagged ViewHolder, loads
 * the picture with Glide and the avatar through XMPPAvatarLoader, and opens LargeImageActivity
 * when the picture is tapped. The context must be an Activity, because the tap handler casts it.
 */
package com.lanletix.qianxun.adapter;

import android.app.Activity;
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
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.ui.activity.LargeImageActivity;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends QXBaseAdapter<GameBean> {

    public GameAdapter(Context context, List<GameBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets the avatar to the default head before bindBitmap runs, so a recycled row starts
        // from the default image rather than the previous poster's avatar.
        holder.avatar.setImageResource(R.drawable.default_head);
        holder.nick.setText(item.getMembername());
        holder.content.setText(item.getContent());
        // Visibility is set back to VISIBLE on each bind, so a reused row shows its picture view
        // whatever state it was left in.
        holder.picture.setVisibility(View.VISIBLE);
        Glide.with(context).load(item.getPicture()).into(holder.picture);
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-item list opened at index 0, so the large image viewer starts on this
                // post's picture.
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(item.getPicture());
                LargeImageActivity.openActivity((Activity) context, paths, 0);
            }
        });
        // Requested size for the avatar, 34 dp converted by Dimension.dp2px and passed to
        // bindBitmap as both width and height.
        int imageSize = Dimension.dp2px(context, 34);
        holder.coinNumber.setText(String.valueOf(item.getGold()));
        // Wraps the count in a sentence, for example counts 5 shows 已经有5人回答.
        holder.answer.setText("已经有" + item.getCounts() + "人回答");
        XMPPAvatarLoader.getInstance(context).bindBitmap(MessageUtility.getJIDFromName(item.getMemberphone()), holder.avatar, imageSize, imageSize);
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.cimg_game_avatar)
        CircleImageView avatar;
        @Bind(R.id.tv_game_nick)
        TextView nick;
        @Bind(R.id.tv_game_time)
        TextView time;
        @Bind(R.id.tv_game_content)
        TextView content;
        @Bind(R.id.img_game_pic)
        ImageView picture;

        @Bind(R.id.tv_game_coin)
        TextView coinNumber;
        @Bind(R.id.tv_game_answer)
        TextView answer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
