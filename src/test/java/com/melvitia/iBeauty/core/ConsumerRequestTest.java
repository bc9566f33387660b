/*
 * Runs one ConsumerApi.editConsumer call end to end against an in-process HttpServer on a free
 * loopback port. The handler recomputes the request's signature, undoes the body's AES and Base64
 * layers to read the nickname, records what it saw and answers with JSON echoing that nickname.
 * The test then spins the main looper until the callback holds a ServiceMessage, and checks both
 * the server's record and the parsed reply. ConstData.REQUEST_URL is pointed at the server and
 * restored in finally. The user's token serves as both the signing secret and the AES key.
 */
package com.melvitia.iBeauty.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.libary.util.AesCrypto;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The request path every job rests on: a ConsumerApi call goes out signed and AES-encrypted, and
 * the server's JSON reply comes back to the callback as a ServiceMessage holding the parsed model.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerRequestTest {
    /**
     * The user's token is the secret in the signature and the AES key for the body. It is set on
     * the user model and on AesCrypto.
     */
    private static final String TOKEN = "token-of-7";

    @Test
    public void editConsumerIsSignedEncryptedAndAnswered() throws Exception {
        final Map<String, String> seen = new HashMap<String, String>();
        // Port 0 lets the system pick a free port, which is read back later to build the request
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/consumers/7/edit", exchange -> {
            String reply;
            try {
                Map<String, String> query = new HashMap<String, String>();
                // Each pair is split at its first '=', and the values stay URL-encoded, so the
                // signature is compared against the raw text. A pair without '=' throws, which
                // ends in the code-500 reply below.
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                // The expected signature is the SHA-1 hex of token, timestamp and nonce, sorted as
                // strings and joined, so the client must sort the same way. The result is stored
                // as text for the test thread to assert on.
                String[] parts = { TOKEN, query.get("timestamp"), query.get("nonce") };
                Arrays.sort(parts);
                seen.put("signatureOk", "" + sha1(parts[0] + parts[1] + parts[2]).equals(query.get("signature")));
                seen.put("method", exchange.getRequestMethod());

                // The body is a JSON object whose "data" field holds the ciphertext; readAll is
                // the helper shared from J69StorageIoTest.
                String cipher = new JSONObject(new String(J69StorageIoTest.readAll(exchange.getRequestBody()),
                        StandardCharsets.UTF_8)).getString("data");
                // AES with the user's token, then the app's Base64 ('_' for '/', no padding)
                StringBuilder b64 = new StringBuilder(new AesCrypto(TOKEN).decrypt(cipher).replace('_', '/')
                        .replaceAll("\\s", ""));
                // Restores stripped padding: a 22-character string gets two '=' to reach 24.
                while (b64.length() % 4 != 0) {
                    b64.append('=');
                }
                JSONObject body = new JSONObject(new String(Base64.getDecoder().decode(b64.toString()), StandardCharsets.UTF_8));
                seen.put("nickname", body.getString("nickname"));
                // The reply echoes the nickname with code 201 and retStatus 1 so the client parses
                // a success; JSONObject.quote escapes the nickname.
                reply = "{\"code\":\"201\",\"msg\":\"修改成功\",\"retStatus\":\"1\",\"data\":{\"id\":\"7\",\"nickname\":"
                        + JSONObject.quote(body.getString("nickname")) + "}}";
            } catch (Exception e) {
                // Any failure still answers with a JSON body naming the exception, so the client
                // gets a reply rather than waiting, and the assertions below report the mismatch.
                reply = "{\"code\":\"500\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL is saved so the finally block can restore it for other tests.
        String requestUrl = ConstData.REQUEST_URL;
        try {
            ConstData.REQUEST_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            MelvitiaApp app = (MelvitiaApp) RuntimeEnvironment.getApplication();
            UserModel user = app.getUserModel();
            user.id = "7";
            user.account = "13800000007";
            user.token = TOKEN;
            // AesCrypto's key is a static field, so it is set alongside the user's token.
            AesCrypto.secretKey = TOKEN;

            final ServiceMessage[] reply = new ServiceMessage[1];
            // The callback receives the parsed reply, and the array carries it out to the polling
            // loop.
            ServiceCallback callback = new ServiceCallback() {
                @Override
                public void handleServiceMessage(ServiceMessage msg) {
                    reply[0] = msg;
                }
            };
            Map<String, String> param = new HashMap<String, String>();
            param.put("nickname", "阿美");
            ConsumerApi api = new ConsumerApi();
            api.editConsumer(callback, param);

            // Robolectric runs work posted to the main thread only when the looper is idled.
            // Polling every 20 ms for up to 20 seconds covers the network round trip.
            long end = System.currentTimeMillis() + 20000;
            while (reply[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no reply reached the callback", reply[0]);
            assertEquals("POST", seen.get("method"));
            assertEquals("true", seen.get("signatureOk"));
            assertEquals("阿美", seen.get("nickname"));

            ServiceMessage msg = reply[0];
            assertEquals(ConsumerApi.MSG_EDIT_PROFILE, msg.what);
            // The sender must be the same ConsumerApi instance that made the call, checked by
            // identity.
            assertTrue(msg.sender == api);
            assertEquals(1, msg.state);
            ApiUserModel model = (ApiUserModel) msg.content;
            assertEquals(ConstData.STATUS_SUCCESS_UPDATE, model.code);
            assertEquals("阿美", model.data.nickname);
        } finally {
            ConstData.REQUEST_URL = requestUrl;
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 text. %02x on a byte prints its unsigned value,
     * so each byte gives two digits and the digest gives 40.
     */
    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
