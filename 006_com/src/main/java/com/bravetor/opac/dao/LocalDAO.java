package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Local;

import java.util.List;
import java.util.Map;

public interface LocalDAO {
	/**
	 * 获取分馆名
	 * 
	 * @param code 分馆代码
	 * @return 分馆名
	 */
	public String getLocalName(String code);
	
	/**
	 * Returns a String-to-String map; getClusterLocalMap below has the same shape.
	 */
	public Map<String, String> getLocalMapWithCache();
	
	/**
	 * 获取所有卷馆名
	 * 
	 * @return
	 */
	public List<Local> getAllLocalList();
	
	/**
	 * getLocal(根据分馆代码和卷馆代码获取Local)
	 * @param paramMap
	 * @return
	 */
	public Local getLocalByMap(Map<String, Object> paramMap);
	
	
	/**
	 * The parameter is named param, though the method name says libcode.
	 */
	public List<Local> getLocalListByLibcode(String param);
	
	public Map<String, String> getClusterLocalMap();
	
}
