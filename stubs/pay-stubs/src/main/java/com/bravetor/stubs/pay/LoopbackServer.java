// Stand-in base for the remote payment gateways and open platforms the pay parts call: a small HTTP server on 127.0.0.1.
package com.bravetor.stubs.pay;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Serves registered paths on 127.0.0.1; each handler gets the request and returns the reply body. */
public class LoopbackServer implements AutoCloseable {

    /** One received request. */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, String> headers;
        Request(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method; this.path = path; this.query = query; this.body = body; this.headers = headers;
        }
        /** Form fields of the query string and of a url-encoded body. */
        public Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            parse(query, m);
            if (body != null && !body.startsWith("<") && !body.startsWith("{")) parse(body, m);
            return m;
        }
        private static void parse(String s, Map<String, String> m) {
            if (s == null || s.isEmpty()) return;
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                if (i <= 0) continue;
                m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private final HttpServer server;
    private final Charset charset;

    public LoopbackServer() throws IOException { this(StandardCharsets.UTF_8); }

    public LoopbackServer(Charset charset) throws IOException {
        this(charset, 0);
    }

    /** port 0 takes a free port. */
    public LoopbackServer(Charset charset, int port) throws IOException {
        this.charset = charset;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    public LoopbackServer handle(String path, Function<Request, String> handler) {
        server.createContext(path, ex -> {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                Map<String, String> headers = new LinkedHashMap<>();
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
                String reply = handler.apply(new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        ex.getRequestURI().getRawQuery(), buf.toString(charset), headers));
                byte[] out = reply == null ? new byte[0] : reply.getBytes(charset);
                ex.getResponseHeaders().set("Content-Type", (reply != null && reply.startsWith("<") ? "text/xml" : "text/plain") + ";charset=" + charset.name());
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
                byte[] out = String.valueOf(e.getMessage()).getBytes(charset);
                ex.sendResponseHeaders(500, out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            }
        });
        return this;
    }

    /** http://127.0.0.1:port */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public String url(String path) { return url() + path; }

    @Override
    public void close() { server.stop(0); }
}
