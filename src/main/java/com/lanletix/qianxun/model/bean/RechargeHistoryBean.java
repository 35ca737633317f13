/*
 * Holds one recharge history row: the amount and the resulting balance, both as Strings, and a
 * long date. The row passes through a Parcel. Here the amount is a String, while DealRecordBean
 * uses a double, so callers parse it before doing any arithmetic. writeToParcel and the Parcel
 * constructor both use the order amounmoney, balance, date.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeHistoryBean implements Parcelable {
    private String amounmoney;
    private String balance;
    private long date;

    public String getAmounmoney() {
        return amounmoney;
    }

    public void setAmounmoney(String amounmoney) {
        this.amounmoney = amounmoney;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amounmoney);
        dest.writeString(this.balance);
        dest.writeLong(this.date);
    }

    public RechargeHistoryBean() {
    }

    /**
     * Mirrors the write order String, String, long. Swapping the two Strings would exchange amount
     * and balance without any error.
     */
    protected RechargeHistoryBean(Parcel in) {
        this.amounmoney = in.readString();
        this.balance = in.readString();
        this.date = in.readLong();
    }

    public static final Parcelable.Creator<RechargeHistoryBean> CREATOR = new Parcelable.Creator<RechargeHistoryBean>() {
        @Override
        public RechargeHistoryBean createFromParcel(Parcel source) {
            return new RechargeHistoryBean(source);
        }

        @Override
        public RechargeHistoryBean[] newArray(int size) {
            return new RechargeHistoryBean[size];
        }
    };
}
