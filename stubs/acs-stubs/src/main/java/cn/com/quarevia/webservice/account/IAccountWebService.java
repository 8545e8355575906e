// Stand-in for the client interface of the one-card (IFC) account web service, whose WSDL and
// generated client are not in the tree. ACS_MsgDispatcher calls it through CXF's
// JaxWsProxyFactoryBean at the address of the IFCWebservice setting.
package cn.com.quarevia.webservice.account;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://account.webservice.quarevia.com.cn/")
public interface IAccountWebService {

    /** Deducts (negative balance) or adds to the card's account; answers the respRd XML. */
    String deductingBalance(@WebParam(name = "account") AccountSearch account);
}
