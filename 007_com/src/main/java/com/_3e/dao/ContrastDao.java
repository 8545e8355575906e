/*
 * Stores and reads Contrast records: addContrast writes one record, getContrast returns one, and
 * the other two methods return lists.
 */
package com._3e.dao;

import com._3e.entity.Contrast;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ContrastDao {

	public boolean addContrast(Contrast contrast) throws SysException;

	public Contrast getContrast(Map<String, Object> params)
			throws SysException;

	/**
	 * Accepts only a HashMap, unlike its sibling methods, which take any Map.
	 */
	public List<Contrast> getContrasts(HashMap<String, Object> params);

	public List<Contrast> getContrastList(Map<String, Object> params);
}
