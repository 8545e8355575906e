/*
 * Wraps a SOAP stub of DocOperator so callers never deal with the locator or with JAX-RPC stub
 * properties. The stub comes from a new DocOperatorServiceLocator, and the proxy keeps its
 * endpoint field and the stub's endpoint address property matched. An explicit address from the
 * constructor or setEndpoint is pushed onto the stub; otherwise the stub's default address is
 * copied back into the field. Every interface method first rebuilds the stub if it is still null,
 * then forwards its arguments unchanged and returns the remote result as is.
 */
package _114._61._17._27.hb.services.DocOperator;

public class DocOperatorProxy implements _114._61._17._27.hb.services.DocOperator.DocOperator {
  /**
   * Holds the address last set or read back. It may be set while no stub exists, and it is then
   * applied when the stub is next built.
   */
  private String _endpoint = null;
  /**
   * Stays null when the locator could not build a stub, which is why each call checks it before
   * use.
   */
  private _114._61._17._27.hb.services.DocOperator.DocOperator docOperator = null;
  
  public DocOperatorProxy() {
    _initDocOperatorProxy();
  }
  
  /**
   * For example, new DocOperatorProxy(url) stores url first, so initialization writes it onto the
   * fresh stub instead of reading the stub's default.
   */
  public DocOperatorProxy(String endpoint) {
    _endpoint = endpoint;
    _initDocOperatorProxy();
  }
  
  /**
   * An explicit endpoint overrides the stub's default address. Without one, the stub's own address
   * is read back so getEndpoint reports it. If the locator throws ServiceException, it is rethrown
   * wrapped in a JAXRPCException so the cause is kept.
   */
  private void _initDocOperatorProxy() {
    try {
      docOperator = (new _114._61._17._27.hb.services.DocOperator.DocOperatorServiceLocator()).getDocOperator();
      if (docOperator != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)docOperator)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)docOperator)._getProperty("javax.xml.rpc.service.endpoint.address");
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
   * Updates the stub at once if it exists; otherwise only the field changes, and the next lazy
   * initialization applies it.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (docOperator != null)
      ((javax.xml.rpc.Stub)docOperator)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Gives direct access to the underlying stub, building it first if needed; calls made through it
   * bypass this proxy.
   */
  public _114._61._17._27.hb.services.DocOperator.DocOperator getDocOperator() {
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator;
  }
  
  /**
   * Like every method below, this retries initialization only while the stub is null; once a stub
   * is built it is reused for all later calls.
   */
  public String getFavoriteCount(String userid, String type) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getFavoriteCount(userid, type);
  }
  
  public String getDBReals(String issn, String customerid) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getDBReals(issn, customerid);
  }
  
  public String getClassList() throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getClassList();
  }
  
  public String getMagRegInfoList(String issn) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getMagRegInfoList(issn);
  }
  
  public String cancelDocReq(String seriesid) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.cancelDocReq(seriesid);
  }
  
  public String getReqDocCount(String userid) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getReqDocCount(userid);
  }
  
  public String getUptypelist() throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getUptypelist();
  }
  
  public String getDocInfoxml(String recordid) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getDocInfoxml(recordid);
  }
  
  public String addDocXml(String docxml) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.addDocXml(docxml);
  }
  
  public String getReqDocList(String userid, String pageno, String pagesize) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.getReqDocList(userid, pageno, pagesize);
  }
  
  public String sendReqDoc(String reqdocxml) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.sendReqDoc(reqdocxml);
  }
  
  public String reSendDoc(String seriesid) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.reSendDoc(seriesid);
  }
  
  public String addBookXml(String docxml) throws java.rmi.RemoteException{
    if (docOperator == null)
      _initDocOperatorProxy();
    return docOperator.addBookXml(docxml);
  }
  
  
}
