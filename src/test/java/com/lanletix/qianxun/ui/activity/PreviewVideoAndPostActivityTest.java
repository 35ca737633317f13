/*
 * Records a short video from the self-show tab, posts it from the preview screen, and checks the
 * server and the tab's video list. The recorder is started for a result, run for three simulated
 * seconds, and its result is handed back to the main activity by hand, which then opens the
 * preview. The uploaded video's size is compared with the local file, and the list is refreshed
 * until its first item carries the new video id.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.ui.fragment.ShowMySelfContainerFragment;
import com.lanletix.qianxun.ui.fragment.VideoListFragment;
import com.lanletix.qianxun.widget.NavigationBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoAndPostActivityTest {

    @Test
    public void recordedVideoIsPostedAndListed() throws Exception {
        String phone = Servers.register("secret1");
        Servers.saveLogin(phone, "secret1");
        MainTabActivity main = (MainTabActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        // The tab fragment is found by type among the main activity's fragments, not by its
        // position.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShowMySelfContainerFragment).findFirst().get();
        ((NavigationBar) tab.getView().findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();

        // the recorder: start, 3 s, finish
        ShadowActivity.IntentForResult record = shadowOf(main).getNextStartedActivityForResult();
        Activity recorder = AppDriver.start(record.intent);
        // The recorder's layout root is the first child of the content view; its second child is
        // the record button, pressed once to start and once to stop.
        ViewGroup page = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        // Advances the main looper's clock by 3 s, so the recording has a length before it is
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        page.getChildAt(1).performClick();
        assertTrue(recorder.isFinishing());
        // Robolectric does not return activity results on its own, so the recorder's code and data
        // are handed back to the main activity.
        shadowOf(main).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // AppDriver.follow(main) gives the activity the main screen started after the result,
        // which must be the preview.
        Activity preview = AppDriver.follow(main);
        assertTrue(preview instanceof PreviewVideoAndPostActivity);
        // Keeps the local video path so the uploaded copy can be compared with it.
        String path = preview.getIntent().getStringExtra("video");
        AppDriver.click(preview.findViewById(R.id.btn_post_video));
        // Gets 20 s, since posting uploads the video file.
        assertTrue(AppDriver.idleUntil(20000, () -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(preview.isFinishing());

        JSONObject mine = Servers.post("api/myReleaseVideo.do", "phone", phone).getJSONArray("data").getJSONObject(0);
        // Downloads the stored video and compares its byte count with the local recording.
        try (InputStream in = new URL(mine.getString("videoaddress")).openStream()) {
            assertEquals(new File(path).length(), in.readAllBytes().length);
        }
        assertTrue(mine.getString("videopictureadd").contains("/files/"));

        // the video tab's list, pulled to refresh
        VideoListFragment list = (VideoListFragment) tab.getChildFragmentManager().getFragments().get(0);
        // Calls the refresh handler directly, as a pull-to-refresh gesture would.
        list.onRefresh();
        AdapterView<?> grid = list.getView().findViewById(R.id.gridview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> {
            // The grid's adapter wraps the data adapter, so rows are counted and read through
            // getWrappedAdapter().
            WrapperListAdapter rows = (WrapperListAdapter) grid.getAdapter();
            // optLong gives 0 when the id is absent, so a match needs a real id from the server.
            return rows.getWrappedAdapter().getCount() > 0
                    && ((ShowVideoBean) rows.getWrappedAdapter().getItem(0)).getVideoid() == mine.optLong("videoid");
        }));
    }
}
