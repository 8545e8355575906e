/*
 * Declares access to PropNameValuePair settings: a single lookup by a libcode string, list and map
 * views, a plain String map, and add, update, save, existence check and delete of one pair.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.PropNameValuePair;

import java.util.List;
import java.util.Map;

public interface OpacSettingsService {
	
	public PropNameValuePair getPropNameValuePair(String libcode);
	
	public List<PropNameValuePair> getPropNameValuePairList();
	
	public Map<String, PropNameValuePair> getPropNameValuePairMap();
	
	public Map<String, String> getPropNameValueMap();
	
	public void add(PropNameValuePair pair);
	
	public void update(PropNameValuePair pair);
	
	public void save(PropNameValuePair pair);
	
	public boolean existById(PropNameValuePair pair);
	
	public void delete(PropNameValuePair pair);
	
	
	
	
	
	
}
