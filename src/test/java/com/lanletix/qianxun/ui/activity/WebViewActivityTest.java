package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theBannerAdsPageShowsTheAdAsTheServerHoldsIt() throws Exception {
        String goods = "page" + Servers.newPhone();
        long id = PickupCoinsActivityTest.postAd(goods, 1, 1);
        WebViewActivity screen = (WebViewActivity) AppDriver.start(new Intent().setClassName("com.lanletix.qianxun",
                WebViewActivity.class.getName()).putExtra("id", String.valueOf(id)));
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view_content)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("<h2>" + goods + "</h2>") && page.contains("价格：5"));
        }
    }
}
