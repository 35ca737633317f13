/*
 * Shows RechargeHistoryBean records as item_recharge_history rows with the money paid, balance,
 * coins and date. getView inflates or reuses a row through the tagged ViewHolder, then parses the
 * bean's string amounts as doubles and formats them with MoneyUtility. The same getAmounmoney
 * value feeds both the money line and the coins line.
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
import com.lanletix.qianxun.model.bean.RechargeHistoryBean;
import com.lanletix.qianxun.utility.DateUtility;
import com.lanletix.qianxun.utility.MoneyUtility;

import java.util.List;

public class RechargeHistoryAdapter extends QXBaseAdapter<RechargeHistoryBean> {

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
            holder = new ViewHolder(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        RechargeHistoryBean bean = getItem(position);
        // The money shown is the stored amount divided by 10, which makes ten coins per unit of
        // money. For example, an amount of "100" shows ¥ followed by formatMoney(10.0), while the
        // coins line shows formatMoney(100.0). A null or non-numeric amount makes
        // Double.parseDouble throw, so getView fails for that row.
        holder.money.setText("¥ " + MoneyUtility.formatMoney(Double.parseDouble(bean.getAmounmoney()) / 10));
        // The balance is parsed and formatted without scaling, so it appears in the same units as
        // the stored value.
        holder.balance.setText("余额：" + MoneyUtility.formatMoney(Double.parseDouble(bean.getBalance())));
        holder.coins.setText("金币：" + MoneyUtility.formatMoney(Double.parseDouble(bean.getAmounmoney())));
        holder.date.setText(DateUtility.getYYYYMMDDHHMMSS(bean.getDate()));

        return convertView;
    }

    static class ViewHolder {


        @Bind(R.id.tv_rg_record_money)
        TextView money;

        @Bind(R.id.tv_rg_record_balance)
        TextView balance;

        @Bind(R.id.tv_rg_record_coins)
        TextView coins;

        @Bind(R.id.tv_rg_record_date)
        TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
