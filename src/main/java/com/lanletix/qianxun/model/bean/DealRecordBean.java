/*
 * Holds one money record, made of an amount, a timestamp and an integer type code, and lets
 * Android pass it through a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order (double, long, int), because a Parcel is read by position. CREATOR rebuilds
 * instances, and WealthData uses it to restore its list of records.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DealRecordBean implements Parcelable {
    private double amounmoney;
    private long date;
    private int type;

    public double getAmounmoney() {
        return amounmoney;
    }

    public void setAmounmoney(double amounmoney) {
        this.amounmoney = amounmoney;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amounmoney);
        dest.writeLong(this.date);
        dest.writeInt(this.type);
    }

    public DealRecordBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. If the two orders differ,
     * the values shift silently instead of failing.
     */
    protected DealRecordBean(Parcel in) {
        this.amounmoney = in.readDouble();
        this.date = in.readLong();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<DealRecordBean> CREATOR = new Parcelable.Creator<DealRecordBean>() {
        @Override
        public DealRecordBean createFromParcel(Parcel source) {
            return new DealRecordBean(source);
        }

        @Override
        public DealRecordBean[] newArray(int size) {
            return new DealRecordBean[size];
        }
    };
}
