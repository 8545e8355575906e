/*
 * Declares data access for student records: lookups keyed by a long student id or a string code,
 * batch lookups by a list of ids, class and class-message queries, and save operations that report
 * success as a boolean. Several queries take a Map<String,Object> of named criteria instead of
 * typed arguments, so callers and implementations must agree on the key names. Most methods
 * declare SysException, and the two save methods also declare Spring's DataAccessException.
 * findSeq and the last five methods declare no checked exception.
 */
package com.dorralin.dao;

import com._3e.dto.ClassesDto;
import com._3e.dto.PhbUserInfo;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivStudent;
import com.dorralin.http.myhome.dto.OwnTeamDto;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UnivStudentDao {
	/**
	 * Returns a primitive long, so there is no null result to handle.
	 */
	public long findSeq();
	public boolean doSave(UnivStudent student)throws DataAccessException, SysException;
	
	public boolean doSaveUpdate(UnivStudent student)throws DataAccessException, SysException;
	
	public UnivStudent findByRecognizecode(String recognizecode) throws SysException;
	
	public UnivStudent findByStudentid(long studentid) throws SysException;
	
	/**
	 * Batch form of findByStudentid. Nothing in the signature ties the order or size of the result
	 * to the input id list.
	 */
	public List<UnivStudent> findByStudentids(List<Long> studentids) throws SysException;
	
	public UnivClasses findClassByStudentid(long studentid) throws SysException;
	
	public List<UnivClasses> findAllClassByStudentid(long studentid) throws SysException;
	public List<UnivClasses> findTeamsByStudentid(long studentid) throws SysException;
	
	
	public List<Object> findFollowMates(long studentid) throws SysException;
	
	public List<UnivClassmessage> findClassMessByStudentid(long studentid) throws SysException;
	
	/**
	 * Unlike findClassMessByStudentid, this takes its criteria in a Map whose keys must match what
	 * the implementation reads.
	 */
	public List<UnivClassmessage> findClassMessByStudentids(Map<String,Object> param) throws SysException;
	
	public PhbUserInfo findPhbUserInfo(long studentid) throws SysException;
	
	/**
	 * 方法描述：按学生id（studentid）查询班级信息
	 * @Title findClassByStudentidV3
	 * @param studentid
	 * @return
	 * @throws SysException ClassesDto
	 */
	public ClassesDto findClassByStudentidV3(long studentid) throws SysException;

	/**
	 * Plural form of findClassByStudentidV3; it returns ClassesDto values rather than UnivClasses
	 * entities.
	 */
	public List<ClassesDto> findTeamsByStudentidV3(long studentid) throws SysException;
	public List<OwnTeamDto> findIsJoinByStudentid(long studentid);
	public List<UnivClassmessage> findClassMessByClassesList(Map<String, Object> param);
	
	public List<UnivStudent> findUnivStudentBySchoolId(Map<String, Object> param);
	public String findSchoolNameById(Map<String, Object> param);
	public UnivStudent findCreatedById(Map<String, Object> param);
	
}
