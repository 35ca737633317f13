/*
 * Holds one favourite entry and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order, one
 * long then six strings. Only getters are declared, so within this class nothing but that
 * constructor assigns the fields.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A favourite (items of collectgetall.do). type "1" is a video (id is the video id, url its
 * address), anything else an ad (id is the ad id).
 */
public class FavoriteBean implements Parcelable {
    private long id;
    private String type;
    private String name;
    private String picture;
    private String username;
    private String memberphone;
    private String url;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getUsername() {
        return username;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, so adding a field means adding
     * it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.picture);
        dest.writeString(this.username);
        dest.writeString(this.memberphone);
        dest.writeString(this.url);
    }

    /**
     * Leaves id at 0 and every string null.
     */
    public FavoriteBean() {
    }

    protected FavoriteBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.name = in.readString();
        this.picture = in.readString();
        this.username = in.readString();
        this.memberphone = in.readString();
        this.url = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling, and newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<FavoriteBean> CREATOR = new Parcelable.Creator<FavoriteBean>() {
        @Override
        public FavoriteBean createFromParcel(Parcel source) {
            return new FavoriteBean(source);
        }

        @Override
        public FavoriteBean[] newArray(int size) {
            return new FavoriteBean[size];
        }
    };
}
