/*
 * Broad data access for students. It saves and updates Student entities and looks them up by
 * recognize code, id, id list or cell phone. It also resolves their classes, teams and class
 * messages, and reads and writes Register rows, passwords, finish-lesson statistics and school
 * names. Checked exceptions are declared unevenly: the earlier lookups, the insert and the
 * class-roster methods declare SysException, while most methods from getStudentNumbyClassesId on
 * declare none.
 */
package com._3e.dao;

import com._3e.dto.ClassesDto;
import com._3e.dto.PhbUserInfo;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.FinishLessonStat;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.VBaseUser;
import com._3e.http.teachercenter.dto.management._3EResReplyStudent;
import com.mobile.exception.SysException;
import com.dorralin.http.myhome.dto.OwnTeamDto;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface StudentDao {
	
	public boolean doSaveUpdate(Student student)
			throws DataAccessException, SysException;
	
	public Student findByRecognizecode(String recognizecode)
			throws SysException;
	
	public Student findByStudentid(long studentid) throws SysException;
	
	public Classes findClassByStudentid(long studentid) throws SysException;
	
	public List<Classes> findAllClassByStudentid(Map<String,Object> conditions) throws SysException;
	
	public List<Classes> findTeamsByStudentid(long studentid) throws SysException;
	
	/**
	 * Returns List<Object>, so callers must cast each element.
	 */
	public List<Object> findFollowMates(long studentid) throws SysException;
	
	public List<Classmessage> findClassMessByStudentid(long classid)
			throws SysException;
	
	public List<Classmessage> findClassMessByStudentids(Map<String,Object> paramMap)
			throws SysException;
	
	public List<Student> findByStudentids(List<Long> studentids) throws SysException;
	
	public PhbUserInfo findPhbUserInfo(long studentid) throws SysException;
	
	public List<VBaseUser> findUsersByPhoneNum(Map<String,Object> conditions) throws SysException;
	
	/**
	 * The V3, V4 and V5 ClassesDto lookups by student id share one signature, so the suffix alone
	 * selects the query.
	 */
	public ClassesDto findClassByStudentidV3(long studentid) throws SysException;
	
	public ClassesDto findClassByStudentidV4(long studentid) throws SysException;
	
	public List<ClassesDto> findTeamsByStudentidV3(long studentid) throws SysException;
	
	public List<Classmessage> findClassMessByClassesList(Map<String,Object> paramMap);
	
	public List<Classmessage> findClassMessByClassesList_1(Map<String,Object> paramMap);
	
	public List<OwnTeamDto> findIsJoinByStudentid(long studentid);
	
	public List<Long> findTeacherByStudentid(long studentid);
	
	public int getSeqStudent() throws SysException;
	
	public boolean insertStudent(Student student) throws SysException;
	
	public List<_3EResReplyStudent> getAllStudentbyClassesId(long classesid) throws SysException;
	
	public List<_3EResReplyStudent> getAllStudentbyClassesId_1(long classesid) throws SysException;
	
	public ClassesDto findClassByStudentidV5(long studentid) throws SysException;
	
	public int getStudentNumbyClassesId(long classesid);
	
	public List<String> findStudentsByUids(Map<String,Object> conditions);
	
	public List<Student> findStudentTruenameByclassesid(Map<String,Object> conditions);
	
	public boolean doSaveUpdateStatus(Student student);
	
	public boolean doSaveUpdateStudentOwnClassStatus(Student student);
	
	public String findSchoolNameById(Map<String,Object> conditions);
	
	public long findSchoolId(Map<String,Object> conditions);
	
	public Student findCreatedById(Map<String,Object> conditions);
	
	public void updateFinishLessonStat(FinishLessonStat f);
	
	public void addFinishLessonStat(FinishLessonStat f);
	
	/**
	 * Takes the same FinishLessonStat type it returns, so the argument acts as a filter whose
	 * relevant fields the implementation decides.
	 */
	public FinishLessonStat getFinishlesson(FinishLessonStat f);
	
	public String findSchoolNameFromSignupadditionalinfo(long classid);
	
	public void doSaveUpdateClass(Map<String,Object> conditions);
	
	public void doSaveUpdateSchoolName(Map<String,Object> conditions);
	
	public Register findRegister(String account);
	
	public void updateRegister(Map<String,Object> conditions);
	
	/**
	 * Deletes by long uid. deleteStudentOwnClassByStudentId is a separate call, so a caller
	 * removing both must invoke each.
	 */
	public void deleteStudentById(long uid);
	
	public void deleteStudentOwnClassByStudentId(long uid);
	
	public void updateCellPhone(Map<String,Object> conditions);
	
	public void doSaveAllUpdateClass(Map<String,Object> conditions);
	
	public void updateRegisterStatus(Map<String,Object> conditions);
	
	public void insertRegister(Register Register);
	
	public void doSaveUpdatePassword(Register Register);
	
	public boolean doSaveUpdateReco(Map<String,Object> conditions);
	
	public boolean doSaveUpdateRegister(Map<String,Object> conditions);
	
	public void insertXinHuaRegister(Register register);
	
	public Register findRegisterByUserType(Map<String,Object> conditions);
	
	public void insertRegisterGDXH(Register register);
	
	public String getPassCodeByCellphone(Map<String,Object> conditions);
	
	/**
	 * Returns a Boolean wrapper, unlike the primitive boolean of doSaveUpdateReco and
	 * doSaveUpdateRegister, so the result may be null and must be checked before unboxing.
	 */
	public Boolean doSaveUpdateStudentsPassword(Map<String,Object> conditions);
	
	public Student findByCellPhone(String cellPhone);
	
	/**
	 * This method and findLoginOutStudent take uid as a String, whereas deleteStudentById and
	 * deleteStudentOwnClassByStudentId take a long.
	 */
	public void doSaveUpdateCellPhoneNull(String uid);
	
	public void doSaveWcjTest();
	
	public List<Student> findLoginOutStudent(String uid);
}
