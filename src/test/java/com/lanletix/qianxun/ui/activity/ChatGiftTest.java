/*
 * Signs in through launch and the push service, then opens a chat with a peer device and picks a
 * gift in ShopActivity, started for a result. The test feeds that result back to the chat and runs
 * the SendMessageService start it triggers. It then checks the stanza the peer gets (subject GIFT,
 * body a picture path), the server's gift list for the peer, and this account's money. It also
 * checks the outgoing image row, and the incoming image row when the peer sends the same picture
 * back.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.SendMessageService;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.model.bean.ContactBean;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A gift chosen in a chat: it moves to the peer, and its picture shows as a message on both sides. */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {

    private static final String DOMAIN = "@203.0.113.10";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private XMPPTCPConnection peer;

    @After
    public void release() {
        XMPPConnectionManager.getInstance().release();
        if (peer != null) peer.disconnect();
    }

    private Intent nextService(Class<?> type) {
        // Pops recorded service starts and discards other types until one of the given type
        // appears, or returns null when none is left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void aGiftChosenInTheChatMovesToThePeerAndShowsOnBothSides() throws Exception {
        String me = Servers.register("secret1");
        String other = Servers.register("secret2");
        // The account needs coins to pay for the gift. After sending, the server reports
        // totalmoney 10.
        Servers.payCoins(me, 2);
        Servers.saveLogin(me, "secret1");
        AppDriver.launch();
        Intent[] push = new Intent[1];
        assertTrue(AppDriver.idleUntil(20000, () -> (push[0] = nextService(XMPPPushService.class)) != null));
        AppDriver.runPushServiceUntilOnline(push[0]);
        peer = Servers.device(other, "secret2");
        peer.addAsyncStanzaListener(s -> received.add((Message) s), new StanzaTypeFilter(Message.class));
        ContactBean contact = new ContactBean();
        contact.setName(other + DOMAIN);
        contact.setBelong(me + DOMAIN);
        ChatActivity chat = (ChatActivity) AppDriver.start(new Intent(app, ChatActivity.class)
                .putExtra("extra.key.contact", contact).putExtra("extra.key.chat.type", ChatActivity.CHAT_TYPE_SINGLE));
        // Reports the chat as the top activity, as ChatActivityTest does with onTop.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = chat.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        AppDriver.click(chat.findViewById(R.id.imgBtn_kb_other_add));
        AppDriver.idle(100);
        AppDriver.click(chat.findViewById(R.id.img_kb_add_gift));
        // The gift button starts the shop for a result with request code 300, which the test then
        // starts itself.
        ShadowActivity.IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(300, choose.requestCode);
        ShopActivity shop = (ShopActivity) AppDriver.start(choose.intent);
        // The gift grid sits in the shop's first fragment and fills after a server load.
        GridView grid = (GridView) shop.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gridview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> grid.getAdapter().getCount() >= 8));
        ListAdapter gifts = grid.getAdapter();
        View rose = null;
        // Builds each row in turn until the one labelled as the rose is found.
        for (int i = 0; rose == null; i++) {
            View row = gifts.getView(i, null, grid);
            if ("玫瑰".equals(((TextView) row.findViewById(R.id.tv_shop_goods)).getText().toString())) rose = row;
        }
        // Tapping that row's give button sets a result and finishes the shop.
        AppDriver.click(rose.findViewById(R.id.tv_shop_handsel));
        assertTrue(shop.isFinishing());
        // Robolectric does not return results on its own, so the shop's code and intent are handed
        // to the chat here.
        shadowOf(chat).receiveResult(choose.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());

        // Each poll pops one recorded start and, if it is the send service, runs that start right
        // away.
        assertTrue(AppDriver.idleUntil(10000, () -> {
            Intent send = nextService(SendMessageService.class);
            if (send != null) Robolectric.buildService(SendMessageService.class, send).create().startCommand(0, 1);
            return send != null;
        }));
        assertTrue(AppDriver.idleUntil(15000, () -> !received.isEmpty()));
        Message gift = received.poll();
        assertEquals("GIFT", gift.getSubject());
        assertTrue(gift.getBody(), gift.getBody().endsWith("/files/gift-1.png"));
        JSONArray theirs = Servers.post("api/myGift.do", "memberphone", other).getJSONArray("data");
        assertEquals("玫瑰", theirs.getJSONObject(0).getString("name"));
        assertEquals(10, Servers.post("api/cashAccount.do", "memberphone", me)
                .getJSONObject("data").getJSONObject("amounmoney").getInt("totalmoney"));

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_chat_msg);
        // The outgoing gift appears at row 0 as an image that has loaded.
        assertTrue(AppDriver.idleUntil(5000, () -> list.findViewHolderForAdapterPosition(0) != null && ((ImageView) list
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_item_content_image_out_img)).getDrawable() != null));

        // the peer's gift back shows with its picture in the chat
        Message back = new Message(me + DOMAIN, Message.Type.chat);
        // The GIFT subject makes the chat show the body's picture instead of text. The incoming
        // image is expected at row 1.
        back.setSubject("GIFT");
        back.setBody(gift.getBody());
        peer.sendStanza(back);
        assertTrue(AppDriver.idleUntil(10000, () -> list.findViewHolderForAdapterPosition(1) != null && ((ImageView) list
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_item_content_image_in)).getDrawable() != null));
    }
}
