/**
 * Gives this package's JAXB types the namespace declared here.
 */
@XmlSchema(namespace = "http://webservice.readercard.quarevia.com.cn/")
package cn.com.pririlor;

import javax.xml.bind.annotation.XmlSchema;
