/*
 * End-to-end tests of the video screen, run under Robolectric against the server reached through
 * Servers. Helpers publish a video for a freshly registered member, read balances, confirm the
 * newest alert dialog, wait for toasts and open the member's comment or like list. The first test
 * walks one viewer through comment paging, playback on a faked MediaPlayer, paid likes, comments,
 * favourites and sharing. It then checks that the owner's comment and like lists lead back to that
 * video. The second opens the owner's own video from the posts grid, deletes it, and hands the
 * result back so that both the grid and the server show it gone.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.adapter.VideoCommentAdapter;
import com.lanletix.qianxun.model.bean.MyCommentOrLikeBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.ui.fragment.MyPostVideoFragment;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.widget.TextureVideoView;
import com.lanletix.qianxun.widget.NavigationBar;

import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShowVideoPlayActivityTest {

    /** A video the member released, as the lists give it. */
    static ShowVideoBean video(String owner) throws Exception {
        // The address need not serve a real file; playback relies on the ShadowMediaPlayer media
        // info that the test registers for the same address.
        String url = Config.HOST + "files/v" + owner + ".mp4";
        Servers.post("api/releaseVideo.do", "memberid", owner, "videoUrl", url, "videopictureadd", url + ".png");
        // Takes element 0 of the member's release list, so the helper assumes the member has
        // released no other video.
        return new Gson().fromJson(Servers.post("api/myReleaseVideo.do", "phone", owner).getJSONArray("data")
                .getString(0), ShowVideoBean.class);
    }

    static boolean toast(String text) {
        return AppDriver.idleUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the positive button of the newest dialog; the cast fails if that dialog is not a
     * support AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static int count(AdapterView<?> view) {
        // These lists wrap their adapter, so the real row count is the wrapped adapter's; -1 means
        // no adapter is set yet, which keeps the waits false until the screen binds one.
        return view.getAdapter() == null ? -1 : ((WrapperListAdapter) view.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens the member's list screen, waits for its one row and taps it: the video opens. Returns the row. */
    static MyCommentOrLikeBean openFirst(Class<? extends Activity> type, String phone, long videoId) {
        // Exactly one row is expected, because only one other member commented on or liked the
        // video.
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("phone", phone));
        ListView list = screen.findViewById(R.id.listview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> count(list) == 1));
        // A null view is enough to fire the item-click listener at position 0; the intent it
        // starts must carry the same video id.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(videoId, ((ShowVideoBean) open.getParcelableExtra("video")).getVideoid());
        // Reads position 0 through the same wrapper the click went through, so the returned row is
        // the one that was tapped.
        return (MyCommentOrLikeBean) ((WrapperListAdapter) list.getAdapter()).getItem(0);
    }

    static int coins(String phone) {
        // optInt gives 0 when totalmoney is missing or not a number.
        return Servers.post("api/cashAccount.do", "memberphone", phone).optJSONObject("data")
                .optJSONObject("amounmoney").optInt("totalmoney");
    }

    @Test
    public void watchLikeCommentFavouriteShareAndMyCommentsAndLikes() throws Exception {
        String owner = Servers.register("secret1"), viewer = Servers.register("secret1");
        ShowVideoBean bean = video(owner);
        // Eleven comments, c0 to c10, are one more than a page. The first load shows 10 rows with
        // the newest, c10, on top, and onLoadNext fetches the eleventh.
        for (int i = 0; i < 11; i++) {
            Servers.post("api/videoContent.do", "videoId", "" + bean.getVideoid(), "phone", owner, "content", "c" + i);
        }
        // Registers 3000 ms of media for the video's address so the shadow player can prepare it;
        // the second argument is the preparation delay, here none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getVideoaddress()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<ShowVideoPlayActivity> control = Robolectric.buildActivity(ShowVideoPlayActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ShowVideoPlayActivity.class).putExtra("video", bean).putExtra("phone", viewer)).setup();
        ShowVideoPlayActivity screen = control.get();
        TextView likes = screen.findViewById(R.id.tv_video_like_count), comments = screen.findViewById(R.id.tv_video_comment_count);
        VideoCommentAdapter rows = (VideoCommentAdapter) ((WrapperListAdapter) ((ListView) screen.findViewById(R.id.listview_common))
                .getAdapter()).getWrappedAdapter();
        assertTrue(AppDriver.idleUntil(10000, () -> rows.getCount() == 10));
        // The count view shows the server total (11) while the list still holds only the first
        // page of 10.
        assertEquals("11", comments.getText().toString());
        assertEquals("c10", rows.getItem(0).getContent());
        screen.onLoadNext();
        assertTrue(AppDriver.idleUntil(10000, () -> rows.getCount() == 11));

        // play: the surface comes, a tap starts the video and its time shows
        TextureVideoView texture = screen.findViewById(R.id.textureview);
        // Robolectric makes no surface on its own, so the listener is handed one directly, with
        // 720 × 600 as the size it is told.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 600);
        // A down event followed by an up event forms the tap that starts playback.
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // 3000 ms of media shows as 00:03 in the total-time view.
        assertTrue(AppDriver.idleUntil(10000, () -> "00:03".equals(((TextView) screen.findViewById(R.id.total)).getText().toString())));
        assertTrue(texture.isPlaying());

        // like: confirm its cost; without coins the server refuses
        AppDriver.click(screen.findViewById(R.id.ll_video_like));
        confirm();
        assertTrue(toast("金币不足，点赞需要1金币"));
        assertEquals("0", likes.getText().toString());
        // One unit credits 10 coins.
        Servers.payCoins(viewer, 1);
        // No confirm() here: the test expects this second attempt to like without another
        // confirmation.
        AppDriver.click(screen.findViewById(R.id.ll_video_like));
        assertTrue(toast("点赞成功"));
        assertEquals("1", likes.getText().toString());
        // The like moves 1 coin from viewer to owner: 10 − 1 = 9 for the viewer and 0 + 1 = 1 for
        // the owner.
        assertEquals(9, coins(viewer));
        assertEquals(1, coins(owner));

        // comment: an empty one is not sent; a comment shows at the top
        EditText input = screen.findViewById(R.id.input_video_play_comment);
        // Text of spaces only is refused just like empty text.
        input.setText("  ");
        AppDriver.click(screen.findViewById(R.id.tv_video_play_comment_submit));
        // Read without waiting, because the refusal comes before any request is sent.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("nice one");
        AppDriver.click(screen.findViewById(R.id.tv_video_play_comment_submit));
        // The total goes from 11 to 12, and the new comment takes the top row.
        assertTrue(AppDriver.idleUntil(10000, () -> "12".equals(comments.getText().toString())));
        assertEquals("nice one", rows.getItem(0).getContent());

        // favourite once; share the video's link
        AppDriver.click(screen.findViewById(R.id.img_video_play_favorite));
        assertTrue(toast("收藏成功"));
        AppDriver.click(screen.findViewById(R.id.img_video_play_favorite));
        // A second favourite of the same video is refused with a different toast.
        assertTrue(toast("已经收藏过了"));
        // Registers an invented app that handles text/plain ACTION_SEND, so the share intent has
        // an activity to resolve to.
        ComponentName app = new ComponentName("share.app", "share.app.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(app, filter);
        ((NavigationBar) screen.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        // The shared text is Config.SHARED followed by the URI-encoded video address.
        assertEquals(Config.SHARED + Uri.encode(bean.getVideoaddress()), share.getStringExtra(Intent.EXTRA_TEXT));
        // Destroying the activity must stop playback.
        control.destroy();
        assertTrue(!texture.isPlaying());

        // the owner's comments and likes list what others did on the video
        assertEquals("nice one", openFirst(MyCommentActivity.class, owner, bean.getVideoid()).getContent());
        // Both lists belong to the owner and show what the viewer did: the comment text, and the
        // viewer's phone on the like.
        assertEquals(viewer, openFirst(MyLikeActivity.class, owner, bean.getVideoid()).getMemberphone());
    }

    @Test
    public void ownVideoOpenedFromMyPostsIsDeleted() throws Exception {
        String owner = Servers.register("secret1");
        ShowVideoBean bean = video(owner);
        // The posts screen holds several fragments, and the video grid's fragment is found by type
        // rather than by position.
        MyPostActivity posts = (MyPostActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyPostActivity.class)
                .putExtra("phone", owner));
        AdapterView<?> grid = posts.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyPostVideoFragment)
                .findFirst().get().getView().findViewById(R.id.gridview_common);
        assertTrue(AppDriver.idleUntil(10000, () -> count(grid) == 1));
        grid.performItemClick(null, 0, 0);
        // The video opens for a result, which lets the posts screen learn about the deletion.
        Intent open = shadowOf(posts).getNextStartedActivityForResult().intent;
        // Robolectric does not start activities by itself, so the captured intent is launched
        // directly.
        Activity screen = AppDriver.start(open);
        NavigationBar bar = screen.findViewById(R.id.navigation_bar_common);
        // The nav bar's right action is checked through the dumped view tree before it is clicked.
        assertTrue(AppDriver.viewTree(bar).contains("\"删除\""));
        bar.getNavRightView().performClick();
        confirm();
        assertTrue(toast("删除成功"));
        assertTrue(screen.isFinishing());
        // Hands back the result code the deleting screen set; after that the posts grid must
        // reload to zero rows.
        shadowOf(posts).receiveResult(open, shadowOf(screen).getResultCode(), null);
        assertTrue(AppDriver.idleUntil(10000, () -> count(grid) == 0));
        // The server's release list for the owner must also be empty.
        assertEquals(0, Servers.post("api/myReleaseVideo.do", "phone", owner).getJSONArray("data").length());
    }
}
