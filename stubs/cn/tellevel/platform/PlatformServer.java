/*
 * Stand-in for the channel's platform server, which the channel SDK (cn.tellevel.qysdk) signs in
 * and pays through. Not rebuilt: a small HTTP server on loopback (the JDK's com.sun.net.httpserver)
 * on the port of sdk_server in src/main/assets/qy_game.ini, with the init, login, heartbeat, role
 * upload and order status endpoints, plain login / pay / privacy pages, and accounts, sessions,
 * orders and pushed messages kept in memory. Replies are {code, message, data}. Billing answers
 * unpaid: only a test's or script's own markPaid call marks an order paid.
 */
package cn.tellevel.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformServer implements PlatformServerMBean {
    /** The ini whose sdk_server names the address, relative to the project directory. */
    public static final String INI = "src/main/assets/qy_game.ini";

    private static final ObjectName NAME = name();

    private final HttpServer http;
    private final String base;
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Queue<String[]> pushes = new ConcurrentLinkedQueue<>();

    private static final class Account {
        final String password;
        final int sid;
        final Map<String, String> role = new ConcurrentHashMap<>();

        Account(String password, int sid) {
            this.password = password;
            this.sid = sid;
        }
    }

    private static final class Order {
        final String orderId;
        final String gameOrderId;
        final Map<String, String> params;
        final Account account;
        volatile boolean paid;

        Order(String orderId, Map<String, String> params, Account account) {
            this.orderId = orderId;
            this.gameOrderId = params.get("gameOrderId");
            this.params = params;
            this.account = account;
        }
    }

    private static ObjectName name() {
        try {
            return new ObjectName("cn.tellevel.platform:type=PlatformServer");
        } catch (MalformedObjectNameException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port;
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "platform-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server on the port that qy_game.ini names and returns its address; a second call
     * in the same JVM returns the running one's, even from another class loader (as Robolectric's
     * sandboxes are): the running server is registered with the JVM's MBean server.
     */
    public static synchronized String start() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        if (!mbs.isRegistered(NAME)) {
            Properties ini = new Properties();
            try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), INI))) {
                ini.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            mbs.registerMBean(new PlatformServer(URI.create(ini.getProperty("sdk_server")).getPort()), NAME);
        }
        return (String) mbs.getAttribute(NAME, "Url");
    }

    public static synchronized void stop() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        if (mbs.isRegistered(NAME)) {
            call("shutdown");
            mbs.unregisterMBean(NAME);
        }
    }

    /** Registers an account, as a person does on the platform's site. */
    public static void addAccount(String account, String password) {
        call("register", account, password);
    }

    /** Marks the game order's platform order paid (the order exists once its pay page loaded). */
    public static void markPaid(String gameOrderId) {
        call("pay", gameOrderId);
    }

    /** Queues a message (pushType "1" a tip on top, "2" a floating menu message) for the next heartbeat. */
    public static void push(String pushType, String title, String url) {
        call("queuePush", pushType, title, url);
    }

    /** The role last reported for the account (empty when none was). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> reportedRole(String account) {
        return (Map<String, String>) call("roleOf", account);
    }

    private static Object call(String operation, String... args) {
        String[] signature = new String[args.length];
        Arrays.fill(signature, String.class.getName());
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(NAME, operation, args, signature);
        } catch (RuntimeMBeanException e) {
            throw e.getTargetException();
        } catch (InstanceNotFoundException e) {
            throw new IllegalStateException("platform server not started", e);
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getUrl() {
        return base;
    }

    @Override
    public void shutdown() {
        http.stop(0);
    }

    @Override
    public void register(String account, String password) {
        accounts.put(account, new Account(password, ids.incrementAndGet()));
    }

    @Override
    public void pay(String gameOrderId) {
        for (Order order : orders.values()) {
            if (order.gameOrderId.equals(gameOrderId)) {
                order.paid = true;
                return;
            }
        }
        throw new IllegalStateException("no order for game order " + gameOrderId);
    }

    @Override
    public void queuePush(String pushType, String title, String url) {
        pushes.add(new String[]{pushType, title, url});
    }

    @Override
    public HashMap<String, String> roleOf(String account) {
        Account a = accounts.get(account);
        return a == null ? new HashMap<>() : new HashMap<>(a.role);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            p.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/page/")) {
                String html = page(path, p);
                send(ex, html == null ? 404 : 200, "text/html", html == null ? "not found" : html);
            } else {
                send(ex, 200, "application/json", api(path, p).toString());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject api(String path, Map<String, String> p) throws Exception {
        if (path.equals("/sdk/init")) {
            if (p.getOrDefault("gid", "").isEmpty() || p.getOrDefault("cid", "").isEmpty()) {
                return reply(400, "缺少游戏或渠道", null);
            }
            String sessionToken = UUID.randomUUID().toString();
            sessions.add(sessionToken);
            JSONObject data = new JSONObject()
                    .put("sessionToken", sessionToken)
                    .put("refreshTokenUrl", base + "/sdk/refresh")
                    .put("roleUpload", base + "/sdk/role")
                    .put("heartbeat", base + "/sdk/heartbeat")
                    .put("loginPasswordUrl", base + "/page/login")
                    .put("payUrl", base + "/page/pay")
                    .put("privacy", base + "/page/privacy")
                    .put("cpId", p.get("cid"));
            return reply(200, "ok", data);
        }
        if (path.equals("/sdk/login")) {
            if (!sessions.contains(p.getOrDefault("sessionToken", ""))) {
                return reply(403, "会话无效，请重新初始化", null);
            }
            Account account = accounts.get(p.getOrDefault("account", ""));
            if (account == null) {
                return reply(404, "账号不存在", null);
            }
            if (!account.password.equals(p.get("password"))) {
                return reply(401, "密码错误", null);
            }
            String stoken = UUID.randomUUID().toString();
            tokens.put(stoken, account);
            return reply(200, "ok", new JSONObject().put("stoken", stoken).put("sid", account.sid));
        }
        Account account = tokens.get(p.getOrDefault("stoken", ""));
        if (account == null) {
            return reply(401, "登录已失效", null);
        }
        switch (path) {
            case "/sdk/heartbeat":
                String[] push = pushes.poll();
                JSONObject data = new JSONObject();
                if (push != null) {
                    data.put("pushType", push[0]).put("pushTitle", push[1]).put("pushUrl", push[2]);
                }
                return reply(200, "ok", data);
            case "/sdk/role":
                if (p.getOrDefault("roleId", "").isEmpty()) {
                    return reply(400, "缺少角色ID", null);
                }
                account.role.clear();
                account.role.putAll(p);
                account.role.remove("stoken");
                return reply(200, "ok", null);
            case "/sdk/order/status":
                Order order = orders.get(p.getOrDefault("orderId", ""));
                if (order == null || order.account != account) {
                    return reply(404, "订单不存在", null);
                }
                return reply(200, order.paid ? "支付成功" : "订单未支付", new JSONObject()
                        .put("orderId", order.orderId)
                        .put("gameOrderId", order.gameOrderId)
                        .put("status", order.paid ? "paid" : "unpaid"));
            default:
                return reply(404, "not found", null);
        }
    }

    private String page(String path, Map<String, String> p) {
        switch (path) {
            case "/page/login":
                return html("登录",
                        "<input id=a placeholder=账号><input id=p type=password placeholder=密码>"
                                + button("登录", "'login',JSON.stringify({account:a.value,password:p.value})")
                                + button("关闭", "'loginClose',''"), "");
            case "/page/privacy":
                return html("隐私政策", "<p>游戏 " + esc(p.get("gid")) + " / 渠道 " + esc(p.get("cid"))
                        + " 的隐私政策：账号、设备与订单信息仅用于登录与支付。</p>"
                        + button("同意", "'privacyAgree',''") + button("不同意", "'privacyRefuse',''"), "");
            case "/page/pay":
                Account account = tokens.get(p.getOrDefault("stoken", ""));
                if (account == null) {
                    return html("支付", "<p>请先登录</p>" + button("取消", "'payCancel',''"), "");
                }
                Order order = null;
                for (Order o : orders.values()) {
                    if (o.account == account && o.gameOrderId.equals(p.get("gameOrderId"))) {
                        order = o;
                    }
                }
                if (order == null) {
                    order = new Order("QY" + ids.incrementAndGet(), p, account);
                    orders.put(order.orderId, order);
                }
                return html("支付", "<p>" + esc(p.get("goodsName")) + " x " + esc(p.get("goodsCount"))
                        + "</p><p>￥" + esc(p.get("amount")) + "</p>"
                        + button("完成支付", "'payDone',JSON.stringify({orderId:'" + order.orderId + "'})")
                        + button("取消", "'payCancel',''"), " data-order-id=\"" + order.orderId + "\"");
            default:
                return null;
        }
    }

    private static String button(String text, String args) {
        return "<button onclick=\"ws_android.callNative(" + args + ")\">" + text + "</button>";
    }

    private static String html(String title, String body, String bodyAttrs) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + title + "</title></head><body"
                + bodyAttrs + "><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject reply(int code, String message, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        return data == null ? json : json.put("data", data);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
