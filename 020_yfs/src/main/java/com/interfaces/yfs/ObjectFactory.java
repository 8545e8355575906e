/*
 * Serves as the JAXB registry for the card service's XML types. JAXB calls the no-argument create
 * methods to instantiate beans while unmarshalling. The overloads that take a value wrap a bean in
 * a JAXBElement carrying one of the QName constants, so the bean can be marshalled as a top-level
 * element. Each such overload is tied to its element by an @XmlElementDecl whose namespace and
 * name repeat the constant it uses. ICardService reaches this class through its @XmlSeeAlso, and
 * the factory keeps no state beyond the constant QNames.
 */
package com.interfaces.yfs;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _SayResp_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "sayResp");
    private final static QName _RespRegisterUserinfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "respRegisterUserinfo");
    private final static QName _SayHello_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "sayHello");
    private final static QName _RegisterUserinfoCardResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfoCardResponse");
    private final static QName _LostCardResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "lostCardResponse");
    private final static QName _SayRespResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "sayRespResponse");
    private final static QName _RegisterUserinfoVoucher_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfoVoucher");
    /**
     * Payload elements such as reqRegisterUserinfo and reqUpdPwd are declared alongside the
     * operation wrappers, so these beans can also be written as standalone top-level elements.
     */
    private final static QName _ReqRegisterUserinfo_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reqRegisterUserinfo");
    private final static QName _RegisterUserinfoCard_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfoCard");
    private final static QName _RegisterUserinfoVoucherResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "registerUserinfoVoucherResponse");
    private final static QName _ReqUpdPwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reqUpdPwd");
    private final static QName _RespLostCard_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "respLostCard");
    private final static QName _ReLostCard_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reLostCard");
    private final static QName _ReLostCardResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "reLostCardResponse");
    private final static QName _SayHelloResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "sayHelloResponse");
    /**
     * updateCType and updateCTypeResponse have elements here, but their payload types ReqCType and
     * RespCTypeResult have no QName, no element declaration and no JAXBElement overload in this
     * class.
     */
    private final static QName _UpdateCType_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updateCType");
    private final static QName _RespUpdPwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "respUpdPwd");
    private final static QName _UpdatePwd_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updatePwd");
    private final static QName _UpdateCTypeResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updateCTypeResponse");
    private final static QName _LostCard_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "lostCard");
    private final static QName _UpdatePwdResponse_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "updatePwdResponse");

    /**
     * JAXB instantiates the registry reflectively, so the public no-argument constructor has to
     * stay.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a new wrapper whose arg0 stays null until setArg0 is called. The client runtime
     * fills arg0 from the argument passed to registerUserinfoCard.
     */
    public RegisterUserinfoCard createRegisterUserinfoCard() {
        return new RegisterUserinfoCard();
    }

    /**
     * RegisterUserinfoVoucher has the same shape as RegisterUserinfoCard, one ReqRegisterUserinfo
     * in arg0, so only the element name tells the two operations apart on the wire.
     */
    public RegisterUserinfoVoucher createRegisterUserinfoVoucher() {
        return new RegisterUserinfoVoucher();
    }

    /**
     * The response wrapper's _return field is mapped to the element name return, which the runtime
     * unwraps into the RespRegisterUserinfo result.
     */
    public RegisterUserinfoCardResponse createRegisterUserinfoCardResponse() {
        return new RegisterUserinfoCardResponse();
    }

    /**
     * RespCTypeResult is the value updateCType returns, and it has this create method but no
     * element declaration below.
     */
    public RespCTypeResult createRespCTypeResult() {
        return new RespCTypeResult();
    }

    /**
     * Wraps the String result of sayHello, the only operation in ICardService whose result is not
     * a Resp bean.
     */
    public SayHelloResponse createSayHelloResponse() {
        return new SayHelloResponse();
    }

    /**
     * Both register operations return this one type, so the type alone does not show which
     * operation produced a given result.
     */
    public RespRegisterUserinfo createRespRegisterUserinfo() {
        return new RespRegisterUserinfo();
    }

    /**
     * ReLostCardResponse holds a RespLostCard just as LostCardResponse does, so lostCard and
     * reLostCard share one result type.
     */
    public ReLostCardResponse createReLostCardResponse() {
        return new ReLostCardResponse();
    }

    public UpdateCType createUpdateCType() {
        return new UpdateCType();
    }

    public UpdateCTypeResponse createUpdateCTypeResponse() {
        return new UpdateCTypeResponse();
    }

    /**
     * Like LostCard, this wrapper carries a single String in arg0.
     */
    public ReLostCard createReLostCard() {
        return new ReLostCard();
    }

    public ReqCType createReqCType() {
        return new ReqCType();
    }

    /**
     * ReqRegisterUserinfo is the arg0 of both RegisterUserinfoCard and RegisterUserinfoVoucher.
     */
    public ReqRegisterUserinfo createReqRegisterUserinfo() {
        return new ReqRegisterUserinfo();
    }

    public LostCardResponse createLostCardResponse() {
        return new LostCardResponse();
    }

    public UpdatePwd createUpdatePwd() {
        return new UpdatePwd();
    }

    public SayHello createSayHello() {
        return new SayHello();
    }

    /**
     * LostCard holds the plain String argument of lostCard, and the runtime creates it from the
     * client's call.
     */
    public LostCard createLostCard() {
        return new LostCard();
    }

    public RespLostCard createRespLostCard() {
        return new RespLostCard();
    }

    /**
     * RespUpdPwd is returned by both updatePwd and sayResp.
     */
    public RespUpdPwd createRespUpdPwd() {
        return new RespUpdPwd();
    }

    public RegisterUserinfoVoucherResponse createRegisterUserinfoVoucherResponse() {
        return new RegisterUserinfoVoucherResponse();
    }

    public SayRespResponse createSayRespResponse() {
        return new SayRespResponse();
    }

    public SayResp createSayResp() {
        return new SayResp();
    }

    public ReqUpdPwd createReqUpdPwd() {
        return new ReqUpdPwd();
    }

    public UpdatePwdResponse createUpdatePwdResponse() {
        return new UpdatePwdResponse();
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayResp")
    public JAXBElement<SayResp> createSayResp(SayResp value) {
        // JAXBElement keeps the bean by reference, so changes made to the bean afterwards show up
        // when the element is marshalled.
        return new JAXBElement<SayResp>(_SayResp_QNAME, SayResp.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respRegisterUserinfo")
    public JAXBElement<RespRegisterUserinfo> createRespRegisterUserinfo(RespRegisterUserinfo value) {
        return new JAXBElement<RespRegisterUserinfo>(_RespRegisterUserinfo_QNAME, RespRegisterUserinfo.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayHello")
    public JAXBElement<SayHello> createSayHello(SayHello value) {
        return new JAXBElement<SayHello>(_SayHello_QNAME, SayHello.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoCardResponse")
    public JAXBElement<RegisterUserinfoCardResponse> createRegisterUserinfoCardResponse(RegisterUserinfoCardResponse value) {
        return new JAXBElement<RegisterUserinfoCardResponse>(_RegisterUserinfoCardResponse_QNAME, RegisterUserinfoCardResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "lostCardResponse")
    public JAXBElement<LostCardResponse> createLostCardResponse(LostCardResponse value) {
        // A null value is accepted, and the resulting element reports isNil() as true.
        return new JAXBElement<LostCardResponse>(_LostCardResponse_QNAME, LostCardResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayRespResponse")
    public JAXBElement<SayRespResponse> createSayRespResponse(SayRespResponse value) {
        return new JAXBElement<SayRespResponse>(_SayRespResponse_QNAME, SayRespResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoVoucher")
    public JAXBElement<RegisterUserinfoVoucher> createRegisterUserinfoVoucher(RegisterUserinfoVoucher value) {
        return new JAXBElement<RegisterUserinfoVoucher>(_RegisterUserinfoVoucher_QNAME, RegisterUserinfoVoucher.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqRegisterUserinfo")
    public JAXBElement<ReqRegisterUserinfo> createReqRegisterUserinfo(ReqRegisterUserinfo value) {
        return new JAXBElement<ReqRegisterUserinfo>(_ReqRegisterUserinfo_QNAME, ReqRegisterUserinfo.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoCard")
    public JAXBElement<RegisterUserinfoCard> createRegisterUserinfoCard(RegisterUserinfoCard value) {
        return new JAXBElement<RegisterUserinfoCard>(_RegisterUserinfoCard_QNAME, RegisterUserinfoCard.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoVoucherResponse")
    public JAXBElement<RegisterUserinfoVoucherResponse> createRegisterUserinfoVoucherResponse(RegisterUserinfoVoucherResponse value) {
        return new JAXBElement<RegisterUserinfoVoucherResponse>(_RegisterUserinfoVoucherResponse_QNAME, RegisterUserinfoVoucherResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqUpdPwd")
    public JAXBElement<ReqUpdPwd> createReqUpdPwd(ReqUpdPwd value) {
        return new JAXBElement<ReqUpdPwd>(_ReqUpdPwd_QNAME, ReqUpdPwd.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respLostCard")
    public JAXBElement<RespLostCard> createRespLostCard(RespLostCard value) {
        // Payload beans such as RespLostCard can be wrapped directly as their own element, instead
        // of only inside a response wrapper.
        return new JAXBElement<RespLostCard>(_RespLostCard_QNAME, RespLostCard.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reLostCard")
    public JAXBElement<ReLostCard> createReLostCard(ReLostCard value) {
        return new JAXBElement<ReLostCard>(_ReLostCard_QNAME, ReLostCard.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reLostCardResponse")
    public JAXBElement<ReLostCardResponse> createReLostCardResponse(ReLostCardResponse value) {
        return new JAXBElement<ReLostCardResponse>(_ReLostCardResponse_QNAME, ReLostCardResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayHelloResponse")
    public JAXBElement<SayHelloResponse> createSayHelloResponse(SayHelloResponse value) {
        return new JAXBElement<SayHelloResponse>(_SayHelloResponse_QNAME, SayHelloResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateCType")
    public JAXBElement<UpdateCType> createUpdateCType(UpdateCType value) {
        return new JAXBElement<UpdateCType>(_UpdateCType_QNAME, UpdateCType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respUpdPwd")
    public JAXBElement<RespUpdPwd> createRespUpdPwd(RespUpdPwd value) {
        return new JAXBElement<RespUpdPwd>(_RespUpdPwd_QNAME, RespUpdPwd.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwd")
    public JAXBElement<UpdatePwd> createUpdatePwd(UpdatePwd value) {
        return new JAXBElement<UpdatePwd>(_UpdatePwd_QNAME, UpdatePwd.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateCTypeResponse")
    public JAXBElement<UpdateCTypeResponse> createUpdateCTypeResponse(UpdateCTypeResponse value) {
        // Response wrappers are declared as elements of their own, which lets the runtime match an
        // incoming reply body to its wrapper class by element name.
        return new JAXBElement<UpdateCTypeResponse>(_UpdateCTypeResponse_QNAME, UpdateCTypeResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "lostCard")
    public JAXBElement<LostCard> createLostCard(LostCard value) {
        // An overload's QName constant, declared class and @XmlElementDecl name must all refer to
        // the same element. Copying an overload without changing all three marshals a bean under
        // another operation's element.
        return new JAXBElement<LostCard>(_LostCard_QNAME, LostCard.class, null, value);
    }

    @XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwdResponse")
    public JAXBElement<UpdatePwdResponse> createUpdatePwdResponse(UpdatePwdResponse value) {
        return new JAXBElement<UpdatePwdResponse>(_UpdatePwdResponse_QNAME, UpdatePwdResponse.class, null, value);
    }

}
