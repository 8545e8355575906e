/**
 * OPMServiceSoap.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public interface OPMServiceSoap extends java.rmi.Remote {

    /**
     * Opens a session; answers "ok,&lt;session id&gt;" on success.
     */
    public java.lang.String initSession(java.lang.String szParam) throws java.rmi.RemoteException;

    public boolean sysLogin(java.lang.String szSessionID, java.lang.String szUserID, java.lang.String szPassword) throws java.rmi.RemoteException;

    public org.tempuri.GETSCANJOBRES getScanJob(java.lang.String szSessionID) throws java.rmi.RemoteException;
}
