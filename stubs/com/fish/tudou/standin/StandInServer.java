/*
 * Stand-in for the app's servers (API, file store, IP-to-city look-up), run on this machine: an HTTP
 * server keeping its state in memory. API replies are the app's AES envelope of
 * {code, message, data}; requests carry {"params": AES(json)} bodies or plain query strings.
 * Start it alone with `mvn -q test-compile exec:java` (see README), or in-process with
 * `new StandInServer(0).start()` in tests.
 */
package com.fish.tudou.standin;

import com.dradebex.utils.AESCrypt;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each HTTP request by path: upload assignment, the IP city and place look-ups, stored
 * files by fid, and /v2/ API calls. A /v2/ call's decrypted body becomes a Request, and its Reply
 * is wrapped in an AES-encrypted {code, message, data} envelope. api answers the calls that need
 * no token, then loggedIn checks the token and the cancelled flag and asks each Api in list order
 * until one returns non-null. Accounts, files and cities stay in memory for the server's life.
 */
public class StandInServer {

    /** Codes the app acts on: 200 ok, 202 token expired, 10011 account cancelled; 11001+ are R.array.service_msg. */
    public static final int OK = 200, TOKEN_EXPIRED = 202, ACCOUNT_CANCELLED = 10011;
    public static final int WRONG_CODE = 11001, CODE_EXPIRED = 11002, BAD_PHONE = 11003, NO_USER = 11004;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern FID = Pattern.compile("/(\\d+[,_][0-9a-f]+)(\\.\\w+)?");
    private static final Pattern USER_ID = Pattern.compile("community/ucenter/user/(\\d+)");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Accounts accounts = new Accounts();
    private final ImServer im;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> cities = new ConcurrentHashMap<>();
    private long nextFile = 1;
    /** The endpoints of the app's areas, one class each, asked in turn for the calls that need a token. */
    private final List<Api> apis = new ArrayList<>();
    private final WalletApi wallet;
    private final CallApi calls;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        // Only the loopback address has a city, so a look-up from any other address gets an empty
        // city and status 0.
        cities.put("127.0.0.1", System.getProperty("standin.city", "深圳市"));
        // The message server: the next port, or a free one when the HTTP port is.
        im = new ImServer(accounts, port == 0 ? 0 : port + 1);
        // each area's endpoints
        wallet = new WalletApi(accounts);
        apis.add(wallet);
        apis.add(new HomeApi(accounts));
        ProfileApi profiles = new ProfileApi(accounts);
        apis.add(new SettingsApi(accounts, profiles));
        apis.add(new ChatApi(accounts));
        apis.add(profiles);
        apis.add(DynamicApi.of(this));
        apis.add(calls = new CallApi(accounts, wallet));
        apis.add(VideoApi.of(this));
    }

    public StandInServer start() {
        http.start();
        im.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        im.stop();
    }

    public ImServer im() {
        return im;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public WalletApi wallet() {
        return wallet;
    }

    public CallApi calls() {
        return calls;
    }

    public Accounts accounts() {
        return accounts;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port).start();
        System.out.println("stand-in server on " + server.baseUrl()
                + ", message server on port " + server.im().getPort()
                + " (start the app with -D" + "tudou.server=" + server.baseUrl() + ")");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals("/dir/assign")) {
                assign(exchange);
            } else if (path.equals("/v3/ip")) {
                String city = cities.getOrDefault(exchange.getRemoteAddress().getAddress().getHostAddress(), "");
                JsonObject reply = new JsonObject();
                reply.addProperty("status", city.isEmpty() ? "0" : "1");
                reply.addProperty("city", city);
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ws/place/v1/search")) {
                String city = cities.getOrDefault(exchange.getRemoteAddress().getAddress().getHostAddress(), "");
                send(exchange, 200, "application/json", DynamicApi.of(this).places(query, city).getBytes(StandardCharsets.UTF_8));
            } else if (FID.matcher(path).matches()) {
                // (an extension may follow the id, as in fid.gif: the same file)
                file(exchange, path.substring(1).replaceFirst("\\..*", ""), body);
            } else if (path.startsWith("/v2/")) {
                Request request = new Request(path.substring(4), query, params(body),
                        exchange.getRequestHeaders().getFirst("Token"));
                Reply reply = api(request);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", reply.code);
                envelope.addProperty("message", reply.message);
                envelope.add("data", reply.data == null ? null : gson.toJsonTree(reply.data));
                String text = AESCrypt.INSTANCE.encrypt(gson.toJson(envelope));
                send(exchange, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's API: path after /v2/, query and decrypted body fields in, {code, message, data} out. */
    Reply api(Request r) {
        Matcher userId = USER_ID.matcher(r.path);
        // a profile without a known token; with one, ProfileApi answers as the caller sees it
        if (userId.matches() && accounts.byToken(r.token) == null) {
            Accounts.User user = accounts.byId(Integer.parseInt(userId.group(1)));
            return user == null ? Reply.fail(NO_USER) : Reply.ok(user.info());
        }
        switch (r.path) {
            case "msg_server": {
                // Where the IM socket connects (IMSocketManager.reqMsgServerAddrs).
                Map<String, Object> addrs = new LinkedHashMap<>();
                addrs.put("priorIP", "127.0.0.1");
                addrs.put("backupIP", "127.0.0.1");
                addrs.put("port", im.getPort());
                return Reply.ok(addrs);
            }
            case "community/ucenter/sms": {
                String phone = r.query.getOrDefault("phone", "");
                if (!PHONE.matcher(phone).matches()) return Reply.fail(BAD_PHONE);
                String code = accounts.sendCode(phone);
                System.out.println("SMS code for " + phone + ": " + code);
                return Reply.ok(null);
            }
            case "community/ucenter": {
                String phone = r.string("field");
                int check = accounts.checkCode(phone, r.string("smsCode"));
                if (check != OK) return Reply.fail(check);
                Accounts.User user = accounts.byPhone(phone);
                return Reply.ok(user == null ? "" : user.token);
            }
            case "community/ucenter/user": {
                String phone = r.string("phone");
                if (!accounts.verified(phone)) return Reply.fail(WRONG_CODE);
                Accounts.User user = accounts.signUp(phone, r.params);
                return Reply.ok(user.token);
            }
            case "community/config":
                return SettingsApi.config(r);
            case "community/ucenter/auto": {
                Accounts.User user = accounts.byToken(r.token);
                if (user == null) return Reply.fail(TOKEN_EXPIRED);
                user.location = r.string("location");
                return Reply.ok(user.info());
            }
            default:
                return loggedIn(r);
        }
    }

    /** Calls that need the caller's token. */
    private Reply loggedIn(Request r) {
        Accounts.User me = accounts.byToken(r.token);
        if (me == null) return Reply.fail(TOKEN_EXPIRED);
        if (me.cancelled) return Reply.fail(ACCOUNT_CANCELLED);
        switch (r.path) {
            case "community/ucenter/anchors/perfect": {
                // type 0: everybody else; type 1: those in the caller's city
                boolean sameCity = "1".equals(r.query.get("type"));
                List<Map<String, Object>> people = new ArrayList<>();
                for (Accounts.User user : accounts.all()) {
                    if (user.id == me.id || (sameCity && !user.location.equals(me.location))) continue;
                    people.add(user.card());
                }
                return Reply.ok(page(people, r));
            }
            case "community/msg/unread/count": {
                Map<String, Object> counts = new LinkedHashMap<>();
                counts.put("praiseNum", me.unseenPraises);
                counts.put("followNum", me.unseenFollows);
                counts.put("commentNum", me.unseenComments);
                return Reply.ok(counts);
            }
            case "community/fate/today":
                return Reply.ok(accounts.fateToday(me));
            case "community/msg/common":
                // GET lists them; a POST with words goes on to ChatApi, which adds it
                if (!r.params.has("words")) return Reply.ok(me.phrases());
            default:
                for (Api api : apis) {
                    Reply reply = api.handle(r, me);
                    if (reply != null) return reply;
                }
                // This 404 goes out as the envelope's code with HTTP status 200, since serve sends
                // 200 for every /v2/ reply.
                return Reply.fail(404);
        }
    }

    /** Page pageNo (from 1) of pageSize rows of list. */
    static <T> List<T> page(List<T> list, Request r) {
        return page(list, r, 20);
    }

    /** The same, pageSize defaulting to defaultSize when the request names none. */
    static <T> List<T> page(List<T> list, Request r, int defaultSize) {
        int size = Integer.parseInt(r.query.getOrDefault("pageSize", String.valueOf(defaultSize)));
        // Example: pageNo 3 with pageSize 20 gives rows 40 to 59, and a start past the end gives
        // an empty list. Non-numeric values throw NumberFormatException, which serve turns into a
        // 500.
        int from = (Integer.parseInt(r.query.getOrDefault("pageNo", "1")) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private void assign(HttpExchange exchange) throws IOException {
        String fid;
        synchronized (this) {
            // The counter keeps fids distinct; the hex time part follows an underscore, which fits
            // the FID pattern of digits, a separator and hex.
            fid = (nextFile++) + "_" + Long.toHexString(System.nanoTime());
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("fid", fid);
        reply.put("url", "127.0.0.1:" + getPort());
        reply.put("publicUrl", "127.0.0.1:" + getPort());
        reply.put("count", 1);
        send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** POST stores the upload (the file part of a multipart body, or the body itself); GET serves it. */
    private void file(HttpExchange exchange, String fid, byte[] body) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] data = files.get(fid);
            if (data == null) send(exchange, 404, "text/plain", new byte[0]);
            else send(exchange, 200, "application/octet-stream", data);
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] data = type != null && type.startsWith("multipart/") ? Multipart.firstPart(body, type) : body;
        files.put(fid, data);
        JsonObject reply = new JsonObject();
        reply.addProperty("name", fid);
        reply.addProperty("size", data.length);
        send(exchange, 201, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    public byte[] storedFile(String fid) {
        return files.get(fid);
    }

    private JsonObject params(byte[] body) {
        if (body.length == 0) return new JsonObject();
        JsonElement outer = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!outer.isJsonObject() || !outer.getAsJsonObject().has("params")) return new JsonObject();
        String plain = AESCrypt.INSTANCE.decrypt(outer.getAsJsonObject().get("params").getAsString());
        return JsonParser.parseString(plain).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so writing the empty array adds
        // nothing.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The calls of one area of the app: its reply, or null for a path it does not serve. */
    interface Api {
        Reply handle(Request r, Accounts.User me);
    }

    /** One API call: path after /v2/, query string, decrypted body fields, Token header. */
    static final class Request {
        final String path;
        final Map<String, String> query;
        final JsonObject params;
        final String token;

        Request(String path, Map<String, String> query, JsonObject params, String token) {
            this.path = path;
            this.query = query;
            this.params = params;
            // Quotes are stripped, so a quoted token still matches, and a missing header becomes
            // an empty string rather than null.
            this.token = token == null ? "" : token.replace("\"", "");
        }

        String string(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    static final class Reply {
        final int code;
        final String message;
        final Object data;

        private Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(OK, "", data);
        }

        static Reply fail(int code) {
            return new Reply(code, String.valueOf(code), null);
        }
    }
}
