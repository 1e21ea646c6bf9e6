/*
 * Stand-in server's profile endpoints (the Mine tab, profiles, the profile editor, fans): a user's
 * profile as the caller sees it (follow and visit counts, whether the caller follows), the editor's
 * update, fans, following and visitors, follow and unfollow, and the reviews users leave each other.
 * The editor's fields that Accounts.User does not hold are kept here, by user id.
 */
package com.fish.tudou.standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers profile, follow, fan, visitor and review calls by path. The three id-bearing patterns
 * are tried before the fixed paths, and any other path gives null so the server asks the next
 * area. Follows live on each Accounts.User, while visitors, editor extras and reviews live in this
 * object's maps. Because handle is synchronized, these maps and nextReview change one call at a
 * time.
 */
class ProfileApi implements StandInServer.Api {

    /** R.array.service_msg's "参数错误". */
    static final int BAD_PARAMS = 11008;

    private static final Pattern USER = Pattern.compile("community/ucenter/user/(\\d+)");
    private static final Pattern FOLLOW = Pattern.compile("community/ucenter/(un)?follow/user/(\\d+)");
    private static final Pattern REVIEWS = Pattern.compile("community/view/(\\d+)");
    /** UserInfo's fields that the editor sends and Accounts.User does not hold. */
    private static final Set<String> EXTRA = Set.of("expectSex", "emotion", "height", "weight", "income",
            "education", "job", "labels", "audio");

    private final Accounts accounts;
    /** Who looked at each user's profile, the latest last. */
    private final Map<Integer, Set<Integer>> visitors = new ConcurrentHashMap<>();
    /** Each user's editor fields beyond Accounts.User, by UserInfo's names. */
    private final Map<Integer, Map<String, Object>> extras = new ConcurrentHashMap<>();
    /** The reviews each user was given, in the order given. */
    private final Map<Integer, List<Map<String, Object>>> reviews = new ConcurrentHashMap<>();
    private int nextReview = 1;

    ProfileApi(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher user = USER.matcher(r.path);
        if (user.matches()) {
            Accounts.User shown = accounts.byId(Integer.parseInt(user.group(1)));
            if (shown == null) return StandInServer.Reply.fail(StandInServer.NO_USER);
            // A user viewing their own profile is not counted. Any other viewer is moved to the
            // end of the set, so the set stays latest-last and the visit count counts distinct
            // viewers.
            if (shown.id != me.id) {
                Set<Integer> seen = visitors.computeIfAbsent(shown.id, id -> new LinkedHashSet<>());
                seen.remove(me.id);
                seen.add(me.id);
            }
            return StandInServer.Reply.ok(profile(shown, me));
        }
        Matcher follow = FOLLOW.matcher(r.path);
        if (follow.matches()) {
            Accounts.User other = accounts.byId(Integer.parseInt(follow.group(2)));
            if (other == null) return StandInServer.Reply.fail(StandInServer.NO_USER);
            if (other.id == me.id) return StandInServer.Reply.fail(BAD_PARAMS);
            Set<Integer> mine = me.follows;
            if (follow.group(1) == null) {
                mine.add(other.id);
            } else {
                mine.remove(other.id);
            }
            return StandInServer.Reply.ok(null);
        }
        Matcher given = REVIEWS.matcher(r.path);
        if (given.matches()) {
            return StandInServer.Reply.ok(reviews(Integer.parseInt(given.group(1)), r));
        }
        switch (r.path) {
            case "community/ucenter/user/info":
                return update(r, me);
            case "community/ucenter/followers": {
                List<Integer> fans = new ArrayList<>();
                for (Accounts.User fan : accounts.all()) {
                    if (fan.follows.contains(me.id)) fans.add(fan.id);
                }
                return StandInServer.Reply.ok(fans(me, fans, r));
            }
            case "community/ucenter/following":
                return StandInServer.Reply.ok(fans(me, reversed(me.follows), r));
            case "community/ucenter/visitors":
                return StandInServer.Reply.ok(fans(me, reversed(visitors.get(me.id)), r));
            case "community/view": {
                // a review of the other side of a call (MediaOrderActivity)
                Accounts.User to = accounts.byId(r.params.has("toUid") ? r.params.get("toUid").getAsInt() : 0);
                if (to == null) return StandInServer.Reply.fail(StandInServer.NO_USER);
                if (to.id == me.id || r.string("content").trim().isEmpty()) return StandInServer.Reply.fail(BAD_PARAMS);
                Map<String, Object> review = new LinkedHashMap<>();
                review.put("id", nextReview++);
                review.put("uid", me.id);
                review.put("nick", me.nick);
                review.put("avatar", me.avatar);
                review.put("content", r.string("content"));
                review.put("praise", r.params.has("praise") ? r.params.get("praise").getAsInt() : 1);
                review.put("toUid", to.id);
                review.put("createTime", System.currentTimeMillis());
                reviews.computeIfAbsent(to.id, id -> new ArrayList<>()).add(review);
                return StandInServer.Reply.ok(null);
            }
            default:
                return null;
        }
    }

    /** The URL of the user's voice intro, or "". */
    String audio(int uid) {
        Object audio = extras.getOrDefault(uid, Collections.emptyMap()).get("audio");
        return audio == null ? "" : audio.toString();
    }

    /** The fields of the app's UserInfo for shown as the viewer sees them. */
    private Map<String, Object> profile(Accounts.User shown, Accounts.User viewer) {
        Map<String, Object> map = shown.info();
        map.putAll(extras.getOrDefault(shown.id, Collections.emptyMap()));
        map.put("care", shown.follows.size());
        int fans = 0;
        for (Accounts.User user : accounts.all()) {
            if (user.follows.contains(shown.id)) fans++;
        }
        map.put("fans", fans);
        map.put("visit", visitors.getOrDefault(shown.id, Collections.emptySet()).size());
        map.put("myFollow", follows(viewer.id, shown.id) ? 1 : 0);
        return map;
    }

    /** The editor's fields (one or a few at a time); an empty nick is refused and nothing changes. */
    private StandInServer.Reply update(StandInServer.Request r, Accounts.User me) {
        if (r.params.has("nick") && r.string("nick").trim().isEmpty()) return StandInServer.Reply.fail(BAD_PARAMS);
        Map<String, Object> mine = extras.computeIfAbsent(me.id, id -> new ConcurrentHashMap<>());
        for (Map.Entry<String, JsonElement> field : r.params.entrySet()) {
            JsonElement value = field.getValue();
            switch (field.getKey()) {
                case "nick":
                    me.nick = value.getAsString();
                    break;
                case "avatar":
                    me.avatar = value.getAsString();
                    break;
                case "birthday":
                    me.birthday = value.getAsString();
                    break;
                case "age":
                    me.age = value.getAsInt();
                    break;
                case "location":
                    me.location = value.getAsString();
                    break;
                case "signature":
                    me.signature = value.getAsString();
                    break;
                case "photos":
                    me.photos.clear();
                    me.photos.addAll(strings(value));
                    break;
                default:
                    if (!EXTRA.contains(field.getKey())) break;
                    mine.put(field.getKey(), value.isJsonArray() ? strings(value)
                            : field.getKey().equals("expectSex") ? value.getAsInt() : value.getAsString());
            }
        }
        return StandInServer.Reply.ok(profile(me, me));
    }

    /** Page pageNo of the users as FansData rows, status as me sees them: 2 mutual, 1 followed, 0 not. */
    private Map<String, Object> fans(Accounts.User me, List<Integer> ids, StandInServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : StandInServer.page(ids, r)) {
            Accounts.User user = accounts.byId(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", user.id);
            row.put("nick", user.nick);
            row.put("avatar", user.avatar);
            // Example: if me follows id and id follows me, status is 2; if me follows id only, it
            // is 1; otherwise it is 0, whatever id does.
            row.put("status", follows(me.id, id) ? (follows(id, me.id) ? 2 : 1) : 0);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", rows);
        return data;
    }

    /** The reviews given to uid, newest first, only good (praise 1) or bad (0) ones when asked; percent of that kind. */
    private Map<String, Object> reviews(int uid, StandInServer.Request r) {
        List<Map<String, Object>> all = reviews.getOrDefault(uid, Collections.emptyList());
        String praise = r.query.get("praise");
        List<Map<String, Object>> kind = new ArrayList<>();
        for (Map<String, Object> review : all) {
            // Adding at index 0 reverses the stored order, giving newest first. Praise is compared
            // as text, so a query value of 1 matches a stored integer 1.
            if (praise == null || review.get("praise").toString().equals(praise)) kind.add(0, review);
        }
        long good = all.stream().filter(review -> review.get("praise").equals(1)).count();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", StandInServer.page(kind, r));
        data.put("totalElements", kind.size());
        // Example: with four reviews, three good, percent is 100*3/4 = 75 with no praise filter,
        // and 100*1/4 = 25 with praise=0.
        data.put("percent", all.isEmpty() ? 0 : (int) (100 * (praise == null ? good : kind.size()) / all.size()));
        return data;
    }

    private boolean follows(int who, int whom) {
        Accounts.User user = accounts.byId(who);
        return user != null && user.follows.contains(whom);
    }

    private static List<Integer> reversed(Set<Integer> ids) {
        List<Integer> list = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        Collections.reverse(list);
        return list;
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        for (JsonElement item : array.getAsJsonArray()) {
            list.add(item.getAsString());
        }
        return list;
    }

}
