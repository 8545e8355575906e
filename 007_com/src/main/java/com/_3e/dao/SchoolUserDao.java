/*
 * Finds a SchoolUser by either a user code or a pad code, and writes a SchoolUser back through
 * doUpdateSchoolUserPad.
 */
package com._3e.dao;

import com._3e.entity.SchoolUser;

public interface SchoolUserDao {
	
	public SchoolUser getSchoolUserByCode(String usercode);
	
	public SchoolUser getSchoolUserByPadCode(String padcode);
	
	public void doUpdateSchoolUserPad(SchoolUser schooluser);

}
