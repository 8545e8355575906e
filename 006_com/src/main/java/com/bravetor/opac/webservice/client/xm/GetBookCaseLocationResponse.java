package com.bravetor.opac.webservice.client.xm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetBookCaseLocationResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getBookCaseLocationResult"
})
@XmlRootElement(name = "GetBookCaseLocationResponse")
public class GetBookCaseLocationResponse {

    // The annotation keeps the capitalised wire name GetBookCaseLocationResult, and changing it
    // breaks unmarshalling. The element is optional, so the getter returns null when the response
    // carries no result.
    @XmlElement(name = "GetBookCaseLocationResult")
    protected String getBookCaseLocationResult;

    /**
     * Gets the value of the getBookCaseLocationResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetBookCaseLocationResult() {
        return getBookCaseLocationResult;
    }

    /**
     * Sets the value of the getBookCaseLocationResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetBookCaseLocationResult(String value) {
        this.getBookCaseLocationResult = value;
    }

}
