// Stand-in support: small SOAP 1.1 / HTTP helpers shared by the loopback stand-ins of this module
// (request parsing with DOM, reply envelopes, hand-written WSDL documents). No outside service is used.
package com.bravetor.stubs.ws;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

final class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private Soap() {
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
        }
    }

    /** The first element inside soap:Body (the operation element). */
    static Element operation(Document envelope) {
        Element body = firstChild(envelope.getDocumentElement(), "Body");
        Element op = body == null ? null : firstChild(body, null);
        if (op == null) {
            throw new IllegalArgumentException("no SOAP body element");
        }
        return op;
    }

    static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Text of a direct child element, trimmed; null when absent. */
    static String text(Element parent, String localName) {
        Element e = parent == null ? null : firstChild(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    /** Direct element children as name to text (later repeats win). */
    static Map<String, String> fields(Element parent) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                m.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        return m;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + bodyContent + "</soap:Body></soap:Envelope>";
    }

    static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(message)
                + "</faultstring></soap:Fault>");
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
        send(ex, status, "text/xml;charset=utf-8", xml);
    }

    /** Address of the context the exchange came in on, as the client reached it. */
    static String address(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + ex.getHttpContext().getPath();
    }

    /**
     * A document/literal (wrapped) WSDL with one port. Each operation is given as
     * "name:param1,param2"; the schema declares the wrapper elements with their unqualified
     * children typed loosely (the clients bind their own JAXB types).
     */
    static String wsdl(String ns, String service, String port, String portType, String address, String... ops) {
        return definitions(ns, "", abstractPart(ns, port, portType, ops) + servicePart(service, port, "tns", address));
    }

    /**
     * The same, for a service whose namespace differs from its port type's: "?wsdl" gives the
     * service document, which imports the port type document served at "?wsdl=port".
     */
    static String wsdl(HttpExchange ex, String ns, String serviceNs, String service, String port, String portType, String... ops) {
        String address = address(ex);
        if (("wsdl=" + port).equals(ex.getRequestURI().getRawQuery())) {
            return definitions(ns, "", abstractPart(ns, port, portType, ops));
        }
        return definitions(serviceNs, " xmlns:i=\"" + ns + "\"", "<wsdl:import namespace=\"" + ns + "\" location=\"" + address
                + "?wsdl=" + port + "\"/>" + servicePart(service, port, "i", address));
    }

    private static String definitions(String tns, String extraNs, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + tns + "\"" + extraNs + " targetNamespace=\"" + tns + "\">"
                + content + "</wsdl:definitions>";
    }

    private static String servicePart(String service, String port, String bindingPrefix, String address) {
        return "<wsdl:service name=\"" + service + "\"><wsdl:port name=\"" + port + "\" binding=\"" + bindingPrefix + ":" + port + "Binding\">"
                + "<soap:address location=\"" + address + "\"/></wsdl:port></wsdl:service>";
    }

    private static String abstractPart(String ns, String port, String portType, String... ops) {
        StringBuilder types = new StringBuilder();
        StringBuilder msgs = new StringBuilder();
        StringBuilder pt = new StringBuilder();
        StringBuilder bind = new StringBuilder();
        for (String spec : ops) {
            int colon = spec.indexOf(':');
            String op = spec.substring(0, colon);
            String params = spec.substring(colon + 1);
            for (String m : new String[] { op, op + "Response" }) {
                types.append("<xs:element name=\"").append(m).append("\"><xs:complexType><xs:sequence>");
                for (String child : m.equals(op) ? params.split(",") : new String[] { "return" }) {
                    if (!child.isEmpty()) {
                        types.append("<xs:element name=\"").append(child).append("\" type=\"xs:anyType\" minOccurs=\"0\"/>");
                    }
                }
                types.append("</xs:sequence></xs:complexType></xs:element>");
                msgs.append("<wsdl:message name=\"").append(m).append("\"><wsdl:part name=\"parameters\" element=\"tns:")
                        .append(m).append("\"/></wsdl:message>");
            }
            pt.append("<wsdl:operation name=\"").append(op).append("\"><wsdl:input message=\"tns:").append(op)
                    .append("\"/><wsdl:output message=\"tns:").append(op).append("Response\"/></wsdl:operation>");
            bind.append("<wsdl:operation name=\"").append(op).append("\"><soap:operation soapAction=\"\"/>")
                    .append("<wsdl:input><soap:body use=\"literal\"/></wsdl:input>")
                    .append("<wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
        }
        return "<wsdl:types><xs:schema targetNamespace=\"" + ns + "\">" + types + "</xs:schema></wsdl:types>" + msgs
                + "<wsdl:portType name=\"" + portType + "\">" + pt + "</wsdl:portType>"
                + "<wsdl:binding name=\"" + port + "Binding\" type=\"tns:" + portType + "\">"
                + "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bind + "</wsdl:binding>";
    }

    static boolean wantsWsdl(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return "GET".equals(ex.getRequestMethod()) && q != null && q.toLowerCase().startsWith("wsdl");
    }
}
