/*
 * Wraps a WebServiceSearchSoap stub obtained from WebServiceSearchLocator and keeps the stored
 * endpoint address in step with the stub's endpoint property. Each search call first rebuilds the
 * stub if it is null, then forwards its arguments unchanged to the stub.
 */
package org.tempuri;

public class WebServiceSearchSoapProxy implements org.tempuri.WebServiceSearchSoap {
  /**
   * Null until a constructor supplies it or initialization copies in the stub's default address.
   */
  private String _endpoint = null;
  private org.tempuri.WebServiceSearchSoap webServiceSearchSoap = null;
  
  public WebServiceSearchSoapProxy() {
    _initWebServiceSearchSoapProxy();
  }
  
  public WebServiceSearchSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initWebServiceSearchSoapProxy();
  }
  
  /**
   * If the locator throws ServiceException, it is rethrown wrapped in a JAXRPCException so the
   * cause is kept.
   */
  private void _initWebServiceSearchSoapProxy() {
    try {
      webServiceSearchSoap = (new org.tempuri.WebServiceSearchLocator()).getWebServiceSearchSoap();
      if (webServiceSearchSoap != null) {
        // A caller-supplied endpoint overrides the locator's default; otherwise the default is
        // read back so getEndpoint can report it.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)webServiceSearchSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)webServiceSearchSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      throw new javax.xml.rpc.JAXRPCException(serviceException);
    }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // With no stub, the address is only stored, and initialization applies it later.
    if (webServiceSearchSoap != null)
      ((javax.xml.rpc.Stub)webServiceSearchSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public org.tempuri.WebServiceSearchSoap getWebServiceSearchSoap() {
    if (webServiceSearchSoap == null)
      _initWebServiceSearchSoapProxy();
    return webServiceSearchSoap;
  }
  
  public T_LogOut[] searchAccessRecord(String sID, String date1, String date2) throws java.rmi.RemoteException{
    // If initialization fails here, the caller gets a JAXRPCException rather than a
    // RemoteException.
    if (webServiceSearchSoap == null)
      _initWebServiceSearchSoapProxy();
    return webServiceSearchSoap.searchAccessRecord(sID, date1, date2);
  }
  
  public T_Punish[] searchPunishRecord(String sID, String date1, String date2) throws java.rmi.RemoteException{
    if (webServiceSearchSoap == null)
      _initWebServiceSearchSoapProxy();
    return webServiceSearchSoap.searchPunishRecord(sID, date1, date2);
  }
  
  
}
