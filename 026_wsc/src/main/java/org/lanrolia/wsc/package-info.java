/**
 * Sets the default XML namespace that JAXB applies to this package's mapped elements and types.
 */
@XmlSchema(namespace = "http://ws.shimingwang/")
package org.lanrolia.wsc;

import javax.xml.bind.annotation.XmlSchema;
