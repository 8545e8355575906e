/*
 * Serves local lookups by forwarding to LocalDAO, and builds a grouping of locals by libcode from
 * the full local list. Two methods carry Spring @Cacheable: getLibcode2LocalMap under
 * "libcodeToLocalListMap" and getClusterLocalMapWithCache under "clusterlocalMap". The others
 * query the DAO on each call.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.service.LocalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 操作图书流通阅览的分馆  接口实现类
 */
@Service
public class LocalServiceImpl implements LocalService {

	@Autowired
	public LocalDAO localDao;
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public String getLocalName(String localcode) {
		return localDao.getLocalName(localcode);
	}
	
	@Override
	public Map<String,String> getLocalMapWithCache(){
		return localDao.getLocalMapWithCache();
	}	

	@Override
	public List<Local> getAllLocalList(){
		return localDao.getAllLocalList();
	}

	@Override
	public List<Local> getLocalListByLibcode(String libcode) {
		return localDao.getLocalListByLibcode(libcode);
	}

	@Override
	public Local getLocalByMap(Map<String, Object> whereMap) {
		return localDao.getLocalByMap(whereMap);
	}

	@Override 
	@Cacheable(value="libcodeToLocalListMap")
	public Map<String, List<Local>> getLibcode2LocalMap() {
		// Groups locals by libcode in list order. Example: locals X and Y in library 01 and Z in
		// 02 give {01: [X, Y], 02: [Z]}; a null libcode becomes a null key, which HashMap allows.
		Map<String, List<Local>> libcode2LocalMap = new HashMap<String,List<Local>>();
		// Called on this rather than through the proxy; getAllLocalList has no cache annotation
		// here, so it is a plain DAO call.
		List<Local> localList = getAllLocalList();
		for(Local local : localList){
			String libcode = local.getLibcode();
			if(libcode2LocalMap.containsKey(libcode)){
				libcode2LocalMap.get(libcode).add(local);
			}else{
				List<Local> tempLocalList = new ArrayList<Local>();
				tempLocalList.add(local);
				libcode2LocalMap.put(libcode, tempLocalList);
			}
		}
		return libcode2LocalMap;
	}

	@Override
	@Cacheable(value="clusterlocalMap")
	public Map<String, String> getClusterLocalMapWithCache() {
		
		// With no arguments Spring keeps a single cached entry, so later proxied calls reuse the
		// cached map.
		return localDao.getClusterLocalMap();
	}
}
