/*
 * Robolectric tests that drive the app as user A against the test message server, while a Peer
 * logged in as B sends and reads frames on the other side. Each test seeds state through the peer
 * or the server, then calls startMain, which stores A's login, starts the IM service and opens the
 * main screen before waiting for the IM login to succeed. Most tests then open the chat from B's
 * row in the session list, using the intent the main screen started. Every screen opened through
 * open or added by hand goes into opened, and logOut destroys those screens newest first before it
 * closes the peer and logs out. Host.until polls a condition, and the static helpers find rows,
 * menu entries and emoji by their text or type.
 */
package com.dradebex.ui.fragment.chat;

import static com.fish.tudou.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.ComeonInfoActivity;
import com.dradebex.ui.activity.chat.ComeonMessageActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.common.CommonActivity;
import com.dradebex.ui.activity.chat.common.add.CommonAddActivity;
import com.dradebex.ui.activity.dynamic.report.ReportActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.standin.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The messages tab and the chat screen: the app as A, B played by the test on the message server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {

    /**
     * Fresh accounts made by user in logIn, so each test starts from a new pair and carries no
     * sessions or follows over from another test.
     */
    private Accounts.User a;
    private Accounts.User b;
    /**
     * B's connection to the message server; tests use it to send texts and raw frames to A and to
     * read what A sends.
     */
    private Peer peer;
    /**
     * Set only by startMain and handed to Host.logOut in the teardown.
     */
    private ServiceController<IMService> service;
    private MainActivity main;
    /** The screens opened, closed before the logout clears the stored user. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A fresh pair of users; B is online, A logs in from the main screen. */
    @Before
    public void logIn() throws IOException {
        // Both users are created before the peer, because the Peer is built from B's account.
        a = user("Alice");
        b = user("Bob");
        peer = new Peer(server, b);
    }

    @After
    public void logOut() throws IOException {
        // Walks backwards so a chat or child screen is paused, stopped and destroyed before the
        // main screen that launched it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        peer.close();
        Host.logOut(service);
    }

    @Test
    public void sessionOpensChatWhereTextAndEmojiReachThePeer() throws IOException {
        // The peer writes first so that a session row for B exists; openChatFromSessionList waits
        // for B's nickname in the list and would otherwise never find a row to open.
        peer.sendText(a, "hi Alice");
        MessageRecyViewActivity2 chat = openChatFromSessionList();

        EditText input = chat.findViewById(R.id.et_message);
        input.setText("hello Bob");
        chat.findViewById(R.id.tv_send_msg).performClick();
        // The peer receives the text exactly as typed, and sending must leave the input empty.
        assertEquals("hello Bob", peer.readText());
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.iv_emo).performClick();
        // The emoji grid is filled after the click, so it is polled rather than read at once.
        Host.until(() -> firstImage(chat.findViewById(R.id.emo_viewpager)) != null);
        firstImage(chat.findViewById(R.id.emo_viewpager)).performClick();
        String phrase = input.getText().toString();
        // Picking an emoji inserts a bracketed phrase such as "[smile]" rather than the picture;
        // the regex needs at least one character between the brackets.
        assertTrue(phrase, phrase.matches("\\[.+]"));
        chat.findViewById(R.id.tv_send_msg).performClick();
        assertEquals(phrase, peer.readText());
        // A's own row draws the phrase as the emoji picture
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> find(list, phrase) != null);
        CharSequence shown = find(list, phrase).getText();
        // The phrase in A's own row must be covered by exactly one ImageSpan, so it is drawn as
        // one picture.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void peersReplyShowsInTheOpenChat() throws IOException {
        peer.sendText(a, "first");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        // This reply is sent after the chat is open, so it has to arrive live and not through the
        // history load.
        peer.sendText(a, "how are you?");
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> find(list, "how are you?") != null);
        // the day's messages sit under a time row
        assertTrue(list.findViewById(R.id.time_title).isShown());
    }

    @Test
    public void peersCallRecordWithoutItsLengthShowsInTheChat() throws IOException {
        // A call-record message that carries no length, followed by a plain text that tells the
        // test when both have arrived.
        peer.sendText(a, "&$#@~^@AUDIOCALL[{:app,ch,2:}]&$~@#@");
        peer.sendText(a, "after it");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> find(list, "after it") != null);
        // With no length given, the row shows the chat_time label followed by zero minutes and
        // seconds, "00:00".
        assertNotNull(find(list, chat.getString(R.string.chat_time) + "00:00"));
    }

    @Test
    public void officialNoticeOpensFromTheSessionList() throws IOException {
        // The notice time is the current epoch time in seconds cast to int, so it sorts as a fresh
        // entry.
        IMBaseDefine.NoticeInfo notice = IMBaseDefine.NoticeInfo.newBuilder().setNickName("Tudou team").setText("Welcome aboard")
                .setIntroduce("News from the team").setTime((int) (System.currentTimeMillis() / 1000)).setManagerId(7).build();
        server.im().addNotice(notice);
        try {
            startMain();
            main.findViewById(R.id.tab_chat).performClick();
            // The notice appears as a session row under its nickname; sessions() may be null until
            // the tab's page is built, hence the null check.
            Host.until(() -> sessions() != null && row(sessions(), "Tudou team") != null);
            row(sessions(), "Tudou team").findViewById(R.id.ll_content).performClick();
            // The notice screen is built from the intent the row click started; it must show the
            // notice text, and its more button leads to the introduction.
            ComeonMessageActivity notices = open(ComeonMessageActivity.class, shadowOf(main).getNextStartedActivity());
            View screen = notices.getWindow().getDecorView();
            assertNotNull(find(screen, "Welcome aboard"));
            notices.findViewById(R.id.iv_chat_more).performClick();
            ComeonInfoActivity info = open(ComeonInfoActivity.class, shadowOf(notices).getNextStartedActivity());
            assertNotNull(find(info.getWindow().getDecorView(), "News from the team"));
        } finally {
            // the other tests end without waiting for notices, whose reply could come after their logout
            server.im().removeNotice(notice);
        }
    }

    @Test
    public void emptyMessageIsNotSent() throws IOException {
        peer.sendText(a, "anyone?");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        // The number of stored messages between A and B before a whitespace-only message is tried.
        int stored = server.im().conversation(a.id, b.id).size();
        ((EditText) chat.findViewById(R.id.et_message)).setText("   ");
        chat.findViewById(R.id.tv_send_msg).performClick();
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A text of three spaces counts as empty: the chat shows the message_null toast.
        assertEquals(chat.getString(R.string.message_null), ShadowToast.getTextOfLatestToast());
        // The stored conversation keeps the same size, so nothing reached the server.
        assertEquals(stored, server.im().conversation(a.id, b.id).size());
    }

    @Test
    public void quickPhraseAddedIsPickedAndSent() throws IOException {
        peer.sendText(a, "say something");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        chat.findViewById(R.id.img_common).performClick();
        // The chat starts the phrase list for a result; the intent is kept so the result can be
        // handed back at the end.
        Intent phrasesIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Built here rather than through open because the controller itself is needed later to
        // pause and resume the list.
        ActivityController<CommonActivity> phrases = Robolectric.buildActivity(CommonActivity.class, phrasesIntent).setup();
        opened.add(phrases);
        View phraseList = phrases.get().findViewById(R.id.mRecyclerView);
        // The list shows a phrase before any is added; waiting for it means the list has loaded.
        Host.until(() -> find(phraseList, "你好，很高兴认识你") != null);

        phrases.get().getRightTitle().performClick();
        CommonAddActivity add = open(CommonAddActivity.class, shadowOf(phrases.get()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_content)).setText("See you at eight");
        // Saving must finish the add screen and store the phrase in A's account on the server.
        add.getRightTitle().performClick();
        Host.until(add::isFinishing);
        assertTrue(a.phrases.containsValue("See you at eight"));

        // back on the list, which reloads as it shows again
        phrases.pause().resume();
        // The pause and resume reload the list, so the new phrase is waited for again.
        Host.until(() -> find(phraseList, "See you at eight") != null);
        find(phraseList, "See you at eight").performClick();
        // Picking a phrase finishes the list. Robolectric does not pass the result back on its
        // own, so receiveResult gives the chat the list's result intent, and the chat sends the
        // phrase to B.
        assertTrue(phrases.get().isFinishing());
        shadowOf(chat).receiveResult(phrasesIntent, Activity.RESULT_OK, shadowOf(phrases.get()).getResultIntent());
        assertEquals("See you at eight", peer.readText());
    }

    @Test
    public void pullingTheListLoadsOlderHistory() throws IOException {
        // Thirty messages, more than the chat shows at first: the assertion below requires "old 1"
        // to be missing until an older page loads.
        for (int i = 1; i <= 30; i++) {
            peer.sendText(a, "old " + i);
        }
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> textIn(list, "old 30"));
        int shown = list.getAdapter().getItemCount();
        assertFalse(textIn(list, "old 1"));

        // the user drags the list to its top (the oldest row of the reversed list)
        list.scrollToPosition(shown - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A small upward drag at the top, then 600 ms of idle main looper, lets the scroll and the
        // pull-to-load run.
        list.smoothScrollBy(0, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // More items than before means an older page was added; scrolling to the new last item
        // brings "old 1" into view.
        Host.until(() -> list.getAdapter().getItemCount() > shown);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.until(() -> textIn(list, "old 1"));
    }

    @Test
    public void recalledMessagesShowTheNoticeOnBothSides() throws IOException {
        peer.sendText(a, "hello");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        ((EditText) chat.findViewById(R.id.et_message)).setText("oops");
        chat.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("oops", peer.readText());

        // A recalls: the menu offers it once the server has acked the message
        Host.until(() -> menuItem(chat, find(list, "oops"), "撤回") != null);
        menuItem(chat, find(list, "oops"), "撤回").performClick();
        // The peer must receive a notify frame naming A as the one who recalled.
        IMMessage.CancelMsgNotify notify = IMMessage.CancelMsgNotify.parseFrom(peer.read(3, 1860));
        assertEquals(a.id, notify.getUserId());
        // The row text is replaced by a notice; only its start is checked, so trailing text after
        // the you_revoke_a_massage string is allowed.
        Host.until(() -> find(list, "oops") == null && textStartsIn(list, chat.getString(R.string.you_revoke_a_massage)));

        // B recalls its own message: A's chat shows who did
        int id = peer.sendText(a, "never mind").getMsgId();
        Host.until(() -> find(list, "never mind") != null);
        peer.send(3, 1858, IMMessage.CancelMsgReq.newBuilder().setUserId(b.id).setSessionId(a.id).setMsgId(id)
                .setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE).build());
        // The server answers B's recall with RESULT_OK before A's chat is checked.
        assertEquals(IMBaseDefine.Result.RESULT_OK, IMMessage.CancelMsgResp.parseFrom(peer.read(3, 1859)).getResult());
        // A's chat drops the text and shows one_revoke_a_massage formatted with B's nickname.
        Host.until(() -> find(list, "never mind") == null
                && find(list, chat.getString(R.string.one_revoke_a_massage, b.nick)) != null);
    }

    @Test
    public void deletedSessionLeavesTheList() throws IOException {
        peer.sendText(a, "delete me");
        startMain();
        RecyclerView sessions = sessionList();
        // Each session row has its own delete button, which asks for confirmation in a dialog.
        row(sessions, b.nick).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_done).performClick();
        Host.until(() -> row(sessions, b.nick) == null);
        // The session manager no longer holds the session keyed "1_" plus B's id.
        assertNull(IMSessionManager.instance().findSession("1_" + b.id));
    }

    @Test
    public void closeFriendsListsOnlyMutualFollowers() throws IOException {
        Accounts.User carol = user("Carol");
        // A and B follow each other, while A follows Carol but Carol does not follow A.
        a.follows.add(b.id);
        b.follows.add(a.id);
        a.follows.add(carol.id);
        peer.sendText(a, "hi friend");
        // Carol's peer is closed by try-with-resources once her message is sent.
        try (Peer other = new Peer(server, carol)) {
            other.sendText(a, "hi stranger");
        }
        startMain();
        RecyclerView sessions = sessionList();
        // Waiting for Carol's row means both messages have arrived before the pager switches.
        Host.until(() -> row(sessions, carol.nick) != null);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.until(() -> friends() != null && row(friends(), b.nick) != null);
        // Carol is missing from that list even though she has a session with A, because the follow
        // is one-way.
        assertNull(row(friends(), carol.nick));
    }

    @Test
    public void refusedMessageIsResentFromItsFailIcon() throws IOException {
        peer.sendText(a, "hi");
        // B blacklists A through the peer; the reply frame is read so that it is not left for a
        // later read.
        peer.send(2, 556, IMBuddy.BlacklistReq.newBuilder().setUserId(b.id)
                .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_ADD).addUserIdList(a.id).build());
        peer.read(2, 557);
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        ((EditText) chat.findViewById(R.id.et_message)).setText("are you there");
        chat.findViewById(R.id.tv_send_msg).performClick();
        // With B blocking A, A's message shows the message_refuse notice.
        Host.until(() -> find(list, chat.getString(R.string.message_refuse)) != null);

        peer.send(2, 556, IMBuddy.BlacklistReq.newBuilder().setUserId(b.id)
                .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_REMOVE).addUserIdList(a.id).build());
        peer.read(2, 557);
        // Once B lifts the block, the fail icon in the message's row sends it again; B receives it
        // and the notice goes away.
        row(list, "are you there").findViewById(R.id.iv_msg_fail).performClick();
        assertEquals("are you there", peer.readText());
        Host.until(() -> find(list, chat.getString(R.string.message_refuse)) == null);
    }

    @Test
    public void longPressCopiesOrDeletesAMessage() throws IOException {
        peer.sendText(a, "keep this");
        peer.sendText(a, "drop this");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> find(list, "drop this") != null);
        menuItem(chat, find(list, "keep this"), chat.getString(R.string.copy_message)).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy entry puts the message text on the clipboard as the first item of the primary
        // clip.
        assertEquals("keep this", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menuItem(chat, find(list, "drop this"), chat.getString(R.string.delete)).performClick();
        Host.until(() -> find(list, "drop this") == null);
        assertNotNull(find(list, "keep this"));
        // gone from the stored chat too: a reopened chat doesn't show it
        opened.remove(opened.size() - 1).pause().stop().destroy();
        MessageRecyViewActivity2 again = open(MessageRecyViewActivity2.class, chat.getIntent());
        RecyclerView reopened = again.findViewById(R.id.recyview);
        Host.until(() -> find(reopened, "keep this") != null);
        // The reopened chat loads from storage, so a message deleted before must not come back.
        assertNull(find(reopened, "drop this"));
    }

    @Test
    public void deletingTheOlderOfTwoMessagesUnderOneTimeKeepsTheTime() throws IOException {
        peer.sendText(a, "older");
        peer.sendText(a, "newer");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        RecyclerView list = chat.findViewById(R.id.recyview);
        Host.until(() -> find(list, "newer") != null);
        menuItem(chat, find(list, "older"), chat.getString(R.string.delete)).performClick();
        Host.until(() -> find(list, "older") == null);
        // After the older of two messages is deleted, the newer one still sits under a visible
        // time row.
        assertTrue(list.findViewById(R.id.time_title).isShown());
    }

    @Test
    public void moreMenuReportsOrBlocksThePeer() throws IOException {
        peer.sendText(a, "buy now");
        MessageRecyViewActivity2 chat = openChatFromSessionList();
        chat.findViewById(R.id.iv_more).performClick();
        // The report entry starts ReportActivity with B's id in the "uid" extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(b.id, report.getIntExtra("uid", 0));

        chat.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_black).performClick();
        // Blocking asks for confirmation and then finishes the chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        Host.until(chat::isFinishing);
        // the server now refuses B's messages to A
        assertEquals(2, peer.sendText(a, "hello?").getTransResult());
    }

    // ---- the app as a user would drive it ----

    /** What the HTTP login leaves behind, the main screen, and the IM service Android starts for it. */
    private void startMain() {
        // The stored login goes first, because the service and the main screen read it as they
        // start.
        storeLogin(a, a.token);
        service = Host.imService();
        main = open(MainActivity.class, null);
        // Delivers a start command to the service, as Android does after the app starts it, and
        // then waits until the IM login reports LOGIN_OK.
        service.startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
    }

    /** The messages tab's session list, once it shows B's row. */
    private RecyclerView sessionList() {
        // The tab is clicked first, because the list fragment is made only when the tab shows.
        main.findViewById(R.id.tab_chat).performClick();
        Host.until(() -> sessions() != null && row(sessions(), b.nick) != null);
        return sessions();
    }

    /**
     * Looks inside ChatFragment's child pages for the session list; it returns null while that
     * page or its view is not made yet, so callers poll it.
     */
    private RecyclerView sessions() {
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

    /**
     * Same walk as sessions, but for the FriendFragment page.
     */
    private RecyclerView friends() {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof ChatFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof FriendFragment && page.getView() != null) {
                    return page.getView().findViewById(R.id.recyview);
                }
            }
        }
        return null;
    }

    private MessageRecyViewActivity2 openChatFromSessionList() {
        startMain();
        // Opens the chat by clicking B's row, as a user would, rather than building the chat's
        // intent by hand.
        View row = row(sessionList(), b.nick);
        row.findViewById(R.id.ll_content).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row must start the chat screen and no other.
        assertEquals(MessageRecyViewActivity2.class.getName(), intent.getComponent().getClassName());
        MessageRecyViewActivity2 chat = open(MessageRecyViewActivity2.class, intent);
        RecyclerView list = chat.findViewById(R.id.recyview);
        // Returns only once the chat's list has at least one item, so the test can read rows at
        // once.
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        return chat;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume, and the controller is kept so
        // logOut can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The row (child of list) holding a TextView with this text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are checked, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a row of the list shows this text (scrolled into view or not). */
    private static boolean textIn(RecyclerView list, String text) {
        return find(list, text) != null;
    }

    /**
     * Depth-first search that counts only shown TextViews; a hidden view with matching text
     * returns false.
     */
    private static boolean textStartsIn(View view, String start) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(start)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textStartsIn(((ViewGroup) view).getChildAt(i), start)) return true;
            }
        }
        return false;
    }

    /** Long-presses a message and returns the menu entry with this label, or closes the menu and gives null. */
    private static TextView menuItem(Activity screen, View message, String label) {
        if (message == null) return null;
        message.performLongClick();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The popup is taken to be the last child added to the window's decor view.
        View popup = decor.getChildAt(decor.getChildCount() - 1);
        TextView item = find(popup, label);
        // A popup without the entry is dismissed, so the next long press opens a new one and not a
        // second on top.
        if (item == null && popup instanceof com.lxj.xpopup.core.BasePopupView) {
            ((com.lxj.xpopup.core.BasePopupView) popup).dismiss();
        }
        return item;
    }

    /** The first emoji of the grid in the emoji pager. */
    private static ImageView firstImage(View pager) {
        // Returns null until the pager has built its grid, so callers poll; the first ImageView
        // child with a click listener counts as an emoji.
        RecyclerView grid = pager.findViewById(R.id.rcv);
        if (grid == null) return null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof ImageView && grid.getChildAt(i).hasOnClickListeners()) {
                return (ImageView) grid.getChildAt(i);
            }
        }
        return null;
    }
}
