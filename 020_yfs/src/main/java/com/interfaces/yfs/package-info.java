/**
 * Gives every JAXB-mapped type in this package one default XML namespace.
 */
@XmlSchema(namespace = "http://webservice.readercard.quarevia.com.cn/")
package com.interfaces.yfs;

import javax.xml.bind.annotation.XmlSchema;
