// Stand-in for the JPush relay (.../CommonService/api/jpush/toOne) that 006's PushReaderMessageJob posts to
// (multipart: globalLibraryCode, rdid, msgTitle, content, token). Checks the request token made by part 017's
// JPushTokenClient against the shared secret, keeps accepted messages in memory and answers "1" (else "0").
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PushService {

    public static final String PATH = "/CommonService/api/jpush/toOne";
    private static final String POSITION_C = "0123456789abcdef";

    private final String secret;
    private final List<Map<String, String>> messages = new ArrayList<>();

    public PushService(String secret) {
        this.secret = secret;
    }

    void register(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    /** The secret hidden in a request token, or null when the token is not of today (dd, MM) or malformed. */
    public static String secretOf(String token) {
        if (token == null || token.length() != 42) {
            return null;
        }
        Date now = new Date();
        if (!token.substring(22, 24).equals(new SimpleDateFormat("dd").format(now))
                || !token.substring(40, 42).equals(new SimpleDateFormat("MM").format(now))) {
            return null;
        }
        String slots = token.substring(2, 22);
        String positions = token.substring(24, 40);
        StringBuilder sb = new StringBuilder();
        for (char p : positions.toCharArray()) {
            int i = POSITION_C.indexOf(p);
            if (i < 0) {
                return null;
            }
            sb.append(slots.charAt(i));
        }
        return sb.toString();
    }

    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> parts = multipart(ex);
        boolean ok = secret.equals(secretOf(parts.get("token"))) && parts.get("rdid") != null;
        if (ok) {
            parts.remove("token");
            synchronized (this) {
                messages.add(parts);
            }
        }
        Soap.send(ex, 200, "text/plain;charset=utf-8", ok ? "1" : "0");
    }

    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        Map<String, String> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        String body = new String(Soap.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return parts;
    }
}
