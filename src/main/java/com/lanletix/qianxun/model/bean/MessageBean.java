/*
 * Holds one chat message: an integer type for its direction and kind, a send status, its text, and
 * sender, id, time, JID, chat-type and group fields. All of these pass through a Parcel. Text
 * display goes through getMsgTextSpannable(Context), which builds an emotion-highlighted
 * SpannableString once and caches it. getMsgSubject turns the media types into a short subject
 * tag. The cached spannable is not parcelled, so a bean that crosses a Parcel rebuilds it on first
 * display.
 */
package com.lanletix.qianxun.model.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lanletix.qianxun.utility.EmotionParseUtility;

public class MessageBean implements Parcelable {

    /**
     * Values for type. 0 to 3 are incoming (text, image, audio, video), 4 to 7 are the matching
     * outgoing kinds, and 8 is a date row. The gift and subscribe kinds come after these as 9 to
     * 12, so direction can't be told by a plain range check on them.
     */
    public static final int TYPE_MESSAGE_IN = 0;
    public static final int TYPE_MESSAGE_IN_IMAGE = 1;
    public static final int TYPE_MESSAGE_IN_AUDIO = 2;
    public static final int TYPE_MESSAGE_IN_VIDEO = 3;
    public static final int TYPE_MESSAGE_OUT = 4;
    public static final int TYPE_MESSAGE_OUT_IMAGE = 5;
    public static final int TYPE_MESSAGE_OUT_AUDIO = 6;
    public static final int TYPE_MESSAGE_OUT_VIDEO = 7;
    public static final int TYPE_MESSAGE_DATE = 8;
    public static final int TYPE_MESSAGE_IN_GIFT = 9;
    public static final int TYPE_MESSAGE_OUT_GIFT = 10;
    public static final int TYPE_MESSAGE_SUBSCRIBE_REQUEST = 11;
    public static final int TYPE_MESSAGE_SUBSCRIBE_REQUEST_TO = 12;

    /**
     * Values for msgStatus. They reuse the numbers 10 to 12, which are also type values, so
     * compare status only with these constants.
     */
    public static final int STATUS_SUCCESS = 10;
    public static final int STATUS_FAIL = 11;
    public static final int STATUS_SENDING = 12;


    /**
     * Tags returned by getMsgSubject, one for each media kind.
     */
    public static final String SUBJECT_VOICE = "VOICE";
    public static final String SUBJECT_IMAGE = "IMAGE";
    public static final String SUBJECT_VIDEO = "VIDEO";
    public static final String SUBJECT_GIFT = "GIFT";


    /**
     * Display labels, one for each SUBJECT constant, written in Chinese.
     */
    public static final String STR_SUBJECT_VOICE = "[语音]";
    public static final String STR_SUBJECT_IMAGE = "[图片]";
    public static final String STR_SUBJECT_VIDEO = "[视频]";
    public static final String STR_SUBJECT_GIFT = "[礼物]";




    /**
     * The msgChatType value that makes isGroupChat return true.
     */
    public static final String CHAT_TYPE_GROUP = "groupchat";

    private int type;
    private int msgStatus;
    /**
     * Raw text that getMsgTextSpannable(Context) parses into the cached spannable.
     */
    private String msgText;
    private String msgFrom;

    private String msgId;

    /**
     * Kept as a String, so any time arithmetic needs the caller to parse it.
     */
    private String msgTime;

    private String msgJID;

    private String msgChatType;

    private String msgGroupMemberFrom;

    private String msgRoomName;

    public String getMsgRoomName() {
        return msgRoomName;
    }

    public void setMsgRoomName(String msgRoomName) {
        this.msgRoomName = msgRoomName;
    }

    /**
     * Returns false for a null or empty msgChatType. Otherwise it needs an exact, case-sensitive
     * match with CHAT_TYPE_GROUP.
     */
    public boolean isGroupChat() {
        return !TextUtils.isEmpty(msgChatType) && msgChatType.equals(CHAT_TYPE_GROUP);
    }

    public String getMsgChatType() {
        return msgChatType;
    }

    public void setMsgChatType(String msgChatType) {
        this.msgChatType = msgChatType;
    }

    public String getMsgGroupMemberFrom() {
        return msgGroupMemberFrom;
    }

    public void setMsgGroupMemberFrom(String msgGroupMemberFrom) {
        this.msgGroupMemberFrom = msgGroupMemberFrom;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgJID() {
        return msgJID;
    }

    public void setMsgJID(String msgJID) {
        this.msgJID = msgJID;
    }

    /**
     * Leaves type at 0, which is TYPE_MESSAGE_IN, and msgStatus at 0, which matches none of the
     * STATUS constants.
     */
    public MessageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields in declaration order. msgTextSpannable is left out, so an unparcelled bean
     * starts with no cached spannable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.msgStatus);
        dest.writeString(this.msgText);
        dest.writeString(this.msgFrom);
        dest.writeString(this.msgId);
        dest.writeString(this.msgTime);
        dest.writeString(this.msgJID);
        dest.writeString(this.msgChatType);
        dest.writeString(this.msgGroupMemberFrom);
        dest.writeString(this.msgRoomName);
    }

    /**
     * Must read the two ints and eight Strings in the same order that writeToParcel wrote them.
     */
    protected MessageBean(Parcel in) {
        this.type = in.readInt();
        this.msgStatus = in.readInt();
        this.msgText = in.readString();
        this.msgFrom = in.readString();
        this.msgId = in.readString();
        this.msgTime = in.readString();
        this.msgJID = in.readString();
        this.msgChatType = in.readString();
        this.msgGroupMemberFrom = in.readString();
        this.msgRoomName = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    /**
     * Lazily built cache for the display text. It stays null until getMsgTextSpannable(Context) or
     * the setter fills it.
     */
    private SpannableString msgTextSpannable = null;

    /**
     * Returns the cache as it stands and does not build it, so it can return null.
     */
    public SpannableString getMsgTextSpannable() {
        return msgTextSpannable;
    }

    public void setMsgTextSpannable(SpannableString msgTextSpannable) {
        this.msgTextSpannable = msgTextSpannable;
    }

    /**
     * On the first call, builds a highlight span from msgText and then adds image spans using
     * context. Every later call returns that same object and ignores its argument. setMsgText does
     * not clear the cache, so a text changed after the first call is not shown until
     * setMsgTextSpannable resets it.
     */
    public SpannableString getMsgTextSpannable(Context context) {
        if (msgTextSpannable == null) {
            msgTextSpannable = EmotionParseUtility.getHighlightSpan(msgText);
            EmotionParseUtility.setImageSpan(msgTextSpannable, context);
        }
        return msgTextSpannable;
    }

    /**
     * Maps each in/out media pair to one tag. For example, type 6 (TYPE_MESSAGE_OUT_AUDIO) gives
     * "VOICE" and type 9 gives "GIFT".
     */
    public String getMsgSubject() {
        // Text, date and subscribe types, and any unknown type, fall through and return this empty
        // string.
        String subject = "";
        if (type == MessageBean.TYPE_MESSAGE_IN_AUDIO || type == MessageBean.TYPE_MESSAGE_OUT_AUDIO)
            subject = MessageBean.SUBJECT_VOICE;
        else if (type == MessageBean.TYPE_MESSAGE_IN_IMAGE || type == MessageBean.TYPE_MESSAGE_OUT_IMAGE)
            subject = MessageBean.SUBJECT_IMAGE;
        else if (type == MessageBean.TYPE_MESSAGE_IN_VIDEO || type == MessageBean.TYPE_MESSAGE_OUT_VIDEO)
            subject = MessageBean.SUBJECT_VIDEO;
        else if (type == MessageBean.TYPE_MESSAGE_IN_GIFT || type == MessageBean.TYPE_MESSAGE_OUT_GIFT)
            subject = MessageBean.SUBJECT_GIFT;
        return subject;
    }

}
