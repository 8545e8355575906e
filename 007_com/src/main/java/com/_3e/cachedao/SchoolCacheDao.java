package com._3e.cachedao;

import com._3e.entity.School;
import com.mobile.exception.SysException;

/**
 * A school id of 0 means not found, and such results are never cached.
 */
public interface SchoolCacheDao {
	/**
	 * 根据老师id取学校id
	 * @param teacherid 老师id
	 * @return long 
	 * @throws SysException 
	 * */
	long findSchoolidByTeacherid(long teacherid) throws SysException;
	/**
	 * 根据学生id查询学校id
	 * @param studentid 学生id
	 * @return long
	 * @throws SysException 
	 * */
	long findSchoolidByStudentid(long studentid) throws SysException;
	/**
	 * 根据学校id查询学校
	 * @param schoolid 学校id
	 * @return School
	 * @throws SysException 
	 * */
	School findSchoolById(int schoolid) throws SysException;
}
