/*
 * Stand-in for the mtop gateway (the server behind the app's gateway hosts, e.g.
 * api.m.shop.example). It is a small HTTP server on the loopback interface that reads mtop
 * requests as the app's mtop client sends them, checks app key, signature and session, and answers
 * each API from its own data set (data.json) through the handler registered for that API name.
 *
 * It also works as a plain HTTP proxy: a request line with an absolute URI
 * ("GET http://api.m.shop.example/gw/...") is served the same way, so the JVM settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT send the app's traffic for its gateway hosts
 * here without changing them. GET of a path given to serveFile answers that file (e.g. the app
 * update package); /amdc/mobileDispatch is the HTTP DNS stand-in (Dispatch); anything else that
 * is not an mtop request gets 404.
 *
 * Request:  GET|POST [http://host]/gw/{api}/{v}/?data={urlencoded JSON}[&type=...]
 *           (POST may carry the parameters as an application/x-www-form-urlencoded body)
 *   headers m-appkey, m-t (seconds), m-sign, and optional m-sid, m-uid, m-ttid, m-devid, m-pv.
 *   m-sign = lower-case hex HMAC-SHA1, keyed with the app key's secret, over
 *            ecode&data&t&api&v&sid&ttid&deviceId&lat&lng (lat, lng empty; ecode is the session's
 *            ecode when m-sid is sent, else empty), as the security guard stand-in signs.
 * Reply:    200, application/json, header x-systime (server time, seconds):
 *           {"api":..,"v":..,"ret":["SUCCESS::调用成功"],"data":{...}}
 *           or an error ret such as ["FAIL_SYS_SESSION_EXPIRED::Session过期"] with "data":{}.
 *
 * Settings: data set file = system property gateway.data, else stubs/gateway/data.json, else the
 * class-path resource gateway/data.json. App keys and secrets come from data.json "appKeys" and
 * from the security guard stand-in's settings security.appkey.<n> / security.appsecret, so the
 * gateway accepts what the app signs with the same settings.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Gateway {

    /** Answers one API. Returns the reply's "data" (a JSONObject, Map or bean); throws Fail for an error ret. */
    public interface Handler {
        Object handle(Call call) throws Fail;
    }

    /** An error answer: ret becomes ["code::message"]. */
    public static class Fail extends Exception {
        public final String code;
        /** The reply's "data" with the error (e.g. a check code to show); null gives {}. */
        public final Object data;

        public Fail(String code, String message) {
            this(code, message, null);
        }

        public Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A logged-in user as the gateway knows it. */
    public static final class Session {
        public final String sid;
        public final String ecode;
        public final String userId;
        public final String nick;

        Session(String sid, String ecode, String userId, String nick) {
            this.sid = sid;
            this.ecode = ecode;
            this.userId = userId;
            this.nick = nick;
        }
    }

    /** One request as read from the wire. */
    public static final class Call {
        public final String api;
        public final String v;
        public final JSONObject data;
        public final String sid;
        public final String ttid;
        /** The session of m-sid; null when none was sent or it is unknown. */
        public final Session session;
        /** The gateway host the client addressed (absolute request URI or Host header), without port. */
        public final String host;

        Call(String api, String v, JSONObject data, String sid, String ttid, Session session, String host) {
            this.api = api;
            this.v = v;
            this.data = data;
            this.sid = sid;
            this.ttid = ttid;
            this.session = session;
            this.host = host;
        }

        /** The gateway's data set (data.json), shared and mutable. */
        public JSONObject store() {
            return Gateway.data();
        }
    }

    private static final class Entry {
        final boolean needSession;
        final Handler handler;

        Entry(boolean needSession, Handler handler) {
            this.needSession = needSession;
            this.handler = handler;
        }
    }

    private static final Pattern MTOP_PATH = Pattern.compile("^/gw/([^/]+)/([^/]+)/?$");
    private static final Map<String, Entry> handlers = new ConcurrentHashMap<String, Entry>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final SecureRandom random = new SecureRandom();

    private static final AtomicInteger inFlight = new AtomicInteger();
    private static HttpServer server;
    private static ExecutorService executor;
    private static JSONObject data = new JSONObject();

    static {
        register("mtop.aitaobao.share.address", false, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject result = new JSONObject();
                result.put("result", call.store().getString("shareAddress"));
                return result;
            }
        });
        // each domain's handlers, one file each (<Domain>Apis.register()):
        HomeApis.register();
        DetailApis.register();
        SocialApis.register();
        SearchApis.register();
        LoginApis.register();
        AppApis.register();
    }

    private Gateway() {
    }

    /** Registers (or replaces) the handler of an API name that does not need a session. */
    public static void register(String api, Handler handler) {
        register(api, false, handler);
    }

    /**
     * Registers (or replaces) the handler of an API name. With needSession, a call without a
     * known m-sid gets FAIL_SYS_SESSION_EXPIRED before the handler runs.
     */
    public static void register(String api, boolean needSession, Handler handler) {
        handlers.put(api, new Entry(needSession, handler));
    }

    /** Serves a plain file: GET of this path (on any host) answers these bytes. */
    public static void serveFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** Reloads the data set, dropping what calls changed in it (favourites, follows, comments). */
    public static synchronized void reset() throws IOException {
        data = loadData();
    }

    /** Starts on a free loopback port; returns it. */
    public static int start() throws IOException {
        return start(0);
    }

    /**
     * Loads the data set and starts serving on 127.0.0.1:port (0 picks a free port); returns the
     * bound port. A running gateway is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "gateway");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            inFlight.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                inFlight.decrementAndGet();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** Whether a request is being answered now. */
    public static boolean busy() {
        return inFlight.get() > 0;
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The data set loaded at start. */
    public static JSONObject data() {
        return data;
    }

    /** Opens a session for a user (as a login does); its sid and ecode go back to the client. */
    public static Session openSession(String userId, String nick) {
        Session session = new Session(token(), token(), userId, nick);
        sessions.put(session.sid, session);
        return session;
    }

    /** Forgets a session, so calls with its sid get FAIL_SYS_SESSION_EXPIRED. */
    public static void expireSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    public static Session session(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** The m-sign value for the given fields and secret (see the header comment). */
    public static String sign(String secret, String ecode, String data, String t, String api, String v,
                              String sid, String ttid, String deviceId) {
        String[] fields = {ecode, data, t, api, v, sid, ttid, deviceId, "", ""};
        StringBuilder src = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                src.append('&');
            }
            src.append(fields[i] == null ? "" : fields[i]);
        }
        return hmacSha1Hex(secret, src.toString());
    }

    static String hmacSha1Hex(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("mtop gateway stand-in on 127.0.0.1:" + port
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        Thread.currentThread().join();
    }

    private static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static JSONObject loadData() throws IOException {
        String path = System.getProperty("gateway.data");
        File file = new File(path != null ? path : "stubs/gateway/data.json");
        if (file.isFile()) {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        if (path == null) {
            InputStream in = Gateway.class.getResourceAsStream("/gateway/data.json");
            if (in != null) {
                try {
                    return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
                } finally {
                    in.close();
                }
            }
        }
        throw new IOException("gateway data set not found: " + file.getAbsolutePath());
    }

    /**
     * App key -> secret: data.json "appKeys", plus the keys named by security.appkey.<n>; when
     * security.appsecret is set it is the secret of every key.
     */
    private static Map<String, String> appSecrets() {
        Map<String, String> secrets = new HashMap<String, String>();
        JSONObject appKeys = data.getJSONObject("appKeys");
        if (appKeys != null) {
            for (String key : appKeys.keySet()) {
                secrets.put(key, appKeys.getString(key));
            }
        }
        Properties props = System.getProperties();
        for (String name : props.stringPropertyNames()) {
            if (name.startsWith("security.appkey.")) {
                secrets.put(props.getProperty(name), "YOUR_APPSECRET");
            }
        }
        String secret = System.getProperty("security.appsecret");
        if (secret != null) {
            for (String key : secrets.keySet()) {
                secrets.put(key, secret);
            }
        }
        return secrets;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            if (Dispatch.serve(exchange)) {
                return;
            }
            URI uri = exchange.getRequestURI();
            Matcher matcher = MTOP_PATH.matcher(uri.getRawPath() == null ? "" : uri.getRawPath());
            byte[] file = files.get(uri.getRawPath() == null ? "" : uri.getRawPath());
            if (file != null && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            if (!matcher.matches()) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("no such path: " + uri).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String api = URLDecoder.decode(matcher.group(1), "UTF-8");
            String v = URLDecoder.decode(matcher.group(2), "UTF-8");
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("api", api);
            reply.put("v", v);
            try {
                Object result = answer(exchange, api, v, params);
                reply.put("ret", new String[]{"SUCCESS::\u8c03\u7528\u6210\u529f"});
                reply.put("data", result == null ? new JSONObject() : result);
            } catch (Fail fail) {
                reply.put("ret", new String[]{fail.code + "::" + fail.getMessage()});
                reply.put("data", fail.data == null ? new JSONObject() : fail.data);
            }
            exchange.getResponseHeaders().add("x-systime", String.valueOf(System.currentTimeMillis() / 1000));
            send(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(HttpExchange exchange, String api, String v, Map<String, String> params) throws Fail {
        String dataStr = params.containsKey("data") ? params.get("data") : "{}";
        JSONObject requestData;
        try {
            requestData = JSON.parseObject(dataStr);
        } catch (Exception e) {
            throw new Fail("FAIL_SYS_PARAMINVALID_ERROR", "\u53c2\u6570\u9519\u8bef");
        }
        String appKey = header(exchange, "m-appkey");
        String t = header(exchange, "m-t");
        String signValue = header(exchange, "m-sign");
        String sid = header(exchange, "m-sid");
        String ttid = header(exchange, "m-ttid");
        String deviceId = header(exchange, "m-devid");

        String secret = appKey == null ? null : appSecrets().get(appKey);
        if (secret == null) {
            throw new Fail("FAIL_SYS_APPKEY_NOT_EXIST", "AppKey\u4e0d\u5b58\u5728");
        }
        Session session = session(sid);
        if (sid != null && session == null) {
            // The signature includes the session's ecode, which the gateway no longer knows.
            throw new Fail("FAIL_SYS_SESSION_EXPIRED", "Session\u8fc7\u671f");
        }
        boolean signOk = signValue != null
                && (signValue.equals(sign(secret, session == null ? "" : session.ecode, dataStr, t, api, v, sid, ttid, deviceId))
                || (session != null && signValue.equals(sign(secret, "", dataStr, t, api, v, sid, ttid, deviceId))));
        if (!signOk) {
            throw new Fail("FAIL_SYS_ILLEGAL_SIGN", "\u975e\u6cd5\u7b7e\u540d");
        }
        Entry entry = handlers.get(api);
        if (entry == null) {
            throw new Fail("FAIL_SYS_API_NOT_FOUNDED", "API\u4e0d\u5b58\u5728");
        }
        if (entry.needSession && session == null) {
            throw new Fail("FAIL_SYS_SESSION_EXPIRED", "Session\u8fc7\u671f");
        }
        return entry.handler.handle(new Call(api, v, requestData == null ? new JSONObject() : requestData,
                sid, ttid, session, requestHost(exchange)));
    }

    private static String requestHost(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null && header(exchange, "Host") != null) {
            host = header(exchange, "Host").replaceFirst(":\\d+$", "");
        }
        return Dispatch.hostOf(host);
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
