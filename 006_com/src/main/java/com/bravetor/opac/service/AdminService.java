/*
 * Declares admin login checks and admin lookups by id, each in a plain form and a "Compet" form.
 * It also resolves the library code for a user id.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Admin;

public interface AdminService {
	public boolean adminLogin(Admin admin); 
	
	public Admin getAdminById(String id); 
	
	public boolean opacBossLoginCompet(Admin admin); 
	
	public Admin getAdminByIdCompet(String id);
	
	/**
	 * 根据用户id获取用户图书馆代码
	 * @param id
	 * @return
	 */
	public String getUserLibByUserId(String id);
}
