/*
 * Describes one video entry: its address, a long videoid, the picture address, and the member
 * phone and name. The entry passes through a Parcel. writeToParcel and the Parcel constructor use
 * one shared order (String, long, String, String, String), and that order differs from the order
 * in which the getters are declared. A new field must be added at the same position on both sides.
 * The accessors store and return values unchanged.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowVideoBean implements Parcelable {


    /**
     * Parcelled first. memberphone and membername are written last, after the picture address.
     */
    private String videoaddress;
    private long videoid;
    private String videopictureadd;
    private String memberphone;
    private String membername;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getVideoaddress() {
        return videoaddress;
    }

    public void setVideoaddress(String videoaddress) {
        this.videoaddress = videoaddress;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public String getVideopictureadd() {
        return videopictureadd;
    }

    public void setVideopictureadd(String videopictureadd) {
        this.videopictureadd = videopictureadd;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    public ShowVideoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor: videoaddress, videoid,
     * videopictureadd, memberphone, membername.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoaddress);
        dest.writeLong(this.videoid);
        dest.writeString(this.videopictureadd);
        dest.writeString(this.memberphone);
        dest.writeString(this.membername);
    }

    /**
     * Reads back in write order. Null Strings are restored as null and videoid is restored as
     * written.
     */
    protected ShowVideoBean(Parcel in) {
        this.videoaddress = in.readString();
        this.videoid = in.readLong();
        this.videopictureadd = in.readString();
        this.memberphone = in.readString();
        this.membername = in.readString();
    }

    public static final Parcelable.Creator<ShowVideoBean> CREATOR = new Parcelable.Creator<ShowVideoBean>() {
        @Override
        public ShowVideoBean createFromParcel(Parcel source) {
            return new ShowVideoBean(source);
        }

        @Override
        public ShowVideoBean[] newArray(int size) {
            return new ShowVideoBean[size];
        }
    };
}
