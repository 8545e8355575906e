/*
 * Declares data access for teacher records: lookups by id, by login number or by a list of ids,
 * class-message and follow queries, and audit and save operations that act on students' class
 * memberships. Map-typed parameters carry named criteria, so caller and implementation must agree
 * on the key names. Every method except findCreatedById declares SysException.
 */
package com.dorralin.dao;

import com._3e.dto.NeedAuditStudent;
import com._3e.dto.PhbUserInfo;
import com._3e.http.myspace.dto._3EResClassMates;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivStudentOwnClass;
import com.dorralin.entity.UnivTeacher;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UnivTeacherDao {
	
	public boolean doSaveUpdate(UnivTeacher teacher)throws DataAccessException, SysException;
	
	public UnivTeacher findByLoginno(String loginno) throws SysException;
	
	public UnivTeacher findById(long id) throws SysException;
	
	public List<UnivClassmessage> findClassMessByTeacherid(long teacherid) throws SysException;
	
	public List<UnivClassmessage> findClassMessByTeacherids(Map<String,Object> param) throws SysException;	
	/**
	 * Returns _3EResClassMates response objects directly, unlike the entity-returning lookups
	 * around it.
	 */
	public List<_3EResClassMates> findFollowMates(long teacherid) throws SysException;
	
	public List<UnivTeacher> findByIds(List<Long> teacherids) throws SysException;
	
	public PhbUserInfo findPhbUserInfo(long teacherid) throws SysException;

	public List<NeedAuditStudent> findNeedAuditStudent(
			Map<String, Object> paramMap)throws SysException;

	/**
	 * Takes its criteria as a Map and reports the outcome only as a boolean.
	 */
	public boolean auditinTeam(Map<String, Object> paramMap) throws SysException;
	
	/**
	 * Saves a UnivStudentOwnClass rather than a teacher, matching UnivStudentOwnClassDao.doSave in
	 * shape, and also declares Spring's DataAccessException.
	 */
	public boolean doSave(UnivStudentOwnClass studentownclass)throws DataAccessException, SysException;
	
	public UnivTeacher findCreatedById(Map<String, Object> param);//查询老师是否开团
}
