/**
 * Sets the package-wide default XML namespace that JAXB uses when mapping these classes.
 */
@XmlSchema(namespace = "http://Interface.brimerix.org/")
package org.brimerix._interface;

import javax.xml.bind.annotation.XmlSchema;
