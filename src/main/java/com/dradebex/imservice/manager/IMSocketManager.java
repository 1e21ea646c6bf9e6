package com.dradebex.imservice.manager;

import com.dradebex.constant.NetConstant;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.SocketEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.net.ServerSetting;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.Logger;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMLogin;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.protobuf.IMSwitchService;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The TCP connection to the message server. Each packet is a 16-byte big-endian header
 * (length of the whole packet, version, flag, serviceId, commandId, seqNum, reserved) and then
 * the protobuf body. A reply carries the sequence number of its request and goes to that request's
 * Packetlistener (onTimeout when none comes in time); every other packet is a push and goes by
 * service and command to the managers.
 */
public class IMSocketManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMSocketManager.class);
    private static IMSocketManager inst = new IMSocketManager();

    public static IMSocketManager instance() {
        return inst;
    }

    public static final int HEADER_LENGTH = 16;
    private static final short VERSION = 1;
    /** Address look-up of the message server, on the app's API server. */
    private static final String MSG_SERVER_URL = NetConstant.BASE_URL + "msg_server";

    public interface OnMsgServerAddrsListener {
        void onLinkSuccre();

        void onLinkFaliure();
    }

    private static final class Pending {
        final Packetlistener listener;
        final long deadline;

        Pending(Packetlistener listener) {
            this.listener = listener;
            this.deadline = System.currentTimeMillis() + listener.getTimeout();
        }
    }

    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private String msgServerHost;
    private int msgServerPort;
    private int seqNum = 0;

    private IMSocketManager() {
        timer.scheduleWithFixedDelay(this::checkTimeouts, 500, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Behind any request already queued (the logout), so that still goes out.
        sender.execute(this::disconnect);
    }

    public void sendRequest(MessageLite request, int sid, int cid) {
        sendRequest(request, sid, cid, null);
    }

    public void sendRequest(MessageLite request, int sid, int cid, Packetlistener packetlistener) {
        final int seq = nextSeq();
        byte[] body = request.toByteArray();
        final ByteBuffer packet = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        packet.putInt(HEADER_LENGTH + body.length).putShort(VERSION).putShort((short) 0)
                .putShort((short) sid).putShort((short) cid).putShort((short) seq).putShort((short) 0)
                .put(body);
        if (packetlistener != null) {
            pending.put(seq, new Pending(packetlistener));
        }
        sender.execute(() -> {
            DataOutputStream stream = out;
            try {
                if (stream == null) {
                    throw new IOException("not connected to the message server");
                }
                synchronized (stream) {
                    stream.write(packet.array());
                    stream.flush();
                }
            } catch (IOException e) {
                logger.w("socket#send %d/%d failed: %s", sid, cid, e);
                Pending p = pending.remove(seq);
                if (p != null) {
                    p.listener.onFaild();
                }
            }
        });
    }

    private synchronized int nextSeq() {
        seqNum = (seqNum + 1) & 0xffff;
        return seqNum;
    }

    /**
     * Asks the API server where the message server is and connects to it; the listener hears
     * whether the connection stands.
     */
    public void reqMsgServerAddrs(final OnMsgServerAddrsListener listener) {
        sender.execute(() -> {
            try {
                msgServerHost = null;
                Request request = new Request.Builder().url(MSG_SERVER_URL).get().build();
                try (Response response = ServerSetting.client().newCall(request).execute()) {
                    JSONObject reply = new JSONObject(AESCrypt.INSTANCE.decrypt(response.body().string()));
                    if (reply.optInt("code") != 200) {
                        throw new IOException("msg server look-up answered " + reply.optInt("code"));
                    }
                    JSONObject data = reply.getJSONObject("data");
                    msgServerHost = data.getString("priorIP");
                    msgServerPort = data.getInt("port");
                }
                connect(msgServerHost, msgServerPort);
            } catch (Exception e) {
                logger.e("socket#reqMsgServerAddrs failed: %s", e);
                EventBus.getDefault().post(msgServerHost == null ? SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED
                        : SocketEvent.CONNECT_MSG_SERVER_FAILED);
                listener.onLinkFaliure();
                return;
            }
            EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
            listener.onLinkSuccre();
        });
    }

    private void connect(String host, int port) throws IOException {
        disconnect();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 10000);
        socket = s;
        out = new DataOutputStream(s.getOutputStream());
        Thread reader = new Thread(() -> read(s), "im-socket-reader");
        reader.setDaemon(true);
        reader.start();
        logger.d("socket#connected to %s:%d", host, port);
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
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
                onPacket(sid, cid, seq, body);
            }
        } catch (IOException e) {
            if (s == socket) {
                logger.w("socket#read ended: %s", e);
                onMsgServerDisconn();
            }
        }
    }

    private void onPacket(int sid, int cid, int seq, byte[] body) {
        Pending p = pending.remove(seq);
        try {
            if (p != null) {
                p.listener.onSuccess(CodedInputStream.newInstance(body));
            } else {
                dispatch(sid, cid, CodedInputStream.newInstance(body));
            }
        } catch (Exception e) {
            logger.e("socket#handling %d/%d failed: %s", sid, cid, e);
        }
    }

    /** Packets the server sends on its own, or replies to requests sent without a listener. */
    private void dispatch(int sid, int cid, CodedInputStream in) throws IOException {
        switch ((sid << 16) | cid) {
            case (1 << 16) | 262:
                IMLoginManager.instance().onRepLoginOut(IMLogin.IMLogoutRsp.parseFrom(in));
                break;
            case (1 << 16) | 263:
                IMLoginManager.instance().onKickout(IMLogin.IMKickUser.parseFrom(in));
                break;
            case (2 << 16) | 531:
                IMLoginManager.instance().onLoginStatusNotify(IMBuddy.IMPCLoginStatusNotify.parseFrom(in));
                break;
            case (3 << 16) | 769:
                IMMessageManager.instance().onRecvMessage(IMMessage.IMMsgData.parseFrom(in));
                break;
            case (3 << 16) | 778:
                IMMessageManager.instance().onReqHistoryMsg(IMMessage.IMGetMsgListRsp.parseFrom(in));
                break;
            case (3 << 16) | 782:
                IMMessageManager.instance().onReqMsgById(IMMessage.IMGetMsgByIdRsp.parseFrom(in));
                break;
            case (3 << 16) | 1860:
                IMMessageManager.instance().onReqCancelMsgNotify(IMMessage.CancelMsgNotify.parseFrom(in));
                break;
            case (6 << 16) | 1537:
                IMAudioCallManager.instance().onReceiveAudioCallMsg(IMSwitchService.IMP2PCmdMsg.parseFrom(in));
                break;
            default:
                logger.d("socket#no handler for %d/%d", sid, cid);
        }
    }

    private void checkTimeouts() {
        long now = System.currentTimeMillis();
        List<Packetlistener> expired = new ArrayList<>();
        Iterator<Map.Entry<Integer, Pending>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Pending p = it.next().getValue();
            if (p.deadline <= now) {
                it.remove();
                expired.add(p.listener);
            }
        }
        for (Packetlistener listener : expired) {
            try {
                listener.onTimeout();
            } catch (Exception e) {
                logger.e("socket#onTimeout failed: %s", e);
            }
        }
    }

    /** The connection is lost (read failed or the heartbeat went unanswered). */
    public void onMsgServerDisconn() {
        logger.w("socket#onMsgServerDisconn");
        disconnect();
        if (IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK) {
            IMReconnectManager.instance().onDisconnected();
        }
    }

    private void disconnect() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        List<Pending> failed = new ArrayList<>();
        for (Integer seq : pending.keySet()) {
            Pending removed = pending.remove(seq);
            if (removed != null) {
                failed.add(removed);
            }
        }
        for (Pending p : failed) {
            p.listener.onFaild();
        }
    }

    public boolean isConnected() {
        return socket != null;
    }
}
