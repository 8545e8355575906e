/**
 * Gives this package's JAXB types the web service's XML target namespace.
 */
@XmlSchema(namespace = "http://webservice.notify.sys.kmss.landray.com/")
package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.bind.annotation.XmlSchema;
