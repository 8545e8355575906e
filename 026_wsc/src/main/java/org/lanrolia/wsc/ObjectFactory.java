package org.lanrolia.wsc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the org.lanrolia.wsc package. 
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

    private final static QName _LibcheckIdentityLoginResponse_QNAME = new QName("http://ws.shimingwang/",
            "libcheckIdentityLoginResponse");

    private final static QName _QuerycheckIdentityResponse_QNAME = new QName("http://ws.shimingwang/",
            "querycheckIdentityResponse");

    private final static QName _LibcheckIdentityResponse_QNAME = new QName("http://ws.shimingwang/",
            "libcheckIdentityResponse");

    private final static QName _LibcheckIdentity_QNAME = new QName("http://ws.shimingwang/",
            "libcheckIdentity");

    private final static QName _LibcheckIdentityLogin_QNAME = new QName("http://ws.shimingwang/",
            "libcheckIdentityLogin");

    private final static QName _CheckIdentityResponse_QNAME = new QName("http://ws.shimingwang/",
            "checkIdentityResponse");

    private final static QName _CheckIdentity_QNAME = new QName("http://ws.shimingwang/",
            "checkIdentity");

    /**
     * The local names begin in lower case, matching the schema element names rather than the Java
     * class names.
     */
    private final static QName _GetValidateGatewayResponse_QNAME = new QName("http://ws.shimingwang/",
            "getValidateGatewayResponse");

    private final static QName _GetValidateGateway_QNAME = new QName("http://ws.shimingwang/",
            "getValidateGateway");

    private final static QName _QuerycheckIdentity_QNAME = new QName("http://ws.shimingwang/",
            "querycheckIdentity");


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.lanrolia.wsc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LibcheckIdentityLoginResponse }
     * 
     */
    public LibcheckIdentityLoginResponse createLibcheckIdentityLoginResponse() {
        // Each no-argument factory returns a new object on every call. Nothing is cached or
        // shared, so callers may change the result freely.
        return new LibcheckIdentityLoginResponse();
    }

    /**
     * Create an instance of {@link QuerycheckIdentityResponse }
     * 
     */
    public QuerycheckIdentityResponse createQuerycheckIdentityResponse() {
        return new QuerycheckIdentityResponse();
    }

    /**
     * Create an instance of {@link LibcheckIdentityResponse }
     * 
     */
    public LibcheckIdentityResponse createLibcheckIdentityResponse() {
        return new LibcheckIdentityResponse();
    }

    /**
     * Create an instance of {@link LibcheckIdentity }
     * 
     */
    public LibcheckIdentity createLibcheckIdentity() {
        return new LibcheckIdentity();
    }

    /**
     * Create an instance of {@link LibcheckIdentityLogin }
     * 
     */
    public LibcheckIdentityLogin createLibcheckIdentityLogin() {
        return new LibcheckIdentityLogin();
    }

    /**
     * Create an instance of {@link CheckIdentityResponse }
     * 
     */
    public CheckIdentityResponse createCheckIdentityResponse() {
        return new CheckIdentityResponse();
    }

    /**
     * Create an instance of {@link CheckIdentity }
     * 
     */
    public CheckIdentity createCheckIdentity() {
        return new CheckIdentity();
    }

    /**
     * Create an instance of {@link GetValidateGatewayResponse }
     * 
     */
    public GetValidateGatewayResponse createGetValidateGatewayResponse() {
        return new GetValidateGatewayResponse();
    }

    /**
     * Create an instance of {@link GetValidateGateway }
     * 
     */
    public GetValidateGateway createGetValidateGateway() {
        return new GetValidateGateway();
    }

    /**
     * Create an instance of {@link QuerycheckIdentity }
     * 
     */
    public QuerycheckIdentity createQuerycheckIdentity() {
        // The returned object has messageID, appinfo and userinfo all null until they are set.
        return new QuerycheckIdentity();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LibcheckIdentityLoginResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "libcheckIdentityLoginResponse")
    public JAXBElement<LibcheckIdentityLoginResponse> createLibcheckIdentityLoginResponse(
            LibcheckIdentityLoginResponse value) {
        // The null scope makes JAXBElement treat this as a global element
        // (JAXBElement.GlobalScope), matching the top-level @XmlElementDecl. The declared type is
        // passed explicitly because generics are erased at run time. Marshalling compares it with
        // the value's class to decide whether an xsi:type attribute is needed.
        return new JAXBElement<LibcheckIdentityLoginResponse>(_LibcheckIdentityLoginResponse_QNAME,
                                                              LibcheckIdentityLoginResponse.class, null,
                                                              value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QuerycheckIdentityResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "querycheckIdentityResponse")
    public JAXBElement<QuerycheckIdentityResponse> createQuerycheckIdentityResponse(
            QuerycheckIdentityResponse value) {
        return new JAXBElement<QuerycheckIdentityResponse>(_QuerycheckIdentityResponse_QNAME,
                                                           QuerycheckIdentityResponse.class, null,
                                                           value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LibcheckIdentityResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "libcheckIdentityResponse")
    public JAXBElement<LibcheckIdentityResponse> createLibcheckIdentityResponse(
            LibcheckIdentityResponse value) {
        return new JAXBElement<LibcheckIdentityResponse>(_LibcheckIdentityResponse_QNAME,
                                                         LibcheckIdentityResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LibcheckIdentity }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "libcheckIdentity")
    public JAXBElement<LibcheckIdentity> createLibcheckIdentity(LibcheckIdentity value) {
        // The returned element's name and declared type are fixed. Only the value can be swapped
        // later through setValue.
        return new JAXBElement<LibcheckIdentity>(_LibcheckIdentity_QNAME, LibcheckIdentity.class, null,
                                                 value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LibcheckIdentityLogin }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "libcheckIdentityLogin")
    public JAXBElement<LibcheckIdentityLogin> createLibcheckIdentityLogin(LibcheckIdentityLogin value) {
        return new JAXBElement<LibcheckIdentityLogin>(_LibcheckIdentityLogin_QNAME,
                                                      LibcheckIdentityLogin.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CheckIdentityResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "checkIdentityResponse")
    public JAXBElement<CheckIdentityResponse> createCheckIdentityResponse(CheckIdentityResponse value) {
        return new JAXBElement<CheckIdentityResponse>(_CheckIdentityResponse_QNAME,
                                                      CheckIdentityResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CheckIdentity }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "checkIdentity")
    public JAXBElement<CheckIdentity> createCheckIdentity(CheckIdentity value) {
        return new JAXBElement<CheckIdentity>(_CheckIdentity_QNAME, CheckIdentity.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetValidateGatewayResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "getValidateGatewayResponse")
    public JAXBElement<GetValidateGatewayResponse> createGetValidateGatewayResponse(GetValidateGatewayResponse value) {
        return new JAXBElement<GetValidateGatewayResponse>(_GetValidateGatewayResponse_QNAME,
                                                           GetValidateGatewayResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetValidateGateway }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "getValidateGateway")
    public JAXBElement<GetValidateGateway> createGetValidateGateway(GetValidateGateway value) {
        return new JAXBElement<GetValidateGateway>(_GetValidateGateway_QNAME, GetValidateGateway.class,
                                                   null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link QuerycheckIdentity }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.shimingwang/", name = "querycheckIdentity")
    public JAXBElement<QuerycheckIdentity> createQuerycheckIdentity(QuerycheckIdentity value) {
        // QuerycheckIdentity carries no @XmlRootElement, so marshalling it as a document root
        // needs this wrapper to supply the querycheckIdentity element name.
        return new JAXBElement<QuerycheckIdentity>(_QuerycheckIdentity_QNAME, QuerycheckIdentity.class,
                                                   null, value);
    }

}
