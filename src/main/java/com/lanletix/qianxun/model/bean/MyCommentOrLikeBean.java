/*
 * Holds one record of a comment or like on a video. It carries the text, a long createTime, the
 * member name and phone, the video address, a long videoid and the video picture address. The
 * record passes through a Parcel. writeToParcel and the Parcel constructor follow declaration
 * order, which mixes types: String, long, String, String, String, long, String. Moving one field
 * on only one side would read a long where a String was written and corrupt every field after it.
 * The getters and setters only store and return values and do no checks or conversions.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCommentOrLikeBean implements Parcelable {


    private String content;
    /**
     * Stored as a long. Its unit is not fixed here, and callers decide how to format it.
     */
    private long createTime;
    private String membername;
    private String memberphone;
    private String videoaddress;
    /**
     * Numeric video id, parcelled as a long between videoaddress and videopictureadd.
     */
    private long videoid;
    private String videopictureadd;

    public String getVideopictureadd() {
        return videopictureadd;
    }

    public void setVideopictureadd(String videopictureadd) {
        this.videopictureadd = videopictureadd;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public String getVideoaddress() {
        return videoaddress;
    }

    public void setVideoaddress(String videoaddress) {
        this.videoaddress = videoaddress;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor below; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeString(this.membername);
        dest.writeString(this.memberphone);
        dest.writeString(this.videoaddress);
        dest.writeLong(this.videoid);
        dest.writeString(this.videopictureadd);
    }

    public MyCommentOrLikeBean() {
    }

    /**
     * Reads back in write order. A null String field comes back as null, and the longs come back
     * exactly as written.
     */
    protected MyCommentOrLikeBean(Parcel in) {
        this.content = in.readString();
        this.createTime = in.readLong();
        this.membername = in.readString();
        this.memberphone = in.readString();
        this.videoaddress = in.readString();
        this.videoid = in.readLong();
        this.videopictureadd = in.readString();
    }

    public static final Parcelable.Creator<MyCommentOrLikeBean> CREATOR = new Parcelable.Creator<MyCommentOrLikeBean>() {
        @Override
        public MyCommentOrLikeBean createFromParcel(Parcel source) {
            return new MyCommentOrLikeBean(source);
        }

        @Override
        public MyCommentOrLikeBean[] newArray(int size) {
            return new MyCommentOrLikeBean[size];
        }
    };
}
