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
 *         &lt;element name="i_book_id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "iBookId"
})
@XmlRootElement(name = "GetBookCaseLocation")
public class GetBookCaseLocation {

    // Maps the field to the wire element i_book_id. The schema gives minOccurs 0, so a null value
    // leaves the element out of the request rather than sending it empty.
    @XmlElement(name = "i_book_id")
    protected String iBookId;

    /**
     * Gets the value of the iBookId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIBookId() {
        return iBookId;
    }

    /**
     * Sets the value of the iBookId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIBookId(String value) {
        this.iBookId = value;
    }

}
