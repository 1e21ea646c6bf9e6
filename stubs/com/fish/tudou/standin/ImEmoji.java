/*
 * Stand-in IM server's emoji (service 20): each user's own emoji, the packs on offer (added with
 * addPack) and the packs each user took. Answers are the app's JSON: {"emo":[{id,url,update_time}]}
 * and {"emoBrief":[{id,brief,cover_url,icon_url,name,update_time}]}.
 */
package com.fish.tudou.standin;

import com.fish.tudou.protobuf.IMEmo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImEmoji {

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, List<JsonObject>> own = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> packs = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> packEmoji = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> taken = new ConcurrentHashMap<>();

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private JsonObject emo(String url) {
        JsonObject emo = new JsonObject();
        emo.addProperty("id", nextId.getAndIncrement());
        emo.addProperty("url", url);
        emo.addProperty("update_time", now());
        return emo;
    }

    /** Offers a pack of emoji images; returns its id. */
    public synchronized int addPack(String name, String brief, String coverUrl, String iconUrl, List<String> urls) {
        int id = nextId.getAndIncrement();
        JsonObject pack = new JsonObject();
        pack.addProperty("id", id);
        pack.addProperty("brief", brief);
        pack.addProperty("cover_url", coverUrl);
        pack.addProperty("icon_url", iconUrl);
        pack.addProperty("name", name);
        pack.addProperty("update_time", now());
        packs.put(id, pack);
        List<JsonObject> list = new ArrayList<>();
        for (String url : urls) {
            list.add(emo(url));
        }
        packEmoji.put(id, list);
        return id;
    }

    /** The urls of a user's own emoji, in the order added. */
    public synchronized List<String> ownUrls(int user) {
        List<String> urls = new ArrayList<>();
        for (JsonObject emo : own(user)) {
            urls.add(emo.get("url").getAsString());
        }
        return urls;
    }

    private List<JsonObject> own(int user) {
        return own.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private Set<Integer> taken(int user) {
        return taken.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private static String json(String name, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        JsonObject root = new JsonObject();
        root.add(name, array);
        return root.toString();
    }

    /** One request of service 20 from user; the reply (command + 1), or null. */
    synchronized MessageLite handle(int user, int cid, byte[] body) throws InvalidProtocolBufferException {
        switch (cid) {
            case 5121: {
                JsonObject emo = emo(IMEmo.AddEmoReq.parseFrom(body).getUrl());
                own(user).add(emo);
                List<JsonObject> added = new ArrayList<>();
                added.add(emo);
                return IMEmo.AddEmoResp.newBuilder().setEmoUrlJson(json("emo", added)).build();
            }
            case 5123: {
                List<Integer> ids = IMEmo.DelEmoReq.parseFrom(body).getEmoIdListList();
                own(user).removeIf(emo -> ids.contains(emo.get("id").getAsInt()));
                return IMEmo.GetEmoResp.newBuilder().setEmoUrlJson(json("emo", own(user))).build();
            }
            case 5125: {
                int pkg = IMEmo.AddEmoPkgReq.parseFrom(body).getEmoPkgId();
                if (packs.containsKey(pkg)) {
                    taken(user).add(pkg);
                }
                return brief(user, 0);
            }
            case 5127:
                taken(user).remove(IMEmo.DelEmoPkgReq.parseFrom(body).getEmoPkgId());
                return brief(user, 0);
            case 5129: {
                int pkg = IMEmo.GetEmoReq.parseFrom(body).getEmoPkgId();
                List<JsonObject> list = pkg == 0 ? own(user) : packEmoji.getOrDefault(pkg, new ArrayList<>());
                return IMEmo.GetEmoResp.newBuilder().setEmoUrlJson(json("emo", list)).build();
            }
            case 5131:
                return brief(user, IMEmo.GetEmoBriefReq.parseFrom(body).getType());
            default:
                return null;
        }
    }

    /** type 0: the user's packs; 1: every pack on offer. */
    private MessageLite brief(int user, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pack : packs.values()) {
            if (type == 1 || taken(user).contains(pack.get("id").getAsInt())) {
                list.add(pack);
            }
        }
        return IMEmo.GetEmoBriefResp.newBuilder().setEmoBriefUrlJson(json("emoBrief", list)).build();
    }
}
