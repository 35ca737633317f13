/*
 * Holds one game's fields and lets it travel as a Parcelable. writeToParcel and the Parcel
 * constructor move one long, four strings and two ints in one fixed order, so the two must change
 * together. The class has only getters, so the constructor that reads a Parcel is the only code
 * here that assigns these fields.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guess-the-word game (items of gameGuessList.do). It extends BaseBean only so that
 * GameDetailBean, the gameGuessInfo.do response, can share these fields; list items leave the
 * envelope fields empty, and the parcel carries the game fields only.
 */
public class GameBean extends BaseBean implements Parcelable {
    private long id;
    private String membername;
    private String memberphone;
    private String content;
    private String picture;
    private int gold;
    private int counts;

    public long getId() {
        return id;
    }

    public String getMembername() {
        return membername;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public int getGold() {
        return gold;
    }

    public int getCounts() {
        return counts;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.membername);
        dest.writeString(this.memberphone);
        dest.writeString(this.content);
        dest.writeString(this.picture);
        dest.writeInt(this.gold);
        dest.writeInt(this.counts);
    }

    public GameBean() {
    }

    /**
     * Reads back in write order: the long id, four strings, then gold and counts as ints.
     */
    protected GameBean(Parcel in) {
        this.id = in.readLong();
        this.membername = in.readString();
        this.memberphone = in.readString();
        this.content = in.readString();
        this.picture = in.readString();
        this.gold = in.readInt();
        this.counts = in.readInt();
    }

    /**
     * writeToParcel writes only these fields and this creator builds a plain GameBean, so a
     * GameDetailBean sent through a Parcel comes back without goldpool, keywords or data.
     */
    public static final Parcelable.Creator<GameBean> CREATOR = new Parcelable.Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
