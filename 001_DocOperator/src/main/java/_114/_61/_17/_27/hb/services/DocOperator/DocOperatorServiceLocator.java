/*
 * Builds Axis SOAP stubs for DocOperator from a mutable default address and WSDD service name.
 * Each route to a stub creates a new DocOperatorSoapBindingStub bound to this locator and gives it
 * the current service name as its port name, so setters affect only stubs made afterwards. The
 * service and port QNames are fixed constants.
 */
package _114._61._17._27.hb.services.DocOperator;

public class DocOperatorServiceLocator extends org.apache.axis.client.Service implements _114._61._17._27.hb.services.DocOperator.DocOperatorService {

    public DocOperatorServiceLocator() {
    }


    public DocOperatorServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Lets the base Service load the given WSDL location and service name.
     */
    public DocOperatorServiceLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * This is the default address used by getDocOperator() and getPort(Class), read from the
     * setting (system property) docOperator.url. Change it before requesting a stub, because a
     * stub keeps the URL it was built with.
     */
    private String DocOperator_address = System.getProperty("docOperator.url", "http://127.0.0.1:18089/hb/services/DocOperator");

    public String getDocOperatorAddress() {
        return DocOperator_address;
    }

    // The WSDD service name defaults to the port name.
    private String DocOperatorWSDDServiceName = "DocOperator";

    public String getDocOperatorWSDDServiceName() {
        return DocOperatorWSDDServiceName;
    }

    /**
     * The new name becomes the port name of stubs built after this call; stubs already handed out
     * keep their own.
     */
    public void setDocOperatorWSDDServiceName(String name) {
        DocOperatorWSDDServiceName = name;
    }

    /**
     * Parses the current default address; a value with no scheme surfaces as a ServiceException
     * that wraps MalformedURLException.
     */
    public _114._61._17._27.hb.services.DocOperator.DocOperator getDocOperator() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(DocOperator_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getDocOperator(endpoint);
    }

    /**
     * An AxisFault while building the stub yields null rather than an exception, so callers must
     * allow for a null result.
     */
    public _114._61._17._27.hb.services.DocOperator.DocOperator getDocOperator(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            _114._61._17._27.hb.services.DocOperator.DocOperatorSoapBindingStub _stub = new _114._61._17._27.hb.services.DocOperator.DocOperatorSoapBindingStub(portAddress, this);
            _stub.setPortName(getDocOperatorWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setDocOperatorEndpointAddress(String address) {
        DocOperator_address = address;
    }


    // Use to get a proxy class for DocOperator
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts DocOperator or any subinterface of it; any failure, including a bad address,
            // is rethrown wrapped in ServiceException.
            if (_114._61._17._27.hb.services.DocOperator.DocOperator.class.isAssignableFrom(serviceEndpointInterface)) {
                _114._61._17._27.hb.services.DocOperator.DocOperatorSoapBindingStub _stub = new _114._61._17._27.hb.services.DocOperator.DocOperatorSoapBindingStub(new java.net.URL(DocOperator_address), this);
                _stub.setPortName(getDocOperatorWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName in any namespace with local part DocOperator
        // takes this route, which can return null.
        if ("DocOperator".equals(inputPortName)) {
            return getDocOperator();
        }
        else  {
            // Any other name still gets a DocOperator stub if the interface fits, and the stub is
            // then relabelled with the caller's QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://203.0.113.10:1088/hb/services/DocOperator", "DocOperatorService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is built on the first call and reused afterwards, holding the single DocOperator
        // port.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://203.0.113.10:1088/hb/services/DocOperator", "DocOperator"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException {

// The match is exact; for example "docoperator" differs in case and is rejected.
if ("DocOperator".equals(portName)) {
            setDocOperatorEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws javax.xml.rpc.ServiceException {
        // Drops the namespace and applies the same name check as the string overload.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
