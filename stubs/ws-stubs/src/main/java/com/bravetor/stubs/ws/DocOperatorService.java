// Stand-in for the document-delivery Axis service DocOperator (/hb/services/DocOperator, RPC/encoded,
// namespace http://203.0.113.10:1088/hb/services/DocOperator) that part 001's client calls.
// Serves the document-request operations (sendReqDoc, getReqDocCount, getReqDocList, cancelDocReq, reSendDoc)
// from an in-memory request list; the catalogue operations are not served (SOAP fault).
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DocOperatorService {

    public static final String NS = "http://203.0.113.10:1088/hb/services/DocOperator";
    public static final String PATH = "/hb/services/DocOperator";

    /** seriesid to request: userid, state (sent, cancelled), times sent, the request XML. */
    private final Map<String, String[]> requests = new LinkedHashMap<>();
    private int nextSeries = 1;

    void register(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            String name = op.getLocalName();
            String result = answer(name, op);
            if (result == null) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + name + " is not served by this stand-in"));
                return;
            }
            Soap.sendXml(ex, 200, Soap.envelope("<ns1:" + name + "Response xmlns:ns1=\"" + NS
                    + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<" + name + "Return xsi:type=\"xsd:string\">" + Soap.esc(result) + "</" + name + "Return></ns1:" + name + "Response>"));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    private synchronized String answer(String op, Element req) {
        switch (op) {
        case "sendReqDoc": {
            String xml = Soap.text(req, "reqdocxml");
            NodeList users = Soap.parse(xml.getBytes(StandardCharsets.UTF_8)).getElementsByTagName("userid");
            if (users.getLength() == 0 || users.item(0).getTextContent().trim().isEmpty()) {
                return "0";
            }
            String series = String.valueOf(nextSeries++);
            requests.put(series, new String[] { users.item(0).getTextContent().trim(), "sent", "1", xml });
            return series;
        }
        case "getReqDocCount":
            return String.valueOf(active(Soap.text(req, "userid")).size());
        case "getReqDocList": {
            List<String> mine = active(Soap.text(req, "userid"));
            int page = Math.max(1, parse(Soap.text(req, "pageno"), 1));
            int size = Math.max(1, parse(Soap.text(req, "pagesize"), 10));
            StringBuilder sb = new StringBuilder("<reqdocs total=\"" + mine.size() + "\">");
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                String[] r = requests.get(mine.get(i));
                sb.append("<reqdoc><seriesid>").append(mine.get(i)).append("</seriesid><sendtimes>").append(r[2])
                        .append("</sendtimes></reqdoc>");
            }
            return sb.append("</reqdocs>").toString();
        }
        case "cancelDocReq":
        case "reSendDoc": {
            String[] r = requests.get(String.valueOf(Soap.text(req, "seriesid")));
            if (r == null || !"sent".equals(r[1])) {
                return "0";
            }
            if (op.equals("cancelDocReq")) {
                r[1] = "cancelled";
            } else {
                r[2] = String.valueOf(Integer.parseInt(r[2]) + 1);
            }
            return "1";
        }
        default:
            return null;
        }
    }

    private List<String> active(String userid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String[]> e : requests.entrySet()) {
            if (e.getValue()[0].equals(userid) && "sent".equals(e.getValue()[1])) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
