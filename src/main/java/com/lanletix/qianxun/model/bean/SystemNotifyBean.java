/*
 * Holds one system notification, a content String and a long messagedate, and passes it through a
 * Parcel. The fields are written and read in the same order, content then messagedate.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNotifyBean implements Parcelable {
    private String content;
    private long messagedate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMessagedate() {
        return messagedate;
    }

    public void setMessagedate(long messagedate) {
        this.messagedate = messagedate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.messagedate);
    }

    public SystemNotifyBean() {
    }

    /**
     * Reads content and then messagedate, matching writeToParcel. A bean built with the
     * no-argument constructor has null content and a messagedate of 0.
     */
    protected SystemNotifyBean(Parcel in) {
        this.content = in.readString();
        this.messagedate = in.readLong();
    }

    public static final Parcelable.Creator<SystemNotifyBean> CREATOR = new Parcelable.Creator<SystemNotifyBean>() {
        @Override
        public SystemNotifyBean createFromParcel(Parcel source) {
            return new SystemNotifyBean(source);
        }

        @Override
        public SystemNotifyBean[] newArray(int size) {
            return new SystemNotifyBean[size];
        }
    };
}
