/*
 * Shows conversations in a list where each row is either an ordinary conversation or a pending
 * subscribe request, chosen by the conversation's message type. getItemViewType decides the kind,
 * and getView inflates or reuses the matching layout with its own holder; ordinary rows show
 * nickname, avatar, time and a preview of the latest message, while request rows show nickname,
 * avatar and accept and decline buttons. Button taps are forwarded to an OnHandleSubscribeListener
 * set from outside. appendData keeps each conversation once, moving a repeat to the top.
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
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.MessageBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.Dimension;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表
 */
public class MessageListAdapter extends QXBaseAdapter<ConversionBean> {

    /**
     * These two values are the view types returned by getItemViewType and must stay within 0 to
     * getViewTypeCount() minus one.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_SUBSCRIBE = 1;
    /**
     * May be null; the click handlers check it before calling.
     */
    private OnHandleSubscribeListener mListener;

    public void setOnHandleSubscribeListener(OnHandleSubscribeListener listener) {
        mListener = listener;
    }

    public MessageListAdapter(Context context, List<ConversionBean> dataList) {
        super(context, dataList);
    }

    @Override
    public void appendData(ConversionBean data) {
        // contains and indexOf rely on ConversionBean equality: an equal bean already listed is
        // removed and the new one put at index 0, so e.g. a list A, B, C receiving a new B becomes
        // B, A, C with the new B object. Other beans go to the base appendData.
        if (mDataList.contains(data)) {
            int index = mDataList.indexOf(data);
            mDataList.remove(index);
            mDataList.add(0, data);
            notifyDataSetChanged();
        } else {
            super.appendData(data);
        }
    }

    public List<ConversionBean> getData() {
        // When the list is null, a fresh empty list is returned and not stored, so changes to it
        // do not reach the adapter.
        return mDataList == null ? new ArrayList<ConversionBean>() : mDataList;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, message and subscribe request, so the list keeps separate recycle pools and
        // never hands a row of one kind to the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // type 11 is a subscribe request
        return getItem(position).getType() == MessageBean.TYPE_MESSAGE_SUBSCRIBE_REQUEST ? TYPE_SUBSCRIBE : TYPE_MESSAGE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because the type decides the layout, any convertView given here came from the same
        // type's pool, which is what lets the cast of its tag to the matching holder succeed.
        int type = getItemViewType(position);
        final ConversionBean item = getItem(position);
        ViewHolder holder = null;
        if (type == TYPE_MESSAGE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Group chats get a fixed label and drawable instead of loader lookups.
            if (item.isGroupChat()) {
                holder.nick.setText("群聊");
                holder.avatar.setImageResource(R.drawable.ic_group_chat_head1);
            } else {
                // 获取用户信息
                XMPPNickLoader.getInstance(context).bindNick(item.getFrom(), holder.nick);
                // 设置用户头像
                int dimen = Dimension.dp2px(context, 48);
                // The conversation's from value is the key for both the nickname and the 48dp
                // avatar.
                XMPPAvatarLoader.getInstance(context).bindBitmap(item.getFrom(), holder.avatar, dimen, dimen);
            }

            // 显示时间
            holder.date.setText(DateUtility.getListTime(item.getTime()));

            // 显示最新消息的缩略信息
            switch (item.getType()) {
                // Text messages show the spannable message text; the media and gift cases show a
                // fixed bracketed label instead of content.
                case MessageBean.TYPE_MESSAGE_IN:
                case MessageBean.TYPE_MESSAGE_OUT:
                    holder.latestMessage.setText(item.getMsgTextSpannable(context));
                    break;
                case MessageBean.TYPE_MESSAGE_IN_IMAGE:
                case MessageBean.TYPE_MESSAGE_OUT_IMAGE:
                    holder.latestMessage.setText("[图片]");
                    break;
                case MessageBean.TYPE_MESSAGE_IN_AUDIO:
                case MessageBean.TYPE_MESSAGE_OUT_AUDIO:
                    holder.latestMessage.setText("[语音]");
                    break;
                case MessageBean.TYPE_MESSAGE_IN_VIDEO:
                case MessageBean.TYPE_MESSAGE_OUT_VIDEO:
                    holder.latestMessage.setText("[视频]");
                    break;
                case MessageBean.TYPE_MESSAGE_IN_GIFT:
                case MessageBean.TYPE_MESSAGE_OUT_GIFT:
                    holder.latestMessage.setText("[礼物]");
                    break;
            }
        } else {
            SubscribeViewHolder subscribeViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_request, parent, false);
                subscribeViewHolder = new SubscribeViewHolder(convertView);
            } else {
                subscribeViewHolder = (SubscribeViewHolder) convertView.getTag();
            }

            // Listeners are replaced on each bind so a recycled row's buttons act on the item now
            // at that position, captured through the final item.
            subscribeViewHolder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener)
                        mListener.onSubscribe(item);
                }
            });

            subscribeViewHolder.unaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener)
                        mListener.onUnSubscribe(item);
                }
            });

            XMPPNickLoader.getInstance(context).bindNick(item.getFrom(), subscribeViewHolder.nick);
            int dimen = Dimension.dp2px(context, 48);
            XMPPAvatarLoader.getInstance(context).bindBitmap(item.getFrom(), subscribeViewHolder.avatar, dimen, dimen);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_message_badge)
        TextView badge;//未读数
        @Bind(R.id.img_message_avatar)
        ImageView avatar;
        @Bind(R.id.tv_message_nick)
        TextView nick;
        @Bind(R.id.tv_message_new_message)
        TextView latestMessage;
        @Bind(R.id.tv_message_date)
        TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    static class SubscribeViewHolder {
        @Bind(R.id.img_subscribe_req_avatar)
        ImageView avatar;
        @Bind(R.id.tv_subscribe_req_nick)
        TextView nick;
        @Bind(R.id.tv_subscribe_req_accept)
        TextView accept;
        @Bind(R.id.tv_subscribe_req_unaccept)
        TextView unaccept;

        SubscribeViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    public interface OnHandleSubscribeListener {
        void onSubscribe(ConversionBean bean);

        void onUnSubscribe(ConversionBean bean);
    }
}
