/*
 * Defines the JAX-RPC service that hands out DocOperator stubs, either at a default address or at
 * a given URL.
 */
package _114._61._17._27.hb.services.DocOperator;

public interface DocOperatorService extends javax.xml.rpc.Service {
    public String getDocOperatorAddress();

    public DocOperator getDocOperator() throws javax.xml.rpc.ServiceException;

    public DocOperator getDocOperator(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
