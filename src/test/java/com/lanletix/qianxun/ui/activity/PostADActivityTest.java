/*
 * Tests the ad posting form, reached from the coin pickup screen. The pick helper taps an add
 * button and answers the photo picker with one file. The test submits in steps to hit each check
 * in order: no ad image, no goods image, empty goods name, too few coins. It then checks the
 * charge, the ad on the pickup screen and the server's copy.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.widget.ImageSelectedBar;
import com.lanletix.qianxun.widget.NavigationBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostADActivityTest {

    /** Taps an add button and answers the picker with one file, as PhotoGridActivity returns it. */
    static void pick(Activity form, int button, File file) {
        AppDriver.click(form.findViewById(button));
        // Each add button must open the photo picker for a result.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGridActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is a list of paths under its URL key, here holding one file.
        Intent data = new Intent().putStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL, new ArrayList<>(Arrays.asList(file.getPath())));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, data);
    }

    @Test
    public void postedAdIsChargedAndShowsAmongTheAdsAndMyPosts() throws Exception {
        String phone = Servers.register("secret1");
        File png = File.createTempFile("adpic", ".png");
        // A four-byte file that begins with the PNG signature.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ActivityController<PickupCoinsActivity> pickup = Robolectric.buildActivity(PickupCoinsActivity.class,
                new Intent().putExtra("phone", phone)).setup();
        ((NavigationBar) pickup.get().findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        Intent post = shadowOf(pickup.get()).getNextStartedActivityForResult().intent;
        // The pickup screen is paused and stopped while the form is in front, so the test can
        // restart it later.
        pickup.pause().stop();
        Activity form = AppDriver.start(post);
        NavigationBar bar = form.findViewById(R.id.navigation_bar_common);
        bar.getNavRightView().performClick();
        assertEquals("请至少上传一张广告图片", ShadowToast.getTextOfLatestToast());

        ViewGroup ads = form.findViewById(R.id.ll_post_ads_container);
        pick(form, R.id.img_add_ads_image, png);
        // One picked ad image makes three children in the container, the first of them the
        // selected-image bar.
        assertTrue(AppDriver.idleUntil(10000, () -> ads.getChildCount() == 3));
        assertTrue(ads.getChildAt(0) instanceof ImageSelectedBar);
        bar.getNavRightView().performClick();
        assertEquals("请上传一张商品图片", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.img_add_goods_pic1, png);
        pick(form, R.id.img_add_goods_pic2, png);
        // Waits until the second goods picture holds a tag, which shows its pick was handled.
        assertTrue(AppDriver.idleUntil(10000, () -> form.findViewById(R.id.fl_post_goods_pic_wrapper2).getTag() != null));
        bar.getNavRightView().performClick();
        assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());

        String goods = "goods" + phone;
        int[] fields = {R.id.et_ads_goods_name, R.id.et_ads_goods_price, R.id.et_ads_goods_goldcoin, R.id.et_ads_goods_shop,
                R.id.et_ads_goods_address, R.id.et_ads_goods_phone, R.id.et_ads_goods_description, R.id.et_ads_goods_post_number};
        String[] values = {goods, "9.9", "2", "shop", "street 1", "0571123", "fresh", "3"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        bar.getNavRightView().performClick();
        // The first full submit is refused for too few coins; the needed amount is in the toast.
        assertTrue(PickupCoinsActivityTest.toast("金币不足，发布广告需要6金币"));
        Servers.payCoins(phone, 1);
        bar.getNavRightView().performClick();
        assertTrue(PickupCoinsActivityTest.toast("发布成功"));
        assertTrue(form.isFinishing());
        // After the successful post the member's balance is 4.
        assertEquals(4, PickupCoinsActivityTest.coins(phone));

        shadowOf(pickup.get()).receiveResult(post, Activity.RESULT_OK, null);
        // The result goes back to the pickup screen before it restarts, so the new ad is there to
        // page to.
        pickup.restart().resume();
        assertTrue(PickupCoinsActivityTest.showAd(pickup.get(), goods));

        JSONObject mine = Servers.post("api/myReleaseAd.do", "phone", phone).getJSONArray("data").getJSONObject(0);
        assertEquals(goods, mine.getString("gooodsname"));
        // The server's first picture equals the tag held by the form's first image bar.
        assertEquals(ads.getChildAt(0).getTag(), mine.getString("picture1"));
    }
}
