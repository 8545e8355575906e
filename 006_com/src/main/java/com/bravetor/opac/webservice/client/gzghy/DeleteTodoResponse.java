package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>deleteTodoResponse complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="deleteTodoResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://webservice.notify.sys.kmss.landray.com/}notifyTodoAppResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteTodoResponse", propOrder = {
"_return"
})
public class DeleteTodoResponse {

   // "return" is a Java keyword, so the field is named _return and this annotation restores the
   // element name. propOrder lists the Java name _return, not "return".
   @XmlElement(name = "return")
   protected NotifyTodoAppResult _return;

   /**
    * 获取return属性的值。
    * 
    * @return
    *     possible object is
    *     {@link NotifyTodoAppResult }
    *     
    */
   public NotifyTodoAppResult getReturn() {
       // Returns null when the reply carries no return element, which the schema allows.
       return _return;
   }

   /**
    * 设置return属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link NotifyTodoAppResult }
    *     
    */
   public void setReturn(NotifyTodoAppResult value) {
       this._return = value;
   }

}
