package com.misanex.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.misanex.client package. 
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

    private final static QName _MailResultConfirm_QNAME = new QName("http://pack.gzpost.com", "mailResultConfirm");
    private final static QName _MailResultQuery_QNAME = new QName("http://pack.gzpost.com", "mailResultQuery");
    private final static QName _CreateMailDeliverOrder_QNAME = new QName("http://pack.gzpost.com", "createMailDeliverOrder");
    private final static QName _MailResultQueryResponse_QNAME = new QName("http://pack.gzpost.com", "mailResultQueryResponse");
    private final static QName _CreateMailDeliverOrderResponse_QNAME = new QName("http://pack.gzpost.com", "createMailDeliverOrderResponse");
    private final static QName _MailResultConfirmResponse_QNAME = new QName("http://pack.gzpost.com", "mailResultConfirmResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.misanex.client
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MailResultConfirmResponse }
     * 
     */
    public MailResultConfirmResponse createMailResultConfirmResponse() {
        return new MailResultConfirmResponse();
    }

    /**
     * Create an instance of {@link CreateMailDeliverOrderResponse }
     * 
     */
    public CreateMailDeliverOrderResponse createCreateMailDeliverOrderResponse() {
        return new CreateMailDeliverOrderResponse();
    }

    /**
     * Create an instance of {@link MailResultQueryResponse }
     * 
     */
    public MailResultQueryResponse createMailResultQueryResponse() {
        return new MailResultQueryResponse();
    }

    /**
     * Create an instance of {@link CreateMailDeliverOrder }
     * 
     */
    public CreateMailDeliverOrder createCreateMailDeliverOrder() {
        // This is a plain constructor, so request starts null and is left out of the XML unless it
        // is set.
        return new CreateMailDeliverOrder();
    }

    /**
     * Create an instance of {@link MailResultQuery }
     * 
     */
    public MailResultQuery createMailResultQuery() {
        return new MailResultQuery();
    }

    /**
     * Create an instance of {@link MailResultConfirm }
     * 
     */
    public MailResultConfirm createMailResultConfirm() {
        return new MailResultConfirm();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MailResultConfirm }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "mailResultConfirm")
    public JAXBElement<MailResultConfirm> createMailResultConfirm(MailResultConfirm value) {
        // The wrapper classes have only @XmlType and no @XmlRootElement, so they cannot be
        // marshalled standalone. Wrapping one in this JAXBElement supplies the element name. The
        // null scope declares a global element, so it can be the root of a document.
        return new JAXBElement<MailResultConfirm>(_MailResultConfirm_QNAME, MailResultConfirm.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MailResultQuery }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "mailResultQuery")
    public JAXBElement<MailResultQuery> createMailResultQuery(MailResultQuery value) {
        // This uses the same pattern: the constant's QName gives the root element name for a bare
        // MailResultQuery.
        return new JAXBElement<MailResultQuery>(_MailResultQuery_QNAME, MailResultQuery.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateMailDeliverOrder }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "createMailDeliverOrder")
    public JAXBElement<CreateMailDeliverOrder> createCreateMailDeliverOrder(CreateMailDeliverOrder value) {
        // This uses the same pattern. The QName constant and the @XmlElementDecl name must stay
        // identical, or marshalled and unmarshalled names diverge.
        return new JAXBElement<CreateMailDeliverOrder>(_CreateMailDeliverOrder_QNAME, CreateMailDeliverOrder.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MailResultQueryResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "mailResultQueryResponse")
    public JAXBElement<MailResultQueryResponse> createMailResultQueryResponse(MailResultQueryResponse value) {
        // Response wrappers are wrapped the same way when read or written outside a service call.
        return new JAXBElement<MailResultQueryResponse>(_MailResultQueryResponse_QNAME, MailResultQueryResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateMailDeliverOrderResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "createMailDeliverOrderResponse")
    public JAXBElement<CreateMailDeliverOrderResponse> createCreateMailDeliverOrderResponse(CreateMailDeliverOrderResponse value) {
        return new JAXBElement<CreateMailDeliverOrderResponse>(_CreateMailDeliverOrderResponse_QNAME, CreateMailDeliverOrderResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MailResultConfirmResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://pack.gzpost.com", name = "mailResultConfirmResponse")
    public JAXBElement<MailResultConfirmResponse> createMailResultConfirmResponse(MailResultConfirmResponse value) {
        return new JAXBElement<MailResultConfirmResponse>(_MailResultConfirmResponse_QNAME, MailResultConfirmResponse.class, null, value);
    }

}
