/**
 * WebServiceSearchSoap.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public interface WebServiceSearchSoap extends java.rmi.Remote {

    /**
     * 到馆记录; date1/date2 (yyyy-MM-dd) may be empty for no bound.
     */
    public org.tempuri.T_LogOut[] searchAccessRecord(java.lang.String sID, java.lang.String date1, java.lang.String date2) throws java.rmi.RemoteException;

    /**
     * 处罚记录; date1/date2 (yyyy-MM-dd) may be empty for no bound.
     */
    public org.tempuri.T_Punish[] searchPunishRecord(java.lang.String sID, java.lang.String date1, java.lang.String date2) throws java.rmi.RemoteException;
}
