/*
 * Stand-in for the vendor backend that the app talks to (Config.domainName + "/v1/..."), which cannot be had here.
 * A small HTTP server on a loopback port, keeping its state in memory. The calls live in one class per area
 * (AccountCalls, ...), each registering its paths here. Answers: status 0 on success, 1 with a msg for a refusal.
 */
package com.prilavia.peers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One account, keyed by its mobile number. */
    public static class Account {
        public final String mobile;
        public String passwd;
        public final String userid;
        public int type;
        /** Profile fields as /v1/getuser returns them (nickname, sign, gender, birthday, marital, job, head...). */
        public final Map<String, Object> profile = new LinkedHashMap<String, Object>();
        /** Bound cars: deviceid, procode, model, bluetooth_mac, bluetooth_identify, bindtime, mileage. */
        public final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
        /** Ride logs uploaded to /devicelog, one decoded form each (userid, deviceid, type, starttime, endtime, data). */
        public final List<Map<String, String>> rideLogs = new ArrayList<Map<String, String>>();

        Account(String mobile, String passwd, String userid) {
            this.mobile = mobile;
            this.passwd = passwd;
            this.userid = userid;
        }
    }

    /** One call: answers a JSON object (sent as text), a String or a byte[]. */
    public interface Call {
        Object answer(Request request) throws Exception;
    }

    /** What a call sees of a request. */
    public class Request {
        public final HttpExchange exchange;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<String, String>();
        /** The file parts of a multipart/form-data body, by field name. */
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        private final String session;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean encoded = exchange.getRequestHeaders().getFirst("Content-Encoding") != null; // e.g. the gzipped ride log
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && !encoded) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            }
            String found = null;
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String part : line.split(";")) {
                        part = part.trim();
                        if (part.startsWith(COOKIE + "=")) {
                            found = part.substring(COOKIE.length() + 1);
                        }
                    }
                }
            }
            this.session = found;
        }

        public String param(String name) {
            return params.get(name);
        }

        /**
         * The account of this request's session cookie, or null when not logged in. A request without the cookie
         * (the app's screens that make their own HTTP client) goes by the device headers of the last login.
         */
        public Account account() {
            String mobile = session == null ? sessions.get(device()) : sessions.get(session);
            return mobile == null ? null : accounts.get(mobile);
        }

        /** Logs the account in: the answer sets a new session cookie. */
        public void startSession(Account account) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, account.mobile);
            sessions.put(device(), account.mobile);
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        }

        public void endSession() {
            if (session != null) {
                sessions.remove(session);
            }
            sessions.remove(device());
        }

        /** The phone as the app's common headers name it. */
        private String device() {
            return "device:" + exchange.getRequestHeaders().getFirst("Imei") + "|" + exchange.getRequestHeaders().getFirst("Deviceid");
        }
    }

    static final String COOKIE = "SESSION";

    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** The SMS codes sent, by "number/type" (AccountCalls.code reads them). */
    final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
    private HttpServer server;

    public BackendServer() {
        AccountCalls.register(this);
        ProfileCalls.register(this);
        WalletCalls.register(this);
        RideCalls.register(this);
        CarCalls.register(this);
    }

    public void route(String path, Call call) {
        calls.put(path, call);
    }

    public Account addAccount(String mobile, String passwd) {
        Account account = new Account(mobile, passwd, String.valueOf(10000 + accounts.size() + 1));
        accounts.put(mobile, account);
        return account;
    }

    public static JSONObject ok() {
        JSONObject json = new JSONObject();
        json.put("status", 0);
        return json;
    }

    public static JSONObject refuse(String msg) {
        JSONObject json = new JSONObject();
        json.put("status", 1);
        json.put("msg", msg);
        return json;
    }

    /** Starts on a free loopback port (or the given one) and returns the base URL for Config.domainName. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int code = 200;
        try {
            Request request = new Request(exchange);
            Call call = calls.get(request.path);
            if (call == null) {
                code = 404;
                out = ("no such call: " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = call.answer(request);
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                } else {
                    String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
                    out = text.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to params. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
