/*
 * Describes one row of the conversation list and turns its last message into display text. equals
 * and hashCode both use id only, so a collection lookup finds the row of a conversation whatever
 * its other fields hold. getMsgTextSpannable builds the link and emotion spans on first use and
 * keeps them on the bean.
 */
package com.lanletix.qianxun.model.bean;

import android.content.Context;
import android.text.SpannableString;

import com.lanletix.qianxun.utility.EmotionParseUtility;

/**
 * A row of the conversation list (table conversion). id is the peer's JID (the from of its
 * messages), so two beans of one conversation are equal; type holds MessageBean.TYPE_* codes.
 */
public class ConversionBean {
    private String id;
    private String from;
    private String to;
    private String latestMessage;
    private String msg;
    private int number;
    private String time;
    private int type;
    private String chatType;
    private String roomName;
    /**
     * Filled by the first getMsgTextSpannable call and never cleared, so a later setMsg or
     * setLatestMessage does not change the text returned.
     */
    private SpannableString msgTextSpannable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isGroupChat() {
        // Calling equals on the constant keeps a null chatType from throwing; it counts as not a
        // group.
        return MessageBean.CHAT_TYPE_GROUP.equals(chatType);
    }

    /**
     * The message text with links and emotions, built once. Rows read from the database carry only
     * latestMessage, so that is the fallback for msg.
     */
    public SpannableString getMsgTextSpannable(Context context) {
        if (msgTextSpannable == null) {
            String text = msg != null ? msg : latestMessage;
            // A row with neither msg nor latestMessage gets an empty spannable, since null turns
            // into an empty string first.
            msgTextSpannable = EmotionParseUtility.getHighlightSpan(text == null ? "" : text);
            // The result of setImageSpan is not used, so it works on msgTextSpannable in place,
            // after the link highlighting.
            EmotionParseUtility.setImageSpan(msgTextSpannable, context);
        }
        return msgTextSpannable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversionBean)) return false;
        String otherId = ((ConversionBean) o).id;
        // Two beans that both have a null id are equal, which agrees with hashCode giving 0 for a
        // null id.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
