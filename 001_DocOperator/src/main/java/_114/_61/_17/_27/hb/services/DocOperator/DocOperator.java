/*
 * Declares the remote operations of a document service as a JAX-RPC service endpoint interface.
 * Each method takes only string arguments and returns one string, and every method declares
 * RemoteException for a failed remote call. DocOperatorProxy and the SOAP stub built by
 * DocOperatorServiceLocator both implement it, so callers can hold either one through this type.
 */
package _114._61._17._27.hb.services.DocOperator;

public interface DocOperator extends java.rmi.Remote {

    public String getFavoriteCount(String userid, String type) throws java.rmi.RemoteException;

    public String getDBReals(String issn, String customerid) throws java.rmi.RemoteException;

    public String getClassList() throws java.rmi.RemoteException;

    public String getMagRegInfoList(String issn) throws java.rmi.RemoteException;

    public String cancelDocReq(String seriesid) throws java.rmi.RemoteException;

    public String getReqDocCount(String userid) throws java.rmi.RemoteException;

    public String getUptypelist() throws java.rmi.RemoteException;

    public String getDocInfoxml(String recordid) throws java.rmi.RemoteException;

    public String addDocXml(String docxml) throws java.rmi.RemoteException;

    public String getReqDocList(String userid, String pageno, String pagesize) throws java.rmi.RemoteException;

    public String sendReqDoc(String reqdocxml) throws java.rmi.RemoteException;

    public String reSendDoc(String seriesid) throws java.rmi.RemoteException;

    public String addBookXml(String docxml) throws java.rmi.RemoteException;
}
