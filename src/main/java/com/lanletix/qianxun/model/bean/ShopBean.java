/*
 * Holds one gift's fields and lets it travel as a Parcelable. writeToParcel and the Parcel
 * constructor move two longs, two strings and an int in the same order, and only the constructor
 * that reads a Parcel assigns them here.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift (items of giftCity.do and myGift.do). price is in coins; mgid, the id of the member's own
 * gift, comes only in myGift.do.
 */
public class ShopBean implements Parcelable {
    private long id;
    /**
     * Left at 0 when unset, so a 0 here cannot be told apart from an id of 0.
     */
    private long mgid;
    private String name;
    private String picture;
    private int price;

    public long getId() {
        return id;
    }

    public long getMgid() {
        return mgid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.mgid);
        dest.writeString(this.name);
        dest.writeString(this.picture);
        dest.writeInt(this.price);
    }

    public ShopBean() {
    }

    protected ShopBean(Parcel in) {
        this.id = in.readLong();
        this.mgid = in.readLong();
        this.name = in.readString();
        this.picture = in.readString();
        this.price = in.readInt();
    }

    /**
     * Looked up by name when unparcelling, and newArray returns a null-filled array of the given
     * size.
     */
    public static final Parcelable.Creator<ShopBean> CREATOR = new Parcelable.Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel source) {
            return new ShopBean(source);
        }

        @Override
        public ShopBean[] newArray(int size) {
            return new ShopBean[size];
        }
    };
}
