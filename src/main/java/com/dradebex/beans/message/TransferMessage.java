/*
 * Models a money-transfer chat message whose content is a JSON object with number, id, money, wish
 * and flag keys. Network content is recognised by a fixed start and end marker around the JSON,
 * and parseFromNet strips these markers. parseFromDB reads stored content of display type 8 back
 * into the money, number and wish fields. buildForSend creates an outgoing message from a JSON
 * string and the two peers. getSendContent wraps the stored JSON in the same markers, then
 * encrypts it for sending.
 */
package com.dradebex.beans.message;

import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferMessage extends MessageEntity implements Serializable {


	private String money;
	private String wish;
	private String number;
	private int transferid;
	private int senderid;
	private int flag;

	public TransferMessage() {
		super();
		// New instances get a locally unique message id, whereas the copy constructor keeps the
		// entity's existing ids.
		this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
	}

	/**
	 * Copies the shared message columns, so the parsers can return a TransferMessage built from
	 * any MessageEntity.
	 */
	private TransferMessage(MessageEntity entity) {
		this.id = entity.getId();
		this.msgId = entity.getMsgId();
		this.fromId = entity.getFromId();
		this.toId = entity.getToId();
		this.sessionKey = entity.getSessionKey();
		this.content = entity.getContent();
		this.msgType = entity.getMsgType();
		this.displayType = entity.getDisplayType();
		this.status = entity.getStatus();
		this.created = entity.getCreated();
		this.updated = entity.getUpdated();
		this.avatar = entity.getAvatar();
		this.nick = entity.getNick();
	}

	/**
	 * 从net过来的onpacket
	 * "&$#@~^@转账{:json:}.png&$~@#@"
	 */
	public static TransferMessage parseFromNet(MessageEntity entity) throws JSONException {
		String strContent = entity.getContent();
		final String start = "&$#@~^@\u8f6c\u8d26{:";
		final String end = ":}.png&$~@#@";
		// Content that lacks either marker is rejected with an unchecked exception; only the two
		// ends are checked.
		if (!(strContent.startsWith(start) && strContent.endsWith(end))) {
			throw new RuntimeException("no image type,cause by [start,end] is wrong!");
		}
		TransferMessage transferMessage = new TransferMessage(entity);
			transferMessage.setDisplayType(8);
			// Drops the start marker, then cuts at the first occurrence of the end marker, so
			// start + {"money":"5"} + end yields {"money":"5"}.
			String transferText = strContent.substring(start.length());
			transferText = transferText.substring(0, transferText.indexOf(end));
            // Parsing and re-serialising throws JSONException if the text between the markers is
            // not a JSON object.
            JSONObject extraContent = new JSONObject(transferText);
           String transferContent = extraContent.toString();
			transferMessage.setContent(transferContent);
		return transferMessage;
	}

	/**
	 * 从DB过来的content
	 */
	public static TransferMessage parseFromDB(MessageEntity entity) {
		if (entity.getDisplayType() != 8) {
			throw new RuntimeException("#ImageMessage# parseFromDB,not SHOW_IMAGE_TYPE");
		}
		TransferMessage transferMessage = new TransferMessage(entity);
		final String origText = entity.getContent();
        try {
        JSONObject extraContent = new JSONObject(origText);
        // A missing key throws here, so the remaining keys are skipped; the exception is printed
        // and the message is still returned with those fields left null.
        transferMessage.setMoney(extraContent.getString("money"));
        transferMessage.setNumber(extraContent.getString("number"));
        transferMessage.setWish(extraContent.getString("wish"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
		return transferMessage;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return this.money;
	}

	public void setWish(String wish) {
		this.wish = wish;
	}

	public String getWish() {
		return this.wish;
	}


	public void setNumber(String num) {
		this.number = num;
	}

	public String getNumber() {
		return this.number;
	}



	public void setTransferid(int transferid) {
		this.transferid = transferid;
	}

	public int getTransferid() {
		return this.transferid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public int getSenderid() {
		return this.senderid;
	}


	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}

	/**
	 * 底层发送
	 * @param content
	 *           transfer json (id, number, money, wish, flag)
	 * @param fromUser
	 * @param peerEntity
	 * @return
	 * @throws JSONException
	 */
	public static TransferMessage buildForSend(String content, UserEntity fromUser, PeerEntity peerEntity) throws JSONException {
        JSONObject transfercontent = new JSONObject(content);
		final TransferMessage transferMessage = new TransferMessage();
		// Uses seconds since the epoch, truncated to int, as the value for both created and
		// updated.
		int nowTime = (int) (System.currentTimeMillis() / 1000);
		transferMessage.setFromId(fromUser.getPeerId());
		transferMessage.setToId(peerEntity.getPeerId());
		transferMessage.setUpdated(nowTime);
		transferMessage.setCreated(nowTime);
        transferMessage.setNumber(transfercontent.getString("number"));
        transferMessage.setTransferid(transfercontent.getInt("id"));
        transferMessage.setMoney(transfercontent.getString("money"));
        transferMessage.setWish(transfercontent.getString("wish"));
		transferMessage.setDisplayType(8);
        transferMessage.setTransferid(transfercontent.getInt("id"));
        transferMessage.setFlag(transfercontent.getInt("flag"));
		// Peer type 2 selects message type 17; every other peer type uses 1.
		int msgType = (peerEntity.getType() == 2)
				? 17 : 1;
		transferMessage.setMsgType(msgType);
		transferMessage.setStatus(1);
        // The caller's JSON string is stored as content exactly as given; getSendContent later
        // wraps this string.
        transferMessage.setContent(content);
		transferMessage.buildSessionKey(true);
		return transferMessage;

	}

	@Override
	public String getContent() {
		return content;
	}

	// Wraps the json content in the transfer markers, encrypts it and encodes as utf-8
	@Override
	public byte[] getSendContent() {
		String sendContent = "&$#@~^@\u8f6c\u8d26{:" + content
								+ ":}.png&$~@#@";
        // The same markers used by parseFromNet surround the JSON before encryption, so the
        // receiving side can strip them again.
        String encContent = new String(Security.getInstance().EncryptMsg(sendContent));
		try {
            // Returns null only if encoding to UTF-8 throws.
            return encContent.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
	}

	public void setContent() {
		try {
			// Re-reads number, id, money and wish from the current content. A missing key stops
			// the reads at that point and leaves later fields unchanged.
			JSONObject extraContent = new JSONObject(content);
			setNumber(extraContent.getString("number"));
			setTransferid(extraContent.getInt("id"));
			setMoney(extraContent.getString("money"));
			setWish(extraContent.getString("wish"));
			setDisplayType(8);
			setTransferid(extraContent.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new TransferMessage();
		int nowTime = (int) (System.currentTimeMillis() / 1000);
	}
}
