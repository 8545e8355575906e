/**
 * Puts the package's schema elements in hd.com/xsd and namespace-qualifies locally declared child
 * elements.
 */
@XmlSchema(namespace = "http://hd.com/xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package com.bravetor.opac.webservice.client;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
