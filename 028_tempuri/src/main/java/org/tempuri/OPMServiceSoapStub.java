/**
 * OPMServiceSoapStub.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

/**
 * Axis client stub for the three OPMServiceSoap operations. Each invoking method builds a Call
 * from the cached stub settings, applies that operation's descriptor and SOAP 1.1 settings,
 * invokes it with the arguments in descriptor order, and converts the reply to the declared Java
 * type.
 */
public class OPMServiceSoapStub extends org.apache.axis.client.Stub implements org.tempuri.OPMServiceSoap {
    /**
     * These four vectors are parallel lists filled by the constructor, where index i holds the
     * Java class, XML type name, serializer factory and deserializer factory of one mapping.
     * createCall reads them by the same index, so entries must be added in lockstep.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Descriptors shared by all instances. Index 0 is initSession, 1 is sysLogin and 2 is
     * getScanJob, and each invoking method picks its entry by that fixed index.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The array size must match the number of descriptors filled in below, so adding an
        // operation means enlarging the array.
        _operations = new org.apache.axis.description.OperationDesc[3];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("initSession");
        // Parameter element names, namespace and order have to match the service's schema, because
        // in wrapped literal style they are sent as child elements of the operation element;
        // setOmittable marks each element as optional.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "szParam"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(java.lang.String.class);
        // The reply value is read from the initSessionResult element inside the response wrapper.
        oper.setReturnQName(new javax.xml.namespace.QName("http://tempuri.org/", "initSessionResult"));
        // Wrapped style with literal use sends the arguments as plain XML children of an element
        // named after the operation, with no SOAP encoding.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("sysLogin");
        // The three string parameters are declared in the same order as the argument array that
        // sysLogin passes to invoke.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "szSessionID"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "szUserID"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "szPassword"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // With boolean as return class the reply is delivered boxed as a Boolean, which sysLogin
        // unwraps.
        oper.setReturnClass(boolean.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://tempuri.org/", "sysLoginResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getScanJob");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "szSessionID"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // The return value is a complex type, so reading it depends on the GETSCANJOBRES and
        // SCANJOB mappings that the constructor registers.
        oper.setReturnType(new javax.xml.namespace.QName("http://tempuri.org/", "GETSCANJOBRES"));
        oper.setReturnClass(org.tempuri.GETSCANJOBRES.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://tempuri.org/", "getScanJobResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[2] = oper;

    }

    /**
     * Passing null makes the delegated constructor create a fresh Axis Service; no endpoint is
     * set, so every invoking method throws NoEndPointException until one is supplied.
     */
    public OPMServiceSoapStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * The locator uses this constructor. The endpoint is stored after the service is set up, and
     * each invoking method checks it before building a Call.
     */
    public OPMServiceSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public OPMServiceSoapStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            javax.xml.namespace.QName qName2;
            // Bean mappings share these two factory classes and store them as Class objects, while
            // the array mapping stores factory instances; createCall tells the two kinds apart.
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            // The SCANJOB array uses array factory instances with SCANJOB as both component type
            // and item element name, matching the item name declared in GETSCANJOBRES's type
            // metadata.
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "ArrayOfSCANJOB");
            cachedSerQNames.add(qName);
            cls = org.tempuri.SCANJOB[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "SCANJOB");
            qName2 = new javax.xml.namespace.QName("http://tempuri.org/", "SCANJOB");
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

            // The response bean and each scan job map through the generic bean factories, which
            // serialize by bean properties and type metadata.
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "GETSCANJOBRES");
            cachedSerQNames.add(qName);
            cls = org.tempuri.GETSCANJOBRES.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("http://tempuri.org/", "SCANJOB");
            cachedSerQNames.add(qName);
            cls = org.tempuri.SCANJOB.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

    }

    /**
     * Builds a Call that carries the stub's cached session flag, credentials, endpoint, timeout,
     * port name and custom properties. Any failure, including checked ones, is wrapped in an
     * AxisFault, which is a RemoteException.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // The set flag separates an explicit session choice from the default, so the Call's
            // own setting is only overridden when a caller chose one.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Each cached property key and value is copied to the new Call, so properties set on
            // the stub apply to every later call.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // All the type mapping information is registered
            // when the first call is made.
            // The type mapping information is actually registered in
            // the TypeMappingRegistry of the service, which
            // is the reason why registration is only needed for the first call.
            synchronized (this) {
                // Holding the stub's monitor keeps two threads from both treating their call as
                // the first and registering the mappings twice.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setEncodingStyle(null);
                    // Walks the four parallel vectors with one index; the bound is the serializer
                    // factory count, so every other vector must have at least that many entries.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        // A Class entry is a bean factory class and an instance entry is an array
                        // factory pair. With the entries built in the constructor, index 0 takes
                        // the instance branch, and indexes 1 and 2 take the Class branch.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends szParam and returns the service's string reply; a missing endpoint fails before any
     * Call is made.
     */
    public java.lang.String initSession(java.lang.String szParam) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // The SOAPAction value is the service namespace plus the operation name, so it must change
        // together with the operation name.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://tempuri.org/initSession");
        // A null encoding style, with xsi:type attributes and multi-refs turned off, keeps the
        // body plain literal XML that matches the LITERAL use in the descriptor.
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://tempuri.org/", "initSession"));

        // Headers and attachments set on the stub are added before invoke, and reply attachments
        // are pulled back only after a reply that is not a fault.
        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {szParam});

        // A RemoteException that comes back as a value instead of being thrown is rethrown here,
        // so callers still see it as a failure.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            // The direct cast covers the usual case; if it throws because the reply has another
            // type, JavaUtils.convert tries to turn it into a String.
            try {
                return (java.lang.String) _resp;
            } catch (java.lang.Exception _exception) {
                return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // An AxisFault from invoke is already a RemoteException and passes through unchanged.
  throw axisFaultException;
}
    }

    /**
     * Follows the same request pattern as initSession, with three string arguments and a boolean
     * reply.
     */
    public boolean sysLogin(java.lang.String szSessionID, java.lang.String szUserID, java.lang.String szPassword) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://tempuri.org/sysLogin");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://tempuri.org/", "sysLogin"));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {szSessionID, szUserID, szPassword});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // For example, a Boolean.TRUE reply returns true; if the cast or unwrapping
                // throws, the reply goes through JavaUtils.convert to boolean before it is
                // unwrapped.
                return ((java.lang.Boolean) _resp).booleanValue();
            } catch (java.lang.Exception _exception) {
                return ((java.lang.Boolean) org.apache.axis.utils.JavaUtils.convert(_resp, boolean.class)).booleanValue();
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends the session id and returns the GETSCANJOBRES bean, whose result array and error
     * message are filled through the registered bean and array mappings.
     */
    public org.tempuri.GETSCANJOBRES getScanJob(java.lang.String szSessionID) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 2 must stay the getScanJob descriptor, or the reply would be read with the wrong
        // return type and element name.
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://tempuri.org/getScanJob");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://tempuri.org/", "getScanJob"));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {szSessionID});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // The bean deserializer normally yields GETSCANJOBRES already, and the convert
                // fallback runs only if this cast throws.
                return (org.tempuri.GETSCANJOBRES) _resp;
            } catch (java.lang.Exception _exception) {
                return (org.tempuri.GETSCANJOBRES) org.apache.axis.utils.JavaUtils.convert(_resp, org.tempuri.GETSCANJOBRES.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

}
