/*
 * Turns raw message content into typed message entities and into short display labels.
 * analyzeMessage builds a MessageEntity from a protobuf MsgInfo, runs its data through
 * Security.DecryptMsg, and hands the result to textDecode. textDecode cuts the text around IMAGE
 * markers into pieces. Each piece goes through addMessage, which picks a parser by the piece's
 * start and end markers and falls back to TextMessage; several pieces become one MixMessage.
 * analyzeMessageDisplay and paseContentType only map content to labels and create no entities.
 * addMessage writes each piece into the shared entity it is given, so the order of calls decides
 * what that entity's content holds.
 */
package com.dradebex.beans.message;

import android.text.TextUtils;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.protobuf.ProtoBuf2JavaBean;
import com.dradebex.utils.Logger;
import com.mogujie.tt.Security;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息解析引擎：1、解析消息的类型 2、消息解析 3、给前端返回正常文本，用于显示
 */
public class MsgAnalyzeEngine {
    /**
     * 会有3种情况：1、正常文本 + 图片 2、正常文本+正常文本 3、图片+图片
     **/
    public static String analyzeMessageDisplay(String content) {
        Logger logger = Logger.getLogger(MsgAnalyzeEngine.class);
        logger.d("开始处理消息的展示方式");
        String originContent = content;
        String finalRes = content;
        // content must not be null, since isEmpty is called on it. The whole-string markers are
        // tested in the order audio call, gift, video call, red packet, transfer, and the first
        // full match returns its label.
        if (!originContent.isEmpty()) {
            if (originContent.startsWith("&$#@~^@AUDIOCALL[{:")
                    && originContent.endsWith(":}]&$~@#@")) {
                return "[语音通话]";
            }
        }
        if (!originContent.isEmpty()) {
            if (originContent.startsWith("&$#@~^@CUSTOM[{:")
                    && originContent.endsWith(":}]&$~@#@")) {
                return "[礼物]";
            }
        }
        if (!originContent.isEmpty()) {
            if (originContent.startsWith("&$#@~^@VIDEOCALL[{:")
                    && originContent.endsWith(":}]&$~@#@")) {
                return "[视频通话]";
            }
        }
        //过滤红包和转账
        if (!originContent.isEmpty()) {
            if (originContent.startsWith("&$#@~^@REDPACKET[{:")
                    && originContent.endsWith(":}]&$~@#@")) {
                return "[红包]恭喜发财,大吉大利";
            }
        }
        if (!originContent.isEmpty()) {
            // The transfer marker has its own end string, different from the common end marker, so
            // it is matched separately.
            if (originContent.startsWith("&$#@~^@转账{:")
                    && originContent.endsWith(":}.png&$~@#@")) {
                return "[转账]";
            }
        }
        // Each pass finds the first IMAGE marker and its end, then keeps only what follows, and
        // the label from the last pass wins. For text then one image, pre is non-empty and the
        // mixed label results. For two images, the first pass sees a non-empty rest and sets the
        // mixed label, but the second pass has pre and rest both empty and ends with the
        // image-only label. With no IMAGE marker the content is returned unchanged.
        while (!originContent.isEmpty()) {
            int nStart = originContent.indexOf("&$#@~^@IMAGE[{:");
            logger.d("显示图片的nStart");
            logger.setLevel(nStart);
            if (nStart < 0) {
                break;
            }
            String subContentString = originContent.substring(nStart);
            int nEnd = subContentString.indexOf(":}]&$~@#@");
            logger.d("显示图片的nEnd");
            logger.setLevel(nEnd);
            if (nEnd < 0) {
                break;
            }
            String pre = originContent.substring(0, nStart);
            originContent = subContentString.substring(nEnd + ":}]&$~@#@".length());

            //过滤图片
            if (TextUtils.isEmpty(pre) && TextUtils.isEmpty(originContent)) {
                finalRes = "[图片]";
            } else {
                finalRes = "[图文消息]";
            }
        }
        return finalRes;
    }

    /**
     * 消息解析：解密消息内容，并按内容拆分成对应类型的消息
     * **/
    public static MessageEntity analyzeMessage(IMBaseDefine.MsgInfo msgInfo){
        MessageEntity result = new MessageEntity();
        result.setCreated(msgInfo.getCreateTime());
        result.setUpdated(msgInfo.getCreateTime());
        result.setFromId(msgInfo.getFromSessionId());
        result.setMsgId(msgInfo.getMsgId());
        result.setMsgType(ProtoBuf2JavaBean.getJavaMsgType(msgInfo.getMsgType()));
        result.setStatus(3);
        // Content is first set to the raw UTF-8 data and then replaced by the decrypted text
        // below.
        result.setContent(msgInfo.getMsgData().toStringUtf8());
        result.setIsCancleMsg(msgInfo.getCancel());
        result.setRemindList(msgInfo.getReferUserIdListList());
        result.setNick(msgInfo.getSenderNick());
        result.setAvatar(msgInfo.getAvatar());
        //解密
        String desMessage = new String(Security.getInstance().DecryptMsg(msgInfo.getMsgData().toStringUtf8()));
        result.setContent(desMessage);
        // Empty decrypted text skips splitting and is parsed as plain text.
        if (!TextUtils.isEmpty(desMessage)) {
            List<MessageEntity> msgList = textDecode(result);
            // Two or more pieces become one MixMessage, exactly one is returned as is, and none
            // falls back to TextMessage. Because addMessage writes each piece into result,
            // result's content at that point is the last non-blank piece tried, or the whole
            // decrypted text when every piece was blank.
            if (msgList.size() > 1) {
                MixMessage mixmessage = new MixMessage(msgList);
                return mixmessage;
            } else if (msgList.size() == 0) {
                return TextMessage.parseFromNet(result);
            } else {
                return  msgList.get(0);
            }
        } else {
            return TextMessage.parseFromNet(result);
        }
    }

    /**
     * 解析文本类的消息
     **/
    private static List<MessageEntity> textDecode(final MessageEntity msg) {
        List<MessageEntity> msgList = new ArrayList<>();
        String originContent = msg.getContent();
        //红包和转账合并图片和文字消息
        if (originContent.startsWith("&$#@~^@REDPACKET[{:")
                && originContent.endsWith(":}]&$~@#@")) {
            MessageEntity hongbaoMessage = addMessage(msg, originContent);
            if (hongbaoMessage != null) {
                msgList.add(hongbaoMessage);
            }
            return msgList;
        }
        if (originContent.startsWith("&$#@~^@转账{:")
                && originContent.endsWith(":}.png&$~@#@")) {
            MessageEntity transferMessage = addMessage(msg, originContent);
            if (transferMessage != null) {
                msgList.add(transferMessage);
            }
            return msgList;
        }

        // Cuts the text into alternating plain and image pieces. For example, 'hi' plus an IMAGE
        // block plus 'bye' calls addMessage with 'hi', then the whole IMAGE block with its
        // markers, then 'bye', in that order. Pieces that give null are dropped.
        while (!TextUtils.isEmpty(originContent)) {
            int nStart = originContent.indexOf("&$#@~^@IMAGE[{:");
            if (nStart < 0) {
                String strSplitString = originContent;
                MessageEntity addMessage = addMessage(msg, strSplitString);
                if (addMessage != null) {
                    msgList.add(addMessage);
                }
                originContent = "";
                continue;
            }
            String subContentString = originContent.substring(nStart);
            int nEnd = subContentString.indexOf(":}]&$~@#@");
            // An IMAGE start with no end marker after it is not treated as an image; the rest,
            // start marker included, is handled as one piece.
            if (nEnd < 0) {
                String strSplitString = originContent;
                MessageEntity addMessage = addMessage(msg, strSplitString);
                if (addMessage != null) {
                    msgList.add(addMessage);
                }
                originContent = "";
                continue;
            }

            String pre = originContent.substring(0, nStart);
            MessageEntity addMessage = addMessage(msg, pre);
            if (addMessage != null) {
                msgList.add(addMessage);
            }

            String matchString = subContentString.substring(0, nEnd
                    + ":}]&$~@#@".length());
            addMessage = addMessage(msg, matchString);
            if (addMessage != null) {
                msgList.add(addMessage);
            }

            originContent = subContentString.substring(nEnd
                    + ":}]&$~@#@".length());
        }
        return msgList;
    }

    /**
     * msg takes strContent as its content, so each part is parsed from its own text. Blank or
     * whitespace-only text returns null.
     */
    public static MessageEntity addMessage(MessageEntity msg,String strContent) {
        // A null strContent throws NullPointerException here.
        if (TextUtils.isEmpty(strContent.trim())) {
            // 当文字为空时，则直接跳过
            return null;
        }
        msg.setContent(strContent);
        if (strContent.startsWith("&$#@~^@AUDIOCALL[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return AudioCall1to1Message.parseFromNet(msg);
        }
        if (strContent.startsWith("&$#@~^@CUSTOM[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            // Gift content with fromId 3 skips the gift parser; no later marker matches the CUSTOM
            // prefix, so it ends as plain text through TextMessage.parseFromNet.
            if (msg.getFromId() != 3) {
                try {
                    return GiftMessage.parseFromNet(msg);
                }catch (Exception e){
                    // 礼物解析失败时按普通文本显示
                    String string = strContent.substring("&$#@~^@CUSTOM[{:".length());
                    int nEnd = string.indexOf(":}]&$~@#@");
                    string = string.substring(0, nEnd);
                    JSONObject extraContent = null;
                    try {
                        extraContent = new JSONObject(string);
                        msg.setContent(extraContent.getString("content"));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    msg.setDisplayType(1);
                    return TextMessage.parseFromDB(msg);
                }
            }
        }
        // Video call content goes to the same AudioCall1to1Message parser as audio calls.
        if (strContent.startsWith("&$#@~^@VIDEOCALL[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return   AudioCall1to1Message.parseFromNet(msg);
        }
        if (strContent.startsWith("&$#@~^@IMAGE[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            // A JSONException from this or any later typed parser gives null, which textDecode
            // drops, so a malformed part is left out instead of shown as text.
            try {
                return ImageMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //视频
        if (strContent.startsWith("&$#@~^@VIDEO[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            try {
                return VideoMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //文件
        if (strContent.startsWith("&$#@~^@FILE[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            try {
                return FileMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //红包
        if (strContent.startsWith("&$#@~^@REDPACKET[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            try {
                return HongbaoMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //转账
        if (strContent.startsWith("&$#@~^@转账{:")
                && strContent.endsWith(":}.png&$~@#@")) {
            try {
                return TransferMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //名片
        if (strContent.startsWith("&$#@~^@CARD[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            try {
                return  VisitingMessage.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }
        //位置
        if (strContent.startsWith("&$#@~^@MAP[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            try {
                return LocationMessage2.parseFromNet(msg);
            } catch (JSONException e) {
                return null;
            }
        }

        // Content with no known marker, or a gift from fromId 3, is parsed as plain text.
        return TextMessage.parseFromNet(msg);
    }

    public static String paseContentType(String strContent){
        // Unlike addMessage, blank, plain and unknown content all give an empty string here, and a
        // gift gets its label whatever its sender.
        if (TextUtils.isEmpty(strContent.trim())) {
            // 当文字为空时，则直接跳过
            return "";
        }
        if (strContent.startsWith("&$#@~^@AUDIOCALL[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[语音通话]";
        }
        if (strContent.startsWith("&$#@~^@CUSTOM[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[礼物]";
        }
        if (strContent.startsWith("&$#@~^@VIDEOCALL[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return   "[视频通话]";
        }
        if (strContent.startsWith("&$#@~^@IMAGE[{:")
                && strContent.endsWith(":}]&$~@#@")) {
                return "[图片]";
        }

        //表情
        if (strContent.startsWith("&$#@~^@EXPRESSION[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[表情]";
        }


        //视频
        if (strContent.startsWith("&$#@~^@VIDEO[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[视频]";
        }
        //文件
        if (strContent.startsWith("&$#@~^@FILE[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[文件]";
        }
        //红包
        if (strContent.startsWith("&$#@~^@REDPACKET[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[红包]恭喜发财,大吉大利";
        }
        //转账
        if (strContent.startsWith("&$#@~^@转账{:")
                && strContent.endsWith(":}.png&$~@#@")) {
            return "[转账]";
        }
        //名片
        if (strContent.startsWith("&$#@~^@CARD[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[个人名片]";
        }
        //位置
        if (strContent.startsWith("&$#@~^@MAP[{:")
                && strContent.endsWith(":}]&$~@#@")) {
            return "[地图]";
        }

        else {
            return "";
        }

    }



}
