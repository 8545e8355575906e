// Stand-in for the library system's WSBusiness circulation web service (/WSBusiness/circulation,
// service {http://service.brimerix.org/}CirculationService, port type {http://Interface.brimerix.org/}ICirculation)
// that part 025's client describes. Serves getNUserid (hands out new user ids from a counter); the other
// circulation operations are not served (SOAP fault).
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CirculationService {

    public static final String NS = "http://Interface.brimerix.org/";
    public static final String SERVICE_NS = "http://service.brimerix.org/";
    public static final String PATH = "/WSBusiness/circulation";

    private final AtomicLong lastUserId = new AtomicLong(100000);

    void register(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (Soap.wantsWsdl(ex)) {
                Soap.sendXml(ex, 200, Soap.wsdl(ex, NS, SERVICE_NS, "CirculationService", "CirculationPort", "ICirculation",
                        "Renew:arg0,arg1,arg2,arg3", "getNUserid:", "Loan:arg0,arg1", "getBookInfo:arg0", "getLoanList:arg0",
                        "Login:arg0,arg1,arg2,arg3", "RenewByReader:arg0,arg1,arg2,arg3,arg4,arg5"));
                return;
            }
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            if (!"getNUserid".equals(op.getLocalName())) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + op.getLocalName() + " is not served by this stand-in"));
                return;
            }
            Soap.sendXml(ex, 200, Soap.envelope("<ns2:getNUseridResponse xmlns:ns2=\"" + NS + "\"><return>"
                    + lastUserId.incrementAndGet() + "</return></ns2:getNUseridResponse>"));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }
}
