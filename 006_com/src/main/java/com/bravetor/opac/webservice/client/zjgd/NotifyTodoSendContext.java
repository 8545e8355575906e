/*
 * Holds one to-do message for sendTodo as a JAXB-bound bean. Callers set its fields, and the port
 * marshals it unchanged into the request body.
 */
package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body of sendTodo: the to-do subject, its link, the receivers (targets, JSON) and the
 * model it belongs to. type 2 is a notice that needs no handling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoSendContext", propOrder = {
    "appName",
    "createTime",
    "key",
    "link",
    "modelId",
    "modelName",
    "subject",
    "targets",
    "type"
})
public class NotifyTodoSendContext {

    // JAXB binds these protected fields directly because of FIELD access, not the accessors. The
    // elements are written in the propOrder sequence, so that list and the field names must change
    // together.
    protected String appName;
    protected String createTime;
    protected String key;
    protected String link;
    protected String modelId;
    protected String modelName;
    protected String subject;
    protected String targets;
    // Unlike the String fields, which are omitted when null, this int is always written, and its
    // value is 0 when never set.
    protected int type;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String value) {
        this.appName = value;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String value) {
        this.createTime = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        this.link = value;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String value) {
        this.modelId = value;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String value) {
        this.modelName = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getTargets() {
        return targets;
    }

    public void setTargets(String value) {
        this.targets = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }
}
