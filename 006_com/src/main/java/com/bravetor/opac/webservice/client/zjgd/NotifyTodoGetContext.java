package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body of getTodo. The client sends no query, so it carries no elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "notifyTodoGetContext")
public class NotifyTodoGetContext {
}
