package cn.com.pririlor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the cn.com.pririlor package.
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

	private final static QName _SayResp_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "sayResp");
	/**
	 * Data types such as respRegisterUserinfo, reqUpdPwd and respLostCard are declared as global
	 * elements as well as the operation wrappers, so each gets its own QName and JAXBElement
	 * factory.
	 */
	private final static QName _RespRegisterUserinfo_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "respRegisterUserinfo");
	private final static QName _SayHello_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "sayHello");
	private final static QName _RegisterUserinfoCardResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/",
			"registerUserinfoCardResponse");
	private final static QName _LostCardResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "lostCardResponse");
	private final static QName _SayRespResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "sayRespResponse");
	private final static QName _RegisterUserinfoVoucher_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/",
			"registerUserinfoVoucher");
	private final static QName _ReqRegisterUserinfo_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "reqRegisterUserinfo");
	private final static QName _RegisterUserinfoCard_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "registerUserinfoCard");
	private final static QName _RegisterUserinfoVoucherResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/",
			"registerUserinfoVoucherResponse");
	private final static QName _ReqUpdPwd_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "reqUpdPwd");
	private final static QName _RespLostCard_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "respLostCard");
	private final static QName _ReLostCard_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "reLostCard");
	private final static QName _ReLostCardResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "reLostCardResponse");
	private final static QName _SayHelloResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "sayHelloResponse");
	/**
	 * updateCType and updateCTypeResponse have QNames here, but ReqCType and RespCTypeResult have
	 * no global element of their own.
	 */
	private final static QName _UpdateCType_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "updateCType");
	private final static QName _RespUpdPwd_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "respUpdPwd");
	private final static QName _UpdatePwd_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "updatePwd");
	private final static QName _UpdateCTypeResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "updateCTypeResponse");
	private final static QName _LostCard_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "lostCard");
	private final static QName _UpdatePwdResponse_QNAME = new QName(
			"http://webservice.readercard.quarevia.com.cn/", "updatePwdResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: cn.com.pririlor
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ReqUpdPwd }
	 * 
	 */
	public ReqUpdPwd createReqUpdPwd() {
		// Every no-argument create method returns a new, unshared instance on each call. Nothing
		// is cached, and callers fill in the fields themselves.
		return new ReqUpdPwd();
	}

	/**
	 * Create an instance of {@link RespUpdPwd }
	 * 
	 */
	public RespUpdPwd createRespUpdPwd() {
		return new RespUpdPwd();
	}

	/**
	 * Create an instance of {@link ReqCType }
	 * 
	 */
	public ReqCType createReqCType() {
		// ReqCType is the updateCType argument. Unlike most types here, it has no JAXBElement
		// factory below, because no global element is declared for it.
		return new ReqCType();
	}

	/**
	 * Create an instance of {@link LostCard }
	 * 
	 */
	public LostCard createLostCard() {
		// LostCard is the request wrapper for lostCard and carries its arg0 and arg1 strings in
		// that order.
		return new LostCard();
	}

	/**
	 * Create an instance of {@link SayHelloResponse }
	 * 
	 */
	public SayHelloResponse createSayHelloResponse() {
		return new SayHelloResponse();
	}

	/**
	 * Create an instance of {@link UpdatePwdResponse }
	 * 
	 */
	public UpdatePwdResponse createUpdatePwdResponse() {
		return new UpdatePwdResponse();
	}

	/**
	 * Create an instance of {@link ReLostCardResponse }
	 * 
	 */
	public ReLostCardResponse createReLostCardResponse() {
		// ReLostCardResponse wraps a RespLostCard, the same result type as LostCardResponse.
		return new ReLostCardResponse();
	}

	/**
	 * Create an instance of {@link RegisterUserinfoVoucher }
	 * 
	 */
	public RegisterUserinfoVoucher createRegisterUserinfoVoucher() {
		return new RegisterUserinfoVoucher();
	}

	/**
	 * Create an instance of {@link SayHello }
	 * 
	 */
	public SayHello createSayHello() {
		return new SayHello();
	}

	/**
	 * Create an instance of {@link SayResp }
	 * 
	 */
	public SayResp createSayResp() {
		// SayResp is the request wrapper for sayResp, whose result type is RespUpdPwd rather than
		// a type of its own.
		return new SayResp();
	}

	/**
	 * Create an instance of {@link UpdatePwd }
	 * 
	 */
	public UpdatePwd createUpdatePwd() {
		return new UpdatePwd();
	}

	/**
	 * Create an instance of {@link ReLostCard }
	 * 
	 */
	public ReLostCard createReLostCard() {
		return new ReLostCard();
	}

	/**
	 * Create an instance of {@link RespLostCard }
	 * 
	 */
	public RespLostCard createRespLostCard() {
		return new RespLostCard();
	}

	/**
	 * Create an instance of {@link RegisterUserinfoVoucherResponse }
	 * 
	 */
	public RegisterUserinfoVoucherResponse createRegisterUserinfoVoucherResponse() {
		return new RegisterUserinfoVoucherResponse();
	}

	/**
	 * Create an instance of {@link SayRespResponse }
	 * 
	 */
	public SayRespResponse createSayRespResponse() {
		return new SayRespResponse();
	}

	/**
	 * Create an instance of {@link RespRegisterUserinfo }
	 * 
	 */
	public RespRegisterUserinfo createRespRegisterUserinfo() {
		// RespRegisterUserinfo is shared by both registration operations, so one type serves both
		// card and voucher replies.
		return new RespRegisterUserinfo();
	}

	/**
	 * Create an instance of {@link UpdateCTypeResponse }
	 * 
	 */
	public UpdateCTypeResponse createUpdateCTypeResponse() {
		return new UpdateCTypeResponse();
	}

	/**
	 * Create an instance of {@link RegisterUserinfoCard }
	 * 
	 */
	public RegisterUserinfoCard createRegisterUserinfoCard() {
		return new RegisterUserinfoCard();
	}

	/**
	 * Create an instance of {@link RegisterUserinfoCardResponse }
	 * 
	 */
	public RegisterUserinfoCardResponse createRegisterUserinfoCardResponse() {
		return new RegisterUserinfoCardResponse();
	}

	/**
	 * Create an instance of {@link LostCardResponse }
	 * 
	 */
	public LostCardResponse createLostCardResponse() {
		return new LostCardResponse();
	}

	/**
	 * Create an instance of {@link ReqRegisterUserinfo }
	 * 
	 */
	public ReqRegisterUserinfo createReqRegisterUserinfo() {
		return new ReqRegisterUserinfo();
	}

	/**
	 * Create an instance of {@link RespCTypeResult }
	 * 
	 */
	public RespCTypeResult createRespCTypeResult() {
		// RespCTypeResult is the updateCType result. Like ReqCType, it gets no JAXBElement
		// factory.
		return new RespCTypeResult();
	}

	/**
	 * Create an instance of {@link UpdateCType }
	 * 
	 */
	public UpdateCType createUpdateCType() {
		return new UpdateCType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SayResp }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayResp")
	public JAXBElement<SayResp> createSayResp(SayResp value) {
		// A null scope marks a global element declaration rather than one local to a type. A null
		// value gives a JAXBElement whose isNil() is true.
		return new JAXBElement<SayResp>(_SayResp_QNAME, SayResp.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link RespRegisterUserinfo }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respRegisterUserinfo")
	public JAXBElement<RespRegisterUserinfo> createRespRegisterUserinfo(
			RespRegisterUserinfo value) {
		// Lets a bare RespRegisterUserinfo be marshalled on its own as the respRegisterUserinfo
		// element. Inside an operation reply, the same data appears as the return element instead.
		return new JAXBElement<RespRegisterUserinfo>(
				_RespRegisterUserinfo_QNAME, RespRegisterUserinfo.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SayHello }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayHello")
	public JAXBElement<SayHello> createSayHello(SayHello value) {
		return new JAXBElement<SayHello>(_SayHello_QNAME, SayHello.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link RegisterUserinfoCardResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoCardResponse")
	public JAXBElement<RegisterUserinfoCardResponse> createRegisterUserinfoCardResponse(
			RegisterUserinfoCardResponse value) {
		return new JAXBElement<RegisterUserinfoCardResponse>(
				_RegisterUserinfoCardResponse_QNAME,
				RegisterUserinfoCardResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link LostCardResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "lostCardResponse")
	public JAXBElement<LostCardResponse> createLostCardResponse(
			LostCardResponse value) {
		// The QName and the declared class must belong to the same element. Mixing them between
		// methods would marshal one type under another element's name.
		return new JAXBElement<LostCardResponse>(_LostCardResponse_QNAME,
				LostCardResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SayRespResponse }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayRespResponse")
	public JAXBElement<SayRespResponse> createSayRespResponse(
			SayRespResponse value) {
		return new JAXBElement<SayRespResponse>(_SayRespResponse_QNAME,
				SayRespResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link RegisterUserinfoVoucher }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoVoucher")
	public JAXBElement<RegisterUserinfoVoucher> createRegisterUserinfoVoucher(
			RegisterUserinfoVoucher value) {
		return new JAXBElement<RegisterUserinfoVoucher>(
				_RegisterUserinfoVoucher_QNAME, RegisterUserinfoVoucher.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link ReqRegisterUserinfo }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqRegisterUserinfo")
	public JAXBElement<ReqRegisterUserinfo> createReqRegisterUserinfo(
			ReqRegisterUserinfo value) {
		// reqRegisterUserinfo is the element form of the argument that both registration wrappers
		// carry as arg0.
		return new JAXBElement<ReqRegisterUserinfo>(_ReqRegisterUserinfo_QNAME,
				ReqRegisterUserinfo.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link RegisterUserinfoCard }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoCard")
	public JAXBElement<RegisterUserinfoCard> createRegisterUserinfoCard(
			RegisterUserinfoCard value) {
		return new JAXBElement<RegisterUserinfoCard>(
				_RegisterUserinfoCard_QNAME, RegisterUserinfoCard.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link RegisterUserinfoVoucherResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "registerUserinfoVoucherResponse")
	public JAXBElement<RegisterUserinfoVoucherResponse> createRegisterUserinfoVoucherResponse(
			RegisterUserinfoVoucherResponse value) {
		return new JAXBElement<RegisterUserinfoVoucherResponse>(
				_RegisterUserinfoVoucherResponse_QNAME,
				RegisterUserinfoVoucherResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ReqUpdPwd }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reqUpdPwd")
	public JAXBElement<ReqUpdPwd> createReqUpdPwd(ReqUpdPwd value) {
		return new JAXBElement<ReqUpdPwd>(_ReqUpdPwd_QNAME, ReqUpdPwd.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link RespLostCard }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respLostCard")
	public JAXBElement<RespLostCard> createRespLostCard(RespLostCard value) {
		// respLostCard is the element form of the result returned by both lostCard and reLostCard.
		return new JAXBElement<RespLostCard>(_RespLostCard_QNAME,
				RespLostCard.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ReLostCard }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reLostCard")
	public JAXBElement<ReLostCard> createReLostCard(ReLostCard value) {
		return new JAXBElement<ReLostCard>(_ReLostCard_QNAME, ReLostCard.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link ReLostCardResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "reLostCardResponse")
	public JAXBElement<ReLostCardResponse> createReLostCardResponse(
			ReLostCardResponse value) {
		return new JAXBElement<ReLostCardResponse>(_ReLostCardResponse_QNAME,
				ReLostCardResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SayHelloResponse }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "sayHelloResponse")
	public JAXBElement<SayHelloResponse> createSayHelloResponse(
			SayHelloResponse value) {
		return new JAXBElement<SayHelloResponse>(_SayHelloResponse_QNAME,
				SayHelloResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UpdateCType }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateCType")
	public JAXBElement<UpdateCType> createUpdateCType(UpdateCType value) {
		// updateCType has an element factory here, but its argument type ReqCType does not, so
		// ReqCType cannot be wrapped on its own by this class.
		return new JAXBElement<UpdateCType>(_UpdateCType_QNAME,
				UpdateCType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link RespUpdPwd }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "respUpdPwd")
	public JAXBElement<RespUpdPwd> createRespUpdPwd(RespUpdPwd value) {
		return new JAXBElement<RespUpdPwd>(_RespUpdPwd_QNAME, RespUpdPwd.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UpdatePwd }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwd")
	public JAXBElement<UpdatePwd> createUpdatePwd(UpdatePwd value) {
		return new JAXBElement<UpdatePwd>(_UpdatePwd_QNAME, UpdatePwd.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link UpdateCTypeResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updateCTypeResponse")
	public JAXBElement<UpdateCTypeResponse> createUpdateCTypeResponse(
			UpdateCTypeResponse value) {
		return new JAXBElement<UpdateCTypeResponse>(_UpdateCTypeResponse_QNAME,
				UpdateCTypeResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link LostCard }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "lostCard")
	public JAXBElement<LostCard> createLostCard(LostCard value) {
		// The @XmlElementDecl name, the QName constant and the @RequestWrapper localName on
		// ICardService.lostCard all read lostCard. Changing only one of them breaks the mapping.
		return new JAXBElement<LostCard>(_LostCard_QNAME, LostCard.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link UpdatePwdResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://webservice.readercard.quarevia.com.cn/", name = "updatePwdResponse")
	public JAXBElement<UpdatePwdResponse> createUpdatePwdResponse(
			UpdatePwdResponse value) {
		return new JAXBElement<UpdatePwdResponse>(_UpdatePwdResponse_QNAME,
				UpdatePwdResponse.class, null, value);
	}

}
