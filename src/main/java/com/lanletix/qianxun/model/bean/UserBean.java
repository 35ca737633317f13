/*
 * Holds the user's profile as a mutable bean with a getter and setter per field, and carries it
 * across components as a Parcelable. writeToParcel and the Parcel constructor move eight strings
 * and then the avatar bytes in one fixed order. SyncUserInfoService takes it from intent extras
 * and either stores it through UserDao or posts username, nick and gender to the server.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user's profile (vCard fields and the _user table). id and username are the phone;
 * avatar holds the image bytes.
 */
public class UserBean implements Parcelable {
    private String id;
    private String username;
    private String password;
    private String nick;
    private String desc;
    /**
     * SyncUserInfoService maps the label 男 to sex 1 and 女 to 2, and sends any other value, null
     * included, as 0.
     */
    private String gender;
    private String birthday;
    private String area;
    private byte[] avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    /**
     * Keeps the array passed in rather than a copy, so later changes to that array show here.
     */
    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.nick);
        dest.writeString(this.desc);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.area);
        // A null avatar is written as length -1, and createByteArray gives null back for it, so a
        // missing picture survives the round trip.
        dest.writeByteArray(this.avatar);
    }

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.nick = in.readString();
        this.desc = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        this.area = in.readString();
        this.avatar = in.createByteArray();
    }

    /**
     * Looked up by name when unparcelling, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
