/*
 * Renders a list of answer-history beans as rows showing the answer text, a formatted creation
 * time, and the nickname and avatar of the member who answered. getView inflates
 * item_answer_history only when no recycled row is given; the ViewHolder then binds its views and
 * stores itself as the row's tag, so a recycled row hands back the same holder. Nick and avatar
 * are not set directly but handed to shared loaders keyed by an ID built from the member's phone.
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
import com.lanletix.qianxun.chat.avatarloader.XMPPAvatarLoader;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.model.bean.GameAnswerHistoryBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.CircleImageView;

import java.util.List;

public class GameAnswerAdapter extends QXBaseAdapter<GameAnswerHistoryBean> {


    public GameAnswerAdapter(Context context, List<GameAnswerHistoryBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameAnswerHistoryBean bean = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_history, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar target size is 40dp converted to pixels for this device, used for both width
        // and height.
        int dimen = Dimension.dp2px(context, 40);
        holder.answer.setText(bean.getAnswer());
        holder.time.setText(DateUtility.getListTime(bean.getCreateDate()));
        // Both loaders get the same ID derived from the member phone, so name and picture belong
        // to one member; the loaders fill the views themselves.
        XMPPNickLoader.getInstance(context).bindNick(MessageUtility.getJIDFromName(bean.getMemberphone()), holder.nick);
        XMPPAvatarLoader.getInstance(context).bindBitmap(MessageUtility.getJIDFromName(bean.getMemberphone()), holder.avatar,
                dimen, dimen);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.cimg_answer_h_avatar)
        CircleImageView avatar;
        @Bind(R.id.tv_answer_h_nick)
        TextView nick;
        @Bind(R.id.tv_answer_h_answer)
        TextView answer;
        @Bind(R.id.tv_answer_h_time)
        TextView time;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            rootView.setTag(this);
        }
    }
}
