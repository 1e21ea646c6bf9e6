/*
 * Stand-in server's wallet: coins, the gift catalogue and gifts given, income from gifts, withdrawals to a bound Alipay account, the
 * recharge catalogue and orders, and the bills. A recharge order is made but never paid: no payment
 * service exists here, so no payment notice ever arrives and the coins stay as they are.
 */
package com.fish.tudou.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletApi implements StandInServer.Api {

    /** 11005: "余额不足" in R.array.service_msg, for income short of a withdrawal; 11008: "参数错误". */
    static final int NOT_ENOUGH = 11005, BAD_PARAMS = 11008;
    /** Recharge catalogue: id, coins, price in yuan. */
    private static final int[][] RECHARGES = {{1, 60, 6}, {2, 300, 30}, {3, 980, 98}, {4, 2980, 298}};
    /** Gift catalogue: id, name, price in coins (ten coins a yuan). */
    private static final Object[][] GIFTS = {{1, "玫瑰", 10}, {2, "巧克力", 60}, {3, "蛋糕", 300}, {4, "跑车", 2980}};
    /** Withdrawal amounts in yuan, by id. */
    private static final int[] WITHDRAWALS = {10, 50, 100, 200, 500, 1000};

    private final Accounts accounts;
    private final Map<Integer, Wallet> wallets = new ConcurrentHashMap<>();
    private int nextEntry = 1;

    WalletApi(Accounts accounts) {
        this.accounts = accounts;
    }

    /** One user's wallet. */
    static final class Wallet {
        int coins;
        double income;
        String alipay = "";
        final List<Map<String, Object>> incomes = new ArrayList<>();
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<String> unpaidOrders = new ArrayList<>();
    }

    private Wallet wallet(Accounts.User user) {
        return wallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    /** A gift of amount yuan from one user to another: the receiver's income and both bills. */
    public synchronized void gift(Accounts.User from, Accounts.User to, double amount, String title) {
        Wallet receiver = wallet(to);
        receiver.income += amount;
        receiver.incomes.add(0, entry(title, from.id, to.id, "+" + amount));
        wallet(from).bills.add(0, entry(title, from.id, to.id, "-" + amount));
    }

    /** The operators' grant: coins credited to a user by hand (no recharge is ever paid here). */
    public synchronized void grant(Accounts.User user, int coins) {
        wallet(user).coins += coins;
    }

    /** Takes coins for a service (a call's minute): false, and nothing taken, when too few. */
    synchronized boolean charge(Accounts.User user, int coins) {
        Wallet wallet = wallet(user);
        if (wallet.coins < coins) return false;
        wallet.coins -= coins;
        return true;
    }

    /** The user's coins. */
    public int coins(Accounts.User user) {
        return wallet(user).coins;
    }

    /** The user's income still to withdraw, in yuan. */
    public double income(Accounts.User user) {
        return wallet(user).income;
    }

    /** The bound Alipay account, or "". */
    public String alipay(Accounts.User user) {
        return wallet(user).alipay;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r, Accounts.User me) {
        Wallet wallet = wallet(me);
        switch (r.path) {
            case "mall/wallet": {
                Map<String, Object> balance = new LinkedHashMap<>();
                balance.put("value", wallet.coins);
                balance.put("balance", wallet.income);
                balance.put("preIncome", 0.0);
                return StandInServer.Reply.ok(balance);
            }
            case "mall/trade/amounts": {
                List<Map<String, Object>> amounts = new ArrayList<>();
                for (int[] recharge : RECHARGES) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", recharge[0]);
                    item.put("name", recharge[1] + "金币");
                    item.put("ori_price", String.valueOf(recharge[2]));
                    item.put("price", (double) recharge[2]);
                    item.put("value", recharge[1]);
                    item.put("remarks", "");
                    amounts.add(item);
                }
                return StandInServer.Reply.ok(amounts);
            }
            case "mall/trade/recharge": {
                int id = r.params.has("rechargeId") ? r.params.get("rechargeId").getAsInt() : 0;
                if (id < 1 || id > RECHARGES.length) return StandInServer.Reply.fail(BAD_PARAMS);
                String orderNo = "R" + me.id + "-" + (nextEntry++);
                wallet.unpaidOrders.add(orderNo);
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderNo", orderNo);
                order.put("orderString", "out_trade_no=" + orderNo + "&total_amount=" + RECHARGES[id - 1][2]
                        + "&subject=" + RECHARGES[id - 1][1]);
                return StandInServer.Reply.ok(order);
            }
            case "mall/gift": {
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (Object[] gift : GIFTS) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", gift[0]);
                    item.put("name", gift[1]);
                    item.put("price", String.valueOf(gift[2]));
                    item.put("oriPrice", String.valueOf(gift[2]));
                    item.put("url", "");
                    item.put("animateUrl", "");
                    gifts.add(item);
                }
                Map<String, Object> catalogue = new LinkedHashMap<>();
                catalogue.put("content", gifts);
                return StandInServer.Reply.ok(catalogue);
            }
            case "mall/consume/gift": {
                // the giver pays coins; the receiver earns their worth in yuan
                int id = r.params.has("giftId") ? r.params.get("giftId").getAsInt() : 0;
                int num = r.params.has("num") ? r.params.get("num").getAsInt() : 1;
                Accounts.User to = r.params.has("toUid") ? accounts.byId(r.params.get("toUid").getAsInt()) : null;
                if (id < 1 || id > GIFTS.length || num < 1 || to == null) return StandInServer.Reply.fail(BAD_PARAMS);
                int cost = (Integer) GIFTS[id - 1][2] * num;
                if (wallet.coins < cost) return StandInServer.Reply.fail(CallApi.NOT_ENOUGH);
                wallet.coins -= cost;
                String orderNo = "G" + me.id + "-" + nextEntry;
                gift(me, to, cost / 10.0, (String) GIFTS[id - 1][1]);
                Map<String, Object> consumed = new LinkedHashMap<>();
                consumed.put("value", wallet.coins);
                consumed.put("amount", cost);
                consumed.put("anchor", to.anchor);
                consumed.put("orderNo", orderNo);
                consumed.put("needPaid", 0);
                return StandInServer.Reply.ok(consumed);
            }
            case "mall/incomes":
                return StandInServer.Reply.ok(page(wallet.incomes, r));
            case "mall/bills":
                return StandInServer.Reply.ok(page(wallet.bills, r));
            case "mall/trade/withdraw/amounts": {
                List<Map<String, Object>> amounts = new ArrayList<>();
                for (int i = 0; i < WITHDRAWALS.length; i++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", i + 1);
                    item.put("amount", WITHDRAWALS[i]);
                    amounts.add(item);
                }
                return StandInServer.Reply.ok(amounts);
            }
            case "community/ucenter/third/auth": {
                if (r.params.has("account")) {
                    String account = r.string("account");
                    if (account.isEmpty()) return StandInServer.Reply.fail(BAD_PARAMS);
                    wallet.alipay = account;
                    return StandInServer.Reply.ok("");
                }
                Map<String, Object> auth = new LinkedHashMap<>();
                auth.put("uid", me.id);
                auth.put("account", wallet.alipay);
                auth.put("name", wallet.alipay);
                auth.put("status", wallet.alipay.isEmpty() ? 0 : 1);
                return StandInServer.Reply.ok(auth);
            }
            case "community/ucenter/third/auth/cancel":
                wallet.alipay = "";
                return StandInServer.Reply.ok("");
            case "mall/trade/withdraw": {
                int id = r.params.has("withdrawId") ? r.params.get("withdrawId").getAsInt() : 0;
                if (id < 1 || id > WITHDRAWALS.length || wallet.alipay.isEmpty()) {
                    return StandInServer.Reply.fail(BAD_PARAMS);
                }
                int amount = WITHDRAWALS[id - 1];
                if (wallet.income < amount) return StandInServer.Reply.fail(NOT_ENOUGH);
                wallet.income -= amount;
                wallet.bills.add(0, entry("提现", me.id, 0, "-" + amount));
                return StandInServer.Reply.ok("");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> entry(String title, int from, int to, String amount) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", nextEntry++);
        entry.put("title", title);
        entry.put("fromUid", from);
        entry.put("toUid", to);
        entry.put("amount", amount);
        entry.put("createTime", System.currentTimeMillis());
        entry.put("type", 0);
        return entry;
    }

    /** {content: page pageNo (from 1) of pageSize rows}. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, StandInServer.Request r) {
        return DynamicApi.content(StandInServer.page(rows, r));
    }
}
