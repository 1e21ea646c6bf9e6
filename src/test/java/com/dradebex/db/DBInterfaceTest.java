/*
 * Checks DBInterface's message history, session list and per-user databases under Robolectric.
 * Each test first picks a user with initDbHelp and builds entities through the text and session
 * helpers. It compares results as lists of ids or keys, so orders are checked directly. The shared
 * instance is closed after every test.
 */
package com.dradebex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradebex.beans.message.TextMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.SessionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages and sessions kept in the per-user database through DBInterface. */
@RunWith(RobolectricTestRunner.class)
public class DBInterfaceTest {

    /**
     * The session key the tests expect buildSessionKey to give a message from user 2002 to user
     * 1001. History and deletion calls reach those messages through it.
     */
    private static final String KEY = "1_2002";

    private final Context context = RuntimeEnvironment.getApplication();
    private final DBInterface db = DBInterface.instance();

    @After
    public void closeDb() {
        db.close();
    }

    /** A received text message, as the message server's data is turned into one. */
    private static MessageEntity text(int msgId, int created, String content) {
        MessageEntity msg = new MessageEntity();
        msg.setMsgId(msgId);
        msg.setFromId(2002);
        msg.setToId(1001);
        msg.setContent(content);
        msg.setMsgType(1);
        msg.setDisplayType(1);
        // Status 3 is the value the message row views show as sent.
        msg.setStatus(3);
        msg.setCreated(created);
        msg.setUpdated(created);
        // The key is built from the direction that isSend reports for user 1001, the user each
        // message here is addressed to.
        msg.buildSessionKey(msg.isSend(1001));
        return msg;
    }

    private static SessionEntity session(String key, int top, int updated) {
        SessionEntity session = new SessionEntity();
        session.setSessionKey(key);
        session.setTop(top);
        session.setUpdated(updated);
        return session;
    }

    private static List<Integer> msgIds(List<MessageEntity> list) {
        List<Integer> ids = new ArrayList<>();
        for (MessageEntity msg : list) {
            ids.add(msg.getMsgId());
        }
        return ids;
    }

    private static List<String> keys(List<SessionEntity> list) {
        List<String> keys = new ArrayList<>();
        for (SessionEntity session : list) {
            keys.add(session.getSessionKey());
        }
        return keys;
    }

    @Test
    public void historyComesBackNewestFirstWithoutDeletedMessages() {
        db.initDbHelp(context, 1001);
        db.insertOrUpdateMessage(text(1, 100, "hello"));
        db.insertOrUpdateMessage(text(2, 200, "how are you"));
        db.insertOrUpdateMessage(text(3, 300, "bye"));

        db.deleteMessage(2, KEY);

        // Returns ids 3 then 1, newest first, with message 2, deleted above, left out.
        List<MessageEntity> history = db.getHistoryMsg(KEY, 3, 1000, 20);
        assertEquals(Arrays.asList(3, 1), msgIds(history));
        assertTrue(history.get(0) instanceof TextMessage);
        assertEquals("bye", history.get(0).getContent());
        assertEquals("hello", history.get(1).getContent());
        // the deleted message is only marked: its id still counts as fetched
        assertEquals(Arrays.asList(1, 2, 3), db.refreshHistoryMsgId(KEY, 1, 3));
        assertEquals(3, db.getPreviousMsg(KEY).getMsgId());
    }

    @Test
    public void sessionsArePinnedFirstThenNewestAndOnePerKey() {
        db.initDbHelp(context, 1001);
        db.insertOrUpdateSession(session("1_2002", 0, 100));
        db.insertOrUpdateSession(session("1_2003", 0, 300));
        db.insertOrUpdateSession(session("1_2004", 1, 50));
        // Pinned session 2004 comes first despite the oldest update time. The unpinned ones follow
        // by updated, 300 before 100.
        assertEquals(Arrays.asList("1_2004", "1_2003", "1_2002"), keys(db.loadAllSession()));

        // Writing 2002 again with updated 400 replaces its row rather than adding one, and moves
        // it ahead of 2003.
        db.insertOrUpdateSession(session("1_2002", 0, 400));
        assertEquals(Arrays.asList("1_2004", "1_2002", "1_2003"), keys(db.loadAllSession()));

        db.insertOrUpdateMessage(text(1, 100, "hello"));
        // Deleting the session also drops the history stored under its key, as the last assertion
        // shows.
        db.deleteSession(KEY);
        assertEquals(Arrays.asList("1_2004", "1_2003"), keys(db.loadAllSession()));
        assertTrue(db.getHistoryMsg(KEY, 1, 1000, 20).isEmpty());
    }

    @Test
    public void anotherUserHasADatabaseOfHisOwn() {
        db.initDbHelp(context, 1001);
        db.insertOrUpdateMessage(text(1, 100, "hello"));
        db.insertOrUpdateSession(session(KEY, 0, 100));

        // User 1002 gets a separate database that shows nothing of 1001's data. Switching back
        // finds 1001's data still there.
        db.initDbHelp(context, 1002);
        assertTrue(db.loadAllSession().isEmpty());
        assertTrue(db.getHistoryMsg(KEY, 1, 1000, 20).isEmpty());

        db.initDbHelp(context, 1001);
        assertEquals(Arrays.asList(KEY), keys(db.loadAllSession()));
        assertEquals(Arrays.asList(1), msgIds(db.getHistoryMsg(KEY, 1, 1000, 20)));
    }
}
