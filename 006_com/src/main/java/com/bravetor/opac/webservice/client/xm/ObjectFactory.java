package com.bravetor.opac.webservice.client.xm;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface 
 * generated in the com.bravetor.opac.webservice.client.xm package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation 
 * for XML content. The Java representation of XML content can consist of schema derived interfaces 
 * and classes representing the binding of schema type definitions, element declarations and model 
 * groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.bravetor.opac.webservice.client.xm
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetBookCaseLocation }
     * 
     */
    public GetBookCaseLocation createGetBookCaseLocation() {
        // JAXB reaches this registry through XmlSeeAlso on BookCaseSoap. Each call returns a new
        // object with every field null.
        return new GetBookCaseLocation();
    }

    /**
     * Create an instance of {@link GetBookCaseLocationResponse }
     * 
     */
    public GetBookCaseLocationResponse createGetBookCaseLocationResponse() {
        // New response wrapper. Its result stays null until set or unmarshalled.
        return new GetBookCaseLocationResponse();
    }

}
