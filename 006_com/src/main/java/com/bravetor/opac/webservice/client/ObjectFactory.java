/*
 * Registers JAXB factory methods for the client's request and response wrapper types, including
 * the two types imported from the xm subpackage. Each no-argument create method returns an empty
 * instance for JAXB to fill during unmarshalling. Each value-taking create method wraps its
 * argument in a JAXBElement with a fixed element name and an enclosing scope class, matching its
 * @XmlElementDecl annotation. The wrapper classes keep those JAXBElements in fields annotated with
 * @XmlElementRef, so JAXB resolves each such field against the declaration with the same name and
 * scope. The QName constants are shared so that each annotation and its constructor call use the
 * same name.
 */
package com.bravetor.opac.webservice.client;

import com.bravetor.opac.webservice.client.xm.GetBookCaseLocation;
import com.bravetor.opac.webservice.client.xm.GetBookCaseLocationResponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    private static final QName _SimpleAuthSimpleAuth_QNAME = new QName("http://hd.com/xsd", "simpleAuth");
    private static final QName _SimpleAuthResponseReturn_QNAME = new QName("http://hd.com/xsd", "return");
    private static final QName _SetAuthorityDaoAuthorityDao_QNAME = new QName("http://hd.com/xsd", "authorityDao");
    private static final QName _IWSUtilsRandomPassword_QNAME = new QName("http://interfaces.service.authority.portal.hnu.edu/xsd", "randomPassword");
    private static final QName _SetWsutilsWsutils_QNAME = new QName("http://hd.com/xsd", "wsutils");
    private static final QName _CommonSimpleAuthLoginid_QNAME = new QName("http://hd.com/xsd", "loginid");
    private static final QName _CommonSimpleAuthPassword_QNAME = new QName("http://hd.com/xsd", "password");
    private static final QName _ExceptionException_QNAME = new QName("http://hd.com/xsd", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.bravetor.opac.webservice.client
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Types from the xm subpackage are also created here, so a context built from this factory can
     * bind them as well.
     */
    public GetBookCaseLocation createGetBookCaseLocation()
    {
        return new GetBookCaseLocation();
    }

    public GetBookCaseLocationResponse createGetBookCaseLocationResponse()
    {
        return new GetBookCaseLocationResponse();
    }

    public SimpleAuth createSimpleAuth()
    {
        return new SimpleAuth();
    }

    public SimpleAuthResponse createSimpleAuthResponse()
    {
        return new SimpleAuthResponse();
    }

    public CommonSimpleAuthResponse createCommonSimpleAuthResponse()
    {
        return new CommonSimpleAuthResponse();
    }

    public SetAuthorityDao createSetAuthorityDao()
    {
        return new SetAuthorityDao();
    }

    public IWSUtils createIWSUtils()
    {
        return new IWSUtils();
    }

    public SetWsutils createSetWsutils()
    {
        return new SetWsutils();
    }

    public IAuthorityDAO createIAuthorityDAO()
    {
        return new IAuthorityDAO();
    }

    public CommonSimpleAuth createCommonSimpleAuth()
    {
        return new CommonSimpleAuth();
    }

    public Exception createException()
    {
        return new Exception();
    }

    /**
     * The JAXBElement arguments are element name, declared value type, scope and value. Scope
     * SimpleAuth.class limits this declaration to the simpleAuth child inside a SimpleAuth
     * wrapper, which is separate from the root element of the same name.
     */
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "simpleAuth", scope = SimpleAuth.class)
    public JAXBElement<Object> createSimpleAuthSimpleAuth(Object value)
    {
        // A null value gives an element whose isNil() is true, rather than failing here.
        return new JAXBElement<Object>(_SimpleAuthSimpleAuth_QNAME, Object.class, SimpleAuth.class, value);
    }
    
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "return", scope = SimpleAuthResponse.class)
    public JAXBElement<Object> createSimpleAuthResponseReturn(Object value)
    {
        return new JAXBElement<Object>(_SimpleAuthResponseReturn_QNAME, Object.class, SimpleAuthResponse.class, value);
    }
    
    /**
     * This reuses the "return" QName from SimpleAuthResponse. JAXB tells the two declarations
     * apart only by scope, so the Object-typed and String-typed return elements must keep
     * different scope classes.
     */
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "return", scope = CommonSimpleAuthResponse.class)
    public JAXBElement<String> createCommonSimpleAuthResponseReturn(String value)
    {
        return new JAXBElement<String>(_SimpleAuthResponseReturn_QNAME, String.class, CommonSimpleAuthResponse.class, value);
    }
    
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "authorityDao", scope = SetAuthorityDao.class)
    public JAXBElement<IAuthorityDAO> createSetAuthorityDaoAuthorityDao(IAuthorityDAO value)
    {
        return new JAXBElement<IAuthorityDAO>(_SetAuthorityDaoAuthorityDao_QNAME, IAuthorityDAO.class, SetAuthorityDao.class, value);
    }
    
    @XmlElementDecl(namespace = "http://interfaces.service.authority.portal.hnu.edu/xsd", name = "randomPassword", scope = IWSUtils.class)
    public JAXBElement<String> createIWSUtilsRandomPassword(String value)
    {
        return new JAXBElement<String>(_IWSUtilsRandomPassword_QNAME, String.class, IWSUtils.class, value);
    }
    
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "wsutils", scope = SetWsutils.class)
    public JAXBElement<IWSUtils> createSetWsutilsWsutils(IWSUtils value)
    {
        return new JAXBElement<IWSUtils>(_SetWsutilsWsutils_QNAME, IWSUtils.class, SetWsutils.class, value);
    }
    
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "loginid", scope = CommonSimpleAuth.class)
    public JAXBElement<String> createCommonSimpleAuthLoginid(String value)
    {
        return new JAXBElement<String>(_CommonSimpleAuthLoginid_QNAME, String.class, CommonSimpleAuth.class, value);
    }
    
    /**
     * loginid and password share the CommonSimpleAuth scope, so the element name is the only thing
     * that separates them.
     */
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "password", scope = CommonSimpleAuth.class)
    public JAXBElement<String> createCommonSimpleAuthPassword(String value)
    {
        return new JAXBElement<String>(_CommonSimpleAuthPassword_QNAME, String.class, CommonSimpleAuth.class, value);
    }
    
    @XmlElementDecl(namespace = "http://hd.com/xsd", name = "Exception", scope = Exception.class)
    public JAXBElement<Object> createExceptionException(Object value)
    {
        return new JAXBElement<Object>(_ExceptionException_QNAME, Object.class, Exception.class, value);
    }


}
