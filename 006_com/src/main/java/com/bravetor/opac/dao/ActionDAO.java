/*
 * Declares a lookup of one Action by its numeric id.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Action;

public interface ActionDAO {
	
	public Action getAction(Long actionId);
	
}
