/*
 * Drives the game-posting form against the live test servers, from its validation messages through
 * a coin shortage to a successful post. It then finds the game in the public list and in the
 * poster's own posts, and deletes it from its detail screen. The coin balance is read at each
 * stage, so the price charged and the refund on deletion are both checked. submit() clicks the
 * form's button and waits for the toast each stage expects.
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
import android.widget.EditText;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.widget.NavigationBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PostGameActivityTest {

    /**
     * Clicks submit and waits up to 10 s for the expected toast. The result of idleUntil is
     * ignored, so a toast that never arrives still fails through the assertEquals below with both
     * texts shown.
     */
    static void submit(Activity form, String expected) {
        AppDriver.click(form.findViewById(R.id.btn_post_game_submit));
        AppDriver.idleUntil(10000, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        AppDriver.idle(100); // ButterKnife debounces clicks until the looper runs
    }

    @Test
    public void postedGameWithPictureIsChargedListedAndItsPosterDeletesItFromMyPosts() throws Exception {
        String phone = Servers.register("secret1");
        File png = File.createTempFile("game", ".png");
        // The file only needs some bytes to pick and upload: four bytes that begin like a PNG, not
        // a whole image.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Activity form = AppDriver.start(new Intent().setClassName("com.lanletix.qianxun", PostGameActivity.class.getName())
                .putExtra("phone", phone));
        // With every field empty, the description is checked first; each step below fills one
        // field so the next check's message surfaces.
        submit(form, "描述不能为空");
        ((EditText) form.findViewById(R.id.input_post_game_content)).setText("guess" + phone);
        submit(form, "金币不能为空");
        ((EditText) form.findViewById(R.id.input_post_game_coin)).setText("6");
        submit(form, "答案不能为空");
        ((EditText) form.findViewById(R.id.input_post_game_answer)).setText("moon");
        // Reuses the picture picker helper of the ad-posting test to attach the temp file.
        PostADActivityTest.pick(form, R.id.img_post_game_pic_add, png);
        AppDriver.idle(100);
        // The shortage message quotes the 6 coins typed in as the price.
        submit(form, "金币不足，发布竞猜需要6金币");
        Servers.payCoins(phone, 1);
        submit(form, "发布成功");
        assertTrue(form.isFinishing());
        // The balance is 4 after posting; the deletion below brings it to 10, so the 6 coins
        // charged are returned.
        assertEquals(4, PickupCoinsActivityTest.coins(phone));
        // Index 0 of the type "1" list must be this game, since its content carries the unique
        // phone.
        JSONObject game = Servers.post("api/gameGuessList.do", "type", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("guess" + phone, game.getString("content"));
        // A picture URL under /files/ shows the upload was stored by the server.
        assertTrue(game.getString("picture").contains("/files/"));

        MyPostActivity mine = (MyPostActivity) AppDriver.start(new Intent().setClassName("com.lanletix.qianxun",
                MyPostActivity.class.getName()).putExtra("phone", phone));
        // Reads the games list of the user's posts through the MyPostActivity test helper, passing
        // 2.
        AdapterView<?> games = MyPostActivityTest.list(mine, 2);
        assertTrue(MyPostActivityTest.rows(games, 1));
        // Tapping the only row starts the detail screen for a result; its intent is kept so the
        // result can be handed back below.
        games.performItemClick(null, 0, 0);
        Intent detail = shadowOf(mine).getNextStartedActivityForResult().intent;
        Activity screen = AppDriver.start(detail);
        ((NavigationBar) screen.findViewById(R.id.navigation_bar_common)).getNavRightView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button deletes the game, and the screen finishes once the
        // server answers.
        assertTrue(AppDriver.idleUntil(10000, screen::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(10, PickupCoinsActivityTest.coins(phone));
        shadowOf(mine).receiveResult(detail, Activity.RESULT_OK, null);
        // After the result arrives, the list holds no rows.
        assertTrue(MyPostActivityTest.rows(games, 0));
    }
}
