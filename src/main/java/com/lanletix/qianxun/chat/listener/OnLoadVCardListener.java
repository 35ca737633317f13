/*
 * Delivers a loaded Smack VCard, or signals that loading failed.
 */
package com.lanletix.qianxun.chat.listener;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public interface OnLoadVCardListener {
    void onLoadVCardSuccess(VCard vCard);

    void onLoadVCardFail();
}
