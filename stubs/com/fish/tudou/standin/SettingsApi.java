/*
 * Stand-in server's endpoints of the "mine" area's settings and account screens: feedback, the
 * blacklist's user look-up, account cancellation, certification (never passed), levels, tasks with
 * the daily check-in, invitations, companion settings with the voice- and video-chat lists drawn
 * from them, and the update check.
 */
package com.fish.tudou.standin;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SettingsApi implements StandInServer.Api {

    static final int PARAM_ERROR = 11008;
    private static final Pattern USERS = Pattern.compile("community/ucenter/users/common/([\\d,]+)");
    /** The check-in's reward on each day of a seven-day run. */
    private static final int[] CHECK_IN_VALUES = {5, 10, 15, 20, 25, 30, 50};
    /** Level thresholds of charm and wealth points; level 5 is the top. */
    private static final int[] LEVELS = {0, 100, 500, 2000, 10000};
    /** tid, text and reward of the daily tasks (14..19) and the novice tasks (9..13). */
    private static final Object[][] DAILY = {
            {14, "和3位用户打招呼", 10}, {15, "发起1次语音通话", 20}, {16, "发起1次视频通话", 20},
            {17, "发布1条动态", 10}, {18, "评论1条动态", 5}, {19, "分享邀请海报", 10}};
    private static final Object[][] NOVICE = {
            {9, "首次和用户聊天", 20}, {10, "录制语音签名", 20}, {11, "完善个人资料", 20},
            {12, "完成实名认证", 50}, {13, "上传4张相册照片", 20}};

    private final Accounts accounts;
    /** The profiles, for the voice intros of the voice-chat list. */
    private final ProfileApi profiles;
    /** Per user: the feedback sent ({content, urls, model}), the cancellation reason. */
    private final Map<Integer, List<Map<String, Object>>> feedback = new ConcurrentHashMap<>();
    private final Map<Integer, String> cancellations = new ConcurrentHashMap<>();
    /** Per user: the check-in days, the tasks done (daily ones keyed with their day), the points. */
    private final Map<Integer, Set<LocalDate>> checkIns = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> tasksDone = new ConcurrentHashMap<>();
    private final Map<Integer, int[]> points = new ConcurrentHashMap<>();
    /** Per user: the selfies sent for the face compare. */
    private final Map<Integer, List<String>> selfies = new ConcurrentHashMap<>();

    SettingsApi(Accounts accounts, ProfileApi profiles) {
        this.accounts = accounts;
        this.profiles = profiles;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher users = USERS.matcher(r.path);
        if (users.matches()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : users.group(1).split(",")) {
                Accounts.User user = id.isEmpty() ? null : accounts.byId(Integer.parseInt(id));
                if (user == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", user.id);
                row.put("nick", user.nick);
                row.put("avatar", user.avatar);
                list.add(row);
            }
            return StandInServer.Reply.ok(list);
        }
        switch (r.path) {
            case "community/suggest": {
                if (r.string("content").isEmpty()) return StandInServer.Reply.fail(PARAM_ERROR);
                Map<String, Object> sent = new LinkedHashMap<>();
                sent.put("content", r.string("content"));
                sent.put("urls", strings(r.params.get("urls")));
                sent.put("model", r.string("model"));
                feedback.computeIfAbsent(me.id, k -> Collections.synchronizedList(new ArrayList<>())).add(sent);
                return StandInServer.Reply.ok(null);
            }
            case "community/ucenter/cancel/account": {
                if (r.params.size() == 0) {
                    // "2": a cancellation is filed
                    return StandInServer.Reply.ok(cancellations.containsKey(me.id) ? "2" : "0");
                }
                if (!me.phone.equals(r.string("phone"))) return StandInServer.Reply.fail(StandInServer.BAD_PHONE);
                if (r.string("content").isEmpty()) return StandInServer.Reply.fail(PARAM_ERROR);
                int check = accounts.checkCode(me.phone, r.string("smsCode"));
                if (check != StandInServer.OK) return StandInServer.Reply.fail(check);
                cancellations.put(me.id, r.string("content"));
                me.cancelled = true;
                return StandInServer.Reply.ok(null);
            }
            case "community/ucenter/real/status": {
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("anchor", me.anchor);
                status.put("rewardDesc", List.of("完成实名认证奖励" + reward(12) + "金币", "成为陪伴者可接听语音和视频通话"));
                return StandInServer.Reply.ok(status);
            }
            case "community/ucenter/real/token":
                // the token the verification SDK is started with; its stand-in never passes
                return StandInServer.Reply.ok(me.token.substring(0, 16));
            case "community/ucenter/real/result":
                // asked only after a passed verification, which this server never gives
                return StandInServer.Reply.fail(PARAM_ERROR);
            case "community/ucenter/real/compare/faces": {
                if (r.string("targetUrl").isEmpty()) return StandInServer.Reply.fail(PARAM_ERROR);
                selfies.computeIfAbsent(me.id, k -> Collections.synchronizedList(new ArrayList<>())).add(r.string("targetUrl"));
                // the face compare is a verification: never passed
                return StandInServer.Reply.ok("0");
            }
            case "community/ucenter/real/anchor":
                return StandInServer.Reply.fail(PARAM_ERROR);
            case "community/ucenter/set/anchor": {
                me.audioSet = r.params.get("audioSet").getAsInt();
                me.videoSet = r.params.get("videoSet").getAsInt();
                return StandInServer.Reply.ok(null);
            }
            case "community/ucenter/anchors/audioset":
            case "community/ucenter/anchors/videoset": {
                // those taking voice (video) calls; type 2: only those the caller follows
                boolean audio = r.path.endsWith("audioset");
                boolean followed = "2".equals(r.query.get("type"));
                List<Map<String, Object>> people = new ArrayList<>();
                for (Accounts.User user : accounts.all()) {
                    int set = audio ? user.audioSet : user.videoSet;
                    if (user.id == me.id || set != 1 || (followed && !me.follows.contains(user.id))) continue;
                    Map<String, Object> row = user.card();
                    row.put("audio", profiles.audio(user.id));
                    people.add(row);
                }
                return StandInServer.Reply.ok(StandInServer.page(people, r));
            }
            case "mall/wallet/exp": {
                int[] p = points(me);
                // the level and progress of wealth (charm for companions, anchor 4 and 5)
                int value = me.anchor >= 4 ? p[1] : p[0];
                int level = 1;
                while (level < LEVELS.length && value >= LEVELS[level]) level++;
                int percent = level == LEVELS.length ? 100
                        : (value - LEVELS[level - 1]) * 100 / (LEVELS[level] - LEVELS[level - 1]);
                Map<String, Object> exp = new LinkedHashMap<>();
                exp.put("wealth", p[0]);
                exp.put("charm", p[1]);
                exp.put("level", level);
                exp.put("percent", percent);
                return StandInServer.Reply.ok(exp);
            }
            case "mall/task":
                return r.params.has("tid") ? finishTask(me, r.params.get("tid").getAsInt()) : StandInServer.Reply.ok(tasks(me));
            case "mall/distribution": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Accounts.User user : invitees(me)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("nick", user.nick);
                    item.put("uid", user.id);
                    item.put("income", 0.0);
                    item.put("preIncome", 0.0);
                    items.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("inviteCount", items.size());
                data.put("income", 0.0);
                data.put("preIncome", 0.0);
                data.put("items", StandInServer.page(items, r, 10));
                return StandInServer.Reply.ok(data);
            }
            case "mall/distribution/banners": {
                List<String> lines = new ArrayList<>();
                for (Accounts.User user : accounts.all()) {
                    int count = invitees(user).size();
                    if (count > 0) lines.add(user.nick + " 邀请了 " + count + " 位好友");
                }
                return StandInServer.Reply.ok(lines);
            }
            default:
                return null;
        }
    }

    /**
     * The update check (no token): an optional update (type 1) when the release named by the
     * setting standin.version differs from the caller's version, else type 0 ("latest").
     */
    static StandInServer.Reply config(StandInServer.Request r) {
        String latest = System.getProperty("standin.version", "");
        boolean newer = !latest.isEmpty() && !latest.equals(r.string("version"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", newer ? 1 : 0);
        data.put("configDesc", newer ? "新版本 " + latest : "");
        data.put("updateUrl", "");
        return StandInServer.Reply.ok(data);
    }

    /** Those who signed up with the user's invite code. */
    private List<Accounts.User> invitees(Accounts.User me) {
        List<Accounts.User> list = new ArrayList<>();
        for (Accounts.User user : accounts.all()) {
            if (user.id != me.id && user.invitedBy.equals(me.inviteCode)) list.add(user);
        }
        return list;
    }

    private int[] points(Accounts.User me) {
        return points.computeIfAbsent(me.id, k -> new int[2]);
    }

    /** The check-in run ending today or yesterday, in days. */
    private int run(Set<LocalDate> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day)) day = day.minusDays(1);
        int count = 0;
        while (days.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    private Map<String, Object> tasks(Accounts.User me) {
        Set<LocalDate> days = checkIns.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet());
        Set<String> done = tasksDone.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet());
        int run = run(days);
        boolean today = days.contains(LocalDate.now());
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("tid", 1);
        // the days checked of this week's strip: a run of seven starts over the next day
        check.put("count", run % 7 == 0 && !today ? 0 : (run - 1) % 7 + 1);
        check.put("finished", today ? 1 : 0);
        List<Integer> values = new ArrayList<>();
        for (int v : CHECK_IN_VALUES) values.add(v);
        check.put("values", values);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("dailyCheck", check);
        bean.put("dailyTasks", rows(me, DAILY, done, LocalDate.now() + ":"));
        bean.put("noviceTasks", rows(me, NOVICE, done, ""));
        return bean;
    }

    private static List<Map<String, Object>> rows(Accounts.User me, Object[][] tasks, Set<String> done, String prefix) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] task : tasks) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", me.id);
            row.put("tid", task[0]);
            row.put("count", 1);
            row.put("finished", done.contains(prefix + task[0]) ? 1 : 0);
            row.put("content", task[1]);
            row.put("value", task[2]);
            row.put("iconUrl", "");
            row.put("type", prefix.isEmpty() ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** Marks a task done (the check-in: today) and hands out its reward as wealth; the reward is the data. */
    private StandInServer.Reply finishTask(Accounts.User me, int tid) {
        int value;
        if (tid == 1) {
            Set<LocalDate> days = checkIns.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet());
            int day = run(days) % 7;
            if (!days.add(LocalDate.now())) return StandInServer.Reply.fail(PARAM_ERROR);
            value = CHECK_IN_VALUES[day];
        } else {
            value = reward(tid);
            boolean daily = tid >= 14;
            if (value == 0 || !tasksDone.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet())
                    .add((daily ? LocalDate.now() + ":" : "") + tid)) {
                return StandInServer.Reply.fail(PARAM_ERROR);
            }
        }
        int[] p = points(me);
        synchronized (p) {
            p[0] += value;
        }
        // a JSON string: the app reads it with Integer.parseInt
        return StandInServer.Reply.ok(String.valueOf(value));
    }

    private static int reward(int tid) {
        for (Object[][] tasks : new Object[][][]{DAILY, NOVICE}) {
            for (Object[] task : tasks) {
                if ((int) task[0] == tid) return (int) task[2];
            }
        }
        return 0;
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) list.add(e.getAsString());
        }
        return list;
    }
}
