/*
 * Drives the profile-related screens under Robolectric and checks both what they show and what the
 * server that ServerTest provides answers afterwards. Before each test two accounts are made and
 * me's login is stored, so the app starts as me. After each test every screen opened through
 * open() is torn down and the service logs out. profile() waits for a profile's title, row()
 * forces a list's layout so its rows can be read, and call() asks the server as any user by token.
 * Waits for asynchronous screen updates go through Host.until.
 */
package com.dradebex.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradebex.beans.FansBean;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity;
import com.dradebex.ui.activity.chat.userInfo.dynamic.UserDynamicActivity;
import com.dradebex.ui.activity.chat.userInfo.dynamic.UserVideoFragment;
import com.dradebex.ui.activity.chat.userInfo.video.VideoActivity;
import com.dradebex.ui.activity.chat.userInfo.evalute.EvaluateActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.activity.mine.address.SelectAddressActivity;
import com.dradebex.ui.activity.mine.audio.AudioRecordActivity;
import com.dradebex.ui.activity.mine.fans.MyFansActivity;
import com.dradebex.utils.AESCrypt;
import com.fish.tudou.Host;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Mine tab, profiles, the profile editor, voice signature and fans against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * The IM service controller from Host.imService(), kept so logOut can hand it back to
     * Host.logOut.
     */
    private ServiceController<IMService> service;
    /**
     * me is the account logged in on the device; other is a second account whose token call() uses
     * to act on the server or to read it.
     */
    private Accounts.User me;
    private Accounts.User other;
    /**
     * Every controller open() builds. JUnit makes a fresh instance per test, so the list starts
     * empty and logOut tears down only that test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        service = Host.imService();
        me = user("Me");
        other = user("Other");
        // Both accounts get the birthday "1990-1-1", which differs from the "1995-7-9" the editor
        // test picks later; the login is stored only after that.
        me.birthday = other.birthday = "1990-1-1";
        storeLogin(me, me.token);
    }

    @After
    public void logOut() {
        // Screens are paused, stopped and destroyed in the order they were opened, before the
        // service logs out.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        Host.logOut(service);
    }

    @Test
    public void anotherUsersProfileShowsTheirNickAndFollowingListsThem() throws IOException {
        other.anchor = 4;
        UserInfoActivity profile;
        synchronized (other.follows) { // the server's profile reply, which counts them, waits until the screen is up
            profile = open(UserInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", other.id));
            // While the lock is held the profile reply has not come, so the bottom bar must still
            // be hidden, and the two taps below must start no activity.
            assertEquals("no bar before the profile", View.GONE, profile.findViewById(R.id.layout_bottom).getVisibility());
            // the title bar's button and the reviews entry show already: a tap before the profile does nothing
            profile.findViewById(R.id.tv_right1).performClick();
            profile.findViewById(R.id.tv_evaluate).performClick();
            assertNull(shadowOf(profile).getNextStartedActivity());
        }
        // Leaving the block releases other.follows so the reply can come; the test then waits for
        // the bottom bar to appear.
        Host.until(() -> profile.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        assertEquals("Other", ((TextView) profile.findViewById(R.id.tv_title1)).getText().toString());
        TextView attention = profile.findViewById(R.id.tv_attention);
        // Before following, the button reads "关注". After the tap the test waits for "礼物", then
        // reads other's profile from the server as me, where myFollow must be 1.
        assertEquals("关注", attention.getText().toString());
        attention.performClick();
        Host.until(() -> "礼物".equals(attention.getText().toString()));
        assertEquals(1, call("community/ucenter/user/" + other.id, me.token).get("myFollow").getAsInt());

        // fans(1) opens MyFansActivity with type 1, which the test expects to list the single
        // account me now follows, its row marked "已关注".
        MyFansActivity following = fans(1);
        Host.until(() -> following.getMAdapter().getData().size() == 1);
        assertEquals("Other", following.getMAdapter().getData().get(0).getNick());
        assertEquals("已关注", ((TextView) row(following, 0).findViewById(R.id.tv_follow)).getText().toString());
        // Tapping the row's follow button opens a dialog. Confirming it must set the row's status
        // to 0 and leave me's following list on the server empty.
        row(following, 0).findViewById(R.id.tv_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        Host.until(() -> following.getMAdapter().getData().get(0).getStatus() == 0);
        // Here call returns the data object, whose "content" array must hold no entries.
        assertEquals(0, call("community/ucenter/following", me.token).getAsJsonArray("content").size());
    }

    @Test
    public void aFollowerShowsOnTheMineTabAndInTheFansList() throws IOException {
        // other follows me directly on the server; passing an empty JsonObject makes call send a
        // POST with no fields.
        call("community/ucenter/follow/user/" + me.id, other.token, new JsonObject());
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        TextView fansCount = main.findViewById(R.id.tv_num_fans);
        // The mine tab's fans count must reach "1" once the screen has loaded it.
        Host.until(() -> "1".equals(fansCount.getText().toString()));
        fansCount.performClick();
        // The tap only queues an intent. The test checks its target and then builds the fans
        // screen from it itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFansActivity.class.getName(), started.getComponent().getClassName());

        MyFansActivity fans = open(MyFansActivity.class, started);
        Host.until(() -> fans.getMAdapter().getData().size() == 1);
        FansBean fan = fans.getMAdapter().getData().get(0);
        assertEquals("Other", fan.getNick());
        // me does not follow other back, so the row offers "+ 关注" rather than "已关注".
        assertEquals("+ 关注", ((TextView) row(fans, 0).findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void aReviewShowsOnTheProfileAndInTheReviewsScreen() throws IOException {
        // other reviews me with praise 1 and an order number, sent to the server as other.
        JsonObject review = new JsonObject();
        review.addProperty("toUid", me.id);
        review.addProperty("content", "聊得很开心");
        review.addProperty("praise", 1);
        review.addProperty("orderNo", "1");
        call("community/view", other.token, review);
        UserInfoActivity own = profile(me.id);
        TextView reviews = own.findViewById(R.id.tv_evaluate);
        // The reviews entry carries the count in its label, "用户评价(1)" for one review.
        Host.until(() -> "用户评价(1)".equals(reviews.getText().toString()));
        reviews.performClick();
        Intent started = shadowOf(own).getNextStartedActivity();
        EvaluateActivity screen = open(EvaluateActivity.class, started);
        // The list checked here is in the reviews screen's first fragment. With the one review of
        // praise 1 the rate must read "100%".
        View good = screen.getSupportFragmentManager().getFragments().get(0).requireView();
        Host.until(() -> "共1条评价".equals(((TextView) good.findViewById(R.id.tv_num)).getText().toString()));
        assertEquals("100%", ((TextView) good.findViewById(R.id.rate)).getText().toString());
        assertEquals("聊得很开心", ((TextView) row(good, 0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void editsAreSavedAndShownOnTheOwnProfileAndToOthers() throws IOException {
        // Each edit below is saved, and the test then waits until the account object me holds the
        // new value.
        InformationActivity info = open(InformationActivity.class, null);
        info.findViewById(R.id.layout_nick).performClick();
        ((EditText) info.findViewById(R.id.et_nick)).setText("Renamed");
        info.findViewById(R.id.tv_save).performClick();
        Host.until(() -> me.nick.equals("Renamed"));

        info.findViewById(R.id.rl_date).performClick();
        // The dialog's month is zero-based, so updateDate(1995, 6, 9) is 9 July 1995. The stored
        // birthday must read "1995-7-9", without zero padding.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1995, 6, 9);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> me.birthday.equals("1995-7-9"));

        info.findViewById(R.id.rl_height).performClick();
        // The height picker's confirm button is looked up through the window's decor view. It is
        // confirmed without the picker being moved, and "180cm" is expected.
        info.getWindow().getDecorView().findViewById(R.id.tv_sure).performClick();
        // the editor keeps what the server answers
        Host.until(() -> "180cm".equals(info.getUserinfo().getHeight()));

        info.findViewById(R.id.rl_area).performClick();
        // Tapping the area row starts SelectAddressActivity; the test opens it from the queued
        // intent.
        Intent pick = shadowOf(info).getNextStartedActivity();
        SelectAddressActivity select = open(SelectAddressActivity.class, pick);
        ListView areas = select.findViewById(R.id.lv_address);
        // Each label is sought in the list as it stands after the previous click. A label that is
        // not found clicks nothing, and the isFinishing assertion then fails.
        for (String label : new String[]{"中国", "北京市", "北京市"}) {
            for (int i = 0; i < areas.getCount(); i++) {
                if (label.equals(areas.getItemAtPosition(i))) {
                    // With a null view, position and id are both i.
                    areas.performItemClick(null, i, i);
                    break;
                }
            }
        }
        assertTrue(select.isFinishing());
        // Robolectric does not pass the picker's result back by itself, so the test hands its
        // result code and intent to info.
        shadowOf(info).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Waits until the server stores a location containing "北京市", then checks that the editor
        // shows that exact string.
        Host.until(() -> me.location.contains("北京市"));
        assertEquals(me.location, ((TextView) info.findViewById(R.id.tv_area)).getText().toString());

        UserInfoActivity own = profile(me.id);
        assertEquals("Renamed", ((TextView) own.findViewById(R.id.tv_title2)).getText().toString());
        // Rows 3 and 4 of the profile's second list are where the test expects height and
        // location.
        List<String> rows = own.getMAdapter2().getData();
        assertEquals("180cm", rows.get(3));
        assertEquals(me.location, rows.get(4));
        // other reads me's profile from the server, and every edited field must come back as
        // saved.
        JsonObject seen = call("community/ucenter/user/" + me.id, other.token);
        assertEquals("Renamed", seen.get("nick").getAsString());
        assertEquals("1995-7-9", seen.get("birthday").getAsString());
        assertEquals("180cm", seen.get("height").getAsString());
        assertEquals(me.location, seen.get("location").getAsString());
    }

    @Test
    public void anEmptyNickIsRefusedWithTheAppsMessage() {
        InformationActivity info = open(InformationActivity.class, null);
        info.findViewById(R.id.layout_nick).performClick();
        ((EditText) info.findViewById(R.id.et_nick)).setText("");
        info.findViewById(R.id.tv_save).performClick();
        // The expected toast is entry 7 of the app's service_msg array. The nick on the server
        // must stay "Me".
        String refused = info.getResources().getStringArray(R.array.service_msg)[7];
        Host.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Me", me.nick);
    }

    @Test
    public void aVoiceSignatureIsRecordedSavedAndPlaysOnTheProfile() throws Exception {
        // the microphone: a tone, at the pace a real one gives it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // Sleeps size / 8 milliseconds per read; a read of 1024 samples waits 128 ms.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read delivers 0 samples.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // A sine of amplitude 8000, well inside the short range of ±32767.
                    buffer[offset + i] = (short) (Math.sin(i / 4.0) * 8000);
                }
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InformationActivity info = open(InformationActivity.class, null);
        info.findViewById(R.id.rl_audio).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        AudioRecordActivity record = open(AudioRecordActivity.class, open);
        // The first tap starts recording and the second, 1.5 s later, stops it, so the saved
        // length can be asserted to be at least one second. The playback panel must then show.
        record.findViewById(R.id.img_record).performClick();
        Thread.sleep(1500);
        record.findViewById(R.id.img_record).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.layout_audio).getVisibility());
        // Recording goes to tudou/audio/<me.id> under external storage. The wait ends once the
        // first listed file there is a RIFF file longer than 44 bytes.
        File dir = new File(Environment.getExternalStorageDirectory(), "tudou/audio/" + me.id);
        Host.until(() -> startsWithRiff(dir));
        // Saving must finish the recorder with RESULT_OK.
        record.findViewById(R.id.img_save).performClick();
        Host.until(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        // The last path segment of the profile's audio URL names the file the server stored.
        String url = call("community/ucenter/user/" + me.id, other.token).get("audio").getAsString();
        // saved: the length in whole seconds (4 bytes), then the recording
        byte[] saved = server.storedFile(url.substring(url.lastIndexOf('/') + 1));
        // ByteBuffer reads big-endian by default, so the first four bytes give the whole seconds
        // and "RIFF" must start at offset 4.
        int seconds = ByteBuffer.wrap(saved).getInt();
        assertTrue(seconds >= 1);
        assertEquals("RIFF", new String(saved, 4, 4, StandardCharsets.US_ASCII));

        // Every source the player opens reports a 1000 ms duration and no preparation delay, so
        // playback can start under Robolectric's media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserInfoActivity own = profile(me.id);
        TextView audio = own.findViewById(R.id.tv_audio);
        // The profile shows the length as seconds plus "s", for example "1s" for one second.
        Host.until(() -> (seconds + "s").equals(audio.getText().toString()));
        audio.performClick();
        Host.until(() -> AudioPlayerHandler.getInstance().isPlaying());
        // The shared player must be playing the profile's audio path. The test then stops it and
        // clears the microphone source, so neither carries over into later tests.
        assertEquals(own.getAudio_path(), AudioPlayerHandler.getInstance().getCurrentPlayPath());
        AudioPlayerHandler.getInstance().stopPlayer();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void anotherUsersPicturesShowOnTheirProfileAndTheirPostsAndVideosOnTheirPage() throws IOException {
        // other posts a moment whose photos field is a JSON array held as a string, and a video
        // whose photos field is a single URL. Both are sent to the server as other.
        JsonObject post = new JsonObject();
        post.addProperty("content", "周末爬山");
        post.addProperty("photos", "[\"" + server.baseUrl() + "/7,p1\"]");
        call("community/daily", other.token, post);
        JsonObject video = new JsonObject();
        video.addProperty("content", "山顶的风");
        video.addProperty("photos", server.baseUrl() + "/8,c1");
        video.addProperty("video", server.baseUrl() + "/9,c2");
        call("community/video", other.token, video);

        UserInfoActivity profile = profile(other.id);
        RecyclerView strip = profile.findViewById(R.id.mRecyclerView1);
        // The profile's picture strip must hold one item.
        Host.until(() -> strip.getAdapter().getItemCount() == 1);
        profile.findViewById(R.id.tv_new_dynamic).performClick();
        // The dynamics screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        UserDynamicActivity page = open(UserDynamicActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        View posts = page.getMFagments().get(0).requireView();
        // row 0 is the empty view until the posts come
        Host.until(() -> row(posts, 0) != null && row(posts, 0).findViewById(R.id.tv_content) != null
                && "周末爬山".contentEquals(((TextView) row(posts, 0).findViewById(R.id.tv_content)).getText()));

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second page is selected before its fragment's list is read. Its first row's avatar
        // starts VideoActivity for a result, and that screen's first row must carry the video's
        // text.
        UserVideoFragment videos = (UserVideoFragment) page.getMFagments().get(1);
        Host.until(() -> videos.getMAdapter().getData().size() == 1);
        row(videos.requireView(), 0).findViewById(R.id.iv_avatar).performClick();
        Intent pager = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), pager.getComponent().getClassName());
        View first = row(open(VideoActivity.class, pager).getWindow().getDecorView(), 0);
        assertEquals("山顶的风", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Returns true only when dir has a file and the first listed one is longer than 44 bytes and
     * begins with "RIFF". A missing or empty directory, or a read error, gives false, so
     * Host.until keeps polling.
     */
    private static boolean startsWithRiff(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return false;
        try {
            byte[] head = Files.readAllBytes(files[0].toPath());
            return head.length > 44 && new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF");
        } catch (IOException e) {
            return false;
        }
    }

    /** The screen, started and shown; closed after the test as the user would leave it. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity up to resumed and visible. The controller is kept for logOut.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Opens the profile for uid and waits until its title text is non-empty, the sign that the
     * profile reply has been shown.
     */
    private UserInfoActivity profile(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid);
        UserInfoActivity profile = open(UserInfoActivity.class, intent);
        Host.until(() -> ((TextView) profile.findViewById(R.id.tv_title1)).getText().length() > 0);
        return profile;
    }

    private MyFansActivity fans(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFansActivity.class).putExtra("type", type);
        return open(MyFansActivity.class, intent);
    }

    /** Row i of the screen's list, laid out as on a phone's screen. */
    private static View row(Activity screen, int i) {
        // Searches from the window's decor view, so lists inside fragments are found too.
        return row(screen.getWindow().getDecorView(), i);
    }

    private static View row(View screen, int i) {
        // Finds the first view with id mRecyclerView. Measuring and laying it out at exactly 1080
        // by 1920 binds the rows that fit. Returns null when position i has no bound holder, for
        // example before the data arrives or past the first screen.
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** What the server hands the holder of token for path (the test playing that user); POST when params are given. */
    private static JsonObject call(String path, String token, JsonObject... params) throws IOException {
        // The path goes under /v2/ of the server's base URL, and the token is sent in the Token
        // header.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/v2/" + path).openConnection();
        http.setRequestProperty("Token", token);
        // setDoOutput turns the request into a POST. Only params[0] is sent, as {"params": <its
        // JSON encrypted with the app's AES helper>}.
        if (params.length > 0) {
            http.setDoOutput(true);
            JsonObject body = new JsonObject();
            body.addProperty("params", AESCrypt.INSTANCE.encrypt(params[0].toString()));
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getInputStream()) {
            // The reply is decrypted before parsing, and any code but 200 fails the test. data is
            // returned only when it is an object; when it is absent, an array or null, an empty
            // JsonObject is returned.
            String reply = AESCrypt.INSTANCE.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
            assertEquals(200, envelope.get("code").getAsInt());
            return envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : new JsonObject();
        }
    }
}
