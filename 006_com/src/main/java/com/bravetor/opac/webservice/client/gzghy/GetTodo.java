package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>getTodo complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="getTodo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoGetContext" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTodo", propOrder = {
"arg0"
})
public class GetTodo {

   // Request wrapper for getTodo, bound by field. Renaming arg0 changes the XML element name and
   // must be matched in propOrder.
   protected NotifyTodoGetContext arg0;

   /**
    * 获取arg0属性的值。
    * 
    * @return
    *     possible object is
    *     {@link NotifyTodoGetContext }
    *     
    */
   public NotifyTodoGetContext getArg0() {
       return arg0;
   }

   /**
    * 设置arg0属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link NotifyTodoGetContext }
    *     
    */
   public void setArg0(NotifyTodoGetContext value) {
       // Passing null drops the optional arg0 element from the request.
       this.arg0 = value;
   }

}
