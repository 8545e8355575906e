package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>updateTodo complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="updateTodo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoUpdateContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateTodo", propOrder = {
"arg0"
})
public class UpdateTodo {

   // Request wrapper for updateTodo. JAXB binds the field directly, so arg0 is the element name
   // and must match propOrder.
   protected NotifyTodoUpdateContext arg0;

   /**
    * 获取arg0属性的值。
    * 
    * @return
    *     possible object is
    *     {@link NotifyTodoUpdateContext }
    *     
    */
   public NotifyTodoUpdateContext getArg0() {
       return arg0;
   }

   /**
    * 设置arg0属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link NotifyTodoUpdateContext }
    *     
    */
   public void setArg0(NotifyTodoUpdateContext value) {
       // Passing null sends the request without an arg0 element.
       this.arg0 = value;
   }

}
