/*
 * Stand-in server's short videos (the video tab, its search and the videos on a profile): videos
 * users publish, the feeds of everybody's and of followed people's videos, likes, the own video's
 * removal and the search by content or place, all kept from what users do.
 */
package com.fish.tudou.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoApi implements StandInServer.Api {

    /** R.array.service_msg: "内容不存在或已删除", "参数错误". */
    static final int GONE = 11006, BAD_PARAMS = 11008;

    private static final Pattern REMOVE = Pattern.compile("community/video/(\\d+)/remove");
    private static final Map<StandInServer, VideoApi> OF = new WeakHashMap<>();

    private final Accounts accounts;
    /** Videos by id, oldest first. */
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private int nextVideo = 1;

    /** The videos of one server. */
    public static synchronized VideoApi of(StandInServer server) {
        return OF.computeIfAbsent(server, s -> new VideoApi(s.accounts()));
    }

    private VideoApi(Accounts accounts) {
        this.accounts = accounts;
    }

    public static final class Video {
        public final int id, uid;
        /** photos: the cover's URL. */
        public final String content, location, photos, video;
        public final long createTime = System.currentTimeMillis();
        public final Set<Integer> praisers = new LinkedHashSet<>();

        Video(int id, int uid, String content, String location, String photos, String video) {
            this.id = id;
            this.uid = uid;
            this.content = content;
            this.location = location;
            this.photos = photos;
            this.video = video;
        }
    }

    public synchronized List<Video> videos() {
        return new ArrayList<>(videos.values());
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher remove = REMOVE.matcher(r.path);
        if (remove.matches()) {
            Video video = videos.get(Integer.parseInt(remove.group(1)));
            if (video == null) return StandInServer.Reply.fail(GONE);
            if (video.uid != me.id) return StandInServer.Reply.fail(BAD_PARAMS);
            videos.remove(video.id);
            return StandInServer.Reply.ok("");
        }
        switch (r.path) {
            case "community/video": {
                if (r.params.size() == 0) {
                    int uid = Integer.parseInt(r.query.getOrDefault("userId", "0"));
                    return StandInServer.Reply.ok(DynamicApi.content(list(r, me, video -> video.uid == uid)));
                }
                String content = r.string("content"), video = r.string("video");
                if (content.trim().isEmpty() || video.isEmpty()) return StandInServer.Reply.fail(BAD_PARAMS);
                Video made = new Video(nextVideo++, me.id, content, r.string("location"), r.string("photos"), video);
                videos.put(made.id, made);
                return StandInServer.Reply.ok(String.valueOf(made.id));
            }
            case "community/msg/praise/video": {
                // the others' likes of my videos, newest video first
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Video video : videos.values()) {
                    if (video.uid != me.id) continue;
                    for (int uid : video.praisers) {
                        Accounts.User user = accounts.byId(uid);
                        if (uid == me.id || user == null) continue;
                        rows.add(0, DynamicApi.likeNotice(video.id, video.uid, video.createTime, 2, video.photos, user));
                    }
                }
                return StandInServer.Reply.ok(StandInServer.page(rows, r));
            }
            case "community/video/perfect":
                // type 2: the videos of the people the caller follows; else everybody's
                if ("2".equals(r.query.get("type"))) {
                    return StandInServer.Reply.ok(DynamicApi.content(list(r, me, video -> me.follows.contains(video.uid))));
                }
                return StandInServer.Reply.ok(DynamicApi.content(list(r, me, video -> true)));
            case "community/praise/video": {
                Video video = videos.get(DynamicApi.intParam(r, "dailyId"));
                if (video == null) return StandInServer.Reply.fail(GONE);
                if (DynamicApi.intParam(r, "praise") == 0) {
                    video.praisers.remove(me.id);
                } else {
                    video.praisers.add(me.id);
                }
                return StandInServer.Reply.ok("");
            }
            case "community/video/search": {
                // select 0: content, place or author's nick; 1: content; 2: place
                String words = r.query.getOrDefault("searchStr", "").trim();
                String select = r.query.getOrDefault("select", "0");
                if (words.isEmpty()) return StandInServer.Reply.ok(new ArrayList<>());
                return StandInServer.Reply.ok(list(r, me, video -> {
                    Accounts.User author = accounts.byId(video.uid);
                    boolean content = video.content.contains(words), place = video.location.contains(words);
                    if ("1".equals(select)) return content;
                    if ("2".equals(select)) return place;
                    return content || place || (author != null && author.nick.contains(words));
                }));
            }
            default:
                return null;
        }
    }

    /** Page pageNo of the videos chosen, newest first, as VideoData rows. */
    private List<Map<String, Object>> list(StandInServer.Request r, Accounts.User me, Predicate<Video> which) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Video> newestFirst = new ArrayList<>(videos.values());
        Collections.reverse(newestFirst);
        for (Video video : newestFirst) {
            if (which.test(video)) rows.add(row(video, me));
        }
        return StandInServer.page(rows, r);
    }

    /** The fields of the app's VideoData as the caller sees them. */
    private Map<String, Object> row(Video video, Accounts.User me) {
        Accounts.User author = accounts.byId(video.uid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", video.id);
        map.put("uid", video.uid);
        map.put("type", 4);
        map.put("content", video.content);
        map.put("photos", video.photos);
        map.put("video", video.video);
        map.put("location", video.location);
        map.put("praiseNum", video.praisers.size());
        map.put("myPraise", video.praisers.contains(me.id) ? 1 : 0);
        map.put("myFollow", me.follows.contains(video.uid) ? 1 : 0);
        map.put("createTime", video.createTime);
        map.put("nick", author == null ? "" : author.nick);
        map.put("avatar", author == null ? "" : author.avatar);
        return map;
    }
}
