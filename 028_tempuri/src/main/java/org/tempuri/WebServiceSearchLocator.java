/**
 * WebServiceSearchLocator.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

/**
 * Builds client proxies for the search SOAP port. Each instance reads the endpoint address from a
 * system property when it is created, falling back to a built-in default, and
 * setWebServiceSearchSoapEndpointAddress can replace it. getWebServiceSearchSoap() parses the
 * stored address into a URL and passes it to the URL overload. That overload builds the stub with
 * this locator as its service and sets the current WSDD service name as the port name. Changing
 * the address or the name affects only proxies created after the change.
 */
public class WebServiceSearchLocator extends org.apache.axis.client.Service {

    /** Setting (system property) that holds the address of the WebServiceSearchSoap port. */
    public static final java.lang.String ADDRESS_PROPERTY = "webServiceSearch.url";

    public WebServiceSearchLocator() {
    }


    public WebServiceSearchLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    // Use to get a proxy class for WebServiceSearchSoap
    private java.lang.String WebServiceSearchSoap_address = System.getProperty(ADDRESS_PROPERTY, "http://127.0.0.1:18089/WebServiceSearch.asmx");

    public java.lang.String getWebServiceSearchSoapAddress() {
        return WebServiceSearchSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WebServiceSearchSoapWSDDServiceName = "WebServiceSearchSoap";

    public java.lang.String getWebServiceSearchSoapWSDDServiceName() {
        return WebServiceSearchSoapWSDDServiceName;
    }

    public void setWebServiceSearchSoapWSDDServiceName(java.lang.String name) {
        WebServiceSearchSoapWSDDServiceName = name;
    }

    /**
     * A malformed stored address is reported as a ServiceException wrapping the
     * MalformedURLException, and no stub is built.
     */
    public org.tempuri.WebServiceSearchSoap getWebServiceSearchSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WebServiceSearchSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWebServiceSearchSoap(endpoint);
    }

    /**
     * Returns null rather than throwing when the stub constructor raises AxisFault, so callers
     * must check for null.
     */
    public org.tempuri.WebServiceSearchSoap getWebServiceSearchSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            org.tempuri.WebServiceSearchSoapStub _stub = new org.tempuri.WebServiceSearchSoapStub(portAddress, this);
            _stub.setPortName(getWebServiceSearchSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * The string is not checked here; a bad value only fails on the next no-argument
     * getWebServiceSearchSoap call.
     */
    public void setWebServiceSearchSoapEndpointAddress(java.lang.String address) {
        WebServiceSearchSoap_address = address;
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://tempuri.org/", "WebServiceSearch");
    }

}
