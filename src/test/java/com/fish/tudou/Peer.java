package com.fish.tudou;

import static org.junit.Assert.assertEquals;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMLogin;
import com.fish.tudou.protobuf.IMMessage;
import com.fish.tudou.standin.Accounts;
import com.fish.tudou.standin.StandInServer;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.mogujie.tt.Security;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Another user, played by a test: a plain client of the stand-in message server, logged in with its token. */
public final class Peer implements AutoCloseable {
    private final Accounts.User me;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private int seq;

    public Peer(StandInServer server, Accounts.User user) throws IOException {
        me = user;
        socket = new Socket("127.0.0.1", server.im().getPort());
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        send(1, 259, IMLogin.IMLoginReq.newBuilder().setUserName(user.phone).setToken(user.token).build());
        IMLogin.IMLoginRes res = IMLogin.IMLoginRes.parseFrom(read(1, 260));
        assertEquals(IMBaseDefine.ResultType.REFUSE_REASON_NONE, res.getResultCode());
    }

    /** A text as the app sends it (the app's cipher); the server's ack (its id, and 0 when relayed). */
    public IMMessage.IMMsgDataAck sendText(Accounts.User to, String content) throws IOException {
        send(3, 769, text(me, to, content));
        return IMMessage.IMMsgDataAck.parseFrom(read(3, 770));
    }

    /** The next text that reaches this user, decrypted. */
    public String readText() throws IOException {
        IMMessage.IMMsgData got = IMMessage.IMMsgData.parseFrom(read(3, 769));
        return new String(Security.getInstance().DecryptMsg(got.getMsgData().toStringUtf8()), StandardCharsets.UTF_8);
    }

    /** A text from one user to another as the app sends it: encrypted with the app's cipher. */
    public static IMMessage.IMMsgData text(Accounts.User from, Accounts.User to, String content) {
        return IMMessage.IMMsgData.newBuilder().setFromUserId(from.id).setToSessionId(to.id)
                .setMsgId(0).setCreateTime((int) (System.currentTimeMillis() / 1000))
                .setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setMsgContentType(IMMessage.MsgContentType.MSG_CTX_TYPE_TEXT)
                .setMsgData(ByteString.copyFrom(Security.getInstance().EncryptMsg(content))).build();
    }

    public void send(int sid, int cid, MessageLite body) throws IOException {
        byte[] bytes = body.toByteArray();
        out.write(ByteBuffer.allocate(16 + bytes.length).putInt(16 + bytes.length).putShort((short) 1)
                .putShort((short) 0).putShort((short) sid).putShort((short) cid).putShort((short) ++seq)
                .putShort((short) 0).put(bytes).array());
        out.flush();
    }

    /** The body of the next packet with this service and command (others are skipped). */
    public byte[] read(int sid, int cid) throws IOException {
        while (true) {
            byte[] header = new byte[16];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header);
            byte[] body = new byte[h.getInt(0) - 16];
            in.readFully(body);
            if ((h.getShort(8) & 0xffff) == sid && (h.getShort(10) & 0xffff) == cid) {
                return body;
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
