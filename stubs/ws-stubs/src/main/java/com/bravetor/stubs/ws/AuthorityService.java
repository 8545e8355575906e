// Stand-in for a university's unified authentication service (namespace http://hd.com/xsd) that the OPAC's
// ReaderService.login(reader, simpleAuthWsdl, validateStWsdl, ticket) calls through its simpleAuthWS and validateStWS
// clients: /authority/services/simpleAuthWS checks a login id and password (commonSimpleAuth, also as the REST form
// ?method=commonSimpleAuth&login_id=..&password=..), /authority/services/validateStWS checks a service ticket issued
// for a login id (validateSt; a ticket is good once). Accounts and tickets are made-up seed lines
// "authuser|loginid|password" and "authticket|loginid|ticket". Answers "SUCCESS" or "FAIL: reason".
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AuthorityService {

    public static final String NS = "http://hd.com/xsd";
    public static final String SIMPLE_AUTH_PATH = "/authority/services/simpleAuthWS";
    public static final String VALIDATE_ST_PATH = "/authority/services/validateStWS";

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    void register(HttpServer server) {
        server.createContext(SIMPLE_AUTH_PATH, this::simpleAuth);
        server.createContext(VALIDATE_ST_PATH, this::validateSt);
    }

    public void addUser(String loginid, String password) {
        passwords.put(loginid, password);
    }

    public void addTicket(String loginid, String ticket) {
        tickets.put(ticket, loginid);
    }

    String commonSimpleAuth(String loginid, String password) {
        String known = loginid == null ? null : passwords.get(loginid);
        return known != null && known.equals(password) ? "SUCCESS" : "FAIL: wrong login id or password";
    }

    String checkTicket(String loginid, String ticket) {
        return ticket != null && loginid != null && tickets.remove(ticket, loginid) ? "SUCCESS" : "FAIL: invalid service ticket";
    }

    private void simpleAuth(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex);
            if ("commonSimpleAuth".equals(q.get("method"))) {
                Soap.send(ex, 200, "text/plain;charset=utf-8", commonSimpleAuth(q.get("login_id"), q.get("password")));
                return;
            }
            if (Soap.wantsWsdl(ex)) {
                Soap.sendXml(ex, 200, Soap.wsdl(NS, "simpleAuthWS", "simpleAuthWSHttpSoap11Endpoint", "simpleAuthWSPortType",
                        Soap.address(ex), "commonSimpleAuth:loginid,password"));
                return;
            }
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            if (!"commonSimpleAuth".equals(op.getLocalName())) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + op.getLocalName() + " is not served by this stand-in"));
                return;
            }
            reply(ex, "commonSimpleAuthResponse", commonSimpleAuth(Soap.text(op, "loginid"), Soap.text(op, "password")));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    private void validateSt(HttpExchange ex) throws IOException {
        try {
            if (Soap.wantsWsdl(ex)) {
                Soap.sendXml(ex, 200, Soap.wsdl(NS, "validateStWS", "validateStWSHttpSoap11Endpoint", "validateStWSPortType",
                        Soap.address(ex), "validateSt:loginid,serviceTicket"));
                return;
            }
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            if (!"validateSt".equals(op.getLocalName())) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + op.getLocalName() + " is not served by this stand-in"));
                return;
            }
            reply(ex, "validateStResponse", checkTicket(Soap.text(op, "loginid"), Soap.text(op, "serviceTicket")));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    private static void reply(HttpExchange ex, String element, String value) throws IOException {
        Soap.sendXml(ex, 200, Soap.envelope("<ns:" + element + " xmlns:ns=\"" + NS + "\"><ns:return>" + Soap.esc(value)
                + "</ns:return></ns:" + element + ">"));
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
}
