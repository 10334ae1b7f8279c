// Stand-in for the BikeTicket REST backend (BaseAPI.API_URI + "orders.json" ...): an HTTP server on 127.0.0.1 with its data in memory.
// It also stands in for Braintree's gateway: the client token, configuration and card tokenize that braintree-api 1.6.2 calls.
package us.melretix.biketicket.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's REST backend. Its paths are those of api/*API under BASE_URI + "/api/v1/"; GET /domain.json is the domain
 * check, /web/* the web pages (WEB_URI = baseUri() + "/web"), /images/* blank pictures. Seed data: seed.json beside it.
 * Errors: 401 for a missing or unknown api_token, {"errors": "..."} with a 4xx for a refused request.
 * Alipay, WeChat Pay and the SPD credit card can't complete here: their orders stay unpaid until a test calls markPaid.
 * Braintree (wallet card binding, no payment): the client token is base64 JSON {configUrl, authorizationFingerprint}; under
 * /braintree the SDK GETs v1/configuration ({clientApiUrl}) and POSTs v1/payment_methods/credit_cards ({creditCards: [{nonce}]}).
 */
public class BackendServer {

    public static final String API = "/api/v1/";
    static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;
    static final int PAGE = 10, PAY_TRIES = 5;
    static final Gson gson = new Gson();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4//8/AwAI/AL+p5qgoAAAAABJRU5ErkJggg==");

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(Pattern.quote(path).replace("{id}", "\\E([^/]+)\\Q").replace("{*}", "\\E(.*)\\Q"));
            this.handler = handler;
        }
    }

    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Redirect {
        final String url;

        Redirect(String url) {
            this.url = url;
        }
    }

    class Req {
        String id, body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        JsonObject user() {
            JsonObject u = tokens.get(p("api_token"));
            if (u == null) throw new Refused(401, "请先登录");
            return u;
        }

        JsonObject userOrNull() {
            return tokens.get(p("api_token"));
        }
    }

    private final HttpServer server;
    private final String base;
    private final Random random = new Random();
    private final List<Route> routes = new ArrayList<>();
    private int seq = 1000;
    private JsonObject seed;
    // catalog
    private final Map<String, JsonObject> cities = new LinkedHashMap<>(), films = new LinkedHashMap<>(),
            cinemas = new LinkedHashMap<>(), shows = new LinkedHashMap<>(), hoishows = new LinkedHashMap<>(),
            events = new LinkedHashMap<>(), depositCards = new LinkedHashMap<>(), giftCards = new LinkedHashMap<>(),
            coupons = new LinkedHashMap<>();
    // state
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), wechatCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>(), deposits = new LinkedHashMap<>(),
            redPackets = new LinkedHashMap<>();
    private final Map<String, Set<String>> taken = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> fingerprints = new HashSet<>();
    private final Map<String, String> nonces = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer at " + backend.baseUri() + " (API " + backend.baseUri() + API + ")");
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        routes();
        server.createContext("/", this::handle);
        server.start();
    }

    /** BASE_URI of the app: the API is at baseUri() + "/api/v1/". */
    public String baseUri() {
        return base;
    }

    public String webUri() {
        return base + "/web";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test hooks ----

    /** The last SMS code issued for a mobile (or an SPD card number). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A WeChat authorization code for the WeChat account wxUid, as the WeChat app would hand it over. */
    public synchronized String wechatCode(String wxUid) {
        String code = token();
        wechatCodes.put(code, wxUid);
        return code;
    }

    /** Logs the user of a mobile in (signing it up if new) and returns the User JSON with a fresh api_token. */
    public synchronized String login(String mobile) {
        JsonObject u = byMobile(mobile);
        return gson.toJson(out(session(u == null ? newUser(mobile) : u)));
    }

    public synchronized double balance(String mobile) {
        return d(byMobile(mobile), "_balance");
    }

    /** Status of a film or show order (PENDING, SUCCESS, CANCELED, OUTDATE), a deposit or a red packet (0 unpaid, 1 paid). */
    public synchronized String orderStatus(String outId) {
        expireDue();
        JsonObject o = orders.containsKey(outId) ? orders.get(outId)
                : deposits.containsKey(outId) ? deposits.get(outId) : redPackets.get(outId);
        return o == null ? null : s(o, "status");
    }

    /** Marks an order paid whose Alipay, WeChat Pay or SPD credit card payment was asked for (film or show order, deposit, red packet). */
    public synchronized void markPaid(String outId) {
        expireDue();
        JsonObject o = orders.containsKey(outId) ? orders.get(outId)
                : deposits.containsKey(outId) ? deposits.get(outId) : redPackets.get(outId);
        if (o == null || !o.has("_pay_type")) throw new IllegalStateException("no outside payment was asked for " + outId);
        if (orders.containsKey(outId)) {
            if (!"PENDING".equals(s(o, "status"))) throw new IllegalStateException(outId + " is " + s(o, "status"));
            paid(o);
        } else {
            if (i(o, "status") != 0) throw new IllegalStateException(outId + " is paid already");
            o.addProperty("status", 1);
            if (deposits.containsKey(outId)) move(users.get(i(o, "user_id")), d(o, "amount"), "充值 " + s(o, "name"));
        }
    }

    /** Lets a pending order's payment time run out now. */
    public synchronized void expire(String outId) {
        orders.get(outId).addProperty("expires_in", now() - 1);
        expireDue();
    }

    /** Takes the venue off a show, as for a show whose venue is not known yet. */
    public synchronized void dropStadium(String showId) {
        hoishows.get(showId).remove("stadium");
    }

    /** Takes every area of a show off sale: the show then lists none. */
    public synchronized void clearAreas(String showId) {
        hoishows.get(showId).add("areas", new JsonArray());
    }

    // ---- routes ----

    /** A route; a path not starting with "/" is under API. */
    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path.startsWith("/") ? path : API + path, h));
    }

    private void get(String path, Handler h) {
        on("GET", path, h);
    }

    private void post(String path, Handler h) {
        on("POST", path, h);
    }

    private void routes() {
        get("/domain.json", r -> obj("api", base, "web", webUri()));
        get("/images/{*}", r -> PNG);
        get("/uploads/{id}", r -> find(uploads, r.id, "文件"));
        get("/web/{*}", this::webPage);

        // accounts
        post("users/check_mobile.json", r -> {
            String mobile = mobile(r.p("mobile"));
            if (byMobile(mobile) != null) throw refused("该手机号已注册");
            return r.userOrNull() == null ? obj("mobile", mobile, "registered", false) : sendCode(mobile);
        });
        post("verifications.json", r -> sendCode(mobile(r.p("mobile"))));
        post("phone_ciphers.json", r -> sendCode(mobile(r.p("mobile"))));
        post("users.json", r -> {
            String mobile = mobile(r.p("mobile"));
            checkCode(mobile, r.p("code"));
            JsonObject u = byMobile(mobile);
            if (u == null) {
                u = newUser(mobile);
                u.addProperty("_password", r.p("password"));
            }
            return session(u);
        });
        post("users/sign_in.json", r -> {
            JsonObject u = byMobile(r.p("mobile"));
            if (u == null) throw refused("该手机号还未注册");
            if (!r.p("code").isEmpty()) checkCode(s(u, "mobile"), r.p("code"));
            else if (r.p("password").isEmpty() || !r.p("password").equals(s(u, "_password"))) throw refused("密码错误");
            return session(u);
        });
        post("users/wechat_login.json", r -> {
            String wxUid = wechatCodes.remove(r.p("code"));
            if (wxUid == null) throw refused("微信授权已失效，请重试");
            JsonObject u = null;
            for (JsonObject x : users.values()) if (wxUid.equals(s(x, "wx_uid"))) u = x;
            if (u == null) {
                u = newUser("");
                u.addProperty("wx_uid", wxUid);
            }
            return session(u);
        });
        post("users/wechat_update_mobile.json", r -> {
            String mobile = mobile(r.p("mobile"));
            checkCode(mobile, r.p("code"));
            JsonObject u = users.get(number(r.p("user_id"), 0));
            if (u == null || !s(u, "wx_uid").equals(r.p("wx_uid"))) throw new Refused(404, "用户不存在");
            JsonObject owner = byMobile(mobile);
            if (owner != null && owner != u) {
                owner.addProperty("wx_uid", s(u, "wx_uid"));
                u.addProperty("wx_uid", "");
                return session(owner);
            }
            u.addProperty("mobile", mobile);
            return session(u);
        });
        post("users/change_mobile.json", r -> {
            JsonObject u = r.user();
            String mobile = mobile(r.p("mobile"));
            if (byMobile(mobile) != null) throw refused("该手机号已注册");
            checkCode(mobile, r.p("code"));
            u.addProperty("mobile", mobile);
            return u;
        });
        post("users/update.json", r -> {
            JsonObject u = r.user();
            if (r.files.containsKey("avatar")) {
                String name = "avatar_" + i(u, "id") + "_" + (++seq) + ".png";
                uploads.put(name, r.files.get("avatar"));
                u.addProperty("avatar", base + "/uploads/" + name);
            }
            for (String k : new String[]{"username", "email", "sex"}) if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
            return u;
        });
        get("users/me.json", Req::user);

        // app
        get("app_menus.json", r -> {
            JsonObject o = obj("app_menus", seed.get("app_menus"));
            JsonArray notify = new JsonArray();
            for (JsonObject e : events.values()) if (l(e, "end_time") > now()) notify.add(new JsonPrimitive(s(e, "id")));
            o.add("events_notify", notify);
            JsonObject ad = seed.getAsJsonObject("advertisement");
            if (l(ad, "start_at") <= now() && now() < l(ad, "end_at")) o.add("advertisement", ad);
            return o;
        });
        get("app_versions.json", r -> {
            JsonArray newer = new JsonArray();
            for (JsonElement v : seed.getAsJsonArray("app_versions")) {
                if (versionNumber(s(v.getAsJsonObject(), "version")) > versionNumber(r.p("version"))) newer.add(v);
            }
            return newer;
        });
        post("feedback.json", r -> {
            if (r.p("content").isEmpty()) throw refused("请填写反馈内容");
            feedback.add(obj("content", r.p("content"), "contact", r.p("contact"), "created_at", now()));
            return obj("id", feedback.size());
        });

        // cities, films, cinemas, shows
        get("cities.json", r -> list(cities.values()));
        get("cities/query.json", r -> {
            String name = r.p("name");
            for (JsonObject c : cities.values()) {
                if (!name.isEmpty() && (name.startsWith(s(c, "name")) || s(c, "name").startsWith(name))) return c;
            }
            return obj("id", "", "name", name);
        });
        get("films.json", r -> {
            JsonArray hots = new JsonArray(), comings = new JsonArray();
            for (JsonObject f : films.values()) {
                if (l(f, "show_date") > now()) comings.add(f);
                else if (!showsOf(s(f, "id"), "", "", r.p("city_id")).isEmpty()) hots.add(f);
            }
            return obj("hots", hots, "comings", comings);
        });
        get("films/{id}.json", r -> find(films, r.id, "影片"));
        get("films/{id}/cinemas.json", r -> cinemaLists(r, find(films, r.id, "影片")));
        get("cinemas.json", r -> cinemaLists(r, null));
        get("cinemas/{id}.json", r -> cinemaJson(find(cinemas, r.id, "影院"), ""));
        get("cinemas/{id}/films.json", r -> {
            Set<String> ids = new LinkedHashSet<>();
            find(cinemas, r.id, "影院");
            for (JsonObject s : showsOf("", r.id, r.p("date"), "")) ids.add(s(s, "_film"));
            JsonArray a = new JsonArray();
            for (String id : ids) a.add(films.get(id));
            return a;
        });
        get("shows/play_date_list.json", r -> {
            Set<String> dates = new LinkedHashSet<>();
            for (JsonObject s : showsOf(r.p("film_id"), r.p("cinema_id"), "", "")) dates.add(date(l(s, "show_time")));
            return obj("play_date_list", list(dates));
        });
        get("shows.json", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : showsOf(r.p("film_id"), r.p("cinema_id"), r.p("date"), "")) a.add(showJson(s));
            return a;
        });
        get("shows/{id}.json", r -> showJson(find(shows, r.id, "场次")));
        get("shows/{id}/seat_info.json", r -> {
            JsonObject s = find(shows, r.id, "场次");
            Set<String> sold = taken("film:" + r.id);
            JsonArray seats = new JsonArray();
            for (int row = 1; row <= i(s, "_rows"); row++) {
                for (int col = 1; col <= i(s, "_columns"); col++) {
                    seats.add(obj("row", row, "column", col, "name", row + "排" + col + "座", "status", sold.contains(row + ":" + col) ? 1 : 0));
                }
            }
            return obj("show_id", r.id, "hall_name", s(s, "hall_name"), "rows", i(s, "_rows"), "columns", i(s, "_columns"),
                    "price", s(s, "danche_price"), "seats", seats);
        });
        get("shows/{id}/display", r -> {
            JsonObject s = find(shows, r.id, "场次");
            Set<String> chosen = new LinkedHashSet<>(parts(r.p("seats"), "\\|"));
            String link = "display?api_token=" + enc(r.p("api_token")) + "&seats=";
            String grid = seatGrid(i(s, "_rows"), i(s, "_columns"), (row, col) -> row + ":" + col, taken("film:" + r.id), chosen,
                    k -> link + enc(String.join("|", toggle(chosen, k))));
            return page(s(films.get(s(s, "_film")), "name") + " " + s(s, "hall_name"), grid
                    + "<form method=\"post\" action=\"display?api_token=" + enc(r.p("api_token")) + "\">"
                    + "<input type=\"hidden\" name=\"seats\" value=\"" + esc(String.join("|", chosen)) + "\">"
                    + "<button type=\"submit\">确认选座</button></form>");
        });
        post("shows/{id}/display", r -> {
            JsonObject o = filmOrder(r.user(), find(shows, r.id, "场次"), r.p("seats"), "");
            return new Redirect(base + API + "orders/" + s(o, "out_id"));
        });

        // film orders
        post("orders.json", r -> filmOrder(r.user(), find(shows, r.p("show_id"), "场次"), r.p("seat_info"), r.p("mobile")));
        get("orders.json", r -> page(ordersOf(r.user(), "film"), r.p("page")));
        get("orders/{id}.json", r -> order(r, "film"));
        on("DELETE", "orders/{id}.json", r -> {
            JsonObject o = order(r, "film");
            if (!"PENDING".equals(s(o, "status"))) throw refused("订单不能取消");
            o.addProperty("status", "CANCELED");
            release(o);
            return o;
        });
        post("orders/{id}/pay.json", r -> pay(r, order(r, "film")));
        get("orders/{id}/coupons.json", r -> couponLists(r.user(), order(r, "film"), 1));

        // coupons
        get("coupons.json", r -> couponLists(r.user(), null, Math.max(1, number(r.p("page"), 1))));
        post("coupons/verify.json", r -> {
            JsonObject u = r.user(), c = coupons.get(r.p("code").toUpperCase(Locale.US));
            if (c == null) throw new Refused(404, "优惠码无效");
            if (i(c, "_owner") != 0 && i(c, "_owner") != i(u, "id") || i(c, "status") != 0) throw refused("优惠码已被使用");
            if (l(c, "valid_time") < now()) throw refused("优惠码已过期");
            if (!r.p("city_id").isEmpty() && !allows(c, "restricted_cities", "city_id", r.p("city_id"))) {
                throw refused("优惠码不能在当前城市使用");
            }
            c.addProperty("_owner", i(u, "id"));
            return c;
        });

        // wallet
        get("wallet.json", r -> wallet(r.user()));
        get("balance_histories.json", r -> {
            JsonArray h = r.user().getAsJsonArray("_history");
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : h) all.add(0, e);
            int page = Math.max(1, number(r.p("page"), 1));
            return obj("balance_histories", list(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))),
                    "current_page", page, "total_page", (all.size() + PAGE - 1) / PAGE);
        });
        post("wallet/first_set_password.json", r -> {
            JsonObject u = r.user();
            if (u.has("_pay_password")) throw refused("已设置过支付密码");
            setPayPassword(u, r.p("password"));
            return wallet(u);
        });
        post("wallet/password_verify.json", r -> {
            checkPayPassword(r.user(), r.p("password"));
            return wallet(r.user());
        });
        post("wallet/reset_password.json", r -> {
            JsonObject u = r.user();
            if (!s(u, "mobile").equals(r.p("mobile"))) throw refused("请使用绑定的手机号");
            checkCode(s(u, "mobile"), r.p("verification"));
            setPayPassword(u, r.p("password"));
            return wallet(u);
        });
        post("wallet/transfer.json", r -> {
            JsonObject u = r.user(), to = byMobile(r.p("to_mobile"));
            double amount = money(r.p("amount"));
            if (to == null) throw refused("对方还不是单车用户");
            if (to == u) throw refused("不能转账给自己");
            charge(u, r.p("password"), amount, "转账给 " + s(to, "mobile"));
            move(to, amount, "收到 " + s(u, "mobile") + " 的转账");
            return wallet(u);
        });
        get("braintree/credit_cards/client_token.json", r -> {
            // The client token holds only configUrl and authorizationFingerprint, base64-encoded.
            // A Braintree client token carries more fields, such as the version, environment and
            // merchant id. Here the fingerprint is also recorded in fingerprints so that the two
            // /braintree routes below can check it.
            String fingerprint = token(), json = gson.toJson(obj("configUrl", base + "/braintree/v1/configuration", "authorizationFingerprint", fingerprint));
            fingerprints.add(fingerprint);
            return obj("token", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "customer_id", "cust_" + i(r.user(), "id"));
        });
        get("/braintree/v1/configuration", r -> {
            if (!fingerprints.contains(r.p("authorizationFingerprint"))) throw new Refused(401, "authorizationFingerprint");
            // Braintree's configuration answer carries many more fields, such as the environment,
            // merchant id and enabled payment methods. This stub returns only clientApiUrl, so the
            // SDK can build its tokenize URL. A fingerprint this server did not issue gives 401.
            return obj("clientApiUrl", base + "/braintree");
        });
        post("/braintree/v1/payment_methods/credit_cards", r -> {
            JsonObject card = new JsonParser().parse(r.body).getAsJsonObject();
            if (!fingerprints.contains(s(card, "authorizationFingerprint"))) throw new Refused(401, "authorizationFingerprint");
            // Braintree's tokenize answer gives each card's nonce with card details such as the
            // type and last digits. This stub returns only the nonce. It keeps the number's digits
            // under that nonce so card_bind.json can match them once and then drop the nonce.
            String nonce = token();
            nonces.put(nonce, s(card, "creditCard", "number").replaceAll("\\D", ""));
            return obj("creditCards", list(List.of(obj("nonce", nonce))));
        });
        post("braintree/credit_cards/card_bind.json", r -> {
            JsonObject u = r.user();
            String num = r.p("credit_card_num").replaceAll("\\D", "");
            if (num.length() < 4 || !num.equals(nonces.remove(r.p("payment_method_nonce")))) throw refused("信用卡未经 Braintree 验证");
            u.addProperty("card_number", num.substring(num.length() - 4));
            return obj("customer_id", "cust_" + i(u, "id"), "card_num", s(u, "card_number"));
        });

        // recharge and gift cards
        get("card_types/deposits.json", r -> {
            r.user();
            return list(depositCards.values());
        });
        post("deposits.json", r -> {
            JsonObject card = find(depositCards, r.p("card_type_id"), "充值套餐");
            return deposit(r.user(), s(card, "name"), d(card, "price"), d(card, "amount"));
        });
        post("deposits/random_create.json", r -> {
            double amount = money(r.p("amount"));
            return deposit(r.user(), String.format(Locale.US, "充%.2f元", amount), amount, amount);
        });
        post("deposits/{id}/pay.json", r -> {
            JsonObject o = mine(r.user(), find(deposits, r.id, "充值订单"));
            if (i(o, "status") != 0) throw refused("订单已支付");
            if ("balance".equals(r.p("payment_type"))) throw refused("不能用余额充值");
            return outsidePay(o, r.p("payment_type"), d(o, "price"), s(o, "name"));
        });
        get("gift_cards/{id}.json", r -> {
            r.user();
            return find(giftCards, r.id, "礼品卡");
        });
        post("gift_cards/{id}/exchange.json", r -> {
            JsonObject u = r.user(), card = find(giftCards, r.id, "礼品卡");
            if (i(card, "status") == 1) throw refused("礼品卡已兑换");
            if (l(card, "valid_time") < now()) throw refused("礼品卡已过期");
            card.addProperty("status", 1);
            card.addProperty("exchanged_at", now());
            card.addProperty("user_id", i(u, "id"));
            move(u, d(card, "amount"), "兑换礼品卡 " + s(card, "name"));
            return card;
        });

        // red packets
        post("red_packets.json", r -> {
            JsonObject u = r.user();
            double unit = money(r.p("unit_price"));
            int quantity = number(r.p("quantity"), 0);
            if (quantity < 1) throw refused("红包个数至少为1");
            JsonObject p = obj("id", String.valueOf(++seq), "out_id", outId("R"), "send_word", r.p("send_word"), "rp_type", 0,
                    "dispatch_type", number(r.p("dispatch_type"), 0), "valid_time", now() + DAY, "status", 0, "quantity", quantity,
                    "unit_price", unit, "user", who(u), "user_id", s(u, "id"), "dispatch", 0, "amount", round(unit * quantity),
                    "created_at", now(), "_shares", new JsonArray());
            redPackets.put(s(p, "out_id"), p);
            return p;
        });
        post("red_packets/set_send_word.json", r -> {
            JsonObject u = r.user();
            for (JsonObject p : redPackets.values()) {
                for (JsonElement e : p.getAsJsonArray("_shares")) {
                    JsonObject share = e.getAsJsonObject();
                    if (i(share, "_user") == i(u, "id") && (r.p("id").equals(s(share, "out_id")) || r.p("id").equals(s(p, "out_id")))) {
                        share.addProperty("send_word", r.p("send_word"));
                        return share;
                    }
                }
            }
            JsonObject p = mine(u, find(redPackets, r.p("id"), "红包"));
            p.addProperty("send_word", r.p("send_word"));
            return p;
        });
        get("red_packets/collect_type.json", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : redPackets.values()) {
                for (JsonElement e : p.getAsJsonArray("_shares")) if (i(e.getAsJsonObject(), "_user") == i(r.user(), "id")) a.add(e);
            }
            return a;
        });
        get("red_packets/send_type.json", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : redPackets.values()) if (s(p, "user_id").equals(s(r.user(), "id"))) a.add(p);
            return a;
        });
        get("red_packets/{id}.json", r -> {
            JsonObject u = r.user();
            for (JsonObject p : redPackets.values()) {
                for (JsonElement e : p.getAsJsonArray("_shares")) {
                    if (!r.id.equals(s(e.getAsJsonObject(), "out_id"))) continue;
                    // a share the user took (the "received" list's out_id), with its packet as it is now
                    JsonObject share = (JsonObject) out(mine(u, e.getAsJsonObject()));
                    share.add("send_packet", out(p));
                    return share;
                }
            }
            JsonObject p = find(redPackets, r.id, "红包"), o = (JsonObject) out(p);
            o.addProperty("taken_type", s(p, "user_id").equals(s(u, "id")) ? 0 : shareOf(p, u) != null ? 1 : 2);
            return o;
        });
        get("red_packets/{id}/collect.json", r -> {
            JsonObject u = r.user(), p = find(redPackets, r.id, "红包");
            if (s(p, "user_id").equals(s(u, "id"))) throw refused("不能领取自己的红包");
            if (shareOf(p, u) != null) throw refused("你已经领取过这个红包了");
            int status = i(p, "status");
            if (status != 1) throw refused(status == 0 ? "红包还未支付" : status == 3 ? "红包已过期" : "红包已领完");
            JsonObject share = obj("id", String.valueOf(++seq), "out_id", outId("S"), "send_word", "", "status", 2,
                    "unit_price", d(p, "unit_price"), "amount", d(p, "unit_price"), "quantity", 1, "dispatch", 1, "created_at", now(),
                    "user", who(u), "user_id", s(u, "id"), "send_packet_id", i(p, "id"), "send_packet", out(p), "taken_type", 1,
                    "_user", i(u, "id"));
            p.getAsJsonArray("_shares").add(share);
            p.addProperty("dispatch", i(p, "dispatch") + 1);
            if (i(p, "dispatch") == i(p, "quantity")) p.addProperty("status", 2);
            move(u, d(p, "unit_price"), s(p, "user", "name") + " 的红包");
            return share;
        });
        get("red_packets/{id}/collect_list.json", r -> {
            r.user();
            return find(redPackets, r.id, "红包").getAsJsonArray("_shares");
        });
        get("red_packets/{id}/close.json", r -> {
            JsonObject u = r.user(), p = mine(u, find(redPackets, r.id, "红包"));
            if (i(p, "status") == 1) move(u, round(d(p, "unit_price") * (i(p, "quantity") - i(p, "dispatch"))), "红包退回");
            if (i(p, "status") <= 1) p.addProperty("status", 2);
            return p;
        });
        post("red_packets/{id}/pay.json", r -> {
            JsonObject u = r.user(), p = mine(u, find(redPackets, r.id, "红包"));
            if (i(p, "status") != 0) throw refused("红包已支付");
            if (!"balance".equals(r.p("payment_type"))) return outsidePay(p, r.p("payment_type"), d(p, "amount"), "单车红包");
            charge(u, r.p("password"), d(p, "amount"), "发红包");
            p.addProperty("status", 1);
            return p;
        });

        // events
        get("events.json", r -> list(events.values()));
        get("events/{id}.json", r -> {
            JsonObject e = find(events, r.id, "活动"), u = r.userOrNull();
            if (u != null) join(e, u);
            return e;
        });

        // shows (hoishow)
        get("business_shows/tags", r -> seed.get("tags"));
        get("business_shows.json", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject h : hoishows.values()) {
                boolean city = r.p("city_id").isEmpty() || r.p("city_id").equals(s(h, "stadium", "city", "id"));
                boolean word = r.p("keyword").isEmpty() || h.getAsJsonArray("_tags").contains(new JsonPrimitive(r.p("keyword")))
                        || s(h, "name").contains(r.p("keyword"));
                if (city && word) a.add(hoishowJson(h));
            }
            return a;
        });
        get("business_shows/{id}.json", r -> hoishowJson(find(hoishows, r.id, "演出")));
        get("business_shows/{id}/preorder.json", r -> hoishowJson(find(hoishows, r.id, "演出")));
        get("business_shows/{id}/seats_info.json", r -> {
            JsonObject h = find(hoishows, r.id, "演出"), a = area(h, r.p("area_id"));
            JsonArray seats = new JsonArray();
            for (int row = 1; row <= i(a, "_rows"); row++) {
                for (int col = 1; col <= i(a, "_columns"); col++) {
                    String id = s(a, "id") + "-" + row + "-" + col;
                    seats.add(obj("id", id, "row", row, "column", col, "name", row + "排" + col + "座", "price", d(a, "price"),
                            "status", taken("show:" + r.id).contains(id) ? 1 : 0));
                }
            }
            return obj("show_id", r.id, "area_id", s(a, "id"), "area_name", s(a, "name"), "rows", i(a, "_rows"),
                    "columns", i(a, "_columns"), "price", d(a, "price"), "seats", seats);
        });
        get("business_shows/{id}/areas_map", r -> {
            JsonObject h = find(hoishows, r.id, "演出");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : h.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                b.append("<li><a href=\"seats_map?area_id=").append(s(a, "id")).append("&area_name=").append(enc(s(a, "name"))).append("\">")
                        .append(esc(s(a, "name"))).append(" ￥").append(s(a, "price")).append(" 余").append(seatsLeft(h, a)).append("</a></li>");
            }
            return page(s(h, "name"), b.append("</ul>").toString());
        });
        get("business_shows/{id}/seats_map", r -> {
            JsonObject h = find(hoishows, r.id, "演出"), a = area(h, r.p("area_id"));
            Map<String, String> checked = new LinkedHashMap<>();
            for (String item : parts(r.p("checked_seats"), ",")) checked.put(item.split("\\|")[1], item);
            String link = "seats_map?area_id=" + s(a, "id") + "&api_token=" + enc(r.p("api_token")) + "&checked_seats=";
            String grid = seatGrid(i(a, "_rows"), i(a, "_columns"), (row, col) -> s(a, "id") + "-" + row + "-" + col,
                    taken("show:" + r.id), checked.keySet(), k -> {
                        Map<String, String> next = new LinkedHashMap<>(checked);
                        if (next.remove(k) == null) next.put(k, s(a, "name") + "|" + k + "|" + s(a, "price") + "|" + seatName(k));
                        return link + enc(String.join(",", next.values()) + (next.isEmpty() ? "" : ","));
                    });
            String all = String.join(",", checked.values()) + (checked.isEmpty() ? "" : ",");
            return page(s(h, "name") + " " + s(a, "name"), grid + "<a href=\"" + base + API + "business_orders/confirm?checked_seats="
                    + enc(all) + "\">确定</a>");
        });
        get("business_orders/confirm", r -> obj("checked_seats", r.p("checked_seats")));
        get("business_orders/query_express.json", r -> {
            for (JsonObject o : orders.values()) {
                if (!r.p("express_code").isEmpty() && r.p("express_code").equals(s(o, "express_code"))) {
                    return obj("status", "success", "message", "ok", "data", o.get("_express"));
                }
            }
            return obj("status", "fail", "message", "没有物流信息", "data", new JsonArray());
        });
        post("business_orders.json", r -> showOrder(r.user(), find(hoishows, r.p("show_id"), "演出"), r));
        get("business_orders.json", r -> {
            List<JsonObject> all = ordersOf(r.user(), "show");
            JsonArray coming = new JsonArray();
            for (JsonObject o : all) if ("SUCCESS".equals(s(o, "status")) && l(o, "show_time") > now()) coming.add(o);
            int page = Math.max(1, number(r.p("page"), 1));
            return obj("orders", page(all, r.p("page")), "coming_orders", page == 1 ? coming : new JsonArray());
        });
        get("business_orders/{id}.json", r -> order(r, "show"));
        post("business_orders/{id}/pay.json", r -> pay(r, order(r, "show")));
        get("business_orders/{id}/coupons.json", r -> couponLists(r.user(), order(r, "show"), 1));
        post("business_orders/{id}/update_express_info.json", r -> {
            JsonObject o = order(r, "show");
            for (String k : new String[]{"user_name", "user_mobile", "province", "city", "district"}) o.addProperty(k, r.p(k));
            o.addProperty("user_address", r.p("address"));
            o.addProperty("address_id", r.p("address_id").isEmpty() ? "A" + (++seq) : r.p("address_id"));
            return o;
        });
        post("business_orders/{id}/update_fulfill_info.json", r -> {
            JsonObject o = order(r, "show");
            o.addProperty("mode", r.p("mode"));
            o.addProperty("user_mobile", r.p("mobile"));
            o.addProperty("email", r.p("email"));
            o.addProperty("id_card", r.p("id_card"));
            return o;
        });

        // SPD (Pufa) credit card of the ui version (api/OrderAPI2)
        get("pufa/credit_card.json", r -> {
            JsonObject u = r.user();
            return u.has("_spd_card") ? obj("result", 1, "cardId", s(u, "_spd_card")) : obj("result", 0);
        });
        post("pufa/verify_code.json", r -> {
            r.user();
            if (r.p("card_code").isEmpty()) throw refused("请输入信用卡号");
            smsCodes.put(r.p("card_code"), code());
            return obj("result", 1);
        });
        post("pufa/credit_card.json", r -> {
            JsonObject u = r.user();
            checkCode(r.p("card_code"), r.p("verify_code"));
            if (r.p("name").isEmpty() || r.p("id_number").isEmpty()) throw refused("请填写持卡人信息");
            u.addProperty("_spd_card", r.p("card_code"));
            u.addProperty("_spd_id_no", r.p("id_number"));
            return obj("result", 1, "cardId", r.p("card_code"));
        });
        post("pufa/credit_card/unbind.json", r -> {
            JsonObject u = r.user();
            if (!u.has("_spd_card") || !r.p("card_no").equals(s(u, "_spd_card")) || !r.p("id_number").equals(s(u, "_spd_id_no"))) {
                throw refused("卡号或证件号不符");
            }
            u.remove("_spd_card");
            return obj("result", 1);
        });
        post("pufa/orders/{id}/pay.json", r -> {
            r.params.put("payment_type", "spd_credit_card");
            if (!r.user().has("_spd_card")) throw refused("请先绑定浦发信用卡");
            return pay(r, order(r, "film"));
        });
        get("pufa/orders/query.json", r -> {
            JsonObject u = r.user();
            if (!r.p("credit_code").equals(s(u, "_spd_card"))) throw refused("卡号不符");
            for (JsonObject o : ordersOf(u, "film")) {
                if ("spd_credit_card".equals(s(o, "_pay_type"))) return obj("result", "SUCCESS".equals(s(o, "status")) ? 1 : 0, "status", s(o, "status"));
            }
            return obj("result", 0);
        });
    }

    // ---- the work ----

    /** The user takes part in the event (once). */
    private void join(JsonObject e, JsonObject u) {
        if (!e.getAsJsonArray("_members").contains(new JsonPrimitive(i(u, "id")))) e.getAsJsonArray("_members").add(new JsonPrimitive(i(u, "id")));
    }

    private JsonObject sendCode(String mobile) {
        smsCodes.put(mobile, code());
        return obj("mobile", mobile, "expires_in", 60);
    }

    private void checkCode(String key, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) throw refused("验证码错误");
        smsCodes.remove(key);
    }

    private JsonObject newUser(String mobile) {
        int id = users.size() + 1;
        JsonObject u = obj("id", id, "mobile", mobile, "email", "", "uid", "u" + id, "username", "", "sex", 0, "avatar", "",
                "alipay_uid", "", "wx_uid", "", "api_token", "", "api_expires_in", "", "have_password", false, "card_number", "",
                "_balance", 0, "_wrong", 0, "_history", new JsonArray());
        users.put(id, u);
        return u;
    }

    private JsonObject session(JsonObject u) {
        String t = token();
        u.addProperty("api_token", t);
        u.addProperty("api_expires_in", String.valueOf(now() + 30 * DAY));
        tokens.put(t, u);
        return u;
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (!mobile.isEmpty() && mobile.equals(s(u, "mobile"))) return u;
        return null;
    }

    private JsonObject who(JsonObject u) {
        String name = s(u, "username").isEmpty() && s(u, "mobile").length() == 11
                ? s(u, "mobile").substring(0, 3) + "****" + s(u, "mobile").substring(7) : s(u, "username");
        return obj("id", s(u, "id"), "name", name, "avatar", s(u, "avatar"));
    }

    private JsonObject wallet(JsonObject u) {
        return obj("amount", d(u, "_balance"), "have_password", u.has("_pay_password"), "locked", i(u, "_wrong") >= PAY_TRIES);
    }

    private void setPayPassword(JsonObject u, String md5) {
        if (!md5.matches("[0-9a-f]{32}")) throw refused("支付密码格式不正确");
        u.addProperty("_pay_password", md5);
        u.addProperty("_wrong", 0);
        u.addProperty("have_password", true);
    }

    private void checkPayPassword(JsonObject u, String md5) {
        if (!u.has("_pay_password")) throw refused("请先设置支付密码");
        if (i(u, "_wrong") >= PAY_TRIES) throw new Refused(403, "支付密码已锁定，请重置支付密码");
        if (!md5.equals(s(u, "_pay_password"))) {
            u.addProperty("_wrong", i(u, "_wrong") + 1);
            throw refused("支付密码错误，还可以再试" + (PAY_TRIES - i(u, "_wrong")) + "次");
        }
        u.addProperty("_wrong", 0);
    }

    /** A balance payment: the right pay password and enough balance, then the money moves. */
    private void charge(JsonObject u, String md5, double amount, String title) {
        checkPayPassword(u, md5);
        if (amount > d(u, "_balance") + 0.001) throw refused("余额不足");
        move(u, -amount, title);
    }

    private void move(JsonObject u, double amount, String title) {
        u.addProperty("_balance", round(d(u, "_balance") + amount));
        u.getAsJsonArray("_history").add(obj("title", title, "amount", String.format(Locale.US, "%.2f", amount), "created_at", now()));
    }

    private List<JsonObject> showsOf(String filmId, String cinemaId, String date, String cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : shows.values()) {
            if (l(s, "show_time") > now() && (filmId.isEmpty() || filmId.equals(s(s, "_film")))
                    && (cinemaId.isEmpty() || cinemaId.equals(s(s, "_cinema"))) && (date.isEmpty() || date.equals(date(l(s, "show_time"))))
                    && (cityId.isEmpty() || cityId.equals(s(cinemas.get(s(s, "_cinema")), "_city")))) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(l(a, "show_time"), l(b, "show_time")));
        return list;
    }

    private JsonObject showJson(JsonObject s) {
        JsonObject o = (JsonObject) out(s);
        o.add("film", films.get(s(s, "_film")));
        o.add("cinema", cinemas.get(s(s, "_cinema")));
        return o;
    }

    private JsonObject cinemaJson(JsonObject c, String filmId) {
        JsonObject o = (JsonObject) out(c);
        String lowest = "";
        for (JsonObject s : showsOf(filmId, s(c, "id"), "", "")) {
            if (lowest.isEmpty() || d(s, "danche_price") < Double.parseDouble(lowest)) lowest = s(s, "danche_price");
        }
        o.addProperty("lowest_price", lowest);
        o.addProperty("nearby", 0);
        return o;
    }

    /** {cinemas, recents} of a city: those with shows (of the film, on the date), and those of the user's film orders. */
    private JsonObject cinemaLists(Req r, JsonObject film) {
        String filmId = film == null ? "" : s(film, "id");
        JsonArray all = new JsonArray(), recents = new JsonArray();
        for (JsonObject c : cinemas.values()) {
            boolean city = r.p("city_id").isEmpty() || r.p("city_id").equals(s(c, "_city"));
            if (city && (film == null || !showsOf(filmId, s(c, "id"), r.p("date"), "").isEmpty())) all.add(cinemaJson(c, filmId));
        }
        JsonObject u = r.userOrNull();
        if (u != null) {
            Set<String> seen = new HashSet<>();
            for (JsonObject o : ordersOf(u, "film")) {
                JsonObject c = cinemas.get(s(o, "cinema", "id"));
                if (seen.add(s(c, "id")) && (r.p("city_id").isEmpty() || r.p("city_id").equals(s(c, "_city")))) recents.add(cinemaJson(c, filmId));
            }
        }
        return obj("cinemas", all, "recents", recents);
    }

    private JsonObject filmOrder(JsonObject u, JsonObject show, String seatInfo, String mobile) {
        if (l(show, "show_time") < now()) throw refused("场次已开始，不能购票");
        Set<String> sold = taken("film:" + s(show, "id"));
        List<String> seats = new ArrayList<>();
        for (String seat : parts(seatInfo, "\\|")) {
            String[] rc = seat.split(":");
            int row = rc.length == 2 ? number(rc[0], 0) : 0, col = rc.length == 2 ? number(rc[1], 0) : 0;
            if (row < 1 || row > i(show, "_rows") || col < 1 || col > i(show, "_columns")) throw refused("没有这个座位: " + seat);
            if (sold.contains(row + ":" + col) || seats.contains(row + ":" + col)) throw refused(row + "排" + col + "座已被占用");
            seats.add(row + ":" + col);
        }
        if (seats.isEmpty()) throw refused("请选择座位");
        sold.addAll(seats);
        JsonObject film = films.get(s(show, "_film")), cinema = cinemas.get(s(show, "_cinema"));
        double total = round(d(show, "danche_price") * seats.size());
        JsonObject o = obj("out_id", outId("F"), "key", "", "status", "PENDING", "total_fee", total, "amount", total, "display_fee", total,
                "unit_price", s(show, "danche_price"), "quantity", seats.size(), "created_at", now(), "updated_at", now(),
                "expires_in", now() + 15 * MINUTE, "show_time", l(show, "show_time"), "ticket_info", "", "seat_info", String.join("|", seats),
                "mobile", mobile.isEmpty() ? s(u, "mobile") : mobile, "source_name", s(seed, "source_name"),
                "source_phone", s(seed, "service_phone"), "film_name", s(film, "name"), "film", film, "cinema", cinema,
                "cinema_name", s(cinema, "name"), "hall_name", s(show, "hall_name"),
                "_kind", "film", "_user", i(u, "id"), "_city", s(cinema, "_city"), "_seat_set", "film:" + s(show, "id"), "_seats", list(seats));
        orders.put(s(o, "out_id"), o);
        return o;
    }

    private JsonObject showOrder(JsonObject u, JsonObject h, Req r) {
        if (!"SELLING".equals(s(h, "status"))) throw refused("演出未开售");
        List<String> info = new ArrayList<>(), seats = new ArrayList<>();
        JsonArray tickets = new JsonArray();
        double total = 0;
        if (!r.p("area_id").isEmpty()) {
            JsonObject a = area(h, r.p("area_id"));
            int q = number(r.p("quantity"), 0);
            if (q < 1) throw refused("请选择票数");
            if (seatsLeft(h, a) < q) throw refused(s(a, "name") + "余票不足");
            a.addProperty("_sold", i(a, "_sold") + q);
            total = d(a, "price") * q;
            for (int n = 0; n < q; n++) {
                info.add(s(a, "name") + "|" + s(a, "id") + "|" + s(a, "price"));
                tickets.add(obj("area_name", s(a, "name"), "seat_name", "", "price", d(a, "price")));
            }
        } else {
            Set<String> sold = taken("show:" + s(h, "id"));
            for (String item : parts(r.p("seat_info"), ",")) {
                // a seat is areaId-row-column (web seat map) or areaId:row:column:price (native seat map)
                String[] rc = (item.split("\\|").length > 1 ? item.split("\\|")[1] : "").split("[-:]");
                JsonObject a = area(h, rc[0]);
                String id = rc.length < 3 ? "" : rc[0] + "-" + rc[1] + "-" + rc[2];
                if (rc.length < 3 || number(rc[1], 0) < 1 || number(rc[1], 0) > i(a, "_rows") || number(rc[2], 0) < 1
                        || number(rc[2], 0) > i(a, "_columns")) throw refused("没有这个座位: " + item);
                if (sold.contains(id) || seats.contains(id)) throw refused(seatName(id) + "已被占用");
                seats.add(id);
                total += d(a, "price");
                info.add(s(a, "name") + "|" + id + "|" + s(a, "price") + "|" + seatName(id));
                tickets.add(obj("area_name", s(a, "name"), "seat_name", seatName(id), "price", d(a, "price")));
            }
            if (seats.isEmpty()) throw refused("请选择座位");
            sold.addAll(seats);
        }
        double postage = "R_TICKET".equals(s(h, "ticket_type")) ? d(h, "_postage") : 0;
        JsonObject o = obj("out_id", outId("B"), "status", "PENDING", "show_name", s(h, "name"), "show_time", l(h, "show_time"),
                "stadium", h.get("stadium"), "stadium_name", s(h, "stadium", "name"), "ticket_type", s(h, "ticket_type"),
                "seat_type", s(h, "seat_type"), "ticket_pic", s(h, "ticket_pic"), "ticket_info", String.join(",", info),
                "ticket_count", tickets.size(), "postage", postage, "amount", round(total + postage), "total_fee", round(total + postage),
                "created_at", now(), "expires_in", now() + 15 * MINUTE, "service_phone", s(seed, "service_phone"),
                "mode", "YONGLE", "service_name", s(seed, "source_name"), "user_mobile", r.p("mobile").isEmpty() ? s(u, "mobile") : r.p("mobile"), "user_name", "", "user_address", "",
                "province", "", "city", "", "district", "", "address_id", "", "express_code", "",
                "express_company", "", "email", "", "id_card", "",
                "tickets", new JsonArray(), "_tickets", tickets, "_kind", "show", "_user", i(u, "id"),
                "_city", s(h, "stadium", "city", "id"), "_show", s(h, "id"), "_area", r.p("area_id"), "_seat_set", "show:" + s(h, "id"),
                "_seats", list(seats));
        orders.put(s(o, "out_id"), o);
        return o;
    }

    private JsonObject order(Req r, String kind) {
        JsonObject o = mine(r.user(), find(orders, r.id, "订单"));
        if (!kind.equals(s(o, "_kind"))) throw new Refused(404, "订单不存在");
        return o;
    }

    private List<JsonObject> ordersOf(JsonObject u, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) if (i(o, "_user") == i(u, "id") && kind.equals(s(o, "_kind"))) list.add(0, o);
        return list;
    }

    /** Pays a film or show order: balance (pay password, enough balance) or an outside payment that stays unpaid here. */
    private JsonObject pay(Req r, JsonObject o) {
        JsonObject u = r.user();
        if (!"PENDING".equals(s(o, "status"))) throw refused("OUTDATE".equals(s(o, "status")) ? "订单已过期" : "订单已不能支付");
        double due = d(o, "total_fee");
        o.remove("coupon");
        o.remove("_coupon");
        if (!r.p("coupon_code").isEmpty()) {
            JsonObject c = coupons.get(r.p("coupon_code").toUpperCase(Locale.US));
            if (c == null || i(c, "_owner") != i(u, "id") || !usable(c, o)) throw refused("优惠券不可用");
            due = round(Math.max(0, due - d(c, "value")));
            o.add("coupon", obj("code", s(c, "code"), "value", d(c, "value")));
            o.addProperty("_coupon", s(c, "code"));
        }
        o.addProperty("amount", due);
        if (!"balance".equals(r.p("payment_type"))) {
            return outsidePay(o, r.p("payment_type"), due, "film".equals(s(o, "_kind")) ? s(o, "film_name") : s(o, "show_name"));
        }
        charge(u, r.p("password"), due, "购票 " + ("film".equals(s(o, "_kind")) ? s(o, "film_name") : s(o, "show_name")));
        paid(o);
        JsonObject result = (JsonObject) out(o);
        result.addProperty("result", 40001);
        result.addProperty("msg", "支付成功");
        return result;
    }

    /** Alipay, WeChat Pay, SPD credit card: the payment order the client SDK gets; the order stays unpaid here. */
    private JsonObject outsidePay(JsonObject o, String type, double amount, String subject) {
        String outId = s(o, "out_id");
        o.addProperty("_pay_type", type);
        switch (type) {
            case "alipay":
                // sign_type says RSA, and Alipay's order strings carry an RSA signature over the
                // other fields. Here sign is the MD5 hex of out_id followed by the amount, and
                // partner and seller_id are fixed values. The subject is put in unescaped, and no
                // notify_url route exists on this server.
                return obj("sign", "partner=\"2088000000000000\"&seller_id=\"pay@biketicket.example\"&out_trade_no=\"" + outId
                        + "\"&subject=\"" + subject + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", amount)
                        + "\"&notify_url=\"" + base + API + "notify/alipay\"&sign=\"" + md5(outId + amount) + "\"&sign_type=\"RSA\"");
            case "wepay":
                // WeChat Pay gets prepayid from its own order call and signs the pay fields with
                // the merchant key. Here prepayid is a random token after "wx", and sign is the
                // MD5 hex of out_id and the amount. appid and partnerid are fixed values.
                return obj("sign", obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + token(),
                        "package", "Sign=WXPay", "noncestr", token(), "timestamp", String.valueOf(now() / 1000), "sign", md5(outId + amount)));
            case "spd_credit_card":
                return obj("result", 0, "msg", "等待银行确认", "url", webUri() + "/pay?out_id=" + outId);
            default:
                o.remove("_pay_type");
                throw refused("不支持的支付方式");
        }
    }

    private void paid(JsonObject o) {
        o.addProperty("status", "SUCCESS");
        o.addProperty("updated_at", now());
        if (o.has("_coupon")) coupons.get(s(o, "_coupon")).addProperty("status", 1);
        if ("film".equals(s(o, "_kind"))) {
            o.addProperty("key", code());
            o.addProperty("ticket_info", "取票码 " + s(o, "key") + "，请到" + s(o, "cinema_name") + "自助取票机取票");
            return;
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("_tickets")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("id", String.valueOf(++seq));
            t.addProperty("code", code());
            t.addProperty("status", "SUCCESS");
            tickets.add(t);
        }
        o.add("tickets", tickets);
        if ("R_TICKET".equals(s(o, "ticket_type"))) {
            o.addProperty("express_code", "SF" + (1000000000L + random.nextInt(900000000)));
            o.addProperty("express_company", "顺丰速运");
            JsonArray log = new JsonArray();
            log.add(obj("time", now(), "message", "订单已支付，门票等待寄出"));
            o.add("_express", log);
        }
    }

    private void release(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("_seats")) taken(s(o, "_seat_set")).remove(e.getAsString());
        if (!s(o, "_area").isEmpty()) {
            JsonObject a = area(hoishows.get(s(o, "_show")), s(o, "_area"));
            a.addProperty("_sold", i(a, "_sold") - o.getAsJsonArray("_tickets").size());
        }
    }

    /** Pending orders past their time expire (their seats come free); dispatching red packets past theirs go back to the sender. */
    private void expireDue() {
        for (JsonObject o : orders.values()) {
            if ("PENDING".equals(s(o, "status")) && l(o, "expires_in") < now()) {
                o.addProperty("status", "OUTDATE");
                release(o);
            }
        }
        for (JsonObject p : redPackets.values()) {
            if (i(p, "status") == 1 && l(p, "valid_time") < now()) {
                p.addProperty("status", 3);
                move(users.get(i(p, "user_id")), round(d(p, "unit_price") * (i(p, "quantity") - i(p, "dispatch"))), "红包过期退回");
            }
        }
    }

    private JsonObject deposit(JsonObject u, String name, double price, double amount) {
        JsonObject o = obj("id", String.valueOf(++seq), "out_id", outId("D"), "name", name, "price", price, "amount", amount,
                "status", 0, "user_id", i(u, "id"), "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                "model_type", "deposit", "image", "", "send_word", "");
        deposits.put(s(o, "out_id"), o);
        return o;
    }

    private JsonObject shareOf(JsonObject p, JsonObject u) {
        for (JsonElement e : p.getAsJsonArray("_shares")) if (i(e.getAsJsonObject(), "_user") == i(u, "id")) return e.getAsJsonObject();
        return null;
    }

    private boolean allows(JsonObject c, String list, String key, String value) {
        JsonArray a = c.getAsJsonArray(list);
        if (a.size() == 0) return true;
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return true;
        return false;
    }

    private boolean usable(JsonObject c, JsonObject o) {
        boolean film = "film".equals(s(o, "_kind"));
        return i(c, "status") == 0 && l(c, "valid_time") > now() && allows(c, "restricted_cities", "city_id", s(o, "_city"))
                && allows(c, "restricted_films", "film_id", film ? s(o, "film", "id") : "")
                && allows(c, "restricted_cinemas", "cinema_id", film ? s(o, "cinema", "id") : "")
                && (s(c, "restricted_amount").isEmpty() || d(o, "total_fee") >= number(s(c, "restricted_amount"), 0))
                && (s(c, "restricted_ticket_count").isEmpty()
                || (film ? i(o, "quantity") : i(o, "ticket_count")) >= number(s(c, "restricted_ticket_count"), 0));
    }

    /** The user's unused coupons, {normal_coupons, limited_coupons}; for an order each says whether it can be used on it. */
    private JsonObject couponLists(JsonObject u, JsonObject order, int page) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : coupons.values()) if (i(c, "_owner") == i(u, "id") && i(c, "status") == 0 && l(c, "valid_time") > now()) mine.add(c);
        JsonArray normal = new JsonArray(), limited = new JsonArray();
        for (JsonObject c : mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE))) {
            JsonObject o = (JsonObject) out(c);
            o.addProperty("isCanUse", order == null || usable(c, order));
            boolean restricted = c.getAsJsonArray("restricted_cities").size() + c.getAsJsonArray("restricted_films").size()
                    + c.getAsJsonArray("restricted_cinemas").size() > 0 || !s(c, "restricted_amount").isEmpty()
                    || !s(c, "restricted_ticket_count").isEmpty();
            (restricted ? limited : normal).add(o);
        }
        return obj("normal_coupons", normal, "limited_coupons", limited, "current_page", page, "total_page", (mine.size() + PAGE - 1) / PAGE);
    }

    private JsonObject hoishowJson(JsonObject h) {
        JsonObject o = (JsonObject) out(h);
        JsonArray areas = new JsonArray();
        double min = Double.MAX_VALUE, max = 0;
        for (JsonElement e : h.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject(), x = (JsonObject) out(a);
            int count = a.has("seats_count") ? i(a, "seats_count") : i(a, "_rows") * i(a, "_columns"), left = seatsLeft(h, a);
            x.addProperty("seats_count", count);
            x.addProperty("seats_left", left);
            x.addProperty("is_sold_out", left == 0);
            x.addProperty("seats_map", API + "business_shows/" + s(h, "id") + "/seats_map?area_id=" + s(a, "id"));
            areas.add(x);
            min = Math.min(min, d(a, "price"));
            max = Math.max(max, d(a, "price"));
        }
        o.add("areas", areas);
        o.addProperty("price_range", String.format(Locale.US, "%.0f-%.0f", min, max));
        o.addProperty("min_price", min);
        o.addProperty("max_price", max);
        o.addProperty("city_name", s(h, "stadium", "city", "name"));
        o.addProperty("description", "/web/business_shows/" + s(h, "id"));
        JsonArray performances = new JsonArray();
        performances.add(obj("id", s(h, "id"), "show_time", l(h, "show_time"), "business_show_id", s(h, "id"), "source_show_id", s(h, "id"),
                "areas_map_url", base + API + "business_shows/" + s(h, "id") + "/areas_map", "areas", areas));
        o.add("performances", performances);
        return o;
    }

    private JsonObject area(JsonObject h, String id) {
        for (JsonElement e : h.getAsJsonArray("areas")) if (id.equals(s(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        throw new Refused(404, "区域不存在");
    }

    private int seatsLeft(JsonObject h, JsonObject a) {
        if (a.has("seats_count")) return i(a, "seats_count") - i(a, "_sold");
        int sold = 0;
        for (String id : taken("show:" + s(h, "id"))) if (id.startsWith(s(a, "id") + "-")) sold++;
        return i(a, "_rows") * i(a, "_columns") - sold;
    }

    private static String seatName(String seatId) {
        String[] p = seatId.split("-");
        return p[1] + "排" + p[2] + "座";
    }

    private Set<String> taken(String key) {
        return taken.computeIfAbsent(key, k -> new HashSet<>());
    }

    // ---- web pages ----

    private Object webPage(Req r) {
        String path = r.id;
        if (path.equals("faq")) {
            StringBuilder b = new StringBuilder();
            for (JsonElement e : seed.getAsJsonArray("faq")) {
                b.append("<h3>").append(esc(e.getAsJsonArray().get(0).getAsString())).append("</h3><p>")
                        .append(esc(e.getAsJsonArray().get(1).getAsString())).append("</p>");
            }
            return page("常见问题", b.toString());
        }
        if (path.equals("events")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject e : events.values()) {
                b.append("<li><a href=\"").append(s(e, "activity_url")).append("\">").append(esc(s(e, "title"))).append("</a></li>");
            }
            return page("单车活动", b.append("</ul>").toString());
        }
        if (path.matches("events/[^/]+/join")) {
            JsonObject e = find(events, path.split("/")[1], "活动");
            join(e, r.user());
            return page(s(e, "title"), "<p>报名成功</p>");
        }
        if (path.startsWith("events/")) {
            JsonObject e = find(events, path.substring(7), "活动");
            return page(s(e, "title"), "<p>" + esc(s(e, "introduction")) + "</p><a href=\"" + webUri() + "/link_to_app?" + s(e, "_link")
                    + "\">去看看</a> <a href=\"" + webUri() + "/" + path + "/join?api_token=\">参加活动</a>");
        }
        if (path.startsWith("business_shows/")) {
            JsonObject h = find(hoishows, path.substring(15), "演出");
            return page(s(h, "name"), "<p>" + esc(s(h, "_text")) + "</p>");
        }
        if (path.equals("pay")) return page("支付", "<p>此处连不上支付机构，订单 " + esc(r.p("out_id")) + " 仍未支付。</p>");
        throw new Refused(404, "页面不存在");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>";
    }

    private static String seatGrid(int rows, int cols, BiFunction<Integer, Integer, String> keyOf, Set<String> sold,
                                   Collection<String> chosen, Function<String, String> href) {
        StringBuilder b = new StringBuilder("<p>舞台 / 银幕</p><table>");
        for (int row = 1; row <= rows; row++) {
            b.append("<tr><th>").append(row).append("</th>");
            for (int col = 1; col <= cols; col++) {
                String k = keyOf.apply(row, col);
                String mark = chosen.contains(k) ? "■" : "□";
                b.append("<td>").append(sold.contains(k) ? "×" : "<a href=\"" + href.apply(k) + "\">" + mark + "</a>").append("</td>");
            }
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    private static List<String> toggle(Set<String> chosen, String k) {
        List<String> next = new ArrayList<>(chosen);
        if (!next.remove(k)) next.add(k);
        return next;
    }

    // ---- http ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            Req r = new Req();
            query(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            r.body = new String(body, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, r);
            else query(r.body, r.params);
            expireDue();
            result = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), r);
        } catch (Refused e) {
            status = e.status;
            result = obj("errors", e.getMessage());
        } catch (Exception e) {
            status = 500;
            result = obj("errors", String.valueOf(e));
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (result instanceof Redirect) {
            ex.getResponseHeaders().set("Location", ((Redirect) result).url);
            status = 302;
            bytes = new byte[0];
        } else if (result instanceof byte[]) {
            type = "image/png";
            bytes = (byte[]) result;
        } else if (result instanceof String) {
            type = "text/html; charset=utf-8";
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = gson.toJson(out((JsonElement) result)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(String method, String path, Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                r.id = m.groupCount() > 0 ? m.group(1) : null;
                return route.handler.handle(r);
            }
        }
        throw new Refused(404, "没有这个接口: " + method + " " + path);
    }

    private static void query(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) r.files.put(name.group(1), bytes);
            else r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---- seed ----

    private void load() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        times(seed);
        index("cities", "id", cities);
        index("films", "id", films);
        index("cinemas", "id", cinemas);
        index("hoishows", "id", hoishows);
        index("events", "id", events);
        index("deposit_cards", "id", depositCards);
        index("gift_cards", "out_id", giftCards);
        index("coupons", "code", coupons);
        for (JsonObject c : cinemas.values()) {
            for (JsonElement e : c.getAsJsonArray("_schedule")) {
                JsonObject plan = e.getAsJsonObject();
                for (JsonElement day : plan.getAsJsonArray("_on")) {
                    for (JsonElement at : plan.getAsJsonArray("_at")) {
                        JsonObject s = (JsonObject) new JsonParser().parse(plan.toString());
                        s.addProperty("id", String.valueOf(shows.size() + 1));
                        s.addProperty("show_time", when(new JsonPrimitive(day.getAsInt() + " " + at.getAsString())));
                        s.addProperty("_cinema", s(c, "id"));
                        shows.put(s(s, "id"), s);
                    }
                }
            }
        }
        for (JsonObject e : events.values()) e.add("_members", new JsonArray());
        for (JsonObject g : giftCards.values()) g.addProperty("status", 0);
        for (JsonObject c : coupons.values()) {
            c.addProperty("id", ++seq);
            c.addProperty("status", 0);
            c.addProperty("updated_at", now());
            for (String k : new String[]{"restricted_cities", "restricted_films", "restricted_cinemas"}) if (!c.has(k)) c.add(k, new JsonArray());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject seedUser = e.getAsJsonObject(), u = newUser(s(seedUser, "mobile"));
            u.addProperty("username", s(seedUser, "username"));
            if (d(seedUser, "balance") > 0) move(u, d(seedUser, "balance"), "账户余额");
            if (seedUser.has("pay_password")) setPayPassword(u, md5(s(seedUser, "pay_password")));
        }
        for (JsonObject c : coupons.values()) {
            JsonObject owner = byMobile(s(c, "_owner"));
            c.addProperty("_owner", owner == null ? 0 : i(owner, "id"));
        }
    }

    private void index(String list, String key, Map<String, JsonObject> map) {
        for (JsonElement e : seed.getAsJsonArray(list)) map.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
    }

    /** X_days: N (midnight N days from today) or "N HH:mm" becomes X in milliseconds. */
    private static void times(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) times(x);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> x : new ArrayList<>(o.entrySet())) {
            if (x.getKey().endsWith("_days")) {
                o.remove(x.getKey());
                o.addProperty(x.getKey().substring(0, x.getKey().length() - 5), when(x.getValue()));
            } else {
                times(x.getValue());
            }
        }
    }

    private static long when(JsonElement e) {
        String[] p = e.getAsString().split("[ :]");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, p.length == 3 ? Integer.parseInt(p[1]) : 0);
        c.set(Calendar.MINUTE, p.length == 3 ? Integer.parseInt(p[2]) : 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, Integer.parseInt(p[0]));
        return c.getTimeInMillis();
    }

    // ---- helpers ----

    /** What the app gets: a copy without the server's own (underscored) fields. */
    static JsonElement out(JsonElement e) {
        if (e != null && e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) o.add(x.getKey(), out(x.getValue()));
            }
            return o;
        }
        if (e != null && e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        return e;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            String k = (String) kv[n];
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray list(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
        return a;
    }

    static JsonArray page(List<JsonObject> items, String page) {
        int n = Math.max(1, number(page, 1));
        return list(items.subList(Math.min(items.size(), (n - 1) * PAGE), Math.min(items.size(), n * PAGE)));
    }

    /** A string field, following nested objects: s(order, "cinema", "id"); "" when missing. */
    static String s(JsonObject o, String... path) {
        JsonElement e = o;
        for (String k : path) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static double money(String text) {
        try {
            double v = round(Double.parseDouble(text));
            if (v > 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw refused("金额不正确");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long versionNumber(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw refused("手机号码格式不正确");
        return mobile;
    }

    static List<String> parts(String text, String separator) {
        List<String> list = new ArrayList<>();
        for (String p : text.split(separator)) if (!p.trim().isEmpty()) list.add(p.trim());
        return list;
    }

    static <T> T find(Map<String, T> map, String id, String what) {
        T x = map.get(id);
        if (x == null) throw new Refused(404, what + "不存在");
        return x;
    }

    static JsonObject mine(JsonObject u, JsonObject o) {
        String owner = o.has("_user") ? s(o, "_user") : s(o, "user_id");
        if (!owner.equals(s(u, "id"))) throw new Refused(404, "订单不存在");
        return o;
    }

    static Refused refused(String message) {
        return new Refused(422, message);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    private String outId(String prefix) {
        return prefix + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()) + (++seq);
    }

    private String code() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
