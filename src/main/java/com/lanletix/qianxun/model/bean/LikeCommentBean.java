/*
 * Holds two long counters, contentCounts and likeCounts, and lets Android pass them through a
 * Parcel. writeToParcel and the Parcel constructor both use the order contentCounts then
 * likeCounts. Swapping either side alone would exchange the two counts with no error.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeCommentBean implements Parcelable {

    private long contentCounts;
    private long likeCounts;

    public long getContentCounts() {
        return contentCounts;
    }

    public void setContentCounts(long contentCounts) {
        this.contentCounts = contentCounts;
    }

    public long getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(long likeCounts) {
        this.likeCounts = likeCounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.contentCounts);
        dest.writeLong(this.likeCounts);
    }

    public LikeCommentBean() {
    }

    /**
     * Reads the longs back in write order. A bean built with the no-argument constructor starts
     * with both counts at 0.
     */
    protected LikeCommentBean(Parcel in) {
        this.contentCounts = in.readLong();
        this.likeCounts = in.readLong();
    }

    public static final Parcelable.Creator<LikeCommentBean> CREATOR = new Parcelable.Creator<LikeCommentBean>() {
        @Override
        public LikeCommentBean createFromParcel(Parcel source) {
            return new LikeCommentBean(source);
        }

        @Override
        public LikeCommentBean[] newArray(int size) {
            return new LikeCommentBean[size];
        }
    };
}
