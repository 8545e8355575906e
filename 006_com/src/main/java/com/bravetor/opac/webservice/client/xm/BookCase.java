package com.bravetor.opac.webservice.client.xm;

import java.net.MalformedURLException;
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
                  wsdlLocation = "http://10.22.136.47/LS012/BookCase.asmx?wsdl",
                  targetNamespace = "http://tempuri.org/") 
public class BookCase extends Service {
	/**
	 * Resolved once at class load and shared by every instance built with the no-argument
	 * constructor.
	 */
	private static final URL BOOKCASE_WSDL_LOCATION;
   static {
    	   URL url = null;
           try {
               url = new URL("http://10.22.136.47/LS012/BookCase.asmx?wsdl");
          } catch (MalformedURLException e) {
               e.printStackTrace();
           }
           // A final static field must be assigned exactly once, so the value is set after the try
           // block. It stays null when parsing failed.
           BOOKCASE_WSDL_LOCATION = url;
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
