/*
 * Starts a loopback HTTP server that answers each path with a canned JSON reply, AES-encrypted
 * except for "/plain", and records the query, body and the Token and Platform headers of the
 * latest request. The tests drive RetrofitClient calls against it through await, which subscribes
 * and pumps the Robolectric main looper until the Flowable ends. They then check what each reply
 * code and data shape becomes for the subscriber, a value or a ResponseThrowable, and what the
 * request carried. Every request overwrites lastRequest, so a test reads it right after the
 * awaited call and before the next one.
 */
package com.dradebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradebex.beans.CommonData;
import com.dradebex.beans.UserInfo;
import com.dradebex.app.BaseApp;
import com.dradebex.net.exception.ResponseThrowable;
import com.dradebex.utils.AESCrypt;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * RetrofitClient against a local server speaking the app's AES envelope: what each reply code
 * and data shape becomes for the subscriber, and what a request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    /**
     * Bound once for the whole class in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    /**
     * Scheme, loopback host and the port the OS assigned, with no trailing slash, so tests append
     * paths such as "/user".
     */
    private static String base;
    /** Reply (plain JSON, encrypted when sent) by path. */
    private static final Map<String, String> replies = new HashMap<>();
    /**
     * Holds the fields of the most recent request only, each as text. The handler thread writes
     * all four entries together under this map's lock.
     */
    private static final Map<String, String> lastRequest = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back when base is built. A backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A context at "/" matches every path, so one handler serves all the canned replies.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read in full before the reply is sent, so the recorded body is
                // complete when the client gets its answer.
                in.transferTo(body);
            }
            synchronized (lastRequest) {
                // String.valueOf turns an absent query or header into the text "null". The JSON
                // request test relies on this when it expects Token to be "null".
                lastRequest.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
                lastRequest.put("body", body.toString(StandardCharsets.UTF_8));
                lastRequest.put("Token", String.valueOf(exchange.getRequestHeaders().getFirst("Token")));
                lastRequest.put("Platform", String.valueOf(exchange.getRequestHeaders().getFirst("Platform")));
            }
            String path = exchange.getRequestURI().getPath();
            // Replies are looked up by path alone, so a query string such as "pageNo=1" does not
            // change which reply is chosen.
            String json = replies.get(path);
            // "/plain" answers outside the envelope
            byte[] reply = (path.equals("/plain") ? json : AESCrypt.INSTANCE.encrypt(json)).getBytes(StandardCharsets.UTF_8);
            // The fixed length equals the byte count of the encrypted text, so the client reads
            // exactly that body.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The 200 replies carry data as an object, an array, a string, a number and null, one
        // shape per path.
        replies.put("/user", "{\"code\":200,\"message\":\"\",\"data\":{\"id\":12,\"nick\":\"Ann\",\"photos\":[\"a.png\"]}}");
        replies.put("/list", "{\"code\":200,\"message\":\"\",\"data\":[{\"id\":1,\"uid\":7,\"words\":\"hi\"},{\"id\":2,\"uid\":7,\"words\":\"bye\"}]}");
        replies.put("/token", "{\"code\":200,\"message\":\"\",\"data\":\"t0k3n\"}");
        replies.put("/number", "{\"code\":200,\"message\":\"\",\"data\":12}");
        replies.put("/empty", "{\"code\":200,\"message\":\"\",\"data\":null}");
        // The non-200 codes, with empty messages, test how RetrofitClient turns a code into an
        // error and its text.
        replies.put("/expired", "{\"code\":202,\"message\":\"\",\"data\":null}");
        replies.put("/cancelled", "{\"code\":10011,\"message\":\"\",\"data\":null}");
        replies.put("/known", "{\"code\":11003,\"message\":\"\",\"data\":null}");
        replies.put("/plain", "{\"code\":200,\"message\":\"\",\"data\":null}");
        replies.put("/unknown", "{\"code\":777,\"message\":\"\",\"data\":null}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Subscribes as the presenters do and runs the main looper until the call ends. */
    private static Object[] await(Flowable<?> flowable) throws InterruptedException {
        // Slot 0 holds the last onNext value and slot 1 the error. Arrays are used because the
        // anonymous subscriber can only capture effectively final locals.
        Object[] result = new Object[2];
        boolean[] done = {false};
        flowable.subscribe(new DisposableSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                result[0] = o;
            }

            @Override
            public void onError(Throwable t) {
                result[1] = t;
                done[0] = true;
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        // The deadline is 10 seconds. idle runs whatever the call posted to the main looper, where
        // the subscriber is called, and the 5 ms sleep gives the network thread time between
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A call that neither completes nor fails within the deadline fails the test here rather
        // than returning empty slots.
        assertTrue("call ended", done[0]);
        return result;
    }

    private static RetrofitClient client() {
        // Each test call gets its client through getInstance().createBaseApi(), the same route the
        // app's callers use.
        return RetrofitClient.getInstance().createBaseApi();
    }

    @Test
    public void code200GivesTheObjectTheListOrTheString() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", "1");
        // The params map becomes the query string, so pageNo=1 shows up as "pageNo=1". The token
        // argument becomes the Token header, and the client adds Platform "android" on its own.
        UserInfo user = (UserInfo) await(client().get(base + "/user", params, UserInfo.class, "tk"))[0];
        assertEquals(12, user.getId());
        assertEquals("Ann", user.getNick());
        assertEquals("a.png", user.getPhotos().get(0));
        assertEquals("pageNo=1", lastRequest.get("query"));
        assertEquals("tk", lastRequest.get("Token"));
        assertEquals("android", lastRequest.get("Platform"));

        // The cast is unchecked. getList parses the data array into elements of the given class,
        // here two CommonData entries.
        List<CommonData> list = (List<CommonData>) await(client().getList(base + "/list", CommonData.class, "tk"))[0];
        assertEquals(2, list.size());
        assertEquals("bye", list.get(1).getWords());
        assertEquals(7, list.get(1).getUid());
        // no data is an empty list
        assertEquals(0, ((List<?>) await(client().getList(base + "/empty", CommonData.class, "tk"))[0]).size());

        // With String.class, string data is handed over as it is.
        assertEquals("t0k3n", await(client().get(base + "/token", String.class, "tk"))[0]);
        // integral numbers stay integers; no data is ""
        assertEquals("12", await(client().get(base + "/number", String.class, "tk"))[0]);
        assertEquals("", await(client().get(base + "/empty", String.class, "tk"))[0]);
    }

    @Test
    public void jsonRequestCarriesTheFieldsInTheEnvelope() throws Exception {
        // The request body is built by hand as the app's envelope: the fields as JSON, encrypted,
        // under the single key "params". json() posts this body without changing it.
        Map<String, Object> fields = new HashMap<>();
        fields.put("phone", "13800000000");
        fields.put("smsCode", "1234");
        Map<String, String> envelope = new HashMap<>();
        envelope.put("params", AESCrypt.INSTANCE.encrypt(new JSONObject(fields).toString()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new JSONObject(envelope).toString());
        assertEquals("t0k3n", await(client().json(base + "/token", body, String.class))[0]);

        // Decrypting what the server received shows that the fields arrived intact inside the
        // envelope.
        JSONObject sent = new JSONObject(AESCrypt.INSTANCE.decrypt(new JSONObject(lastRequest.get("body")).getString("params")));
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("1234", sent.getString("smsCode"));
        // json() takes no token, so no Token header is sent and the recorded value is the text
        // "null".
        assertEquals("null", lastRequest.get("Token"));
    }

    @Test
    public void otherCodesFailWithTheCodeAndItsText() throws Exception {
        // The paths and codes arrays run in parallel, with paths[i] replying with codes[i].
        String[] paths = {"/expired", "/cancelled", "/known", "/unknown"};
        int[] codes = {202, 10011, 11003, 777};
        for (int i = 0; i < paths.length; i++) {
            Object[] result = await(client().get(base + paths[i], UserInfo.class, "tk"));
            assertNull(result[0]);
            ResponseThrowable e = (ResponseThrowable) result[1];
            assertEquals(codes[i], e.code);
            // Only 11003 is mapped to a text, entry 2 of the service_msg array. Every other code
            // here falls back to its decimal form, so 777 gives the message "777".
            if (codes[i] == 11003) {
                String[] texts = BaseApp.sApplication.getResources().getStringArray(com.fish.tudou.R.array.service_msg);
                assertEquals(texts[2], e.getMessage());
            } else {
                assertEquals(String.valueOf(codes[i]), e.getMessage());
            }
        }
    }

    @Test
    public void aReplyNotInTheEnvelopeIsAParseError() throws Exception {
        Object[] result = await(client().get(base + "/plain", UserInfo.class, "tk"));
        // "/plain" is sent without encryption, and the client's attempt to read it fails as an
        // org.json.JSONException delivered to onError. The value slot is not checked.
        assertTrue(result[1] instanceof org.json.JSONException);
    }
}
