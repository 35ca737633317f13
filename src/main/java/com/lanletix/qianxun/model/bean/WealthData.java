/*
 * Holds a wealth summary: a WealthMoney total and a list of DealRecordBean records. It passes
 * through a Parcel by nesting the other two Parcelable types. Only the two fields declared here
 * are written, so whatever BaseBean holds does not travel with the parcel.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WealthData extends BaseBean implements Parcelable {
    private WealthMoney amounmoney;
    private ArrayList<DealRecordBean> cashaccount;

    public WealthMoney getAmounmoney() {
        return amounmoney;
    }

    public void setAmounmoney(WealthMoney amounmoney) {
        this.amounmoney = amounmoney;
    }

    public ArrayList<DealRecordBean> getCashaccount() {
        return cashaccount;
    }

    public void setCashaccount(ArrayList<DealRecordBean> cashaccount) {
        this.cashaccount = cashaccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, so a null amounmoney is allowed and is read
        // back as null.
        dest.writeParcelable(this.amounmoney, 0);
        // writeTypedList writes each record through DealRecordBean.writeToParcel. A null list is
        // read back as null, not as an empty list.
        dest.writeTypedList(this.cashaccount);
    }

    public WealthData() {
    }

    protected WealthData(Parcel in) {
        // Uses the class loader of WealthMoney to resolve the class name that writeParcelable
        // stored.
        this.amounmoney = in.readParcelable(WealthMoney.class.getClassLoader());
        // Rebuilds each record through DealRecordBean.CREATOR, in the same order as the list that
        // was written.
        this.cashaccount = in.createTypedArrayList(DealRecordBean.CREATOR);
    }

    public static final Parcelable.Creator<WealthData> CREATOR = new Parcelable.Creator<WealthData>() {
        @Override
        public WealthData createFromParcel(Parcel source) {
            return new WealthData(source);
        }

        @Override
        public WealthData[] newArray(int size) {
            return new WealthData[size];
        }
    };
}
