/*
 * Stand-in server's call billing: verify before a call, then an order per paid call (media_start
 * charges the first minute, media_per each further minute, media_end closes it and pays the
 * anchor), the order's detail for the rating screen, and the rating skipped after it (a rating given
 * is a review of the anchor, kept by ProfileApi).
 * A call is paid when the callee is an anchor (anchor 4 or 5) and the caller is not; the caller's
 * coins pay for it, through the wallet.
 */
package com.fish.tudou.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallApi implements StandInServer.Api {

    /** 520001: "余额不足" in the app's ErrorCode, the code its call and chat screens act on when coins are short. */
    static final int NOT_ENOUGH = 520001;
    /** Price of a minute in coins: voice (type 1), video (type 2). */
    private static final int[] PRICES = {0, 10, 20};
    private static final Pattern BILL = Pattern.compile("mall/bills/(\\S+)");

    private final Accounts accounts;
    private final WalletApi wallet;
    /** The call orders by number. */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private int nextOrder = 1;

    CallApi(Accounts accounts, WalletApi wallet) {
        this.accounts = accounts;
        this.wallet = wallet;
    }

    /** One paid call. */
    public static final class Order {
        public final String orderNo;
        public final int payer, anchor, type;
        final long createTime = System.currentTimeMillis();
        public int minutes;
        public boolean ended;
        /** The rating skipped (view/not); a rating given is a review of the anchor (ProfileApi). */
        public boolean skipped;

        Order(String orderNo, int payer, int anchor, int type) {
            this.orderNo = orderNo;
            this.payer = payer;
            this.anchor = anchor;
            this.type = type;
        }
    }

    /** The order with this number, or null. */
    public Order order(String orderNo) {
        return orders.get(orderNo);
    }

    private static boolean paid(Accounts.User me, Accounts.User to) {
        return to.anchor >= 4 && me.anchor < 4;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Matcher bill = BILL.matcher(r.path);
        if (bill.matches()) {
            Order order = orders.get(bill.group(1));
            if (order == null || (order.payer != me.id && order.anchor != me.id)) {
                return StandInServer.Reply.fail(WalletApi.BAD_PARAMS);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", 0);
            data.put("fromUid", order.payer);
            data.put("toUid", order.anchor);
            data.put("title", order.type == 1 ? "语音通话" : "视频通话");
            data.put("amount", order.minutes * PRICES[order.type] + "Y币");
            data.put("orderNo", order.orderNo);
            data.put("createTime", order.createTime);
            data.put("type", order.type);
            data.put("duration", order.minutes + "分钟");
            return StandInServer.Reply.ok(data);
        }
        switch (r.path) {
            case "mall/consume/media/verify":
            case "mall/consume/media/start": {
                int type = r.params.has("type") ? r.params.get("type").getAsInt() : 0;
                Accounts.User to = r.params.has("toUid") ? accounts.byId(r.params.get("toUid").getAsInt()) : null;
                if (type < 1 || type > 2 || to == null) return StandInServer.Reply.fail(WalletApi.BAD_PARAMS);
                boolean paid = paid(me, to);
                // a paid call needs at least a minute's coins; starting it charges that minute
                if (paid && wallet.coins(me) < PRICES[type]) return StandInServer.Reply.fail(NOT_ENOUGH);
                String orderNo = "";
                if (paid && r.path.endsWith("start")) {
                    orderNo = "M" + me.id + "-" + (nextOrder++);
                    Order order = new Order(orderNo, me.id, to.id, type);
                    orders.put(orderNo, order);
                    wallet.charge(me, PRICES[type]);
                    order.minutes = 1;
                }
                return StandInServer.Reply.ok(consumed(me, to, paid ? PRICES[type] : 0, orderNo, paid));
            }
            case "mall/consume/media/per": {
                Order order = orders.get(r.string("orderNo"));
                if (order == null || order.payer != me.id || order.ended) return StandInServer.Reply.fail(WalletApi.BAD_PARAMS);
                if (!wallet.charge(me, PRICES[order.type])) return StandInServer.Reply.fail(NOT_ENOUGH);
                order.minutes++;
                return StandInServer.Reply.ok(consumed(me, accounts.byId(order.anchor), PRICES[order.type], order.orderNo, true));
            }
            case "mall/consume/media/end": {
                Order order = orders.get(r.string("orderNo"));
                if (order == null || order.payer != me.id || order.ended) return StandInServer.Reply.fail(WalletApi.BAD_PARAMS);
                order.ended = true;
                int cost = order.minutes * PRICES[order.type];
                wallet.gift(me, accounts.byId(order.anchor), cost / 10.0, order.type == 1 ? "语音通话" : "视频通话");
                return StandInServer.Reply.ok(consumed(me, accounts.byId(order.anchor), cost, order.orderNo, true));
            }
            case "community/view/not": {
                // a rating given is a review of the anchor, kept by ProfileApi
                Order order = orders.get(r.string("orderNo"));
                if (order == null || order.payer != me.id || !order.ended || order.skipped) {
                    return StandInServer.Reply.fail(WalletApi.BAD_PARAMS);
                }
                order.skipped = true;
                return StandInServer.Reply.ok("");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> consumed(Accounts.User me, Accounts.User to, int amount, String orderNo, boolean paid) {
        Map<String, Object> consumed = new LinkedHashMap<>();
        consumed.put("value", wallet.coins(me));
        consumed.put("amount", amount);
        consumed.put("anchor", to.anchor);
        consumed.put("orderNo", orderNo);
        consumed.put("needPaid", paid ? 1 : 0);
        return consumed;
    }
}
