package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>notifyTodoRemoveContext complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="notifyTodoRemoveContext">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="appName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="modelId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="modelName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="optType" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="others" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="param1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="param2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="targets" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "notifyTodoRemoveContext", propOrder = {
"appName",
"key",
"modelId",
"modelName",
"optType",
"others",
"param1",
"param2",
"targets",
"type"
})
public class NotifyTodoRemoveContext {

   // Shared by the deleteTodo and setTodoDone requests. propOrder fixes the element order, so any
   // new field needs its own entry there in the right place.
   protected String appName;
   // Optional like every String field here: null leaves the element out of the request.
   protected String key;
   protected String modelId;
   protected String modelName;
   // Required int with no null state. An unset optType is still sent, as 0.
   protected int optType;
   protected String others;
   // param1 and param2 are free strings; this class attaches no meaning or format to them.
   protected String param1;
   protected String param2;
   // Passed through as one string. Any list syntax inside it is not checked by this class.
   protected String targets;
   // Required like optType. Both default to 0, so an unset value goes out as 0.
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
    * 获取optType属性的值。
    * 
    */
   public int getOptType() {
       return optType;
   }

   /**
    * 设置optType属性的值。
    * 
    */
   public void setOptType(int value) {
       // The schema gives no range; any int, including a negative one, is written as is.
       this.optType = value;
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
    * 获取targets属性的值。
    * 
    * @return
    *     possible object is
    *     {@link String }
    *     
    */
   public String getTargets() {
       return targets;
   }

   /**
    * 设置targets属性的值。
    * 
    * @param value
    *     allowed object is
    *     {@link String }
    *     
    */
   public void setTargets(String value) {
       this.targets = value;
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
       // Same as optType: no range check, and 0 cannot be told apart from never set.
       this.type = value;
   }

}
