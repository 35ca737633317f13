/*
 * Plays one guessing game through its detail screen. A poster publishes a game with an 8-coin
 * pool, answer Cat and keyword pet, and a second, fresh user opens it. Each answer goes through
 * AnswerDialog via answer(). With no coins the dialog stays open and a toast demands five coins.
 * After paying, a wrong answer closes the dialog and is added to the answer history. The right
 * answer, in another case, pays out, and later answers are refused. find() locates views by type,
 * so the dialog's controls need no ids.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.model.bean.GameAnswerHistoryBean;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.widget.AnswerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    /**
     * Depth-first search that checks the view itself before its children, in index order. It
     * returns the first match, or null when none is found or when a non-group view does not match.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the screen's answer button, types the answer into AnswerDialog and sends it. */
    static Dialog answer(GameDetailActivity screen, String text) {
        // The first Button inside the action container is taken as the answer button.
        find(screen.findViewById(R.id.fl_list_action_container), Button.class).performClick();
        // The dialog the tap just opened is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnswerDialog);
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, EditText.class)).setText(text);
        // The first Button in the dialog's tree is taken as its send button.
        find(root, Button.class).performClick();
        return dialog;
    }

    static boolean toast(String text) {
        // Toasts follow server replies, so this polls for up to ten seconds until the latest toast
        // equals the text.
        return AppDriver.idleUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answersCostFiveCoinsWrongOnesAreListedAndTheRightOneWinsThePool() throws Exception {
        String poster = Servers.register("secret1");
        // Pays the poster in before the 8-coin pool is posted.
        Servers.payCoins(poster, 1);
        Servers.post("api/gameGuessRelease.do", "memberphone", poster, "content", "what" + poster, "answer", "Cat",
                "gold", "8", "keywords", "pet");
        // The game is read back from the poster's own list and turned into a GameBean with Gson.
        // That is the type the screen takes as its game extra.
        GameBean game = new Gson().fromJson(Servers.post("api/myReleaseGameGuess.do", "memberphone", poster)
                .getJSONArray("data").getJSONObject(0).toString(), GameBean.class);
        String phone = Servers.register("secret1");
        GameDetailActivity screen = (GameDetailActivity) AppDriver.start(new Intent().setClassName("com.lanletix.qianxun",
                GameDetailActivity.class.getName()).putExtra("game", game).putExtra("phone", phone));
        View header = screen.findViewById(R.id.tv_game_detail_keywords).getRootView();
        // The header is filled after a load, so the test waits for the keywords label before
        // reading the pool and content.
        assertTrue(AppDriver.idleUntil(10000, () -> "关键词：pet".contentEquals(((TextView) header.findViewById(R.id.tv_game_detail_keywords)).getText())));
        assertEquals("奖池：8", ((TextView) header.findViewById(R.id.tv_game_coin_surplus)).getText().toString());
        assertEquals("what" + poster, ((TextView) header.findViewById(R.id.tv_game_content)).getText().toString());

        Dialog dialog = answer(screen, "dog");
        // The fresh user has no coins yet, so the five-coin charge is refused.
        assertTrue(toast("金币不足，回答需要5金币"));
        assertTrue(dialog.isShowing());

        Servers.payCoins(phone, 1);
        // The same dialog is still open with dog still typed in, so only its send button is tapped
        // again.
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(toast("回答错误"));
        assertFalse(dialog.isShowing());
        ListView list = screen.findViewById(R.id.listview_common);
        // The test expects the wrong answer at position 1 of the history list's adapter.
        assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getItem(1) != null));
        assertEquals("dog", ((GameAnswerHistoryBean) list.getAdapter().getItem(1)).getAnswer());
        assertEquals(phone, ((GameAnswerHistoryBean) list.getAdapter().getItem(1)).getMemberphone());

        answer(screen, "cat");
        // 18 equals the pool of 8 plus the two 5-coin answers. The balance check below must match
        // it exactly.
        assertTrue(toast("回答正确，获得18金币"));
        // The balance is read through the pickup test's helper.
        assertEquals(18, PickupCoinsActivityTest.coins(phone));
        // A further answer, even a correct one, is refused once the game has been solved.
        answer(screen, "cat");
        assertTrue(toast("该竞猜已被猜中"));
    }
}
