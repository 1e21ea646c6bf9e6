/*
 * Stand-in server's accounts: users, their tokens and the SMS codes it "sends" (printed on its
 * console and readable by tests through lastCode).
 */
package com.fish.tudou.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** How long a sent code stays good. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    /** The quick phrases every new account starts with; the user adds and deletes from there. */
    static final String[] FIRST_PHRASES = {"你好，很高兴认识你", "在吗？想和你聊聊", "你的照片真好看"};
    private static int nextPhrase = 1;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private int nextId = 10001;

    public static final class User {
        public final int id;
        public final String phone;
        public final String token;
        public String nick = "", avatar = "", birthday = "", inviteCode = "", location = "", signature = "";
        public int sex, age, online, anchor;
        public int unseenPraises, unseenFollows, unseenComments;
        /** Accepting voice and video calls (1), set on the companion settings screen. */
        public int audioSet, videoSet;
        public boolean cancelled;
        public final List<String> photos = new ArrayList<>();
        /** Quick phrases: id to words. */
        public final Map<Integer, String> phrases = new LinkedHashMap<>();
        /** The day (yyyyMMdd) today's matches were handed out, or 0. */
        int fateDay;
        /** The invite code typed at sign-up: the inviter's (inviteCode is the user's own). */
        public String invitedBy = "";
        /** Ids of the people this user follows, in the order followed (profiles, feeds and chat relations read it). */
        public final Set<Integer> follows = Collections.synchronizedSet(new LinkedHashSet<>());

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
            this.token = UUID.randomUUID().toString().replace("-", "");
            for (String words : FIRST_PHRASES) {
                phrases.put(nextPhrase++, words);
            }
        }

        /** The fields of a person in the app's lists (AnchorsContent, VideoChatData). */
        public Map<String, Object> card() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("nick", nick);
            map.put("avatar", avatar);
            map.put("signature", signature);
            map.put("anchor", anchor);
            map.put("sex", sex);
            map.put("age", age);
            map.put("location", location);
            map.put("online", online);
            return map;
        }

        /** The quick phrases as the app's CommonData rows. */
        public List<Map<String, Object>> phrases() {
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (phrases) {
                for (Map.Entry<Integer, String> phrase : phrases.entrySet()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", phrase.getKey());
                    row.put("uid", id);
                    row.put("words", phrase.getValue());
                    rows.add(row);
                }
            }
            return rows;
        }

        /** The fields of the app's UserInfo. */
        public Map<String, Object> info() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("uid", id);
            map.put("token", token);
            map.put("phone", phone);
            map.put("nick", nick);
            map.put("avatar", avatar);
            map.put("sex", sex);
            map.put("age", age);
            map.put("birthday", birthday);
            map.put("anchor", anchor);
            map.put("location", location);
            map.put("signature", signature);
            map.put("inviteCode", inviteCode);
            map.put("photos", photos);
            map.put("audioSet", audioSet);
            map.put("videoSet", videoSet);
            return map;
        }
    }

    /** Makes and keeps a four-digit code for the phone. */
    public String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return code;
    }

    /** The last code sent to the phone, or null. */
    public String lastCode(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** OK, or the service code of a wrong or expired code. A right code is used up. */
    int checkCode(String phone, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) {
            return StandInServer.CODE_EXPIRED;
        }
        if (!sent[0].equals(code)) return StandInServer.WRONG_CODE;
        codes.remove(phone);
        verified.add(phone);
        return StandInServer.OK;
    }

    /** Whether the phone passed its code check in this server's life (sign-up needs that). */
    boolean verified(String phone) {
        return verified.contains(phone);
    }

    public synchronized User signUp(String phone, JsonObject fields) {
        User user = byPhone(phone);
        if (user == null) {
            user = new User(nextId++, phone);
            users.put(user.id, user);
        }
        user.nick = text(fields, "nick");
        user.avatar = text(fields, "avatar");
        user.birthday = text(fields, "birthday");
        user.inviteCode = String.valueOf(user.id);
        user.invitedBy = text(fields, "inviteCode");
        user.sex = fields.has("sex") ? fields.get("sex").getAsInt() : 0;
        user.age = fields.has("age") ? fields.get("age").getAsInt() : 0;
        return user;
    }

    public List<User> all() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> Integer.compare(a.id, b.id));
        return list;
    }

    /** Up to six other people, handed out once a day: {matched: 1 once today's are out, fates}. */
    public synchronized Map<String, Object> fateToday(User me) {
        int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        List<Map<String, Object>> fates = new ArrayList<>();
        boolean matched = me.fateDay == today;
        if (!matched) {
            List<User> others = all();
            others.removeIf(user -> user.id == me.id);
            java.util.Collections.shuffle(others, random);
            for (User user : others.subList(0, Math.min(6, others.size()))) {
                Map<String, Object> fate = new LinkedHashMap<>();
                fate.put("id", user.id);
                fate.put("nick", user.nick);
                fate.put("avatar", user.avatar);
                fate.put("select", true);
                fates.add(fate);
            }
            me.fateDay = today;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("matched", matched ? 1 : 0);
        reply.put("fates", fates);
        return reply;
    }

    public User byId(int id) {
        return users.get(id);
    }

    public User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) return user;
        }
        return null;
    }

    public User byToken(String token) {
        for (User user : users.values()) {
            if (user.token.equals(token)) return user;
        }
        return null;
    }

    private static String text(JsonObject fields, String name) {
        JsonElement value = fields.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
