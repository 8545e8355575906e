package com.bravetor.opac.webservice.ticketauth;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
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
 *         &lt;element ref="{http://hd.com/xsd}wsutils" minOccurs="0"/>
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
    "wsutils"
})
@XmlRootElement(name = "setWsutils")
public class SetWsutils {

    @XmlElementRef(name = "wsutils", namespace = "http://hd.com/xsd", type = JAXBElement.class)
    protected JAXBElement<IWSUtils> wsutils;

    /**
     * Gets the value of the wsutils property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link IWSUtils }{@code >}
     *     
     */
    public JAXBElement<IWSUtils> getWsutils() {
        return wsutils;
    }

    /**
     * Sets the value of the wsutils property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link IWSUtils }{@code >}
     *     
     */
    public void setWsutils(JAXBElement<IWSUtils> value) {
        this.wsutils = ((JAXBElement<IWSUtils> ) value);
    }

}
