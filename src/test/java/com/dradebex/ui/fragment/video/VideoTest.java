/*
 * Robolectric tests of the video feed, publishing, the video search and its pager, likes, follows
 * and gifts, and the voice- and video-chat lists, each checked against what the server stored.
 * Other users and their videos are made directly on the server through call, which sends
 * AES-encrypted params with the user's token. Before each test the app's own user is stored as
 * logged in. Screens are opened through open, which records every controller so that the teardown
 * closes them before logging out. main is created once by openFeed and reused by later steps, and
 * rows are looked up by adapter position after a forced full-screen layout.
 */
package com.dradebex.ui.fragment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradebex.app.IMApplication;
import com.dradebex.beans.VideoChatData;
import com.dradebex.beans.VideoData;
import com.dradebex.dialog.GiftDialog;
import com.dradebex.dialog.NotEnoughDialog;
import com.dradebex.events.LoginEvent;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.userInfo.video.VideoActivity;
import com.dradebex.ui.activity.dynamic.location.AddLocationActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.activity.main.chat.ChatListActivity;
import com.dradebex.ui.activity.main.video.VideoListActivity;
import com.dradebex.ui.activity.video.VideoPublishActivity;
import com.dradebex.ui.activity.video.search.VideoSearchActivity;
import com.dradebex.ui.fragment.main.chat.ChatListFragment;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.SPUtils;
import com.dradebex.widget.FullWindowVideoView;
import com.fish.tudou.Host;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.fish.tudou.standin.StandInServer;
import com.fish.tudou.standin.VideoApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The video tab, its search and pager, and the voice- and video-chat lists against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ServerTest {

    /**
     * Filled once per class from the server; the tests read the newest video as the last element
     * of videos().
     */
    private static VideoApi videos;

    @BeforeClass
    public static void findVideos() {
        videos = VideoApi.of(server);
    }

    private ServiceController<IMService> service;
    /**
     * Both users are created again for each test; me is the logged-in user and other, named Lin,
     * is the usual author of the videos in the feed.
     */
    private Accounts.User me, other;
    /**
     * Stays null until openFeed or a test sets it, so openFeed opens MainActivity and taps the
     * video tab only on its first call.
     */
    private MainActivity main;
    /**
     * Every screen opened through open is recorded here, in the order it was opened, so
     * opened.get(0) is the first screen a test opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        service = Host.imService();
        me = user("Me");
        other = user("Lin");
        storeLogin(me, me.token);
        // Storage permissions are granted in every test; the gallery test grants the location
        // permissions itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void logOut() {
        // The screens are paused, stopped and destroyed before the logout, the same order a user
        // leaving them would cause.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        Host.logOut(service);
    }

    @Test
    public void aVideoPublishedInTheAppShowsInTheFeed() throws Exception {
        // the draft a previous visit kept: a video and its cover
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The content of the file does not matter: the test only compares the uploaded file's
        // length with this file's length.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // With both paths stored, a tap on publish opens VideoPublishActivity directly, whereas
        // the gallery test, which stores none, first gets a gallery request.
        SPUtils.put(RuntimeEnvironment.getApplication(), "video_imagePath", video.getPath());
        SPUtils.put(RuntimeEnvironment.getApplication(), "video_thumbnailPath", picture().getPath());
        VideoListFragment feed = openFeed(0);
        main.findViewById(R.id.iv_publish).performClick();
        VideoPublishActivity publish = open(VideoPublishActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("傍晚的海");
        Thread.sleep(800);
        publish.findViewById(R.id.tv_confirm).performClick();
        Host.until(publish::isFinishing);

        VideoApi.Video sent = last(videos.videos());
        assertEquals(me.id, sent.uid);
        // No place is picked in this test, so the stored location is empty.
        assertEquals("", sent.location);
        // The stored name is the part of the address after its last '/'; the stored bytes having
        // the local file's length shows that the whole file was uploaded.
        assertEquals(video.length(), server.storedFile(sent.video.substring(sent.video.lastIndexOf('/') + 1)).length);
        // the pull-to-refresh
        feed.onRefresh();
        View page = page(feed, "傍晚的海");
        // The author's name is shown with an "@" in front of it.
        assertEquals("@Me", text(page, R.id.tv_name));
        // the own video offers no follow
        assertFalse(page.findViewById(R.id.img_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVideoPickedInTheGalleryIsPublishedWithItsPlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // a clip on the phone: 8×8 px, 2 s, and the frame at its middle that becomes the cover
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 7, 7});
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The timestamp is in microseconds, so 1_000_000 is 1 s, the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1_000_000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        openFeed(0);
        main.findViewById(R.id.iv_publish).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // The gallery request is answered with the clip's file URI, and the idle lets the result
        // be handled so that the publish screen is started.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        shadowOf(Looper.getMainLooper()).idle();
        VideoPublishActivity publish = open(VideoPublishActivity.class, shadowOf(main).getNextStartedActivity());

        // the first place found near the phone
        publish.findViewById(R.id.rl_add_location).performClick();
        // The peek leaves the request in the queue, so the later getNextStartedActivityForResult
        // can still take it and return the result against it.
        AddLocationActivity places = open(AddLocationActivity.class, shadowOf(publish).peekNextStartedActivityForResult().intent);
        RecyclerView list = places.findViewById(R.id.rv_location);
        // The test waits for more than two places before it reads the one at adapter position 1.
        Host.until(() -> list.getAdapter().getItemCount() > 2);
        String place = text(row(list, 1), R.id.tv_location_title);
        row(list, 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        // The places screen's result code and intent are handed back to the publish screen as if
        // that screen had finished.
        shadowOf(publish).receiveResult(request.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(place, text(publish.getWindow().getDecorView(), R.id.tv_location_title));

        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("河边散步");
        Thread.sleep(800);
        publish.findViewById(R.id.tv_confirm).performClick();
        Host.until(publish::isFinishing);
        VideoApi.Video sent = last(videos.videos());
        assertEquals("河边散步", sent.content);
        assertEquals("深圳市", sent.location);
        assertEquals(clip.length(), server.storedFile(sent.video.substring(sent.video.lastIndexOf('/') + 1)).length);
        // The cover made from the frame at 1 s is uploaded as well, and it must not be empty.
        assertTrue(server.storedFile(sent.photos.substring(sent.photos.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void theFeedPlaysTheVideoShownAndTheNextAfterASwipe() throws Exception {
        // each address holds a 10 s video of 720×1280 (the shadow player has no setter for the size)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Reflection sets the size fields on each player as it is created.
            ReflectionHelpers.setField(shadow, "videoWidth", 720);
            ReflectionHelpers.setField(shadow, "videoHeight", 1280);
        });
        VideoApi.Video evening = publish(other, "晚霞", "");
        VideoApi.Video morning = publish(other, "清晨", "");
        // 清晨 was published last and is found on the first page, while 晚霞 is expected at position 1
        // after the swipe.
        VideoListFragment feed = openFeed(0);
        FullWindowVideoView shown = page(feed, "清晨").findViewById(R.id.video_view);
        // the user leaves the app and comes back to it: the video on screen plays
        opened.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shown.getmPlayer()).getState());
        // The player is fed the proxy URL for the video's address, not the address itself.
        assertEquals(DataSource.toDataSource(IMApplication.getProxy().getProxyUrl(morning.video)),
                shadowOf(shown.getmPlayer()).getDataSource());

        // a swipe up: the pager settles on the next video, which plays, and the one left is stopped
        RecyclerView pages = feed.requireView().findViewById(R.id.mRecyclerView);
        swipeUp(pages);
        // Two seconds of main-thread time let the fling and the pager's snap finish before the
        // next page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FullWindowVideoView next = row(pages, 1).findViewById(R.id.video_view);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(next.getmPlayer()).getState());
        assertEquals(DataSource.toDataSource(IMApplication.getProxy().getProxyUrl(evening.video)),
                shadowOf(next.getmPlayer()).getDataSource());
        // The page that was left has released its player, so getmPlayer returns null.
        assertNull(shown.getmPlayer());
        assertFalse(shown.isPlaying());
    }

    @Test
    public void aVideoCutOffByAnErrorPlaysOnFromThereWhenTheUserComesBack() throws Exception {
        // a 10 s clip with no picture size known, whose first load breaks at 3 s; the player keeps
        // to its states as a phone's does
        DataSource clip = DataSource.toDataSource(IMApplication.getProxy().getProxyUrl(publish(other, "雨夜", "").video));
        // The flag makes only the first load of this clip fail; later loads play through.
        boolean[] broken = {false};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            if (source.equals(clip) && !broken[0]) {
                // The error is scheduled at 3000 ms into playback.
                info.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                broken[0] = true;
            }
            return info;
        });
        // With EMULATE, calls made in the wrong player state act as on a device instead of
        // throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        View page = page(openFeed(0), "雨夜");
        FullWindowVideoView video = page.findViewById(R.id.video_view);
        // the user leaves the app and comes back to it: the video on screen plays, and breaks
        opened.get(0).pause().resume();
        // Four seconds run playback past the error at 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(video.isPlaying());

        // and once more, after the break
        opened.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video.getmPlayer()).getState());
        // The player restarted at the point of the break, at least 3000 ms into the clip, not from
        // 0.
        assertTrue(video.getmPlayer().getCurrentPosition() >= 3000);
    }

    @Test
    public void aLikeAndAFollowOnAnothersVideoReachTheServerAndShow() throws Exception {
        publish(user("Zhou"), "城市夜景", "");
        publish(other, "山顶日出", "");
        VideoListFragment feed = openFeed(0);
        View page = page(feed, "山顶日出");
        // The count starts at 0, and a tap on the count itself likes the video.
        assertEquals("0", text(page, R.id.tv_praiseNum));
        page.findViewById(R.id.tv_praiseNum).performClick();
        Host.until(() -> "1".equals(text(page, R.id.tv_praiseNum)));
        // The last video is Lin's, because it was published after Zhou's.
        assertTrue(last(videos.videos()).praisers.contains(me.id));

        assertEquals(View.VISIBLE, page.findViewById(R.id.img_follow).getVisibility());
        page.findViewById(R.id.img_follow).performClick();
        Host.until(() -> page.findViewById(R.id.img_follow).getVisibility() != View.VISIBLE);
        // The follow button is hidden once the follow reaches the server's record for me.
        assertTrue(me.follows.contains(other.id));
        // the "following" tab now has their video, and only the videos of those followed
        VideoListFragment following = openFeed(1);
        page(following, "山顶日出");
        // Zhou is not followed, so his video must be missing from the following feed.
        assertEquals(-1, indexOf(following.getMAdapter().getData(), "城市夜景"));
    }

    @Test
    public void aGiftOnAnothersVideoIsPaidAndSentButNotAboveTheBalance() throws Exception {
        // The balance starts at 100 coins.
        server.wallet().grant(me, 100);
        publish(other, "湖边散步", "");
        VideoListFragment feed = openFeed(0);
        // Android runs the IM service the main screen starts
        service.startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        View page = page(feed, "湖边散步");

        sendGift(page, 0);
        // Gift 0 costs 10 here: 100 granted, 90 left.
        Host.until(() -> server.wallet().coins(me) == 90);
        // The gift also reaches Lin as an IM message from me.
        Host.until(() -> !server.im().conversation(me.id, other.id).isEmpty());
        // the last gift costs 2980: the top-up prompt, nothing paid
        sendGift(page, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotEnoughDialog);
        // The refused gift leaves the balance at 90.
        assertEquals(90, server.wallet().coins(me));
    }

    @Test
    public void giftsInThePagerGoToTheAuthorOfEachPage() throws Exception {
        Accounts.User third = user("Zhou");
        server.wallet().grant(me, 100);
        publish(other, "湖边的早晨", "");
        publish(third, "湖边的黄昏", "");
        openFeed(0);
        // As in the previous gift test, the IM service is started and its login is awaited before
        // any gift is sent.
        service.startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        main.findViewById(R.id.iv_search).performClick();
        VideoSearchActivity search = open(VideoSearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.tv_search)).setText("湖边");
        // On this screen a tap on tv_cancel runs the search.
        search.findViewById(R.id.tv_cancel).performClick();
        Host.until(() -> search.getMAdapter2().getData().size() == 2);
        row(search.findViewById(R.id.mRecyclerView2), 0).findViewById(R.id.iv_avatar).performClick();
        // The pager is started for a result from the avatar of the first search result.
        VideoActivity pager = open(VideoActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        RecyclerView pages = pager.findViewById(R.id.mRecyclerView);
        // The test does not fix the order of the results, so the author of page 0 is read from the
        // text on that page.
        Accounts.User first = "湖边的早晨".equals(text(row(pages, 0), R.id.tv_content)) ? other : third;
        Accounts.User second = first == other ? third : other;
        sendGift(row(pages, 0), 0);
        Host.until(() -> server.wallet().income(first) > 0);
        // The second page is scrolled into place before its gift button is used.
        pages.scrollToPosition(1);
        sendGift(row(pages, 1), 0);
        Host.until(() -> server.wallet().income(second) > 0);
        // Two gifts of 10 coins each: 100 − 20 = 80.
        assertEquals(80, server.wallet().coins(me));
    }

    /** A finger drawn up a third of the list in 100 ms and lifted. */
    private static void swipeUp(View list) {
        // The finger goes down at y 1500 and moves 64 px every 10 ms for 10 steps, to 1500 − 640 =
        // 860, where it is lifted; 640 px is a third of the 1920 px list.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500, 1500 - step * 64, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, 860, 0));
    }

    /** The gift button, then this gift of the dialog's grid sent. */
    private static void sendGift(View page, int gift) {
        page.findViewById(R.id.img_gift).performClick();
        // The test waits until the newest dialog is a GiftDialog and is showing, and its grid
        // holds all 4 gifts, before it taps one.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog().isShowing());
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.rv_gift);
        Host.until(() -> gifts.getAdapter().getItemCount() == 4);
        // gift is an adapter position in the dialog's grid; the final idle lets the send be
        // handled.
        row(gifts, gift).performClick();
        dialog.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOwnVideoFoundBySearchIsDeletedFromThePager() throws Exception {
        // The user's own video, with its place set to 三亚市.
        VideoApi.Video mine = publish(me, "我的海边假期", "三亚市");
        openFeed(0);
        main.findViewById(R.id.iv_search).performClick();
        VideoSearchActivity search = open(VideoSearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.tv_search)).setText("三亚");
        search.findViewById(R.id.tv_cancel).performClick();
        RecyclerView results = search.findViewById(R.id.mRecyclerView2);
        Host.until(() -> search.getMAdapter2().getData().size() == 1);
        // the words are kept in the history
        RecyclerView history = search.findViewById(R.id.mRecyclerView1);
        // The words typed are the first entry of the history list.
        assertEquals("三亚", text(row(history, 0), R.id.tv_content));
        // the tabs: "内容" looks in the text only, "地区" in the place
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.table_layout)).getChildAt(0);
        // "三亚" is in the place but not in the text, so the 内容 tab finds nothing and the 地区 tab
        // finds the one video.
        tabs.getChildAt(1).performClick();
        Host.until(() -> search.getMAdapter2().getData().isEmpty());
        tabs.getChildAt(2).performClick();
        Host.until(() -> search.getMAdapter2().getData().size() == 1);

        row(results, 0).findViewById(R.id.iv_avatar).performClick();
        VideoActivity pager = open(VideoActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        RecyclerView pages = pager.findViewById(R.id.mRecyclerView);
        assertEquals("我的海边假期", text(row(pages, 0), R.id.tv_content));
        // the page's player is given the video's address
        assertEquals(mine.video, ((FullWindowVideoView) row(pages, 0).findViewById(R.id.video_view)).getUri().toString());
        // On the user's own video, img_gift opens a dialog that offers tv_delete.
        row(pages, 0).findViewById(R.id.img_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Host.until(() -> pager.getMAdapter().getData().isEmpty());
        assertFalse(videos.videos().stream().anyMatch(video -> video.id == mine.id));
    }

    @Test
    public void anEmptySearchDoesNothing() {
        // The screen is opened with no intent; the Enter key is used instead of a tap.
        VideoSearchActivity search = open(VideoSearchActivity.class, null);
        EditText words = search.findViewById(R.id.tv_search);
        words.setText("   ");
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", words.getText().toString());
        // No history entry is added for the blank words.
        assertEquals(0, search.getMAdapter1().getData().size());
        assertFalse(search.findViewById(R.id.mRecyclerView2).getVisibility() == View.VISIBLE);
        // The screen stays open after the blank search.
        assertFalse(search.isFinishing());
    }

    @Test
    public void theVoiceAndVideoChatListsShowThoseTakingSuchCalls() throws Exception {
        // Lin takes voice calls and has a voice intro of 3 s (its first 4 bytes); Zhou takes video calls only
        Accounts.User video = user("Zhou");
        // anchor(1, 0) turns on voice calls only, and anchor(0, 1) turns on video calls only.
        call(other, "community/ucenter/set/anchor", anchor(1, 0));
        call(video, "community/ucenter/set/anchor", anchor(0, 1));
        byte[] intro = new byte[]{0, 0, 0, 3, 1, 2, 3, 4};
        // The intro is uploaded to an address made from the server base, Lin's id and ",a0"; the
        // server answers 201.
        String url = server.baseUrl() + "/" + other.id + ",a0";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("audio/amr"), intro)).build()).execute()) {
            assertEquals(201, response.code());
        }
        JsonObject audio = new JsonObject();
        audio.addProperty("audio", url);
        // That address is set as the audio field of Lin's user info.
        call(other, "community/ucenter/user/info", audio);

        // the home tab's two buttons
        main = open(MainActivity.class, null);
        main.findViewById(R.id.to_chat).performClick();
        ChatListActivity voice = open(ChatListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView voices = voice.findViewById(R.id.mRecyclerView);
        ChatListFragment voiceList = (ChatListFragment) voice.getMFagments().get(0);
        // The list must hold only Lin, and the row must show "3′", the 3 s length of the intro.
        Host.until(() -> voiceList.getMAdapter().getData().size() == 1 && "3′".equals(text(row(voices, 0), R.id.tv_voice)));
        assertEquals("Lin", text(row(voices, 0), R.id.tv_name));
        // a tap plays the intro
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(voices, 0).findViewById(R.id.tv_voice).performClick();
        Host.until(() -> AudioPlayerHandler.getInstance().isPlaying());
        // The path being played is the audio path of Lin's row.
        assertEquals(voiceList.getMAdapter().getData().get(0).getAudio_path(), AudioPlayerHandler.getInstance().getCurrentPlayPath());
        AudioPlayerHandler.getInstance().stopPlayer();
        // a refresh that lands while the intro of the list before still loads: the intro stays
        // Lin's, and the row Lin had gets none
        VideoChatData lin = voiceList.getMAdapter().getData().get(0);
        // before copies Lin's id and audio, while newcomer, with id + 100, has no audio; the two
        // success calls run back to back, so before's intro finishes loading after newcomer has
        // replaced it.
        VideoChatData before = new VideoChatData(lin.getId(), "Lin", "", 1, "", 0, 20, "", lin.getAudio(), "", 0, 1);
        VideoChatData newcomer = new VideoChatData(lin.getId() + 100, "Wang", "", 1, "", 0, 20, "", "", "", 0, 1);
        voiceList.success(new ArrayList<>(List.of(before)));
        voiceList.success(new ArrayList<>(List.of(newcomer)));
        Host.until(() -> !before.getAudio_path().isEmpty());
        assertEquals("", newcomer.getAudio_path());

        main.findViewById(R.id.to_video).performClick();
        VideoListActivity videoChat = open(VideoListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView people = videoChat.findViewById(R.id.mRecyclerView);
        // The name is written in full because VideoListFragment in this package is the feed's
        // fragment.
        Host.until(() -> ((com.dradebex.ui.fragment.main.video.VideoListFragment) videoChat.getMFagments().get(0)).getMAdapter().getData().size() == 1);
        assertEquals("Zhou", text(row(people, 0), R.id.tv_name));
    }

    /**
     * Builds the call settings; each flag is 1 to turn a kind of call on and 0 to turn it off.
     */
    private static JsonObject anchor(int audio, int video) {
        JsonObject set = new JsonObject();
        set.addProperty("audioSet", audio);
        set.addProperty("videoSet", video);
        return set;
    }

    /** MainActivity on the video tab; the feed of this page (0 recommended, 1 following), shown. */
    private VideoListFragment openFeed(int tab) {
        if (main == null) {
            main = open(MainActivity.class, null);
            main.findViewById(R.id.tab_video).performClick();
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof VideoFragment)) continue;
            ((ViewPager) fragment.requireView().findViewById(R.id.view_pager)).setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            return (VideoListFragment) ((VideoFragment) fragment).getMFagments().get(tab);
        }
        // Reached only when main has no VideoFragment among its fragments.
        throw new AssertionError("no video tab");
    }

    /** The feed's page of the video with this text, once loaded. */
    private static View page(VideoListFragment feed, String content) {
        // The test waits for the content to load, then looks the index up again for the row.
        Host.until(() -> indexOf(feed.getMAdapter().getData(), content) >= 0);
        return row(feed.requireView().findViewById(R.id.mRecyclerView), indexOf(feed.getMAdapter().getData(), content));
    }

    private static int indexOf(List<VideoData> data, String content) {
        // Returns the first video whose text matches exactly, or −1 if none does.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getContent().equals(content)) return i;
        }
        return -1;
    }

    /** The row at an adapter position, laid out a screen high. */
    private static View row(RecyclerView list, int position) {
        // Pending adapter updates are run first, then an exact 1080 by 1920 layout binds the rows,
        // so the holder lookup can find the position.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position with no bound holder fails the test with its number.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen, started and shown; closed after the test as the user would leave it. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; a null intent is allowed.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static File picture() throws IOException {
        // nanoTime gives each cover a new file name.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /** A video another user (or the app's user on another phone) publishes. */
    private static VideoApi.Video publish(Accounts.User user, String content, String location) throws IOException {
        JsonObject video = new JsonObject();
        video.addProperty("content", content);
        video.addProperty("location", location);
        // The cover address is the same for every video; the video address ends in the number of
        // videos so far, so the first is "/2,c0" and the next "/2,c1".
        video.addProperty("photos", server.baseUrl() + "/1,c0");
        video.addProperty("video", server.baseUrl() + "/2,c" + videos.videos().size());
        call(user, "community/video", video);
        return last(videos.videos());
    }

    /** What a user does in their own app: an API call with their token. */
    private static void call(Accounts.User user, String path, JsonObject fields) throws IOException {
        JsonObject body = new JsonObject();
        // The fields go out as encrypted JSON under "params"; the reply is decrypted, and the test
        // fails with the reply's text unless its code is StandInServer.OK.
        body.addProperty("params", AESCrypt.INSTANCE.encrypt(fields.toString()));
        Request request = new Request.Builder().url(server.baseUrl() + "/v2/" + path).header("Token", user.token)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(AESCrypt.INSTANCE.decrypt(response.body().string())).getAsJsonObject();
            assertEquals(reply.toString(), StandInServer.OK, reply.get("code").getAsInt());
        }
    }
}
