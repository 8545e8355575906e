package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>notifyTodoUpdateContext complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="notifyTodoUpdateContext">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="appName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="docCreator" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="extendContent" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="level" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="link" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="modelId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="modelName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="others" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="param1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="param2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="subject" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoUpdateContext", propOrder = {
"appName",
"createTime",
"docCreator",
"extendContent",
"key",
"level",
"link",
"modelId",
"modelName",
"others",
"param1",
"param2",
"subject",
"type"
})
public class NotifyTodoUpdateContext {

   // Request body for updateTodo. Fields are bound directly and written in propOrder sequence, so
   // new or renamed fields must be listed there in the same position.
   protected String appName;
   // Plain string. No date type or format is imposed here, so whatever text is set is sent
   // verbatim.
   protected String createTime;
   // Free text; no identity format is checked by this class.
   protected String docCreator;
   // Optional. Null omits the element, while an empty string sends an empty one.
   protected String extendContent;
   // Optional string; null drops the key element from the request.
   protected String key;
   // Boxed because the schema marks level optional. Null omits the element, whereas a primitive
   // would always send a value.
   protected Integer level;
   // Sent as given and not checked as a URL here. XML escaping is left to the marshaller.
   protected String link;
   // modelId and modelName are independent optional strings; nothing here ties one to the other.
   protected String modelId;
   protected String modelName;
   protected String others;
   protected String param1;
   protected String param2;
   protected String subject;
   // The only required element. As a primitive it is sent as 0 when never set.
   protected int type;

   /**
    * 获取appName属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getAppName() {
       return appName;
   }

   /**
    * 设置appName属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setAppName(String value) {
       this.appName = value;
   }

   /**
    * 获取createTime属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getCreateTime() {
       return createTime;
   }

   /**
    * 设置createTime属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setCreateTime(String value) {
       this.createTime = value;
   }

   /**
    * 获取docCreator属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getDocCreator() {
       return docCreator;
   }

   /**
    * 设置docCreator属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setDocCreator(String value) {
       this.docCreator = value;
   }

   /**
    * 获取extendContent属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getExtendContent() {
       return extendContent;
   }

   /**
    * 设置extendContent属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setExtendContent(String value) {
       this.extendContent = value;
   }

   /**
    * 获取key属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getKey() {
       return key;
   }

   /**
    * 设置key属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setKey(String value) {
       this.key = value;
   }

   /**
    * 获取level属性的值。
    * 
    * @return
    *     possible object is
    *     {@link Integer }
    *     
    */
   public Integer getLevel() {
       // May be null when level was left out. Unboxing it to int without a check throws
       // NullPointerException.
       return level;
   }

   /**
    * 设置level属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link Integer }
    *     
    */
   public void setLevel(Integer value) {
       // Null clears the level, so it is omitted on the next marshal.
       this.level = value;
   }

   /**
    * 获取link属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getLink() {
       return link;
   }

   /**
    * 设置link属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setLink(String value) {
       this.link = value;
   }

   /**
    * 获取modelId属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getModelId() {
       return modelId;
   }

   /**
    * 设置modelId属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setModelId(String value) {
       this.modelId = value;
   }

   /**
    * 获取modelName属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getModelName() {
       return modelName;
   }

   /**
    * 设置modelName属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setModelName(String value) {
       this.modelName = value;
   }

   /**
    * 获取others属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getOthers() {
       return others;
   }

   /**
    * 设置others属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setOthers(String value) {
       this.others = value;
   }

   /**
    * 获取param1属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getParam1() {
       return param1;
   }

   /**
    * 设置param1属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setParam1(String value) {
       this.param1 = value;
   }

   /**
    * 获取param2属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getParam2() {
       return param2;
   }

   /**
    * 设置param2属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setParam2(String value) {
       this.param2 = value;
   }

   /**
    * 获取subject属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getSubject() {
       return subject;
   }

   /**
    * 设置subject属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setSubject(String value) {
       this.subject = value;
   }

   /**
    * 获取type属性的值。
    * 
    */
   public int getType() {
       return type;
   }

   /**
    * 设置type属性的值。
    * 
    */
   public void setType(int value) {
       // No range check; the value is written unchanged.
       this.type = value;
   }

}
