/*
 * Declares two parameterless lookups: resource links as a List, and SSO resources as a LinkedList
 * of maps.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.ResourceLink;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface ResourceLinkService {

	public List<ResourceLink> getResourceLinkList();
	
	public LinkedList<Map<String,Object>> getSSOresourceList();
	
}
