/*
 * Declares lookups of Local records: a name lookup, cached String-to-String maps for local and
 * cluster use, full or per-libcode lists, a lookup by parameter map, and a libcode-to-list
 * grouping.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Local;

import java.util.List;
import java.util.Map;

public interface LocalService {
	public String getLocalName(String name);
	
	public Map<String, String> getLocalMapWithCache();
	
	public Map<String, String> getClusterLocalMapWithCache();

	public List<Local> getAllLocalList();

	public List<Local> getLocalListByLibcode(String libcode);

	public Local getLocalByMap(Map<String, Object> paramMap);

	public Map<String, List<Local>> getLibcode2LocalMap();
}
