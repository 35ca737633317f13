/*
 * Drives the favourites screen against a live server. One ad and one released video are collected
 * for a new member through the server API, and the screen is then opened with that member's phone.
 * The test checks the listed items and that each row opens its own screen. It also checks that
 * deleting a favourite, first from the ad screen and then from the row's delete button, removes it
 * both from the list and on the server.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.model.bean.FavoriteBean;
import com.lanletix.qianxun.widget.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void favouriteVideoAndAdOpenTheirScreensAndDeleteRemovesOne() throws Exception {
        String phone = Servers.register("secret1");
        // The ad's name includes the phone, so it can be matched in the list and on the ad screen.
        long ad = PickupCoinsActivityTest.postAd("fav" + phone, 1, 1);
        Servers.post("api/releaseVideo.do", "memberid", phone, "videoUrl", "https://127.0.0.1:9595/files/v.mp4",
                "videopictureadd", "https://127.0.0.1:9595/files/v.png");
        // The new video's id is read back from the member's own release list.
        long video = Servers.post("api/myReleaseVideo.do", "memberphone", phone).getJSONArray("data").getJSONObject(0).getLong("videoid");
        // Both items are collected, the video by videoid and the ad by id.
        Servers.post("api/collectsave.do", "memberphone", phone, "videoid", String.valueOf(video));
        Servers.post("api/collectsave.do", "memberphone", phone, "id", String.valueOf(ad));

        Activity screen = AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", FavoriteActivity.class.getName())
                .putExtra("phone", phone));
        ListView list = screen.findViewById(R.id.listview_common);
        // Waits until the adapter yields a real first item, not only a nonzero count.
        assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null));
        ListAdapter rows = list.getAdapter();
        // The ad is listed first.
        assertEquals(ad, ((FavoriteBean) rows.getItem(0)).getId());
        assertEquals("fav" + phone, ((FavoriteBean) rows.getItem(0)).getName());

        list.performItemClick(null, 0, 0);
        // The ad screen is started for a result, so the list can refresh when it returns.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickupCoinsActivity.class.getName(), opened.getComponent().getClassName());
        Activity adScreen = AppDriver.start(opened);
        assertTrue(AppDriver.idleUntil(10000, () -> ("fav" + phone).contentEquals(
                ((TextView) adScreen.findViewById(R.id.tv_ads_goods_name)).getText())));
        ((NavigationBar) adScreen.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        // The ad screen's right nav button asks to delete the favourite, and confirm accepts it.
        confirm();
        assertTrue(AppDriver.idleUntil(10000, adScreen::isFinishing));
        // The finished ad screen's OK result is handed back by hand, and the list then reloads.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
        // After the reload only the video is left, and the adapter yields null for the slot past
        // the end.
        assertTrue(AppDriver.idleUntil(10000, () -> rows.getItem(0) != null && ((FavoriteBean) rows.getItem(0)).getId() == video));
        assertEquals(null, rows.getItem(1));

        list.performItemClick(null, 0, 0);
        assertEquals(ShowVideoPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The delete button is found on a row view freshly built by the adapter, not on the one
        // shown on screen.
        rows.getView(0, null, list).findViewById(R.id.tv_favorite_delete).performClick();
        confirm();
        assertTrue(AppDriver.idleUntil(10000, () -> rows.getItem(0) == null));
        // The server's favourites list for the member is empty as well.
        assertEquals(0, Servers.post("api/collectgetall.do", "memberphone", phone).getJSONArray("data").length());
    }

    /**
     * Accepts the latest AlertDialog, waits up to 10 s for the delete-success toast, then clears
     * toasts so a later confirm cannot pass on this one.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(10000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
    }
}
