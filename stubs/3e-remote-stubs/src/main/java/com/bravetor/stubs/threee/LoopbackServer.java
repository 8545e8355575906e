// Shared base of the 3E loopback stand-ins: an HTTP server on 127.0.0.1 that reads a request's query and
// form/JSON body and answers with text. Each stand-in below registers the paths of the service it stands in for.
package com.bravetor.stubs.threee;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public abstract class LoopbackServer implements AutoCloseable {

    private final HttpServer server;

    protected LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    }

    /** Answers path with handler(params, body); params hold the query and a form body. */
    protected void route(String path, String contentType, BiFunction<Map<String, String>, String, String> handler) {
        server.createContext(path, ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            String out;
            try {
                out = handler.apply(params, body);
            } catch (RuntimeException e) {
                reply(ex, 400, "text/plain", String.valueOf(e.getMessage()));
                return;
            }
            reply(ex, 200, contentType, out);
        });
    }

    /** Answers path + name with the bytes of the file name under dir (404 if missing) when allowed(name, query). */
    protected void files(String path, java.nio.file.Path dir, BiFunction<String, String, Boolean> allowed) {
        server.createContext(path, ex -> {
            String name = ex.getRequestURI().getPath().substring(path.length());
            java.nio.file.Path f = dir.resolve(name).normalize();
            if (!f.startsWith(dir) || !java.nio.file.Files.isRegularFile(f)) {
                reply(ex, 404, "text/plain", "not found");
            } else if (!allowed.apply(name, ex.getRequestURI().getRawQuery())) {
                reply(ex, 401, "text/plain", "bad token");
            } else {
                ex.sendResponseHeaders(200, java.nio.file.Files.size(f));
                java.nio.file.Files.copy(f, ex.getResponseBody());
                ex.close();
            }
        });
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public LoopbackServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
