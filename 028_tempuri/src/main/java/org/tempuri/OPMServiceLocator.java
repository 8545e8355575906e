/**
 * OPMServiceLocator.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public class OPMServiceLocator extends org.apache.axis.client.Service {

    /** Setting (system property) that holds the address of the OPMServiceSoap port. */
    public static final java.lang.String ADDRESS_PROPERTY = "opmService.url";

    public OPMServiceLocator() {
    }


    public OPMServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    // Use to get a proxy class for OPMServiceSoap
    private java.lang.String OPMServiceSoap_address = System.getProperty(ADDRESS_PROPERTY, "http://127.0.0.1:18089/OPMService.asmx");

    public java.lang.String getOPMServiceSoapAddress() {
        return OPMServiceSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String OPMServiceSoapWSDDServiceName = "OPMServiceSoap";

    public java.lang.String getOPMServiceSoapWSDDServiceName() {
        return OPMServiceSoapWSDDServiceName;
    }

    public void setOPMServiceSoapWSDDServiceName(java.lang.String name) {
        OPMServiceSoapWSDDServiceName = name;
    }

    public org.tempuri.OPMServiceSoap getOPMServiceSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(OPMServiceSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getOPMServiceSoap(endpoint);
    }

    public org.tempuri.OPMServiceSoap getOPMServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            org.tempuri.OPMServiceSoapStub _stub = new org.tempuri.OPMServiceSoapStub(portAddress, this);
            _stub.setPortName(getOPMServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setOPMServiceSoapEndpointAddress(java.lang.String address) {
        OPMServiceSoap_address = address;
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://tempuri.org/", "OPMService");
    }

}
