/*
 * Stand-in IM server's message state: conversations (one numbering of message ids per pair of
 * users), messages kept for users who were offline, read marks, blacklists and favorites.
 */
package com.fish.tudou.standin;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ImStore {

    private static final class Msg {
        final IMMessage.IMMsgData data;
        volatile boolean cancel;

        Msg(IMMessage.IMMsgData data) {
            this.data = data;
        }

        IMBaseDefine.MsgInfo info() {
            return IMBaseDefine.MsgInfo.newBuilder().setMsgId(data.getMsgId())
                    .setFromSessionId(data.getFromUserId()).setCreateTime(data.getCreateTime())
                    .setMsgType(data.getMsgType()).setMsgData(data.getMsgData()).setCancel(cancel)
                    .addAllReferUserIdList(data.getReferUserIdListList()).build();
        }
    }

    private final Map<String, List<Msg>> conversations = new ConcurrentHashMap<>();
    private final Map<Integer, List<IMMessage.IMMsgData>> undelivered = new ConcurrentHashMap<>();
    private final Map<String, Integer> readUpTo = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> blacklists = new ConcurrentHashMap<>();
    private final Map<Integer, List<IMMessage.FavoriteMsg>> favorites = new ConcurrentHashMap<>();

    private static String key(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    private List<Msg> conv(int a, int b) {
        return conversations.computeIfAbsent(key(a, b), k -> new ArrayList<>());
    }

    /** Stores a message under the next id of its conversation. */
    IMMessage.IMMsgData add(IMMessage.IMMsgData.Builder msg) {
        List<Msg> list = conv(msg.getFromUserId(), msg.getToSessionId());
        synchronized (list) {
            IMMessage.IMMsgData stored = msg.setMsgId(list.size() + 1).build();
            list.add(new Msg(stored));
            return stored;
        }
    }

    List<IMBaseDefine.MsgInfo> conversation(int a, int b) {
        List<Msg> list = conv(a, b);
        List<IMBaseDefine.MsgInfo> out = new ArrayList<>();
        synchronized (list) {
            for (Msg msg : list) {
                out.add(msg.info());
            }
        }
        return out;
    }

    /** Up to count messages with an id up to begin (0: the newest), newest first. */
    List<IMBaseDefine.MsgInfo> history(int me, int peer, int begin, int count) {
        List<Msg> list = conv(me, peer);
        List<IMBaseDefine.MsgInfo> out = new ArrayList<>();
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0 && out.size() < count; i--) {
                Msg msg = list.get(i);
                if (begin == 0 || msg.data.getMsgId() <= begin) {
                    out.add(msg.info());
                }
            }
        }
        return out;
    }

    List<IMBaseDefine.MsgInfo> byIds(int me, int peer, List<Integer> ids) {
        List<Msg> list = conv(me, peer);
        List<IMBaseDefine.MsgInfo> out = new ArrayList<>();
        synchronized (list) {
            for (int id : ids) {
                if (id >= 1 && id <= list.size()) {
                    out.add(list.get(id - 1).info());
                }
            }
        }
        return out;
    }

    /** The sender recalls one of their messages to peer. */
    boolean recall(int me, int peer, int msgId) {
        List<Msg> list = conv(me, peer);
        synchronized (list) {
            if (msgId < 1 || msgId > list.size() || list.get(msgId - 1).data.getFromUserId() != me) {
                return false;
            }
            list.get(msgId - 1).cancel = true;
            return true;
        }
    }

    void keepUndelivered(int userId, IMMessage.IMMsgData msg) {
        undelivered.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
    }

    List<IMMessage.IMMsgData> takeUndelivered(int userId) {
        List<IMMessage.IMMsgData> list = undelivered.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** me has seen peer's messages up to msgId. */
    void markRead(int me, int peer, int msgId) {
        readUpTo.merge(me + ">" + peer, msgId, Math::max);
    }

    /** Messages from peer to me that me has not marked read. */
    int unread(int me, int peer) {
        int read = readUpTo.getOrDefault(me + ">" + peer, 0);
        int count = 0;
        for (IMBaseDefine.MsgInfo msg : conversation(me, peer)) {
            if (msg.getFromSessionId() == peer && msg.getMsgId() > read) {
                count++;
            }
        }
        return count;
    }

    Set<Integer> blacklist(int userId) {
        return blacklists.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** owner has blocked sender. */
    boolean blocks(int owner, int sender) {
        Set<Integer> set = blacklists.get(owner);
        return set != null && set.contains(sender);
    }

    IMMessage.FavoriteMsgResp favorites(int me, IMMessage.FavoriteMsgReq req) {
        List<IMMessage.FavoriteMsg> mine = favorites.computeIfAbsent(me, k -> new ArrayList<>());
        IMMessage.FavoriteMsgResp.Builder rsp = IMMessage.FavoriteMsgResp.newBuilder()
                .setResult(IMBaseDefine.Result.RESULT_OK);
        synchronized (mine) {
            if (req.getAction() == IMBaseDefine.ActionType.ACTION_TYPE_ADD) {
                mine.addAll(req.getFavoritesList());
                return rsp.addAllFavorites(req.getFavoritesList()).build();
            }
            for (int i = mine.size() - 1; i >= 0 && rsp.getFavoritesCount() < req.getMsgCnt(); i--) {
                IMMessage.FavoriteMsg fav = mine.get(i);
                if (req.getMsgIdBegin() == 0 || fav.getMsgId() < req.getMsgIdBegin()) {
                    rsp.addFavorites(fav);
                }
            }
        }
        return rsp.build();
    }
}
