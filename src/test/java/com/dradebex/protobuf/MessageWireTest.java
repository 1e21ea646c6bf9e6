package com.dradebex.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradebex.app.BaseApp;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.GiftMsgBean;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.MixMessage;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.SPUtil;
import com.fish.tudou.protobuf.IMMessage;
import com.google.protobuf.ByteString;
import com.mogujie.tt.Security;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A message built for sending crosses the wire (IMMsgData bytes, as IMMessageManager.sendMessage
 * builds them) and is read back by ProtoBuf2JavaBean and MsgAnalyzeEngine as the same kind with
 * the same content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class MessageWireTest {
    private static final int ME = 7;
    private static final int PEER = 9;

    /** Sent by ME to PEER, received by PEER. */
    private static MessageEntity overTheWire(MessageEntity msg) throws Exception {
        IMMessage.IMMsgData.Builder builder = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(msg.getFromId())
                .setToSessionId(msg.getToId())
                .setMsgId(0)
                .setMsgContentType(msg.msgContentType)
                .setCreateTime(msg.getCreated())
                .setMsgType(Java2ProtoBuf.getProtoMsgType(msg.getMsgType()));
        if (msg.getRemindList() != null) {
            builder.addAllReferUserIdList(msg.getRemindList());
        }
        builder.setMsgData(ByteString.copyFrom(msg.getSendContent()));
        byte[] bytes = builder.build().toByteArray();

        MessageEntity received = ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgData.parseFrom(bytes));
        assertEquals(ME, received.getFromId());
        assertEquals(PEER, received.getToId());
        assertEquals(msg.getCreated(), received.getCreated());
        assertEquals(msg.getMsgType(), received.getMsgType());
        assertEquals(msg.getDisplayType(), received.getDisplayType());
        received.buildSessionKey(received.isSend(PEER));
        assertEquals("1_" + ME, received.getSessionKey());
        return received;
    }

    @Test
    public void textWithMentionReadsTheSame() throws Exception {
        TextMessage sent = TextMessage.buildForSend("晚上好 , see you", ME, PEER);
        sent.setRemindList(new ArrayList<>(Arrays.asList(PEER)));

        TextMessage received = (TextMessage) overTheWire(sent);
        assertEquals("晚上好 , see you", received.getContent());
        assertEquals(Arrays.asList(PEER), received.getRemindList());
        // the payload is not readable on the wire
        assertFalse(new String(sent.getSendContent(), "utf-8").contains("see you"));
    }

    @Test
    public void imageAndVideoReadTheSame() throws Exception {
        ImageMessage image = ImageMessage.buildForSend("/sdcard/a.jpg", ME, PEER, false, false);
        image.setUrl("http://files.example/a.jpg");
        image.setShrinkUrl("http://files.example/a_s.jpg");
        image.setRatio(56);
        ImageMessage gotImage = (ImageMessage) overTheWire(image);
        assertEquals("http://files.example/a.jpg", gotImage.getUrl());
        assertEquals("http://files.example/a_s.jpg", gotImage.getShrinkUrl());
        assertEquals(56, gotImage.getRatio());
        assertEquals(3, gotImage.getLoadStatus());

        VideoMessage video = VideoMessage.buildForSend("/sdcard/v.jpg", "/sdcard/v.mp4", 75, "00:12", ME, PEER);
        video.setImageUrl("http://files.example/v.jpg");
        video.setVideoUrl("http://files.example/v.mp4");
        VideoMessage gotVideo = (VideoMessage) overTheWire(video);
        assertEquals("http://files.example/v.jpg", gotVideo.getImageUrl());
        assertEquals("http://files.example/v.mp4", gotVideo.getVideoUrl());
        assertEquals(75, gotVideo.getRatio());
        assertEquals("00:12", gotVideo.getDuration());
    }

    @Test
    public void voiceArrivesAsAFileOfTheSameSound() throws Exception {
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        byte[] sound = "#!AMR\n fake frames".getBytes("utf-8");
        Files.write(recorded.toPath(), sound);
        AudioMessage sent = AudioMessage.buildForSend(4.6f, recorded.getPath(), ME, PEER);

        AudioMessage received = (AudioMessage) overTheWire(sent);
        assertEquals(5, received.getAudiolength());
        assertArrayEquals(sound, FileUtil.getFileContent(received.getAudioPath()));
        // a received voice message starts unread
        assertEquals(1, received.getReadStatus());
    }

    @Test
    public void giftAndCallRecordReadTheSame() throws Exception {
        UserInfo me = new UserInfo();
        me.setId(ME);
        SPUtil.putData(me);
        GiftMsgBean bean = new GiftMsgBean();
        bean.setType(1);
        bean.setContent("[Rose]");
        GiftMsgBean.ExtData extData = new GiftMsgBean.ExtData();
        extData.setName("Rose");
        extData.setUrl("http://files.example/rose.png");
        extData.setCount(1);
        extData.setRatio(100);
        extData.setGiftId(3);
        bean.setExtData(extData);
        GiftMessage gift = (GiftMessage) overTheWire(GiftMessage.buildForSend(bean, PEER));
        assertEquals("[Rose]", gift.getGiftContent());
        assertEquals("Rose", gift.getName());
        assertEquals(3, gift.getGiftId());

        AudioCall1to1Message call = AudioCall1to1Message.buildForSend("", me, PEER, "app", "ch42", 5, "01:05", 1);
        AudioCall1to1Message gotCall = (AudioCall1to1Message) overTheWire(call);
        assertEquals(1, gotCall.getCallType());
        assertEquals("ch42", gotCall.getChannel());
        assertEquals(5, gotCall.getAudioStatus());
        assertEquals("65", gotCall.getAudiotime());
    }

    @Test
    public void textAroundAnImageIsSplitIntoItsParts() throws Exception {
        // another client may put an image block inside a text
        String text = "look&$#@~^@IMAGE[{:{\"url\":\"http://files.example/b.jpg\",\"shrinkUrl\":\"\",\"ratio\":100}:}]&$~@#@nice";
        IMMessage.IMMsgData data = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(ME).setToSessionId(PEER).setCreateTime(1700000000)
                .setMsgType(Java2ProtoBuf.getProtoMsgType(1))
                .setMsgContentType(IMMessage.MsgContentType.MSG_CTX_TYPE_TEXT)
                .setMsgData(ByteString.copyFrom(new String(Security.getInstance().EncryptMsg(text)).getBytes("utf-8")))
                .build();

        MixMessage mix = (MixMessage) ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgData.parseFrom(data.toByteArray()));
        assertEquals(3, mix.getMsgList().size());
        assertEquals("look", mix.getMsgList().get(0).getContent());
        assertEquals("http://files.example/b.jpg", ((ImageMessage) mix.getMsgList().get(1)).getUrl());
        assertEquals("nice", mix.getMsgList().get(2).getContent());
        assertTrue(mix.getMsgList().get(2).getId() < 0);
    }
}
