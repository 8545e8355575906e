package com.bravetor.opac.webservice.client.xm;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client-side service factory for BookCase. The port proxy's endpoint comes from the WSDL this
 * class is built with, unless the caller passes another location.
 */
@WebServiceClient(name = "BookCase", 
                  wsdlLocation = "BookCase.wsdl",
                  targetNamespace = "http://tempuri.org/") 
public class BookCase extends Service {
	/**
	 * Resolved once at class load and shared by every instance built with the no-argument
	 * constructor.
	 */
	private static final URL BOOKCASE_WSDL_LOCATION;
   static {
       // the contract shipped beside this class; the endpoint address is set by the caller
       BOOKCASE_WSDL_LOCATION = BookCase.class.getResource("BookCase.wsdl");
   }


    public BookCase(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public BookCase() {
        // The service name must match a service element in the WSDL, or Service creation fails.
        super(BOOKCASE_WSDL_LOCATION, new QName("http://tempuri.org/", "BookCase"));
    }


    /**
     *
     * @return
     *     returns BookCaseSoap
     */
    @WebEndpoint(name = "BookCaseSoap")
    public BookCaseSoap getBookCaseSoap() {
        // The port name selects the binding in the WSDL, and getPort returns a proxy typed as
        // BookCaseSoap.
        return super.getPort(new QName("http://tempuri.org/", "BookCaseSoap"), BookCaseSoap.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns BookCaseSoap
     */
    @WebEndpoint(name = "BookCaseSoap")
    public BookCaseSoap getBookCaseSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://tempuri.org/", "BookCaseSoap"), BookCaseSoap.class, features);
    }

}
