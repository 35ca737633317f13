/*
 * Tests the coin pickup screen, which pages through ads, counts down on each and pays its coins
 * once per member and ad. The static helpers are shared with other tests: postAd posts a paid ad
 * for a fresh member, coins reads a balance from the server, showAd pages forward to a named ad,
 * and toast waits for a toast text. Ads posted by earlier tests are also on the server, which is
 * why showAd pages until it finds its ad.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PickupCoinsActivityTest {

    /** A paid-for ad of a new member, posted as the ad form posts it; answers its id. */
    static long postAd(String goods, int coins, int times) throws Exception {
        String poster = Servers.register("secret1");
        // The new poster is paid first so the ad can be charged.
        Servers.payCoins(poster, 10);
        String pic = "https://127.0.0.1:9595/files/none.png";
        Servers.post("api/memberAdRelease.do", "picture1", pic, "memberphone", poster, "goodsName", goods, "price", "5",
                "changegold", String.valueOf(coins), "shopName", "shop", "shopAdd", "addr", "phone", "0571", "content", "c",
                "times", String.valueOf(times), "goodsPic", pic, "qrPic", pic);
        // The poster is new, so the first ad of their own list is the one just posted.
        return Servers.post("api/myReleaseAd.do", "phone", poster).getJSONArray("data").getJSONObject(0).getLong("id");
    }

    static int coins(String phone) throws Exception {
        // The balance is read from the nested total in the account data.
        return Servers.post("api/cashAccount.do", "memberphone", phone).getJSONObject("data").getJSONObject("amounmoney").getInt("totalmoney");
    }

    static Activity open(String phone) {
        return AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", PickupCoinsActivity.class.getName()).putExtra("phone", phone));
    }

    /** Pages with "next" to the ad of that name; true when found. */
    static boolean showAd(Activity screen, String goods) {
        TextView name = screen.findViewById(R.id.tv_ads_goods_name);
        // Waits until an ad is bound, then taps next at most 100 times, idling 100 ms each time,
        // until the name matches.
        AppDriver.idleUntil(10000, () -> name.getText().length() > 0);
        for (int i = 0; i < 100 && !goods.contentEquals(name.getText()); i++) {
            AppDriver.click(screen.findViewById(R.id.btn_ads_next));
            AppDriver.idle(100);
        }
        return goods.contentEquals(name.getText());
    }

    static boolean toast(String text) {
        // Waits up to 15 s, long enough for a countdown to end and its pickup toast to appear.
        return AppDriver.idleUntil(15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void afterTheCountdownTheAdsCoinsArePickedUpOnceAndTheStarKeepsIt() throws Exception {
        String goods = "pick" + Servers.newPhone();
        // The ad pays 3 coins and can be picked up 5 times.
        long id = postAd(goods, 3, 5);
        String phone = Servers.register("secret1");
        Activity screen = open(phone);
        assertTrue(showAd(screen, goods));
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_ads_goods_gold_coin)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_count_down_time).getVisibility());
        assertTrue(toast("捡金币成功"));
        // The member is new, so picking up the ad's coins brings the balance to exactly 3.
        assertEquals(3, coins(phone));

        AppDriver.click(screen.findViewById(R.id.img_ads_favorite));
        assertTrue(toast("收藏成功"));
        JSONObject fav = Servers.post("api/collectgetall.do", "memberphone", phone, "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals(id, fav.getLong("id"));
        // The favourite is stored with this ad's id and type "2".
        assertEquals("2", fav.getString("type"));

        // a second visit counts down again but the server pays once per member and ad
        screen = open(phone);
        assertTrue(showAd(screen, goods));
        assertTrue(toast("你已经捡过这个广告的金币了"));
        // The repeat visit gets the already-picked toast and the balance stays at 3.
        assertEquals(3, coins(phone));
    }

    @Test
    public void pagingPastAnEndComesBackAndALeftCountdownPaysNoOtherAd() throws Exception {
        // b is posted after a, so b is the newer ad.
        String a = "near" + Servers.newPhone(), b = a + "b";
        postAd(a, 2, 5);
        postAd(b, 4, 5);
        Activity screen = open(Servers.register("secret1"));
        TextView name = screen.findViewById(R.id.tv_ads_goods_name);
        assertTrue(AppDriver.idleUntil(10000, () -> name.getText().length() > 0));
        String first = name.getText().toString();
        AppDriver.click(screen.findViewById(R.id.btn_ads_pre));
        AppDriver.click(screen.findViewById(R.id.btn_ads_pre));
        // Two taps back from the first shown ad run past the start and show the no-more toast.
        assertEquals("亲没有更多了哦", ShadowToast.getTextOfLatestToast());
        AppDriver.click(screen.findViewById(R.id.btn_ads_next));
        // Tapping next from there shows an ad other than the first one.
        assertTrue(!first.contentEquals(name.getText()));

        assertTrue(showAd(screen, a));
        View countDown = screen.findViewById(R.id.tv_count_down_time);
        assertTrue(AppDriver.idleUntil(15000, () -> countDown.getVisibility() == View.GONE));
        assertTrue(toast("捡金币成功"));   // a's coins are picked up here
        AppDriver.click(screen.findViewById(R.id.btn_ads_pre));   // the newer ad comes first
        assertEquals(b, name.getText().toString());   // b counts down ...
        AppDriver.click(screen.findViewById(R.id.btn_ads_next));   // ... and is left for a
        // After 3 s the latest toast is still the pickup text, with no newer toast replacing it.
        AppDriver.idle(3000);
        assertEquals("捡金币成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBannerAdsPageShowsTheAdAsTheServerHoldsIt() throws Exception {
        String goods = "page" + Servers.newPhone();
        long id = postAd(goods, 1, 1);
        Activity screen = AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", WebViewActivity.class.getName())
                .putExtra("id", String.valueOf(id)));
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view_content)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The page the web view loaded is fetched again over HTTP and must hold the goods name
            // as a heading and a price of 5.
            String page = new String(in.readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("<h2>" + goods + "</h2>") && page.contains("价格：5"));
        }
    }
}
