/**
 * Sets the default XML namespace for JAXB mappings in this package.
 */
@XmlSchema(namespace = "http://webservice.notify.sys.kmss.landray.com/")
package com.bravetor.opac.webservice.client.zjgd;

import javax.xml.bind.annotation.XmlSchema;
