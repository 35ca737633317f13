/*
 * Lists account transaction records, each DealRecordBean shown in an item_deal row as amount, date
 * and a type label. getView obtains a row and its ViewHolder, then hands both to bindData, which
 * maps the numeric type to label text and writes the three fields.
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
import com.lanletix.qianxun.model.bean.DealRecordBean;
import com.lanletix.qianxun.utility.DateUtility;

import java.util.List;

public class DealRecordAdapter extends QXBaseAdapter<DealRecordBean> {
    
    public DealRecordAdapter(Context context, List<DealRecordBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DealRecordBean bean = getItem(position);
        ViewHolder holder = null;
        if (holder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deal, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(bean, holder);
        return convertView;
    }

    /**
     * Writes all three fields of one row; the amount is shown as plain String.valueOf of the bean
     * value, with no currency formatting.
     */
    private void bindData(DealRecordBean bean, ViewHolder holder) {
        int type = bean.getType();
        String label = null;
        holder.number.setText(String.valueOf(bean.getAmounmoney()));
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(bean.getDate()));
        // Types 0 to 9 and 11 to 13 each have their own label; any other value, such as 10, leaves
        // label null, and that null is passed to setText below.
        if (type == 0) {
            label = "物品兑换";
        }else if (type == 1) {
            label = "充值";
        }else if (type == 2) {
            label = "提现";
        }else if (type == 3) {
            label = "提现失败";
        }else if (type == 4) {
            label = "抢金币";
        }else if (type == 5) {
            label = "物品购买";
        }else if (type == 6) {
            label = "参与竞猜";
        }else if (type == 7) {
            label = "答题正确";
        }else if (type == 8) {
            label = "其他";
        }else if (type == 9) {
            label = "发布广告";
        }else if (type == 11) {
            label = "视频点赞";
        }else if (type == 12) {
            label = "视频收益";
        }else if (type == 13) {
            label = "粉丝收益";
        }
        holder.label.setText(label);
    }

    /**
     * Binds the three TextViews through ButterKnife and stores itself as the row's tag.
     */
    static class ViewHolder {
        @Bind(R.id.tv_deal_lable) TextView label;
        @Bind(R.id.tv_deal_number) TextView number;
        @Bind(R.id.tv_deal_date) TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
