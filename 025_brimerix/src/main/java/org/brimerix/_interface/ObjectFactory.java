package org.brimerix._interface;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the org.brimerix._interface package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName must match the namespace and name of its XmlElementDecl below exactly. XML names
     * are case sensitive, so the mixed leading case, getReserveServRequestResponse against
     * GetCardHistoryResponse, is part of the contract and must not be normalized.
     */
    private final static QName _GetReserveServRequestResponse_QNAME = new QName("http://Interface.brimerix.org/", "getReserveServRequestResponse");
    private final static QName _GetCardHistoryResponse_QNAME = new QName("http://Interface.brimerix.org/", "GetCardHistoryResponse");
    private final static QName _GetFinanceHistory_QNAME = new QName("http://Interface.brimerix.org/", "GetFinanceHistory");
    private final static QName _GetReserveServRequest_QNAME = new QName("http://Interface.brimerix.org/", "getReserveServRequest");
    private final static QName _GetReserveHistory_QNAME = new QName("http://Interface.brimerix.org/", "GetReserveHistory");
    private final static QName _GetLoanHistoryResponse_QNAME = new QName("http://Interface.brimerix.org/", "GetLoanHistoryResponse");
    private final static QName _GetFinanceHistoryResponse_QNAME = new QName("http://Interface.brimerix.org/", "GetFinanceHistoryResponse");
    private final static QName _GetLoanHistory_QNAME = new QName("http://Interface.brimerix.org/", "GetLoanHistory");
    private final static QName _GetCardHistory_QNAME = new QName("http://Interface.brimerix.org/", "GetCardHistory");
    /**
     * These namespace strings repeat the one in package-info by hand; if that namespace changes,
     * every constant here and every XmlElementDecl namespace must change with it.
     */
    private final static QName _GetReserveHistoryResponse_QNAME = new QName("http://Interface.brimerix.org/", "GetReserveHistoryResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.brimerix._interface
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetReserveHistory }
     * 
     */
    public GetReserveHistory createGetReserveHistory() {
        // The no-argument factories return bare content objects with no element name. To marshal
        // one as a top-level element, wrap it with the one-argument overload of the same name,
        // which attaches the QName.
        return new GetReserveHistory();
    }

    /**
     * Create an instance of {@link GetReserveServRequestResponse }
     * 
     */
    public GetReserveServRequestResponse createGetReserveServRequestResponse() {
        // Overloaded with the one-argument method below. This one makes a new empty object; that
        // one wraps an object the caller already has.
        return new GetReserveServRequestResponse();
    }

    /**
     * Create an instance of {@link GetCardHistoryResponse }
     * 
     */
    public GetCardHistoryResponse createGetCardHistoryResponse() {
        return new GetCardHistoryResponse();
    }

    /**
     * Create an instance of {@link GetReserveServRequest }
     * 
     */
    public GetReserveServRequest createGetReserveServRequest() {
        return new GetReserveServRequest();
    }

    /**
     * Create an instance of {@link GetFinanceHistory }
     * 
     */
    public GetFinanceHistory createGetFinanceHistory() {
        return new GetFinanceHistory();
    }

    /**
     * Create an instance of {@link GetLoanHistory }
     * 
     */
    public GetLoanHistory createGetLoanHistory() {
        return new GetLoanHistory();
    }

    /**
     * Create an instance of {@link GetReserveHistoryResponse }
     * 
     */
    public GetReserveHistoryResponse createGetReserveHistoryResponse() {
        return new GetReserveHistoryResponse();
    }

    /**
     * Create an instance of {@link GetCardHistory }
     * 
     */
    public GetCardHistory createGetCardHistory() {
        return new GetCardHistory();
    }

    /**
     * Create an instance of {@link GetLoanHistoryResponse }
     * 
     */
    public GetLoanHistoryResponse createGetLoanHistoryResponse() {
        return new GetLoanHistoryResponse();
    }

    /**
     * Create an instance of {@link GetFinanceHistoryResponse }
     * 
     */
    public GetFinanceHistoryResponse createGetFinanceHistoryResponse() {
        return new GetFinanceHistoryResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetReserveServRequestResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "getReserveServRequestResponse")
    public JAXBElement<GetReserveServRequestResponse> createGetReserveServRequestResponse(GetReserveServRequestResponse value) {
        // Scope null marks a global element, and the class argument fixes the declared type used
        // when reading this name. A null value is accepted, and JAXBElement then reports it as
        // nil.
        return new JAXBElement<GetReserveServRequestResponse>(_GetReserveServRequestResponse_QNAME, GetReserveServRequestResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCardHistoryResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetCardHistoryResponse")
    public JAXBElement<GetCardHistoryResponse> createGetCardHistoryResponse(GetCardHistoryResponse value) {
        // Because the class itself declares no root element, GetCardHistoryResponse elements
        // unmarshal as a JAXBElement of this type, so callers read the content with getValue().
        return new JAXBElement<GetCardHistoryResponse>(_GetCardHistoryResponse_QNAME, GetCardHistoryResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFinanceHistory }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetFinanceHistory")
    public JAXBElement<GetFinanceHistory> createGetFinanceHistory(GetFinanceHistory value) {
        // The constant passed here must be the one whose local name matches this annotation.
        // Pairing the wrong constant would marshal under one name and unmarshal under another.
        return new JAXBElement<GetFinanceHistory>(_GetFinanceHistory_QNAME, GetFinanceHistory.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetReserveServRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "getReserveServRequest")
    public JAXBElement<GetReserveServRequest> createGetReserveServRequest(GetReserveServRequest value) {
        // Lowercase getReserveServRequest, unlike GetReserveHistory below; callers building
        // requests by hand must use this exact spelling.
        return new JAXBElement<GetReserveServRequest>(_GetReserveServRequest_QNAME, GetReserveServRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetReserveHistory }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetReserveHistory")
    public JAXBElement<GetReserveHistory> createGetReserveHistory(GetReserveHistory value) {
        return new JAXBElement<GetReserveHistory>(_GetReserveHistory_QNAME, GetReserveHistory.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLoanHistoryResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetLoanHistoryResponse")
    public JAXBElement<GetLoanHistoryResponse> createGetLoanHistoryResponse(GetLoanHistoryResponse value) {
        return new JAXBElement<GetLoanHistoryResponse>(_GetLoanHistoryResponse_QNAME, GetLoanHistoryResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFinanceHistoryResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetFinanceHistoryResponse")
    public JAXBElement<GetFinanceHistoryResponse> createGetFinanceHistoryResponse(GetFinanceHistoryResponse value) {
        return new JAXBElement<GetFinanceHistoryResponse>(_GetFinanceHistoryResponse_QNAME, GetFinanceHistoryResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetLoanHistory }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetLoanHistory")
    public JAXBElement<GetLoanHistory> createGetLoanHistory(GetLoanHistory value) {
        return new JAXBElement<GetLoanHistory>(_GetLoanHistory_QNAME, GetLoanHistory.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCardHistory }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetCardHistory")
    public JAXBElement<GetCardHistory> createGetCardHistory(GetCardHistory value) {
        return new JAXBElement<GetCardHistory>(_GetCardHistory_QNAME, GetCardHistory.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetReserveHistoryResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Interface.brimerix.org/", name = "GetReserveHistoryResponse")
    public JAXBElement<GetReserveHistoryResponse> createGetReserveHistoryResponse(GetReserveHistoryResponse value) {
        return new JAXBElement<GetReserveHistoryResponse>(_GetReserveHistoryResponse_QNAME, GetReserveHistoryResponse.class, null, value);
    }

}
