/*
 * Stand-in (part of the replacement server in stubs/stubserver): the coin wallet (美丽币 income,
 * withdrawals, the bound WeChat account), the recommend-and-earn figures (distribution) and the
 * consumer's notifications.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(StubServer s) {
        s.get("beancoin/{uid}/income", WalletRoutes::income);
        s.get("beancoin/{uid}/withdraw", WalletRoutes::withdrawals);
        s.post("beancoin/{uid}/apply", WalletRoutes::apply);
        s.get("beancoin/{uid}/account", WalletRoutes::account);
        s.post("beancoin/{uid}/account", WalletRoutes::bind);
        s.get("distribution/{uid}", WalletRoutes::distribution);
        s.get("notifys/{uid}/list", WalletRoutes::notifys);
        s.delete("notifys/{id}", WalletRoutes::deleteNotify);
    }

    /** The consumer's rows of a table, newest first. */
    private static List<JsonObject> newest(StubServer s, String table, String key, String uid) {
        List<JsonObject> rows = s.where(table, x -> uid.equals(str(x, key)));
        rows.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).thenComparingInt(x -> num(x, "id")).reversed());
        return rows;
    }

    static Reply income(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        String type = r.p("type", "-1");
        List<JsonObject> rows = newest(r.s, "bean_incomes", "consumber_id", uid);
        rows.removeIf(x -> !type.equals("-1") && !type.equals(str(x, "type")));
        return page(rows, r, "没有更多数据了");
    }

    static Reply withdrawals(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        String status = r.p("status", "-1");
        List<JsonObject> rows = newest(r.s, "withdrawals", "consumber_id", uid);
        rows.removeIf(x -> !status.equals("-1") && !status.equals(str(x, "is_verify")));
        return page(rows, r, "没有更多数据了");
    }

    /** The consumer's withdrawal account; unionid "" when none is bound. */
    private static JsonObject accountOf(StubServer s, String uid) {
        JsonObject a = s.first("accounts", x -> uid.equals(str(x, "user_id")));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("user_id", uid);
            a.addProperty("user_type", "consumer");
            a.addProperty("unionid", "");
            a.addProperty("card_name", "");
            a.addProperty("card_number", "");
            a.addProperty("pay_code", "");
            a.addProperty("create_at", now());
            a.addProperty("updated_at", now());
            s.insert("accounts", a);
        }
        return a;
    }

    static Reply apply(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        JsonObject user = s.sessionUser(uid);
        if (user == null) {
            return tokenFail();
        }
        JsonObject account = accountOf(s, uid);
        if (str(account, "unionid").isEmpty()) {
            return Reply.json("404", "用户未绑定", null);
        }
        Double amount = r.dbl("pay_bean"); // yuan × 100, as a decimal when the yuan had more than two places
        int coins = amount == null ? 0 : amount.intValue();
        if (coins <= 0) {
            return Reply.json(VERIFY_422, "请输入要提现的美丽币数量", null);
        }
        if (coins < 200) {
            return Reply.json(VERIFY_422, "兑换的美丽币数必须大于200", null);
        }
        if (coins > num(user, "my_bean")) {
            return Reply.json(FORBIDDEN, "你要兑换的美丽币大于你所拥有的", null);
        }
        user.addProperty("my_bean", String.valueOf(num(user, "my_bean") - coins));
        JsonObject w = new JsonObject();
        w.addProperty("consumber_id", uid);
        w.addProperty("consumber_type", r.p("user_type", "consumer"));
        w.addProperty("pay_bean", String.valueOf(coins));
        w.addProperty("pay_fee", String.valueOf(coins * 9 / 10));
        w.addProperty("bean_free", String.valueOf(coins - coins * 9 / 10));
        w.addProperty("card_type", str(account, "pay_code"));
        w.addProperty("card_name", str(account, "card_name"));
        w.addProperty("card_number", str(account, "card_number"));
        w.addProperty("is_verify", "0");
        w.addProperty("message", "审核中");
        w.addProperty("created_at", now());
        w.addProperty("updated_at", now());
        s.insert("withdrawals", w);
        s.notify(uid, "2", "提现申请已提交", "您申请将" + coins + "美丽币提现，正在审核中。");
        return Reply.json(ACCESS, "申请提现成功", w);
    }

    static Reply account(Req r) {
        String uid = r.v("uid");
        return r.s.sessionUser(uid) == null ? tokenFail() : Reply.ok(accountOf(r.s, uid));
    }

    /** Binds the WeChat account given by unionid, or unbinds it when unionid is empty. */
    static Reply bind(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        JsonObject a = accountOf(r.s, uid);
        boolean unbind = r.p("unionid", "").isEmpty();
        a.addProperty("unionid", unbind ? "" : r.p("unionid"));
        a.addProperty("card_number", unbind ? "" : r.p("card_number", ""));
        a.addProperty("card_name", unbind ? "" : r.p("card_name", ""));
        a.addProperty("pay_code", unbind ? "" : r.p("pay_code", "WEIXIN_DEBIT"));
        a.addProperty("updated_at", now());
        return Reply.json(ACCESS, unbind ? "解绑成功" : "绑定成功", a);
    }

    static Reply distribution(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        JsonObject user = s.sessionUser(uid);
        if (user == null) {
            return tokenFail();
        }
        JsonObject share = s.seed("share");
        JsonObject info = new JsonObject();
        for (String key : new String[] {"image", "title", "content"}) {
            info.add(key, share.get(key));
        }
        int coins = 0;
        int sum = 0;
        List<JsonObject> rebates = s.where("bean_incomes", x -> uid.equals(str(x, "consumber_id")) && "4".equals(str(x, "type")));
        for (JsonObject x : rebates) {
            coins += num(x, "bean");
            sum += num(x.getAsJsonObject("tags"), "pay_price");
        }
        String code = str(user, "invitation_code");
        JsonObject d = new JsonObject();
        d.add("info", info);
        d.addProperty("coupon", str(s.find("coupons", s.seedString("invitation_coupon_id")), "face_fee"));
        d.addProperty("son_count", String.valueOf(s.where("invitations", x -> uid.equals(str(x, "inviter_id"))).size()));
        d.addProperty("beancoin", String.valueOf(coins));
        d.addProperty("total_count", String.valueOf(rebates.size()));
        d.addProperty("total_sum", String.valueOf(sum));
        d.add("percent", share.get("percent"));
        d.addProperty("invite", code);
        // the app strips the first and last character and appends the rest to its server address
        d.addProperty("code", "/distribution/invite/" + code + "/");
        d.addProperty("rules", s.url() + "distribution/html/rules");
        return Reply.ok(d);
    }

    /** One page of messages, newest first; what was listed counts as read from now on. */
    static Reply notifys(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        List<JsonObject> part = slice(newest(r.s, "notifys", "user_id", uid), r.page(), r.perPage());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject n : part) {
            views.add(n.deepCopy());
            n.addProperty("isRead", "1");
        }
        return views.isEmpty() ? Reply.json(NONE, "没有更多消息了", new JsonArray()) : Reply.ok(array(views));
    }

    static Reply deleteNotify(Req r) {
        JsonObject n = r.s.find("notifys", r.v("id"));
        if (n == null) {
            return Reply.json(NONE, "消息不存在", null);
        }
        String uid = r.p("user_id", str(n, "user_id"));
        if (!uid.equals(str(n, "user_id"))) {
            return Reply.json(FORBIDDEN, "无权删除该消息", null);
        }
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        r.s.table("notifys").remove(n);
        return Reply.json(DELETED, "删除成功", null);
    }
}
