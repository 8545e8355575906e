/*
 * Declares teacher persistence: lookups of a Teacher by login number, id, cellphone or a creator
 * map, saves and status updates that report success as a boolean, class and audit queries, and
 * register password updates. Many methods take a Map<String, Object> of named parameters, so
 * callers and the implementing query must agree on the key names.
 */
package com._3e.dao;

import com._3e.dto.NeedAuditStudent;
import com._3e.dto.PhbUserInfo;
import com._3e.entity.Classmessage;
import com._3e.entity.Register;
import com._3e.entity.StudentOwnClass;
import com._3e.entity.Teacher;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface TeacherDao {

	//插入user_own_class表
	public boolean doSave(StudentOwnClass student) throws DataAccessException, SysException;
	//修改老师身份信息为认证状态
	public boolean doSaveUpdate(Teacher teacher) throws DataAccessException, SysException;
	public Teacher findByLoginno(String loginno)throws SysException;
	
	public Teacher findById(long teacherid)throws SysException;
	
	/**
	 * 找到此老师下的所有绑定的班级 
	 * @param teacherid
	 * @return
	 */
	public List<Classmessage> findClassMessByTeacherid(long teacherid)throws SysException;

	/**
	 * Map-based variant of the single-id class lookup; findClassMessByTeacherids1 and
	 * findClassMessByTeacherids_2 share this signature, so check the keys each one expects before
	 * reusing a map.
	 */
	public List<Classmessage> findClassMessByTeacherids(Map<String, Object> map)throws SysException;
	
	/**
	 * 用户关注班级
	 * @param classesid
	 * @return
	 */
	public List<Object> findFollowMates(long classesid) throws SysException;
	
	public List<Teacher> findByIds(List<Long> teacherids)throws SysException;
	
	public PhbUserInfo findPhbUserInfo(long teacherId)throws SysException;
	
	public List<NeedAuditStudent> findNeedAuditStudent(Map<String, Object> map)throws SysException;	
	public void auditinTeam(Map<String, Object> map)throws SysException;	
	public int getSeqTeacher()throws SysException;	
	public boolean insertTeacher(Teacher teacher)throws DataAccessException, SysException;
	public Teacher findByCellphone(String cellphone)throws SysException;	
	public void auditInClass(Map<String, Object> map)throws SysException;	
	public StudentOwnClass getStudentOwnClass(Map<String, Object> map)throws SysException;
	//修改分享表的老师信息为已登记
	public boolean doSaveUpdateStatus(Teacher teacher);
	public Teacher findCreatedById(Map<String, Object> map);

	public List<Classmessage> findClassMessByTeacherids1(Map<String, Object> map);
	
	/**
	 * Returns a Register for a phone string and pairs with doSaveUpdatePassword, which writes a
	 * Register back with no return value to report whether anything changed.
	 */
	public Register findRegister(String phone);
	public void doSaveUpdatePassword(Register register);
	
	/**
	 * 修改recommends_teacher表中的状态为1，不再通知录入老师信息表
	 * @param map
	 * @return
	 */
	public boolean doSaveUpdateReco(Map<String, Object> map);
	
	/**
	 * 修改student_registers表中的status、TeacherId字段
	 * @param map
	 * @return
	 */
	public boolean doSaveUpdateRegister(Map<String, Object> map);

	public List<Classmessage> findClassMessByTeacherids_2(Map<String, Object> map);
	
	/**
	 * 体验号没有验证前再次修改手机号
	 * @param cellphone
	 */
	public void doSaveUpdateCellPhoneNull(String cellphone);
}
