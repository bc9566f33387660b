/*
 * Stand-in (part of the replacement server in stubs/stubserver): one request as the handlers see
 * it: path variables, the leniently parsed query, the body (decrypted when it came as
 * {"data": <cipher>}), and the keys the app used to sign it and to encrypt its body.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Req {

    final StubServer s;
    final String method;
    final String path;
    final Map<String, String> headers;
    final Map<String, String> query;
    final Map<String, String> vars = new HashMap<>();
    final byte[] raw;
    JsonObject body = new JsonObject();
    /** The candidate that made the signature match (a token, the app key, "null" or ""), or null. */
    String sigKey;
    /** The key that decrypted the body, or null when the body was not encrypted. */
    String bodyKey;

    Req(StubServer s, String method, String path, Map<String, String> headers, Map<String, String> query, byte[] raw) {
        this.s = s;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.query = query;
        this.raw = raw;
    }

    /** A path variable such as {uid}. */
    String v(String name) {
        return vars.get(name);
    }

    /** A parameter from the body, else from the query. */
    String p(String name) {
        JsonElement e = body.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return query.get(name);
    }

    String p(String name, String fallback) {
        String value = p(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    Double dbl(String name) {
        try {
            return Double.valueOf(p(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    int page() {
        return Math.max(1, num("page", 1));
    }

    int perPage() {
        return Math.max(1, num("per_page", 20));
    }
}
