/*
 * Collects named values into a HashMap for parameter mapping; every constructor gives the instance
 * its own map, put returns this for chaining, and getParamMap hands back that same map.
 */
package com.mobile.common.db;

import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个对象只是用于构造映射参数
 */

public class SQLParam {
	
	/**
	 * Per instance, so each constructor creates this instance's own map.
	 */
	Map<String, Object> paramMap = null;
	public SQLParam(){
		paramMap = new HashMap<String, Object>();
	}
	public SQLParam(String key, Object value){
	 paramMap = new HashMap<String, Object>();
	 if(key==null){
		 return;
	 }
	 paramMap.put(key, value);
	 }
	
	public SQLParam put(String key, Object value){
		// A null key is skipped quietly, and nothing is stored.
		if(key==null){
			return this;
		}
		 paramMap.put(key, value);
		 return this;
	 }
	
	public Map<String, Object> getParamMap(){
		return paramMap;
	}
	public SQLParam(Object... keyvalue) throws SysException{
		 paramMap = new HashMap<String, Object>();
		 
		    
		// An odd count means some key lacks its value, so it fails with SysException; an empty
		// array gives an empty map.
		if(keyvalue.length%2 > 0){
			throw new SysException("参数格式不正确");
		}
		 
		int size = keyvalue.length;
		for(int i=0; i< size; i+=2){
			// Keys go through String.valueOf, so ("id", 5) stores "id" mapped to 5, and a null key
			// becomes the string "null".
			paramMap.put(String.valueOf(keyvalue[i]), keyvalue[i+1]);
		}
	}
}
