package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>notifyTodoGetCountContext complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="notifyTodoGetCountContext">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="target" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="types" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoGetCountContext", propOrder = {
"target",
"types"
})
public class NotifyTodoGetCountContext {

   // Both fields are optional strings. A null one is left out of the XML instead of being sent
   // empty.
   protected String target;
   // Sent as one string. This class applies no format or splitting to it.
   protected String types;

   /**
    * 获取target属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getTarget() {
       return target;
   }

   /**
    * 设置target属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setTarget(String value) {
       // An empty string still emits an empty element, unlike null, which omits it.
       this.target = value;
   }

   /**
    * 获取types属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getTypes() {
       return types;
   }

   /**
    * 设置types属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setTypes(String value) {
       this.types = value;
   }

}
