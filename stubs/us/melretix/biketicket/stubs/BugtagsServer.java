// Stand-in for the Bugtags server that com.bugtags.library calls: serves its calls on 127.0.0.1 and keeps what it receives in memory.
package us.melretix.biketicket.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BugtagsServer {
    public static final int WRONG_PASSWORD = 100101;
    public static final int CAPTCHA_NEEDED = 100103;
    public static final int FILE_GONE = 100201;
    public static final int BAD_ISSUE = 100301;
    public static final int REPEATED_ISSUE = 100401;
    public static final int NO_APP = 100505;
    public static final int BUSY = 100601;
    // digits 0-9 in a 3x5 pixel font, one bit a pixel, top row first
    private static final int[] DIGITS = {31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695};

    /** The submitted issues, as the SDK sent them, and the uploaded files by key. */
    public final List<JsonObject> issues = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** While set, issues are answered BUSY: the server can't take them now. */
    public volatile boolean busy;
    private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private final HttpServer server;

    private BugtagsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0: any free one); the SDK's host setting is then {@link #url()}. */
    public static BugtagsServer start(int port) throws IOException {
        return new BugtagsServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A tester of the app with this key: a member of the app who can log in. */
    public void addUser(String appKey, String name, String password) {
        users.put(name, new String[]{appKey, password, String.valueOf(users.size() + 1)});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange);
        try {
            Matcher avatar = Pattern.compile("/avatars/(\\d+)\\.png@1e_(\\d+)w_(\\d+)h.*").matcher(path);
            if (avatar.matches()) {
                int color = Integer.parseInt(avatar.group(1)) * 0x3f51b5;
                send(exchange, 200, "image/jpeg", image(Integer.parseInt(avatar.group(2)), Integer.parseInt(avatar.group(3)), color, "jpg"));
            } else if (path.equals("/api/users/captcha")) {
                String uuid = form(exchange.getRequestURI().getRawQuery()).get("uuid");
                send(exchange, 200, "image/png", captchaImage(captchas.computeIfAbsent(uuid, k -> newCode())));
            } else {
                JsonObject answer = answer(exchange, path, body);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        String appKey = exchange.getRequestHeaders().getFirst("app-key");
        if (appKey == null || appKey.isEmpty()) {
            return ret(NO_APP, null);
        }
        String uuid = exchange.getRequestHeaders().getFirst("uuid");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        switch (exchange.getRequestMethod() + " " + path) {
            case "GET /api/apps/init":
                return initData(appKey);
            case "POST /api/users/login":
                return login(form(new String(body, StandardCharsets.UTF_8)), uuid);
            case "POST /api/files/upload":
                return upload(multipart(body, contentType).get("file"));
            case "POST /api/issues/":
                return submit(form(new String(body, StandardCharsets.UTF_8)).get("issue"));
            default:
                return null;
        }
    }

    private JsonObject initData(String appKey) {
        JsonObject members = new JsonObject();
        for (Map.Entry<String, String[]> user : users.entrySet()) {
            if (user.getValue()[0].equals(appKey)) {
                members.add(user.getValue()[2], userJson(user.getKey()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("members", members);
        return ret(0, data);
    }

    // a wrong password makes the device (uuid) give a captcha from then on
    private JsonObject login(Map<String, String> form, String uuid) {
        String captcha = captchas.get(uuid);
        if (captcha != null && !captcha.equals(form.get("captcha"))) {
            return ret(CAPTCHA_NEEDED, null);
        }
        String[] user = users.get(String.valueOf(form.get("username")));
        if (user == null || !user[1].equals(form.get("password"))) {
            captchas.put(uuid, newCode());
            return ret(WRONG_PASSWORD, null);
        }
        captchas.remove(uuid);
        String token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.add("user", userJson(form.get("username")));
        return ret(0, data);
    }

    private JsonObject upload(byte[] file) {
        if (file == null || file.length == 0) {
            return ret(FILE_GONE, null);
        }
        String key = UUID.randomUUID().toString();
        files.put(key, file);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        return ret(0, data);
    }

    private JsonObject submit(String json) {
        if (busy) {
            return ret(BUSY, null);
        }
        JsonObject issue;
        try {
            issue = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return ret(BAD_ISSUE, null);
        }
        synchronized (issues) {
            for (JsonObject held : issues) {
                if (held.get("uuid").equals(issue.get("uuid"))) {
                    return ret(REPEATED_ISSUE, null);
                }
            }
            issues.add(issue);
        }
        return ret(0, null);
    }

    private JsonObject userJson(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("id", users.get(name)[2]);
        user.addProperty("name", name);
        user.addProperty("avatar", url() + "/avatars/" + users.get(name)[2] + ".png");
        return user;
    }

    private static JsonObject ret(int code, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", code);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static byte[] captchaImage(String code) {
        int scale = 4;
        BufferedImage image = new BufferedImage(code.length() * 4 * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < code.length(); i++) {
            int glyph = DIGITS[code.charAt(i) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) != 0) {
                    for (int p = 0; p < scale * scale; p++) {
                        image.setRGB((i * 4 + bit % 3) * scale + p % scale, (1 + bit / 3) * scale + p / scale, 0xffffff);
                    }
                }
            }
        }
        return encode(image, "png");
    }

    private static byte[] image(int width, int height, int color, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            image.setRGB(i % width, i / width, color);
        }
        return encode(image, format);
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    // multipart/form-data parts by name
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                parts.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
