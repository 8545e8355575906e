package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>deleteTodo complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="deleteTodo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoRemoveContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTodo", propOrder = {
"arg0"
})
public class DeleteTodo {

   // Request wrapper for deleteTodo. JAXB binds this field directly, so the field name arg0 is
   // also the XML element name and has to match the propOrder entry.
   protected NotifyTodoRemoveContext arg0;

   /**
    * 获取arg0属性的值。
    * 
    * @return
    *     possible object is
    *     {@link NotifyTodoRemoveContext }
    *     
    */
   public NotifyTodoRemoveContext getArg0() {
       return arg0;
   }

   /**
    * 设置arg0属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link NotifyTodoRemoveContext }
    *     
    */
   public void setArg0(NotifyTodoRemoveContext value) {
       // A null value leaves the optional arg0 element out of the request.
       this.arg0 = value;
   }

}
