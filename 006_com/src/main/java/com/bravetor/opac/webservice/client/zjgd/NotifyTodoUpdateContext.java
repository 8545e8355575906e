package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 待办新增接口参数
 * 
 * <p>
 * Java class for notifyTodoUpdateContext complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoUpdateContext", propOrder = { "appName", "createTime", "docCreator", "extendContent", "key", "level", "link", "modelId", "modelName",
        "others", "param1", "param2", "subject", "type" })
public class NotifyTodoUpdateContext {

    // Element order on the wire comes from propOrder, which lists appName through type in schema
    // sequence order. Adding a field requires adding it to propOrder in the matching position.
    protected String appName;
    // createTime is a plain string. No date format is applied or checked here, so the service
    // receives exactly the text set.
    protected String createTime;
    protected String docCreator;
    protected String extendContent;
    protected String key;
    // level is Integer rather than int because the schema makes it optional. A null value leaves
    // the element out, whereas the primitive type field is always sent.
    protected Integer level;
    // link is sent exactly as set. This class performs no URL parsing or check.
    protected String link;
    protected String modelId;
    protected String modelName;
    // Like every other String field here, others is optional and omitted from the message when
    // null.
    protected String others;
    protected String param1;
    protected String param2;
    protected String subject;
    // type is a required int in the schema. As a primitive it is always serialized, and reads and
    // sends 0 if never set.
    protected int type;

    /**
     * 获取appName属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 设置appName属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAppName(String value) {
        this.appName = value;
    }

    /**
     * 获取createTime属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * 设置createTime属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCreateTime(String value) {
        this.createTime = value;
    }

    /**
     * 获取docCreator属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocCreator() {
        return docCreator;
    }

    /**
     * 设置docCreator属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDocCreator(String value) {
        this.docCreator = value;
    }

    /**
     * 获取extendContent属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExtendContent() {
        return extendContent;
    }

    /**
     * 设置extendContent属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setExtendContent(String value) {
        this.extendContent = value;
    }

    /**
     * 获取key属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置key属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * 获取level属性的值。
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getLevel() {
        // May return null. Unboxing the result into an int then throws NullPointerException.
        return level;
    }

    /**
     * 设置level属性的值。
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setLevel(Integer value) {
        // Passing null removes the level element from the request.
        this.level = value;
    }

    /**
     * 获取link属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLink() {
        return link;
    }

    /**
     * 设置link属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLink(String value) {
        this.link = value;
    }

    /**
     * 获取modelId属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModelId() {
        return modelId;
    }

    /**
     * 设置modelId属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModelId(String value) {
        this.modelId = value;
    }

    /**
     * 获取modelName属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * 设置modelName属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModelName(String value) {
        this.modelName = value;
    }

    /**
     * 获取others属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOthers() {
        return others;
    }

    /**
     * 设置others属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOthers(String value) {
        this.others = value;
    }

    /**
     * 获取param1属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParam1() {
        return param1;
    }

    /**
     * 设置param1属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setParam1(String value) {
        this.param1 = value;
    }

    /**
     * 获取param2属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParam2() {
        return param2;
    }

    /**
     * 设置param2属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setParam2(String value) {
        this.param2 = value;
    }

    /**
     * 获取subject属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 设置subject属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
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
        // No range check is made here; any int is sent as given.
        this.type = value;
    }

}
