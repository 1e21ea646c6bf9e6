/*
 * Stand-in for the app's IM message server: a TCP server on a port of its own speaking the app's
 * protocol (16-byte header: length int32, version, flag, serviceId, commandId, seqNum, reserved
 * int16, then the protobuf body; a reply carries its request's seqNum and commandId + 1). It shares
 * the users and tokens of the HTTP side (Accounts) and keeps its state in memory: who is online,
 * messages per conversation, undelivered messages, blacklists, recalls, calls, emoji, favorites.
 */
package com.fish.tudou.standin;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMEmo;
import com.fish.tudou.protobuf.IMLogin;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.protobuf.IMOther;
import com.fish.tudou.protobuf.IMSwitchService;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {

    static final int HEADER_LENGTH = 16;
    /** IMMsgDataAck.trans_result: delivered or stored; refused (the receiver blocked the sender). */
    static final int TRANS_OK = 0, TRANS_REFUSED = 2;
    /** IMP2PCmdMsg.callstatus values that end a call (hang up, decline, timeout, cancel, busy, unreachable). */
    private static final int CALL_REQUEST = 0, CALL_LINKED = 1;

    private final Accounts accounts;
    private final ServerSocket serverSocket;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();
    private final ImStore store = new ImStore();
    private final ImEmoji emoji = new ImEmoji();
    private final Map<Integer, IMSwitchService.IMP2PCmdMsg> calls = new ConcurrentHashMap<>();
    private final List<IMBaseDefine.NoticeInfo> notices = new CopyOnWriteArrayList<>();
    private final Map<Integer, Boolean> active = new ConcurrentHashMap<>();
    private volatile boolean running;

    public ImServer(Accounts accounts, int port) throws IOException {
        this.accounts = accounts;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public ImServer start() {
        running = true;
        Thread accept = new Thread(this::acceptLoop, "im-server-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn conn : online.values()) {
            conn.close();
        }
        online.clear();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    /** Closes a user's connection, as a restarted message server would. */
    public void drop(int userId) {
        Conn conn = online.get(userId);
        if (conn != null) {
            conn.close();
        }
    }

    /** The messages between two users, oldest first. */
    public List<IMBaseDefine.MsgInfo> conversation(int a, int b) {
        return store.conversation(a, b);
    }

    public ImEmoji emoji() {
        return emoji;
    }

    /** Adds an official notice (what the operators would publish). */
    public void addNotice(IMBaseDefine.NoticeInfo notice) {
        notices.add(notice);
    }

    /** Withdraws an official notice. */
    public void removeNotice(IMBaseDefine.NoticeInfo notice) {
        notices.remove(notice);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Conn conn = new Conn(socket);
                Thread thread = new Thread(conn::readLoop, "im-server-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One client connection; userId is 0 until it logs in. */
    final class Conn {
        final Socket socket;
        final DataOutputStream out;
        volatile int userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    in.readShort();
                    in.readShort();
                    int sid = in.readShort() & 0xffff;
                    int cid = in.readShort() & 0xffff;
                    int seq = in.readShort() & 0xffff;
                    in.readShort();
                    byte[] body = new byte[length - HEADER_LENGTH];
                    in.readFully(body);
                    try {
                        handle(this, sid, cid, seq, body);
                    } catch (IOException | RuntimeException e) {
                        System.err.println("im-server: " + sid + "/" + cid + " failed: " + e);
                    }
                }
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
            }
        }

        void send(int sid, int cid, int seq, MessageLite body) {
            byte[] bytes = body.toByteArray();
            ByteBuffer packet = ByteBuffer.allocate(HEADER_LENGTH + bytes.length);
            packet.putInt(HEADER_LENGTH + bytes.length).putShort((short) 1).putShort((short) 0)
                    .putShort((short) sid).putShort((short) cid).putShort((short) seq).putShort((short) 0)
                    .put(bytes);
            try {
                synchronized (out) {
                    out.write(packet.array());
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            int id = userId;
            if (id != 0) {
                online.remove(id, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Conn conn, int sid, int cid, int seq, byte[] body) throws IOException {
        if (sid == 1 && cid == 259) {
            login(conn, seq, IMLogin.IMLoginReq.parseFrom(body));
            return;
        }
        if (sid == 7 && cid == 1793) {
            conn.send(7, 1793, seq, IMOther.IMHeartBeat.getDefaultInstance());
            return;
        }
        int me = conn.userId;
        if (me == 0) {
            conn.close();
            return;
        }
        switch ((sid << 16) | cid) {
            case (1 << 16) | 261:
                conn.send(1, 262, seq, IMLogin.IMLogoutRsp.newBuilder().setResultCode(0).build());
                conn.close();
                break;
            case (1 << 16) | 264:
                conn.send(1, 265, seq, IMLogin.IMDeviceTokenRsp.newBuilder().setUserId(me).build());
                break;
            case (1 << 16) | 266:
                conn.send(1, 267, seq, IMLogin.IMKickPCClientReq.newBuilder().setUserId(me).build());
                break;
            case (2 << 16) | 556:
                blacklist(conn, seq, me, IMBuddy.BlacklistReq.parseFrom(body));
                break;
            case (3 << 16) | 769:
                relay(conn, seq, me, IMMessage.IMMsgData.parseFrom(body));
                break;
            case (3 << 16) | 770:
                IMMessage.IMMsgDataAck ack = IMMessage.IMMsgDataAck.parseFrom(body);
                store.markRead(me, ack.getUserId(), ack.getMsgId());
                break;
            case (3 << 16) | 777: {
                IMMessage.IMGetMsgListReq req = IMMessage.IMGetMsgListReq.parseFrom(body);
                conn.send(3, 778, seq, IMMessage.IMGetMsgListRsp.newBuilder().setUserId(me)
                        .setSessionType(req.getSessionType()).setSessionId(req.getSessionId())
                        .addAllMsgList(store.history(me, req.getSessionId(), req.getMsgIdBegin(), req.getMsgCnt()))
                        .build());
                break;
            }
            case (3 << 16) | 781: {
                IMMessage.IMGetMsgByIdReq req = IMMessage.IMGetMsgByIdReq.parseFrom(body);
                conn.send(3, 782, seq, IMMessage.IMGetMsgByIdRsp.newBuilder().setUserId(me)
                        .setSessionType(req.getSessionType()).setSessionId(req.getSessionId())
                        .addAllMsgList(store.byIds(me, req.getSessionId(), req.getMsgIdListList()))
                        .build());
                break;
            }
            case (3 << 16) | 791: {
                IMMessage.CanSendMsgReq req = IMMessage.CanSendMsgReq.parseFrom(body);
                boolean blocked = store.blocks(req.getToSessionId(), me);
                conn.send(3, 792, seq, IMMessage.CanSendMsgResp.newBuilder().setRetCode(blocked ? 1 : 0).build());
                break;
            }
            case (3 << 16) | 1856:
                conn.send(3, 1857, seq, store.favorites(me, IMMessage.FavoriteMsgReq.parseFrom(body)));
                break;
            case (3 << 16) | 1858:
                recall(conn, seq, me, IMMessage.CancelMsgReq.parseFrom(body));
                break;
            case (3 << 16) | 1862: {
                IMMessage.IMGetNoticeReq req = IMMessage.IMGetNoticeReq.parseFrom(body);
                IMMessage.IMGetNoticeRsp.Builder rsp = IMMessage.IMGetNoticeRsp.newBuilder();
                for (IMBaseDefine.NoticeInfo notice : notices) {
                    if (notice.getTime() > req.getTime()) {
                        rsp.addNoticeList(notice);
                    }
                }
                conn.send(3, 1863, seq, rsp.build());
                break;
            }
            case (6 << 16) | 1537:
                call(conn, me, IMSwitchService.IMP2PCmdMsg.parseFrom(body));
                break;
            case (7 << 16) | 1872: {
                IMOther.ClientActiveStatusReport report = IMOther.ClientActiveStatusReport.parseFrom(body);
                active.put(me, report.getActiveStatus() == IMOther.ActiveStatus.ACTIVE_STATUS_ACTIVE);
                conn.send(7, 1873, seq, report);
                break;
            }
            case (7 << 16) | 1894: {
                IMOther.GetCallStatusResp.Builder rsp = IMOther.GetCallStatusResp.newBuilder().setStatus(0);
                IMSwitchService.IMP2PCmdMsg ringing = calls.get(me);
                if (ringing != null && ringing.getToUserId() == me && ringing.getCallstatus() == CALL_REQUEST) {
                    rsp.setStatus(1).setPeerId(ringing.getFromUserId()).setCmdMsgData(ringing.getCmdMsgData());
                }
                conn.send(7, 1895, seq, rsp.build());
                break;
            }
            case (7 << 16) | 1896:
                conn.send(7, 1897, seq, IMOther.CallHeartbeatReq.newBuilder().setUserId(me).build());
                break;
            default:
                if (sid == 20) {
                    MessageLite reply = emoji.handle(me, cid, body);
                    if (reply != null) {
                        conn.send(sid, cid + 1, seq, reply);
                    }
                } else {
                    System.err.println("im-server: no handler for " + sid + "/" + cid);
                }
        }
    }

    /** Login by phone (or user id) and the token the HTTP login handed out. */
    private void login(Conn conn, int seq, IMLogin.IMLoginReq req) {
        Accounts.User user = accounts.byPhone(req.getUserName());
        if (user == null && req.getUserName().matches("\\d{1,9}")) {
            user = accounts.byId(Integer.parseInt(req.getUserName()));
        }
        if (user == null || !user.token.equals(req.getToken())) {
            conn.send(1, 260, seq, IMLogin.IMLoginRes.newBuilder()
                    .setResultCode(IMBaseDefine.ResultType.REFUSE_REASON_DB_VALIDATE_FAILED).build());
            return;
        }
        conn.userId = user.id;
        Conn previous = online.put(user.id, conn);
        if (previous != null && previous != conn) {
            previous.send(1, 263, 0, IMLogin.IMKickUser.newBuilder().setUserId(user.id).setKickReason(1).build());
            previous.userId = 0;
            previous.close();
        }
        conn.send(1, 260, seq, IMLogin.IMLoginRes.newBuilder()
                .setResultCode(IMBaseDefine.ResultType.REFUSE_REASON_NONE)
                .setSession(Integer.toHexString(System.identityHashCode(conn)))
                .setUserInfo(IMBaseDefine.UserInfo.newBuilder().setUserId(user.id).setAvatarUrl(user.avatar))
                .build());
        // What came while the user was away.
        for (IMMessage.IMMsgData waiting : store.takeUndelivered(user.id)) {
            conn.send(3, 769, 0, waiting);
        }
    }

    private void relay(Conn conn, int seq, int me, IMMessage.IMMsgData msg) {
        int to = msg.getToSessionId();
        IMMessage.IMMsgDataAck.Builder ack = IMMessage.IMMsgDataAck.newBuilder().setUserId(me).setSessionId(to)
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE);
        if (msg.getFromUserId() != me || accounts.byId(to) == null || store.blocks(to, me)) {
            conn.send(3, 770, seq, ack.setMsgId(0).setTransResult(TRANS_REFUSED).build());
            return;
        }
        IMMessage.IMMsgData stored = store.add(msg.toBuilder()
                .setCreateTime((int) (System.currentTimeMillis() / 1000)));
        conn.send(3, 770, seq, ack.setMsgId(stored.getMsgId()).setTransResult(TRANS_OK).build());
        Conn peer = online.get(to);
        if (peer != null) {
            peer.send(3, 769, 0, stored);
        } else {
            store.keepUndelivered(to, stored);
        }
    }

    private void blacklist(Conn conn, int seq, int me, IMBuddy.BlacklistReq req) {
        IMBuddy.BlacklistResp.Builder rsp = IMBuddy.BlacklistResp.newBuilder().setResult(IMBaseDefine.Result.RESULT_OK);
        Set<Integer> blocked = store.blacklist(me);
        switch (req.getAction()) {
            case BLACKLIST_OPERATION_ADD:
                blocked.addAll(req.getUserIdListList());
                break;
            case BLACKLIST_OPERATION_REMOVE:
                blocked.removeAll(req.getUserIdListList());
                break;
            default:
                break;
        }
        conn.send(2, 557, seq, rsp.addAllUserIdList(blocked).build());
    }

    private void recall(Conn conn, int seq, int me, IMMessage.CancelMsgReq req) {
        boolean done = store.recall(me, req.getSessionId(), req.getMsgId());
        conn.send(3, 1859, seq, IMMessage.CancelMsgResp.newBuilder()
                .setResult(done ? IMBaseDefine.Result.RESULT_OK : IMBaseDefine.Result.RESULT_FAILED).build());
        Conn peer = online.get(req.getSessionId());
        if (done && peer != null) {
            // The receiver's session with the sender is keyed by the sender's id.
            peer.send(3, 1860, 0, IMMessage.CancelMsgNotify.newBuilder().setUserId(me).setSessionId(me)
                    .setMsgId(req.getMsgId()).setSessionType(req.getSessionType()).build());
        }
    }

    /** Call signalling: relayed to the peer; a request stays open until linked or ended. */
    private void call(Conn conn, int me, IMSwitchService.IMP2PCmdMsg cmd) {
        int to = cmd.getToUserId();
        if (cmd.getFromUserId() != me) {
            return;
        }
        if (cmd.getCallstatus() == CALL_REQUEST || cmd.getCallstatus() == CALL_LINKED) {
            calls.put(me, cmd);
            calls.put(to, cmd);
        } else {
            calls.remove(me, calls.get(me));
            calls.remove(to, calls.get(to));
        }
        Conn peer = online.get(to);
        if (peer != null) {
            peer.send(6, 1537, 0, cmd);
        }
    }
}
