/**
 * WebServiceSearchSoapStub.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

/**
 * Sends the two search operations as SOAP 1.1 wrapped literal requests through Axis and turns the
 * replies into T_LogOut or T_Punish arrays. The constructor fills four parallel vectors describing
 * the type mappings. Each search method calls createCall, which copies the stub's cached settings
 * onto a fresh Call and registers those mappings on the first call only. It then attaches the
 * matching static operation descriptor, invokes with three strings and casts the result. An
 * endpoint must be set, through the URL constructor or the inherited stub settings, before any
 * search; otherwise NoEndPointException is thrown.
 */
public class WebServiceSearchSoapStub extends org.apache.axis.client.Stub implements org.tempuri.WebServiceSearchSoap {
    /**
     * The four vectors are read together by index, so every entry must be added to all of them in
     * the same order. The constructor adds four rows: 0 is ArrayOfT_LogOut, 1 is ArrayOfT_Punish,
     * 2 is T_LogOut and 3 is T_Punish.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Shared by all instances and filled once in the static initializer. Index 0 is
     * SearchAccessRecord and index 1 is SearchPunishRecord, and the search methods depend on those
     * exact positions.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The array size must match the number of descriptors _initOperationDesc1 stores, or the
        // assignment to index 1 fails during class initialization.
        _operations = new org.apache.axis.description.OperationDesc[2];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("SearchAccessRecord");
        // Parameters are added in the order sID, date1, date2, which is the order of the Object
        // array passed to invoke. Marking them omittable lets a null argument be left out of the
        // request instead of being sent as an element.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "sID"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "date1"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "date2"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // The reply is described as an array type whose items are named T_LogOut (see the item
        // QName below). It is delivered to Java as T_LogOut[], which is what searchAccessRecord
        // casts to.
        oper.setReturnType(new javax.xml.namespace.QName("http://tempuri.org/", "ArrayOfT_LogOut"));
        oper.setReturnClass(org.tempuri.T_LogOut[].class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://tempuri.org/", "SearchAccessRecordResult"));
        param = oper.getReturnParamDesc();
        param.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "T_LogOut"));
        // Wrapped style with literal use means the three parameters travel as child elements of
        // one SearchAccessRecord element, with no SOAP encoding.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("SearchPunishRecord");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "sID"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "date1"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://tempuri.org/", "date2"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://tempuri.org/", "ArrayOfT_Punish"));
        oper.setReturnClass(org.tempuri.T_Punish[].class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://tempuri.org/", "SearchPunishRecordResult"));
        param = oper.getReturnParamDesc();
        param.setItemQName(new javax.xml.namespace.QName("http://tempuri.org/", "T_Punish"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

    }

    /**
     * Builds a stub with a fresh Axis Service and no endpoint, so a search fails until an endpoint
     * is supplied.
     */
    public WebServiceSearchSoapStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * Java requires this(service) to run first, so the mapping vectors are filled before the
     * endpoint is stored; the endpoint is then picked up by createCall.
     */
    public WebServiceSearchSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * Forces type mapping version 1.2 on the service before any call uses it.
     */
    public WebServiceSearchSoapStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            javax.xml.namespace.QName qName2;
            // Bean entries store the factory classes themselves, while array entries store factory
            // instances. createCall tells the two apart with instanceof.
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "ArrayOfT_LogOut");
            cachedSerQNames.add(qName);
            cls = org.tempuri.T_LogOut[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "T_LogOut");
            qName2 = new javax.xml.namespace.QName("http://tempuri.org/", "T_LogOut");
            // The array serializer is given both the array's element QName and the item QName,
            // here both T_LogOut. The deserializer factory needs no arguments.
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

            qName = new javax.xml.namespace.QName("http://tempuri.org/", "ArrayOfT_Punish");
            cachedSerQNames.add(qName);
            cls = org.tempuri.T_Punish[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "T_Punish");
            qName2 = new javax.xml.namespace.QName("http://tempuri.org/", "T_Punish");
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

            // Rows 2 and 3 map the element types as plain beans, handled by the Bean factories
            // through each class's static TypeDesc.
            qName = new javax.xml.namespace.QName("http://tempuri.org/", "T_LogOut");
            cachedSerQNames.add(qName);
            cls = org.tempuri.T_LogOut.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("http://tempuri.org/", "T_Punish");
            cachedSerQNames.add(qName);
            cls = org.tempuri.T_Punish.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

    }

    /**
     * Builds a new Call for every request and copies the cached session, credentials, endpoint,
     * timeout and port name onto it, skipping any that are unset. Any Throwable raised while doing
     * so is wrapped in an AxisFault.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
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
            // Properties set on the stub are copied onto each Call before the search method adds
            // its own SEND_TYPE_ATTR and multi-ref settings, so those two always override any
            // cached values.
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
                // firstCall is checked inside the lock so that concurrent first calls register the
                // mappings only once.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setEncodingStyle(null);
                    // For row 2, for example, the row holds the T_LogOut class and the bean
                    // factory classes, so the first branch registers them. A row matching neither
                    // branch is skipped without any error.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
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
            // Callers see only this generic message, with the real cause attached.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends SearchAccessRecord using operation descriptor 0 and returns the rows the server
     * produced.
     */
    public org.tempuri.T_LogOut[] searchAccessRecord(java.lang.String sID, java.lang.String date1, java.lang.String date2) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // The descriptor index must match the operation name and SOAPAction set below, or the
        // parameter and return types will not line up with the request.
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://tempuri.org/SearchAccessRecord");
        _call.setEncodingStyle(null);
        // Turns off xsi:type attributes and multi-reference encoding, so values are written inline
        // as plain literal elements.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://tempuri.org/", "SearchAccessRecord"));

        // Request headers and attachments set on the stub are applied just before invoke, and
        // reply attachments are collected only after a non-exception response.
        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {sID, date1, date2});

        // Axis can return a RemoteException as the response object; it is rethrown instead of
        // being cast.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // The direct cast handles the usual case; if it fails, JavaUtils.convert tries to
                // turn the returned object into a T_LogOut[].
                return (org.tempuri.T_LogOut[]) _resp;
            } catch (java.lang.Exception _exception) {
                return (org.tempuri.T_LogOut[]) org.apache.axis.utils.JavaUtils.convert(_resp, org.tempuri.T_LogOut[].class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // AxisFault is rethrown unchanged, and other RemoteExceptions propagate as declared.
  throw axisFaultException;
}
    }

    /**
     * Mirrors searchAccessRecord but uses operation descriptor 1, the SearchPunishRecord action,
     * and a T_Punish[] return type; the same endpoint check, property settings and cast fallback
     * apply.
     */
    public org.tempuri.T_Punish[] searchPunishRecord(java.lang.String sID, java.lang.String date1, java.lang.String date2) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://tempuri.org/SearchPunishRecord");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://tempuri.org/", "SearchPunishRecord"));

        setRequestHeaders(_call);
        setAttachments(_call);
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {sID, date1, date2});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (org.tempuri.T_Punish[]) _resp;
            } catch (java.lang.Exception _exception) {
                return (org.tempuri.T_Punish[]) org.apache.axis.utils.JavaUtils.convert(_resp, org.tempuri.T_Punish[].class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

}
