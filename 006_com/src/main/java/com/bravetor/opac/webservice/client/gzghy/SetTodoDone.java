package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>setTodoDone complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="setTodoDone">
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
@XmlType(name = "setTodoDone", propOrder = {
"arg0"
})
public class SetTodoDone {

   // Uses the same context type as deleteTodo. The two requests differ only in their wrapper
   // element name.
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
       // A null value omits arg0, which the schema allows.
       this.arg0 = value;
   }

}
