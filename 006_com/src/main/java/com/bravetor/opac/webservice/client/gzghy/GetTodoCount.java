package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>getTodoCount complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="getTodoCount">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoGetCountContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTodoCount", propOrder = {
"arg0"
})
public class GetTodoCount {

   // Request wrapper for getTodoCount. JAXB binds the field itself, so arg0 is both the element
   // name and the propOrder entry.
   protected NotifyTodoGetCountContext arg0;

   /**
    * 获取arg0属性的值。
    * 
    * @return
    *     possible object is
    *     {@link NotifyTodoGetCountContext }
    *     
    */
   public NotifyTodoGetCountContext getArg0() {
       return arg0;
   }

   /**
    * 设置arg0属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link NotifyTodoGetCountContext }
    *     
    */
   public void setArg0(NotifyTodoGetCountContext value) {
       // Null omits the arg0 element, which the schema permits.
       this.arg0 = value;
   }

}
