/*
 * Stand-in server's accounts: users, their tokens and the SMS codes it "sends" (printed on its
 * console and readable by tests through lastCode).
 */
package com.fish.tudou.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** How long a sent code stays good. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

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
        public int sex, age;
        public final List<String> photos = new ArrayList<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
            this.token = UUID.randomUUID().toString().replace("-", "");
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
            map.put("location", location);
            map.put("signature", signature);
            map.put("inviteCode", inviteCode);
            map.put("photos", photos);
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
        user.inviteCode = text(fields, "inviteCode");
        user.sex = fields.has("sex") ? fields.get("sex").getAsInt() : 0;
        user.age = fields.has("age") ? fields.get("age").getAsInt() : 0;
        return user;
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
