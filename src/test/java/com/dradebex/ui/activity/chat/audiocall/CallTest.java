/*
 * Drives the app's call screens under Robolectric against the ServerTest server, with Peer
 * connections logged in as the other users. loggedIn stores A's login and starts IMService, and
 * callFromChat opens the chat with a user and dials. call(peer) reads the next call signal the
 * peer receives (service 6, command 1537), answer replies to it with a status, and peer.readText
 * reads the call record text that follows. The tests cover answered, refused, busy, timed-out,
 * cancelled and coin-limited calls, gifts, the floating window and the rating screen after a paid
 * call. Every screen and window a test creates is registered in the static lists, and logOut tears
 * them down after each test before logging out.
 */
package com.dradebex.ui.activity.chat.audiocall;

import static com.fish.tudou.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.beans.UserInfo;
import com.dradebex.dialog.CallDialog;
import com.dradebex.dialog.GiftDialog;
import com.dradebex.dialog.NotEnoughDialog;
import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.order.MediaOrderActivity;
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity;
import com.dradebex.ui.activity.chat.video.VideoChatViewActivity;
import com.dradebex.ui.activity.chat.video.VideoFloatWindowServices;
import com.dradebex.ui.activity.main.MainActivity;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.protobuf.IMSwitchService;
import com.fish.tudou.standin.Accounts;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice calls from the chat screen, answered and refused by B, billing and the rating after a paid call. */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends ServerTest {

    /**
     * Set by loggedIn in each test and handed to Host.logOut after it.
     */
    private ServiceController<IMService> service;
    /** The screens opened, closed before the user logs out. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The floating windows made, gone before the screens close. */
    private static final List<ServiceController<?>> windows = new ArrayList<>();

    @After
    public void logOut() {
        // Windows go first, while the screens they point back to still exist.
        for (ServiceController<?> window : windows) {
            window.destroy();
        }
        windows.clear();
        // the camera preview the video window keeps for the process, as a new process would not have it
        IMAudioCallManager.instance().cameraView = null;
        // Screens close in reverse order, the newest first, each paused and stopped before it is
        // destroyed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        Host.logOut(service);
    }

    @Test
    public void aCallsBWhoAcceptsThenAHangsUpAndTheRecordIsSentThenANextCallCancelledIsACancel() throws IOException {
        // The second argument of user sets the account's anchor field. The paid-call tests use 4
        // and the free ones 0.
        Accounts.User a = loggedIn(user("A", 0)), b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            AudioCall1to1Activity call = callFromChat(b);
            // Status 0 is the outgoing request, sent from A's id.
            IMSwitchService.IMP2PCmdMsg request = call(peer);
            assertEquals(0, request.getCallstatus());
            assertEquals(a.id, request.getFromUserId());

            // Status 1 from the peer accepts the call.
            answer(peer, request, 1);
            TextView time = call.findViewById(R.id.tv_time);
            joined(call);
            // After 4 seconds of looper time the clock reads "00:03", one tick behind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("00:03", time.getText().toString());

            // "挂断" is the hang-up button's text. The peer then receives status 2.
            click(call, "挂断");
            assertEquals(2, call(peer).getCallstatus());
            // the call record: status 2 and its 4 seconds (the screen shows the clock a tick late)
            String record = peer.readText();
            // The record is an AUDIOCALL block ending in status and seconds, here 2 and 4.
            assertTrue(record, record.startsWith("&$#@~^@AUDIOCALL[{:") && record.contains(",2,4:}]"));
            assertTrue(call.isFinishing());

            // a next call hung up before B answers: a cancel, without the last call's length
            AudioCall1to1Activity next = callFromChat(b);
            // The request must reach the peer before the hang-up, so that the hang-up is a cancel
            // of a ringing call.
            call(peer);
            click(next, "挂断");
            // Status 5 is the cancel, and its record carries 0 seconds rather than the 4 of the
            // earlier call.
            assertEquals(5, call(peer).getCallstatus());
            assertTrue(peer.readText().contains(",5,0:}]"));
        }
    }

    @Test
    public void bsCallOpensAsCallScreenByItsActionAndAAccepts() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            // B rings A: a request with status 0 and call type 0, whose command data names app,
            // channel "chanB" and status 0.
            peer.send(6, 1537, IMSwitchService.IMP2PCmdMsg.newBuilder().setFromUserId(b.id).setToUserId(a.id)
                    .setCallstatus(0).setCalltype(0).setNeedPush(1)
                    .setCmdMsgData("&$#@~^@AUDIOCALL[{:app,chanB,0:}]&$~@#@").build());
            Application app = RuntimeEnvironment.getApplication();
            // The IM service starts the call screen on its own, so the test waits for the next
            // started activity.
            Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent ringing = shadowOf(app).getNextStartedActivity();
            // The intent is resolved through the package manager, so it reaches
            // AudioCall1to1Activity by its declared match rather than by an explicit class.
            assertEquals(AudioCall1to1Activity.class.getName(),
                    app.getPackageManager().resolveActivity(ringing, 0).activityInfo.name);
            AudioCall1to1Activity call = open(AudioCall1to1Activity.class, ringing);
            // B's name comes from the server
            Host.until(() -> "B".equals(((TextView) call.findViewById(R.id.tv_username)).getText().toString()));

            // "接听" is the answer button. A answers with status 1 on the same signal channel.
            click(call, "接听");
            joined(call);
            assertEquals(1, call(peer).getCallstatus());
        }
    }

    @Test
    public void bRefusesAndAsScreenClosesWithARefusalRecord() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            AudioCall1to1Activity call = callFromChat(b);
            // Status 3 refuses the call. A's screen then finishes by itself and sends a record
            // with status 3 and 0 seconds.
            answer(peer, call(peer), 3);
            Host.until(call::isFinishing);
            String record = peer.readText();
            assertTrue(record, record.contains(",3,0:}]"));
        }
    }

    @Test
    public void aCallWithTooFewCoinsIsRefusedByVerify() {
        loggedIn(user("A", 0));
        // A has 0 coins and the callee is an anchor, so the verify step refuses the call.
        Accounts.User anchor = user("Anchor", 4);
        MessageRecyViewActivity2 chat = chat(anchor);
        dial(chat, R.id.take_call_btn_text);
        // the app's answer to 余额不足: the top-up dialog
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof NotEnoughDialog);
        // No call screen was started.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void afterAPaidCallTheRatingScreenOpensAndItsFollowAndRatingReachTheServer() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), anchor = user("Anchor", 4);
        MediaOrderActivity rating = ratingAfterAPaidCall(a, anchor);
        View follow = rating.findViewById(R.id.img_follow);
        // The follow icon hides once the server has accepted the follow, and the server's account
        // then lists the anchor.
        follow.performClick();
        Host.until(() -> follow.getVisibility() == View.INVISIBLE);
        assertTrue(a.follows.contains(anchor.id));
        // A bad rating with a short text, then commit. The screen closes once the server has it.
        rating.findViewById(R.id.layout_bad).performClick();
        ((EditText) rating.findViewById(R.id.et_content)).setText("too short");
        rating.findViewById(R.id.tv_commit).performClick();
        Host.until(rating::isFinishing);
        // the anchor's profile now counts the review
        UserInfoActivity profile = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", anchor.id));
        // The profile counts the reviews in its title, so one stored review shows as "用户评价(1)".
        TextView reviews = profile.findViewById(R.id.tv_evaluate);
        Host.until(() -> "用户评价(1)".equals(reviews.getText().toString()));
    }

    @Test
    public void leavingTheRatingScreenSkipsTheRating() throws IOException {
        MediaOrderActivity rating = ratingAfterAPaidCall(loggedIn(user("A", 0)), user("Anchor", 4));
        // Leaving by back sends a skip for the order, looked up on the server by the orderNo extra
        // the screen was opened with.
        rating.onBackPressed();
        Host.until(() -> server.calls().order(rating.getIntent().getStringExtra("orderNo")).skipped);
    }

    @Test
    public void aVideoCallsBWhoAcceptsThenTheCallGoesSmallAndBackOnATap() throws IOException {
        loggedIn(user("A", 0));
        Accounts.User b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            MessageRecyViewActivity2 chat = chat(b);
            // The video choice of the call dialog opens VideoChatViewActivity instead of the voice
            // screen.
            dial(chat, R.id.take_video_btn_text);
            Host.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
            VideoChatViewActivity call = open(VideoChatViewActivity.class, shadowOf(chat).getNextStartedActivity());
            IMSwitchService.IMP2PCmdMsg request = call(peer);
            assertEquals(IMAudioCallManager.CALL_VIDEO, request.getCalltype());
            answer(peer, request, 1);
            // The waiting text hiding marks the video call as joined.
            Host.until(() -> call.findViewById(R.id.tv_video_call_message).getVisibility() == View.INVISIBLE);
            // the own camera in the small frame
            assertEquals(1, ((ViewGroup) call.findViewById(R.id.fl_local_video)).getChildCount());

            // Overlays must be allowed, or the zoom button cannot open a floating window.
            ShadowSettings.setCanDrawOverlays(true);
            call.findViewById(R.id.tv_video_zoom).performClick();
            // The last registered controller is the video call screen. It is paused and stopped as
            // if it had left the foreground.
            ActivityController<? extends Activity> screen = screens.get(screens.size() - 1);
            screen.pause().stop();
            // the floating window, created by the binding as Android does
            ServiceController<VideoFloatWindowServices> window = Robolectric.buildService(VideoFloatWindowServices.class).create();
            windows.add(window);
            // Clearing earlier intents makes the next started activity the one the tap fires.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            View small = overlay();
            small.findViewById(R.id.floatWindowLayout).performClick();
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VideoChatViewActivity.class.getName(), back.getComponent().getClassName());
            // With singleInstance, the tap returns to the existing screen, so the intent is
            // delivered through newIntent to the same controller rather than a new one.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(back, 0).activityInfo.launchMode);
            screen.newIntent(back).restart().resume();
            assertEquals(View.VISIBLE, call.findViewById(R.id.ll_video_control).getVisibility());
            assertEquals(1, ((ViewGroup) call.findViewById(R.id.fl_local_video)).getChildCount());
        }
    }

    @Test
    public void aVoiceCallGoesSmallOnBackAndTheSameCallReturnsOnATap() throws IOException {
        loggedIn(user("A", 0));
        Accounts.User b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            AudioCall1to1Activity call = callFromChat(b);
            answer(peer, call(peer), 1);
            joined(call);
            // the floating window, created and bound as Android does for whoever binds it
            ServiceController<FloatWindowServices> window = Robolectric.buildService(FloatWindowServices.class).create();
            windows.add(window);
            Intent bind = new Intent(call, FloatWindowServices.class);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    bind.getComponent(), window.get().onBind(bind));
            ShadowSettings.setCanDrawOverlays(true);
            // Back does not end the call. It switches to the floating window.
            call.onBackPressed();
            ActivityController<? extends Activity> screen = screens.get(screens.size() - 1);
            screen.pause().stop();
            // it shows the call's clock (a tick late, as the screen does)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View small = overlay();
            TextView clock = small.findViewById(R.id.tv_time);
            // After 2 seconds the window shows "00:01", matching the screen's clock and one tick
            // behind.
            assertEquals("00:01", clock.getText().toString());

            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            small.findViewById(R.id.floatWindowLayout).performClick();
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // the screen is the only one of its task, so the tap brings back the call itself
            ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo;
            // The tap resolves to the call screen itself, with singleInstance launch mode, so
            // newIntent on the same controller brings back the running call.
            assertEquals(AudioCall1to1Activity.class.getName(), target.name);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, target.launchMode);
            screen.newIntent(back).restart().resume();
            assertEquals(View.VISIBLE, call.findViewById(R.id.tv_time).getVisibility());
            assertFalse(call.isFinishing());
        }
    }

    @Test
    public void anUnansweredCallEndsAfterItsTimeoutWithANoAnswerRecord() throws IOException {
        loggedIn(user("A", 0));
        Accounts.User b = user("B", 0);
        try (Peer peer = new Peer(server, b)) {
            AudioCall1to1Activity call = callFromChat(b);
            call(peer);
            // Advancing the looper by the screen's own timeout ends the unanswered call without
            // any reply from the peer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioCall1to1Activity.AUDIO_CALL_TIMEOUT));
            assertEquals(IMAudioCallManager.AudioCallTimeOut, call(peer).getCallstatus());
            String record = peer.readText();
            // The timeout record carries status 4 and the other_no_response text in place of a
            // number of seconds.
            assertTrue(record, record.contains(",4," + call.getString(R.string.other_no_response) + ":}]"));
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void aCallToAUserInACallIsAnsweredBusyAndTheCallGoesOn() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), b = user("B", 0), c = user("C", 0);
        // Two peers, B and C, are connected at once, so C can ring A while A is in a call with B.
        try (Peer peer = new Peer(server, b); Peer third = new Peer(server, c)) {
            AudioCall1to1Activity call = callFromChat(b);
            answer(peer, call(peer), 1);
            joined(call);
            // C sends a new call request to A while the call with B is joined.
            third.send(6, 1537, IMSwitchService.IMP2PCmdMsg.newBuilder().setFromUserId(c.id).setToUserId(a.id)
                    .setCallstatus(0).setCalltype(0).setNeedPush(1)
                    .setCmdMsgData("&$#@~^@AUDIOCALL[{:app,chanC,0:}]&$~@#@").build());
            // The app answers C with the busy status and does not open a ringing screen.
            assertEquals(IMAudioCallManager.AudioCallBusy, call(third).getCallstatus());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(call.isFinishing());
            // still in the call, so its heartbeats go on
            assertEquals(1, IMAudioCallManager.instance().getNowStatus());
            // No activity was started for C's call.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aPaidCallEndsWhenTheCoinsRunOut() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), anchor = user("Anchor", 4);
        // A gets 15 coins. A paid minute costs 10, so the first minute, charged at the start,
        // leaves 5.
        server.wallet().grant(a, 15);
        try (Peer peer = new Peer(server, anchor)) {
            AudioCall1to1Activity call = callFromChat(anchor);
            answer(peer, call(peer), 1);
            joined(call);
            // the first minute charged at the start leaves 5 coins, too few for the second
            Host.until(() -> server.wallet().coins(a) == 5);
            // Moving 61 seconds ahead reaches the second minute, which 5 coins cannot pay, so the
            // call ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Host.until(call::isFinishing);
            assertEquals(IMAudioCallManager.AudioCallHangUp, call(peer).getCallstatus());
            // hung up as the second minute could not be paid (the screen's clock may be a tick late)
            String record = peer.readText();
            // The record has status 2 and 60 or 61 seconds, depending on the clock's tick.
            assertTrue(record, record.matches(".*,2,6[01]:}].*"));
        }
    }

    @Test
    public void aGiftSentDuringACallIsPaidAndReachesThePeer() throws IOException {
        Accounts.User a = loggedIn(user("A", 0)), b = user("B", 0);
        // A gets 100 coins, so after the 10-coin gift the wallet holds 90.
        server.wallet().grant(a, 100);
        try (Peer peer = new Peer(server, b)) {
            AudioCall1to1Activity call = callFromChat(b);
            answer(peer, call(peer), 1);
            joined(call);
            // "礼物" opens the gift dialog. Its list fills from the server, so the test waits for
            // the first item before clicking it.
            click(call, "礼物");
            Host.until(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
            GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
            RecyclerView list = gifts.findViewById(R.id.rv_gift);
            Host.until(() -> list.getChildCount() > 0);
            list.getChildAt(0).performClick();
            gifts.findViewById(R.id.tv_send).performClick();
            // the rose, 10 coins, counted to the call
            Host.until(() -> IMAudioCallManager.instance().getGiftAmount() == 10);
            assertEquals(90, server.wallet().coins(a));
            String gift = peer.readText();
            // The gift record reaching the peer names the rose as "玫瑰".
            assertTrue(gift, gift.contains("玫瑰"));
            assertFalse(call.isFinishing());
        }
    }

    /** A's voice call to the anchor past three minutes, hung up by A: the rating screen it opens, its bill shown. */
    private MediaOrderActivity ratingAfterAPaidCall(Accounts.User a, Accounts.User anchor) throws IOException {
        // 100 coins pay for four minutes at 10 each.
        server.wallet().grant(a, 100);
        // MainActivity is opened first because it is the screen that starts the rating screen
        // after the call.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        try (Peer peer = new Peer(server, anchor)) {
            AudioCall1to1Activity call = callFromChat(anchor);
            answer(peer, call(peer), 1);
            joined(call);
            // past three minutes: the first charged at the start, one more as the screen shows 1:00, 2:00, 3:00
            for (int coins : new int[]{90, 80, 70}) {
                // Each pass waits for that minute's charge and then moves 61 seconds ahead, so the
                // next minute begins and is charged.
                Host.until(() -> server.wallet().coins(a) == coins);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            }
            Host.until(() -> server.wallet().coins(a) == 60);
            // A hangs up after the fourth charge, with 60 coins left.
            click(call, "挂断");
        }
        // the main screen opens it (among others, such as a finished task)
        Intent[] found = new Intent[1];
        // Every started intent is drained, because the main screen starts others too. The rating
        // intent is kept if one is seen, and the wait ends once it has been found.
        Host.until(() -> {
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (MediaOrderActivity.class.getName().equals(started.getComponent().getClassName())) found[0] = started;
            }
            return found[0] != null;
        });
        MediaOrderActivity rating = open(MediaOrderActivity.class, found[0]);
        TextView amount = rating.findViewById(R.id.tv_amount);
        // The bill shown is the 40 coins charged over the four minutes, 100 − 60.
        Host.until(() -> "40".equals(amount.getText().toString()));
        return rating;
    }

    private static Accounts.User user(String nick, int anchor) {
        // The account from the one-argument user, with its anchor field set.
        Accounts.User user = user(nick);
        user.anchor = anchor;
        return user;
    }

    /** What the HTTP login leaves behind, then the IM service logged in. */
    private Accounts.User loggedIn(Accounts.User user) {
        // The login data that the HTTP login would leave is stored first, before the IM service
        // starts and logs in with it.
        storeLogin(user, user.token);
        // the ringtone, as the media player knows it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fish.tudou/" + R.raw.phonecall),
                new ShadowMediaPlayer.MediaInfo());
        // Granted up front, so the call screens find record, camera and storage permissions
        // already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service logs in asynchronously, and the wait below ends only when the login status
        // is LOGIN_OK.
        service = Host.imService().startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        return user;
    }

    private static MessageRecyViewActivity2 chat(Accounts.User with) {
        // The account's info is turned into a UserInfo through a Gson round trip, matching by JSON
        // field names.
        UserInfo info = new Gson().fromJson(new Gson().toJson(with.info()), UserInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageRecyViewActivity2.class)
                .putExtra("userInfo", info).putExtra("chat_session_key", "1_" + with.id);
        return open(MessageRecyViewActivity2.class, intent);
    }

    /** The call button, then a choice in the call dialog. */
    private static void dial(MessageRecyViewActivity2 chat, int choice) {
        // the screen ignores a call within 800 ms of the last one
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The call button opens a CallDialog, and choice is the id of the voice or video entry to
        // click.
        chat.findViewById(R.id.take_call_btn).performClick();
        CallDialog dialog = (CallDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
    }

    /** A's voice call to the user from the chat screen: the call screen as it opens. */
    private static AudioCall1to1Activity callFromChat(Accounts.User to) {
        MessageRecyViewActivity2 chat = chat(to);
        dial(chat, R.id.take_call_btn_text);
        // The chat starts the call screen itself, so the test waits for the intent and opens that
        // exact intent.
        Host.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return open(AudioCall1to1Activity.class, shadowOf(chat).getNextStartedActivity());
    }

    /** Waits until the call is joined: the waiting text gives way to the clock. */
    private static void joined(AudioCall1to1Activity call) {
        // The waiting text hides once the call is joined, which is the signal these tests wait on.
        Host.until(() -> call.findViewById(R.id.tv_call_message).getVisibility() == View.INVISIBLE);
    }

    /** The floating window last added. */
    private static View overlay() {
        // The shadow window manager lists views in the order they were added, so the last one is
        // the newest overlay.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return overlays.get(overlays.size() - 1);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume. Registering it lets logOut
        // close it after the test.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Clicks the view of the screen showing this text. */
    private static void click(Activity screen, String text) {
        // find searches the whole view tree from the decor view for the given text. A missing view
        // fails with the text as the message.
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /** The next call signal that reaches the peer. */
    private static IMSwitchService.IMP2PCmdMsg call(Peer peer) throws IOException {
        // The payload of the peer's next frame with service 6 and command 1537, parsed as a call
        // command.
        return IMSwitchService.IMP2PCmdMsg.parseFrom(peer.read(6, 1537));
    }

    /** The peer answers a call request with a status, as the callee's app does. */
    private static void answer(Peer peer, IMSwitchService.IMP2PCmdMsg request, int status) throws IOException {
        // Swaps the sender and receiver, sets the status, and writes it into the command data in
        // place of the trailing 0. For status 1, ",0:}]" becomes ",1:}]".
        peer.send(6, 1537, request.toBuilder().setFromUserId(request.getToUserId()).setToUserId(request.getFromUserId())
                .setCallstatus(status).setCmdMsgData(request.getCmdMsgData().replace(",0:}]", "," + status + ":}]")).build());
    }
}
