package com._3e.dao;

import com._3e.dto.ClassAchivement;
import com._3e.dto.ClassStudentDto;
import com._3e.dto.ClassesDto;
import com._3e.entity.ClassOwnMessage;
import com._3e.entity.Classes;
import com._3e.entity.Classmessage;
import com._3e.entity.School;
import com._3e.entity.Student;
import com._3e.entity.StudentOwnClass;
import com._3e.http.myspace.dto.ResGroupDto;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface ClassesDao {

	/**
	 * 取得新的班级留言序列
	 */
	public int getNextSeqClassmessage();

	/**
	 * 取得新的班级序列
	 */
	public int getNextSeqClass();

	/**
	 * 查询班级信息
	 * @param classesid
	 * @return  	Classes 班级信息 | null
	 * @throws SysException 
	 */
	public Classes findClassesByID(long classesid) throws SysException;
	
	/**
	 * 根据班级名、老师、查询班级
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Classes> findClassesByNameAndTeacher(Map<String, Object> params)
			throws SysException;
	
	/**
	 * 保存班级信息
	 * @param classes
	 * @return boolean true 保存成功 | false 保存失败
	 * @throws SysException
	 */
	public boolean doSave(Classes classes) throws SysException;
	
	/**
	 * 保存班级信息
	 * @param classes
	 * @return boolean true 保存成功 | false 保存失败
	 * @throws SysException
	 */
	public boolean doUpdateSave(Classes classes) throws SysException;
	
	/**
	 * 根据班级id查询学校
	 * 
	 * @param classesid
	 * @throws SysException
	 */
	public School findSchoolByClassid(long classesid) throws SysException;
	
	/**
	 * 根据班级ID，查询该班级下的所有学生(已作废)
	 * @param classesid
	 */
	@Deprecated
	public List<Student> findStudentsByClassid(long classesid) throws SysException;
	
	/**
	 * 根据班级ID，查询该班级下的所有学生
	 * @param classesid
	 */
	public List<Student> findStudentsByClassid_1(long classesid) throws SysException ;
	
	/**
	 * 根据班级ID，查询该班级下的所有学生及其作业进展
	 * @param map
	 */
	public List<ClassStudentDto> findStudesByClassid(Map<String, Object> map)throws SysException;
	
	/**
	 * 根据老师ID查询当前老师所有学生列表
	 * @param teacherid
	 * @return
	 */
	public List<Object> findStudesByTeacherid(long teacherid)throws SysException;

	/**
	 * 根据老师ID查询当前老师所有学生列表
	 * @param teacherid
	 * @return
	 */
	public List<Object> findStudesByTeacherid_1(long teacherid)throws SysException;
	
	/**
	 * 根据老师id查询老师代表班级列表（管理班级）
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<Classes> findClassByTeacherid(long teacherid) throws SysException;
	
	/**
	 * V1 根据老师id查询老师代表班级列表（管理/听课班级）
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<Classes> findClassesByTeacherid(long teacherid) throws SysException;
	
	/**
	 * 根据老师id查询老师代表班级列表
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<Classes> findAllClassByTeacherid(long teacherid) throws SysException;
		
	/**
	 * V1 根据老师id查询老师组队列表 
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<Classes> findTeamByTeacherid(long teacherid) throws SysException;

	/**
	 * 3.2.0班级留言管理：班级留言列表 
	 * @param params Map<String,Object>
	 * @return List<Classmessage> | null
	 */
	public List<Classmessage> findMessageByTeacherid(Map<String,Object> params) throws SysException;
	
	/**
	 * 3.2.0班级留言管理：发布班级留言 
	 * @param classmessage Classmessage
	 * @return boolean
	 */
	public boolean doPublishClassNotice(Classmessage classmessage) throws SysException;

	/**
	 * 3.2.0班级留言管理：发布班级留言关联 
	 * @param classOwnMessage ClassOwnMessage
	 * @return boolean
	 */
	public boolean doClassMessageLink(ClassOwnMessage classOwnMessage) throws SysException;
	
	/**
	 * 3.2.0班级留言管理：班级留言删除 
	 * @param id int 
	 * @param teacherId long 发布留言的老师
	 * @return int | 0
	 */
	public int doDelClassNotice(int id, long teacherId) throws SysException;

	/**
	 * V1：班级管理-班级代理信息
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param userId
	 * @return
	 * @throws SysException
	 */
	public List<StudentOwnClass> findClassdelegate(long userId) throws SysException;
	
	/**
	 * V1 删除班级代理
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param userId
	 * @return
	 */
	public int doDelClassesDelegate(long userId);

	/**
	 * V1 班级代理
	 * @description
	 * @param map
	 * @return
	 */
	public int doAssignDelegate(Map<String, Object> map);

	/**
	 * 班级成绩
	 * @description
	 * @param map
	 * @return
	 */
	public List<ClassAchivement> findClassAchivement(Map<String, Object> map) throws SysException;
	
	/**
	 * V1 根据老师id查询老师代表班级列表
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<ClassesDto> findClassByTeacheridV3(long teacherid) throws SysException;
	
	/**
	 * V1 根据老师id查询老师组队列表
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 * @throws SysException
	 */
	public List<ClassesDto> findTeamByTeacheridV3(long teacherid) throws SysException;

	/**
	 * 用户登录画面所有班级列表（Web用）
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @return
	 */
	public List<Map<String,Object>> findAllClass();
	
	/**
	 * V1 删除组队组员
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param params
	 * @return
	 */
	public boolean doDelTeamMember(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 根据组队名字查询组队
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param params
	 * @return
	 */
	public List<ClassesDto> findTeamsByLookLike(Map<String,Object> params);
	
	/**
	 * 根据userid查询我的组队
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param params
	 * @return
	 */
	public List<ClassesDto> findMyTeams(Map<String,Object> params);

	/**
	 * V1 根据老师id查询老师代表班级列表 
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param teacherid
	 * @return
	 */
	public List<ClassesDto> findTeamByIsdelegate(long teacherid);

	/**
	 * 词门 删除班级成员
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param studentId
	 * @return
	 */
	public boolean doDelClassesMember(long studentId) throws DataAccessException, SysException;
	/**
	 * 词门 根据schoolId,查询对应的虚拟班级
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param schoolId
	 * @return
	 */
	public Classes findVirtualClassesBySchoolID(long schoolId) throws SysException;
	
	/**
	 * V1 转班
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param params
	 * @return
	 */
	public int changeClasses(Map<String, Object> params) throws SysException;
	
	/**
	 * V1 删除班级成员
	 * @description
	 * 		1 如果是老师代表班级列表；2 没有已结束重置日
	 * @param params
	 * @return
	 */
	public int deleteStudentOwnClasses(Map<String, Object> params) throws SysException;
	
	/**
	 * v1 查询班级申请数量
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public int findClassesApplyNum(Map<String, Object> params) throws SysException;
	
	/*
	 * ￭图书新增接口 获取用户userid相关班级的课程所拥有的会员等级
	 * type 1 会员 0 传递班级信息
	 */
	public int findUserLevel(Map<String, Object> params);

	/*
	 * ￭ 2.5.0 根据老师ID，查询当前老师所有班级上所有学生
	 */
	public List<Object> findStudesByTeacherid_2(long teacherid);

	/**
	 * This filters through an untyped Map, so the key names must match what the query reads. A
	 * missing or misspelled key is not caught at compile time.
	 */
	public List<Classes> findClassBySourceAndAreaId(Map<String, Object> map);

	/**
	 * ￭ 开通代理后，教师普通班级、教师班级只要选择成后都变更为代理班级。
	 */
	public void doDelClassNotice1(Map<String, Object> map);

	/**
	 * ￭通过班级ID,查询出班级所属的学校ID 年级 班级
	 */
	public _3EResSchoolClass findSchoolClassByClassId(Map<String, Object> map);

	/**
	 * ￭	配音排行榜：当学校没有班级，就返回默认虚拟班
	 */
	public Classes findFictitiousClass(Map<String, Object> map);
	
	/**
	 * 根据班级ID，查询该班级下的同学列表
	 * @param classesid
	 */
	public List<_3EResClassMates> findStudentsByClassid_3(long classesid) ;

	/**
	 * 根据组长ID,查询该组的同学列表+老师
	 */
	public List<_3EResClassMates> findStudesByTeacherid_4(long teacherid);

	/**
	 * 根据班级ID,查询该班级的同学列表+老师
	 */
	public List<_3EResClassMates> findStudesByTeacherid_5(Map<String, Object> params);
	
	/**
	 * ￭	根据schoolid查询班级列表
	 * @description
	 *		根据schoolid查询历史班级列表(原有schoolid=1的班级，后来创建的班级schoolid为null)
	 *		其中包含虚拟班级和老班级
	 * @param userid
	 * @return
	 */
	public List<Classes> findClassesByTeacherid_1(long userid);

	/**
	 * This returns void and takes a primitive long. The caller gets no row count, so a missing id
	 * looks the same as a deleted one unless an exception is thrown.
	 */
	public void deleteClassById(long id);
	
	/**
	 * 根据schoolId查询班级列表
	 * @param schoolid
	 * @return
	 */
	public List<Classes> findClassesBySchoolID(Long schoolid);

	/**
	 * 根据schoolId和areaId以及班级等级2：班级，3：组队，4：校本 查询班级
	 * @param map
	 * @return
	 */
	public List<Classes> findClassesBySchoolIDAndClassLevel(Map<String, Object> map);
	
	/**
	 * 思路：通过老师id查询老师所在学校id列表，通过校的id查询出班级列表和组队列表
	 * @param userid
	 * @return
	 */
	public List<Classes> findClassesByTeacherid_2(long userid);
	
	/**
	 * 说明：根据班级ID，查询该班级下的所有学生
	 * @param map
	 * @return
	 */
	public List<Student> findStudentsByClassid_map(Map<String, Object> map);

	/**
	 * 说明：根据班级ID，查询该班级下的同学列表
	 * @param map
	 * @return
	 */
	public List<_3EResClassMates> findStudentsByClassid_map3(
			Map<String, Object> map);

	/**
	 * 说明：分组列表
	 * @param map
	 * @return
	 */
	public List<ResGroupDto> findGroupByStudentId(Map<String, Object> map);

	/**
	 * 描述：根据班级id查询同班同学
	 * @param map
	 * @return
	 */
	public List<Student> findStudentsByClassesId(Map<String, Object> map);
	
	/**
	 * 以下为老师服务端接口（3000+） ->
	 */
	// 保存班级（用户系统）
	public void doSaveClass(Classes classes);
	
	/**
	 * 通过老师id查询老师所在学校id列表，通过校的id查询出班级列表和组队列表(有老师信息)
	 * @param map
	 * @return
	 */
	public List<ClassesDto> findTeacherTeamsByLookLike(Map<String, Object> map);
	
	// 以上为老师服务端接口（3000+） <-
}
