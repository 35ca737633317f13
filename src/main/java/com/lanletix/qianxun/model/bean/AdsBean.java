/*
 * Carries one merchant ad and flattens it into a Parcel, so it can travel in an Intent or Bundle
 * and be rebuilt on the other side. writeToParcel and the protected Parcel constructor work as a
 * pair, and CREATOR hands that constructor to the platform when it unparcels. Only id and
 * haveGoldCoin have setters; every other field has a getter only.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A merchant ad (memberAdBrowse.do, myReleaseAd.do, data of myReleaseAdInfo.do). Field names are the
 * server's keys, gooodsname with three o's included. haveGoldCoin is client state only: true once
 * the coins of this ad were picked up or are not to be offered.
 */
public class AdsBean implements Parcelable {
    private long id;
    private String gooodsname;
    private int changegold;
    private String price;
    private String shopadd;
    private String content;
    private String shopname;
    private String phone;
    private String goodspic;
    private String qrcodepic;
    private String picture1;
    private String picture2;
    private String picture3;
    private boolean haveGoldCoin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGooodsname() {
        return gooodsname;
    }

    public int getChangegold() {
        return changegold;
    }

    public String getPrice() {
        return price;
    }

    public String getShopadd() {
        return shopadd;
    }

    public String getContent() {
        return content;
    }

    public String getShopname() {
        return shopname;
    }

    public String getPhone() {
        return phone;
    }

    public String getGoodspic() {
        return goodspic;
    }

    public String getQrcodepic() {
        return qrcodepic;
    }

    public String getPicture1() {
        return picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public boolean isHaveGoldCoin() {
        return haveGoldCoin;
    }

    public void setIsHaveGoldCoin(boolean haveGoldCoin) {
        this.haveGoldCoin = haveGoldCoin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: each value must be read back at the same position in
        // AdsBean(Parcel), or every later field shifts and takes the wrong value.
        dest.writeLong(this.id);
        // writeString keeps null, so a field the server left out comes back null rather than
        // empty.
        dest.writeString(this.gooodsname);
        dest.writeInt(this.changegold);
        dest.writeString(this.price);
        dest.writeString(this.shopadd);
        dest.writeString(this.content);
        dest.writeString(this.shopname);
        dest.writeString(this.phone);
        dest.writeString(this.goodspic);
        dest.writeString(this.qrcodepic);
        dest.writeString(this.picture1);
        dest.writeString(this.picture2);
        dest.writeString(this.picture3);
        // The flag goes as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.haveGoldCoin ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default: 0 for numbers, null for strings and false for
     * haveGoldCoin.
     */
    public AdsBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; in this class only CREATOR
     * calls it.
     */
    protected AdsBean(Parcel in) {
        this.id = in.readLong();
        this.gooodsname = in.readString();
        this.changegold = in.readInt();
        this.price = in.readString();
        this.shopadd = in.readString();
        this.content = in.readString();
        this.shopname = in.readString();
        this.phone = in.readString();
        this.goodspic = in.readString();
        this.qrcodepic = in.readString();
        this.picture1 = in.readString();
        this.picture2 = in.readString();
        this.picture3 = in.readString();
        this.haveGoldCoin = in.readByte() != 0;
    }

    /**
     * The platform looks up this public static field when it unparcels; without it an AdsBean
     * cannot be read back from a Parcel.
     */
    public static final Parcelable.Creator<AdsBean> CREATOR = new Parcelable.Creator<AdsBean>() {
        @Override
        public AdsBean createFromParcel(Parcel source) {
            return new AdsBean(source);
        }

        @Override
        public AdsBean[] newArray(int size) {
            // Elements start null; the platform fills them one by one through createFromParcel.
            return new AdsBean[size];
        }
    };
}
