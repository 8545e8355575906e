/**
 * Sets the default XML namespace that JAXB uses for this package's mapped types.
 */
@XmlSchema(namespace = "http://webservice.readercard.quarevia.com.cn/")
package com.sx.yfs;

import javax.xml.bind.annotation.XmlSchema;
