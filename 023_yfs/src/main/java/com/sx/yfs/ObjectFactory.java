package com.sx.yfs;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.sx.yfs package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _RegisterUserinfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfo");
    /**
     * respRegisterUserinfo, reqRegisterUserinfo, reqUpdPwd and respUpdPwd are elements for the
     * data beans themselves, not operation wrappers. They let those beans be marshalled on their
     * own.
     */
    private final static QName _RespRegisterUserinfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "respRegisterUserinfo");
    private final static QName _RegisterUserinfoResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfoResponse");
    private final static QName _UpdateUserInfoResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updateUserInfoResponse");
    private final static QName _GetUserInfoByLoginIdResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getUserInfoByLoginIdResponse");
    private final static QName _GetUserInfoByLoginId_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getUserInfoByLoginId");
    private final static QName _GetValidateRegistCardResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getValidateRegistCardResponse");
    private final static QName _ReqRegisterUserinfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reqRegisterUserinfo");
    private final static QName _GetValidateRegistCard_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getValidateRegistCard");
    private final static QName _ReqUpdPwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reqUpdPwd");
    private final static QName _GetUserInfoByFullNme_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getUserInfoByFullNme");
    private final static QName _GetUserInfoByFullNmeResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "getUserInfoByFullNmeResponse");
    private final static QName _UpdateUserInfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updateUserInfo");
    private final static QName _RespUpdPwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "respUpdPwd");
    private final static QName _UpdatePwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updatePwd");
    private final static QName _UpdatePwdResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updatePwdResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.sx.yfs
     * 
     */
    public ObjectFactory() {
    }

    /**
     * The no-argument methods return a new instance on every call, with nothing cached or shared.
     * JAXB can use this registry to create the beans during unmarshalling. Each method name
     * overloads the one-argument wrapping method of the same name further down.
     */
    public GetUserInfoByFullNme createGetUserInfoByFullNme() {
        return new GetUserInfoByFullNme();
    }

    /**
     * Create an instance of {@link ReqUpdPwd }
     * 
     */
    public ReqUpdPwd createReqUpdPwd() {
        return new ReqUpdPwd();
    }

    /**
     * Create an instance of {@link GetValidateRegistCard }
     * 
     */
    public GetValidateRegistCard createGetValidateRegistCard() {
        return new GetValidateRegistCard();
    }

    /**
     * Create an instance of {@link GetValidateRegistCardResponse }
     * 
     */
    public GetValidateRegistCardResponse createGetValidateRegistCardResponse() {
        return new GetValidateRegistCardResponse();
    }

    /**
     * Create an instance of {@link ReqRegisterUserinfo }
     * 
     */
    public ReqRegisterUserinfo createReqRegisterUserinfo() {
        return new ReqRegisterUserinfo();
    }

    /**
     * Create an instance of {@link GetUserInfoByLoginId }
     * 
     */
    public GetUserInfoByLoginId createGetUserInfoByLoginId() {
        return new GetUserInfoByLoginId();
    }

    /**
     * Create an instance of {@link UpdateUserInfoResponse }
     * 
     */
    public UpdateUserInfoResponse createUpdateUserInfoResponse() {
        return new UpdateUserInfoResponse();
    }

    /**
     * Create an instance of {@link GetUserInfoByLoginIdResponse }
     * 
     */
    public GetUserInfoByLoginIdResponse createGetUserInfoByLoginIdResponse() {
        return new GetUserInfoByLoginIdResponse();
    }

    /**
     * Create an instance of {@link RegisterUserinfoResponse }
     * 
     */
    public RegisterUserinfoResponse createRegisterUserinfoResponse() {
        return new RegisterUserinfoResponse();
    }

    /**
     * Create an instance of {@link RegisterUserinfo }
     * 
     */
    public RegisterUserinfo createRegisterUserinfo() {
        return new RegisterUserinfo();
    }

    /**
     * Create an instance of {@link RespRegisterUserinfo }
     * 
     */
    public RespRegisterUserinfo createRespRegisterUserinfo() {
        return new RespRegisterUserinfo();
    }

    /**
     * Create an instance of {@link UpdatePwdResponse }
     * 
     */
    public UpdatePwdResponse createUpdatePwdResponse() {
        return new UpdatePwdResponse();
    }

    /**
     * Create an instance of {@link UpdatePwd }
     * 
     */
    public UpdatePwd createUpdatePwd() {
        return new UpdatePwd();
    }

    /**
     * Create an instance of {@link RespUpdPwd }
     * 
     */
    public RespUpdPwd createRespUpdPwd() {
        return new RespUpdPwd();
    }

    /**
     * Create an instance of {@link UpdateUserInfo }
     * 
     */
    public UpdateUserInfo createUpdateUserInfo() {
        return new UpdateUserInfo();
    }

    /**
     * Create an instance of {@link GetUserInfoByFullNmeResponse }
     * 
     */
    public GetUserInfoByFullNmeResponse createGetUserInfoByFullNmeResponse() {
        return new GetUserInfoByFullNmeResponse();
    }

    /**
     * Create an instance of {@link ReqSearchUserInfo }
     * 
     */
    public ReqSearchUserInfo createReqSearchUserInfo() {
        // ReqSearchUserInfo has no element declaration in this factory. It appears only nested as
        // the return value of the three lookup operations.
        return new ReqSearchUserInfo();
    }

    /**
     * Create an instance of {@link ReqUpdUserInfo }
     * 
     */
    public ReqUpdUserInfo createReqUpdUserInfo() {
        // ReqUpdUserInfo and RespUpdUserInfo also have no element QName here. They travel only
        // inside the updateUserInfo wrappers.
        return new ReqUpdUserInfo();
    }

    /**
     * Create an instance of {@link RespUpdUserInfo }
     * 
     */
    public RespUpdUserInfo createRespUpdUserInfo() {
        return new RespUpdUserInfo();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RegisterUserinfo }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfo")
    public JAXBElement<RegisterUserinfo> createRegisterUserinfo(RegisterUserinfo value) {
        // The beans in this package carry @XmlType but no @XmlRootElement, so marshalling one as a
        // document root requires wrapping it in a JAXBElement like this. The null scope marks a
        // global declaration, and the declared type fixes the element's type.
        return new JAXBElement<RegisterUserinfo>(_RegisterUserinfo_QNAME, RegisterUserinfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RespRegisterUserinfo }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respRegisterUserinfo")
    public JAXBElement<RespRegisterUserinfo> createRespRegisterUserinfo(RespRegisterUserinfo value) {
        // Wraps a RespRegisterUserinfo under its own global element name. This is used when the
        // bean is written outside a registerUserinfoResponse wrapper.
        return new JAXBElement<RespRegisterUserinfo>(_RespRegisterUserinfo_QNAME, RespRegisterUserinfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RegisterUserinfoResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoResponse")
    public JAXBElement<RegisterUserinfoResponse> createRegisterUserinfoResponse(RegisterUserinfoResponse value) {
        return new JAXBElement<RegisterUserinfoResponse>(_RegisterUserinfoResponse_QNAME, RegisterUserinfoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateUserInfoResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateUserInfoResponse")
    public JAXBElement<UpdateUserInfoResponse> createUpdateUserInfoResponse(UpdateUserInfoResponse value) {
        return new JAXBElement<UpdateUserInfoResponse>(_UpdateUserInfoResponse_QNAME, UpdateUserInfoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetUserInfoByLoginIdResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getUserInfoByLoginIdResponse")
    public JAXBElement<GetUserInfoByLoginIdResponse> createGetUserInfoByLoginIdResponse(GetUserInfoByLoginIdResponse value) {
        // Produces the whole response wrapper as a root element. Its return child may still be
        // absent.
        return new JAXBElement<GetUserInfoByLoginIdResponse>(_GetUserInfoByLoginIdResponse_QNAME, GetUserInfoByLoginIdResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetUserInfoByLoginId }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getUserInfoByLoginId")
    public JAXBElement<GetUserInfoByLoginId> createGetUserInfoByLoginId(GetUserInfoByLoginId value) {
        // Wraps the request bean for getUserInfoByLoginId. Element and namespace must match the
        // @RequestWrapper on IReaderService.
        return new JAXBElement<GetUserInfoByLoginId>(_GetUserInfoByLoginId_QNAME, GetUserInfoByLoginId.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetValidateRegistCardResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getValidateRegistCardResponse")
    public JAXBElement<GetValidateRegistCardResponse> createGetValidateRegistCardResponse(GetValidateRegistCardResponse value) {
        return new JAXBElement<GetValidateRegistCardResponse>(_GetValidateRegistCardResponse_QNAME, GetValidateRegistCardResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ReqRegisterUserinfo }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqRegisterUserinfo")
    public JAXBElement<ReqRegisterUserinfo> createReqRegisterUserinfo(ReqRegisterUserinfo value) {
        return new JAXBElement<ReqRegisterUserinfo>(_ReqRegisterUserinfo_QNAME, ReqRegisterUserinfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetValidateRegistCard }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getValidateRegistCard")
    public JAXBElement<GetValidateRegistCard> createGetValidateRegistCard(GetValidateRegistCard value) {
        return new JAXBElement<GetValidateRegistCard>(_GetValidateRegistCard_QNAME, GetValidateRegistCard.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ReqUpdPwd }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqUpdPwd")
    public JAXBElement<ReqUpdPwd> createReqUpdPwd(ReqUpdPwd value) {
        // Wraps a ReqUpdPwd as a standalone reqUpdPwd element, as opposed to the updatePwd
        // operation wrapper.
        return new JAXBElement<ReqUpdPwd>(_ReqUpdPwd_QNAME, ReqUpdPwd.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetUserInfoByFullNme }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getUserInfoByFullNme")
    public JAXBElement<GetUserInfoByFullNme> createGetUserInfoByFullNme(GetUserInfoByFullNme value) {
        // Wraps the getUserInfoByFullNme request bean as a root element under the service
        // namespace.
        return new JAXBElement<GetUserInfoByFullNme>(_GetUserInfoByFullNme_QNAME, GetUserInfoByFullNme.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetUserInfoByFullNmeResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "getUserInfoByFullNmeResponse")
    public JAXBElement<GetUserInfoByFullNmeResponse> createGetUserInfoByFullNmeResponse(GetUserInfoByFullNmeResponse value) {
        return new JAXBElement<GetUserInfoByFullNmeResponse>(_GetUserInfoByFullNmeResponse_QNAME, GetUserInfoByFullNmeResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateUserInfo }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateUserInfo")
    public JAXBElement<UpdateUserInfo> createUpdateUserInfo(UpdateUserInfo value) {
        // Wraps the updateUserInfo request. Its name must match the @RequestWrapper localName on
        // IReaderService.
        return new JAXBElement<UpdateUserInfo>(_UpdateUserInfo_QNAME, UpdateUserInfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RespUpdPwd }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respUpdPwd")
    public JAXBElement<RespUpdPwd> createRespUpdPwd(RespUpdPwd value) {
        return new JAXBElement<RespUpdPwd>(_RespUpdPwd_QNAME, RespUpdPwd.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdatePwd }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwd")
    public JAXBElement<UpdatePwd> createUpdatePwd(UpdatePwd value) {
        // Wraps the updatePwd request bean. The name must match the @RequestWrapper localName on
        // IReaderService.
        return new JAXBElement<UpdatePwd>(_UpdatePwd_QNAME, UpdatePwd.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdatePwdResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwdResponse")
    public JAXBElement<UpdatePwdResponse> createUpdatePwdResponse(UpdatePwdResponse value) {
        return new JAXBElement<UpdatePwdResponse>(_UpdatePwdResponse_QNAME, UpdatePwdResponse.class, null, value);
    }

}
