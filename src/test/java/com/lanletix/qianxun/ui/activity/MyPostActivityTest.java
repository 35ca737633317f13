/*
 * Tests the screen listing a member's own posts: a video grid on tab 0 and lists on the other
 * tabs. The single test posts one video, one ad and one guess, opens the ad's detail, deletes it
 * there, and checks the refund and the refreshed tabs.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.widget.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {

    static AdapterView<?> list(MyPostActivity screen, int tab) {
        // Tab 0 holds a grid and every other tab a list; the fragments are read straight from the
        // screen's field.
        return screen.mFragments.get(tab).getView().findViewById(tab == 0 ? R.id.gridview_common : R.id.listview_common);
    }

    static boolean rows(AdapterView<?> list, int n) {
        // Waits for exactly n rows: item n-1 is present and item n answers null. For n=1 the count
        // is at least 1, item 0 is set and item 1 is null; for n=0 item 0 is null.
        return AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() >= n
                && (n == 0 || list.getAdapter().getItem(n - 1) != null) && list.getAdapter().getItem(n) == null);
    }

    @Test
    public void myAdOpensItsDetailAndDeletingItRefundsAndRefreshesTheTabs() throws Exception {
        String phone = Servers.register("secret1");
        Servers.payCoins(phone, 1);
        // Every picture of the posts points at this one URL on the loopback address.
        String pic = "https://127.0.0.1:9595/files/none.png";
        Servers.post("api/memberAdRelease.do", "picture1", pic, "memberphone", phone, "goodsName", "mine" + phone, "price", "5",
                "changegold", "2", "shopName", "shop", "shopAdd", "addr", "phone", "0571", "content", "c",
                "times", "4", "goodsPic", pic, "qrPic", pic);
        Servers.post("api/releaseVideo.do", "memberid", phone, "videoUrl", pic, "videopictureadd", pic);
        Servers.post("api/gameGuessRelease.do", "memberphone", phone, "content", "q", "answer", "a", "gold", "0", "keywords", "");
        // After the three posts the balance is 2; the same check after deletion shows the refund.
        assertEquals(2, PickupCoinsActivityTest.coins(phone));

        MyPostActivity screen = (MyPostActivity) AppDriver.start(new Intent().setClassName("com.lanletix.qianxun",
                MyPostActivity.class.getName()).putExtra("phone", phone));
        // Each tab holds the one post of its kind: the video on tab 0 and the ad on tab 1.
        assertTrue(rows(list(screen, 0), 1));
        assertTrue(rows(list(screen, 1), 1));
        assertTrue(rows(list(screen, 2), 1));

        list(screen, 1).performItemClick(null, 0, 0);
        // The ad's detail is started for a result, so the list can learn of the deletion.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity ad = AppDriver.start(detail);
        assertTrue(AppDriver.idleUntil(10000, () -> ("mine" + phone).contentEquals(((TextView) ad.findViewById(R.id.tv_ads_goods_name)).getText())));
        ((NavigationBar) ad.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The right nav button asks for confirmation; the positive button deletes, and the detail
        // finishes once the server answers.
        assertTrue(AppDriver.idleUntil(10000, ad::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The refund takes the balance from 2 to 10.
        assertEquals(10, PickupCoinsActivityTest.coins(phone));

        // Feeding RESULT_OK back makes the screen reload: the ad tab empties and the video tab
        // keeps its one post.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null);
        assertTrue(rows(list(screen, 1), 0));
        assertTrue(rows(list(screen, 0), 1));
    }
}
