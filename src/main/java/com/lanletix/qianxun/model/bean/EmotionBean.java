/*
 * Describes one emotion item by an integer type code, an int resId and its text form emotionStr,
 * and can be passed through a Parcel. The two constants are the type values the code offers, but
 * nothing here checks that type is one of them. There is no no-argument constructor, so instances
 * come only from the three-argument constructor or from CREATOR.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmotionBean implements Parcelable {

    public final static int TYPE_FACE = 1;

    public final static int TYPE_EMOJI = 2;

    private int type;
    private int resId;
    private String emotionStr;

    public EmotionBean(int type, int resId, String emotionStr) {
        this.type = type;
        this.resId = resId;
        this.emotionStr = emotionStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getEmotionStr() {
        return emotionStr;
    }

    public void setEmotionStr(String emotionStr) {
        this.emotionStr = emotionStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.resId);
        dest.writeString(this.emotionStr);
    }

    /**
     * Mirrors the order of writeToParcel (int, int, String). readString returns null wherever a
     * null emotionStr was written.
     */
    protected EmotionBean(Parcel in) {
        this.type = in.readInt();
        this.resId = in.readInt();
        this.emotionStr = in.readString();
    }

    public static final Parcelable.Creator<EmotionBean> CREATOR = new Parcelable.Creator<EmotionBean>() {
        @Override
        public EmotionBean createFromParcel(Parcel source) {
            return new EmotionBean(source);
        }

        @Override
        public EmotionBean[] newArray(int size) {
            return new EmotionBean[size];
        }
    };
}
