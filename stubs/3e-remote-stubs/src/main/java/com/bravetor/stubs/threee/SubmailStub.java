// Stand-in for the SUBMAIL SMS API (message/xsend and message/send, with or without .json): keeps every message it is asked
// to send, with its recipients, template (project) and variables, so the code the user would receive can be read
// back (and prints it); answers SUBMAIL's success reply, or its error reply when the recipient or the template is missing.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SubmailStub extends LoopbackServer {

    /** One message: the form fields it was sent with (appid, to, project, vars, content, ...). */
    public final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    public SubmailStub(int port) throws IOException {
        super(port);
        route("/message/xsend", "application/json", (p, body) -> store(p, p.get("project")));
        route("/message/send", "application/json", (p, body) -> store(p, p.get("content")));
    }

    private String store(Map<String, String> p, String what) {
        if (p.get("to") == null || p.get("to").isEmpty() || what == null || what.isEmpty()) {
            return "{\"status\":\"error\",\"code\":\"101\",\"msg\":\"Incorrect recipient or message\"}";
        }
        sent.add(p);
        System.out.println("SMS to " + p.get("to") + ": " + (p.get("vars") != null ? p.get("vars") : p.get("content")));
        return "{\"status\":\"success\",\"send_id\":\"" + ids.incrementAndGet() + "\",\"fee\":1}";
    }

    /** The variables (JSON) of the last message sent to phone, or null. */
    public String lastVars(String phone) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).get("to").contains(phone)) {
                return sent.get(i).get("vars");
            }
        }
        return null;
    }
}
