/*
 * The wallet and shop calls of the backend replacement (BackendServer): the session user's balance and records,
 * recharge orders, cart and addresses. What outside systems bring (a payment provider's notice, a withdrawal or a
 * pay password set elsewhere, the shop site's cart and addresses) enters only through the Wallet methods a test calls.
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class WalletCalls {
    /** Wallets by account; each server has its own Account objects. */
    private static final Map<BackendServer.Account, Wallet> WALLETS = new WeakHashMap<BackendServer.Account, Wallet>();

    private WalletCalls() {
    }

    /** One user's wallet. Records are kept oldest first, each with its own second. */
    public static final class Wallet {
        public BigDecimal balance = BigDecimal.ZERO;
        public boolean haspaypasswd;
        /** Recharge orders: out_trade_no, money, time, paid. */
        final List<JSONObject> orders = new ArrayList<JSONObject>();
        /** Withdrawals: balance (the amount), create_time. */
        final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
        /** The shop site's cart rows and the user's addresses, as the shop keeps them. */
        public final List<Map<String, Object>> cart = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
        private long last;

        private synchronized String now() {
            last = Math.max(System.currentTimeMillis(), last + 1000);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last));
        }

        /**
         * A payment provider's notice that money was paid for this user's recharge: the oldest unpaid order of that
         * amount is marked paid (an order made elsewhere is recorded new) and the balance grows.
         */
        public synchronized void recharged(String money) {
            JSONObject order = null;
            for (JSONObject o : orders) {
                if (order == null && !o.getBooleanValue("paid") && new BigDecimal(o.getString("money")).compareTo(new BigDecimal(money)) == 0) {
                    order = o;
                }
            }
            if (order == null) {
                order = order(money);
            }
            order.put("paid", true);
            balance = balance.add(new BigDecimal(money));
        }

        /** A withdrawal made elsewhere: recorded, and taken from the balance. */
        public synchronized void withdrawn(String money) {
            JSONObject record = new JSONObject();
            record.put("balance", money);
            record.put("create_time", now());
            withdrawals.add(record);
            balance = balance.subtract(new BigDecimal(money));
        }

        synchronized JSONObject order(String money) {
            JSONObject order = new JSONObject();
            order.put("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
            order.put("money", money);
            order.put("time", now());
            order.put("paid", false);
            orders.add(order);
            return order;
        }
    }

    public static Wallet of(BackendServer.Account account) {
        synchronized (WALLETS) {
            Wallet wallet = WALLETS.get(account);
            if (wallet == null) {
                wallet = new Wallet();
                WALLETS.put(account, wallet);
            }
            return wallet;
        }
    }

    static void register(BackendServer server) {
        server.route("/v1/mywallet", request -> {
            Wallet wallet = wallet(request);
            if (wallet == null) {
                return BackendServer.refuse("请先登录");
            }
            JSONObject json = BackendServer.ok();
            json.put("balance", wallet.balance);
            json.put("haspaypasswd", wallet.haspaypasswd);
            return json;
        });
        server.route("/v1/rechargelist", request -> {
            Wallet wallet = wallet(request);
            if (wallet == null) {
                return BackendServer.refuse("请先登录");
            }
            List<JSONObject> paid = new ArrayList<JSONObject>();
            synchronized (wallet) {
                for (JSONObject order : wallet.orders) {
                    if (order.getBooleanValue("paid")) {
                        JSONObject record = new JSONObject();
                        record.put("money", order.getString("money"));
                        record.put("time", order.getString("time"));
                        paid.add(record);
                    }
                }
            }
            return page(paid, "time", request);
        });
        server.route("/v1/withdrawlist", request -> {
            Wallet wallet = wallet(request);
            if (wallet == null) {
                return BackendServer.refuse("请先登录");
            }
            synchronized (wallet) {
                return page(new ArrayList<JSONObject>(wallet.withdrawals), "create_time", request);
            }
        });
        server.route("/v1/recharge", request -> {
            Wallet wallet = wallet(request);
            if (wallet == null) {
                return BackendServer.refuse("请先登录");
            }
            if (!"1".equals(request.param("type"))) {
                return BackendServer.refuse("不支持的支付方式");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(request.param("money").trim());
            } catch (RuntimeException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0 || money.scale() > 2) {
                return BackendServer.refuse("请输入正确的充值金额");
            }
            JSONObject order = wallet.order(money.toPlainString());
            String info = "out_trade_no=\"" + order.getString("out_trade_no") + "\"&subject=\"钱包充值\"&total_fee=\""
                    + order.getString("money") + "\"";
            JSONObject json = BackendServer.ok();
            json.put("order", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
            return json;
        });
        server.route("/m/v1/shopcart", request -> {
            Wallet wallet = wallet(request);
            return list(wallet == null ? null : wallet.cart, "购物车共%d件商品");
        });
        server.route("/v1/addresslist", request -> {
            Wallet wallet = wallet(request);
            return list(wallet == null ? null : wallet.addresses, "共%d个收货地址");
        });
    }

    private static Wallet wallet(BackendServer.Request request) {
        BackendServer.Account account = request.account();
        return account == null ? null : of(account);
    }

    /** Newest first: the records older than the time cursor ("null", empty or absent on the first page), count of them. */
    private static JSONObject page(List<JSONObject> records, String timeKey, BackendServer.Request request) {
        String cursor = request.param("time");
        boolean first = cursor == null || cursor.isEmpty() || "null".equals(cursor);
        int count;
        try {
            count = Integer.parseInt(request.param("count"));
        } catch (RuntimeException e) {
            count = 20;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = records.size() - 1; i >= 0 && list.size() < count; i--) {
            if (first || records.get(i).getString(timeKey).compareTo(cursor) < 0) {
                list.add(records.get(i));
            }
        }
        JSONObject json = BackendServer.ok();
        json.put("list", list);
        return json;
    }

    private static JSONObject list(List<Map<String, Object>> rows, String msg) {
        if (rows == null) {
            return BackendServer.refuse("请先登录");
        }
        synchronized (rows) {
            JSONObject json = BackendServer.ok();
            json.put("msg", String.format(msg, rows.size()));
            json.put("list", new ArrayList<Map<String, Object>>(rows));
            return json;
        }
    }
}
