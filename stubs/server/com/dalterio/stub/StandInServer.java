/*
 * Stand-in for the SDK's login server and tracking server, which can't be had here.
 * A small HTTP server on this machine (run it alone: java stubs/server/com/dalterio/stub/StandInServer.java [port]);
 * tests and the example start it in-process with start(port).
 *   POST /login    JSON with a channel token ("access_token" on login, "token" on a switch) and "cch_id":
 *                  {"code":200,"data":{"uid":..,"token":..}}, the uid fixed per channel account, the token fresh;
 *                  without a token {"code":40001,"msg":..}.
 *   POST /track/.. JSON TrackInfos: not one gets 400; device info registers its basicInfoStr (200); an
 *                  unregistered basicInfoStr gets 11000; a body already accepted gets 202; anything else 200.
 */
package com.dalterio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static HttpServer server;
    private static final Set<String> devices = new HashSet<>();
    private static final Set<String> accepted = new HashSet<>();
    private static final Map<String, Integer> uids = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server once on the loopback address; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", ex -> answer(ex, login(read(ex))));
        server.createContext("/track", ex -> answer(ex, track(read(ex))));
        server.start();
    }

    static synchronized String login(String body) {
        String token = field(body, "access_token");
        if (token == null) {
            token = field(body, "token");
        }
        if (token == null || token.isEmpty()) {
            System.out.println("login: no channel token");
            return "{\"code\":40001,\"msg\":\"missing channel token\"}";
        }
        // The channel token names its account before the first '-'.
        int cut = token.indexOf('-');
        String account = field(body, "cch_id") + "/" + (cut > 0 ? token.substring(0, cut) : token);
        Integer uid = uids.get(account);
        if (uid == null) {
            uid = 10001 + uids.size();
            uids.put(account, uid);
        }
        System.out.println("login: " + account + " -> uid " + uid);
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"" + uid + "\",\"token\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}}";
    }

    static synchronized String track(String body) {
        String basic = field(body, "basicInfoStr");
        String event = field(body, "trackEvent");
        int code;
        if (basic == null || basic.isEmpty() || event == null) {
            code = 400;
        } else if (accepted.contains(body)) {
            code = 202;
        } else if (!isEmpty(field(body, "deviceActiveInfoStr"))) {
            devices.add(basic);
            code = 200;
        } else if (!devices.contains(basic)) {
            code = 11000;
        } else {
            code = 200;
        }
        if (code == 200) {
            accepted.add(body);
        }
        System.out.println("track: " + event + " -> " + code);
        return "{\"code\":" + code + "}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A string field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : null;
    }

    private static String read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
