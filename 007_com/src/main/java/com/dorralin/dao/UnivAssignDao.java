package com.dorralin.dao;

import com._3e.dto.AssignmentTaskStatus;
import com._3e.entity.FinishAssignStat;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;
import com.dorralin.entity.UnivClasses;

import java.util.List;
import java.util.Map;

/**
 * Queries on assignments, their details and completion statistics. findAssignByClassids,
 * findAssignByClassid and findAllAssignByAllClass return List<Object>, so element types are not
 * checked. Callers must cast each element, and a wrong guess fails with ClassCastException at run
 * time. The _1 and _2 variants return typed _3EResAssignment lists and need no cast. Map-based
 * queries take their parameters by string key, so a misspelt key still compiles. Only
 * doUpdateAssignment declares no checked exception, so an update failure shows up as its boolean
 * result or an unchecked exception.
 */
public interface UnivAssignDao{
	/**
	 * 根据ID查看作业是否存在
	 * 
	 * @param assignmentId
	 * @return UnivAssignment对象
	 */
	UnivAssignMent findAssignment(int assignmentId);
	/**
	 * 根据作业ID查询出作业考题
	 * 
	 * @param assignmentId
	 * @return List<UnivAssignDetail> 详情list
	 * @throws SysException
	 */
	List<UnivAssignDetail> findAssignDetailByAssignmentid(int assignmentId) throws SysException;


	
	
	
	/**
	 * 根据班级组查询所有作业
	 * 
	 * @param classes
	 * @return List<Object>
	 * @throws SysException
	 */
	List<Object> findAssignByClassids(List<UnivClasses> classes) throws SysException;

	/**
	 * 根据班级查看作业信息
	 * 
	 * @param mapKey
	 * @return List<Object>
	 * @throws SysException
	 */
	List<Object> findAssignByClassid(Map<String, Object> mapKey)
	throws SysException;
	/**
	 * 根据班级查看作业信息
	 * 
	 * @param mapKey
	 * @return List<_3EResAssignment>
	 * @throws SysException
	 */
	List<_3EResAssignment> findAssignByClassid_2(Map<String, Object> mapKey)
			throws SysException;

	/**
	 * 根据班级查询所有作业
	 * 
	 * @param mapKey
	 * @return List<Object> 作业信息LIST
	 * @throws SysException
	 */
	List<Object> findAllAssignByAllClass(Map<String, Object> mapKey)
	throws SysException;
	
	/**
	 * 根据班级查询所有作业
	 * 
	 * @param mapKey
	 * @return List<_3EResAssignment> 作业信息LIST
	 * @throws SysException
	 */
	List<_3EResAssignment> findAllAssignByAllClass_1(Map<String, Object> mapKey)
			throws SysException;
	/**
	 * 根据班级查询所有作业
	 * 
	 * @param mapKey
	 * @return List<UnivAssignMent> 作业信息LIST
	 * @throws SysException
	 */
	List<UnivAssignMent> findAllAssignByClassid(Map<String, Object> mapKey)
	throws SysException;
	
	/**
	 * 根据教师id 或者用户ID 查询
	 * @param maps
	 * @return
	 * @throws SysException
	 */
	List<UnivAssignMent> findAssigned(Map<String, Object> maps)
	throws SysException;
	/**
	 * 查询作业完成情况
	 * @param maps
	 * @return List<AssignmentTaskStatus>
	 * @throws SysException
	 */
	List<AssignmentTaskStatus> findAssignmentTaskStatus(Map<String, Object> maps)throws SysException;
	/**
	 * 根据作业id查询作业 词汇
	 * @param maps
	 * @return
	 * @throws SysException
	 */
	List<AssignmentTaskStatus> findAssignmentTaskStatusOfWord(Map<String, Object> maps)throws SysException;
	
	/**
	 * 教师、教学管理员端 课程逾期作业统计。
	 * @param maps
	 * @return
	 * @throws SysException
	 */
	public List<_3EResAssignment_1> findOverdueAssignment_1(
			Map<String, Object> maps) throws SysException ;
	
	/**
	 * 教师、教学管理员端 词汇逾期作业统计。
	 * @param maps
	 * @return
	 * @throws SysException
	 */
	public List<_3EResAssignment_1> findOverdueEAssignment(
			Map<String, Object> maps) throws SysException ;
	/**
	 * 个人完成作业情况统计 词汇
	 * @param map
	 * @return
	 * @throws SysException
	 */
	FinishAssignStat getFinishAssignStatWordByUid(Map<String, Object> map)throws SysException;
	/**
	 * 个人完成课程情况 课程
	 * @param map
	 * @return
	 * @throws SysException
	 */
	FinishAssignStat getFinishAssignStatLessonByUid(Map<String, Object> map)throws SysException;
	
	/**
	 * 存储作业数据更新
	 * 
	 * @param assign
	 * @return
	 */
	boolean doUpdateAssignment(UnivAssignMent assign);
}
