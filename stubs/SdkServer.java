/*
 * Stand-in for the SDK's server, a sign-in and billing service that is not rebuilt here.
 * It keeps accounts, bound phones, SMS codes, roles and orders in memory and answers each request
 * from the request and that state, in the code/msg/data form the SDK reads (code 1 is success).
 * It prints each SMS code on its console, as it stands in for SMS, and no order of it is ever
 * paid. What its answers carry comes from stubs/sdk-server.properties.
 * Run: java stubs/SdkServer.java <port>   (tests start it in-process on a free port)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each POST body under /sdk/ is parsed as form pairs, with pairs that lack '=' dropped, and handle
 * picks a handler by the path after /sdk/; its result goes out as data with code 1, while a
 * Refusal gives its own code and msg and no data, always with HTTP status 200. State links the
 * calls in order: sendCode stores a code per phone that checkCode removes on a match, so each code
 * works once; login stores a UUID token that loggedIn resolves for role and order; and a login to
 * an account with no phone records the device in unbound, which bindPhone needs. payPage only
 * reads orders.
 */
public class SdkServer {
    public final Properties settings = new Properties();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    public final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> SMS code

    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> account

    private final Map<String, String> unbound = new ConcurrentHashMap<>(); // device -> account asked to bind a phone

    private final Random random = new Random();

    private final HttpServer server;

    public static class Account {
        public final String userId;
        public final String password;
        public String phone;
        public Map<String, String> role;

        Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    public static class Order {
        public final Map<String, String> pay;
        public boolean paid;

        Order(Map<String, String> pay) {
            this.pay = pay;
        }
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public SdkServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs", "sdk-server.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/", this::answer);
        server.createContext("/pay/", this::payPage);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(Integer.parseInt(args[0]));
        System.out.println("SDK server stand-in at http://127.0.0.1:" + server.getPort() + "/sdk/");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/sdk/".length());
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = handle(api, params);
            reply.put("code", 1);
            reply.put("msg", "ok");
            reply.put("data", data);
        } catch (Refusal refusal) {
            reply.put("code", refusal.code);
            reply.put("msg", refusal.getMessage());
        }
        String body = json(reply);
        System.out.println(api + " " + body);
        send(exchange, "application/json", body);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object handle(String api, Map<String, String> params) throws Refusal {
        switch (api) {
            case "init":
                return init(params);
            case "sendCode":
                return sendCode(params);
            case "login":
                return login(params);
            case "bindPhone":
                return bindPhone(params);
            case "role":
                loggedIn(params).role = params;
                return new LinkedHashMap<>();
            case "order":
                return order(params);
            case "orderState":
                return orderState(params);
            default:
                throw new Refusal(404, "未知请求");
        }
    }

    private Map<String, Object> init(Map<String, String> params) throws Refusal {
        if (!settings.getProperty("gameId").equals(params.get("gameId"))) {
            throw new Refusal(2, "游戏不存在");
        }
        Map<String, Object> platforms = new LinkedHashMap<>();
        for (String platform : settings.getProperty("platforms").split(",")) {
            String[] parts = platform.split(":", 2);
            if (parts.length == 2) {
                platforms.put(parts[0].trim(), parts[1].trim());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameId", params.get("gameId"));
        data.put("channelId", params.get("channelId"));
        data.put("loginMode", settings.getProperty("loginMode"));
        data.put("sdkTitle", settings.getProperty("sdkTitle"));
        data.put("platforms", platforms);
        return data;
    }

    private Map<String, Object> sendCode(Map<String, String> params) throws Refusal {
        String phone = params.getOrDefault("phone", "");
        if (!phone.matches("\\d{5,15}")) {
            throw new Refusal(3, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new LinkedHashMap<>();
    }

    private void checkCode(Map<String, String> params) throws Refusal {
        String code = codes.get(params.get("phone"));
        if (code == null || !code.equals(params.get("code"))) {
            throw new Refusal(4, "验证码错误");
        }
        codes.remove(params.get("phone"));
    }

    /**
     * Account and password, or phone and code; the first login of an account creates it.
     */
    private Map<String, Object> login(Map<String, String> params) throws Refusal {
        String name = params.get("account");
        if (name == null) {
            checkCode(params);
            name = params.get("phone");
        }
        Account account = accounts.computeIfAbsent(name, key -> new Account(String.valueOf(10001 + accounts.size()), params.get("password")));
        if (params.containsKey("account") && !params.get("password").equals(account.password)) {
            throw new Refusal(5, "密码错误");
        }
        if (params.containsKey("phone")) {
            account.phone = params.get("phone");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("account", name);
        user.put("userId", account.userId);
        user.put("userToken", token);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("gameName", settings.getProperty("gameName"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openId", account.userId);
        data.put("token", token);
        data.put("userData", user);
        data.put("gameData", game);
        if (account.phone == null) {
            unbound.put(params.get("deviceId"), name);
            Map<String, Object> showPhone = new LinkedHashMap<>();
            showPhone.put("showType", Integer.valueOf(settings.getProperty("phoneShowType")));
            showPhone.put("showTips", settings.getProperty("phoneTips"));
            data.put("showPhoneData", showPhone);
        }
        return data;
    }

    private Map<String, Object> bindPhone(Map<String, String> params) throws Refusal {
        Account account = accounts.get(unbound.getOrDefault(params.get("deviceId"), ""));
        if (account == null) {
            throw new Refusal(6, "请先登录");
        }
        checkCode(params);
        account.phone = params.get("phone");
        unbound.remove(params.get("deviceId"));
        return new LinkedHashMap<>();
    }

    private Account loggedIn(Map<String, String> params) throws Refusal {
        Account account = accounts.get(tokens.getOrDefault(params.get("token"), ""));
        if (account == null) {
            throw new Refusal(7, "请先登录");
        }
        return account;
    }

    private Map<String, Object> order(Map<String, String> params) throws Refusal {
        loggedIn(params);
        String orderNum = System.currentTimeMillis() + String.format("%04d", orders.size() + 1);
        orders.put(orderNum, new Order(params));
        Map<String, Object> mainPay = new LinkedHashMap<>();
        mainPay.put("payUrl", "http://127.0.0.1:" + getPort() + "/pay/" + orderNum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payModel", settings.getProperty("payModel"));
        data.put("orderNum", orderNum);
        data.put("orderMoneyFen", params.get("productPrice"));
        data.put("mainPayData", mainPay);
        return data;
    }

    private Map<String, Object> orderState(Map<String, String> params) throws Refusal {
        Order order = orders.get(params.getOrDefault("orderNum", ""));
        if (order == null) {
            throw new Refusal(8, "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNum", params.get("orderNum"));
        data.put("paid", order.paid);
        return data;
    }

    /**
     * The pay URL's page: a plain page that tells the order's state.
     */
    private void payPage(HttpExchange exchange) throws IOException {
        String orderNum = exchange.getRequestURI().getPath().substring("/pay/".length());
        Order order = orders.get(orderNum);
        String state = order == null ? "订单不存在" : order.paid ? "已支付" : "未支付";
        System.out.println("pay page " + orderNum + " " + state);
        send(exchange, "text/html", "<html><body><h1>订单 " + orderNum + "：" + state + "</h1></body></html>");
    }

    /**
     * Maps, strings, numbers and booleans as JSON.
     */
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        }
        return String.valueOf(value);
    }
}
