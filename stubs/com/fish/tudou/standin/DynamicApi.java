/*
 * Stand-in server's moments: posts (text, pictures, video), likes, comments with replies, the
 * messages tab's notices of comments and likes on one's posts, topics and reports, all kept from what users publish. Topics are the server's own list (addTopic, or
 * the comma-separated system property "standin.topics" at start); their participants are the
 * authors of the posts in them.
 */
package com.fish.tudou.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicApi implements StandInServer.Api {

    /** R.array.service_msg: "内容不存在或已删除", "参数错误". */
    static final int GONE = 11006, BAD_PARAMS = 11008;
    /** How many places the place search knows around any point. */
    static final int PLACES = 45;
    /** How many pictures a profile's strip of posts shows. */
    static final int PREVIEW = 4;

    private static final Pattern REMOVE_POST = Pattern.compile("community/daily/(\\d+)/remove");
    private static final Pattern COMMENTS = Pattern.compile("community/comment/daily/(\\d+)/(\\d+)");
    private static final Pattern REPLIES = Pattern.compile("community/comment/daily/(\\d+)/(\\d+)/replies");
    private static final Pattern REMOVE_COMMENT = Pattern.compile("community/comment/(\\d+)/(\\d+)/remove");
    private static final Pattern TOPIC = Pattern.compile("community/topic/(\\d+)");
    private static final Map<StandInServer, DynamicApi> OF = new WeakHashMap<>();

    private final Accounts accounts;
    /** Posts by id, oldest first. */
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private int nextPost = 1, nextComment = 1, nextTopic = 1;

    /** The moments of one server. */
    public static synchronized DynamicApi of(StandInServer server) {
        return OF.computeIfAbsent(server, s -> new DynamicApi(s.accounts()));
    }

    private DynamicApi(Accounts accounts) {
        this.accounts = accounts;
        for (String content : System.getProperty("standin.topics", "").split(",")) {
            if (!content.trim().isEmpty()) addTopic(null, content.trim());
        }
    }

    public static final class Post {
        public final int id, uid, tid, type;
        public final String content, location, photos, video;
        public final long createTime = System.currentTimeMillis();
        public final Set<Integer> praisers = new LinkedHashSet<>();

        Post(int id, int uid, int tid, int type, String content, String location, String photos, String video) {
            this.id = id;
            this.uid = uid;
            this.tid = tid;
            this.type = type;
            this.content = content;
            this.location = location;
            this.photos = photos;
            this.video = video;
        }
    }

    public static final class Comment {
        public final int id, dailyId, uid, parentId, toId;
        public final String content;
        public final long createTime = System.currentTimeMillis();

        Comment(int id, int dailyId, int uid, int parentId, int toId, String content) {
            this.id = id;
            this.dailyId = dailyId;
            this.uid = uid;
            this.parentId = parentId;
            this.toId = toId;
            this.content = content;
        }
    }

    public static final class Topic {
        public final int id, creator;
        public final String content;
        public final long createTime = System.currentTimeMillis();

        Topic(int id, int creator, String content) {
            this.id = id;
            this.creator = creator;
            this.content = content;
        }
    }

    public static final class Report {
        public final int uid, toUid, toDailyId;
        public final String content;
        public final List<String> urls = new ArrayList<>();

        Report(int uid, int toUid, int toDailyId, String content) {
            this.uid = uid;
            this.toUid = toUid;
            this.toDailyId = toDailyId;
            this.content = content;
        }
    }

    public synchronized Topic addTopic(Accounts.User creator, String content) {
        Topic topic = new Topic(nextTopic++, creator == null ? 0 : creator.id, content);
        topics.put(topic.id, topic);
        return topic;
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts.values());
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments.values());
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher m;
        if ((m = REMOVE_POST.matcher(r.path)).matches()) {
            Post post = posts.get(Integer.parseInt(m.group(1)));
            if (post == null) return StandInServer.Reply.fail(GONE);
            if (post.uid != me.id) return StandInServer.Reply.fail(BAD_PARAMS);
            posts.remove(post.id);
            comments.values().removeIf(c -> c.dailyId == post.id);
            return StandInServer.Reply.ok("");
        }
        if ((m = REPLIES.matcher(r.path)).matches()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment reply : replies(Integer.parseInt(m.group(2)))) rows.add(row(reply, me));
            return StandInServer.Reply.ok(content(StandInServer.page(rows, r)));
        }
        if ((m = COMMENTS.matcher(r.path)).matches()) {
            if (!posts.containsKey(Integer.parseInt(m.group(2)))) return StandInServer.Reply.fail(GONE);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment comment : comments.values()) {
                if (comment.dailyId == Integer.parseInt(m.group(2)) && comment.parentId == 0) rows.add(row(comment, me));
            }
            return StandInServer.Reply.ok(content(StandInServer.page(rows, r)));
        }
        if ((m = REMOVE_COMMENT.matcher(r.path)).matches()) {
            Comment comment = comments.get(Integer.parseInt(m.group(2)));
            if (comment == null) return StandInServer.Reply.fail(GONE);
            if (comment.uid != me.id) return StandInServer.Reply.fail(BAD_PARAMS);
            comments.values().removeIf(c -> c.id == comment.id || c.parentId == comment.id);
            return StandInServer.Reply.ok("");
        }
        if ((m = TOPIC.matcher(r.path)).matches()) {
            Topic topic = topics.get(Integer.parseInt(m.group(1)));
            return topic == null ? StandInServer.Reply.fail(GONE) : StandInServer.Reply.ok(topic(topic));
        }
        switch (r.path) {
            case "community/daily":
                return r.params.size() == 0 ? list(r, me, post -> post.uid == Integer.parseInt(r.query.getOrDefault("userId", "0")))
                        : publish(r, me);
            case "community/daily/preview": {
                // a profile's strip: the pictures and video covers of the user's latest posts
                int uid = Integer.parseInt(r.query.getOrDefault("userId", "0"));
                List<String> pictures = new ArrayList<>();
                List<Post> newestFirst = new ArrayList<>(posts.values());
                java.util.Collections.reverse(newestFirst);
                for (Post post : newestFirst) {
                    if (post.uid == uid) pictures.addAll(pictures(post));
                }
                return StandInServer.Reply.ok(pictures.subList(0, Math.min(PREVIEW, pictures.size())));
            }
            case "community/daily/perfect": {
                String type = r.query.getOrDefault("type", "1");
                int tid = Integer.parseInt(r.query.getOrDefault("tid", "0"));
                if ("2".equals(type)) return list(r, me, post -> me.follows.contains(post.uid));
                return list(r, me, post -> tid == 0 || post.tid == tid);
            }
            case "community/praise/daily": {
                Post post = posts.get(intParam(r, "dailyId"));
                if (post == null) return StandInServer.Reply.fail(GONE);
                Accounts.User author = accounts.byId(post.uid);
                if (intParam(r, "praise") == 0) {
                    post.praisers.remove(me.id);
                } else if (post.praisers.add(me.id) && author != null && author.id != me.id) {
                    author.unseenPraises++;
                }
                return StandInServer.Reply.ok("");
            }
            case "community/comment": {
                Post post = posts.get(intParam(r, "dailyId"));
                if (post == null) return StandInServer.Reply.fail(GONE);
                String text = r.string("content");
                int parentId = intParam(r, "parentId");
                if (text.isEmpty() || (parentId != 0 && !comments.containsKey(parentId))) {
                    return StandInServer.Reply.fail(BAD_PARAMS);
                }
                Comment comment = new Comment(nextComment++, post.id, me.id, parentId, intParam(r, "toId"), text);
                comments.put(comment.id, comment);
                Accounts.User author = accounts.byId(post.uid);
                if (author != null && author.id != me.id) author.unseenComments++;
                return StandInServer.Reply.ok(String.valueOf(comment.id));
            }
            case "community/msg/comment": {
                // comments by others on my posts, and their replies to my comments, newest first
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Comment comment : comments.values()) {
                    Post post = posts.get(comment.dailyId);
                    Comment to = comments.get(comment.toId);
                    if (comment.uid == me.id || post == null || (post.uid != me.id && (to == null || to.uid != me.id))) continue;
                    rows.add(0, notice(comment, post, to));
                }
                return StandInServer.Reply.ok(StandInServer.page(rows, r));
            }
            case "community/msg/praise/daily": {
                // the others' likes of my posts, newest post first
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Post post : posts.values()) {
                    if (post.uid != me.id) continue;
                    for (int uid : post.praisers) {
                        Accounts.User user = accounts.byId(uid);
                        if (uid == me.id || user == null) continue;
                        rows.add(0, likeNotice(post.id, post.uid, post.createTime, post.type == 0 ? 0 : 1, thumbnail(post), user));
                    }
                }
                return StandInServer.Reply.ok(StandInServer.page(rows, r));
            }
            case "community/topic/hot":
            case "community/topic/rank":
            case "community/topic": {
                String search = r.query.getOrDefault("searchStr", "");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Topic topic : topics.values()) {
                    if (topic.content.contains(search)) rows.add(topic(topic));
                }
                rows.sort((a, b) -> Integer.compare((int) b.get("participants"), (int) a.get("participants")));
                return StandInServer.Reply.ok(r.path.endsWith("hot") ? rows.subList(0, Math.min(10, rows.size())) : StandInServer.page(rows, r));
            }
            case "community/report": {
                Report report = new Report(me.id, intParam(r, "toUid"), intParam(r, "toDailyId"), r.string("content"));
                JsonElement urls = r.params.get("urls");
                if (urls != null && urls.isJsonArray()) {
                    for (JsonElement url : (JsonArray) urls) report.urls.add(url.getAsString());
                }
                if (report.urls.isEmpty() || report.content.isEmpty() || accounts.byId(report.toUid) == null) {
                    return StandInServer.Reply.fail(BAD_PARAMS);
                }
                reports.add(report);
                return StandInServer.Reply.ok("");
            }
            default:
                return null;
        }
    }

    /**
     * The map service's nearby-place search (/ws/place/v1/search; raw JSON, not the app's envelope):
     * PLACES places around the point of boundary=nearby(lat,lng,radius), named after the categories
     * of filter=category=a,b or after the keyword, nearest first, in pages of page_size.
     */
    public String places(Map<String, String> q, String city) {
        Matcher near = Pattern.compile("nearby\\(([-\\d.]+),([-\\d.]+),\\d+\\)").matcher(q.getOrDefault("boundary", ""));
        JsonObject reply = new JsonObject();
        if (!near.matches()) {
            reply.addProperty("status", 310);
            reply.addProperty("message", "boundary");
            return reply.toString();
        }
        String[] names = q.containsKey("keyword") ? new String[]{q.get("keyword")}
                : q.getOrDefault("filter", "").replace("category=", "").split(",");
        int size = Integer.parseInt(q.getOrDefault("page_size", "10"));
        int from = (Integer.parseInt(q.getOrDefault("page_index", "1")) - 1) * size;
        JsonArray data = new JsonArray();
        // A real search returns places it actually finds near the point, within the given radius.
        // This stub makes them up and ignores the radius. Place i lies (i+1)*0.0003 degrees of
        // latitude north of the centre, at the same longitude. With page_size 10 and page_index 2
        // it builds places 10 to 19, the last 0.0060 degrees north. Its address says 200m
        // (20*0.0003*111000 = 666, rounded is the 6th place... i=19 gives 0.006*111000 = 666m). No
        // place is made past index 44.
        for (int i = from; i < Math.min(PLACES, from + size); i++) {
            double lat = Double.parseDouble(near.group(1)) + (i + 1) * 0.0003, lng = Double.parseDouble(near.group(2));
            JsonObject place = new JsonObject();
            place.addProperty("id", String.format("%.6f,%.6f", lat, lng));
            place.addProperty("title", names[i % names.length] + " " + (i / names.length + 1));
            place.addProperty("address", city + " " + Math.round((i + 1) * 0.0003 * 111000) + "m");
            place.addProperty("type", 0);
            JsonObject location = new JsonObject();
            location.addProperty("lat", lat);
            location.addProperty("lng", lng);
            place.add("location", location);
            JsonObject adInfo = new JsonObject();
            adInfo.addProperty("city", city);
            place.add("ad_info", adInfo);
            data.add(place);
        }
        reply.addProperty("status", 0);
        // A real reply's count reflects how many places matched. Here count is fixed at PLACES
        // (45), whatever the keyword, filter or page asked for.
        reply.addProperty("count", PLACES);
        reply.add("data", data);
        return reply.toString();
    }

    /** A like notice as the app's PraiseData: who liked which of the owner's posts (type 0, 1) or videos (2). */
    static Map<String, Object> likeNotice(int id, int ownerUid, long time, int type, String thumbnail, Accounts.User liker) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("uid", liker.id);
        row.put("originUid", ownerUid);
        row.put("originId", id);
        row.put("updateTime", time);
        row.put("type", type);
        row.put("thumbnail", thumbnail);
        row.put("nick", liker.nick);
        row.put("avatar", liker.avatar);
        return row;
    }

    /** A new post: its type follows from what it carries (video 4, pictures 1, else text 0). */
    private StandInServer.Reply publish(StandInServer.Request r, Accounts.User me) {
        String content = r.string("content"), photos = r.string("photos"), video = r.string("video");
        int tid = intParam(r, "tid");
        if ((content.trim().isEmpty() && photos.isEmpty() && video.isEmpty()) || (tid != 0 && !topics.containsKey(tid))) {
            return StandInServer.Reply.fail(BAD_PARAMS);
        }
        int type = !video.isEmpty() ? 4 : !photos.isEmpty() ? 1 : 0;
        Post post = new Post(nextPost++, me.id, tid, type, content, r.string("location"), photos, video);
        posts.put(post.id, post);
        return StandInServer.Reply.ok(String.valueOf(post.id));
    }

    private StandInServer.Reply list(StandInServer.Request r, Accounts.User me, java.util.function.Predicate<Post> which) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Post> newestFirst = new ArrayList<>(posts.values());
        java.util.Collections.reverse(newestFirst);
        for (Post post : newestFirst) {
            if (which.test(post)) rows.add(row(post, me));
        }
        return StandInServer.Reply.ok(content(StandInServer.page(rows, r)));
    }

    /** The fields of the app's DynamicContent. */
    private Map<String, Object> row(Post post, Accounts.User me) {
        Accounts.User author = accounts.byId(post.uid);
        Topic topic = topics.get(post.tid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", String.valueOf(post.id));
        map.put("uid", post.uid);
        map.put("nick", author == null ? "" : author.nick);
        map.put("avatar", author == null ? "" : author.avatar);
        map.put("anchor", author == null ? 0 : author.anchor);
        map.put("createTime", post.createTime);
        map.put("replyNum", (int) comments.values().stream().filter(c -> c.dailyId == post.id).count());
        map.put("praiseNum", post.praisers.size());
        map.put("myPraise", post.praisers.contains(me.id) ? 1 : 0);
        map.put("location", post.location);
        map.put("tid", topic == null ? 0 : topic.id);
        map.put("topicContent", topic == null ? "" : topic.content);
        map.put("type", post.type);
        map.put("photos", post.photos);
        map.put("video", post.video);
        map.put("content", post.content);
        map.put("textState", 0);
        return map;
    }

    /** The fields of the app's CommentData; a reply names whom it answers in toNick. */
    private Map<String, Object> row(Comment comment, Accounts.User me) {
        Accounts.User author = accounts.byId(comment.uid);
        Comment to = comments.get(comment.toId);
        Accounts.User toUser = to == null ? null : accounts.byId(to.uid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("uid", comment.uid);
        map.put("nick", author == null ? "" : author.nick);
        map.put("avatar", author == null ? "" : author.avatar);
        map.put("content", comment.content);
        map.put("createTime", comment.createTime);
        map.put("parentId", comment.parentId);
        map.put("replyNum", replies(comment.id).size());
        map.put("childs", new ArrayList<>());
        if (comment.parentId != 0 && toUser != null) map.put("toNick", toUser.nick);
        return map;
    }

    /** The fields of the app's MsgCommentData: a comment on a post, with what it answers. */
    private Map<String, Object> notice(Comment comment, Post post, Comment to) {
        Accounts.User author = accounts.byId(comment.uid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("uid", comment.uid);
        map.put("toUid", to == null ? post.uid : to.uid);
        map.put("originUid", post.uid);
        map.put("originId", post.id);
        map.put("content", comment.content);
        map.put("createTime", comment.createTime);
        map.put("parentId", comment.parentId);
        map.put("realId", comment.id);
        map.put("toContent", to == null ? post.content : to.content);
        map.put("type", post.type == 0 ? 0 : 1);
        map.put("thumbnail", thumbnail(post));
        map.put("nick", author == null ? "" : author.nick);
        map.put("avatar", author == null ? "" : author.avatar);
        return map;
    }

    /** A post's first picture (or its video), or its text for a text post. */
    private static String thumbnail(Post post) {
        if (post.type == 0) return post.content;
        List<String> pictures = pictures(post);
        return pictures.isEmpty() ? post.video : pictures.get(0);
    }

    /** A post's pictures: a picture post's photos (a JSON array), a video post's cover. */
    private static List<String> pictures(Post post) {
        List<String> pictures = new ArrayList<>();
        if (post.photos.isEmpty()) return pictures;
        if (post.type == 4) {
            pictures.add(post.photos);
        } else {
            for (JsonElement photo : com.google.gson.JsonParser.parseString(post.photos).getAsJsonArray()) {
                pictures.add(photo.getAsString());
            }
        }
        return pictures;
    }

    private List<Comment> replies(int commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId == commentId) list.add(c);
        }
        return list;
    }

    /** The fields of the app's TopicData (and TopicRankData). */
    private Map<String, Object> topic(Topic topic) {
        Set<Integer> participants = new LinkedHashSet<>();
        for (Post post : posts.values()) {
            if (post.tid == topic.id) participants.add(post.uid);
        }
        List<String> avatars = new ArrayList<>();
        for (int uid : participants) {
            Accounts.User user = accounts.byId(uid);
            if (user != null) avatars.add(user.avatar);
        }
        Accounts.User creator = accounts.byId(topic.creator);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", topic.id);
        map.put("content", topic.content);
        map.put("cid", topic.creator);
        map.put("participants", participants.size());
        map.put("createTime", topic.createTime);
        map.put("creatorAvatar", creator == null ? "" : creator.avatar);
        map.put("creatorNick", creator == null ? "" : creator.nick);
        map.put("participantAvatars", avatars);
        return map;
    }

    /** {content: rows}, the app's page of a list. */
    static Map<String, Object> content(List<Map<String, Object>> rows) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("content", rows);
        return map;
    }


    static int intParam(StandInServer.Request r, String name) {
        String value = r.string(name);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }
}
