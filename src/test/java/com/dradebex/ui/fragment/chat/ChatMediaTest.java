/*
 * Runs chat media features end to end under Robolectric: user A drives the app, while user B is a
 * Peer connected to the same server. Most tests go through openChat, which logs A in with
 * startMain, starts the IM service and opens B's session; they then click views and check what
 * reached the server, the file server or B. Every activity built by open is recorded in opened,
 * and logOut tears them down newest first, then closes the peer and logs the IM service out. Media
 * messages are text framed by marker constants, and stored and next count the conversation on the
 * server to tell when a send has landed.
 */
package com.dradebex.ui.fragment.chat;

import static com.fish.tudou.Host.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradebex.adapter.MessageRecyAdapter2;
import com.dradebex.adapter.viewholder.GifImageOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.VideoMsgOtherRenderViewHolder;
import com.dradebex.dialog.GiftDialog;
import com.dradebex.dialog.ImageBrowseUtilsDialog;
import com.dradebex.dialog.NotEnoughDialog;
import com.dradebex.events.LoginEvent;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.net.ServerSetting;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.PreviewGifActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.evaluate.MsgEvaluateActivity;
import com.dradebex.ui.activity.chat.file.OpenFileLoadActivity;
import com.dradebex.ui.activity.chat.location.ShowLocationActivity;
import com.dradebex.ui.activity.chat.praise.PraiseActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.utils.AESCrypt;
import com.dradebex.widget.video.CameraActivity;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.standin.Accounts;
import com.fish.tudou.standin.DynamicApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pictures, voice, files and gifts in the chat screen, and the comment and like notices: A is the app, B a Peer. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ServerTest {

    /**
     * Markers that frame media messages in chat text. Content starts with one start marker and
     * ends with END, and media and the split checks strip them by their lengths.
     */
    private static final String IMAGE = "&$#@~^@IMAGE[{:", GIFT = "&$#@~^@CUSTOM[{:",
            FILE = "&$#@~^@FILE[{:", VIDEO = "&$#@~^@VIDEO[{:", END = ":}]&$~@#@";

    private Accounts.User a;
    private Accounts.User b;
    private Peer peer;
    private ServiceController<IMService> service;
    private MainActivity main;
    /**
     * Controllers of every activity built through open, in the order they were built, so logOut
     * can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void users() throws IOException {
        a = user("Ann");
        b = user("Ben");
        peer = new Peer(server, b);
        // the user has let the app at the storage, the camera and the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // and the phone's storage is there, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void logOut() throws IOException {
        // Screens are destroyed newest first, so one started from another goes before the screen
        // beneath it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        peer.close();
        // service is set only by startMain, so a test that never opened the app skips the IM
        // logout.
        if (service != null) Host.logOut(service);
    }

    @Test
    public void pictureFromTheAlbumReachesThePeerAndThePeersPictureShows() throws IOException {
        // B writes first so that A's session list has a row for B, which openChat waits for and
        // clicks.
        peer.sendText(a, "show me");
        MessageRecyViewActivity2 chat = openChat();
        // The count is taken before the action, so next waits for exactly the message this action
        // adds.
        int stored = stored();
        pickPicture(chat);

        // The picture is uploaded first, and the chat message carries its url and shrinkUrl as
        // JSON. Both addresses must give back bytes.
        JsonObject sent = media(next(stored), IMAGE);
        byte[] uploaded = fetch(sent.get("url").getAsString());
        assertTrue(uploaded.length > 0);
        assertTrue(fetch(sent.get("shrinkUrl").getAsString()).length > 0);

        // B answers with a picture of its own, already on the server
        String url = sent.get("url").getAsString();
        // B's message reuses A's uploaded address, so it points at a file the server already has.
        peer.sendText(a, IMAGE + "{\"url\":\"" + url + "\",\"shrinkUrl\":\"" + url + "\",\"ratio\":100}" + END);
        RecyclerView list = chat.findViewById(R.id.recyview);
        // count walks the list and counts shown views with the image-bubble id; exactly one means
        // B's picture is drawn.
        Host.until(() -> count(list, R.id.message_image_bubble) == 1);
        // (A's row gives its picture the message's id)
        assertEquals(1, rows(list, MessageRecyAdapter2.ImageViewholder.class));

        // tapped, B's picture opens in the browser, after A's
        list.findViewById(R.id.message_image_bubble).performClick();
        ChatImageBrowseActivity browser = open(ChatImageBrowseActivity.class, shadowOf(chat).getNextStartedActivity());
        // The browser holds both chat pictures, with B's second, so tapping B's opens at "2/2".
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_image_index)).getText().toString());
    }

    @Test
    public void videoFromTheAlbumReachesThePeerAndThePeersVideoPlays() throws IOException {
        peer.sendText(a, "film it");
        MessageRecyViewActivity2 chat = openChat();
        // The clip has known bytes, so the uploaded video can be compared with it byte for byte.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] film = "a short film".getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), film);
        // what the phone's media framework reads of it: 320x240, 3 s, its frame at the middle
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame time is in microseconds: 1500000 is 1.5 s, the middle of the 3000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        int stored = stored();
        pick(chat, clip);

        // cover,video,ratio,duration between the markers
        String content = next(stored);
        assertTrue(content, content.startsWith(VIDEO) && content.endsWith(END));
        // Splitting on commas gives the cover address, the video address, the ratio and the
        // duration.
        String[] fields = content.substring(VIDEO.length(), content.length() - END.length()).split(",");
        assertTrue(fetch(fields[0]).length > 0);
        assertArrayEquals(film, fetch(fields[1]));
        // 320 over 240 times 100 is 133.3, carried as "133". The 3000 ms duration is carried as
        // "00:03".
        assertEquals("133", fields[2]);
        assertEquals("00:03", fields[3]);
        RecyclerView list = chat.findViewById(R.id.recyview);
        assertEquals(1, rows(list, MessageRecyAdapter2.VedioViewHolder.class));

        // B sends it back; tapped, it plays in the browser
        peer.sendText(a, content);
        Host.until(() -> rows(list, VideoMsgOtherRenderViewHolder.class) == 1);
        // Only the bubble in B's row is clicked, because A's row also shows a video.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof VideoMsgOtherRenderViewHolder) {
                list.getChildAt(i).findViewById(R.id.message_image_bubble).performClick();
            }
        }
        ChatImageBrowseActivity browser = open(ChatImageBrowseActivity.class, shadowOf(chat).getNextStartedActivity());
        // The VideoView is found by walking the browser's window, and it must be playing the
        // uploaded video's address.
        VideoView player = first(browser.getWindow().getDecorView(), VideoView.class);
        assertEquals(fields[1], shadowOf(player).getVideoPath());
    }

    @Test
    public void peersGifOpensInThePreviewAndIsSaved() throws IOException {
        byte[] gif = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
        // The address is given a .gif ending, and B's row is then expected to be drawn by
        // GifImageOtherMsgRenderViewHolder.
        String url = upload(gif) + ".gif";
        // B sends before A opens the chat, so the gif is already in the history that openChat
        // waits to load.
        peer.sendText(a, IMAGE + "{\"url\":\"" + url + "\",\"shrinkUrl\":\"" + url + "\",\"ratio\":100}" + END);
        MessageRecyViewActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> rows(list, GifImageOtherMsgRenderViewHolder.class) == 1);
        list.findViewById(R.id.message_image).performClick();
        PreviewGifActivity preview = open(PreviewGifActivity.class, shadowOf(chat).getNextStartedActivity());

        // held: "save picture"
        preview.findViewById(com.c4g.ubc.R.id.gif).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageBrowseUtilsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_image).performClick();
        Host.until(() -> preview.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The save lands in a tudou folder under the public pictures directory. One file there,
        // holding the uploaded bytes, shows the gif was saved whole.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tudou").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(gif, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void pictureTakenWithTheCameraReachesThePeer() throws IOException {
        peer.sendText(a, "smile");
        MessageRecyViewActivity2 chat = openChat();
        // Camera info for id 0 is registered before the camera screen opens, so that screen finds
        // a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's back camera
        int stored = stored();
        chat.findViewById(R.id.take_camera_btn).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        // The chat button passes 259 as camera_type. The default of 0 would mean the extra was
        // missing.
        assertEquals(259, started.getIntExtra("camera_type", 0));
        CameraActivity camera = open(CameraActivity.class, started);
        try {
            SurfaceView preview = camera.findViewById(R.id.sv_camera_preview);
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
            // The fake holder's surfaceCreated callbacks are called by hand so the preview starts
            // as if the surface had appeared. Iterating over a copy keeps a callback that changes
            // the list from breaking the loop.
            for (SurfaceHolder.Callback shown : new ArrayList<>(surface.getCallbacks())) shown.surfaceCreated(surface);
            camera.findViewById(R.id.tv_camera_capture).performClick();
            // Capture finishes the camera screen at once, and the picture then goes out as an
            // IMAGE message.
            assertTrue(camera.isFinishing());
            JsonObject sent = media(next(stored), IMAGE);
            // the picture the camera screen kept is what went up
            File[] taken = camera.getCacheDir().listFiles((dir, name) -> name.startsWith("camera_"));
            assertEquals(1, taken.length);
            assertArrayEquals(Files.readAllBytes(taken[0].toPath()), fetch(sent.get("url").getAsString()));
        } finally {
            // mCallBack is static, so it is cleared even when an assertion fails, keeping it from
            // reaching the next test.
            CameraActivity.mCallBack = null;
        }
    }

    @Test
    public void pictureWhoseUploadFailsShowsFailedAndIsSentOnResend() throws IOException {
        peer.sendText(a, "show me");
        MessageRecyViewActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.recyview);
        int stored = stored();
        // the file server can't be reached while the picture goes up
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        try {
            pickPicture(chat);
            Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        }
        assertEquals(chat.getString(R.string.message_send_failed), ShadowToast.getTextOfLatestToast());
        Host.until(() -> failIcon(list) != null && failIcon(list).isShown());
        // A failed upload stores no message, so the server's count is unchanged.
        assertEquals(stored, stored());

        // Tapping the failed mark resends the picture. With the address restored, the upload
        // succeeds, B gets the message and the mark hides.
        failIcon(list).performClick();
        assertTrue(fetch(media(next(stored), IMAGE).get("url").getAsString()).length > 0);
        Host.until(() -> !failIcon(list).isShown());
    }

    @Test
    public void giftBeyondTheBalanceOpensTheTopUpPromptAndSendsNothing() throws IOException {
        peer.sendText(a, "a rose?");
        MessageRecyViewActivity2 chat = openChat();
        int stored = stored();
        // A has 0 coins, so the rose can't be paid. The top-up prompt opens, nothing is stored and
        // the coins stay 0.
        chooseGift(chat, "玫瑰");
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof NotEnoughDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stored, stored());
        assertEquals(0, server.wallet().coins(a));
    }

    @Test
    public void giftPaidForReachesThePeer() throws IOException {
        server.wallet().grant(a, 100);
        peer.sendText(a, "a rose?");
        MessageRecyViewActivity2 chat = openChat();
        int stored = stored();
        chooseGift(chat, "玫瑰");
        // The gift's content names it in brackets. 100 coins less the rose leaves 90, so a rose
        // costs 10 here.
        JsonObject gift = media(next(stored), GIFT);
        assertEquals("[玫瑰]", gift.get("content").getAsString());
        assertEquals(90, server.wallet().coins(a));
    }

    @Test
    public void giftTheServerFindsShortOpensTheTopUpPrompt() throws IOException {
        server.wallet().grant(a, 100);
        peer.sendText(a, "flowers?");
        MessageRecyViewActivity2 chat = openChat();
        chooseGift(chat, "玫瑰");
        Host.until(() -> server.wallet().coins(a) == 90);
        chooseGift(chat, "巧克力");
        // The chocolate takes 90 down to 30, so it costs 60. A second one needs 60 of the 30 left.
        Host.until(() -> server.wallet().coins(a) == 30);
        // the sheet still holds the first balance, so the server is the one to refuse
        chooseGift(chat, "巧克力");
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof NotEnoughDialog);
        // The refused gift leaves the coins at 30.
        assertEquals(30, server.wallet().coins(a));
    }

    @Test
    public void voiceHeldAndReleasedReachesThePeer() throws IOException, InterruptedException {
        peer.sendText(a, "say it");
        MessageRecyViewActivity2 chat = openChat();
        int stored = stored();
        // iv_voice brings up the hold-to-talk button, which must be shown to receive touches.
        chat.findViewById(R.id.iv_voice).performClick();
        View hold = chat.findViewById(R.id.bt_record_voice);
        assertTrue(hold.isShown());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The sleep spends real time between down and up so the recording has a length. The check
        // below accepts 1 or 2 seconds.
        Thread.sleep(1500);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        Host.until(() -> stored() > stored);
        // The audio message reaches B as raw bytes, which are parsed into IMMsgData.
        IMMessage.IMMsgData clip = IMMessage.IMMsgData.parseFrom(peer.read(3, 769));
        assertEquals(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO, clip.getMsgType());
        // the clip's seconds, then the recording
        ByteBuffer data = clip.getMsgData().asReadOnlyByteBuffer();
        // The data starts with a 4-byte int of seconds, read in ByteBuffer's default big-endian
        // order. The recording bytes follow.
        int seconds = data.getInt();
        assertTrue(String.valueOf(seconds), seconds >= 1 && seconds <= 2);
        assertTrue(data.remaining() > 44);
    }

    @Test
    public void voiceReceivedPlaysWhenTappedAndStopsOnASecondTap() throws IOException {
        peer.sendText(a, "listen");
        MessageRecyViewActivity2 chat = openChat();
        byte[] recording = "a voice clip".getBytes(StandardCharsets.UTF_8);
        // B's clip of 3 s: its seconds, then the recording
        peer.send(3, 769, Peer.text(b, a, "").toBuilder().setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO)
                .setMsgContentType(IMMessage.MsgContentType.MSG_CTX_TYPE_OTHERS)
                .setMsgData(ByteString.copyFrom(ByteBuffer.allocate(4 + recording.length).putInt(3).put(recording).array())).build());
        peer.read(3, 770);
        RecyclerView list = chat.findViewById(R.id.recyview);
        // The row shows the clip's 3 seconds, taken from the leading int, as 3".
        Host.until(() -> row(list, "3\"") != null);
        // The kept file under tudou/audio/<B's id> holds the recording without its 4-byte length,
        // so it equals the recording bytes.
        File[] kept = new File(Environment.getExternalStorageDirectory(), "tudou/audio/" + b.id).listFiles();
        assertEquals(1, kept.length);
        assertArrayEquals(recording, Files.readAllBytes(kept[0].toPath()));

        // the phone's player knows the clip as 3 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept[0].getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View clip = row(list, "3\"").findViewById(R.id.message_layout);
        // The first tap plays this path through the AudioPlayerHandler singleton, and a second tap
        // on the same row stops it.
        clip.performClick();
        assertTrue(AudioPlayerHandler.getInstance().isPlaying());
        assertEquals(kept[0].getPath(), AudioPlayerHandler.getInstance().getCurrentPlayPath());
        clip.performClick();
        assertFalse(AudioPlayerHandler.getInstance().isPlaying());
    }

    @Test
    public void filePickedIsUploadedAndReachesThePeer() throws IOException {
        peer.sendText(a, "the notes?");
        MessageRecyViewActivity2 chat = openChat();
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        int stored = stored();
        chat.findViewById(R.id.take_file_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The file button asks for ACTION_OPEN_DOCUMENT with a result. The test answers with
        // notes.txt's Uri, as if the user had picked it.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        // url,name,size between the markers
        String content = next(stored);
        assertTrue(content, content.startsWith(FILE) && content.endsWith(END));
        // Splitting on commas gives the address, the name and the size; the name is at index 1.
        String[] fields = content.substring(FILE.length(), content.length() - END.length()).split(",");
        assertEquals("notes.txt", fields[1]);
        assertArrayEquals(Files.readAllBytes(notes.toPath()), fetch(fields[0]));
    }

    @Test
    public void fileReceivedIsDownloadedAndOpened() throws IOException {
        byte[] notes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        // "22B" is the size text B sends. "minutes of the meeting" is 22 bytes.
        peer.sendText(a, FILE + upload(notes) + ",notes.txt,22B" + END);
        MessageRecyViewActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> row(list, "notes.txt") != null);
        // the downloader's service, handed to whoever binds it, as Android does
        Application app = RuntimeEnvironment.getApplication();
        // The downloader's service is created here, and its binder is registered for bindService,
        // so the downloader's bind reaches this service.
        ServiceController<FileDownloadService.SeparateProcessService> downloads =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                FileDownloadService.SeparateProcessService.class), downloads.get().onBind(new Intent()));
        try {
            row(list, "notes.txt").findViewById(R.id.message_layout).performClick();
            OpenFileLoadActivity file = open(OpenFileLoadActivity.class, shadowOf(chat).getNextStartedActivity());
            assertEquals("notes.txt", ((TextView) file.findViewById(R.id.tv_file_name)).getText().toString());
            // downloaded, then handed to the phone to open
            // (the downloader hands its news to the screen a few milliseconds later)
            Host.until(() -> {
                // Each check advances the main looper by 50 ms so the downloader's posted news
                // reaches the screen. peek leaves the Intent for the read below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return shadowOf(file).peekNextStartedActivity() != null;
            });
            Intent opened = shadowOf(file).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("text/plain", opened.getType());
            // The viewed data points at the downloaded copy, whose bytes must equal what B
            // uploaded.
            assertArrayEquals(notes, Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
        } finally {
            // Unbinding and destroying the downloader's service, even on failure, keeps it from
            // running into the next test.
            FileDownloader.getImpl().unBindService();
            downloads.destroy();
        }
    }

    @Test
    public void fileWhoseNameHasACommaShowsItsWholeNameAndSize() throws IOException {
        // The size "1B" matches the single byte "x". The name contains a comma yet must show
        // whole.
        peer.sendText(a, FILE + upload("x".getBytes(StandardCharsets.UTF_8)) + ",notes, v2.txt,1B" + END);
        RecyclerView list = openChat().findViewById(R.id.recyview);
        Host.until(() -> row(list, "notes, v2.txt") != null);
        assertNotNull(find(row(list, "notes, v2.txt"), "1B"));
    }

    @Test
    public void peersLocationOpensOnTheMap() throws IOException {
        peer.sendText(a, "where are you?");
        MessageRecyViewActivity2 chat = openChat();
        // A location travels as JSON between a map marker and END, and its details text labels the
        // row.
        peer.sendText(a, "&$#@~^@MAP[{:{\"place\":\"深圳市南山区科苑路\",\"details\":\"海岸城\",\"image\":\"\","
                + "\"lat\":22.517,\"lon\":113.936}" + END);
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> row(list, "海岸城") != null);
        row(list, "海岸城").findViewById(R.id.content_layout).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        ShowLocationActivity map = open(ShowLocationActivity.class, shown);
        assertEquals("海岸城", ((TextView) map.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals("深圳市南山区科苑路", ((TextView) map.findViewById(R.id.tv_address_detail)).getText().toString());
        // with Amap on the phone, its route there
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // A package with this name is installed, so the navigation choice finds it, and tv_gd
        // starts an Intent aimed at it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        map.findViewById(R.id.iv_dhang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gd).performClick();
        assertEquals("com.autonavi.minimap", shadowOf(map).getNextStartedActivity().getPackage());
    }

    @Test
    public void commentNoticeIsAnsweredFromTheCommentsScreen() throws IOException {
        // call returns the new post's id as text. The comment refers to the post by that id, and
        // the comment's own returned id is compared later with the reply's parentId and toId.
        String post = call(a, "community/daily", "{\"content\":\"my first post\"}");
        String comment = call(b, "community/comment", "{\"dailyId\":" + post + ",\"parentId\":0,\"toId\":0,\"content\":\"nice post\"}");
        startMain();
        main.findViewById(R.id.tab_chat).performClick();
        // sessions stays null until the chat tab's list view exists.
        Host.until(() -> sessions() != null);
        main.findViewById(R.id.tv_evaluate).performClick();
        MsgEvaluateActivity notices = open(MsgEvaluateActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = notices.findViewById(R.id.mRecyclerView);
        Host.until(() -> row(list, "nice post") != null);
        View notice = row(list, "nice post");
        assertNotNull(find(notice, "回复了你的动态"));
        assertNotNull(find(notice, "my first post"));

        notice.findViewById(R.id.tv_evaluate).performClick();
        ((EditText) notices.findViewById(R.id.et_comment)).setText("thank you");
        notices.findViewById(R.id.send_btn).performClick();
        Host.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1: B's comment is stored first and A's reply second.
        DynamicApi.Comment reply = DynamicApi.of(server).comments().get(1);
        assertEquals("thank you", reply.content);
        assertEquals(a.id, reply.uid);
        assertEquals(Integer.parseInt(comment), reply.parentId);
        assertEquals(Integer.parseInt(comment), reply.toId);
    }

    @Test
    public void likesOfMyPostsAreListed() throws IOException {
        String post = call(a, "community/daily", "{\"content\":\"sunny day\"}");
        call(b, "community/praise/daily", "{\"dailyId\":" + post + ",\"praise\":1}");
        String video = call(a, "community/video", "{\"content\":\"my clip\",\"video\":\"http://127.0.0.1/clip.mp4\"}");
        call(b, "community/praise/video", "{\"dailyId\":" + video + ",\"praise\":1}");
        startMain();
        main.findViewById(R.id.tab_chat).performClick();
        Host.until(() -> sessions() != null);
        main.findViewById(R.id.tv_praise).performClick();
        PraiseActivity likes = open(PraiseActivity.class, shadowOf(main).getNextStartedActivity());
        View screen = likes.getWindow().getDecorView();
        // B's nick appears once the like rows load, and then the row's texts are checked.
        Host.until(() -> find(screen, b.nick) != null);
        assertNotNull(find(screen, "点赞了你的动态"));
        assertNotNull(find(screen, "sunny day"));
        // the second tab: likes of my videos
        ((ViewPager) likes.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Likes of videos use their own text, which shows only after the second page loads.
        Host.until(() -> find(screen, "点赞了你的视频") != null);
    }

    // ---- the app as a user would drive it ----

    /** A call of the app's API as this user (from their own phone): the data it answers, as text. */
    private static String call(Accounts.User user, String path, String params) throws IOException {
        // Posts to /v2/<path> with the user's Token header and a JSON body whose one "params"
        // field holds the AES-encrypted parameters. The reply is decrypted and parsed, must carry
        // code 200, and its data field is returned as text, such as a new post's id.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/v2/" + path).openConnection();
        http.setRequestProperty("Token", user.token);
        http.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("params", AESCrypt.INSTANCE.encrypt(params));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JsonObject reply = JsonParser.parseString(AESCrypt.INSTANCE.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8))).getAsJsonObject();
            assertEquals(200, reply.get("code").getAsInt());
            return reply.get("data").getAsString();
        }
    }

    /** The album button, "album", and a new picture picked in the gallery. */
    private static void pickPicture(Activity chat) throws IOException {
        pick(chat, picture());
    }

    /** The album button, "album", and this file picked in the gallery. */
    private static void pick(Activity chat, File picture) {
        // Opens the album dialog, picks its "select picture" entry, then answers the gallery
        // request with this file's Uri. The app uploads and sends whatever kind of file it is.
        chat.findViewById(R.id.take_photo_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The failed mark of my picture's row. */
    private static View failIcon(RecyclerView list) {
        // Only A's image row, an ImageViewholder, is searched. The method returns null until that
        // row is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            if (row instanceof MessageRecyAdapter2.ImageViewholder) return row.itemView.findViewById(R.id.iv_msg_fail);
        }
        return null;
    }

    /** The gift button, a gift of the sheet by name, and "send". */
    private static void chooseGift(Activity chat, String name) {
        chat.findViewById(R.id.img_gift).performClick();
        // The sheet may not be up when the click returns, and the named gift is waited for before
        // it is clicked.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView gifts = sheet.findViewById(R.id.rv_gift);
        Host.until(() -> row(gifts, name) != null);
        row(gifts, name).performClick();
        sheet.findViewById(R.id.tv_send).performClick();
    }

    /** What the HTTP login leaves behind, the main screen, and the IM service Android starts for it. */
    private void startMain() {
        // The login is stored before anything starts, so the main screen and the IM service start
        // as A. The service is built before MainActivity and started after it, and the method
        // waits for IM login to report LOGIN_OK.
        storeLogin(a, a.token);
        service = Host.imService();
        main = open(MainActivity.class, null);
        service.startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
    }

    /** Logged in on the main screen, the messages tab, B's session opened. */
    private MessageRecyViewActivity2 openChat() {
        startMain();
        main.findViewById(R.id.tab_chat).performClick();
        // B's row is found by nick and its content clicked. The list is then waited on until the
        // history has loaded.
        Host.until(() -> sessions() != null && row(sessions(), b.nick) != null);
        row(sessions(), b.nick).findViewById(R.id.ll_content).performClick();
        MessageRecyViewActivity2 chat = open(MessageRecyViewActivity2.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        return chat;
    }

    private RecyclerView sessions() {
        // The session list is inside ChatRecyFragment2, a child of ChatFragment. The method
        // returns null until that page has a view.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof ChatFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof ChatRecyFragment2 && page.getView() != null) {
                    return page.getView().findViewById(R.id.recyview);
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup creates, starts and resumes the screen. The controller is recorded so logOut can
        // destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private int stored() {
        // The number of messages the server holds between A and B.
        return server.im().conversation(a.id, b.id).size();
    }

    /** The next message B gets, once the server holds more than stored messages of the two. */
    private String next(int stored) throws IOException {
        // Waits for the server to hold more than stored messages, then reads B's next text
        // message.
        Host.until(() -> stored() > stored);
        return peer.readText();
    }

    /** The JSON between a media message's markers. */
    private static JsonObject media(String content, String start) {
        assertTrue(content, content.startsWith(start) && content.endsWith(END));
        return JsonParser.parseString(content.substring(start.length(), content.length() - END.length())).getAsJsonObject();
    }

    /** B's upload: the file server's address of these bytes. */
    private static String upload(byte[] data) throws IOException {
        JsonObject assigned = JsonParser.parseString(new String(fetch(server.baseUrl() + "/dir/assign"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String url = "http://" + assigned.get("publicUrl").getAsString() + "/" + assigned.get("fid").getAsString();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(data);
        }
        assertEquals(201, http.getResponseCode());
        return url;
    }

    /** What the server's address gives back. */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File picture() throws IOException {
        // nanoTime in the name keeps each picture's file distinct. A 40x30 bitmap is written as
        // PNG.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** How many shown views of the list have this id. */
    private static int count(View view, int id) {
        // Counts this view when it matches and is shown, then recurses into the children of any
        // ViewGroup.
        int n = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    /** How many rows of the list are drawn by this kind of holder. */
    private static int rows(RecyclerView list, Class<?> holder) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) n++;
        }
        return n;
    }

    /**
     * Depth-first search that returns the first view of the type, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches only the laid-out children, so rows scrolled out of view are not found. Returns
     * null when no row contains the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
