package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 待办操作后接口参数
 * 
 * <p>
 * Java class for notifyTodoRemoveContext complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoRemoveContext", propOrder = { "appName", "key", "modelId", "modelName", "optType", "others", "param1", "param2", "targets", "type" })
public class NotifyTodoRemoveContext {

    // Element order on the wire comes from propOrder, not from declaration order. That order must
    // keep matching the schema sequence from appName through type.
    protected String appName;
    // Every String field in this class is optional, and a null value leaves its element out of the
    // message.
    protected String key;
    protected String modelId;
    protected String modelName;
    // optType is a required int. As a primitive it is always sent, so a value never set goes out
    // as 0.
    protected int optType;
    protected String others;
    protected String param1;
    protected String param2;
    // targets is sent as a single string. This class applies no format or check to it.
    protected String targets;
    // type is a required int and is always serialized. If never set, it goes out as 0.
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
        // No range check is made here; any int is sent as given.
        this.optType = value;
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
     * 获取targets属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargets() {
        return targets;
    }

    /**
     * 设置targets属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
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
        // No range check is made here; any int, including 0 from an unset field, is sent as given.
        this.type = value;
    }

}
