// Stand-in for the OA platform's to-do web service (Landray sysNotifyTodoWebService, SOAP 1.1) that the
// OPAC's due-date job calls: takes sendTodo, keeps each to-do (subject, link, targets, signed-in user) and
// answers returnState 2 (taken), or 1 with a message when the subject or the targets are missing.
package com.bravetor.stubs.notify;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaTodoStub implements AutoCloseable {

    /** One to-do as received. */
    public static class Todo {
        public final String user, subject, link, targets, modelName;

        Todo(String user, String subject, String link, String targets, String modelName) {
            this.user = user; this.subject = subject; this.link = link; this.targets = targets; this.modelName = modelName;
        }

        @Override
        public String toString() {
            return "to-do for " + targets + " (" + modelName + ", sent by user '" + user + "'): " + subject + "\n  " + link;
        }
    }

    private final HttpServer server;
    private final List<Todo> todos = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 picks a free port), answering at any path. */
    public OaTodoStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            if (!body.contains("sendTodo")) {
                reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>only sendTodo is served</faultstring></soap:Fault>";
            } else {
                Todo todo = new Todo(element(body, "user"), element(body, "subject"), element(body, "link"),
                        element(body, "targets"), element(body, "modelName"));
                boolean ok = !todo.subject.isEmpty() && !todo.targets.isEmpty();
                if (ok) {
                    todos.add(todo);
                }
                reply = "<ns2:sendTodoResponse xmlns:ns2=\"http://webservice.notify.sys.kmss.landray.com/\"><return><message>"
                        + (ok ? "ok" : "subject and targets are required") + "</message><returnState>" + (ok ? 2 : 1)
                        + "</returnState></return></ns2:sendTodoResponse>";
            }
            byte[] out = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
            ex.sendResponseHeaders(reply.contains("Fault") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /** Text of the first element with this local name (any prefix), XML entities decoded; "" if absent. */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Todo> todos() {
        return todos;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-in on its own: port (default 8588); prints each to-do it takes. */
    public static void main(String[] args) throws Exception {
        OaTodoStub stub = new OaTodoStub(args.length > 0 ? Integer.parseInt(args[0]) : 8588);
        System.out.println("OA to-do stand-in listening on " + stub.url("/sys/webservice/sysNotifyTodoWebService"));
        int seen = 0;
        while (true) {
            Thread.sleep(500);
            while (seen < stub.todos.size()) {
                System.out.println(stub.todos.get(seen++));
            }
        }
    }
}
