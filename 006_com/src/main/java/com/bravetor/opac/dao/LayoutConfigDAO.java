/*
 * Keeps layout settings as name-value pairs.
 */
package com.bravetor.opac.dao;

import java.util.List;

public interface LayoutConfigDAO {

	public boolean addLayoutConfig(String param_name, String param_value);
	
	/**
	 * Returns void, so the values found for param_name can reach the caller only through the
	 * supplied list.
	 */
	public void getLayoutConfig(String param_name, List<String> list);
	
	public boolean deleteLayoutConfig(String param_name);
	
	
	public boolean updateLayoutConfig(String param_name, String param_value);
	
	public boolean checkIfExist(String param_value);
	
}
