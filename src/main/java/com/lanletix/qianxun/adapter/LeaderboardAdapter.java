/*
 * Renders one leaderboard (wealth, consumption or fans, chosen once by the type passed to the
 * constructor) as ranked rows. getView reuses or inflates a row and picks a quantity colour and
 * icon from the type, then bindData fills the row: a medal image for the first three positions and
 * a printed rank number for the rest, plus the member's name, count and avatar. The rank comes
 * only from the row's position, so the list order must already be the ranking.
 */
package com.lanletix.qianxun.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.lanletix.qianxun.model.bean.LeaderBoardBean;
import com.lanletix.qianxun.ui.fragment.LeaderBoardFragment;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.CircleImageView;

import java.util.List;

public class LeaderboardAdapter extends QXBaseAdapter<LeaderBoardBean> {

    /**
     * Set once in the constructor and never changed, so one adapter draws a single board type.
     */
    private int mCurrentType;

    public LeaderboardAdapter(Context context, List<LeaderBoardBean> dataList, int type) {
        super(context, dataList);
        mCurrentType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeaderBoardBean item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A type matching none of the three constants binds nothing, leaving the row as inflated
        // or recycled.
        if (mCurrentType == LeaderBoardFragment.TYPE_WEALTH) {
            // wealth
            bindData(Color.parseColor("#ff8800"),
                    R.drawable.ic_leaderboard_wealth_icon,
                    position,
                    item,
                    holder);

        } else if (mCurrentType == LeaderBoardFragment.TYPE_CONSUMPTION) {
            // consumption
            bindData(Color.parseColor("#35b3bc"),
                    R.drawable.ic_leaderboard_consumption_icon,
                    position,
                    item,
                    holder);
        } else if (mCurrentType == LeaderBoardFragment.TYPE_FANS) {
            // Fans share the consumption colour and differ only in the icon.
            bindData(Color.parseColor("#35b3bc"),
                    R.drawable.ic_leaderboard_fans_icon,
                    position,
                    item,
                    holder);
        }

        return convertView;
    }

    /**
     * Every branch sets both rank views' visibility, which matters because rows are recycled: a
     * row reused from position 0 at position 5 must hide its medal and show the number.
     */
    private void bindData(int color, int iconId, int position, LeaderBoardBean bean, ViewHolder holder) {
        if (position == 0) {
            holder.leaderIcon.setVisibility(View.VISIBLE);
            holder.leaderText.setVisibility(View.GONE);
            holder.leaderIcon.setImageResource(R.drawable.ic_leaderboard_first);
        } else if (position == 1) {
            holder.leaderIcon.setVisibility(View.VISIBLE);
            holder.leaderText.setVisibility(View.GONE);
            holder.leaderIcon.setImageResource(R.drawable.ic_leaderboard_two);
        } else if (position == 2) {
            holder.leaderIcon.setVisibility(View.VISIBLE);
            holder.leaderText.setVisibility(View.GONE);
            holder.leaderIcon.setImageResource(R.drawable.ic_leaderboard_three);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the text in
            // the branches above.
            holder.leaderIcon.setVisibility(View.INVISIBLE);
            holder.leaderText.setVisibility(View.VISIBLE);
        }
        holder.quantityText.setTextColor(color);
        holder.nick.setText(bean.getMembername());
        // Rank text is position plus one, e.g. position 3 shows "4"; it is set for all rows but
        // visible only from the fourth row on.
        holder.leaderText.setText(String.valueOf(position + 1));
        holder.quantityIcon.setImageResource(iconId);
        holder.quantityText.setText(String.valueOf(bean.getCounts()));
        int dimen = Dimension.dp2px(context, 40);
        // The avatar key is the member phone with a fixed suffix appended, sized to 40dp square in
        // pixels.
        XMPPAvatarLoader.getInstance(context).bindBitmap(bean.getMemberphone() + "@203.0.113.10", holder.leaderAvatar,
                dimen, dimen);
    }

    static class ViewHolder {
        @Bind(R.id.img_leader_icon)
        ImageView leaderIcon;
        @Bind(R.id.img_leader_quantity_icon)
        ImageView quantityIcon;
        @Bind(R.id.tv_leader_text)
        TextView leaderText;
        @Bind(R.id.tv_leader_nick)
        TextView nick;
        @Bind(R.id.img_leader_avatar)
        CircleImageView leaderAvatar;
        @Bind(R.id.tv_leader_quantity)
        TextView quantityText;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            rootView.setTag(this);
        }
    }
}
