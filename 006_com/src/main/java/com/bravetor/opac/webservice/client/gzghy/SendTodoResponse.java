package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>sendTodoResponse complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="sendTodoResponse">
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
@XmlType(name = "sendTodoResponse", propOrder = {
"_return"
})
public class SendTodoResponse {

   // The element is named "return", a Java keyword, so the field is _return. propOrder must use
   // that Java name.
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
       // Null when the reply omits the optional return element.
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
