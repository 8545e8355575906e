/**
 * Gives this package's JAXB types and global elements their default XML namespace.
 */
@XmlSchema(namespace = "http://pack.gzpost.com")
package com.misanex.client;

import javax.xml.bind.annotation.XmlSchema;
