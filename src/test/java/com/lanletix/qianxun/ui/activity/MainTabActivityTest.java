/*
 * Robolectric tests drive the main tabbed screen against a running test server through the Servers
 * and AppDriver helpers. Each test seeds server or local data, launches the screen as a member,
 * waits on the looper with idleUntil, and compares what the views show with what the server API
 * answers. The click and opens helpers turn a tap into the activity it started. The two ids
 * helpers read video ids from a server query or from a grid so both orders can be compared
 * directly. The XMPP connection manager singleton is released after every test, so no connection
 * carries into the next one.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.dao.ConversionDao;
import com.lanletix.qianxun.chat.dao.UserDao;
import com.lanletix.qianxun.model.bean.ConversionBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.ui.fragment.VideoListFragment;
import com.lanletix.qianxun.ui.fragment.main.DiscoverFragment;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.MessageUtility;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @After
    public void release() {
        // The manager is a process-wide singleton, so a connection left by one test would
        // otherwise still be there when the next test launches the app.
        XMPPConnectionManager.getInstance().release();
    }

    private static Activity launch(String phone) {
        // Stores the phone and password as the saved login before launching, so the app starts
        // with that member's login already in place.
        Servers.saveLogin(phone, "secret1");
        return AppDriver.launch();
    }

    /**
     * Guides are added as extra children of the decor view, so counting its children tells whether
     * a guide overlay is showing.
     */
    private static ViewGroup decor(Activity a) {
        return (ViewGroup) a.getWindow().getDecorView();
    }

    private static Intent click(Activity a, View v) { // the activity it started
        // The tap is followed by 100 ms of idling so handlers posted to the looper run before the
        // started intent is read.
        v.performClick();
        AppDriver.idle(100);
        // Takes the intent off the shadow's queue, so a later call sees only newer starts; answers
        // null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String opens(Activity a, View v) {
        Intent intent = click(a, v);
        // The greedy pattern strips everything up to the last dot, so ".ui.activity.ShopActivity"
        // becomes "ShopActivity".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private static void ad(String poster, String goods) {
        // Posts an ad for the poster as the ad form would, with its picture on the test host and a
        // price of 5.
        Servers.post("api/memberAdRelease.do", "picture1", Config.HOST + "files/gift-1.png", "memberphone", poster,
                "goodsName", goods, "price", "5", "changegold", "1", "times", "1", "shopName", "s", "shopAdd", "a",
                "phone", poster, "content", "c", "goodsPic", "g", "qrPic", "q");
    }

    private static List<Long> ids(String... query) throws Exception {
        // The query is a flat list of alternating keys and values, so ids("type", "1") posts
        // type=1; ids keep the server's order.
        JSONArray list = Servers.post("api/myShow.do", query).getJSONArray("data");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getLong("videoid"));
        return ids;
    }

    private static List<Long> ids(GridView grid) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Any other kind of adapter item is skipped, so only video rows take part in the
            // comparison.
            if (item instanceof ShowVideoBean) ids.add(((ShowVideoBean) item).getVideoid());
        }
        return ids;
    }

    @Test
    public void tabsShowTheirPagesGuidesShowOnceAndBackTwiceLeaves() {
        // A freshly made phone means a member who has not yet seen either guide.
        Activity main = launch(Servers.newPhone());
        ViewPager pager = (ViewPager) main.findViewById(R.id.container_home_fragment);
        // the Discover guide: the copied entry and the tip image, placed at the tip's own size
        assertEquals(2, decor(main).getChildCount());
        // Child 1 of the overlay is the tip image; its layout size must be positive, not a wrap or
        // match flag.
        View tip = ((ViewGroup) decor(main).getChildAt(1)).getChildAt(1);
        assertTrue(tip.getLayoutParams().width > 0 && tip.getLayoutParams().height > 0);
        ViewGroup show = (ViewGroup) main.findViewById(R.id.tab_show_btn);
        show.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Selecting the tab swaps its icon to the highlighted drawable.
        assertEquals(R.drawable.ic_hudong_hl_icon, shadowOf(((ImageView) show.getChildAt(0)).getDrawable()).getCreatedFromResId());
        AppDriver.idle(300);
        // After the page settles, the Show guide adds a third child on top of the Discover guide.
        assertEquals(3, decor(main).getChildCount());
        AppDriver.click(main.findViewById(R.id.tab_me_btn));
        assertEquals(3, pager.getCurrentItem());
        show.performClick();
        AppDriver.idle(300);
        // Coming back to Show after Me adds no second guide, so the count stays at 3.
        assertEquals(3, decor(main).getChildCount());

        // A second instance for the same member: both guides were already shown, so only the
        // content child remains.
        Activity again = AppDriver.start(new Intent(main, MainTabActivity.class));
        AppDriver.click(again.findViewById(R.id.tab_show_btn));
        AppDriver.idle(300);
        assertEquals(1, decor(again).getChildCount());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows the exit toast and leaves the activity running;
        // the second press finishes it.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void discoverShowsAdsAndFeaturedVideosAndItsEntriesOpenTheirScreens() throws Exception {
        String poster = Servers.register("secret1");
        // The poster is paid coins first, since posting an ad charges the member.
        Servers.payCoins(poster, 1);
        String goods = "ad" + poster;
        ad(poster, goods);
        Servers.post("api/releaseVideo.do", "memberid", poster, "videoUrl", "v", "videopictureadd", "p");
        Activity main = launch(Servers.newPhone());
        View first = main.findViewById(R.id.fl_discover_img1);
        // Waits until the first featured slot is bound (its tag is set) and the ad's goods name is
        // somewhere on screen.
        assertTrue(AppDriver.idleUntil(10000, () -> first.getTag() != null && AppDriver.viewTree(decor(main)).contains(goods)));
        // The first video of the home page list is the one the first slot must open.
        long top = Servers.post("api/homePageVideo.do").getJSONArray("data").getJSONObject(0).getLong("videoid");
        Intent video = click(main, first);
        assertEquals(ShowVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(top, ((ShowVideoBean) video.getExtras().get("video")).getVideoid());

        View slide = null;
        // The first touchable group whose text contains the goods name is taken as the ad slide.
        for (View v : decor(main).getTouchables()) {
            if (slide == null && v instanceof ViewGroup && AppDriver.viewTree(v).contains(goods)) slide = v;
        }
        Intent page = click(main, slide);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page screen gets the id of the first ad in the server's ad list.
        assertEquals(Servers.post("api/adList.do").getJSONArray("data").getJSONObject(0).getString("advertisementid"),
                page.getStringExtra("id"));

        ad(poster, goods + "b");
        for (Fragment f : ((MainTabActivity) main).getSupportFragmentManager().getFragments()) {
            // A refresh of the Discover page must pick up the second ad posted just above.
            if (f instanceof DiscoverFragment) ((DiscoverFragment) f).onRefresh();
        }
        assertTrue(AppDriver.idleUntil(10000, () -> AppDriver.viewTree(decor(main)).contains(goods + "b")));
        int[] items = {R.id.item_pick_gold, R.id.item_game, R.id.item_leaderboard, R.id.item_shop};
        String[] screens = {"PickupCoinsActivity", "GameActivity", "LeaderboardActivity", "ShopActivity"};
        // Entries and expected screens are paired by index.
        for (int i = 0; i < items.length; i++) assertEquals(screens[i], opens(main, main.findViewById(items[i])));

        // the screen is left before a refresh answers: the late answers touch nothing
        for (Fragment f : ((MainTabActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) ((DiscoverFragment) f).onRefresh();
        }
        // The activity is destroyed while the refresh is still pending; idling a second lets the
        // late answers arrive, and the test fails only if handling them throws.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        AppDriver.idle(1000);
    }

    @Test
    public void videoPagesListByTimeAndByLikesAndTheGenderPopupRefilters() throws Exception {
        String he = Servers.register("secret1");
        String she = Servers.register("secret1");
        // Two members with opposite genders, so the gender filter can keep one video and drop the
        // other.
        Servers.post("api/personalDataEdit.do", "memberphone", he, "gender", "男");
        Servers.post("api/personalDataEdit.do", "memberphone", she, "gender", "女");
        Servers.post("api/releaseVideo.do", "memberid", he, "videoUrl", "v", "videopictureadd", "p");
        // Right after his post, the newest video by time is his; it is kept as older.
        long older = ids("type", "1").get(0);
        Servers.post("api/releaseVideo.do", "memberid", she, "videoUrl", "v", "videopictureadd", "p");
        // She is paid a coin and then likes his older video, so the order by likes differs from
        // the order by time.
        Servers.payCoins(she, 1);
        Servers.post("api/videoLike.do", "videoId", String.valueOf(older), "phone", she);

        Activity main = launch(Servers.newPhone());
        AppDriver.click(main.findViewById(R.id.tab_show_btn));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_show_myself_container);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        List<GridView> grids = new ArrayList<>();
        // Page 0 lists by time and page 1 by likes; both grids share the same view id inside their
        // fragments.
        for (int i = 0; i < 2; i++) grids.add((GridView) pages.getItem(i).getView().findViewById(R.id.gridview_common));
        // Waits until both grids hold more than one video.
        assertTrue(AppDriver.idleUntil(10000, () -> ids(grids.get(0)).size() > 1 && ids(grids.get(1)).size() > 1));
        List<Long> byTime = ids("type", "1");
        List<Long> byLikes = ids("type", "2");
        // Makes sure the two orders really differ, otherwise the checks below could not tell the
        // pages apart.
        assertNotEquals(byTime, byLikes);
        assertEquals(byTime, ids(grids.get(0)));
        assertEquals(byLikes, ids(grids.get(1)));

        // The nav bar is the first child of the pager's parent; its first child opens the gender
        // popup.
        ViewGroup nav = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        nav.getChildAt(0).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.click(popup.findViewById(R.id.tv_popup_item_w));
        // The expected filtered list: sex 2 with type 3, which must hold her newest video and not
        // his.
        List<Long> hers = ids("sex", "2", "type", "3");
        assertTrue(hers.contains(byTime.get(0)) && !hers.contains(older));
        assertTrue(AppDriver.idleUntil(10000, () -> ids(grids.get(0)).equals(hers)));
        // The filter changes only the time page; the likes page keeps its list.
        assertEquals(byLikes, ids(grids.get(1)));
        // Loading the next page must append the server's page 2 to the filtered list, in order.
        hers.addAll(ids("sex", "2", "type", "3", "page", "2"));
        ((VideoListFragment) pages.getItem(0)).onLoadNext();
        assertTrue(AppDriver.idleUntil(10000, () -> ids(grids.get(0)).equals(hers)));

        grids.get(0).performItemClick(null, 0, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        // Tapping position 0 opens the first filtered video.
        assertEquals(hers.get(0).longValue(), ((ShowVideoBean) video.getExtras().get("video")).getVideoid());
        // The third nav child opens a screen whose name contains Record.
        assertTrue(opens(main, nav.getChildAt(2)).contains("Record"));
    }

    @Test
    public void conversationTabListsStoredConversationsNewestFirstAndOpensItsEntries() {
        String phone = Servers.newPhone();
        ConversionDao dao = new ConversionDao(RuntimeEnvironment.getApplication(), phone);
        // Three stored conversations with times given out of order, so the list has to sort them.
        for (String[] c : new String[][]{{"13000000001", "old", "1000"}, {"13000000002", "new", "3000"}, {"13000000003", "mid", "2000"}}) {
            ConversionBean bean = new ConversionBean();
            bean.setFrom(MessageUtility.getJIDFromName(c[0]));
            bean.setTo(MessageUtility.getJIDFromName(phone));
            bean.setLatestMessage(c[1]);
            bean.setTime(c[2]);
            bean.setChatType("chat");
            dao.replaceConversion(bean);
        }
        Activity main = launch(phone);
        AppDriver.click(main.findViewById(R.id.tab_message_btn));
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        // Four rows: the first holds the notice entries tapped below, and the next three are the
        // conversations.
        assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 4));
        String shown = "";
        for (int i = 1; i < 4; i++) shown += AppDriver.viewTree(list.getAdapter().getView(i, null, list));
        // Rows are concatenated, so newest first means the index of "new" is less than that of
        // "mid", which is less than that of "old".
        assertTrue(shown, shown.indexOf("new") < shown.indexOf("mid") && shown.indexOf("mid") < shown.indexOf("old"));
        int[] items = {R.id.tv_message_system_notify, R.id.tv_message_comment, R.id.tv_message_like};
        String[] screens = {"MySystemNotifyActivity", "MyCommentActivity", "MyLikeActivity"};
        for (int i = 0; i < items.length; i++) assertEquals(screens[i], opens(main, list.findViewById(items[i])));
        // The nav bar is the first child of the list's grandparent; its third child opens the
        // contacts screen.
        ViewGroup nav = (ViewGroup) ((ViewGroup) list.getParent().getParent()).getChildAt(0);
        assertEquals("ContactsActivity", opens(main, nav.getChildAt(2)));
    }

    @Test
    public void meTabShowsTheVCardCachesItAndOpensItsEntries() throws Exception {
        String phone = Servers.register("secret1");
        // A separate device connection stores a vCard on the server and disconnects before the app
        // logs in.
        XMPPTCPConnection device = Servers.device(phone, "secret1");
        VCard card = new VCard();
        card.setNickName("Nick" + phone);
        card.setField("DESC", "hello there");
        VCardManager.getInstanceFor(device).saveVCard(card);
        device.disconnect();
        launch(phone);
        // The app's own connection has to be authenticated before the main screen can load the
        // card.
        assertTrue(AppDriver.idleUntil(20000, () -> XMPPConnectionManager.getInstance().getXMPPConnection().isAuthenticated()));
        // as after the login screen: the main screen of a logged-in connection
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        TextView nick = (TextView) main.findViewById(R.id.tv_me_fragment_nick);
        // The nick is filled in asynchronously, so the test waits for it; the description and
        // phone are then expected as well.
        assertTrue(AppDriver.idleUntil(10000, () -> ("Nick" + phone).equals(nick.getText().toString())));
        assertEquals("hello there", ((TextView) main.findViewById(R.id.tv_me_fragment_desc)).getText().toString());
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_me_fragment_phone)).getText().toString());
        // The loaded card is also written to the local user table.
        assertEquals("Nick" + phone, new UserDao(main).queryUser(phone).getNick());
        int[] items = {R.id.rl_me_profile_item, R.id.rl_me_wealth_item, R.id.rl_me_favorite_item, R.id.rl_me_post_item, R.id.rl_me_setting_item};
        String[] screens = {"ProfileActivity", "WealthActivity", "FavoriteActivity", "MyPostActivity", "SettingActivity"};
        for (int i = 0; i < items.length; i++) assertEquals(screens[i], opens(main, main.findViewById(items[i])));
    }

    @Test
    public void aNewerVersionOffersTheDownloadForcedOrNotAndTheSameVersionDoesNothing() throws Exception {
        // The download URL points at a file on the test host; at the end the downloaded copy's
        // length is compared with it.
        String apk = Config.HOST + "files/gift-1.png";
        try {
            Servers.post("api/appVersionRelease.do", "versionCode", "1", "url", apk);
            launch(Servers.newPhone());
            AppDriver.idle(1500);
            // With version code 1 on the server, no dialog appears within 1.5 s.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            Servers.post("api/appVersionRelease.do", "versionCode", "2", "url", apk, "isForce", "0", "content", "faster");
            Activity main = launch(Servers.newPhone());
            assertTrue(AppDriver.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("faster", shadowOf(offer).getMessage().toString());
            // isForce 0 gives a cancelable dialog whose message is the release content.
            assertTrue(shadowOf(offer).isCancelable());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // The positive button downloads the file and then starts the installer; the array lets
            // the lambda keep the intent it found.
            assertTrue(AppDriver.idleUntil(10000, () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installed file must have the same length as the file served from the test host's
            // files folder.
            assertEquals(new File("target/run/http/files/gift-1.png").length(), new File(install[0].getData().getPath()).length());

            Servers.post("api/appVersionRelease.do", "versionCode", "3", "url", apk, "isForce", "1");
            Activity forced = launch(Servers.newPhone());
            // Waits for a dialog other than the earlier offer, since the latest dialog is still
            // the earlier one until then.
            assertTrue(AppDriver.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != offer));
            AlertDialog must = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(must).isCancelable());
            // A forced update cannot be cancelled, and its negative button finishes the activity.
            must.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppDriver.idle(100);
            assertTrue(forced.isFinishing());
        } finally {
            // All three releases are deleted even on failure, so later tests see no update offer.
            for (String code : new String[]{"1", "2", "3"}) Servers.post("api/appVersionDelete.do", "versionCode", code);
        }
    }
}
