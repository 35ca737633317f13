/*
 * Holds one double, totalmoney, and passes it through a Parcel. WealthData nests it as its amount
 * field. A bean built with the no-argument constructor has a totalmoney of 0.0.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WealthMoney implements Parcelable {
    private double totalmoney;

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public WealthMoney() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalmoney);
    }

    /**
     * Reads back the single double that writeToParcel wrote. WealthData reaches this constructor
     * through readParcelable and CREATOR.
     */
    protected WealthMoney(Parcel in) {
        this.totalmoney = in.readDouble();
    }

    public static final Parcelable.Creator<WealthMoney> CREATOR = new Parcelable.Creator<WealthMoney>() {
        @Override
        public WealthMoney createFromParcel(Parcel source) {
            return new WealthMoney(source);
        }

        @Override
        public WealthMoney[] newArray(int size) {
            return new WealthMoney[size];
        }
    };
}
