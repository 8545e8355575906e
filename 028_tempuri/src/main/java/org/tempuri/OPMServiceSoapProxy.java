/*
 * Wraps an OPMServiceSoap stub obtained from OPMServiceLocator and forwards each service call to
 * it, initializing the stub again whenever the field is null. The endpoint field and the stub's
 * endpoint address property are kept in step: a given endpoint is pushed into the stub, and
 * otherwise the stub's default address is read back.
 */
package org.tempuri;

public class OPMServiceSoapProxy implements org.tempuri.OPMServiceSoap {
  private String _endpoint = null;
  private org.tempuri.OPMServiceSoap oPMServiceSoap = null;
  
  public OPMServiceSoapProxy() {
    _initOPMServiceSoapProxy();
  }
  
  public OPMServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initOPMServiceSoapProxy();
  }
  
  /**
   * When the locator returns null, the field stays null and the next call tries initialization
   * again; a ServiceException is rethrown unchecked as JAXRPCException.
   */
  private void _initOPMServiceSoapProxy() {
    try {
      oPMServiceSoap = (new org.tempuri.OPMServiceLocator()).getOPMServiceSoap();
      if (oPMServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)oPMServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)oPMServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      throw new javax.xml.rpc.JAXRPCException(serviceException);
    }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * If the stub does not exist yet, the endpoint is only recorded, and the next initialization
   * applies it to the new stub.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (oPMServiceSoap != null)
      ((javax.xml.rpc.Stub)oPMServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public org.tempuri.OPMServiceSoap getOPMServiceSoap() {
    if (oPMServiceSoap == null)
      _initOPMServiceSoapProxy();
    return oPMServiceSoap;
  }
  
  public java.lang.String initSession(java.lang.String szParam) throws java.rmi.RemoteException{
    if (oPMServiceSoap == null)
      _initOPMServiceSoapProxy();
    return oPMServiceSoap.initSession(szParam);
  }
  
  public boolean sysLogin(java.lang.String szSessionID, java.lang.String szUserID, java.lang.String szPassword) throws java.rmi.RemoteException{
    if (oPMServiceSoap == null)
      _initOPMServiceSoapProxy();
    return oPMServiceSoap.sysLogin(szSessionID, szUserID, szPassword);
  }
  
  public org.tempuri.GETSCANJOBRES getScanJob(java.lang.String szSessionID) throws java.rmi.RemoteException{
    if (oPMServiceSoap == null)
      _initOPMServiceSoapProxy();
    return oPMServiceSoap.getScanJob(szSessionID);
  }
  
  
}
