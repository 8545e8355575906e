/*
 * Holds one facet result: the category name, the category field and a map of named values reached
 * through keySet, get and put. The map starts empty; setFiled swaps in the caller's map, after
 * which put writes into that map, and passing null makes get and put throw NullPointerException.
 */
package cn.com.quarevia.svcintf.msp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FacetSearchRecord {
	// 分类名称
	private String categoryname;
	// 分类域
	private String categoryfiled;
	// 记录值
	private Map<String, Object> filed = new HashMap<String, Object>();

	public FacetSearchRecord(){
	}
	
	/**
	 * Sets only the two category strings and leaves the value map empty.
	 */
	public FacetSearchRecord(String categoryname, String categoryfiled) {
		super();
		this.categoryname = categoryname;
		this.categoryfiled = categoryfiled;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryfiled() {
		return categoryfiled;
	}

	public void setCategoryfiled(String categoryfiled) {
		this.categoryfiled = categoryfiled;
	}

	public Map<String, Object> getFiled() {
		return filed;
	}

	public void setFiled(Map<String, Object> filed) {
		this.filed = filed;
	}

	public Set<String> keySet() {
		return filed.keySet();
	}

	public Object get(String key) {
		return filed.get(key);
	}

	public void put(String key, Object value) {
		filed.put(key, value);
	}
}
