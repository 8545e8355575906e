// Stand-in for the partner and government services the OPAC's sign-in and lookup pages call, all on one loopback port:
// the 皖事通 / 智桂通 API gateway (user by token, /gxrz-rest/user/getUserInfoByToken), the Ningbo social-security ferry
// gateway (/nbss/token, /nbss/request, AES payloads), the LouDi auth service (/portal/wxAppId/getSecretUserInfo, AES
// answer), the Wenzhou credit score (/wzxyf/app_api/score), the Invengo book locator (/invengo/locate?barcode=, its
// shelf map /invengo/map), the Chaoxing e-book lookup (/opac2ebook.jsp, JSONP), the book-cover service (/metares,
// JSONP, its covers /covers/ISBN.svg), the Xiamen BookCase web service (/LS012/BookCase.asmx, SOAP GetBookCaseLocation)
// and a plain CAS server (/cas/login, /cas/serviceValidate, /cas/p3/serviceValidate, /cas/validate). Every answer comes from the made-up people, copies,
// books and accounts of its seed file (partner-seed.txt beside this class, or -Dpartner.seed=FILE); anything else is refused.
package com.bravetor.stubs.notify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PartnerServicesStub implements AutoCloseable {

    private final HttpServer server;
    /** seed lines by kind ("person", "nbss", ...): each the fields after the kind */
    private final Map<String, List<String[]>> seed = new LinkedHashMap<>();
    private final Map<String, String> ferryTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();

    /** Starts on 127.0.0.1:port (0 picks a free port) with the given seed lines. */
    public PartnerServicesStub(int port, List<String> seedLines) throws IOException {
        for (String line : seedLines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split("\\|", -1);
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gxrz-rest/user/getUserInfoByToken", this::userByToken);
        server.createContext("/nbss/token", this::ferryToken);
        server.createContext("/nbss/request", this::ferryRequest);
        server.createContext("/portal/wxAppId/getSecretUserInfo", this::louDi);
        server.createContext("/wzxyf/app_api/score", this::creditScore);
        server.createContext("/invengo/locate", ex -> {
            String[] copy = find("locate", 0, query(ex).get("barcode"));
            reply(ex, 200, "text/plain", copy == null ? "" : copy[1] + "\r\n" + copy[2]);
        });
        server.createContext("/invengo/map", ex -> reply(ex, 200, "text/html",
                "<html><head><meta charset=\"UTF-8\"></head><body><h3>图书位置</h3><p>" + esc(query(ex).get("location")) + "</p></body></html>"));
        server.createContext("/opac2ebook.jsp", this::ebook);
        server.createContext("/ebook/read/", ex -> {
            String[] book = find("ebook", 0, ex.getRequestURI().getPath().substring("/ebook/read/".length()));
            reply(ex, book == null ? 404 : 200, "text/html", book == null ? "no such e-book" : "<html><body>e-book " + esc(book[0]) + "</body></html>");
        });
        server.createContext("/metares", this::covers);
        server.createContext("/covers/", ex -> {
            String[] book = find("cover", 0, ex.getRequestURI().getPath().replaceAll("^/covers/|\\.svg$", ""));
            reply(ex, book == null ? 404 : 200, book == null ? "text/plain" : "image/svg+xml", book == null ? "no such cover"
                    : "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"90\" height=\"120\"><text x=\"5\" y=\"60\">" + esc(book[1]) + "</text></svg>");
        });
        server.createContext("/LS012/BookCase.asmx", this::bookCase);
        // Unlike a real CAS server, the login form carries no login-flow token (no execution or lt
        // field) and this stub checks none. A GET never finds an existing single sign-on session,
        // so each visit shows the form again. A POST with good credentials but no service gets a
        // 401 with the wrong-password message, where CAS would log the user in and show its
        // logged-in page.
        server.createContext("/cas/login", this::casLogin);
        server.createContext("/cas/serviceValidate", ex -> casValidate(ex, false));
        // CAS 3.0 validation here answers only cas:user, with no cas:attributes element, whereas a
        // CAS server can release attributes on this endpoint.
        server.createContext("/cas/p3/serviceValidate", ex -> casValidate(ex, false));
        // Proxy validation here accepts only the service tickets this stub issues, ignores any
        // pgtUrl, issues no proxy-granting ticket and lists no proxies, unlike CAS.
        server.createContext("/cas/proxyValidate", ex -> casValidate(ex, false));
        server.createContext("/cas/validate", ex -> casValidate(ex, true));
        server.createContext("/", ex -> reply(ex, 404, "text/plain", "no such service: " + ex.getRequestURI().getPath()));
        server.start();
    }

    // ---- 皖事通 / 智桂通 gateway: person|token|idcard|name|mobile, app key gateway-app|key ----

    private void userByToken(HttpExchange ex) throws IOException {
        drain(ex);
        String key = ex.getRequestHeaders().getFirst("X-Ca-Key");
        if (find("gateway-app", 0, key) == null) {
            ex.getResponseHeaders().set("X-Ca-Error-Message", "Invalid AppKey");
            reply(ex, 403, "application/json", "{\"flag\":false,\"code\":\"403\",\"msg\":\"Invalid AppKey\"}");
            return;
        }
        String[] p = find("person", 0, query(ex).get("token"));
        if (p == null) {
            ex.getResponseHeaders().set("X-Ca-Error-Message", "Invalid token");
            reply(ex, 401, "application/json", "{\"flag\":false,\"code\":\"401\",\"msg\":\"token无效或已过期\",\"data\":null}");
            return;
        }
        String vo = "{\"credentNo\":" + js(p[1]) + ",\"userName\":" + js(p[2]) + ",\"mobile\":" + js(p[3]) + "}";
        reply(ex, 200, "application/json", "{\"flag\":true,\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"perUserVo\":" + vo
                + ",\"perUserVo.credentNo\":" + js(p[1]) + ",\"personalInfo\":{\"userIdcard\":" + js(p[1]) + ",\"userName\":"
                + js(p[2]) + ",\"userMobile\":" + js(p[3]) + "}}}");
    }

    // ---- Ningbo ferry gateway: nbss-app|appid|secret, nbss|qrcode|idcard|name|sex|birthday|mobile|address ----

    private void ferryToken(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appid = field(body, "appid");
        String[] app = find("nbss-app", 0, appid);
        try {
            if (app == null || !(appid + field(body, "timestamp")).equals(aes(Cipher.DECRYPT_MODE, app[1], field(body, "sign")))) {
                reply(ex, 200, "application/json", "{\"ret\":100001,\"msg\":\"appid或签名错误\",\"result\":\"\"}");
                return;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            reply(ex, 200, "application/json", "{\"ret\":100001,\"msg\":\"签名无法解密\",\"result\":\"\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        ferryTokens.put(token, appid);
        reply(ex, 200, "application/json", "{\"ret\":0,\"msg\":\"\",\"result\":" + js(token) + "}");
    }

    private void ferryRequest(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appid = ferryTokens.get(String.valueOf(field(body, "token")));
        if (appid == null || !appid.equals(field(body, "fromappid"))) {
            reply(ex, 200, "application/json", "{\"ret\":100006,\"msg\":\"token无效\",\"result\":\"\"}");
            return;
        }
        String secret = find("nbss-app", 0, appid)[1];
        try {
            String req = aes(Cipher.DECRYPT_MODE, secret, field(body, "data"));
            String cmd = String.valueOf(field(body, "cmdid"));
            String[] p = "analysisQRCodeTN".equals(cmd) ? find("nbss", 0, field(req, "QRCODE"))
                    : find("nbss", 1, field(req, "IDCARD"));
            if (p != null && !"analysisQRCodeTN".equals(cmd) && field(req, "NAME") != null && !p[2].equals(field(req, "NAME"))) {
                p = null;
            }
            String content = p == null ? "{\"RESULT_CODE\":\"1001\",\"RESULT_DESC\":\"未查到参保人信息\"}"
                    : "{\"RESULT_CODE\":\"0000\",\"RESULT_DESC\":\"成功\",\"RESULT_INFO\":{\"NAME\":" + js(p[2]) + ",\"IDCARD\":" + js(p[1])
                            + ",\"SEX\":" + js(p[3]) + ",\"BIRTHDAY\":" + js(p[4]) + ",\"MOBILE\":" + js(p[5]) + ",\"ADDRESS\":" + js(p[6])
                            + ",\"QRCODE\":" + js(p[0]) + "}}";
            String head = "{\"MSGTOKEN\":" + js(field(req, "MSGTOKEN")) + ",\"SNDMSGID\":" + js(field(req, "SNDMSGID"))
                    + ",\"SYSCODE\":\"nbss\",\"ACTUATOR\":\"宁波社保\",\"SNDTIME\":" + js(String.valueOf(System.currentTimeMillis())) + "}";
            String result = aes(Cipher.ENCRYPT_MODE, secret, "{\"HEAD\":" + head + ",\"CONTENT\":" + content + "}");
            reply(ex, 200, "application/json", "{\"ret\":0,\"msg\":\"\",\"result\":" + js(result) + "}");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            reply(ex, 200, "application/json", "{\"ret\":100002,\"msg\":\"报文无法解密\",\"result\":\"\"}");
        }
    }

    /** AES/ECB/PKCS5Padding with the MD5 of the app secret as key, Base64 cipher text (the ferry client's scheme). */
    private static String aes(int mode, String secret, String text) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(String.valueOf(text))), StandardCharsets.UTF_8);
    }

    // ---- LouDi auth: loudi|secretKey|idcard|truename|sex|mobile; answer AES/CBC keyed by the secret key ----

    private void louDi(HttpExchange ex) throws IOException {
        String secretKey = query(ex).get("secretKey");
        String[] p = find("loudi", 0, secretKey);
        if (p == null) {
            reply(ex, 200, "text/plain", "密钥无效或已过期");
            return;
        }
        String user = "{\"Idcard\":" + js(p[1]) + ",\"Truename\":" + js(p[2]) + ",\"Sex\":" + js(p[3]) + ",\"Mobile\":" + js(p[4]) + "}";
        String key = secretKey.length() > 16 ? secretKey.substring(0, 16) : secretKey;
        while (key.length() < 16) key += "0";
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
            reply(ex, 200, "text/plain", Base64.getEncoder().encodeToString(
                    c.doFinal(("{\"C-Response-Body\":" + js(user) + "}").getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            reply(ex, 500, "text/plain", "加密失败");
        }
    }

    // ---- Wenzhou credit score: wz-app|app_id, wzscore|idcard|name|score|identity|compliance|commercial|life|contribution ----

    private void creditScore(HttpExchange ex) throws IOException {
        String param;
        try {
            param = new String(Base64.getDecoder().decode(String.valueOf(query(ex).get("param_key"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            param = "";
        }
        if (find("wz-app", 0, field(param, "app_id")) == null || field(param, "token") == null) {
            reply(ex, 200, "application/json", "{\"code\":\"401\",\"msg\":\"应用未授权\"}");
            return;
        }
        String[] p = find("wzscore", 0, field(param, "idcard"));
        if (p == null || !p[1].equals(field(param, "name"))) {
            reply(ex, 200, "application/json", "{\"code\":\"404\",\"msg\":\"未查到该用户的信用分\"}");
            return;
        }
        reply(ex, 200, "application/json", "{\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"name\":" + js(p[1]) + ",\"idcard\":" + js(p[0])
                + ",\"score\":" + p[2] + ",\"identityScore\":" + p[3] + ",\"complianceScore\":" + p[4] + ",\"commercialScore\":" + p[5]
                + ",\"lifeScore\":" + p[6] + ",\"contributionScore\":" + p[7] + ",\"updateTime\":" + js(p[8]) + "}}");
    }

    // ---- e-book lookup: ebook-org|comid|enc, ebook|isbn|str|bookurl ----

    private void ebook(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String callback = q.getOrDefault("callback", "callback");
        String[] org = find("ebook-org", 0, q.get("comid"));
        String[] book = find("ebook", 0, String.valueOf(q.get("isbn")).replace("-", ""));
        String json = org == null || !org[1].equals(q.get("enc")) ? "{\"str\":-1,\"msg\":\"机构认证失败\"}"
                : book == null ? "{\"str\":-1}" : "{\"str\":" + book[1] + ",\"bookurl\":" + js(book[2]) + "}";
        reply(ex, 200, "application/javascript", callback + "(" + json + ")");
    }

    // ---- book covers: cover|isbn|title; answers callback({"result":[{"isbn":..,"coverlink":..}]}) for the known isbns ----

    private void covers(HttpExchange ex) throws IOException {
        drain(ex);
        Map<String, String> q = query(ex);
        if (!"getImages".equals(q.get("cmdACT"))) {
            reply(ex, 400, "text/plain", "unknown cmdACT: " + q.get("cmdACT"));
            return;
        }
        StringBuilder items = new StringBuilder();
        for (String isbn : String.valueOf(q.get("isbns")).split(",")) {
            if (find("cover", 0, isbn) != null) {
                items.append(items.length() == 0 ? "" : ",").append("{\"isbn\":").append(js(isbn)).append(",\"coverlink\":")
                        .append(js(url("/covers/" + isbn + ".svg"))).append('}');
            }
        }
        reply(ex, 200, "application/javascript", q.getOrDefault("callback", "callback") + "({\"result\":[" + items + "]})");
    }

    // ---- Xiamen BookCase (SOAP 1.1): bookcase|barcode|location; an unknown barcode answers -1 ----

    private void bookCase(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("GetBookCaseLocation\\b[^>]*>\\s*<(?:\\w+:)?i_book_id[^>]*>([^<]*)<").matcher(
                new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String env = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";
        if (!m.find()) {
            reply(ex, 500, "text/xml", String.format(env, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + "expected GetBookCaseLocation with i_book_id</faultstring></soap:Fault>"));
            return;
        }
        String[] copy = find("bookcase", 0, m.group(1).trim());
        reply(ex, 200, "text/xml", String.format(env, "<GetBookCaseLocationResponse xmlns=\"http://tempuri.org/\"><GetBookCaseLocationResult>"
                + (copy == null ? "-1" : esc(copy[1])) + "</GetBookCaseLocationResult></GetBookCaseLocationResponse>"));
    }

    // ---- CAS: cas|username|password ----

    private void casLogin(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String service = q.get("service");
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            service = q.get("service");
            String[] account = find("cas", 0, q.get("username"));
            if (account != null && account[1].equals(q.get("password")) && service != null && !service.isEmpty()) {
                String ticket = "ST-" + seq.incrementAndGet() + "-" + UUID.randomUUID().toString().replace("-", "");
                // A ticket stays valid here until it is validated once, with no expiry time, while
                // CAS service tickets also expire a short time after they are issued.
                tickets.put(ticket, new String[] {account[0], service});
                ex.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
                reply(ex, 302, "text/plain", "");
                return;
            }
            casForm(ex, 401, service, "用户名或密码错误");
            return;
        }
        casForm(ex, 200, service, "");
    }

    private void casForm(HttpExchange ex, int status, String service, String error) throws IOException {
        reply(ex, status, "text/html", "<html><head><meta charset=\"UTF-8\"></head><body><h3>统一身份认证</h3><p>" + esc(error)
                + "</p><form method=\"post\" action=\"/cas/login\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<input type=\"hidden\" name=\"service\" value=\"" + esc(service) + "\"><button>登录</button></form></body></html>");
    }

    private void casValidate(HttpExchange ex, boolean cas1) throws IOException {
        Map<String, String> q = query(ex);
        String ticket = String.valueOf(q.get("ticket"));
        String[] t = tickets.remove(ticket);
        boolean ok = t != null && t[1].equals(q.get("service"));
        if (cas1) {
            reply(ex, 200, "text/plain", ok ? "yes\n" + t[0] + "\n" : "no\n\n");
        } else if (ok) {
            reply(ex, 200, "text/xml", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationSuccess><cas:user>"
                    + esc(t[0]) + "</cas:user></cas:authenticationSuccess></cas:serviceResponse>");
        } else {
            reply(ex, 200, "text/xml", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationFailure code=\""
                    + (t == null ? "INVALID_TICKET" : "INVALID_SERVICE") + "\">未识别的票据 " + esc(ticket)
                    + "</cas:authenticationFailure></cas:serviceResponse>");
        }
    }

    // ---- helpers ----

    private String[] find(String kind, int column, String value) {
        for (String[] f : seed.getOrDefault(kind, List.of())) {
            if (value != null && f.length > column && f[column].equals(value)) return f;
        }
        return null;
    }

    private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** a string member of a flat JSON text (first one of that name) */
    private static String field(String json, String name) {
        Matcher m = STRING_FIELD.matcher(json == null ? "" : json);
        while (m.find()) {
            if (m.group(1).equals(name)) return m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\");
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String js(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void drain(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-in on its own: port (default 8590), seed from -Dpartner.seed=FILE or the built-in partner-seed.txt. */
    public static void main(String[] args) throws Exception {
        List<String> lines;
        String file = System.getProperty("partner.seed");
        if (file != null) {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = PartnerServicesStub.class.getResourceAsStream("partner-seed.txt")) {
                lines = List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
            }
        }
        PartnerServicesStub stub = new PartnerServicesStub(args.length > 0 ? Integer.parseInt(args[0]) : 8590, lines);
        System.out.println("partner services stand-in listening on " + stub.url("/") + " (seed: " + (file == null ? "built-in" : file) + ")");
        Thread.currentThread().join();
    }
}
