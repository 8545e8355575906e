// Stand-in for the remote HTTP message services the OPAC's jobs post to (WeChat template-message API,
// SMS gateway, push API, OA to-do web service): listens on 127.0.0.1, keeps every request it receives
// so a test or an operator can see the message, and answers with the service's acknowledgement.
package com.bravetor.stubs.notify;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpNotifyStub implements AutoCloseable {

    /** One received request. */
    public static class Message {
        public final String method, path, query, contentType, body;

        Message(String method, String path, String query, String contentType, String body) {
            this.method = method; this.path = path; this.query = query; this.contentType = contentType; this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + "\n" + body;
        }
    }

    private final HttpServer server;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final Map<String, String> acks = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public HttpNotifyStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            messages.add(new Message(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body));
            byte[] out = acks.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            String type = new String(out, StandardCharsets.UTF_8).startsWith("<") ? "text/xml" : "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    /** The acknowledgement the service at this path answers (the push API "1", the SMS gateway "success"). */
    public HttpNotifyStub ack(String path, String reply) {
        acks.put(path, reply);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Message> messages() {
        return messages;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-in on its own: port (default 8586); prints each message it receives. */
    public static void main(String[] args) throws Exception {
        HttpNotifyStub stub = new HttpNotifyStub(args.length > 0 ? Integer.parseInt(args[0]) : 8586);
        stub.ack("/CommonService/api/jpush/toOne", "1").ack("/web/SendSms", "success");
        System.out.println("notify stand-in listening on " + stub.url("/"));
        int seen = 0;
        while (true) {
            Thread.sleep(500);
            while (seen < stub.messages.size()) {
                System.out.println(stub.messages.get(seen++));
            }
        }
    }
}
