/*
 * Registers the JAXB factory for the ticket-validation message types. Plain create methods build
 * the five wrapper classes, and the element factories wrap a value in a JAXBElement under a fixed
 * qualified name. Each @XmlElementDecl scope ties an element name to the one class holding the
 * matching @XmlElementRef field, so JAXB knows which factory builds which field when
 * unmarshalling.
 */
package com.bravetor.opac.webservice.ticketauth;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified names for the wrapped elements; all but randomPassword share one schema namespace,
     * and randomPassword uses the separate namespace of IWSUtils.
     */
    private static final QName _ExceptionException_QNAME = new QName("http://hd.com/xsd", "Exception");
    private static final QName _IWSUtilsRandomPassword_QNAME = new QName("http://interfaces.service.authority.portal.hnu.edu/xsd", "randomPassword");
    private static final QName _ValidateStServiceTicket_QNAME = new QName("http://hd.com/xsd", "serviceTicket");
    private static final QName _ValidateStLoginid_QNAME = new QName("http://hd.com/xsd", "loginid");
    private static final QName _SetWsutilsWsutils_QNAME = new QName("http://hd.com/xsd", "wsutils");
    private static final QName _ValidateStResponseReturn_QNAME = new QName("http://hd.com/xsd", "return");

    /**
     * JAXB instantiates the registry itself, which needs this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public Exception createException() {
        return new Exception();
    }

    public IWSUtils createIWSUtils() {
        return new IWSUtils();
    }

    public ValidateSt createValidateSt() {
        return new ValidateSt();
    }

    public SetWsutils createSetWsutils() {
        return new SetWsutils();
    }

    public ValidateStResponse createValidateStResponse() {
        return new ValidateStResponse();
    }

    /**
     * Declared with type Object, so the wrapped content is not limited to one Java type.
     */
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "Exception", scope = Exception.class)
    public JAXBElement<Object> createExceptionException(Object value) {
        return new JAXBElement<Object>(_ExceptionException_QNAME, Object.class, Exception.class, value);
    }

    @XmlElementDecl(namespace = "http://interfaces.service.authority.portal.hnu.edu/xsd", name = "randomPassword", scope = IWSUtils.class)
    public JAXBElement<String> createIWSUtilsRandomPassword(String value) {
        return new JAXBElement<String>(_IWSUtilsRandomPassword_QNAME, String.class, IWSUtils.class, value);
    }

    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "serviceTicket", scope = ValidateSt.class)
    public JAXBElement<String> createValidateStServiceTicket(String value) {
        return new JAXBElement<String>(_ValidateStServiceTicket_QNAME, String.class, ValidateSt.class, value);
    }

    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "loginid", scope = ValidateSt.class)
    public JAXBElement<String> createValidateStLoginid(String value) {
        return new JAXBElement<String>(_ValidateStLoginid_QNAME, String.class, ValidateSt.class, value);
    }

    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "wsutils", scope = SetWsutils.class)
    public JAXBElement<IWSUtils> createSetWsutilsWsutils(IWSUtils value) {
        return new JAXBElement<IWSUtils>(_SetWsutilsWsutils_QNAME, IWSUtils.class, SetWsutils.class, value);
    }

    /**
     * Builds the element behind the _return field of ValidateStResponse; the Java field avoids the
     * keyword while the XML element stays named return.
     */
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "return", scope = ValidateStResponse.class)
    public JAXBElement<String> createValidateStResponseReturn(String value) {
        return new JAXBElement<String>(_ValidateStResponseReturn_QNAME, String.class, ValidateStResponse.class, value);
    }

}
