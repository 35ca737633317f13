/*
 * Shows cash withdrawal records in a list, one item_cash_record row per CashHistoryBean. getView
 * reuses a recycled row through the ViewHolder stored in its tag, then writes the formatted
 * balance, amount, bank card number, date and a coloured status into it.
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
import com.lanletix.qianxun.model.bean.CashHistoryBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.MoneyUtility;

import java.util.List;

public class CashHistoryAdapter extends QXBaseAdapter<CashHistoryBean>{

    public CashHistoryAdapter(Context context, List<CashHistoryBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CashHistoryBean bean = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated; the
        // ViewHolder constructor binds the fields and stores itself as the tag that the else
        // branch reads back.
        if (convertView  == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_record, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.balance.setText(MoneyUtility.formatMoney(bean.getBalance()));
        // The amount is whatever MoneyUtility.formatMoney returns, prefixed with a yuan sign and a
        // space.
        holder.money.setText("¥ " + MoneyUtility.formatMoney(bean.getAmounmoney()));
        holder.bankNum.setText("提现到银行卡 " + bean.getBanknum());
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(bean.getDate()));
        // Status codes map to text and ARGB colour: 1 is pending with a seven working days note
        // (yellow), 2 is success (green), 3 is failure (red).
        if (bean.getStatus() == 1) {
            holder.status.setText("提现中（7个工作日到账）");
            holder.status.setTextColor(0xFFFFFF00);
        }else if (bean.getStatus() == 2) {
            holder.status.setText("提现成功");
            holder.status.setTextColor(0xFF00FF00);
        }else if (bean.getStatus() == 3) {
            holder.status.setText("失败（信息：银行卡有问题）");
            holder.status.setTextColor(0xFFFF0000);
        }
        return convertView;
    }
    
    /**
     * Created once per inflated row; it binds the five TextViews through ButterKnife and tags the
     * row with itself, which getView relies on when that row comes back as convertView.
     */
    static class ViewHolder {
        @Bind(R.id.tv_cash_money) TextView money;
        @Bind(R.id.tv_cash_balance) TextView balance;
        @Bind(R.id.tv_cash_bank_num) TextView bankNum;
        @Bind(R.id.tv_cash_date) TextView date;
        @Bind(R.id.tv_cash_status) TextView status;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
