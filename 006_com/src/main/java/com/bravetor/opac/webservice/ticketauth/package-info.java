/**
 * Makes local elements of this package's bound classes namespace-qualified under one schema
 * namespace.
 */
@XmlSchema(namespace = "http://hd.com/xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package com.bravetor.opac.webservice.ticketauth;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
