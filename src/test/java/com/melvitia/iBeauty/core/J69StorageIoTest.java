/*
 * Exercises two of the app's I/O drivers. LocalStorageIO over an InternelStorage file round-trips
 * a UserModel through a GsonContainer. HttpAsync posts a MultiMediaContainer to an in-process
 * HttpServer. The upload test checks the multipart body the server received, then spins the main
 * looper until the response handler reports a status. ConsumerRequestTest also uses the readAll
 * helper.
 */
package com.melvitia.iBeauty.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melvitia.iBeauty.model.UserModel;
import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.io.imp.GsonContainer;
import com.melvitia.iBeauty.utils.io.imp.HttpAsync;
import com.melvitia.iBeauty.utils.io.imp.InternelStorage;
import com.melvitia.iBeauty.utils.io.imp.LocalStorageIO;
import com.melvitia.iBeauty.utils.io.imp.MultiMediaContainer;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J69: local storage and multipart upload through the app's I/O drivers. */
@RunWith(RobolectricTestRunner.class)
public class J69StorageIoTest {

    @Test
    public void localStorageWritesAndReadsAContainer() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user.json");
        LocalStorageIO io = new LocalStorageIO(new InternelStorage(file));
        GsonContainer<UserModel> out = GsonContainer.getGsonC(UserModel.class);
        UserModel user = new UserModel();
        user.id = "7";
        user.nickname = "小美";
        out.setData(user);
        io.write(out);

        // Reading uses a new container, so the values come back from the file rather than from the
        // object that was written.
        UserModel read = io.read(GsonContainer.getGsonC(UserModel.class));
        assertEquals("7", read.id);
        assertEquals("小美", read.nickname);
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void httpAsyncPostsFileAndFieldAsMultipart() throws Exception {
        // Index 0 holds the Content-Type header and index 1 the body. Both are filled on the
        // server's thread, and the latch hands them to the test thread.
        final String[] received = new String[2];
        final CountDownLatch arrived = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            // The latch is counted down after the response is sent, so a true await means the
            // whole request was read.
            arrived.countDown();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            File photo = new File(context.getFilesDir(), "photo.jpg");
            FileUtils.writeFile("JPEGDATA-1234", photo);
            // 0 means no callback yet; onFailure sets -1 so a failure also ends the wait.
            final int[] status = { 0 };
            HttpAsync driver = new HttpAsync(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/upload",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                            status[0] = statusCode;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                            status[0] = -1;
                        }
                    });
            // The raw cast is needed because HashMap.class cannot be typed as a class of
            // HashMap<String, Object>.
            MultiMediaContainer container = new MultiMediaContainer((Class) HashMap.class);
            HashMap<String, Object> data = new HashMap<String, Object>();
            // The body checks below show that a File value goes out as a file part named by its
            // key and a string as a plain field.
            data.put("photo", photo);
            data.put("note", "短发");
            container.setData(data);
            driver.write(container);

            assertTrue("upload reached the server", arrived.await(20, TimeUnit.SECONDS));
            assertTrue(received[0], received[0].startsWith("multipart/form-data"));
            String body = received[1];
            assertTrue(body, body.contains("name=\"photo\"; filename=\"photo.jpg\""));
            assertTrue(body, body.contains("JPEGDATA-1234"));
            assertTrue(body, body.contains("name=\"note\""));
            assertTrue(body, body.contains("短发"));

            // The handler's callbacks run on the main looper, so the looper must be idled until
            // the status changes, for up to 10 seconds.
            long end = System.currentTimeMillis() + 10000;
            while (status[0] == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(200, status[0]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and leaves closing it to the caller. It is
     * package-private so ConsumerRequestTest can read request bodies too.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
