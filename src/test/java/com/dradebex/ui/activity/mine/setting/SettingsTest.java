/*
 * Exercises the settings, account, task, invite and verification screens under Robolectric, with
 * accounts created on the server during the test. Most tests sign up their own users with distinct
 * phone numbers from phone(), usually through loggedIn, which also stores the login so the app
 * starts as that user. A screen is moved on by tapping, next() waits for the intent it starts, and
 * open() or kept() builds the target. Only kept() screens are destroyed in logOut, which also logs
 * the service out. Waits go through Host.until, and some tests idle the main looper themselves
 * while polling.
 */
package com.dradebex.ui.activity.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.beans.UserInfo;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.enter.login.LoginActivity;
import com.dradebex.dialog.activity.TaskFinishActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.dialog.AppVersionLowUpdataDialog;
import com.dradebex.ui.activity.mine.HelpActivity;
import com.dradebex.ui.activity.mine.LeadActivity;
import com.dradebex.ui.activity.mine.auth.AuthActivity;
import com.dradebex.ui.activity.mine.auth.AuthRealActivity;
import com.dradebex.ui.activity.mine.auth.AuthApplyActivity;
import com.dradebex.ui.activity.mine.auth.AuthFinishActivity;
import com.dradebex.ui.activity.mine.charm.CharmActivity;
import com.dradebex.ui.activity.mine.invite.FriendActivity;
import com.dradebex.ui.activity.mine.invite.InviteActivity;
import com.dradebex.ui.activity.mine.profit.MyProfitActivity;
import com.dradebex.ui.activity.mine.setting.black.BlackListActivity;
import com.dradebex.ui.activity.mine.setting.notify.NotifySettingActivity;
import com.dradebex.ui.activity.mine.wealth.WealthActivity;
import com.dradebex.ui.activity.mine.setting.cancel.CancelActivity;
import com.dradebex.ui.activity.mine.setting.feedback.FeedBackActivity;
import com.dradebex.ui.activity.mine.setting.phonesafe.PhoneSafeActivity;
import com.dradebex.ui.activity.mine.task.TaskActivity;
import com.dradebex.utils.GetPhotoFromPhotoAlbum;
import com.dradebex.utils.SPUtil;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.standin.Accounts;
import com.google.gson.JsonObject;
import com.tuo.customview.VerificationCodeView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings, blacklist, account cancellation, feedback and the check-in, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /**
     * Shared by every test in the class. Each phone() call takes the next value, so the first
     * number is "13800000030" and the next "13800000031", and no two sign-ups in a run share a
     * phone.
     */
    private static int nextPhone = 30;

    private ServiceController<IMService> service;
    /**
     * Static because kept() is static. logOut destroys each entry and clears the list, so the next
     * test starts with it empty.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startService() {
        service = Host.imService();
    }

    @After
    public void logOut() {
        // screens that listen on the app's event bus leave it, as when the user closes them
        for (ActivityController<?> screen : screens) screen.destroy();
        screens.clear();
        Host.logOut(service);
    }

    @Test
    public void logoutReturnsToLoginAndTheNextLoginWorks() throws InterruptedException {
        Accounts.User user = loggedIn("Leaving");
        // Built without kept(), so this main screen is not destroyed at teardown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The mine tab's settings icon starts SettingActivity from main.
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main, SettingActivity.class));
        // Logging out must start LoginActivity from main, finish the settings screen and clear the
        // stored token to "".
        setting.findViewById(R.id.tv_logout).performClick();

        open(LoginActivity.class, next(main, LoginActivity.class));
        assertTrue(setting.isFinishing());
        assertEquals("", SPUtil.getString("token"));

        // A fresh login screen: the agreement is ticked and the phone entered. Confirm then
        // requests a code, and layout2 showing marks the code step.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(user.phone);
        // the screen ignores a tap within 800 ms of the last one
        Thread.sleep(800);
        login.findViewById(R.id.tv_confirm).performClick();
        Host.until(() -> login.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
        VerificationCodeView icv = login.findViewById(R.id.icv);
        ((EditText) icv.getChildAt(icv.getChildCount() - 1)).setText(server.accounts().lastCode(user.phone));
        next(login, MainActivity.class);
        assertEquals(user.token, SPUtil.getString("token"));
    }

    @Test
    public void blockedUserIsListedAndUnblockingLetsTheirMessageThrough() throws IOException {
        Accounts.User me = server.accounts().signUp(phone(), nick("Me"));
        Accounts.User other = server.accounts().signUp(phone(), nick("Blocked"));
        // Neither user is logged in on the device yet. me adds other to its blacklist over a
        // direct Peer connection and reads the reply before closing.
        try (Peer self = new Peer(server, me)) {
            self.send(2, 556, IMBuddy.BlacklistReq.newBuilder().setUserId(me.id)
                    .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_ADD).addUserIdList(other.id).build());
            self.read(2, 557);
        }
        // Then me's login is stored and the service started. The wait ends when the client's
        // blacklist contains other.
        storeLogin(me, me.token);
        service.startCommand(0, 1);
        Host.until(() -> IMMessageManager.instance().getBlackIdList().contains(other.id));
        try (Peer peer = new Peer(server, other)) {
            // While other is blocked the test expects its message to come back with trans result
            // 2; after unblocking it expects 0.
            assertEquals(2, peer.sendText(me, "blocked?").getTransResult());

            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.to_black).performClick();
            BlackListActivity black = open(BlackListActivity.class, next(setting, BlackListActivity.class));
            RecyclerView list = black.findViewById(R.id.mRecyclerView);
            // Waiting on both the adapter count and the child count ensures the row is laid out
            // before it is read.
            Host.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals("Blocked", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // Tapping remove must empty the list and drop other from the client's blacklist.
            row.findViewById(R.id.img_remove).performClick();

            Host.until(() -> list.getAdapter().getItemCount() == 0);
            assertFalse(IMMessageManager.instance().getBlackIdList().contains(other.id));
            assertEquals(0, peer.sendText(me, "hello again").getTransResult());
        }
    }

    @Test
    public void cancellationWithTheSmsCodeReachesTheServerAndShowsTheFinishPage() {
        Accounts.User user = loggedIn("Cancelling");
        CancelActivity cancel = cancelScreen();
        ((EditText) cancel.findViewById(R.id.et_code)).setText(server.accounts().lastCode(user.phone));
        cancel.findViewById(R.id.tv_commit).performClick();

        next(cancel, CancelFinishActivity.class);
        assertTrue(user.cancelled);
    }

    @Test
    public void wrongCancellationCodeShowsTheServersMessage() {
        Accounts.User user = loggedIn("Mistyped");
        CancelActivity cancel = cancelScreen();
        String code = server.accounts().lastCode(user.phone);
        ((EditText) cancel.findViewById(R.id.et_code)).setText(code.equals("1111") ? "2222" : "1111");
        cancel.findViewById(R.id.tv_commit).performClick();

        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must be entry 0 of service_msg, and the screen stays open with the account not
        // cancelled.
        assertEquals(cancel.getResources().getStringArray(R.array.service_msg)[0], ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertFalse(user.cancelled);
    }

    @Test
    public void checkInMarksTheDayAndItsTaskDone() {
        loggedIn("Diligent");
        // main is kept alive while the task screen works, because the reward screen is started
        // from main.
        MainActivity main = kept(MainActivity.class);
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        TextView check = task.findViewById(R.id.tv_daily_check);
        RecyclerView days = task.findViewById(R.id.mRecyclerView1);
        // the layout says 签到 before the tasks come; the week's days show when they have
        Host.until(() -> days.getChildCount() == 7);
        assertEquals("签到", check.getText().toString());
        // Checking in must turn the button to "已签到".
        check.performClick();

        Host.until(() -> "已签到".contentEquals(check.getText()));
        // the main screen shows the day's reward
        TaskFinishActivity reward = open(TaskFinishActivity.class, next(main, TaskFinishActivity.class));
        // The reward reads "Y币x5". In the week row, day 0 shows no amount and day 1 "+10".
        assertEquals("Y币x5", ((TextView) reward.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("", ((TextView) days.getChildAt(0).findViewById(R.id.num)).getText().toString());
        assertEquals("+10", ((TextView) days.getChildAt(1).findViewById(R.id.num)).getText().toString());
        // the server keeps it: the screen opened again shows the day checked
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class).setup().get();
        Host.until(() -> "已签到".contentEquals(((TextView) again.findViewById(R.id.tv_daily_check)).getText()));
        // and its reward counts toward the wealth level
        WealthActivity wealth = Robolectric.buildActivity(WealthActivity.class).setup().get();
        // After one check-in the wealth screen must read 5 points, at LV.1 with LV.2 next.
        Host.until(() -> "当前5财富值".contentEquals(((TextView) wealth.findViewById(R.id.tv_wealth)).getText()));
        assertEquals("LV.1", ((TextView) wealth.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("LV.2", ((TextView) wealth.findViewById(R.id.tv_level_next)).getText().toString());
    }

    @Test
    public void feedbackWithAPictureAndTextIsAccepted() throws IOException {
        loggedIn("Helpful");
        // One picture is attached, then text and a contact phone are typed. Confirming must finish
        // the screen with the toast "提交成功".
        FeedBackActivity feedback = feedbackWithPicture();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("the list is slow");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13900000000");
        feedback.findViewById(R.id.tv_confirm).performClick();

        Host.until(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithAnEmptyTextIsRefused() throws IOException {
        loggedIn("Silent");
        FeedBackActivity feedback = feedbackWithPicture();
        // Nothing is typed. The toast is checked right after the tap, with no wait, so it must
        // appear during the click itself, and the screen stays open.
        feedback.findViewById(R.id.tv_confirm).performClick();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void inviteShowsTheCodeAndWhoSignedUpWithIt() {
        Accounts.User me = loggedIn("Inviter");
        JsonObject fields = nick("Invitee");
        // The invitee signs up with the inviter's code. The invite screen must list that one
        // person, with "1人" as the count and the invitee's nick and id in the row.
        fields.addProperty("inviteCode", me.inviteCode);
        Accounts.User invitee = server.accounts().signUp(phone(), fields);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        RecyclerView list = invite.findViewById(R.id.mRecyclerView);
        Host.until(() -> list.getChildCount() == 1);

        assertEquals(me.inviteCode, ((TextView) invite.findViewById(R.id.tv_inviteCode)).getText().toString());
        assertEquals("1人", ((TextView) invite.findViewById(R.id.tv_inviteCount)).getText().toString());
        assertEquals("Invitee", ((TextView) list.getChildAt(0).findViewById(R.id.tv_label1)).getText().toString());
        assertEquals(String.valueOf(invitee.id), ((TextView) list.getChildAt(0).findViewById(R.id.tv_label2)).getText().toString());
    }

    @Test
    public void companionsCallSettingsOutliveTheMineTabsRefresh() {
        Accounts.User user = server.accounts().signUp(phone(), nick("Companion"));
        user.anchor = 4;
        storeLogin(user, user.token);
        MainActivity main = mineTab();
        // For this account the mine tab's auth button reads "我的权益" and opens MyProfitActivity.
        Host.until(() -> "我的权益".contentEquals(((TextView) main.findViewById(R.id.tv_auth)).getText()));
        main.findViewById(R.id.tv_auth).performClick();
        MyProfitActivity profit = open(MyProfitActivity.class, next(main, MyProfitActivity.class));
        // Each switch is tapped once, and the test waits until the UserInfo stored in SPUtil
        // records it as 1.
        profit.findViewById(R.id.tv_audio).performClick();
        Host.until(() -> ((UserInfo) SPUtil.getData(UserInfo.class)).getAudioSet() == 1);
        profit.findViewById(R.id.tv_video).performClick();
        Host.until(() -> ((UserInfo) SPUtil.getData(UserInfo.class)).getVideoSet() == 1);

        // back on the mine tab, which stores the profile the server sends in place of the user
        user.nick = user.nick + "2";
        // screens.get(0) is the MainActivity from mineTab, the only kept screen in this test.
        // Pausing and resuming it is expected to refetch the profile, and the wait ends when the
        // changed nick reaches the stored UserInfo.
        screens.get(0).pause().resume();
        Host.until(() -> user.nick.equals(((UserInfo) SPUtil.getData(UserInfo.class)).getNick()));
        main.findViewById(R.id.tv_auth).performClick();
        MyProfitActivity again = open(MyProfitActivity.class, next(main, MyProfitActivity.class));
        // One more tap on audio must turn only audio off on the server, leaving audioSet 0 and
        // videoSet 1, so both settings were kept through the refresh.
        again.findViewById(R.id.tv_audio).performClick();
        Host.until(() -> user.audioSet != 1 || user.videoSet != 1);
        assertEquals(0, user.audioSet);
        assertEquals(1, user.videoSet);
    }

    @Test
    public void faceCompareNeverPasses() throws IOException {
        loggedIn("Selfie");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AuthActivity auth = authCentre();
        // The real-person status must read "未认证" before the flow starts.
        Host.until(() -> "未认证".contentEquals(((TextView) auth.findViewById(R.id.tv_status2)).getText()));
        auth.findViewById(R.id.to_people_auth).performClick();
        AuthRealActivity real = open(AuthRealActivity.class, next(auth, AuthRealActivity.class));
        real.findViewById(R.id.tv_commit).performClick();
        // the camera writes its photo into the media store's file for the picker's entry
        ShadowActivity.IntentForResult shot = shadowOf(real).getNextStartedActivityForResult();
        // The EXTRA_OUTPUT URI is resolved to a file path, its folders are made and the 8x8 PNG is
        // copied there. RESULT_OK with no data then goes back to the screen.
        File photo = new File(GetPhotoFromPhotoAlbum.getRealPathFromUri(real, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        photo.getParentFile().mkdirs();
        Files.copy(picture().toPath(), photo.toPath());
        shadowOf(real).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // AuthRealActivity then starts AuthApplyActivity, which must show the failure view, the
        // toast "审核未通过" and the avatar.
        AuthApplyActivity apply = open(AuthApplyActivity.class, next(real, AuthApplyActivity.class));
        Host.until(() -> apply.findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
        assertEquals("审核未通过", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.tv_avatar).getVisibility());
    }

    @Test
    public void notifySettingsAreKept() {
        // No login is stored. The sound box's flipped state must be read back by a second instance
        // of the screen.
        NotifySettingActivity notify = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        CheckBox sound = notify.findViewById(R.id.voice_check);
        boolean was = sound.isChecked();
        sound.performClick();
        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertEquals(!was, ((CheckBox) again.findViewById(R.id.voice_check)).isChecked());
    }

    @Test
    public void updateCheckOffersANewerVersion() {
        // The property is cleared in finally, even when an assertion fails. The wait ends when the
        // latest dialog is an AppVersionLowUpdataDialog, which must be showing.
        System.setProperty("standin.version", "99.0.0");
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.tv_new_version).performClick();
            Host.until(() -> ShadowDialog.getLatestDialog() instanceof AppVersionLowUpdataDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("standin.version");
        }
    }

    @Test
    public void helpOpensOneAnswerAtATime() {
        loggedIn("Curious");
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_help).performClick();
        HelpActivity help = open(HelpActivity.class, next(main, HelpActivity.class));
        RecyclerView list = help.findViewById(R.id.mRecyclerView);
        // More than two rows must be laid out. Tapping row 1 opens its answer, and its title must
        // be "怎样获取更多的金币".
        Host.until(() -> list.getChildCount() > 2);
        list.getChildAt(1).performClick();
        Host.until(() -> list.getChildAt(1).findViewById(R.id.tv_content).getVisibility() == View.VISIBLE);
        assertEquals("怎样获取更多的金币", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // Opening row 2 must close row 1's answer and show row 2's.
        list.getChildAt(2).performClick();
        Host.until(() -> list.getChildAt(1).findViewById(R.id.tv_content).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void leadOpensTheGuide() {
        loggedIn("Newcomer");
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_lead).performClick();
        LeadActivity lead = open(LeadActivity.class, next(main, LeadActivity.class));
        assertEquals("新手引导", lead.getToolbarTitle().getText().toString());
    }

    @Test
    public void companionsCharmShowsTheServersLevelAndProgress() {
        Accounts.User user = server.accounts().signUp(phone(), nick("Charming"));
        user.anchor = 4;
        storeLogin(user, user.token);
        MainActivity main = mineTab();
        TextView button = main.findViewById(R.id.tv_wealth);
        // For this account the mine tab's wealth button reads "魅力值" and opens CharmActivity.
        Host.until(() -> "魅力值".contentEquals(button.getText()));
        button.performClick();
        CharmActivity charm = open(CharmActivity.class, next(main, CharmActivity.class));

        // A new account has 0 charm, at LV.1 with LV.2 next, and the two progress parts are
        // weighted 0 and 100.
        Host.until(() -> "当前0魅力值".contentEquals(((TextView) charm.findViewById(R.id.tv_charm)).getText()));
        assertEquals("LV.1", ((TextView) charm.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("LV.2", ((TextView) charm.findViewById(R.id.tv_level_next)).getText().toString());
        assertEquals(0f, ((ConstraintLayout.LayoutParams) charm.findViewById(R.id.progress1).getLayoutParams()).horizontalWeight, 0f);
        assertEquals(100f, ((ConstraintLayout.LayoutParams) charm.findViewById(R.id.progress2).getLayoutParams()).horizontalWeight, 0f);
    }

    @Test
    public void realNameVerificationNeverPasses() {
        loggedIn("Unverified");
        AuthActivity auth = authCentre();
        TextView status = auth.findViewById(R.id.tv_status1);
        // The wait ends once the real-name entry's reward text has come, while status1 still reads
        // "未认证".
        Host.until(() -> "完成实名认证奖励50金币".contentEquals(((TextView) auth.findViewById(R.id.tv_text2)).getText()));
        assertEquals("未认证", status.getText().toString());
        auth.findViewById(R.id.to_real_auth).performClick();

        // the server's token starts the verification, which answers "not passed": no finish page
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return auth.getPopup() != null && !auth.getPopup().isShow();
        });
        assertEquals(null, shadowOf(auth).getNextStartedActivity());
        assertEquals("未认证", status.getText().toString());
    }

    @Test
    public void companionApplicationUnderReviewShowsTheWaitingPage() {
        Accounts.User user = server.accounts().signUp(phone(), nick("Applicant"));
        // the server holds the application as under review
        user.anchor = 2;
        storeLogin(user, user.token);
        AuthActivity auth = authCentre();
        Host.until(() -> "审核中".contentEquals(((TextView) auth.findViewById(R.id.tv_status2)).getText()));
        // Tapping the real-person entry under review opens AuthFinishActivity with "审核中...", and
        // its confirm button must finish it.
        auth.findViewById(R.id.to_people_auth).performClick();

        AuthFinishActivity finish = open(AuthFinishActivity.class, next(auth, AuthFinishActivity.class));
        assertEquals("真人认证", finish.getToolbarTitle().getText().toString());
        assertEquals("审核中...", ((TextView) finish.findViewById(R.id.tv_content)).getText().toString());
        finish.findViewById(R.id.tv_confirm).performClick();
        assertTrue(finish.isFinishing());
    }

    @Test
    public void invitePosterCopiesTheInviteTextAndSavesThePoster() {
        Accounts.User me = loggedIn("Sharer");
        // The task screen is kept alive behind the invite and friend screens so its row can be
        // checked later.
        TaskActivity task = kept(TaskActivity.class);
        dailyTask(task, "分享邀请海报").performClick();
        InviteActivity invite = open(InviteActivity.class, next(task, InviteActivity.class));
        // The share button opens a dialog, and its iv_invite_girl entry starts FriendActivity.
        invite.findViewById(R.id.img_share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_invite_girl).performClick();
        FriendActivity friend = open(FriendActivity.class, next(invite, FriendActivity.class));

        // Sharing the link must copy a text that holds the invite code inside 【】.
        friend.findViewById(R.id.tv_share_link).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getText().toString().contains("【" + me.inviteCode + "】"));
        // the server counts the share as today's task: the task screen behind shows it done
        Host.until(() -> {
            // Each poll idles the main looper 50 ms, until the task row reads "已完成".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "已完成".contentEquals(dailyTask(task, "分享邀请海报").getText());
        });

        // Saving must toast "保存成功" and, as the first broadcast the application recorded, send a
        // media-scan intent for a file that is not empty.
        friend.findViewById(R.id.tv_save_pic).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    @Test
    public void aMomentTaskGoesToTheMomentsTab() {
        loggedIn("Poster");
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_task).performClick();
        TaskActivity task = open(TaskActivity.class, next(main, TaskActivity.class));
        // The moment task's button must finish the task screen and switch main to the moments tab.
        dailyTask(task, "发布1条动态").performClick();

        assertTrue(task.isFinishing());
        Host.until(() -> main.findViewById(R.id.tab_dynamic).isSelected());
        assertFalse(main.findViewById(R.id.tab_mine).isSelected());
    }

    /** MainActivity on its mine tab. */
    private static MainActivity mineTab() {
        // Built with kept(), so it is destroyed at teardown.
        MainActivity main = kept(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        return main;
    }

    /** A screen started and set up, destroyed after the test. */
    private static <T extends Activity> T kept(Class<T> screen) {
        // Built with no intent. The controller goes into the static screens list.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    /** AuthActivity opened from the mine tab. */
    private static AuthActivity authCentre() {
        // The auth screen itself is opened with open(), so only main is kept.
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_auth).performClick();
        return open(AuthActivity.class, next(main, AuthActivity.class));
    }

    /** The "go" button of the daily task with this text, once the list has come. */
    private static TextView dailyTask(TaskActivity task, String content) {
        // Waits for exactly six rows in the second list, then returns the tv_status view of the
        // row whose tv_content equals content. No match throws an AssertionError naming it.
        RecyclerView daily = task.findViewById(R.id.mRecyclerView2);
        Host.until(() -> daily.getChildCount() == 6);
        for (int i = 0; i < daily.getChildCount(); i++) {
            View row = daily.getChildAt(i);
            if (content.contentEquals(((TextView) row.findViewById(R.id.tv_content)).getText())) {
                return row.findViewById(R.id.tv_status);
            }
        }
        throw new AssertionError("no task " + content);
    }

    /** FeedBackActivity with one picture picked from the gallery. */
    private static FeedBackActivity feedbackWithPicture() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView grid = feedback.findViewById(R.id.recycler);
        // The grid must show its single cell. Tapping it opens a dialog whose select-picture entry
        // starts the gallery, and idling the looper lets that start be queued.
        Host.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The gallery result carries a file URI to picture(). The wait ends when the screen holds
        // one file.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Host.until(() -> feedback.getFiles().size() == 1);
        return feedback;
    }

    /** CancelActivity reached from the settings through the phone-safety page, with a reason and a code sent. */
    private static CancelActivity cancelScreen() {
        // The route runs settings, phone-safety page, cancel-account page, cancel screen. The
        // phone-safety entry is tapped only once it has a click listener.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.to_phone_safe).performClick();
        PhoneSafeActivity safe = open(PhoneSafeActivity.class, next(setting, PhoneSafeActivity.class));
        View toCancel = safe.findViewById(R.id.to_cancel_account);
        Host.until(toCancel::hasOnClickListeners);
        toCancel.performClick();
        CancelAccountActivity account = open(CancelAccountActivity.class, next(safe, CancelAccountActivity.class));
        account.findViewById(R.id.tv_confirm).performClick();
        CancelActivity cancel = open(CancelActivity.class, next(account, CancelActivity.class));

        TextView send = cancel.findViewById(R.id.send_code);
        send.performClick();
        // After tapping send, the test waits for the button to turn disabled before filling in a
        // reason. Callers then read the code with lastCode.
        Host.until(() -> !send.isEnabled());
        ((EditText) cancel.findViewById(R.id.et_content)).setText("no longer used");
        return cancel;
    }

    /** A small PNG in the app's cache. */
    private static File picture() throws IOException {
        // Every call writes the same cache file again, an 8x8 ARGB bitmap compressed as PNG.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static String phone() {
        return "138000000" + nextPhone++;
    }

    private static JsonObject nick(String nick) {
        // A fields object holding only the nick; callers may add more, as the invite test adds
        // inviteCode.
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", nick);
        return fields;
    }

    /** A new user with what its login leaves behind. */
    private static Accounts.User loggedIn(String nick) {
        // Signs up with the next phone and stores the login with the user's token, so screens
        // built afterwards run as this user.
        Accounts.User user = server.accounts().signUp(phone(), nick(nick));
        storeLogin(user, user.token);
        return user;
    }


    /** Waits until from starts an activity of the given class and returns its intent. */
    private static Intent next(Activity from, Class<? extends Activity> screen) {
        Host.until(() -> {
            // Peeking leaves the queue as it is. The wait ends only when the next queued intent
            // targets screen, so callers must ask for activities in the order they are started.
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && screen.getName().equals(started.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Unlike kept(), the screen is not recorded in screens and is not destroyed in logOut.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

}
