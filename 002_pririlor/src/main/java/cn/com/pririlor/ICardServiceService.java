/*
 * Serves as the JAX-WS client entry point for the card service. A static block resolves the WSDL
 * location once per class load, and the no-argument constructor passes that location and the
 * service QName to Service. getICardServicePort then returns a proxy implementing ICardService for
 * the ICardServicePort port, and its overload applies WebServiceFeature settings to that proxy.
 */
package cn.com.pririlor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ICardServiceService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", wsdlLocation = "http://10.18.17.185:8080/readercard/services/card?wsdl")
public class ICardServiceService extends Service {

	private final static URL ICARDSERVICESERVICE_WSDL_LOCATION;
	private final static Logger logger = Logger
			.getLogger(cn.com.pririlor.ICardServiceService.class.getName());

	static {
		URL url = null;
		try {
			URL baseUrl;
			baseUrl = cn.com.pririlor.ICardServiceService.class.getResource(".");
			// Because the spec string is an absolute http URL, new URL(context, spec) ignores the
			// base taken from getResource(".").
			url = new URL(baseUrl, "http://10.18.17.185:8080/readercard/services/card?wsdl");
		} catch (MalformedURLException e) {
			logger.warning("Failed to create URL for the wsdl Location: 'http://10.18.17.185:8080/readercard/services/card?wsdl', retrying as a local file");
			logger.warning(e.getMessage());
		}
		// On a MalformedURLException url is still null, and that null is the location the
		// no-argument constructor hands to Service.
		ICARDSERVICESERVICE_WSDL_LOCATION = url;
	}

	/**
	 * Lets callers supply their own WSDL location and service name instead of the static location.
	 */
	public ICardServiceService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public ICardServiceService() {
		super(ICARDSERVICESERVICE_WSDL_LOCATION, new QName(
				"http://webservice.readercard.quarevia.com.cn/",
				"ICardServiceService"));
	}

	/**
	 * 
	 * @return returns ICardService
	 */
	@WebEndpoint(name = "ICardServicePort")
	public ICardService getICardServicePort() {
		return super.getPort(new QName(
				"http://webservice.readercard.quarevia.com.cn/", "ICardServicePort"),
				ICardService.class);
	}

	/**
	 * 
	 * @param features
	 *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in
	 * 
	 *            the
	 *            <code>features</code>
	 *            parameter will have their default values.
	 * @return returns ICardService
	 */
	@WebEndpoint(name = "ICardServicePort")
	public ICardService getICardServicePort(WebServiceFeature... features) {
		return super.getPort(new QName(
				"http://webservice.readercard.quarevia.com.cn/", "ICardServicePort"),
				ICardService.class, features);
	}

}
