// Stand-in for the postal parcel service tcPostService (namespace http://pack.gzpost.com, service tcPostService,
// port tcPostServiceImpPort) used by part 021 (typed createMailDeliverOrder) and by 006's Dispatch calls
// (createMailDeliverOrderV4, MailGenerationV4, createMailPickupOrder, mailCancel, mailTrace), and 021's mailResultQuery
// (the unconfirmed trace records as MailResult, each with a trackId) and mailResultConfirm (MailResultReturn trackId/flag 1).
// Checks the request sign MD5(id + count + password) against its accounts, keeps orders and trace records in memory.
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PostService {

    public static final String NS = "http://pack.gzpost.com";
    public static final String PATH = "/packageService/ws/tcPostService";

    private static final String[] OPS = { "createMailDeliverOrder:request", "mailResultConfirm:confirm", "mailResultQuery:request",
            "createMailDeliverOrderV4:String", "MailGenerationV4:String", "createMailPickupOrder:String", "mailCancel:String",
            "mailTrace:String" };

    /** appId to password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** externalCode to order (mailNo, state, fields). */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** mailNo to its trace records (time, description, trackId, confirmed). */
    private final Map<String, List<String[]>> traces = new ConcurrentHashMap<>();
    private long nextMailNo = 9800000001L;
    private long nextTrackId = 1;
    private final String stationNo = "510000";

    void register(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    /** Opens an account the service accepts signs for. */
    public void addAccount(String appId, String password) {
        accounts.put(appId, password);
    }

    /** A copy of the order with this external code, or null. */
    public Map<String, String> order(String externalCode) {
        Map<String, String> o = orders.get(externalCode);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (Soap.wantsWsdl(ex)) {
                Soap.sendXml(ex, 200, Soap.wsdl(NS, "tcPostService", "tcPostServiceImpPort", "tcPostService", Soap.address(ex), OPS));
                return;
            }
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            String name = op.getLocalName();
            String requestXml;
            if (name.equals("createMailDeliverOrder") || name.equals("mailResultQuery")) {
                requestXml = Soap.text(op, "request");
            } else if (name.equals("mailResultConfirm")) {
                requestXml = Soap.text(op, "confirm");
            } else {
                requestXml = Soap.text(op, "String");
            }
            String reply = answer(name, stripCdata(requestXml));
            Soap.sendXml(ex, 200, Soap.envelope("<ns2:" + name + "Response xmlns:ns2=\"" + NS + "\"><return>" + Soap.esc(reply)
                    + "</return></ns2:" + name + "Response>"));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    /** 006 sends the literal text "&lt;![CDATA[...]]&gt;" as element content. */
    private static String stripCdata(String s) {
        if (s == null) {
            throw new IllegalArgumentException("request text missing");
        }
        s = s.trim();
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
            s = s.substring(9, s.length() - 3);
        }
        return s;
    }

    private synchronized String answer(String op, String requestXml) {
        Element req = Soap.parse(requestXml.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
        String id = Soap.text(req, "id");
        String count = Soap.text(req, "count");
        String password = id == null ? null : accounts.get(id);
        if (password == null) {
            return error("E001", "unknown account " + id);
        }
        if (!md5(id + (count == null ? "1" : count) + password).equalsIgnoreCase(Soap.text(req, "sign"))) {
            return error("E002", "sign check failed");
        }
        switch (op) {
        case "createMailDeliverOrder":
        case "createMailDeliverOrderV4":
        case "createMailPickupOrder": {
            Element mails = Soap.firstChild(req, "mails");
            List<Map<String, String>> list = new ArrayList<>();
            for (Node n = mails == null ? null : mails.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add(Soap.fields((Element) n));
                }
            }
            if (count != null && !count.equals(String.valueOf(list.size()))) {
                return error("E003", "count " + count + " does not match " + list.size() + " mails");
            }
            StringBuilder infos = new StringBuilder();
            for (Map<String, String> mail : list) {
                String code = mail.get("externalCode");
                if (code == null || code.isEmpty()) {
                    return error("E004", "externalCode missing");
                }
                if (orders.containsKey(code)) {
                    return error("E005", "order " + code + " already exists");
                }
                String mailNo = mail.get("mailNo");
                if (mailNo == null || mailNo.isEmpty()) {
                    mailNo = String.valueOf(nextMailNo++);
                }
                Map<String, String> order = new LinkedHashMap<>(mail);
                order.put("mailNo", mailNo);
                order.put("state", op.equals("createMailPickupOrder") ? "pickup" : "deliver");
                orders.put(code, order);
                trace(mailNo, "order accepted");
                infos.append("<MailInfo><externalCode>").append(Soap.esc(code)).append("</externalCode><mailNo>")
                        .append(mailNo).append("</mailNo><stationNo>").append(stationNo).append("</stationNo></MailInfo>");
            }
            return ok(infos.toString());
        }
        case "MailGenerationV4": {
            int n = count == null ? 1 : Integer.parseInt(count);
            long start = nextMailNo;
            nextMailNo += n;
            return ok("<mailNoStart>" + start + "</mailNoStart>");
        }
        case "mailCancel": {
            Map<String, String> order = orders.get(String.valueOf(Soap.text(req, "externalCode")));
            if (order == null) {
                return error("E006", "unknown order " + Soap.text(req, "externalCode"));
            }
            if ("cancelled".equals(order.get("state"))) {
                return error("E007", "order already cancelled");
            }
            order.put("state", "cancelled");
            trace(order.get("mailNo"), "order cancelled");
            return ok("");
        }
        case "mailTrace": {
            List<String[]> records = traces.get(String.valueOf(Soap.text(req, "mailNo")));
            if (records == null) {
                return error("E008", "unknown mail " + Soap.text(req, "mailNo"));
            }
            StringBuilder sb = new StringBuilder();
            for (String[] r : records) {
                sb.append("<MailTraceRecord><procDate>").append(r[0]).append("</procDate><procLocation>").append(stationNo)
                        .append("</procLocation><description>").append(Soap.esc(r[1])).append("</description></MailTraceRecord>");
            }
            return ok(sb.toString());
        }
        case "mailResultQuery": {
            String mailNo = Soap.text(req, "mailNo");
            if (mailNo != null && !traces.containsKey(mailNo)) {
                return error("E008", "unknown mail " + mailNo);
            }
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> order : orders.values()) {
                if (mailNo != null && !mailNo.equals(order.get("mailNo"))) {
                    continue;
                }
                for (String[] r : traces.getOrDefault(order.get("mailNo"), List.of())) {
                    if (r[3] == null) {
                        sb.append("<MailResult><trackId>").append(r[2]).append("</trackId><mailNo>").append(order.get("mailNo"))
                                .append("</mailNo><externalCode>").append(Soap.esc(order.get("externalCode")))
                                .append("</externalCode><procDate>").append(r[0]).append("</procDate><description>")
                                .append(Soap.esc(r[1])).append("</description></MailResult>");
                    }
                }
            }
            return ok("<mailResults>" + sb + "</mailResults>");
        }
        case "mailResultConfirm": {
            Element returns = Soap.firstChild(req, "mailResultReturns");
            List<String[]> confirmed = new ArrayList<>();
            for (Node n = returns == null ? null : returns.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    String trackId = Soap.text((Element) n, "trackId");
                    String[] record = traces.values().stream().flatMap(List::stream).filter(r -> r[2].equals(trackId))
                            .findFirst().orElse(null);
                    if (record == null) {
                        return error("E009", "unknown trackId " + trackId);
                    }
                    if ("1".equals(Soap.text((Element) n, "flag"))) {
                        confirmed.add(record);
                    }
                }
            }
            confirmed.forEach(r -> r[3] = "confirmed");
            return ok("<confirmCount>" + confirmed.size() + "</confirmCount>");
        }
        default:
            throw new IllegalArgumentException("operation " + op + " is not served by this stand-in");
        }
    }

    private void trace(String mailNo, String what) {
        traces.computeIfAbsent(mailNo, k -> new ArrayList<>())
                .add(new String[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), what, String.valueOf(nextTrackId++), null });
    }

    private static String ok(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errorCode>0</errorCode><errorMessage></errorMessage>"
                + content + "</response>";
    }

    private static String error(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errorCode>" + code + "</errorCode><errorMessage>"
                + Soap.esc(message) + "</errorMessage></response>";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
