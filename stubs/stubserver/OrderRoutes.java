/*
 * Stand-in (part of the replacement server in stubs/stubserver): orders (booking check, submit,
 * list, detail, cancel, delete), refunds, payment (WeChat parameters, Alipay's notify) and
 * coupons (list, invitation codes). Prices are in fen; 1 coin (美丽币) pays 1 fen.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.*;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        s.get("orders/{uid}/list_order", OrderRoutes::orders);
        s.get("orders/{id}", OrderRoutes::detail);
        s.get("orders/{uid}/{productId}/{type}", OrderRoutes::canBook);
        s.post("orders/{uid}/to_buy", OrderRoutes::submit);
        s.post("orders/{id}", OrderRoutes::cancel);
        s.post("orders", OrderRoutes::delete);
        s.post("back_orders/{id}", OrderRoutes::refund);
        s.post("pays/{id}", OrderRoutes::wxPay);
        s.post("pays/alipay/notify", OrderRoutes::alipayNotify);
        s.post("pays/debugpay/notify", OrderRoutes::debugPayNotify);
        s.get("coupons/{uid}/list", OrderRoutes::coupons);
        s.get("coupons/{uid}/{code}/invitation", OrderRoutes::invitation);
    }

    // ---------------------------------------------------------------- orders

    /** OrderModel with the consumer, the salon and the stylist filled in. */
    static JsonObject orderView(StubServer s, JsonObject order) {
        JsonObject v = order.deepCopy();
        JsonObject c = s.find("consumers", str(order, "consumer_id"));
        v.addProperty("consumer_name", str(c, "nickname"));
        v.addProperty("consumer_head", str(c, "head_img"));
        for (JsonElement e : v.getAsJsonArray("order_products")) {
            JsonObject op = e.getAsJsonObject();
            op.addProperty("order_info_id", str(order, "id"));
            op.addProperty("consumer_id", str(order, "consumer_id"));
            op.addProperty("multiple_supplier", "0");
            op.addProperty("multiple_platform", "0");
            JsonObject salon = s.find("suppliers", str(op, "supplier_id"));
            op.add("supplier", salon == null ? null : SalonRoutes.salonView(s, salon, null, null, null));
            JsonObject b = s.find("barbers", str(op, "barber_id"));
            if (b != null) {
                JsonObject barber = new JsonObject();
                barber.addProperty("id", str(b, "id"));
                barber.addProperty("nickname", str(b, "nickname"));
                for (String key : new String[] {"title", "realname", "detail", "gender", "age", "work_life", "email",
                        "avg_score", "mobile", "head_img", "descript"}) {
                    barber.addProperty(key, str(b, "barber_" + key));
                }
                barber.addProperty("supplier_id", str(b, "supplier_id"));
                barber.addProperty("supplier_name", str(salon, "name"));
                op.add("barber", barber);
            }
        }
        return v;
    }

    private static JsonObject firstProduct(JsonObject order) {
        return order.getAsJsonArray("order_products").get(0).getAsJsonObject();
    }

    private static void setStatus(JsonObject order, String status) {
        order.addProperty("order_status", status);
        firstProduct(order).addProperty("product_status", status);
    }

    /** Why an item cannot be booked now, or null. */
    private static String unavailable(JsonObject product) {
        if (product == null || !"1".equals(str(product, "status"))) {
            return "该项目已下架";
        }
        if (num(product, "total_stock") <= 0) {
            return "该项目已售罄";
        }
        if (str(product, "start_sold_time").compareTo(now()) > 0) {
            return "该项目尚未开售";
        }
        return null;
    }

    private static Reply encrypted(Req r, String code, String msg, JsonElement data, String uid) {
        return Reply.json(code, msg, new JsonPrimitive(encrypt(data.toString(), r.s.replyKey(r, uid))));
    }

    static Reply orders(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        if (s.sessionUser(uid) == null) {
            return tokenFail();
        }
        String type = r.p("order_type", "0");
        List<JsonObject> rows = s.where("orders", o -> uid.equals(str(o, "consumer_id")) && "0".equals(str(o, "is_delete"))
                && (type.equals("0") || type.equals(str(o, "order_status"))
                || type.equals("6") && Arrays.asList("6", "7", "8", "9").contains(str(o, "order_status"))));
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).thenComparingInt(o -> num(o, "id")).reversed());
        List<JsonObject> part = slice(rows, r.page(), r.perPage());
        if (part.isEmpty()) {
            return Reply.json(NONE, "没有更多订单了", null);
        }
        JsonArray views = new JsonArray();
        part.forEach(o -> views.add(orderView(s, o)));
        return encrypted(r, ACCESS, "操作成功", views, uid);
    }

    static Reply detail(Req r) {
        JsonObject order = r.s.find("orders", r.v("id"));
        String uid = r.s.decryptParam(r, "user_id");
        if (order == null || uid != null && !uid.equals(str(order, "consumer_id"))) {
            return Reply.json(NONE, "订单不存在", null);
        }
        if (r.s.sessionUser(str(order, "consumer_id")) == null) {
            return tokenFail();
        }
        return encrypted(r, ACCESS, "操作成功", orderView(r.s, order), str(order, "consumer_id"));
    }

    static Reply canBook(Req r) {
        if (r.s.sessionUser(r.v("uid")) == null) {
            return tokenFail();
        }
        String why = unavailable(r.s.find("products", r.v("productId")));
        return why != null ? Reply.json(FORBIDDEN, why, null) : Reply.json(ACCESS, "可以预约", null);
    }

    /** Whether the coupon's salons, items and threshold allow it on this item at this price. */
    private static boolean couponAllows(JsonObject coupon, JsonObject product, int price) {
        JsonElement configs = coupon.get("configs");
        if (configs != null && configs.isJsonObject()) {
            for (String[] rule : new String[][] {{"sids", "supplier_id"}, {"pids", "id"}}) {
                JsonArray ids = configs.getAsJsonObject().getAsJsonArray(rule[0]);
                if (ids != null && !ids.isEmpty() && !ids.contains(new JsonPrimitive(str(product, rule[1])))) {
                    return false;
                }
            }
        }
        return str(coupon, "full_cat") == null || price >= num(coupon, "full_cat");
    }

    static Reply submit(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        JsonObject user = s.sessionUser(uid);
        if (user == null) {
            return tokenFail();
        }
        JsonArray items = list(r.body, "products");
        if (items.isEmpty()) {
            return Reply.json(VERIFY_422, "请选择美发项目", null);
        }
        JsonObject item = items.get(0).isJsonObject() ? items.get(0).getAsJsonObject() : parseJson(items.get(0).getAsString());
        String pid = str(item, "product_id");
        JsonObject product = s.find("products", pid == null || pid.equals("0") ? str(item, "barber_product_id") : pid);
        String why = unavailable(product);
        if (why != null) {
            return Reply.json(FORBIDDEN, why, null);
        }
        int price = num(product, "sell_price") * Math.max(1, num(item, "good_number"));
        int face = 0;
        JsonObject cc = s.find("consumer_coupons", r.p("consumer_coupon_id"));
        if (cc != null && uid.equals(str(cc, "consumer_id")) && usableCoupons(s, uid).contains(cc)) {
            JsonObject coupon = s.find("coupons", str(cc, "coupon_id"));
            if (couponAllows(coupon, product, price)) {
                face = Math.min(price, num(coupon, "face_fee"));
                cc.addProperty("status", "1");
            } else {
                cc = null;
            }
        } else {
            cc = null;
        }
        int beans = "1".equals(r.p("is_user_bean")) ? Math.max(0, Math.min(num(user, "my_bean"), price - face)) : 0;
        user.addProperty("my_bean", String.valueOf(num(user, "my_bean") - beans));
        product.addProperty("total_stock", String.valueOf(num(product, "total_stock") - 1));
        int pay = price - face - beans;
        String advance = r.p("advance_time", "");
        if (advance.matches("\\d+")) {
            advance = format(new Date(Long.parseLong(advance) * 1000));
        }
        boolean barber = !"0".equals(str(product, "barber_id"));
        int opId = 0;
        for (JsonObject o : s.table("orders")) {
            opId = Math.max(opId, num(firstProduct(o), "id"));
        }
        JsonObject op = new JsonObject();
        op.addProperty("id", String.valueOf(opId + 1));
        op.addProperty("product_id", barber ? "0" : str(product, "id"));
        op.addProperty("barber_id", str(product, "barber_id"));
        op.addProperty("barber_product_id", barber ? str(product, "id") : "0");
        op.addProperty("product_name", str(product, "product_name"));
        op.addProperty("category_name", product.getAsJsonObject("category").get("name").getAsString());
        op.addProperty("product_desc", str(product, "product_desc"));
        op.addProperty("supplier_id", str(product, "supplier_id"));
        op.addProperty("original_price", str(product, "original_price"));
        op.addProperty("pay_price", String.valueOf(pay));
        op.addProperty("consume_code", random(8, "0123456789"));
        op.addProperty("review_status", "0");
        op.addProperty("product_status", "1");
        op.addProperty("is_back", "0");
        op.addProperty("good_number", String.valueOf(Math.max(1, num(item, "good_number"))));
        op.addProperty("is_action", str(product, "is_action"));
        op.addProperty("is_real", str(product, "is_real"));
        JsonObject order = new JsonObject();
        order.addProperty("consumer_id", uid);
        order.addProperty("consumer_mobile", r.p("consumer_mobile", str(user, "mobile")));
        order.addProperty("type", "1");
        order.addProperty("advance_time", advance);
        order.addProperty("postscript", r.p("postscript", ""));
        order.addProperty("total_sign_fee", String.valueOf(price));
        order.addProperty("coupon_face_fee", String.valueOf(face));
        order.addProperty("pay_fee", String.valueOf(pay));
        order.addProperty("pay_status", "0");
        order.addProperty("pay_name", "");
        order.addProperty("pay_code", "");
        order.addProperty("original_fee", str(product, "original_price"));
        order.addProperty("re_cash_fee", "0");
        order.addProperty("re_trade_no", "");
        order.addProperty("re_payment_time", "");
        order.addProperty("order_status", "1");
        order.addProperty("is_delete", "0");
        order.addProperty("bean_amount", String.valueOf(beans));
        order.addProperty("bean_fee", String.valueOf(beans));
        order.addProperty("consumer_coupon_id", cc == null ? "0" : str(cc, "id"));
        order.addProperty("created_at", now());
        JsonArray ops = new JsonArray();
        ops.add(op);
        order.add("order_products", ops);
        s.insert("orders", order);
        order.addProperty("trade_no", "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(order, "id"));
        if (pay == 0) {
            markPaid(s, order, "美丽币", "BEAN");
        }
        return encrypted(r, UPDATE, "下单成功", orderView(s, order), uid);
    }

    /** Gives back the coins and the coupon an order held. */
    private static void release(StubServer s, JsonObject order) {
        JsonObject user = s.find("consumers", str(order, "consumer_id"));
        user.addProperty("my_bean", String.valueOf(num(user, "my_bean") + num(order, "bean_amount")));
        JsonObject cc = s.find("consumer_coupons", str(order, "consumer_coupon_id"));
        if (cc != null) {
            cc.addProperty("status", "0");
        }
    }

    static Reply cancel(Req r) {
        JsonObject order = r.s.find("orders", r.v("id"));
        if (order == null) {
            return Reply.json(NONE, "订单不存在", null);
        }
        String owner = str(order, "consumer_id");
        if (r.p("consumer_id") != null && !owner.equals(r.p("consumer_id"))) {
            return Reply.json(FORBIDDEN, "无权操作该订单", null);
        }
        if (r.s.sessionUser(owner) == null) {
            return tokenFail();
        }
        String status = str(order, "order_status");
        if (!status.equals("1") && !status.equals("2")) {
            return Reply.json(FORBIDDEN, "该订单不能取消", null);
        }
        release(r.s, order);
        if (status.equals("2")) {
            order.addProperty("re_cash_fee", str(order, "pay_fee"));
        }
        setStatus(order, "5");
        return Reply.json(DELETED, "取消订单成功", null);
    }

    static Reply delete(Req r) {
        String uid = r.p("consumer_id");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        List<JsonObject> orders = new ArrayList<>();
        for (String id : r.p("order_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject order = r.s.find("orders", id.trim());
                if (order == null || !uid.equals(str(order, "consumer_id"))
                        || !Arrays.asList("0", "1", "5").contains(str(order, "order_status"))) {
                    return Reply.json(FORBIDDEN, "只有未支付、过期及取消的订单可删除", null);
                }
                orders.add(order);
            }
        }
        if (orders.isEmpty()) {
            return Reply.json(VERIFY_422, "请选择要删除的订单", null);
        }
        for (JsonObject order : orders) {
            if ("1".equals(str(order, "order_status"))) {
                release(r.s, order);
            }
            order.addProperty("is_delete", "1");
        }
        return Reply.json(DELETED, "订单删除成功", null);
    }

    static Reply refund(Req r) {
        JsonObject order = r.s.find("orders", r.v("id"));
        if (order == null) {
            return Reply.json(NONE, "订单不存在", null);
        }
        String owner = str(order, "consumer_id");
        String uid = r.s.decryptParam(r, "consumer_id");
        if (uid != null && !uid.equals(owner)) {
            return Reply.json(FORBIDDEN, "无权操作该订单", null);
        }
        if (r.s.sessionUser(owner) == null) {
            return tokenFail();
        }
        if (!Arrays.asList("2", "9").contains(str(order, "order_status"))) {
            return Reply.json(FORBIDDEN, "该订单不能申请退款", null);
        }
        setStatus(order, "6");
        firstProduct(order).addProperty("is_back", "1");
        order.addProperty("re_cash_fee", str(order, "pay_fee"));
        order.addProperty("refund_reason", r.p("postscript", ""));
        return Reply.json(UPDATE, "提交成功,请等待审核", null);
    }

    // ---------------------------------------------------------------- payment

    static void markPaid(StubServer s, JsonObject order, String payName, String payCode) {
        setStatus(order, "2");
        order.addProperty("pay_status", "1");
        order.addProperty("pay_name", payName);
        order.addProperty("pay_code", payCode);
        s.notify(str(order, "consumer_id"), "3", "订单支付成功", "订单" + str(order, "trade_no") + "已支付，请按时到店消费。");
    }

    static Reply wxPay(Req r) throws Exception {
        JsonObject order = r.s.find("orders", r.v("id"));
        if (order == null) {
            return Reply.json(NONE, "订单不存在", null);
        }
        if (r.s.sessionUser(str(order, "consumer_id")) == null) {
            return tokenFail();
        }
        if (!"1".equals(str(order, "order_status"))) {
            return Reply.json(FORBIDDEN, "订单已支付或已失效", null);
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wxstubappid");
        wx.addProperty("mch_id", "1900000109");
        wx.addProperty("nonce_str", random(16, ALNUM));
        wx.addProperty("prepay_id", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + random(10, "0123456789"));
        wx.addProperty("trade_type", "APP");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(("appid=" + str(wx, "appid") + "&mch_id=" + str(wx, "mch_id")
                + "&nonce_str=" + str(wx, "nonce_str") + "&prepay_id=" + str(wx, "prepay_id") + "&trade_type=APP&key=stub")
                .getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b & 0xff));
        }
        wx.addProperty("sign", sign.toString());
        return encrypted(r, UPDATE, "操作成功", wx, str(order, "consumer_id"));
    }

    /** Alipay's server-to-server call: marks the order paid on TRADE_SUCCESS; answers "success". */
    static Reply alipayNotify(Req r) {
        String out = r.p("out_trade_no", "");
        JsonObject order = r.s.first("orders", o -> out.equals(str(o, "trade_no")));
        boolean ok = order != null && Arrays.asList("TRADE_SUCCESS", "TRADE_FINISHED").contains(r.p("trade_status"));
        if (ok && "1".equals(str(order, "order_status"))) {
            markPaid(r.s, order, "支付宝", "ALIPAY");
        }
        return Reply.bytes(200, "text/plain; charset=utf-8", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
    }

    static Reply debugPayNotify(Req r) {
        String out = r.p("out_trade_no", "");
        JsonObject order = r.s.first("orders", o -> out.equals(str(o, "trade_no")));
        if (order == null || !"1".equals(str(order, "order_status"))) {
            return Reply.json(NONE, "订单不存在或已支付", null);
        }
        markPaid(r.s, order, "体验支付", "DEBUGPAY");
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- coupons

    /** The consumer's unused coupons that have not expired. */
    static List<JsonObject> usableCoupons(StubServer s, String uid) {
        String today = LocalDate.now().toString();
        return s.where("consumer_coupons", c -> uid.equals(str(c, "consumer_id")) && "0".equals(str(c, "status"))
                && str(c, "deadline").compareTo(today) >= 0);
    }

    private static JsonObject couponView(StubServer s, JsonObject cc) {
        JsonObject v = cc.deepCopy();
        v.add("coupon", s.find("coupons", str(cc, "coupon_id")));
        return v;
    }

    static Reply coupons(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        List<JsonObject> rows = new ArrayList<>();
        usableCoupons(r.s, uid).forEach(c -> rows.add(couponView(r.s, c)));
        return page(rows, r, "没有可用的优惠券");
    }

    /** Redeems another consumer's invitation code once: the invitation coupon goes to this consumer. */
    static Reply invitation(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        JsonObject user = s.sessionUser(uid);
        if (user == null) {
            return tokenFail();
        }
        String code = r.v("code").trim();
        if (code.equalsIgnoreCase(str(user, "invitation_code"))) {
            return Reply.json(FORBIDDEN, "亲~不能兑换自己的邀请码哦！", null);
        }
        JsonObject inviter = s.first("consumers", c -> code.equalsIgnoreCase(str(c, "invitation_code")));
        if (inviter == null) {
            return Reply.json(NONE, "邀请码不存在", null);
        }
        if (s.first("invitations", i -> uid.equals(str(i, "consumer_id"))) != null) {
            return Reply.json(FORBIDDEN, "您已经兑换过邀请码了", null);
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("inviter_id", str(inviter, "id"));
        invitation.addProperty("consumer_id", uid);
        invitation.addProperty("created_at", now());
        s.table("invitations").add(invitation);
        JsonObject coupon = s.find("coupons", s.seedString("invitation_coupon_id"));
        JsonObject cc = new JsonObject();
        cc.addProperty("consumer_id", uid);
        cc.addProperty("coupon_id", str(coupon, "id"));
        cc.addProperty("status", "0");
        cc.addProperty("deadline", LocalDate.now().plusDays(num(coupon, "valid_term")).toString());
        s.insert("consumer_coupons", cc);
        s.notify(uid, "4", "获得优惠券", "兑换邀请码获得" + str(coupon, "title"));
        JsonArray data = new JsonArray();
        data.add(couponView(s, cc));
        return Reply.json(ACCESS, "兑换成功", data);
    }
}
