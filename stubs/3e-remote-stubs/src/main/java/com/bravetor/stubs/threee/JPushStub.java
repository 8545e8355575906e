// Stand-in for the JiGuang (JPush) REST API v3 (push, batch push by registration id or alias, template push):
// accepts each push, keeps its JSON body, and answers with a send number and a message id.
package com.bravetor.stubs.threee;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class JPushStub extends LoopbackServer {

    public final List<String> pushes = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** When set (from a test), each push is refused with status 400 and this JSON error body. */
    public volatile String refusal;

    public JPushStub(int port) throws IOException {
        super(port);
        route("/v3/push", "application/json", (p, body) -> {
            pushes.add(body);
            if (refusal != null) throw new IllegalStateException(refusal);
            return "{\"sendno\":\"0\",\"msg_id\":\"" + ids.incrementAndGet() + "\"}";
        });
    }
}
