/*
 * Stand-in (part of the replacement server in stubs/stubserver): what is not the JSON API: the HTML
 * pages the app opens in WebViews (about, feedback, coins, rules, banners, item intros, the
 * invitation share page), the Qiniu upload token and upload, the images (uploaded bytes, or a small
 * one-colour PNG per seeded image name; 404 for any other) and the update package with HTTP Range.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubserver.StubServer.*;

final class StaticRoutes {

    private StaticRoutes() {
    }

    static void register(StubServer s) {
        s.get("app/about_us", r -> text(r, "about_us"));
        s.get("beancoin/beauty", r -> text(r, "beauty"));
        s.get("distribution/html/rules", r -> text(r, "rules"));
        s.get("app/add_feedback", StaticRoutes::feedbackForm);
        s.post("app/add_feedback", StaticRoutes::feedback);
        s.get("html/banner/{id}", StaticRoutes::banner);
        s.get("html/product/{id}", StaticRoutes::product);
        s.get("distribution/invite/{code}", StaticRoutes::invite);
        s.get("app/qiniu_token/upload", StaticRoutes::uploadToken);
        s.post("qiniu/upload", StaticRoutes::upload);
        s.get("images/*", StaticRoutes::image);
        s.get("app/package/{name}", StaticRoutes::updatePackage);
    }

    // ---------------------------------------------------------------- pages

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>");
    }

    private static Reply text(Req r, String name) {
        JsonArray p = r.s.seed("pages").getAsJsonArray(name);
        return page(p.get(0).getAsString(), "<p>" + esc(p.get(1).getAsString()) + "</p>");
    }

    static Reply feedbackForm(Req r) {
        return page("意见反馈", "<form method=\"post\" action=\"add_feedback?user_type=consumer&amp;mobile="
                + esc(r.p("mobile", "")) + "\"><textarea name=\"content\" rows=\"6\" style=\"width:100%\"></textarea>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>");
    }

    static Reply feedback(Req r) {
        if (r.p("content", "").trim().isEmpty()) {
            return page("意见反馈", "<p>请填写反馈内容</p>");
        }
        JsonObject f = new JsonObject();
        f.addProperty("mobile", r.p("mobile", ""));
        f.addProperty("content", r.p("content"));
        f.addProperty("created_at", now());
        r.s.insert("feedbacks", f);
        log("feedback from " + r.p("mobile", "?") + ": " + r.p("content"));
        return page("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
    }

    static Reply banner(Req r) {
        JsonObject b = r.s.find("banners", r.v("id"));
        if (b == null) {
            return page("页面不存在", "");
        }
        return page(str(b, "title"), "<img src=\"" + r.s.url() + "images/" + esc(str(b, "img_url"))
                + "\" style=\"width:100%\"><p>" + esc(str(b, "content")) + "</p>");
    }

    static Reply product(Req r) {
        JsonObject p = r.s.find("products", r.v("id"));
        if (p == null) {
            return page("项目不存在", "");
        }
        return page(str(p, "product_name"), "<p>" + esc(str(p, "product_desc")) + "</p><p>" + esc(str(p, "rich_desc"))
                + "</p><p>优惠价 ¥" + num(p, "sell_price") / 100.0 + "，原价 ¥" + num(p, "original_price") / 100.0 + "</p>");
    }

    static Reply invite(Req r) {
        String code = r.v("code");
        JsonObject c = r.s.first("consumers", x -> code.equalsIgnoreCase(str(x, "invitation_code")));
        if (c == null) {
            return page("邀请码无效", "<p>该邀请码不存在。</p>");
        }
        JsonObject share = r.s.seed("share");
        return page(str(share, "title"), "<p>" + esc(str(c, "nickname")) + " 邀请您一起来预约美发。</p><p>"
                + esc(str(share, "content")) + "</p><p>邀请码：<b>" + esc(str(c, "invitation_code")) + "</b></p>");
    }

    // ---------------------------------------------------------------- uploads and images

    static Reply uploadToken(Req r) {
        String token = "stub:" + random(24, ALNUM);
        r.s.uploadTokens.add(token);
        JsonObject d = new JsonObject();
        d.addProperty("uploadToken", token);
        return Reply.ok(d);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** multipart/form-data parts by field name; file names go under "<name>.filename". */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, split + 4, next - 2));
                if (file.find()) {
                    parts.put(name.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        return parts;
    }

    /** Qiniu form upload: token, key, file; keeps the bytes under key and answers {key, hash}. */
    static Reply upload(Req r) throws Exception {
        Map<String, byte[]> parts = multipart(r.raw, r.headers.getOrDefault("content-type", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        JsonObject d = new JsonObject();
        if (!r.s.uploadTokens.contains(token) || file == null) {
            d.addProperty("error", file == null ? "file is missing" : "invalid upload token");
            return Reply.bytes(401, "application/json; charset=utf-8", d.toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] key = parts.containsKey("key") ? parts.get("key") : parts.get("file.filename");
        String name = key == null ? "upload_" + random(8, ALNUM) : new String(key, StandardCharsets.UTF_8);
        r.s.uploads.put(name, file);
        d.addProperty("key", name);
        // The hash here is the URL-safe Base64 of the bare SHA-1 of the file. Qiniu's own form
        // upload puts a 0x16 byte before the SHA-1 for files of up to 4 MB, so a hash from this
        // stub never equals the one Qiniu returns for the same bytes.
        d.addProperty("hash", Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file)));
        log("stored upload " + name + " (" + file.length + " bytes)");
        return Reply.bytes(200, "application/json; charset=utf-8", d.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply image(Req r) {
        String key = r.v("rest");
        byte[] bytes = r.s.uploads.get(key);
        if (bytes != null) {
            String lower = key.toLowerCase();
            return Reply.bytes(200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
        }
        if (!r.s.seedImages.contains(key)) {
            return Reply.bytes(404, "text/plain; charset=utf-8", ("no image " + key).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.bytes(200, "image/png", png(0x505050 | key.hashCode() & 0xafafaf, 32, 32));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int width, int height) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (1 + width * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- update package

    /** A few KB of fixed bytes standing for the APK; served whole or by Range (206). */
    static Reply updatePackage(Req r) {
        byte[] apk = new byte[6144];
        new Random(42).nextBytes(apk);
        System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, apk, 0, 4);
        Reply reply;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.headers.getOrDefault("range", ""));
        if (range.find() && !range.group(1).isEmpty()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? apk.length - 1 : Math.min(apk.length - 1, Integer.parseInt(range.group(2)));
            if (from >= apk.length || from > to) {
                reply = Reply.bytes(416, "application/vnd.android.package-archive", new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + apk.length);
                return reply;
            }
            reply = Reply.bytes(206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        } else {
            reply = Reply.bytes(200, "application/vnd.android.package-archive", apk);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }
}
