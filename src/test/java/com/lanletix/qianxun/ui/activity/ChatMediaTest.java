/*
 * Drives the chat screen end to end against a live server, with a second member's XMPP connection
 * acting as the receiving phone and collecting every chat stanza into a queue. Each test calls
 * openChat first. It then makes a picture, voice clip or video through the UI, runs the queued
 * SendMessageService, and checks the stanza the peer gets, the byte count behind its URLs, the
 * stored message row and the list rows. Replies are echoed back from the peer so incoming rows are
 * checked too, and release closes both connections after every test.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ImageView;
import android.widget.TextView;

import com.duanqu.qupai.editor.EditorResult;
import com.lanletix.gallery.ui.PhotoGridActivity;
import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;
import com.lanletix.qianxun.chat.*;
import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.utility.MessageUtility;
import com.lanletix.qianxun.widget.AudioRecorderButton;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/** Pictures, voice and short videos sent from a chat, as the peer's device gets them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the peer connection's listener thread and drained on the test thread by
     * nextReceived, so it has to be a thread-safe queue.
     */
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    /**
     * Every MediaPlayer the app creates, in creation order, so index 0 is the first player made
     * during a test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private XMPPTCPConnection peer;
    /**
     * Built on the first runSender call and reused for later sends, so all of a test's messages go
     * through one service instance.
     */
    private ServiceController<SendMessageService> sender;
    private ChatActivity chat;

    @After
    public void release() {
        // The connection manager is a shared singleton; releasing it keeps one test's login from
        // carrying into the next.
        XMPPConnectionManager.getInstance().release();
        // Still null when openChat failed before the peer device logged in.
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Logs in as a new member, lets another member's device listen, and opens the chat with it. */
    private void openChat() throws Exception {
        String me = Servers.register("secret1");
        String other = Servers.register("secret2");
        Servers.saveLogin(me, "secret1");
        AppDriver.launch();
        Intent[] push = new Intent[1];
        // The one-element array lets the lambda hand out the matching start intent; the app must
        // start the push service within 20 s or the test fails.
        assertTrue(AppDriver.idleUntil(20000, () -> (push[0] = nextService(XMPPPushService.class)) != null));
        AppDriver.runPushServiceUntilOnline(push[0]);
        peer = Servers.device(other, "secret2");
        // The filter admits only Message stanzas, so the cast holds; the listener runs on the
        // connection's own thread, not the main looper.
        peer.addAsyncStanzaListener(stanza -> received.add((Message) stanza), new StanzaTypeFilter(Message.class));
        ContactBean contact = new ContactBean();
        // The chat is keyed by full JIDs: name is the peer and belong is the logged-in member.
        contact.setName(MessageUtility.getJIDFromName(other));
        contact.setBelong(MessageUtility.getJIDFromName(me));
        chat = (ChatActivity) AppDriver.start(new Intent(app, ChatActivity.class)
                .putExtra("extra.key.contact", contact).putExtra("extra.key.chat.type", ChatActivity.CHAT_TYPE_SINGLE));
        // the system reports the chat as the top activity
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = chat.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Every data source reports a 3000 ms duration and no preparation delay, so players can be
        // prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Drains the started-service queue until an intent for the given class appears, discarding any
     * other intents on the way; returns null once the queue is empty, which a test uses to prove
     * nothing was started.
     */
    private Intent nextService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    private void runSender() {
        Intent intent = nextService(SendMessageService.class);
        // The first send creates the service; later sends point the same controller at the new
        // intent.
        sender = sender == null ? Robolectric.buildService(SendMessageService.class, intent).create() : sender.withIntent(intent);
        // Flags 0 and start id 1 run one command, which handles the message just queued.
        sender.startCommand(0, 1);
    }

    private Message nextReceived() {
        // Waits up to 15 s for the peer's listener to queue a stanza, then takes the oldest one.
        assertTrue(AppDriver.idleUntil(15000, () -> !received.isEmpty()));
        return received.poll();
    }

    private void reply(Message sent) throws Exception {
        // The message goes back to its sender with the same subject and body, so the chat gets an
        // incoming copy that points at the same uploaded files.
        Message back = new Message(sent.getFrom(), Message.Type.chat);
        back.setSubject(sent.getSubject());
        back.setBody(sent.getBody());
        peer.sendStanza(back);
    }

    private View row(int position, int id) {
        // Position 0 is the first message in the list; the holder has to be laid out for the
        // lookup to find its view.
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_chat_msg);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int storedStatus(String content) {
        // Looks the message up in the app's provider by its stored content, which is the file URL
        // after a successful upload and the local path after a failed one.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.lanletix.qianxun.message/_msg"),
                null, "_content=?", new String[]{content}, null)) {
            // A missing row fails the test here instead of yielding some default status.
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex("_status"));
        }
    }

    private static long downloadedLength(String url) throws Exception {
        // Only the Content-Length header is read, so comparing it with the local file size shows
        // the server holds the whole file without fetching the body.
        return new URL(url).openConnection().getContentLengthLong();
    }

    /** Opens the keyboard's + page, taps an entry and returns what it started for a result. */
    private ShadowActivity.IntentForResult addPage(int entry) {
        // The + button opens the extra page; the short idle lets its entries lay out before the
        // second tap.
        AppDriver.click(chat.findViewById(R.id.imgBtn_kb_other_add));
        AppDriver.idle(100);
        AppDriver.click(chat.findViewById(entry));
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    private File pickPicture() throws Exception {
        Intent pick = addPage(R.id.img_kb_add_picture).intent;
        // The picture entry must start the gallery grid for a result; its reply is faked below.
        assertEquals(PhotoGridActivity.class.getName(), pick.getComponent().getClassName());
        File file = new File(app.getCacheDir(), "pic" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 PNG is written so the upload has real bytes whose count can be compared with
            // the server's copy.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(file.getAbsolutePath()));
        // Answers the gallery request as if that one path was chosen, under the key the chat reads
        // its picks from.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key_photo_url", chosen));
        return file;
    }

    private static boolean shows(View image) {
        // An image counts as shown once its ImageView holds a drawable, waiting up to 5 s for
        // asynchronous loading.
        return AppDriver.idleUntil(5000, () -> ((ImageView) image).getDrawable() != null);
    }

    @Test
    public void pictureIsUploadedSentShownAndOpensLarge() throws Exception {
        openChat();
        File file = pickPicture();
        runSender();
        Message message = nextReceived();
        // The subject names the media kind and the body carries the uploaded URL.
        assertEquals("IMAGE", message.getSubject());
        assertEquals(file.length(), downloadedLength(message.getBody()));
        // The message row is stored under that URL and must carry status 10.
        assertEquals(10, storedStatus(message.getBody()));
        assertTrue(shows(row(0, R.id.chat_item_content_image_out_img)));

        reply(message);
        // Waits for the echoed message to be listed as incoming before reading row 1.
        assertTrue(AppDriver.idleUntil(10000, () -> chat.findViewById(R.id.chat_item_content_image_in) != null));
        assertTrue(shows(row(1, R.id.chat_item_content_image_in)));
        row(1, R.id.chat_item_content_image_in).performClick();
        Intent large = shadowOf(chat).getNextStartedActivity();
        // The large viewer opens at the tapped row's index, 1.
        assertEquals(1, large.getIntExtra("position", -1));
        ViewPager pager = (ViewPager) AppDriver.start(large).findViewById(R.id.vp_large_image);
        // The pager must build two pages, one for the sent picture and one for the received
        // picture, and both must load.
        assertTrue(AppDriver.idleUntil(5000, () -> pager.getChildCount() == 2));
        assertTrue(shows(pager.getChildAt(0)) && shows(pager.getChildAt(1)));
    }

    /** Holds the voice button for a while; the stand-in microphone writes the file. */
    private void holdToTalk(AudioRecorderButton button, long millis) throws Exception {
        // The press begins recording; the private recorder field is read only afterwards, and five
        // bytes are written to its output path so the upload has a file of known size.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field recorder = AudioRecorderButton.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        Files.write(Paths.get(shadowOf((MediaRecorder) recorder.get(button)).getOutputPath()), "#!AMR".getBytes());
        // Advancing the main looper by the hold time moves the clock the button measures with and
        // runs its timed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The release event's time equals millis, matching how long the button was held.
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void voiceIsSentWithItsLengthAndPlaysOneAtATime() throws Exception {
        openChat();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Switches the keyboard from text input to the voice button; the idle lets the swap
        // settle.
        AppDriver.click(chat.findViewById(R.id.imgBtn_kb_text_or_audio));
        AppDriver.idle(100);
        AudioRecorderButton button = (AudioRecorderButton) chat.findViewById(R.id.btn_kb_audio);
        // A 300 ms hold is too short, so the latest toast must be the too-short text and no send
        // service may be queued.
        holdToTalk(button, 300);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        // Null means the started-service queue held no send intent at all.
        assertNull(nextService(SendMessageService.class));

        holdToTalk(button, 2500);
        runSender();
        Message first = nextReceived();
        assertEquals("VOICE", first.getSubject());
        // The voice body is the URL and the length joined by a comma; for the 2500 ms hold the
        // length field reads 2".
        String[] voice = first.getBody().split(",");
        assertEquals("2\"", voice[1]);
        // 5 is the byte count of the five-character header that holdToTalk wrote, so the server
        // holds exactly that file.
        assertEquals(5, downloadedLength(voice[0]));
        holdToTalk(button, 1200);
        runSender();
        String secondUrl = nextReceived().getBody().split(",")[0];
        // Waits until the second clip's row shows its icon before touching either row.
        assertTrue(AppDriver.idleUntil(5000, () -> row(1, R.id.chat_item_content_audio_out_img).getVisibility() == View.VISIBLE));

        assertEquals("2\"", ((TextView) row(0, R.id.chat_item_length_audio_out_tv)).getText().toString());
        ImageView firstIcon = (ImageView) row(0, R.id.chat_item_content_audio_out_img);
        firstIcon.performClick();
        AppDriver.idle(200);
        // Index 0 is the first player the app created; the same object is checked again after the
        // second tap.
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(voice[0]), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        // Tapping the second clip reuses that one player, which switches to the second URL and
        // keeps playing, so only one clip plays at a time.
        row(1, R.id.chat_item_content_audio_out_img).performClick();
        AppDriver.idle(200);
        assertEquals(DataSource.toDataSource(secondUrl), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        // Once the first clip's playback is replaced, its icon is back on the sent-audio frame
        // resource.
        assertEquals(R.drawable.sound_sendto_gif3, shadowOf(firstIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shortVideoAndThumbnailAreSentShownAndPlayed() throws Exception {
        openChat();
        // The video entry is started for a result, and its intent is run as a real recorder
        // screen.
        ShadowActivity.IntentForResult recording = addPage(R.id.img_kb_add_video);
        Activity recorder = AppDriver.start(recording.intent);
        // The record button is found by position: the second child of the content view's root
        // layout.
        View record = ((ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        record.performClick();
        // Three seconds of main-looper time pass between start and stop so the clip has a length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        // The recorder's own result code and intent are handed back to the chat, as the system
        // would do when the recorder finishes.
        shadowOf(chat).receiveResult(recording.intent, shadowOf(recorder).getResultCode(), result);
        runSender();

        Message message = nextReceived();
        assertEquals("VIDEO", message.getSubject());
        // The body lists the video URL first and its thumbnail URL second, separated by a comma.
        String[] urls = message.getBody().split(",");
        // EditorResult reads the recorded file path and thumbnail paths from the same intent the
        // chat got, and each local size must match the server's Content-Length.
        assertEquals(new File(new EditorResult(result).getPath()).length(), downloadedLength(urls[0]));
        assertEquals(new File(new EditorResult(result).getThumbnail()[0]).length(), downloadedLength(urls[1]));
        assertTrue(shows(row(0, R.id.chat_item_video_out_img)));

        reply(message);
        assertTrue(AppDriver.idleUntil(10000, () -> chat.findViewById(R.id.chat_item_video_in_img) != null));
        assertTrue(shows(row(1, R.id.chat_item_video_in_img)));
        // Tapping the incoming row's text opens the player screen.
        row(1, R.id.chat_item_content_video_text_in_tv).performClick();
        TextureView texture = (TextureView) AppDriver.start(shadowOf(chat).getNextStartedActivity()).findViewById(R.id.textureview);
        // No real surface exists here, so the surface-ready callback is called by hand with a
        // 720×1280 size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // A down and an up on the surface start playback.
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle(200);
        // The first player created plays the video URL, not the thumbnail.
        assertEquals(DataSource.toDataSource(urls[0]), shadowOf(players.get(0)).getDataSource());
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());
    }

    @Test
    public void failedUploadMarksTheMessageFailedAndSendsNothing() throws Exception {
        openChat();
        // The picked file is deleted before the send service runs, so the upload has nothing to
        // read.
        File gone = pickPicture();
        assertTrue(gone.delete());
        runSender();
        assertTrue(AppDriver.idleUntil(10000, () -> row(0, R.id.chat_item_fail_image_out).getVisibility() == View.VISIBLE));
        // With no upload the row is still keyed by the local path, and it carries status 11.
        assertEquals(11, storedStatus(gone.getAbsolutePath()));
        // Extra idle time lets any late stanza arrive before asserting that the peer got nothing.
        AppDriver.idle(500);
        assertTrue(received.isEmpty());
    }
}
