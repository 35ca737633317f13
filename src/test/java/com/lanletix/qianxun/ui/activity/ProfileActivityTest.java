/*
 * Tests the profile screen against a live XMPP server and the app's HTTP servers. openProfile()
 * writes a vCard for a new member over a separate connection, logs that member into the app, runs
 * the push service until it is online, and opens the profile. It also connects a second member,
 * the friend, whose connection later reads the saved vCard as others see it. The main test edits
 * the nick, gender, area, birthday and avatar, saves on leaving, and checks the vCard, the nick
 * loader, the local user cache after the sync service runs, and the server records. release()
 * drops both connections after each test.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.chat.XMPPPushService;
import com.lanletix.qianxun.chat.avatarloader.XMPPNickLoader;
import com.lanletix.qianxun.chat.dao.UserDao;
import com.lanletix.qianxun.service.SyncUserInfoService;
import com.lanletix.qianxun.utility.Config;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Appended to a phone number this forms the member's JID, as used in friendSees() and the nick
     * loader check.
     */
    private static final String DOMAIN = "@203.0.113.10";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The friend's own connection, set only by openProfile(), so release() checks it for null.
     */
    private XMPPTCPConnection friend;
    /**
     * The member under test; set by each test before use.
     */
    private String me;

    @After
    public void release() {
        // Releases the app's shared connection so the next test starts without a login left over.
        XMPPConnectionManager.getInstance().release();
        if (friend != null) friend.disconnect();
    }

    /** A member with a vCard, logged in in the app, its profile open; a friend's device. */
    private ProfileActivity openProfile() throws Exception {
        me = Servers.register("secret1");
        // A connection separate from the app's, with resource "setup", writes the starting vCard
        // before the app is launched.
        XMPPTCPConnection own = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost(Config.IM_HOST)
                .setPort(Config.IM_PORT).setServiceName(Config.IM_SERVICE_NAME).setResource("setup")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        own.connect();
        own.login(me, "secret1");
        VCard card = new VCard();
        card.setField("NICKNAME", "老王");
        card.setField("DESC", "你好");
        card.setField("MAILER", "女");
        card.setField("PRODID", "重庆");
        // The birthday year 1990 drives the age check in the main test.
        card.setField("BDAY", "1990-05-01");
        VCardManager.getInstanceFor(own).saveVCard(card);
        own.disconnect();
        friend = Servers.device(Servers.register("secret2"), "secret2");
        // The saved login makes the launched app log in as this member.
        Servers.saveLogin(me, "secret1");
        AppDriver.launch();
        Intent[] push = new Intent[1];
        assertTrue(AppDriver.idleUntil(20000, () -> {
            // Drains every queued service start and keeps the last push service intent, since
            // other services are started too.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(XMPPPushService.class.getName())) push[0] = i;
            }
            return push[0] != null;
        }));
        // The profile loads its vCard through the app's connection, so that connection must be
        // online first.
        AppDriver.runPushServiceUntilOnline(push[0]);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("phone", me)).setup().get();
        TextView nick = (TextView) profile.findViewById(R.id.tv_profile_nick);
        // The nick appearing shows the vCard has loaded into the form.
        assertTrue(AppDriver.idleUntil(10000, () -> "老王".equals(nick.getText().toString())));
        return profile;
    }

    @Test
    public void newMemberWithoutVCardGetsAnEmptyProfileToFill() throws Exception {
        me = Servers.register("secret1");
        // Logs in through the app's shared connection directly, without launching the app, so the
        // profile reads a member who has no vCard.
        XMPPConnectionManager.getInstance().getXMPPConnection().connect();
        XMPPConnectionManager.getInstance().getXMPPConnection().login(me, "secret1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("phone", me)).setup().get();
        // Waits for the loading dialog to close; the screen must stay open with empty fields.
        assertTrue(AppDriver.idleUntil(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(profile.isFinishing());
        assertEquals("", text(profile, R.id.tv_profile_nick));
    }

    /**
     * Pressing back asks whether to save; the positive button saves, and the screen finishes only
     * after saving.
     */
    private void leaveAndSave(ProfileActivity profile) {
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(10000, profile::isFinishing));
    }

    private VCard friendSees() throws Exception {
        // Loads the member's vCard over the friend's connection, which is what other members see.
        return VCardManager.getInstanceFor(friend).loadVCard(me + DOMAIN);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the picker the click opened and confirms. */
    private static void pick(Activity a, int item, int... values) {
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes one click a looper turn
        AppDriver.click(a.findViewById(item));
        // The pickers are platform AlertDialogs, unlike the support dialogs used for save and
        // confirm.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<android.view.View> wheels = new ArrayList<>();
        // Wheels are collected in view-tree order, and the values are applied in that order: year,
        // month, day for the birthday picker.
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        // Fewer values than wheels leave the remaining wheels as they are.
        for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.get(i)).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectWheels(android.view.View v, ArrayList<android.view.View> out) {
        // A NumberPicker is itself a ViewGroup; the else keeps the search from going into its
        // inner views.
        if (v instanceof NumberPicker) out.add(v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectWheels(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void editedProfileIsSavedToTheVCardTheLoadersTheCacheAndTheServer() throws Exception {
        ProfileActivity profile = openProfile();
        assertEquals("你好", text(profile, R.id.tv_profile_signature));
        // Age is the current year minus the birth year 1990; month and day are not part of the
        // expected value.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(profile, R.id.tv_profile_age));

        AppDriver.click(profile.findViewById(R.id.rl_profile_nick_item));
        shadowOf(Looper.getMainLooper()).idle();
        Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity edit = AppDriver.start(editIntent);
        EditText input = (EditText) edit.findViewById(R.id.input_edit_profile_content);
        assertEquals("老王", input.getText().toString());
        // A single space is refused with "不能为空", so whitespace alone counts as empty.
        input.setText(" ");
        AppDriver.click(edit.findViewById(R.id.btn_eidt_profile_submit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("小李");
        AppDriver.click(edit.findViewById(R.id.btn_eidt_profile_submit));
        // Hands the edit screen's result back by hand, since Robolectric does not deliver it.
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小李", text(profile, R.id.tv_profile_nick));

        pick(profile, R.id.rl_profile_gender_item, 0);
        pick(profile, R.id.rl_profile_area_item, 2);
        // 2000, 2, 29 sets a leap-day birthday, later expected in the vCard as "2000-02-29".
        pick(profile, R.id.rl_profile_age_item, 2000, 2, 29);
        assertEquals("男", text(profile, R.id.tv_profile_gender));
        assertEquals("上海", text(profile, R.id.tv_profile_area));

        // Lets the looper turn so the click debounce accepts the avatar click.
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(profile.findViewById(R.id.rl_profile_avatar_item));
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 PNG stands in for the photo the picker would return.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo picker's result carries the chosen path in the "key_photo_url" list; the
        // profile then starts the clip screen.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_photo_url", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        Intent clipIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity clip = AppDriver.start(clipIntent);
        ((android.view.ViewGroup) clip.findViewById(R.id.navigation_bar_common)).getChildAt(2).performClick();
        assertTrue(clip.isFinishing());
        shadowOf(profile).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The clipped file's bytes are what the vCard avatar must equal.
        byte[] avatar = java.nio.file.Files.readAllBytes(new File(shadowOf(clip).getResultIntent().getStringExtra("file")).toPath());

        leaveAndSave(profile);
        VCard seen = friendSees();
        assertEquals("小李", seen.getField("NICKNAME"));
        // The signature was never edited, so saving must keep the loaded value.
        assertEquals("你好", seen.getField("DESC"));
        assertEquals("男", seen.getField("MAILER"));
        assertEquals("上海", seen.getField("PRODID"));
        assertEquals("2000-02-29", seen.getField("BDAY"));
        assertArrayEquals(avatar, seen.getAvatar());
        // The nick loader may still serve the old nick for a while, so the test waits for the new
        // one.
        assertTrue(AppDriver.idleUntil(10000, () -> "小李".equals(XMPPNickLoader.getInstance(app).getNickNameSync(me + DOMAIN))));

        // Saving starts the user-info sync service; Robolectric only records the start, so the
        // test creates and runs the service itself.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncUserInfoService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncUserInfoService.class, sync).create().startCommand(0, 1);
        // The sync writes the new nick into the local user table.
        assertTrue(AppDriver.idleUntil(10000, () -> {
            com.lanletix.qianxun.model.bean.UserBean cached = new UserDao(app).queryUser(me);
            return cached != null && "小李".equals(cached.getNick());
        }));
        // A video posted for the member gives myReleaseVideo a row whose membername reflects the
        // server's copy of the nick.
        Servers.post("api/releaseVideo.do", "memberid", me, "videoUrl", "http://x/v.mp4", "videopictureadd", "http://x/v.png");
        assertTrue(AppDriver.idleUntil(10000, () -> "小李".equals(Servers.post("api/myReleaseVideo.do", "memberphone", me)
                .optJSONArray("data").optJSONObject(0).optString("membername"))));
        // The member chose 男 and is expected under sex "1"; 100 items per page is the size this
        // search uses.
        JSONArray men = Servers.post("api/myShow.do", "sex", "1", "itemsPerPage", "100").getJSONArray("data");
        boolean found = false;
        for (int i = 0; i < men.length(); i++) found |= me.equals(men.getJSONObject(i).getString("memberphone"));
        assertTrue(found);
    }

    /**
     * The age edit screen returns the entered text as the "data" extra when submitted.
     */
    @Test
    public void theEditScreenOpenedForTheAgeReturnsTheAgeEntered() {
        Activity edit = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)
                .putExtra(EditProfileActivity.EXTRA_EDIT_AGE, "20"));
        ((EditText) edit.findViewById(R.id.input_edit_profile_content)).setText("25");
        AppDriver.click(edit.findViewById(R.id.btn_eidt_profile_submit));
        assertTrue(edit.isFinishing());
        assertEquals("25", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }
}
