/*
 * Declares a lookup of one Admin by its string id.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Admin;

public interface AdminDAO {
	
	public Admin getAdminById(String id);
	
}
