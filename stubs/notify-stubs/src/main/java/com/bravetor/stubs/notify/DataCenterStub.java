// Stand-in for the campus data centre (user directory) that KmUserInfoJob syncs readers from: signs the
// OPAC in with its app code and secret (/json/auth/authenticate), then pages through the people it holds
// (/json/user/findPage) and their student records (/json/diyData/findPage/Student) for that token.
package com.bravetor.stubs.notify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataCenterStub implements AutoCloseable {

    static final int PAGE_SIZE = 20;
    /** Fields of one person, in the order add() and the command line take them. */
    static final String[] FIELDS = {"cardId", "name", "typeName", "tel", "className", "sexName", "majorName", "collegeName", "gradeCode"};

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<String[]> people = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public DataCenterStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json/auth/authenticate", ex -> {
            String body = body(ex);
            if (field(body, "appCode").isEmpty() || field(body, "secret").isEmpty()) {
                reply(ex, 401, "{\"content\":null,\"message\":\"appCode and secret required\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply(ex, 200, "{\"content\":{\"accessToken\":\"" + token + "\"}}");
        });
        server.createContext("/json/user/findPage", ex -> page(ex, 4));
        server.createContext("/json/diyData/findPage/Student", ex -> page(ex, FIELDS.length));
        server.start();
    }

    /** One page of people (pageNumber from 1), each with the first n fields. */
    private void page(HttpExchange ex, int n) throws IOException {
        String body = body(ex);
        if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("wisewe_datacenter_token")))) {
            reply(ex, 401, "{\"content\":null,\"message\":\"invalid token\"}");
            return;
        }
        int page = Math.max(1, Integer.parseInt(field(body, "pageNumber").isEmpty() ? "1" : field(body, "pageNumber")));
        StringBuilder rows = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(people.size(), page * PAGE_SIZE); i++) {
            StringBuilder row = new StringBuilder();
            for (int f = 0; f < n; f++) {
                row.append(row.length() == 0 ? "{" : ",").append('"').append(FIELDS[f]).append("\":\"")
                        .append(people.get(i)[f].replace("\"", "\\\"")).append('"');
            }
            rows.append(rows.length() == 0 ? "" : ",").append(row).append('}');
        }
        reply(ex, 200, "{\"content\":{\"rows\":[" + rows + "]}}");
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Adds a person: cardId, name, typeName, tel, className, sexName, majorName, collegeName, gradeCode (missing ones empty). */
    public DataCenterStub add(String... fields) {
        String[] p = new String[FIELDS.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = i < fields.length ? fields[i] : "";
        }
        people.add(p);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs on its own: port (default 8589), then one person per argument, fields joined by '|' in the order of add(). */
    public static void main(String[] args) throws Exception {
        DataCenterStub stub = new DataCenterStub(args.length > 0 ? Integer.parseInt(args[0]) : 8589);
        for (int i = 1; i < args.length; i++) {
            stub.add(args[i].split("\\|", -1));
        }
        System.out.println("data centre stand-in listening on " + stub.url() + " with " + stub.people.size() + " people");
        Thread.currentThread().join();
    }
}
