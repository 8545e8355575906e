/*
 * One answer record: a map of named values of any type plus a separate table of string attributes.
 * Every accessor works directly on these two internal collections.
 */
package cn.com.quarevia.svcintf;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class SvcAnswerObjV1 {

	protected HashMap<String,Object>	obj;
	protected Properties	attributes;
	
	public SvcAnswerObjV1(){
		obj = new HashMap<String,Object>();
		attributes = new Properties();
	}
	public Set<String> keySet(){
		return obj.keySet();
	}
	
	public Object get(String key){
		return obj.get(key);
	}
	
	public void put(String key, Object value){
		obj.put(key, value);
	}
	
	public Properties getAttributes(){
		return attributes;
	}
	
	public void setAttribute(String key, String value){
		attributes.setProperty(key, value);
	}
	
	public String getAttribute(String key){
		return attributes.getProperty(key);
	}
	
	/**
	 * Returns the internal map itself, so callers' changes alter this record.
	 */
	public HashMap<String,Object> getObj(){
		return obj;
	}
}
