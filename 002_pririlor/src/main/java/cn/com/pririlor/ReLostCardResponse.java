package cn.com.pririlor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for reLostCardResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="reLostCardResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.readercard.quarevia.com.cn/}respLostCard" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reLostCardResponse", propOrder = {
    "_return"
})
public class ReLostCardResponse {

    // Named _return because return is a Java keyword. @XmlElement maps it back to the return
    // element, and propOrder refers to the field name.
    @XmlElement(name = "return")
    protected RespLostCard _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link RespLostCard }
     *     
     */
    public RespLostCard getReturn() {
        // Null when the response omits the element, which minOccurs 0 permits. The type is shared
        // with lostCard.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link RespLostCard }
     *     
     */
    public void setReturn(RespLostCard value) {
        this._return = value;
    }

}
