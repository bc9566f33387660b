/*
 * Stand-in: a small working replacement of the app's server, for tests and the start command.
 * JDK HttpServer + Gson, all data in memory, seeded from stubserver/seed.json (a classpath
 * resource). It speaks the app's protocol (map/api.md): every API reply is HTTP 200 with the JSON
 * envelope {code, msg, data}; signatures are checked loosely; bodies and replies are encrypted with
 * the app's AesCrypto scheme. This class holds start/stop, routing, the envelope, the signature and
 * crypto helpers and the in-memory tables; the endpoints live in the *Routes classes by domain.
 * It depends on no Android or app class except com.melvitia.libary.util.AesCrypto.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvitia.libary.util.AesCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // reply codes, as the app's ConstData
    static final String ACCESS = "200";
    static final String UPDATE = "201";
    static final String DELETED = "204";
    static final String TOKEN = "401";
    static final String FORBIDDEN = "403";
    static final String NONE = "404";
    static final String VERIFY_415 = "415";
    static final String VERIFY_422 = "422";

    static final String ALNUM = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final SecureRandom RANDOM = new SecureRandom();

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** The key the app encrypts with before login; fixed for this server instance. */
    final String appKey = random(16, ALNUM);
    /** Live sessions: plaintext token to consumer id, oldest first. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    /** The image names the seed gives (gallerys, heads, works, banners), as at the start. */
    final Set<String> seedImages = new HashSet<>();
    private String[] version;
    private HttpServer http;
    private ExecutorService pool;

    StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray() && (e.getValue().getAsJsonArray().isEmpty()
                    || e.getValue().getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
                tables.put(e.getKey(), rows);
            }
        }
        Matcher image = Pattern.compile("\"([^\"]+\\.(?:jpg|jpeg|png|gif))\"").matcher(seed.toString());
        while (image.find()) {
            seedImages.add(image.group(1));
        }
        JsonObject defaults = seed.getAsJsonObject("product_defaults");
        for (JsonObject p : table("products")) {
            defaults.entrySet().forEach(d -> {
                if (!p.has(d.getKey())) {
                    p.add(d.getKey(), d.getValue());
                }
            });
            p.add("category", find("categories", str(p, "category_id")));
        }
        AccountRoutes.register(this);
        SalonRoutes.register(this);
        OrderRoutes.register(this);
        WalletRoutes.register(this);
        StaticRoutes.register(this);
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        log("listening on " + s.url() + " (app key " + s.appKey + ")");
        return s;
    }

    /** Base URL with a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to that mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The app key that app/init_info hands out. */
    public String appKey() {
        return appKey;
    }

    /** Opens a session for that consumer as a login does; returns the plaintext token, or null. */
    public synchronized String sessionToken(String mobile) {
        JsonObject c = first("consumers", x -> mobile.equals(str(x, "mobile")));
        return c == null ? null : openSession(str(c, "id"));
    }

    /**
     * Offers an upgrade: app/init_info and app/upgrade then give this version to any app whose
     * Version-Code is lower than versionId. A null versionId withdraws it.
     */
    public synchronized void setVersion(String versionId, String versionCode, String upgradePoint) {
        version = versionId == null ? null : new String[] {versionId, versionCode, upgradePoint};
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            String rawQuery = ex.getRequestURI().getRawQuery();
            log(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Req r = new Req(this, ex.getRequestMethod(), path, headers, parseQuery(rawQuery),
                    ex.getRequestBody().readAllBytes());
            Reply reply;
            synchronized (this) {
                reply = dispatch(r);
            }
            reply.headers.forEach(ex.getResponseHeaders()::set);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Throwable t) {
            log("request failed: " + t);
        }
    }

    private Reply dispatch(Req r) {
        String[] segs = r.path.split("/");
        Route best = null;
        for (Route route : routes) {
            if (route.method.equals(r.method) && matches(route, segs)
                    && (best == null || moreLiteral(route, best))) {
                best = route;
            }
        }
        if (best == null) {
            return Reply.json(NONE, "接口不存在: " + r.method + " " + r.path, null);
        }
        for (int i = 0; i < best.parts.length; i++) {
            String part = best.parts[i];
            if (part.equals("*")) {
                r.vars.put("rest", decodePath(String.join("/", Arrays.copyOfRange(segs, i, segs.length))));
            } else if (part.startsWith("{")) {
                r.vars.put(part.substring(1, part.length() - 1), decodePath(segs[i]));
            }
        }
        r.sigKey = checkSignature(r.query);
        parseBody(r);
        try {
            return best.handler.handle(r);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return Reply.json("500", "服务器内部错误", null);
        }
    }

    private static boolean matches(Route route, String[] segs) {
        String[] parts = route.parts;
        boolean rest = parts[parts.length - 1].equals("*");
        if (rest ? segs.length < parts.length : segs.length != parts.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].startsWith("{") && !parts[i].equals("*") && !parts[i].equals(segs[i])) {
                return false;
            }
        }
        return true;
    }

    /** Literal segments beat {variables}: the first segment where they differ decides. */
    private static boolean moreLiteral(Route a, Route b) {
        for (int i = 0; i < Math.min(a.parts.length, b.parts.length); i++) {
            boolean la = !a.parts[i].startsWith("{") && !a.parts[i].equals("*");
            boolean lb = !b.parts[i].startsWith("{") && !b.parts[i].equals("*");
            if (la != lb) {
                return la;
            }
        }
        return a.parts.length > b.parts.length;
    }

    // ---------------------------------------------------------------- query and body

    /** k=v&k=v; values are decoded only where the app encoded them (they hold % or +). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String value) {
        if (value.indexOf('%') < 0 && value.indexOf('+') < 0) {
            return value;
        }
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static String decodePath(String seg) {
        return decode(seg.replace("+", "%2B"));
    }

    /** Accepts {"data": <cipher>}, plain JSON and k=v&k=v bodies, whatever the Content-Type says. */
    private void parseBody(Req r) {
        String type = r.headers.getOrDefault("content-type", "");
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || type.startsWith("multipart/")) {
            return;
        }
        JsonObject json = parseJson(text);
        if (json == null) {
            r.body = formToJson(text);
            return;
        }
        JsonElement data = json.get("data");
        if (json.size() == 1 && data != null && data.isJsonObject()) {
            r.body = data.getAsJsonObject();
            return;
        }
        if (json.size() == 1 && data != null && data.isJsonPrimitive()) {
            String[] plain = decrypt(data.getAsString(), r);
            if (plain != null) {
                r.bodyKey = plain[1];
                JsonObject inner = parseJson(plain[0]);
                r.body = inner != null ? inner : formToJson(plain[0]);
                return;
            }
            log("warning: could not decrypt the body of " + r.path);
        }
        r.body = json;
    }

    static JsonObject parseJson(String text) {
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A list field that may come as a JSON array or as the text of one. */
    static JsonArray list(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException x) {
                JsonArray one = new JsonArray();
                one.add(e);
                return one;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject formToJson(String text) {
        JsonObject o = new JsonObject();
        parseQuery(text).forEach(o::addProperty);
        return o;
    }

    // ---------------------------------------------------------------- signature and crypto

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loose check: sort {candidate, timestamp, nonce}, SHA-1, compare; candidates are "null", "",
     * each live token and the app key. Returns the candidate that matched; a mismatch only logs.
     */
    private String checkSignature(Map<String, String> q) {
        String signature = q.get("signature");
        if (signature == null) {
            return null;
        }
        List<String> candidates = new ArrayList<>(Arrays.asList("null", "", appKey));
        candidates.addAll(sessions.keySet());
        for (String c : candidates) {
            String[] parts = {c, q.getOrDefault("timestamp", ""), q.getOrDefault("nonce", "")};
            Arrays.sort(parts);
            if (sha1(parts[0] + parts[1] + parts[2]).equals(signature)) {
                return c;
            }
        }
        log("warning: signature matches no known key");
        return null;
    }

    /** Keys to try on data from the app: the signing token, the app key, then every live token. */
    private List<String> keys(Req r) {
        List<String> keys = new ArrayList<>();
        if (r.sigKey != null && sessions.containsKey(r.sigKey)) {
            keys.add(r.sigKey);
        }
        keys.add(appKey);
        List<String> tokens = new ArrayList<>(sessions.keySet());
        for (int i = tokens.size() - 1; i >= 0; i--) {
            keys.add(tokens.get(i));
        }
        return keys;
    }

    /**
     * Undoes NetUtils.encryptData: AES with the first key that works, then the app's Base64
     * ('_' back to '/', whitespace dropped, padding restored). Returns {plaintext, key} or null.
     */
    String[] decrypt(String cipher, Req r) {
        for (String key : keys(r)) {
            try {
                String b64 = new AesCrypto(key).decrypt(cipher).replace('_', '/').replace('-', '+').replaceAll("\\s", "");
                while (b64.length() % 4 != 0) {
                    b64 += "=";
                }
                String plain = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(Base64.getDecoder().decode(b64))).toString();
                if (plain.startsWith("{") || plain.startsWith("[") || plain.contains("=")) {
                    return new String[] {plain, key};
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    /** A query value the app encrypted as "name=value" (user_id, consumer_id); the raw value if plain. */
    String decryptParam(Req r, String name) {
        String value = r.query.get(name);
        if (value == null) {
            return null;
        }
        String[] plain = decrypt(value, r);
        if (plain == null) {
            return value;
        }
        int eq = plain[0].indexOf('=');
        return eq < 0 ? plain[0] : plain[0].substring(eq + 1).trim();
    }

    /** What NetUtils.decryptData undoes: standard Base64 of the text, then AES with the key. */
    static String encrypt(String plain, String key) {
        try {
            return new AesCrypto(key).encrypt(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key the app holds now: the one it encrypted its body with, else the token it signed with,
     * else the consumer's newest token, else the app key.
     */
    String replyKey(Req r, String uid) {
        if (r.bodyKey != null) {
            return r.bodyKey;
        }
        if (r.sigKey != null && sessions.containsKey(r.sigKey)) {
            return r.sigKey;
        }
        String token = null;
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(uid)) {
                token = e.getKey();
            }
        }
        return token != null ? token : appKey;
    }

    // ---------------------------------------------------------------- sessions

    String openSession(String uid) {
        String token = random(32, ALNUM);
        sessions.put(token, uid);
        return token;
    }

    /** The consumer with that id if it has a live session (else the app gets code 401). */
    JsonObject sessionUser(String uid) {
        return uid != null && sessions.containsValue(uid) ? find("consumers", uid) : null;
    }

    static Reply tokenFail() {
        return Reply.json(TOKEN, "未登录或登录已过期,请重新登录", null);
    }

    // ---------------------------------------------------------------- tables

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject seed(String name) {
        return seed.getAsJsonObject(name);
    }

    String seedString(String name) {
        return seed.get(name).getAsString();
    }

    JsonObject find(String table, String id) {
        return id == null ? null : first(table, x -> id.equals(str(x, "id")));
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with the next numeric id. */
    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject x : table(table)) {
            max = Math.max(max, num(x, "id"));
        }
        row.addProperty("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Adds a message to the consumer's notifications. */
    void notify(String uid, String type, String title, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", uid);
        n.addProperty("title", title);
        n.addProperty("notify_type", type);
        n.addProperty("push_msg", text);
        n.addProperty("isRead", "0");
        n.addProperty("created_at", now());
        n.addProperty("updated_at", now());
        insert("notifys", n);
    }

    // ---------------------------------------------------------------- small helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static <T> List<T> slice(List<T> rows, int page, int perPage) {
        int from = Math.min(rows.size(), (page - 1) * perPage);
        return rows.subList(from, Math.min(rows.size(), from + perPage));
    }

    /** One page of a list, or code 404 when the page is empty. */
    static Reply page(List<? extends JsonElement> rows, int page, int perPage, String emptyMsg) {
        List<? extends JsonElement> part = slice(rows, page, perPage);
        return part.isEmpty() ? Reply.json(NONE, emptyMsg, new JsonArray()) : Reply.ok(array(part));
    }

    static Reply page(List<? extends JsonElement> rows, Req r, String emptyMsg) {
        return page(rows, r.page(), r.perPage(), emptyMsg);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    static String random(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    /** The configured version if it is newer than the app's Version-Code header, else null. */
    JsonObject newerVersion(Req r) {
        if (version == null) {
            return null;
        }
        try {
            if (Integer.parseInt(r.headers.get("version-code").trim()) >= Integer.parseInt(version[0])) {
                return null;
            }
        } catch (RuntimeException e) {
            // no usable Version-Code: offer it
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", "1");
        v.addProperty("device_id", "android");
        v.addProperty("version_id", version[0]);
        v.addProperty("version_code", version[1]);
        v.addProperty("upgrade_point", version[2]);
        v.addProperty("package_url", url() + "app/package/iBeauty_" + version[1] + ".apk");
        return v;
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }
}
