/*
 * Stand-in (part of the replacement server in stubs/stubserver): app start-up, SMS codes and the
 * consumer account: init, upgrade, register, login, password reset, logout, info and profile edits.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.get("app/init_info", AccountRoutes::init);
        s.post("app/upgrade", AccountRoutes::upgrade);
        s.get("app/{mobile}/sms", AccountRoutes::sms);
        s.post("consumers/login", AccountRoutes::login);
        s.post("consumers", AccountRoutes::signUp);
        s.post("consumers/passwd", AccountRoutes::resetPassword);
        s.get("consumers/{uid}", AccountRoutes::info);
        s.delete("consumers/{uid}", AccountRoutes::logout);
        s.post("consumers/{uid}/edit", AccountRoutes::edit);
    }

    static Reply init(Req r) {
        StubServer s = r.s;
        JsonObject d = new JsonObject();
        d.addProperty("server_url", s.url());
        d.addProperty("qiniu_url", s.url() + "images/");
        d.addProperty("app_key", s.appKey);
        d.addProperty("server_time", System.currentTimeMillis() / 1000);
        d.addProperty("custmer_service_phone", s.seedString("service_phone"));
        d.add("version", s.newerVersion(r));
        JsonArray banners = new JsonArray();
        for (JsonObject b : s.table("banners")) {
            JsonObject w = new JsonObject();
            w.addProperty("id", str(b, "id"));
            w.addProperty("title", str(b, "title"));
            w.addProperty("img_url", str(b, "img_url"));
            w.addProperty("url", s.url() + "html/banner/" + str(b, "id"));
            banners.add(w);
        }
        d.add("banners", banners);
        return Reply.ok(d);
    }

    static Reply upgrade(Req r) {
        JsonObject v = r.s.newerVersion(r);
        return v == null ? Reply.json(NONE, "当前已是最新版本", null) : Reply.ok(v);
    }

    static Reply sms(Req r) {
        String mobile = r.v("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.json(VERIFY_422, "请输入正确的手机号", null);
        }
        String code = random(6, "0123456789");
        r.s.smsCodes.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        return Reply.ok(d);
    }

    /** UserModel as the app reads it: no password, counts worked out now. */
    static JsonObject userView(StubServer s, JsonObject c) {
        JsonObject u = c.deepCopy();
        u.remove("password");
        String id = str(c, "id");
        u.addProperty("account", str(c, "mobile"));
        u.addProperty("new_notify", s.first("notifys", n -> id.equals(str(n, "user_id"))
                && !"1".equals(str(n, "isRead"))) == null ? "0" : "1");
        u.addProperty("my_coupon", String.valueOf(OrderRoutes.usableCoupons(s, id).size()));
        return u;
    }

    /** The reply to login, register and reset: the user with a new token, encrypted as the app holds its key. */
    private static Reply withToken(Req r, String code, String msg, JsonObject c) {
        JsonObject u = userView(r.s, c);
        String token = r.s.openSession(str(c, "id"));
        u.addProperty("token", encrypt(token, r.bodyKey != null ? r.bodyKey : r.s.appKey));
        return Reply.json(code, msg, u);
    }

    static Reply login(Req r) {
        String mobile = r.p("mobile", "");
        JsonObject c = r.s.first("consumers", x -> mobile.equals(str(x, "mobile")));
        if (c == null) {
            return Reply.json(NONE, "对不起,该用户不存在", null);
        }
        if (!str(c, "password").equals(r.p("password"))) {
            return Reply.json(VERIFY_422, "对不起,输入的密码有误!", null);
        }
        return withToken(r, ACCESS, "登录成功", c);
    }

    private static boolean smsMatches(Req r, String mobile) {
        String sent = r.s.smsCodes.get(mobile);
        return sent != null && sent.equals(r.p("sms_code"));
    }

    static Reply signUp(Req r) {
        StubServer s = r.s;
        String mobile = r.p("mobile", "");
        String password = r.p("password", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.json(VERIFY_422, "请输入正确的手机号", null);
        }
        if (s.first("consumers", x -> mobile.equals(str(x, "mobile"))) != null) {
            return Reply.json(VERIFY_422, "该手机号已注册", null);
        }
        if (!smsMatches(r, mobile)) {
            return Reply.json(VERIFY_415, "验证码不正确", null);
        }
        if (password.length() < 6) {
            return Reply.json(VERIFY_422, "密码必须是大于6位的字母或数字", null);
        }
        s.smsCodes.remove(mobile);
        JsonObject city = s.seed("city");
        JsonObject c = new JsonObject();
        c.addProperty("mobile", mobile);
        c.addProperty("password", password);
        c.addProperty("nickname", "用户" + mobile.substring(7));
        c.addProperty("gender", "1");
        c.addProperty("age_tag", "0");
        c.addProperty("head_img", "");
        c.addProperty("level_score", "0");
        c.addProperty("my_bean", "0");
        while (!c.has("invitation_code")) {
            String code = random(7, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            if (s.first("consumers", x -> code.equalsIgnoreCase(str(x, "invitation_code"))) == null) {
                c.addProperty("invitation_code", code);
            }
        }
        c.addProperty("longLat", str(city, "longitude") + "," + str(city, "latitude"));
        c.addProperty("province", str(city, "province"));
        c.addProperty("city", str(city, "city"));
        c.addProperty("district", "");
        c.addProperty("detail", "");
        s.insert("consumers", c);
        s.notify(str(c, "id"), "1", "欢迎加入", "注册成功，欢迎使用！");
        return withToken(r, UPDATE, "注册成功", c);
    }

    static Reply resetPassword(Req r) {
        String mobile = r.p("mobile", "");
        JsonObject c = r.s.first("consumers", x -> mobile.equals(str(x, "mobile")));
        if (c == null) {
            return Reply.json(NONE, "用户不存在", null);
        }
        if (!smsMatches(r, mobile)) {
            return Reply.json(VERIFY_415, "验证码不正确", null);
        }
        if (r.p("password", "").length() < 6) {
            return Reply.json(VERIFY_422, "密码必须是大于6位的字母或数字", null);
        }
        r.s.smsCodes.remove(mobile);
        c.addProperty("password", r.p("password"));
        return withToken(r, UPDATE, "密码已重置", c);
    }

    static Reply info(Req r) {
        JsonObject c = r.s.sessionUser(r.v("uid"));
        return c == null ? tokenFail() : Reply.ok(userView(r.s, c));
    }

    static Reply logout(Req r) {
        String uid = r.v("uid");
        if (r.s.find("consumers", uid) == null) {
            return Reply.json(NONE, "用户不存在", null);
        }
        if (r.sigKey != null && uid.equals(r.s.sessions.get(r.sigKey))) {
            r.s.sessions.remove(r.sigKey);
        } else {
            r.s.sessions.values().removeIf(uid::equals);
        }
        return Reply.json(DELETED, "退出成功", null);
    }

    static Reply edit(Req r) {
        JsonObject c = r.s.sessionUser(r.v("uid"));
        if (c == null) {
            return tokenFail();
        }
        boolean changed = false;
        for (String field : new String[] {"nickname", "gender", "age_tag", "head_img"}) {
            String value = r.p(field);
            if (value != null) {
                if (field.equals("nickname") && value.trim().isEmpty()) {
                    return Reply.json(VERIFY_422, "昵称不能为空", null);
                }
                c.addProperty(field, value.trim());
                changed = true;
            }
        }
        return changed ? Reply.json(UPDATE, "修改成功", userView(r.s, c)) : Reply.json(VERIFY_422, "没有要修改的信息", null);
    }
}
