/*
 * Resolves a primitive long school id from a teacher or student id, loads and inserts School
 * entities, and lists schools by area. The area lists come back as List<Map<String,Object>> rows
 * whose keys come from the implementation.
 */
package com._3e.dao;

import com._3e.entity.School;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

public interface SchoolDao {
	
	public long findSchoolidByTeacherid(long teacherid) throws SysException;
	
	public long findSchoolidByStudentid(long studentid) throws SysException;
	
	public School findSchoolById(long schoolid) throws SysException;
	
	public int getSeqSchool() throws SysException;
	
	public boolean insertSchool(School school) throws SysException;
	
	public List<Map<String,Object>> findSchoolByAreaId(int areaId);
	
	public List<Map<String,Object>> findSchoolByAreaIdAndClassLevel(Map<String,Object> paramMap);

}
