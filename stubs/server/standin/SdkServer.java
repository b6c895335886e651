/*
 * Stand-in for the SDK server (not the real service): a small JDK-only HTTP server that answers
 * the SDK's calls as described in stubs/server/PROTOCOL.md, so the SDK's code can run on this machine.
 * Bodies both ways are AES (Cipher "AES", key "YOUR_AES_KEY_16B") over UTF-8 JSON; all state
 * (users, tokens, SMS codes, QR tickets, orders, game time, tracking bodies) lives in memory.
 *
 * Run from the project root:  java stubs/server/standin/SdkServer.java [settings.properties]
 * In-process (tests):   SdkServer s = new SdkServer(18080, "abc-demo-app-key").start(); ... s.stop();
 * Chinese texts are written as unicode escapes, so the file compiles under any default encoding.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {

    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);

    // Error texts (Chinese).
    static final String BAD_REQUEST = "\u8bf7\u6c42\u6570\u636e\u9519\u8bef"; // code 9: not AES of JSON
    static final String BAD_APP_KEY = "\u5e94\u7528\u5bc6\u94a5\u9519\u8bef"; // code 1: wrong app key
    static final String BAD_PASSWORD = "\u5bc6\u7801\u9519\u8bef"; // code 2: wrong password
    static final String BAD_SMS = "\u9a8c\u8bc1\u7801\u9519\u8bef"; // code 3: wrong SMS code
    static final String BAD_ID_CARD = "\u8eab\u4efd\u8bc1\u53f7\u7801\u9519\u8bef"; // code 4: bad id number
    static final String QR_EXPIRED = "\u4e8c\u7ef4\u7801\u5df2\u5931\u6548"; // code 5: QR ticket unknown/used
    static final String NOT_SIGNED_IN = "\u8bf7\u5148\u767b\u5f55"; // code 6: please sign in first
    static final String NO_ORDER = "\u8ba2\u5355\u4e0d\u5b58\u5728"; // code 7: no such order
    static final String EMPTY_LOGIN = "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"; // code 8: empty account/password
    static final String EMPTY_PHONE = "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a"; // code 8: empty phone

    // Config that tests may change before a request (texts are Chinese, meaning in the comments).
    public String servicerUrl = "QQ 800800";
    public int realNamePrompt = 0;
    public int gameTimeLimitSwitch = 1;
    public int resetTouristGameTime = 1;
    public int touristAlertGameTime = 60;
    public int touristLimitGameTime = 120;
    public int juvenileLimitGameTime = 90;
    public long juvenileLimitDatetime = 0; // 0 = today 22:00 local
    public int gameTimeReportInterval = 5;
    // minors may not play 22:00-08:00
    public String textWhenKickJuvenileForDateTime =
            "\u6839\u636e\u9632\u6c89\u8ff7\u89c4\u5b9a\uff0c\u672a\u6210\u5e74\u4eba\u6bcf\u65e522\u65f6\u81f3\u6b21\u65e58\u65f6\u4e0d\u80fd\u8fdb\u884c\u6e38\u620f\u3002";
    // today's play time is used up
    public String textWhenKickJuvenileForGameTime =
            "\u6839\u636e\u9632\u6c89\u8ff7\u89c4\u5b9a\uff0c\u60a8\u4eca\u65e5\u7684\u6e38\u620f\u65f6\u95f4\u5df2\u7528\u5b8c\u3002";
    // guest time is nearly over, please verify real name
    public String textBeforeKickTouristForGameTime =
            "\u6e38\u5ba2\u4f53\u9a8c\u65f6\u95f4\u5373\u5c06\u7ed3\u675f\uff0c\u8bf7\u5c3d\u5feb\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u3002";
    // guest time is over, verify real name to go on
    public String textWhenKickTouristForGameTime =
            "\u6e38\u5ba2\u4f53\u9a8c\u65f6\u95f4\u5df2\u7ed3\u675f\uff0c\u8bf7\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u540e\u7ee7\u7eed\u6e38\u620f\u3002";
    // guest mode, play time is limited
    public String textWhenTouristLogin =
            "\u60a8\u5f53\u524d\u4e3a\u6e38\u5ba2\u6a21\u5f0f\uff0c\u6e38\u620f\u65f6\u95f4\u53d7\u9650\uff0c\u8bf7\u5c3d\u5feb\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u3002";
    // you are a minor, play time is limited
    public String textWhenJuvenileLogin =
            "\u60a8\u662f\u672a\u6210\u5e74\u4eba\uff0c\u6e38\u620f\u65f6\u95f4\u53d7\u9632\u6c89\u8ff7\u89c4\u5b9a\u9650\u5236\u3002";
    // players must verify their real name ("i" node)
    public String warningText =
            "\u6839\u636e\u56fd\u5bb6\u89c4\u5b9a\uff0c\u6e38\u620f\u7528\u6237\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u3002";

    private final int port;
    private final String appKey;
    private HttpServer http;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    // In-memory state, guarded by "this".
    static class User {
        int id; String account = "", password = "", phone = ""; boolean realName; int age; int vip;
    }
    private int nextUserId = 10001;
    private int nextOrder = 1;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> guests = new HashMap<>();        // uuid -> userId
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> last code
    private final Map<String, Integer> tickets = new HashMap<>();       // ticket -> 0 pending, else userId
    private final Map<String, String> orders = new HashMap<>();         // orderId -> cpOrderID
    private final Set<String> paid = new HashSet<>();
    private final Map<String, Long> daySeconds = new HashMap<>();       // userId@date -> seconds
    private final Map<String, Long> totalSeconds = new HashMap<>();     // userId -> seconds
    private final List<String> tracked = new ArrayList<>();

    public SdkServer(int port, String appKey) {
        this.port = port;
        this.appKey = appKey;
    }

    public static void main(String[] args) throws IOException {
        String path = args.length > 0 ? args[0] : "src/main/assets/jtly_sdk_config.properties";
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        URI uri = URI.create(p.getProperty("sdkServer", "http://127.0.0.1:18080").trim());
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        SdkServer s = new SdkServer(port, p.getProperty("appKey", "").trim()).start();
        System.out.println("SDK server stand-in listening on " + s.base() + " (settings " + path + ")");
    }

    public SdkServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "sdk-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void markPaid(String cpOrderID) { paid.add(cpOrderID); }

    public synchronized List<String> trackedBodies() { return new ArrayList<>(tracked); }

    String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean known = path.equals("/addiction/reportTime") || path.equals("/track/sdk/client/behavior")
                    || SDK_PATHS.contains(path);
            if (!known) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String body = null;
            Object req = null;
            try {
                body = new String(aes(Cipher.DECRYPT_MODE, ex.getRequestBody().readAllBytes()), UTF8);
                req = Json.parse(body);
            } catch (Exception e) {
                // answered below as a bad request
            }
            Object answer = req instanceof Map ? answer(path, body, cast(req)) : err(9, BAD_REQUEST);
            byte[] out = aes(Cipher.ENCRYPT_MODE, Json.write(answer).getBytes(UTF8));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace(); // a bug here, not a bad request
            if (ex.getResponseCode() < 0) ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static final Set<String> SDK_PATHS = new HashSet<>(Arrays.asList("/sdk/init", "/sdk/login",
            "/sdk/sms", "/sdk/phoneLogin", "/sdk/realName", "/sdk/bindPhone", "/sdk/qr/create",
            "/sdk/qr/poll", "/sdk/qr/confirm", "/sdk/pay/order", "/sdk/pay/query"));

    static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES");
        c.init(mode, new SecretKeySpec(AES_KEY, "AES"));
        return c.doFinal(data);
    }

    // ---- calls ----

    private synchronized Object answer(String path, String body, Map<String, Object> q) {
        User me = users.get(tokens.get(str(q, "token")));
        switch (path) {
            case "/track/sdk/client/behavior":
                tracked.add(body);
                return obj("code", 200);
            case "/addiction/reportTime": {
                String uid = str(q, "userId");
                long add = num(q.get("intervalTs"));
                long day = daySeconds.merge(uid + "@" + LocalDate.now(), add, Long::sum);
                long total = totalSeconds.merge(uid, add, Long::sum);
                return obj("code", 200, "data", obj("curDayDuration", day, "totalDuration", total,
                        "currentTime", System.currentTimeMillis()));
            }
            case "/sdk/init": {
                if (!appKey.equals(str(q, "appKey"))) return err(1, BAD_APP_KEY);
                if (!Boolean.TRUE.equals(q.get("isAutoLogin"))) {
                    return obj("code", 0, "msg", "", "servicerUrl", servicerUrl,
                            "UserLoginCommon", common(null));
                }
                String uuid = str(q, "uuid");
                User u = users.get(guests.get(uuid));
                if (u == null) {
                    u = newUser(null, "");
                    guests.put(uuid, u.id);
                }
                return login(u, newToken(u));
            }
            case "/sdk/login": {
                String account = str(q, "account"), password = str(q, "password");
                if (account.isEmpty() || password.isEmpty()) return err(8, EMPTY_LOGIN);
                User u = byAccount.get(account);
                if (u == null) u = newUser(account, password);
                else if (!u.password.equals(password)) return err(2, BAD_PASSWORD);
                return login(u, newToken(u));
            }
            case "/sdk/sms": {
                String phone = str(q, "phone");
                if (phone.isEmpty()) return err(8, EMPTY_PHONE);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return obj("code", 0);
            }
            case "/sdk/phoneLogin": {
                String phone = str(q, "phone");
                if (!smsOk(q)) return err(3, BAD_SMS);
                User u = null;
                for (User x : users.values()) if (x.phone.equals(phone)) u = x;
                if (u == null) u = byAccount.get(phone);
                if (u == null) u = newUser(phone, "");
                u.phone = phone;
                return login(u, newToken(u));
            }
            case "/sdk/qr/create": {
                String ticket = hex(16);
                tickets.put(ticket, 0);
                return obj("code", 0, "ticket", ticket);
            }
            case "/sdk/qr/poll": {
                Integer by = tickets.get(str(q, "ticket"));
                if (by == null) return err(5, QR_EXPIRED);
                if (by == 0) return obj("code", 0, "confirmed", false);
                tickets.remove(str(q, "ticket"));
                User u = users.get(by);
                Map<String, Object> m = login(u, newToken(u));
                m.put("confirmed", true);
                return m;
            }
            default:
                break;
        }
        // The remaining calls need a signed-in user.
        if (me == null) return err(6, NOT_SIGNED_IN);
        String token = str(q, "token");
        switch (path) {
            case "/sdk/realName": {
                LocalDate birth = birthDate(str(q, "idCard"));
                if (birth == null) return err(4, BAD_ID_CARD);
                me.realName = true;
                me.age = Period.between(birth, LocalDate.now()).getYears();
                return login(me, token);
            }
            case "/sdk/bindPhone":
                if (!smsOk(q)) return err(3, BAD_SMS);
                me.phone = str(q, "phone");
                return login(me, token);
            case "/sdk/qr/confirm": {
                Integer by = tickets.get(str(q, "ticket"));
                if (by == null || by != 0) return err(5, QR_EXPIRED);
                tickets.put(str(q, "ticket"), me.id);
                return obj("code", 0);
            }
            case "/sdk/pay/order": {
                String orderId = "SO" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
                orders.put(orderId, str(q, "cpOrderID"));
                return obj("code", 0, "orderId", orderId);
            }
            case "/sdk/pay/query": {
                String cp = orders.get(str(q, "orderId"));
                if (cp == null) return err(7, NO_ORDER);
                return obj("code", 0, "paid", paid.contains(cp));
            }
            default:
                return err(9, BAD_REQUEST);
        }
    }

    private User newUser(String account, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.account = account != null ? account : "guest" + u.id;
        u.password = password;
        users.put(u.id, u);
        byAccount.put(u.account, u);
        return u;
    }

    private String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    private boolean smsOk(Map<String, Object> q) {
        String code = smsCodes.get(str(q, "phone"));
        return code != null && code.equals(str(q, "smsCode"));
    }

    // Birth date from an id number (17 digits + digit or X), null if malformed or in the future.
    static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return null;
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> login(User u, String token) {
        long ts = System.currentTimeMillis();
        Map<String, Object> session = obj("userId", String.valueOf(u.id), "token", token,
                "account", u.account, "phone", u.phone, "realName", u.realName, "age", u.age, "vip", u.vip);
        return obj("code", 0, "msg", "", "session", session, "timestamp", ts,
                "sign", md5(u.id + "" + ts + appKey), "servicerUrl", servicerUrl,
                "UserLoginCommon", common(u));
    }

    // The UserLoginCommon node; d, n, g, i, p, z are JSON held in strings.
    private Map<String, Object> common(User u) {
        String b = base();
        long limit = juvenileLimitDatetime > 0 ? juvenileLimitDatetime
                : LocalDate.now().atTime(22, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Object> m = obj("c", 0, "ab", 0, "b", b + "/home", "e", b + "/user", "f", b + "/zone",
                "q", b + "/news", "l", b + "/bbs", "aa", b + "/realname", "ad", b + "/charge-realname",
                "ae", b + "/redpaper", "m", 0, "r", 1, "s", 1, "t", 0, "u", 0, "v", 0, "w", 0, "y", 0);
        int vip = u == null ? 0 : u.vip;
        m.put("d", Json.write(obj("a", vip, "b", vip > 0 ? 1 : 0)));
        m.put("n", Json.write(obj("a", b + "/wxstore", "b", "wx-app")));
        m.put("g", Json.write(obj("a", realNamePrompt, "b", gameTimeLimitSwitch, "c", resetTouristGameTime)));
        m.put("i", Json.write(obj("a", warningText)));
        // share title "let's play", share text "come and play with me!"
        m.put("p", Json.write(obj("a", b + "/share", "b", "\u4e00\u8d77\u6765\u73a9",
                "c", "\u5feb\u6765\u548c\u6211\u4e00\u8d77\u73a9\u5427\uff01")));
        m.put("z", Json.write(obj("juvenileLimitDatetime", limit,
                "textWhenKickJuvenileForDateTime", textWhenKickJuvenileForDateTime,
                "juvenileLimitGameTime", juvenileLimitGameTime,
                "textWhenKickJuvenileForGameTime", textWhenKickJuvenileForGameTime,
                "touristAlertGameTime", touristAlertGameTime,
                "textBeforeKickTouristForGameTime", textBeforeKickTouristForGameTime,
                "touristLimitGameTime", touristLimitGameTime,
                "textWhenKickTouristForGameTime", textWhenKickTouristForGameTime,
                "gameTimeReportInterval", gameTimeReportInterval,
                "textWhenTouristLogin", textWhenTouristLogin,
                "textWhenJuvenileLogin", textWhenJuvenileLogin)));
        return m;
    }

    // ---- small helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> err(int code, String msg) { return obj("code", code, "msg", msg); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    // A field as a string, "" when absent or null.
    static String str(Map<String, Object> q, String key) {
        Object v = q.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static long num(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- minimal JSON: Map (LinkedHashMap), List, String, Long/Double, Boolean, null ----

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.fail();
            return v;
        }

        private RuntimeException fail() { return new IllegalArgumentException("bad JSON at " + i); }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char next() {
            if (i >= s.length()) throw fail();
            return s.charAt(i++);
        }

        private Object value() {
            ws();
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.startsWith("}", i)) { i++; return m; }
                do {
                    ws();
                    if (next() != '"') throw fail();
                    String k = string();
                    ws();
                    if (next() != ':') throw fail();
                    m.put(k, value());
                    ws();
                    c = next();
                } while (c == ',');
                if (c != '}') throw fail();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                ws();
                if (s.startsWith("]", i)) { i++; return l; }
                do {
                    l.add(value());
                    ws();
                    c = next();
                } while (c == ',');
                if (c != ']') throw fail();
                return l;
            }
            if (c == '"') return string();
            i--;
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw fail();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        // After the opening quote; a short or bad escape throws too (any exception = bad JSON).
        private String string() {
            StringBuilder b = new StringBuilder();
            for (char c = next(); c != '"'; c = next()) {
                if (c != '\\') { b.append(c); continue; }
                c = next();
                switch (c) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i += 4), 16)); break;
                    default: b.append(c); // " \ /
                }
            }
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null || v instanceof Boolean || v instanceof Number) {
                b.append(v);
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(b, ((List<?>) v).get(k));
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
