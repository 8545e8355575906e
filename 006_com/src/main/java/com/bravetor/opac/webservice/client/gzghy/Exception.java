package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Exception complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="Exception">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Exception", propOrder = {
"message"
})
public class Exception {

   // Inside this package the simple name Exception means this class, not java.lang.Exception, so
   // the standard type needs its full name here.
   protected String message;

   /**
    * 获取message属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getMessage() {
       // The unmarshalled message field; null when the fault omits the element.
       return message;
   }

   /**
    * 设置message属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setMessage(String value) {
       this.message = value;
   }

}
