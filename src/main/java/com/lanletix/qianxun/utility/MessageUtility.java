/*
 * Converts XMPP messages into the app's MessageBean records and derives storage rows and
 * conversation entries from them. Incoming packets get their type from the subject, and their
 * sender, recipient, room and group member from the from/to addresses, through the JID helpers.
 * Outgoing records are built from plain arguments with status SENDING. The ContentValues and
 * ConversionBean converters copy fields out of a finished MessageBean.
 */
package com.lanletix.qianxun.utility;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.MessageBean;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;

public class MessageUtility {

    /**
     * Maps the subject to an incoming message type. A null or empty subject means plain text, and
     * any other unmatched subject gives -1. The comparisons are case-sensitive, so "image" gives
     * -1.
     */
    public static int getMessageType(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return MessageBean.TYPE_MESSAGE_IN;
        } else if ("IMAGE".equals(subject)) {
            return MessageBean.TYPE_MESSAGE_IN_IMAGE;
        } else if ("VOICE".equals(subject)) {
            return MessageBean.TYPE_MESSAGE_IN_AUDIO;
        } else if ("VIDEO".equals(subject)) {
            return MessageBean.TYPE_MESSAGE_IN_VIDEO;
        } else if ("GIFT".equals(subject)) {
            return MessageBean.TYPE_MESSAGE_IN_GIFT;
        }
        return -1;
    }

    public static MessageBean encapsulationMessageForIn(Message message) {
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgText(message.getBody());
        messageBean.setType(getMessageType(message.getSubject()));
        messageBean.setMsgFrom(getJIDFromValue(message.getFrom()));
        // The id and time are made locally: a random UUID and the current epoch milliseconds as a
        // string. Nothing is read from the packet for them.
        messageBean.setMsgId(UUID.randomUUID().toString());
        messageBean.setMsgTime(String.valueOf(System.currentTimeMillis()));
        messageBean.setMsgStatus(MessageBean.STATUS_SUCCESS);
        messageBean.setMsgJID(getJIDFromValue(message.getTo()));
        messageBean.setMsgChatType(message.getType().toString());
        messageBean.setMsgGroupMemberFrom(getGroupMemberUser(message.getFrom()));
        messageBean.setMsgRoomName(getRoomName(message.getFrom()));
        return messageBean;
    }


    /**
     * Leaves chat type, room name and group member unset. The status starts as SENDING, while
     * incoming records are created as SUCCESS.
     */
    public static MessageBean encapsulationMessageForOut(String body, int messageType, String userJID, String userName) {
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgText(body);
        messageBean.setType(messageType);
        messageBean.setMsgFrom(userName);
        messageBean.setMsgId(UUID.randomUUID().toString());
        messageBean.setMsgTime(String.valueOf(System.currentTimeMillis()));
        messageBean.setMsgStatus(MessageBean.STATUS_SENDING);
        messageBean.setMsgJID(userJID);
        return messageBean;
    }


    /**
     * Room name is not among the stored columns, so it is not kept in this row.
     */
    public static ContentValues convertMessage2ContentValues(MessageBean messageBean) {
        ContentValues values = new ContentValues();
        values.put("_msg_id", messageBean.getMsgId());
        values.put("_content", messageBean.getMsgText());
        values.put("_from", messageBean.getMsgFrom());
        values.put("_time", messageBean.getMsgTime());
        values.put("_status", messageBean.getMsgStatus());
        values.put("_type", messageBean.getType());
        values.put("jid", messageBean.getMsgJID());
        values.put("chat_type", messageBean.getMsgChatType());
        values.put("group_member_from", messageBean.getMsgGroupMemberFrom());
        return values;
    }

    /**
     * Both "_id" and "_from" take the sender value.
     */
    public static ContentValues convertMessage2ContentValuesForSubscribe(MessageBean messageBean) {
        ContentValues values = new ContentValues();
        values.put("_id", messageBean.getMsgFrom());
        values.put("_msg_id", messageBean.getMsgId());
        values.put("_from", messageBean.getMsgFrom());
        values.put("_time", messageBean.getMsgTime());
        values.put("_to", messageBean.getMsgJID());
        values.put("_type", messageBean.getType());
        return values;
    }


    /**
     * The count starts at 1 for a single message. The id is the sender, and the text fills both
     * latestMessage and msg.
     */
    public static ConversionBean convertMessage2Conversion(MessageBean messageBean) {
        ConversionBean conversionBean = new ConversionBean();
        conversionBean.setLatestMessage(messageBean.getMsgText());
        conversionBean.setMsg(messageBean.getMsgText());
        conversionBean.setFrom(messageBean.getMsgFrom());
        conversionBean.setTime(messageBean.getMsgTime());
        conversionBean.setChatType(messageBean.getMsgChatType());
        conversionBean.setRoomName(messageBean.getMsgRoomName());
        conversionBean.setTo(messageBean.getMsgJID());
        conversionBean.setNumber(1);
        conversionBean.setId(messageBean.getMsgFrom());
        conversionBean.setType(messageBean.getType());
        return conversionBean;
    }

    /**
     * Drops the resource after the first '/': "a@b/c" gives "a@b". Null or empty input gives "".
     */
    public static String getJIDFromValue(String userJID) {
        if (!TextUtils.isEmpty(userJID)) {
            String[] jids = userJID.split("/");
            return jids[0];
        }
        return "";
    }

    /**
     * Strips the resource first and then takes the part before '@'. So "x/y@z" gives "", because
     * "x" has no '@', while getUserNameFromJID returns "x/y".
     */
    public static String getUserNameFromJIDWithResource(String userJID) {
        String name = "";
        String bareJid = getJIDFromValue(userJID);
        if (!TextUtils.isEmpty(bareJid)) {
            if (bareJid.contains("@")) {
                String[] jids = bareJid.split("@");
                name = jids[0];
            }
        }
        return name;
    }

    public static String getUserNameFromJID(String userJID) {
        String name = "";
        if (!TextUtils.isEmpty(userJID)) {
            if (userJID.contains("@")) {
                String[] jids = userJID.split("@");
                name = jids[0];
            }
        }
        return name;
    }

    /**
     * Builds a full JID by appending the fixed server host to the name.
     */
    public static String getJIDFromName(String userName) {
        return userName + "@203.0.113.10";
    }

    /**
     * Takes the last '/'-separated segment, or the whole value when there is no '/'. An input of
     * only slashes splits into an empty array and returns "".
     */
    public static String getGroupMemberUser(String userJID) {
        if (!TextUtils.isEmpty(userJID)) {
            String[] names = userJID.split("/");
            if (names.length > 0) {
                String name = names[names.length - 1];
                return name + "@203.0.113.10";
            }
        }
        return "";
    }

    /**
     * Returns the part before '@' of the text ahead of the first '/'.
     */
    public static String getRoomName(String userJID) {
        if (!TextUtils.isEmpty(userJID)) {
            String[] names = userJID.split("/");
            if (names.length > 0) {
                String name = names[0];
                return getUserNameFromJID(name);
            }
        }
        return "";
    }
}
