/*
 * Runs three logins against a local HTTP server that answers queryArtifact, with dynamic proxies
 * for the servlet request, response and session. With func=signin the client redirects to retUrl
 * and returns null. Without func it returns the Assertion with the signed props. Once the reply's
 * signature is corrupted, login throws.
 */
package cn.com.syrevik.uniauth.authclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.junit.jupiter.api.Test;

/** Signs in against a loopback stand-in of the uniauth centre that answers queryArtifact. */
class AuthClientTest {
    static final String APP = "opac", KEY = "app-secret";
    static String tamper = "";

    static HttpServer authCentre() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ifcuas/queryArtifact", ex -> {
            Map<String, String> q = new HashMap<>();
            for (String kv : ex.getRequestURI().getQuery().split("&")) {
                // Splits each pair at the first '=' only, so values holding '=' stay whole; values
                // are not URL-decoded.
                q.put(kv.split("=")[0], kv.split("=", 2)[1]);
            }
            String body;
            // Answers success false unless sn equals the artifact signed with KEY.
            if (!SignTool.sign(KEY, q.get("artifact")).equals(q.get("sn"))) {
                body = "{\"success\":false}";
            } else {
                // The reply's sn signs artifact + appId + "-" followed by each key:val pair and a
                // comma, in the order the props are listed; tamper appends to the result.
                String sn = SignTool.sign(KEY, q.get("artifact") + q.get("appId") + "-userid:r0001,name:张三,") + tamper;
                body = "{\"props\":[{\"key\":\"userid\",\"val\":\"r0001\"},{\"key\":\"name\",\"val\":\"张三\"}],\"sn\":\"" + sn + "\"}";
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because the body holds
            // multibyte text.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        // Every method is answered from the map: getParameter and getAttribute look up their
        // argument, setAttribute stores, sendRedirect records under "redirect", and any other
        // method returns the entry under its own name or null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getName().equals("getParameter")) return answers.get(a[0]);
            if (m.getName().equals("setAttribute")) return answers.put((String) a[0], a[1]);
            if (m.getName().equals("getAttribute")) return answers.get(a[0]);
            if (m.getName().equals("sendRedirect")) return answers.put("redirect", a[0]);
            return answers.get(m.getName());
        });
    }

    @Test
    void signsInWithArtifactAndKeepsAssertionInSession() throws Exception {
        HttpServer server = authCentre();
        try {
            AuthClient client = AuthClient.getInstance();
            client.init("http://127.0.0.1:" + server.getAddress().getPort() + "/", APP, KEY);
            String artifact = "A10" + "0123456789012345678901234567890123456"; // sub-centre 10, 40 chars
            Map<String, Object> session = new HashMap<>();
            session.put("getId", "S1");
            Map<String, Object> params = new HashMap<>();
            params.put("func", "signin");
            params.put("artifact", artifact);
            params.put("retUrl", "/opac/index");
            params.put("getSession", proxy(HttpSession.class, session));
            Map<String, Object> sent = new HashMap<>();
            HttpServletRequest req = proxy(HttpServletRequest.class, params);
            HttpServletResponse resp = proxy(HttpServletResponse.class, sent);

            assertNull(client.login(req, resp, ""));
            assertEquals("/opac/index", sent.get("redirect"));

            // Without func the same request yields the Assertion instead of a redirect.
            params.remove("func");
            Assertion assertion = client.login(req, resp, "");
            assertEquals(artifact, assertion.getArtifact());
            assertEquals("r0001", assertion.getProps().get("userid"));
            assertEquals("张三", assertion.getProps().get("name"));

            // From here the centre's signature gains a trailing character, so verification must
            // fail.
            tamper = "0";
            params.put("func", "signin");
            Exception e = assertThrows(Exception.class, () -> client.login(req, resp, ""));
            assertEquals("Assertion签名错误", e.getMessage());
        } finally {
            // Runs even when an assertion fails, so the server is stopped and the client closed in
            // every outcome.
            server.stop(0);
            AuthClient.getInstance().close();
        }
    }
}
