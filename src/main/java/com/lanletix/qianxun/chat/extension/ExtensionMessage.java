/*
 * Custom message type built on Smack's Stanza, overriding its XML serialization method.
 */
package com.lanletix.qianxun.chat.extension;

import org.jivesoftware.smack.packet.Stanza;

/**
 * 自定义消息
 */

public class ExtensionMessage extends Stanza {

    @Override
    public CharSequence toXML() {
        return null;
    }


}
