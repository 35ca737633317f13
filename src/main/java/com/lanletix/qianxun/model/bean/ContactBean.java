/*
 * Holds one roster contact, with its subscription state from Smack's RosterPacket, and moves it
 * through Parcels. writeToParcel and the Parcel constructor must keep the same field order. status
 * and type have setters but no getters, so here they are only carried along through the parcel.
 */
package com.lanletix.qianxun.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.roster.packet.RosterPacket;

/**
 * A roster contact: name is the contact's bare JID, nick the roster name, belong the owner's JID.
 */
public class ContactBean implements Parcelable {
    private String name;
    private String nick;
    private String belong;
    private RosterPacket.ItemStatus status;
    private RosterPacket.ItemType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setStatus(RosterPacket.ItemStatus status) {
        this.status = status;
    }

    public void setType(RosterPacket.ItemType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.belong);
        // The enums go by ordinal, -1 for null (status is null unless a request is pending).
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public ContactBean() {
    }

    protected ContactBean(Parcel in) {
        this.name = in.readString();
        this.nick = in.readString();
        this.belong = in.readString();
        int s = in.readInt();
        // values()[s] reverses ordinal(): a value written as 1 comes back as the enum's second
        // constant. -1 is tested first, since values()[-1] would throw
        // ArrayIndexOutOfBoundsException.
        this.status = s == -1 ? null : RosterPacket.ItemStatus.values()[s];
        int t = in.readInt();
        // type gets the same -1 test and ordinal lookup as status.
        this.type = t == -1 ? null : RosterPacket.ItemType.values()[t];
    }

    public static final Parcelable.Creator<ContactBean> CREATOR = new Parcelable.Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel source) {
            return new ContactBean(source);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };
}
