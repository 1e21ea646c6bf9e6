/*
 * Stand-in server's people look-ups for the home tab: the men to meet (community/boys) and the
 * search by name or id. Both list the server's other users, a page at a time.
 */
package com.fish.tudou.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class HomeApi implements StandInServer.Api {

    private final Accounts accounts;

    HomeApi(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        switch (r.path) {
            case "community/boys":
                return StandInServer.Reply.ok(StandInServer.page(people(me, user -> user.sex == 0), r));
            case "community/ucenter/anchors/search": {
                String words = r.query.getOrDefault("searchStr", "").trim();
                return StandInServer.Reply.ok(StandInServer.page(people(me,
                        user -> user.nick.contains(words) || String.valueOf(user.id).equals(words)), r));
            }
            default:
                return null;
        }
    }

    private List<Map<String, Object>> people(Accounts.User me, Predicate<Accounts.User> which) {
        List<Map<String, Object>> people = new ArrayList<>();
        for (Accounts.User user : accounts.all()) {
            if (user.id != me.id && which.test(user)) people.add(user.card());
        }
        return people;
    }
}
