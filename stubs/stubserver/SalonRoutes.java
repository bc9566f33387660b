/*
 * Stand-in (part of the replacement server in stubs/stubserver): salons (suppliers), stylists
 * (barbers), their service items (products) and works (samples), reviews, search and follows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class SalonRoutes {

    private SalonRoutes() {
    }

    static void register(StubServer s) {
        s.get("suppliers", SalonRoutes::suppliers);
        s.get("suppliers/{sid}", SalonRoutes::supplier);
        s.get("barbers", SalonRoutes::barbers);
        s.get("products/{sid}/list", SalonRoutes::products);
        s.get("samples/{barberId}", SalonRoutes::samples);
        s.get("reviews/{uid}/tags", SalonRoutes::tags);
        s.get("reviews/{id}", SalonRoutes::reviews);
        s.post("reviews/{uid}/create", SalonRoutes::createReview);
        s.post("reviews/mark_heart", SalonRoutes::markHeart);
        s.get("searchs", SalonRoutes::search);
        s.post("followers", SalonRoutes::follow);
        s.delete("followers/{uid}/delete/{id}", SalonRoutes::unfollow);
        s.get("followers/{uid}/watcher", SalonRoutes::watched);
    }

    // ---------------------------------------------------------------- views

    private static String pitch(JsonObject salon, Double lat, Double lng) {
        if (lat == null || lng == null || salon == null) {
            return "0";
        }
        return String.valueOf(Math.round(metres(lat, lng, Double.parseDouble(str(salon, "latitude")),
                Double.parseDouble(str(salon, "longitude")))));
    }

    static boolean follows(StubServer s, String consumerId, String type, String id) {
        return s.first("followers", f -> str(f, "consumer_id").equals(consumerId)
                && str(f, "user_type").equals(type) && str(f, "user_id").equals(id)) != null;
    }

    /** Items on sale: the salon's own (barber_id "0") or a stylist's, each with its intro page. */
    private static List<JsonObject> productsOf(StubServer s, String id, boolean barber) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.where("products", p -> "1".equals(str(p, "status"))
                && (barber ? id.equals(str(p, "barber_id")) : id.equals(str(p, "supplier_id")) && "0".equals(str(p, "barber_id"))))) {
            JsonObject v = p.deepCopy();
            v.addProperty("url", s.url() + "html/product/" + str(p, "id"));
            rows.add(v);
        }
        return rows;
    }

    private static String lowest(List<JsonObject> products) {
        return String.valueOf(products.stream().mapToInt(p -> num(p, "sell_price")).min().orElse(0));
    }

    /** Review tags counted over the reviews: [{name, count, type}]. */
    private static JsonArray tagCloud(List<JsonObject> reviews) {
        Map<String, JsonObject> cloud = new LinkedHashMap<>();
        for (JsonObject review : reviews) {
            for (JsonElement e : review.getAsJsonArray("review_tags")) {
                JsonObject tag = e.getAsJsonObject();
                JsonObject c = cloud.computeIfAbsent(str(tag, "name"), name -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", name);
                    o.addProperty("type", str(tag, "type"));
                    o.addProperty("count", "0");
                    return o;
                });
                c.addProperty("count", String.valueOf(num(c, "count") + 1));
            }
        }
        return array(new ArrayList<>(cloud.values()));
    }

    /** The full SalonModel: pitch from the point sent, watcher for that consumer. */
    static JsonObject salonView(StubServer s, JsonObject salon, Double lat, Double lng, String consumerId) {
        String id = str(salon, "id");
        JsonObject v = salon.deepCopy();
        v.addProperty("supplier_id", id);
        v.addProperty("longlat", str(salon, "longitude") + "," + str(salon, "latitude"));
        v.addProperty("pitch", pitch(salon, lat, lng));
        v.addProperty("watcher", follows(s, consumerId, "supplier", id) ? "1" : "0");
        List<JsonObject> products = productsOf(s, id, false);
        v.add("products", array(products));
        v.addProperty("lower_price", lowest(products));
        List<JsonObject> barbers = s.where("barbers", b -> id.equals(str(b, "supplier_id")));
        JsonArray heads = new JsonArray();
        barbers.stream().limit(3).forEach(b -> heads.add(str(b, "barber_head_img")));
        v.add("barber", heads);
        v.addProperty("staff_count", String.valueOf(barbers.size()));
        List<JsonObject> reviews = s.where("reviews", x -> id.equals(str(x, "supplier_id")));
        v.getAsJsonObject("count").addProperty("review", String.valueOf(reviews.size()));
        JsonObject cache = new JsonObject();
        cache.addProperty("id", id);
        cache.addProperty("supplier_id", id);
        cache.addProperty("barber_id", "0");
        for (String key : new String[] {"busy_index", "lower_price", "avg_score", "followers"}) {
            cache.addProperty(key, str(v, key));
        }
        cache.add("reviews", salon.get("reviews"));
        cache.add("hot_product_ids", salon.get("hot_product_ids"));
        cache.add("tags", tagCloud(reviews));
        v.add("cache", cache);
        return v;
    }

    /** The full SalonerModel, with its salon's place and its own items. */
    static JsonObject barberView(StubServer s, JsonObject barber, Double lat, Double lng, String consumerId) {
        String id = str(barber, "id");
        JsonObject salon = s.find("suppliers", str(barber, "supplier_id"));
        JsonObject v = barber.deepCopy();
        v.addProperty("barber_nickname", str(barber, "nickname"));
        v.addProperty("supplier_name", str(salon, "name"));
        v.addProperty("barber_province", str(salon, "province"));
        v.addProperty("barber_city", str(salon, "city"));
        v.addProperty("barber_district", str(salon, "district"));
        v.addProperty("barber_detail", str(salon, "detail"));
        v.addProperty("barber_latitude", str(salon, "latitude"));
        v.addProperty("barber_longitude", str(salon, "longitude"));
        List<JsonObject> products = productsOf(s, id, true);
        v.add("barberProduct", array(products));
        v.addProperty("barber_lower_price", lowest(products));
        List<JsonObject> reviews = s.where("reviews", x -> id.equals(str(x, "barber_id")));
        JsonObject count = new JsonObject();
        count.addProperty("review", String.valueOf(reviews.size()));
        count.addProperty("order", String.valueOf(s.where("orders",
                o -> id.equals(str(o.getAsJsonArray("order_products").get(0).getAsJsonObject(), "barber_id"))).size()));
        count.addProperty("consumer", str(barber, "barber_followers"));
        count.addProperty("fund", "0");
        v.add("barber_count", count);
        v.addProperty("pitch", pitch(salon, lat, lng));
        v.addProperty("watcher", follows(s, consumerId, "barber", id) ? "1" : "0");
        JsonObject sup = new JsonObject();
        for (String key : new String[] {"id", "name", "mobile", "phones", "business_time", "detail", "district",
                "latitude", "longitude", "gallerys"}) {
            sup.add(key, salon.get(key));
        }
        v.add("supplier", sup);
        JsonObject cache = new JsonObject();
        cache.addProperty("id", id);
        cache.addProperty("supplier_id", str(barber, "supplier_id"));
        cache.addProperty("barber_id", id);
        cache.addProperty("avg_score", str(barber, "barber_avg_score"));
        cache.addProperty("followers", str(barber, "barber_followers"));
        cache.addProperty("lower_price", str(v, "barber_lower_price"));
        cache.add("tags", tagCloud(reviews));
        v.add("cache", cache);
        return v;
    }

    private static JsonObject reviewView(StubServer s, JsonObject review) {
        JsonObject v = review.deepCopy();
        v.remove("likes");
        boolean anonymous = "1".equals(str(review, "is_anonymous"));
        JsonObject c = s.find("consumers", str(review, "consumer_id"));
        JsonObject consumer = new JsonObject();
        consumer.addProperty("id", str(c, "id"));
        consumer.addProperty("nickname", anonymous || c == null ? "匿名用户" : str(c, "nickname"));
        consumer.addProperty("head_img", anonymous || c == null ? "" : str(c, "head_img"));
        v.add("consumer", consumer);
        JsonObject b = s.find("barbers", str(review, "barber_id"));
        if (b != null) {
            JsonObject barber = new JsonObject();
            for (String key : new String[] {"id", "nickname", "barber_title", "barber_head_img"}) {
                barber.addProperty(key, str(b, key));
            }
            barber.addProperty("barber_nickname", str(b, "nickname"));
            v.add("barber", barber);
            v.addProperty("barber_nickname", str(b, "nickname"));
        }
        return v;
    }

    // ---------------------------------------------------------------- lists

    /** Sorts by sortby (blend, fans, avg_score, distance, lower_price); order asc|desc. */
    private static void sort(List<JsonObject> rows, String sortby, String order, boolean barbers) {
        String p = barbers ? "barber_" : "";
        Comparator<JsonObject> by;
        switch (sortby) {
            case "avg_score":
                by = Comparator.comparingDouble(v -> num(v, p + "avg_score"));
                break;
            case "distance":
                by = Comparator.comparingDouble(v -> num(v, "pitch"));
                break;
            case "lower_price":
                by = Comparator.comparingDouble(v -> num(v, p + "lower_price"));
                break;
            case "fans":
                by = Comparator.comparingDouble(v -> num(v, barbers ? "barber_followers" : "followers"));
                break;
            default: // blend: score, popularity and nearness together
                by = Comparator.comparingDouble(v -> num(v, p + "avg_score")
                        + num(v, barbers ? "barber_followers" : "followers") / 20.0 - num(v, "pitch") / 250.0);
        }
        boolean asc = order == null ? sortby.equals("distance") || sortby.equals("lower_price") : order.equals("asc");
        rows.sort((asc ? by : by.reversed()).thenComparingInt(v -> num(v, "id")));
    }

    /** Sorts, keeps what lies within kilometer of the point sent, and gives the page (m_page for distance). */
    private static Reply sortedPage(List<JsonObject> rows, Req r, String emptyMsg, boolean barbers) {
        Double km = r.dbl("kilometer");
        if (km != null && r.dbl("latitude") != null && r.dbl("longitude") != null) {
            rows.removeIf(v -> num(v, "pitch") > km * 1000);
        }
        String sortby = r.p("sortby", "blend");
        sort(rows, sortby, r.p("order"), barbers);
        int page = sortby.equals("distance") && r.p("m_page") != null ? Math.max(1, r.num("m_page", 1)) : r.page();
        return page(rows, page, r.perPage(), emptyMsg);
    }

    static Reply suppliers(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject salon : r.s.table("suppliers")) {
            rows.add(salonView(r.s, salon, r.dbl("latitude"), r.dbl("longitude"), r.p("consumer_id")));
        }
        return sortedPage(rows, r, "已加载所有门店", false);
    }

    static Reply supplier(Req r) {
        JsonObject salon = r.s.find("suppliers", r.v("sid"));
        if (salon == null) {
            return Reply.json(NONE, "该店铺不存在或已下架", null);
        }
        return Reply.ok(salonView(r.s, salon, r.dbl("latitude"), r.dbl("longitude"), r.p("consumer_id")));
    }

    static Reply barbers(Req r) {
        String sid = r.p("supplier_id", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : r.s.table("barbers")) {
            if (sid.isEmpty() || sid.equals(str(b, "supplier_id"))) {
                rows.add(barberView(r.s, b, r.dbl("latitude"), r.dbl("longitude"), r.p("consumer_id")));
            }
        }
        return sortedPage(rows, r, "没有更多美发师", true);
    }

    static Reply products(Req r) {
        List<JsonObject> rows = productsOf(r.s, r.v("sid"), "barber".equals(r.p("user_type")));
        return rows.isEmpty() ? Reply.json(NONE, "还没有美发项目", new JsonArray()) : Reply.ok(array(rows));
    }

    static Reply samples(Req r) {
        List<JsonObject> rows = r.s.where("samples", x -> r.v("barberId").equals(str(x, "barber_id")));
        rows.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
        return page(rows, r, "该美发师还没有上传美发作品");
    }

    // ---------------------------------------------------------------- reviews

    static Reply tags(Req r) {
        Map<String, String> counts = new LinkedHashMap<>();
        tagCloud(r.s.table("reviews")).forEach(e -> counts.put(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "count")));
        JsonArray tags = new JsonArray();
        for (JsonObject t : r.s.table("tags")) {
            JsonObject v = t.deepCopy();
            v.addProperty("count", counts.getOrDefault(str(t, "name"), "0"));
            tags.add(v);
        }
        return Reply.ok(tags);
    }

    static Reply reviews(Req r) {
        String id = r.v("id");
        boolean barber = "barber".equals(r.p("user_type"));
        List<JsonObject> rows = r.s.where("reviews", x -> id.equals(str(x, barber ? "barber_id" : "supplier_id")));
        rows.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        slice(rows, r.page(), r.perPage()).forEach(x -> list.add(reviewView(r.s, x)));
        d.add("list", list);
        // the tag cloud rides along on every page, so a page after an empty cloud still finds it
        if (barber) {
            JsonObject b = r.s.find("barbers", id);
            d.add("barber", b == null ? null : barberView(r.s, b, null, null, null));
        } else {
            JsonObject salon = r.s.find("suppliers", id);
            d.add("supplier", salon == null ? null : salonView(r.s, salon, null, null, null));
        }
        return list.isEmpty() ? Reply.json(NONE, "暂无评论", d) : Reply.ok(d);
    }

    static Reply createReview(Req r) {
        StubServer s = r.s;
        String uid = r.v("uid");
        if (s.sessionUser(uid) == null) {
            return tokenFail();
        }
        JsonObject order = s.find("orders", r.p("order_id"));
        if (order == null || !uid.equals(str(order, "consumer_id"))) {
            return Reply.json(NONE, "订单不存在", null);
        }
        JsonObject op = null;
        for (JsonElement e : order.getAsJsonArray("order_products")) {
            if (op == null || str(e.getAsJsonObject(), "id").equals(r.p("order_product_id"))) {
                op = e.getAsJsonObject();
            }
        }
        if ("1".equals(str(op, "review_status"))) {
            return Reply.json(FORBIDDEN, "已评论过该产品", null);
        }
        if (!"3".equals(str(order, "order_status"))) {
            return Reply.json(FORBIDDEN, "该订单还不能评价", null);
        }
        JsonObject review = new JsonObject();
        review.addProperty("consumer_id", uid);
        review.addProperty("supplier_id", str(op, "supplier_id"));
        review.addProperty("barber_id", str(op, "barber_id"));
        review.addProperty("order_id", str(order, "id"));
        review.addProperty("order_product_id", str(op, "id"));
        review.addProperty("product_id", str(op, "product_id"));
        review.addProperty("queue_time", r.p("queue_time", ""));
        for (String key : new String[] {"service_score", "env_score", "skill_score"}) {
            review.addProperty(key, r.p(key, "10"));
        }
        review.addProperty("comment_txt", r.p("comment_txt", ""));
        review.addProperty("is_anonymous", r.p("is_anonymous", "0"));
        review.addProperty("is_highgrade", "0");
        review.addProperty("zan_num", "0");
        review.addProperty("created_at", now());
        JsonArray images = new JsonArray();
        list(r.body, "comment_imgs").forEach(e -> images.add(e.getAsString()));
        review.add("comment_imgs", images);
        JsonArray tags = new JsonArray();
        for (JsonElement e : list(r.body, "review_tags")) {
            JsonObject sent = e.isJsonObject() ? e.getAsJsonObject() : parseJson(e.getAsString());
            String name = sent != null ? str(sent, "name") : e.getAsString();
            String id = sent != null ? str(sent, "id") : null;
            JsonObject known = s.first("tags", t -> str(t, "name").equals(name) || str(t, "id").equals(id));
            JsonObject tag = new JsonObject();
            tag.addProperty("id", known != null ? str(known, "id") : "0");
            tag.addProperty("name", known != null ? str(known, "name") : name);
            tag.addProperty("type", known != null ? str(known, "type") : "0");
            tags.add(tag);
        }
        review.add("review_tags", tags);
        review.add("likes", new JsonArray());
        s.insert("reviews", review);
        op.addProperty("review_status", "1");
        op.addProperty("product_status", "4");
        order.addProperty("order_status", "4");
        return Reply.json(UPDATE, "发布成功", null);
    }

    static Reply markHeart(Req r) {
        String uid = r.p("consumer_id");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        JsonObject review = r.s.find("reviews", r.p("review_id"));
        if (review == null) {
            return Reply.json(NONE, "评论不存在", null);
        }
        JsonArray likes = review.getAsJsonArray("likes");
        if (likes.contains(new JsonPrimitive(uid))) {
            return Reply.json(FORBIDDEN, "您已赞过该评论", null);
        }
        likes.add(uid);
        review.addProperty("zan_num", String.valueOf(num(review, "zan_num") + 1));
        return Reply.json(UPDATE, "操作成功", null);
    }

    // ---------------------------------------------------------------- search

    static Reply search(Req r) {
        String q = r.p("q", "").trim();
        List<JsonObject> name = new ArrayList<>();
        List<JsonObject> area = new ArrayList<>();
        List<JsonObject> address = new ArrayList<>();
        List<JsonObject> any = new ArrayList<>();
        for (JsonObject salon : r.s.table("suppliers")) {
            boolean n = !q.isEmpty() && str(salon, "name").contains(q);
            boolean a = !q.isEmpty() && (str(salon, "city") + str(salon, "district")).contains(q);
            boolean d = !q.isEmpty() && str(salon, "detail").contains(q);
            if (n) {
                name.add(salon);
            }
            if (a) {
                area.add(salon);
            }
            if (d) {
                address.add(salon);
            }
            if (n || a || d) {
                any.add(salon);
            }
        }
        if ("1".equals(r.p("model"))) {
            JsonObject counts = new JsonObject();
            counts.addProperty("count", String.valueOf(any.size()));
            counts.addProperty("cName", String.valueOf(name.size()));
            counts.addProperty("cArea", String.valueOf(area.size()));
            counts.addProperty("cAddress", String.valueOf(address.size()));
            return any.isEmpty() ? Reply.json(NONE, "没有找到相关门店", counts) : Reply.ok(counts);
        }
        String type = r.p("type", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject salon : type.equals("1") ? name : type.equals("2") ? area : type.equals("3") ? address : any) {
            rows.add(salonView(r.s, salon, r.dbl("latitude"), r.dbl("longitude"), r.p("consumer_id")));
        }
        return sortedPage(rows, r, "没有找到相关门店", false);
    }

    // ---------------------------------------------------------------- follows

    private static JsonObject target(StubServer s, String type, String id) {
        return s.find(type.equals("barber") ? "barbers" : "suppliers", id);
    }

    private static void addFollowers(JsonObject target, String type, int delta) {
        String key = type.equals("barber") ? "barber_followers" : "followers";
        target.addProperty(key, String.valueOf(Math.max(0, num(target, key) + delta)));
    }

    static Reply follow(Req r) {
        String uid = r.p("consumer_id");
        String type = r.p("user_type", "supplier");
        String id = r.p("user_id");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        JsonObject target = target(r.s, type, id);
        if (target == null) {
            return Reply.json(NONE, "关注的对象不存在", null);
        }
        if (follows(r.s, uid, type, id)) {
            return Reply.json(VERIFY_415, "已关注", null);
        }
        JsonObject f = new JsonObject();
        f.addProperty("consumer_id", uid);
        f.addProperty("user_id", id);
        f.addProperty("user_type", type);
        r.s.table("followers").add(f);
        addFollowers(target, type, 1);
        return Reply.json(UPDATE, "关注成功", null);
    }

    static Reply unfollow(Req r) {
        String uid = r.v("uid");
        String id = r.v("id");
        String type = r.p("user_type", "");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        JsonObject f = r.s.first("followers", x -> str(x, "consumer_id").equals(uid) && str(x, "user_id").equals(id)
                && (type.isEmpty() || str(x, "user_type").equals(type)));
        if (f == null) {
            return Reply.json(NONE, "尚未关注", null);
        }
        r.s.table("followers").remove(f);
        JsonObject target = target(r.s, str(f, "user_type"), id);
        if (target != null) {
            addFollowers(target, str(f, "user_type"), -1);
        }
        return Reply.json(DELETED, "取消关注成功", null);
    }

    static Reply watched(Req r) {
        String uid = r.v("uid");
        if (r.s.sessionUser(uid) == null) {
            return tokenFail();
        }
        String type = r.p("user_type", "supplier");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : r.s.where("followers", x -> str(x, "consumer_id").equals(uid) && str(x, "user_type").equals(type))) {
            JsonObject t = target(r.s, type, str(f, "user_id"));
            if (t != null) {
                rows.add(type.equals("barber") ? barberView(r.s, t, r.dbl("latitude"), r.dbl("longitude"), uid)
                        : salonView(r.s, t, r.dbl("latitude"), r.dbl("longitude"), uid));
            }
        }
        return page(rows, r, "没有更多关注了");
    }
}
