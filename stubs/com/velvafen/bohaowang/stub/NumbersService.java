/*
 * Stand-in for the numbers service, the app's own backend (not to be had). A small working server
 * on 127.0.0.1 built on the JDK's com.sun.net.httpserver, with its data in the files beside it:
 *   POST /api/mobilelocation  form fields phone, time, sign: 403 when sign is not md5(phone + time)
 *                             in lower-case hex; else {"province","city","corp"} from segments.txt
 *                             (carrier by the first 3 digits, province and city by the first 7;
 *                             unknown parts are empty). Answers for 3 to 11 digits.
 *   GET  /api/setting         {"upgrade": {"android_version","android_content","android_url"}}
 *                             from setting.properties; android_url points at /download/ here.
 *   GET  /download/<file>     the update file named in setting.properties; a "Range: bytes=a-b"
 *                             request gets that part (206), as a file server answers the resuming
 *                             downloader (Aria) the app uses.
 * By hand: java -cp target/classes com.velvafen.bohaowang.stub.NumbersService 8080
 * (or unbuilt: java -cp stubs stubs/com/velvafen/bohaowang/stub/NumbersService.java 8080)
 * and point the app at it with -Dnumbers.service.url=http://127.0.0.1:8080
 */
package com.velvafen.bohaowang.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumbersService {
    private final HttpServer server;
    private final Map<String, String> carriers = new HashMap<>();
    private final Map<String, String[]> places = new HashMap<>();
    private final Properties setting = new Properties();

    private NumbersService(int port) throws IOException {
        try (BufferedReader in = reader("segments.txt")) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].matches("\\d{3}") && parts.length >= 2) {
                    carriers.put(parts[0], parts[1]);
                } else if (parts[0].matches("\\d{7}") && parts.length >= 3) {
                    places.put(parts[0], new String[]{parts[1], parts[2]});
                }
            }
        }
        try (BufferedReader in = reader("setting.properties")) {
            setting.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/mobilelocation", this::answerLocation);
        server.createContext("/api/setting", this::answerSetting);
        server.createContext("/download/", this::answerDownload);
        server.start();
    }

    /** Starts the service on 127.0.0.1; port 0 picks a free port. */
    public static NumbersService start(int port) throws IOException {
        return new NumbersService(port);
    }

    /** The base address to give the app as numbers.service.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NumbersService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Numbers service at " + service.url()
                + " (run the app with -Dnumbers.service.url=" + service.url() + ")");
    }

    private void answerLocation(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String phone = form.getOrDefault("phone", "");
        String sign = form.get("sign");
        if (sign == null || !sign.equals(md5(phone + form.getOrDefault("time", "")))) {
            send(exchange, 403, null);
            return;
        }
        if (!phone.matches("\\d{3,11}")) {
            send(exchange, 400, null);
            return;
        }
        String[] place = phone.length() >= 7 ? places.get(phone.substring(0, 7)) : null;
        send(exchange, 200, "{\"province\":" + json(place == null ? "" : place[0])
                + ",\"city\":" + json(place == null ? "" : place[1])
                + ",\"corp\":" + json(carriers.getOrDefault(phone.substring(0, 3), "")) + "}");
    }

    private void answerSetting(HttpExchange exchange) throws IOException {
        send(exchange, 200, "{\"upgrade\":{\"android_version\":" + json(setting.getProperty("android_version"))
                + ",\"android_content\":" + json(setting.getProperty("android_content"))
                + ",\"android_url\":" + json(url() + "/download/" + setting.getProperty("android_file")) + "}}");
    }

    private void answerDownload(HttpExchange exchange) throws IOException {
        String file = setting.getProperty("android_file");
        if (!exchange.getRequestURI().getPath().equals("/download/" + file)) {
            send(exchange, 404, null);
            return;
        }
        byte[] bytes;
        try (InputStream in = NumbersService.class.getResourceAsStream(file)) {
            bytes = in.readAllBytes();
        }
        int code = 200;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? bytes.length - 1
                    : Math.min(Integer.parseInt(range.group(2)), bytes.length - 1);
            if (from > to) {
                send(exchange, 416, null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            bytes = Arrays.copyOfRange(bytes, from, to + 1);
            code = 206;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static BufferedReader reader(String name) {
        return new BufferedReader(new InputStreamReader(
                NumbersService.class.getResourceAsStream(name), StandardCharsets.UTF_8));
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
