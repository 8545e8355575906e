/*
 * Declares the data-access contract for classes and teams: lookups by class id, teacher id or a
 * parameter map, creating and editing classes, class notices, teacher delegation of groups, team
 * member removal and class score comparison. Results come back either as entity types such as
 * UnivClasses and UnivStudent or as ClassesDto and ClassStudentDto views; the V3 lookups and the
 * team search, delegated-team and my-team lookups use the ClassesDto form. A class notice is
 * written with doPublishClassNotice and tied to a class by a separate UnivClassOwnMessage record
 * through doClassMessageLink.
 */
package com.dorralin.dao;

import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClassOwnMessage;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivStudentOwnClass;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Most methods declare the checked SysException, so callers must catch or rethrow it.
 * getNextSeqClassmessage, the two delegate writes and the three team lookups returning ClassesDto
 * outside the V3 pair declare none. Map-keyed methods take their query values by string key, so
 * the keys a caller puts in must match the ones the implementation reads.
 */
public interface UnivClassesDao {

	/**
	 * 查找班级留言S表的下一个ID
	 */
	int getNextSeqClassmessage();

	/**
	 * 更具班级id查询班级信息
	 * @param classesId
	 * @return
	 * @throws SysException
	 */
	UnivClasses findClassesByID(long classesId) throws SysException;

	/**
	 * 根据输入的名称查询班级
	 * @param maps
	 * @return
	 * @throws SysException
	 */
	List<UnivClasses> findClassesByNameAndTeacher(Map<String, Object> maps)
	throws SysException;

	/**
	 * Creates a class from a UnivClasses record and returns a boolean to the caller; changes to an
	 * existing class go through doUpdateSave instead.
	 */
	boolean doSave(UnivClasses univClasses) throws SysException;
	/**
	 * 编辑班级信息
	 */
	boolean doUpdateSave(UnivClasses univClasses)throws SysException;
	
	
	
	/**
	 * 根据班级id查询学校
	 * @param userid
	 * @return
	 * @throws SysException
	 */
	UnivErsity findSchoolByClassid(long userid)throws SysException;
	

	/**
	 * 更具班级id查询学生信息
	 * 
	 */
	List<UnivStudent> findStudentsByClassid(long cid) throws SysException;
	/**
	 * 更具班级id查询学生信息
	 * 
	 */
	List<ClassStudentDto> findStudesByClassid(Map<String, Object> maps) throws SysException;

	/**
	 * 根据老师ID获取老师名下的所有班级
	 */
	List<Object> findStudesByTeacherid(long userId)throws SysException;

	/**
	 * 根据老师id查询这个老师下的班级
	 */
	List<UnivClasses> findClassByTeacherid(long id)throws SysException;
	
	/**
	 * 老师ID查询班级对象
	 */
	UnivClasses findClassesByTeacherid(long id)throws SysException;
	/**
	 * 根据老师ID获取老师名下的所有班级(班级与团队去掉)
	 * 
	 */
	List<UnivClasses> findAllClassByTeacherid(long teacherid) throws SysException;
	/**
	 * 根据老师id查询团队
	 */
	List<UnivClasses> findTeamByTeacherid(long teacherid) throws SysException;


	/**
	 * 查询老师发送的班级通知(包含撤销的及正常班级通知)
	 * @param mapkey
	 * @return
	 * @throws SysException 
	 */

	List<UnivClassmessage> findMessageByTeacherid(Map<String, Object> mapkey) throws SysException;
	/**
	 * 根据班级id添加班级通知信息、
	 */
    boolean doPublishClassNotice(UnivClassmessage univclassmessage)throws SysException;
    /**
	 * 插入班级通知于班级之间的关联表关系
	 */
    boolean doClassMessageLink(UnivClassOwnMessage classownmessage)throws SysException;
    
    /**
     * 根据班级通知Id删除该老师的班级通知
     */
    
    boolean doDelClassNotice(int id, long teacherId)throws SysException;
    
    /**
     * 根据班级id查询老师代理表-classCenter
     */
    public List<UnivStudentOwnClass> findClassdelegate(long classId) throws SysException;
    
    /**
     * 根据老师ID及群组id删除老师代理表
     */
    boolean doDelClassesDelegate(long ucid);
    /**
     * 将多个班级群组分配给一个老师进行管理
     */
    boolean doAssignDelegate(Map<String, Object> map);
    /**
	 * 查询班级成绩对比
	 * @param map
	 * @return
	 */
	List<ClassAchivement> findClassAchivement(Map<String,Object> map) throws SysException;
	/**
	 * 根据老师id查询这个老师下的班级
	 */
	List<ClassesDto> findClassByTeacheridV3(long teacherid) throws SysException;
	/**
	 * 根据老师id查询团队
	 */
	List<ClassesDto> findTeamByTeacheridV3(long teacherid) throws SysException;
	
	/**
	 * 模糊查询群组（学生使用）
	 * @param map
	 * @return
	 */
	List<ClassesDto> findTeamsByLookLike(Map<String,Object> map);
	
	/**
	 * 查询是别人授权的群组
	 * @param id
	 * @return
	 */
	List<ClassesDto> findTeamByIsdelegate(long id);
	
	/**
	 * 我的团队
	 * @return
	 */
	List<ClassesDto> findMyTeams(Map<String,Object> map);
	/**
	 * 删除团队成员
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doDelTeamMember(Map<String, Object> map)
			throws DataAccessException, SysException;

}
