/*
 * Checked exception that JAX-WS raises for a SOAP fault named Exception from the to-do service; it
 * holds the unmarshalled fault detail alongside the message.
 */
package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.ws.WebFault;

/**
 * Fault thrown by {@link ISysNotifyTodoWebService}; the fault detail is an {@link Exception}.
 */
@WebFault(name = "Exception", targetNamespace = "http://webservice.notify.sys.kmss.landray.com/")
public class Exception_Exception extends java.lang.Exception {

    /**
     * A fixed serial version, since Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    private Exception faultInfo;

    public Exception_Exception(String message, Exception faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Keeps the cause for chaining, which the two-argument form cannot do.
     */
    public Exception_Exception(String message, Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public Exception getFaultInfo() {
        return faultInfo;
    }
}
