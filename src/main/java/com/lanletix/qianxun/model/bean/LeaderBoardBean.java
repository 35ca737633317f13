/*
 * Holds one leaderboard row, made of a counts value, a member name and a member phone, all as
 * Strings, and passes it through a Parcel. counts is a String and not a number, so any arithmetic
 * or numeric ordering needs the caller to parse it first. The parcel order (counts, membername,
 * memberphone) must match between writeToParcel and the Parcel constructor.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderBoardBean implements Parcelable {


    private String counts;
    private String membername;
    private String memberphone;

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.counts);
        dest.writeString(this.membername);
        dest.writeString(this.memberphone);
    }

    public LeaderBoardBean() {
    }

    /**
     * Restores the three Strings in the order they were written; a field that was null comes back
     * as null.
     */
    protected LeaderBoardBean(Parcel in) {
        this.counts = in.readString();
        this.membername = in.readString();
        this.memberphone = in.readString();
    }

    public static final Parcelable.Creator<LeaderBoardBean> CREATOR = new Parcelable.Creator<LeaderBoardBean>() {
        @Override
        public LeaderBoardBean createFromParcel(Parcel source) {
            return new LeaderBoardBean(source);
        }

        @Override
        public LeaderBoardBean[] newArray(int size) {
            return new LeaderBoardBean[size];
        }
    };
}
