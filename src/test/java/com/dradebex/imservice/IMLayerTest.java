package com.dradebex.imservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradebex.beans.message.TextMessage;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.events.LoginEvent;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.imservice.service.IMService;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.google.gson.JsonObject;
import com.mogujie.tt.Security;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The app's IM layer logged in as user A against the stand-in message server, with user B played
 * by the test as a second client of that server.
 */
@RunWith(RobolectricTestRunner.class)
public class IMLayerTest extends ServerTest {

    private static Accounts.User a;
    private static Accounts.User b;
    private ServiceController<IMService> service;

    @BeforeClass
    public static void signUpAAndB() {
        // One JsonObject serves both sign-ups; B's call only overwrites the nick set for A.
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", "A");
        a = server.accounts().signUp("13800000001", fields);
        fields.addProperty("nick", "B");
        b = server.accounts().signUp("13800000002", fields);
    }

    /** What the HTTP login leaves behind for A, then the IM service the application starts. */
    private void startAs(Accounts.User user, String token) {
        storeLogin(user, token);
        // create then startCommand plays the system starting the service. The second argument is
        // the start id: 1 here, 2 after the restart below.
        service = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
    }

    @After
    public void logOut() {
        Host.logOut(service);
    }

    @Test
    public void peersTextReachesA() throws IOException {
        startAs(a, a.token);
        // Waiting for LOGIN_OK makes B's text arrive while A is online, unlike the offline case
        // below.
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        try (Peer peer = new Peer(server, b)) {
            peer.send(3, 769, Peer.text(b, a, "hello A"));
            // The ack comes back as 3/770 to the 3/769 text, and must carry transResult 0.
            assertEquals(0, IMMessage.IMMsgDataAck.parseFrom(peer.read(3, 770)).getTransResult());
        }
        // The key A's session manager files B's messages under, in the same form as
        // DBInterfaceTest's KEY.
        String key = "1_" + b.id;
        // the session takes the message first, then the unread count
        Host.until(() -> IMUnreadMsgManager.instance().findUnread(key) != null);
        SessionEntity session = IMSessionManager.instance().findSession(key);
        assertEquals("hello A", session.getLatestMsgData());
        assertEquals(1, IMUnreadMsgManager.instance().findUnread(key).getUnReadCnt());
    }

    @Test
    public void textOfAReachesPeerAndIsAcked() throws IOException {
        startAs(a, a.token);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        try (Peer peer = new Peer(server, b)) {
            TextMessage text = TextMessage.buildForSend("hello B", a.id, b.id);
            service.get().getMessageManager().sendText(text);

            // B receives A's text as the same 3/769 packet it sends itself. The body arrives
            // encrypted, so it is decrypted with Security before comparing.
            IMMessage.IMMsgData got = IMMessage.IMMsgData.parseFrom(peer.read(3, 769));
            assertEquals(a.id, got.getFromUserId());
            assertEquals("hello B", new String(Security.getInstance().DecryptMsg(got.getMsgData().toStringUtf8()),
                    StandardCharsets.UTF_8));
            // the server's ack gives the message its id and marks it sent
            Host.until(() -> text.getStatus() == 3);
            assertEquals(got.getMsgId(), text.getMsgId());
        }
    }

    @Test
    public void textSentWhileAWasOfflineArrivesAtLogin() throws IOException {
        // B sends before A's service exists, so the server must hold the text until A logs in.
        try (Peer peer = new Peer(server, b)) {
            peer.send(3, 769, Peer.text(b, a, "while you were away"));
            assertEquals(0, IMMessage.IMMsgDataAck.parseFrom(peer.read(3, 770)).getTransResult());
        }
        startAs(a, a.token);
        String key = "1_" + b.id;
        // No LOGIN_OK wait here: the unread entry appearing shows the held text was delivered.
        Host.until(() -> IMUnreadMsgManager.instance().findUnread(key) != null);
        assertEquals("while you were away", IMSessionManager.instance().findSession(key).getLatestMsgData());
    }

    @Test
    public void textToAPeerWhoBlockedAIsRefused() throws IOException {
        startAs(a, a.token);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        try (Peer peer = new Peer(server, b)) {
            // B blacklists A with a 2/556 request, and the 2/557 response must list A's id before
            // A sends.
            peer.send(2, 556, IMBuddy.BlacklistReq.newBuilder().setUserId(b.id)
                    .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_ADD).addUserIdList(a.id).build());
            assertTrue(IMBuddy.BlacklistResp.parseFrom(peer.read(2, 557)).getUserIdListList().contains(a.id));

            // The stored count before sending, compared after the refusal to show nothing was
            // added.
            int stored = server.im().conversation(a.id, b.id).size();
            TextMessage text = TextMessage.buildForSend("let me in", a.id, b.id);
            service.get().getMessageManager().sendText(text);
            // refused (status 4), and nothing stored for B
            Host.until(() -> text.getStatus() == 4);
            assertEquals(stored, server.im().conversation(a.id, b.id).size());
            // B lifts the block so later tests, sharing the same accounts and server, can message
            // B.
            peer.send(2, 556, IMBuddy.BlacklistReq.newBuilder().setUserId(b.id)
                    .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_REMOVE).addUserIdList(a.id).build());
            peer.read(2, 557);
        }
    }

    @Test
    public void wrongTokenIsRefused() {
        startAs(a, "not-" + a.token);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOCAL_LOGIN_FAILED);
        assertFalse(server.im().isOnline(a.id));
    }

    @Test
    public void historyLoadsAgainAfterTheAppRestarts() throws IOException {
        startAs(a, a.token);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        try (Peer peer = new Peer(server, b)) {
            peer.send(3, 769, Peer.text(b, a, "before the restart"));
            peer.read(3, 770);
        }
        String key = "1_" + b.id;
        Host.until(() -> IMSessionManager.instance().findSession(key) != null);
        // the app restarts with its stored data: the sessions and history come back from its database
        IMLoginManager.instance().restartApp();
        // The old service is destroyed and a new one started with start id 2. The new service
        // reads what the first run stored.
        service.destroy();
        service = Robolectric.buildService(IMService.class).create().startCommand(0, 2);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        Host.until(() -> IMSessionManager.instance().findSession(key) != null);
        assertEquals("before the restart", IMSessionManager.instance().findSession(key).getLatestMsgData());
        List<MessageEntity> history = IMMessageManager.instance().loadHistoryMsg(1, key, b.id);
        // The last loaded message is expected to be the newest one.
        assertEquals("before the restart", history.get(history.size() - 1).getContent());
    }

    @Test
    public void aConnectionDroppedByTheServerIsReestablished() {
        startAs(a, a.token);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        Host.until(() -> server.im().isOnline(a.id));
        // The server cuts A's connection on its side, so the app must notice and reconnect by
        // itself.
        server.im().drop(a.id);
        // the reconnect manager logs in again after 3 s (of the looper's clock, moved on here)
        Host.until(() -> {
            // Each check moves the main looper's clock on by 500 ms, so the 3 s delay passes after
            // about six checks without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.im().isOnline(a.id);
        });
        // Being online on the server is checked first, then the client's own status reaching
        // LOGIN_OK.
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
    }
}
