// Stand-in for OneSDK's server (not rebuilt), on 127.0.0.1, to the contract in the header of
// com.baidu.mgame.onesdk.manager.PreventAddictionManager: POST form to Config.hostUrl + <api>, with
// appKey, channel, sdkVersion, time and sign = md5(the parameters sorted by name as key=value joined
// by &, then the appSecret); reply {"code":0,"msg":"","data":...}. It checks the sign with the
// secret of the app (addApp, from the manifest's oneAppKey/oneAppSecret), checks sign-ins against
// the SDK's sign-in stand-in (SdkServer, same process), and keeps its users and orders:
//   popup/config  addiction/config  log/switch  user/login  user/certification  user/history
//   h5/afterLogin  order/create
// and serves the agreement pages it names (/page/rules, /page/privacy).
// An order is paid when SdkServer's billing has it paid (paid(orderNumber)); the game server
// stand-in (GameServer.paid, by the game's order id) learns of it then.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OneSdkServer {
    public static final int PORT = 18082;
    /** what Config.hostUrl is set to */
    public static final String URL = "http://127.0.0.1:" + PORT + "/api/";
    /** anti-addiction rules: open shows the tips to a player who is not an adult, and refuses orders */
    public static volatile boolean addictionOpen = false;
    public static volatile String addictionTips = "根据防沉迷规定，未成年人每日游戏时间和充值金额受限。";
    /** the page shown after sign-in, "" for none */
    public static volatile String afterLoginUrl = "";

    private static HttpServer server;
    private static final Random random = new Random();
    private static final AtomicLong ids = new AtomicLong(20000000L);
    /** appKey -> appSecret */
    static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    /** SDK uid -> OneSDK user */
    public static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** OneSDK order number -> order */
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    public static final List<Map<String, String>> history = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static class User {
        public final String uid;
        public final String sdkUid;
        public volatile String token;

        User(String uid, String sdkUid) {
            this.uid = uid;
            this.sdkUid = sdkUid;
        }
    }

    public static class Order {
        public final String number;
        /** the game's order id (orderNo) */
        public final String gameOrderNo;
        public final String sdkUid;
        public final String payfee;
        public final String productcode;
        public volatile boolean paid;

        Order(String number, String gameOrderNo, String sdkUid, String payfee, String productcode) {
            this.number = number;
            this.gameOrderNo = gameOrderNo;
            this.sdkUid = sdkUid;
            this.payfee = payfee;
            this.productcode = productcode;
        }
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/", OneSdkServer::handle);
        server.createContext("/page/", OneSdkServer::page);
        server.start();
    }

    /** The app's key and secret, as the game passes them to OneSDK. */
    public static void addApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
    }

    /** The SDK's billing has paid the order made for this OneSDK order number. */
    static void paid(String orderNumber) {
        Order o = orderNumber == null ? null : orders.get(orderNumber);
        if (o != null) {
            o.paid = true;
            GameServer.paid.add(o.gameOrderNo);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : new String(SdkServer.read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply;
        try {
            String sign = form.remove("sign");
            String secret = apps.get(form.get("appKey"));
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            if (secret == null) {
                reply = error(1001, "应用不存在");
            } else if (sign == null || !sign.equalsIgnoreCase(SdkServer.md5(plain + secret))) {
                reply = error(1002, "签名错误");
            } else {
                reply = answer(api, form);
            }
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        send(ex, "application/json; charset=utf-8", reply.toString());
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject answer(String api, Map<String, String> form) throws JSONException {
        switch (api) {
            case "popup/config":
                String pages = "http://127.0.0.1:" + PORT + "/page/";
                return ok(new JSONObject().put("userRulesUrl", pages + "rules").put("privacyMsgUrl", pages + "privacy"));
            case "addiction/config":
                return ok(new JSONObject().put("open", addictionOpen ? 1 : 0).put("tips", addictionTips));
            case "log/switch":
                return ok(new JSONObject().put("open", 0));
            case "user/login":
                return login(form);
            case "user/certification":
                return certification(form);
            case "user/history":
                history.add(new TreeMap<String, String>(form));
                return ok(new JSONObject());
            case "h5/afterLogin":
                if (!SdkServer.isSession(form.get("userId"), form.get("userToken"))) {
                    return error(2001, "登录已失效");
                }
                return ok(new JSONObject().put("url", afterLoginUrl));
            case "order/create":
                return createOrder(form);
            default:
                return error(404, "接口不存在");
        }
    }

    /** user/login: uapi_key, uid, token (the SDK's session), ext. data {uid, token} of OneSDK's user. */
    private static JSONObject login(Map<String, String> form) throws JSONException {
        String sdkUid = form.get("uid");
        if (!SdkServer.isSession(sdkUid, form.get("token"))) {
            return error(2001, "登录校验失败");
        }
        User u = users.get(sdkUid);
        if (u == null) {
            u = new User(String.valueOf(ids.incrementAndGet()), sdkUid);
            users.put(sdkUid, u);
        }
        u.token = SdkServer.hex(SdkServer.bytes(16));
        return ok(new JSONObject().put("uid", u.uid).put("token", u.token));
    }

    /** user/certification: the real-name state the SDK's account holds. */
    private static JSONObject certification(Map<String, String> form) throws JSONException {
        if (!SdkServer.isSession(form.get("userId"), form.get("userToken"))) {
            return error(2001, "登录已失效");
        }
        SdkServer.Account a = SdkServer.accountOf(form.get("userToken"));
        User u = users.get(a.userId);
        int age = SdkServer.age(a);
        return ok(new JSONObject().put("unionid", u == null ? "" : u.uid).put("hasAdult", age >= 18).put("age", Math.max(age, 0)));
    }

    /** order/create: data is the new order number (letters, digits, - or _), kept with the game's order. */
    private static JSONObject createOrder(Map<String, String> form) throws JSONException {
        String gameOrder = form.get("orderNo");
        if (!SdkServer.isSession(form.get("userId"), form.get("userToken"))) {
            return error(2001, "登录已失效");
        }
        if (gameOrder == null || !gameOrder.matches("[A-Za-z0-9_-]{1,64}")) {
            return error(3001, "订单号格式错误");
        }
        long fee;
        try {
            fee = Long.parseLong(form.get("payfee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (fee <= 0) {
            return error(3001, "金额错误");
        }
        if (addictionOpen && !"true".equals(form.get("hasAdult"))) {
            return error(3002, "根据防沉迷规定，未成年人暂不能充值");
        }
        String number = "OS" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", random.nextInt(1000000));
        orders.put(number, new Order(number, gameOrder, form.get("userId"), form.get("payfee"), form.get("productcode")));
        return ok(number);
    }

    private static void page(HttpExchange ex) throws IOException {
        boolean rules = ex.getRequestURI().getPath().endsWith("/rules");
        String title = rules ? "用户协议" : "隐私政策";
        send(ex, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3></body></html>");
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
