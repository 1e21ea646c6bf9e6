/*
 * Stand-in server's endpoints of the messages tab and the chat screen: the peers' names and
 * avatars of the session list (ucenter/users/common), the relation of the caller to each peer
 * (ucenter/relation, for the close-friends list) and the quick phrases' add and remove.
 */
package com.fish.tudou.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ChatApi implements StandInServer.Api {

    private static final Pattern USERS = Pattern.compile("community/ucenter/users/common/([\\d,]+)");
    private static final Pattern RELATION = Pattern.compile("community/ucenter/relation/([\\d,]+)");
    private static final Pattern REMOVE_PHRASE = Pattern.compile("community/msg/common/(\\d+)/remove");
    /** Relation values: none, I follow them, we follow each other (a close friend). */
    static final int NONE = 0, FOLLOWING = 1, MUTUAL = 2;

    private final Accounts accounts;

    ChatApi(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher m = USERS.matcher(r.path);
        if (m.matches()) {
            // The ones asked for, in the order asked, that exist.
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : m.group(1).split(",")) {
                Accounts.User user = accounts.byId(Integer.parseInt(id));
                if (user == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", user.id);
                row.put("nick", user.nick);
                row.put("avatar", user.avatar);
                row.put("anchor", user.anchor);
                users.add(row);
            }
            return StandInServer.Reply.ok(users);
        }
        m = RELATION.matcher(r.path);
        if (m.matches()) {
            // One {"<peer id>": relation} per peer asked for.
            List<Map<String, Object>> relations = new ArrayList<>();
            for (String id : m.group(1).split(",")) {
                int peer = Integer.parseInt(id);
                Accounts.User other = accounts.byId(peer);
                boolean mine = me.follows.contains(peer);
                boolean theirs = other != null && other.follows.contains(me.id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put(id, mine && theirs ? MUTUAL : mine ? FOLLOWING : NONE);
                relations.add(row);
            }
            return StandInServer.Reply.ok(relations);
        }
        m = REMOVE_PHRASE.matcher(r.path);
        if (m.matches()) {
            synchronized (me.phrases) {
                return me.phrases.remove(Integer.parseInt(m.group(1))) == null
                        ? StandInServer.Reply.fail(404) : StandInServer.Reply.ok("");
            }
        }
        if (r.path.equals("community/msg/common") && r.params.has("words")) {
            String words = r.string("words");
            synchronized (me.phrases) {
                int id = 1;
                for (int used : me.phrases.keySet()) id = Math.max(id, used + 1);
                me.phrases.put(id, words);
            }
            return StandInServer.Reply.ok("");
        }
        return null;
    }
}
