package com.bravetor.opac.webservice.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The authority DAO complex type of the simple-auth service; it carries no elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IAuthorityDAO")
public class IAuthorityDAO
{
}
