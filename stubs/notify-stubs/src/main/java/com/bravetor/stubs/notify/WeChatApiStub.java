// Stand-in for the WeChat official-account API (api.weixin.qq.com) the OPAC's notice jobs use: hands out
// access tokens for an appid and secret (/cgi-bin/token) and takes template messages and customer-service
// (text, news) messages sent with such a token (/cgi-bin/message/template/send, /cgi-bin/message/custom/send),
// keeping each one; a wrong or missing token gets WeChat's error 40001.
// It also plays the campus-app JS-SDK API the OPAC's JssdkController asks (option jssdkApiUrl): a client token for a
// client id and secret (/client/gettoken), then a jsapi ticket for that token (/client/get_jsapi_ticket).
package com.bravetor.stubs.notify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeChatApiStub implements AutoCloseable {

    /** One template message as received: the official account (appid) it was sent for and the JSON body. */
    public static class TemplateMessage {
        public final String appid, touser, body;

        TemplateMessage(String appid, String touser, String body) {
            this.appid = appid; this.touser = touser; this.body = body;
        }

        @Override
        public String toString() {
            return "template message from " + appid + " to " + touser + ": " + body;
        }
    }

    private static final Pattern TOUSER = Pattern.compile("\"touser\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> clientTokens = new ConcurrentHashMap<>();
    private final List<TemplateMessage> messages = new CopyOnWriteArrayList<>();
    private final List<TemplateMessage> customMessages = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public WeChatApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/token", ex -> {
            Map<String, String> q = query(ex);
            String appid = q.get("appid");
            if (appid == null || appid.isEmpty() || q.get("secret") == null || q.get("secret").isEmpty()) {
                reply(ex, "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, appid);
            reply(ex, "{\"access_token\":\"" + token + "\",\"expires_in\":7200}");
        });
        server.createContext("/cgi-bin/message/template/send", ex -> take(ex, messages, true));
        server.createContext("/cgi-bin/message/custom/send", ex -> take(ex, customMessages, false));
        server.createContext("/client/gettoken", ex -> {
            Map<String, String> q = query(ex);
            if (q.get("client_id") == null || q.get("client_id").isEmpty() || q.get("client_secret") == null || q.get("client_secret").isEmpty()) {
                reply(ex, "{\"errmsg\":\"invalid client_id or client_secret\"}");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            clientTokens.put(token, q.get("client_id"));
            reply(ex, "{\"errmsg\":\"ok\",\"client_access_token\":\"" + token + "\"}");
        });
        server.createContext("/client/get_jsapi_ticket", ex -> {
            String client = clientTokens.get(String.valueOf(query(ex).get("client_access_token")));
            reply(ex, client == null ? "{\"errcode\":\"40001\",\"errmsg\":\"invalid client_access_token\"}"
                    : "{\"errcode\":\"0\",\"errmsg\":\"ok\",\"ticket\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
        });
        server.start();
    }

    /** Keeps a message sent with a valid token to an openid; template messages get a msgid. */
    private void take(HttpExchange ex, List<TemplateMessage> kept, boolean template) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appid = tokens.get(String.valueOf(query(ex).get("access_token")));
        Matcher touser = TOUSER.matcher(body);
        if (appid == null) {
            reply(ex, "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid or not latest\"}");
        } else if (!touser.find() || touser.group(1).isEmpty()) {
            reply(ex, "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
        } else {
            kept.add(new TemplateMessage(appid, touser.group(1), body));
            reply(ex, "{\"errcode\":0,\"errmsg\":\"ok\"" + (template ? ",\"msgid\":" + kept.size() : "") + "}");
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<TemplateMessage> messages() {
        return messages;
    }

    /** The customer-service (text, news) messages received. */
    public List<TemplateMessage> customMessages() {
        return customMessages;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-in on its own: port (default 8587); prints each template and customer-service message it takes. */
    public static void main(String[] args) throws Exception {
        WeChatApiStub stub = new WeChatApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8587);
        System.out.println("WeChat API stand-in listening on " + stub.url());
        int seen = 0;
        int seenCustom = 0;
        while (true) {
            Thread.sleep(500);
            while (seen < stub.messages.size()) {
                System.out.println(stub.messages.get(seen++));
            }
            while (seenCustom < stub.customMessages.size()) {
                TemplateMessage m = stub.customMessages.get(seenCustom++);
                System.out.println("customer-service message from " + m.appid + " to " + m.touser + ": " + m.body);
            }
        }
    }
}
