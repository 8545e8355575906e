package com._3e.dao;

import com._3e.entity.AssignComm;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Teacher comments (点评) use int ids: getNextSeq and getAssignCommByPk both work with int. doSave
 * returns a boolean and declares checked exceptions, while doUpdate returns a boolean and declares
 * none. The customize, tier and badge updates return void, so their failures show only as
 * exceptions.
 */
public interface AssignCommDao {
	/**
	 * 老师对学生录音的点评
	 * @param assigncomm
	 * @return
	 */
	public boolean doSave(AssignComm assigncomm) throws DataAccessException, SysException;
	
	/**
	 * 更新点评
	 * @param assigncomm
	 * @return
	 */
	public boolean doUpdate(AssignComm assigncomm);
	
	/**
	 * 查询
	 * @param id
	 * @return
	 */
	public AssignComm getAssignCommByPk(int id);
	
	/**
	 * 查询某个布置作业下面的所有点评
	 * @param params
	 * @return
	 */
	public List<AssignComm> getAssignCommByObjectId(Map<String, Object> params);
	
	/**
	 * 查询某个布置作业下面的学生总分、总等级、点评老师列表
	 * @param params
	 * @return
	 */
	public List<AssignComm> getStudentCommInfo(Map<String, Object> params);
	
	/**
	 * 老师首次点评
	 * @param params
	 * @return
	 */
	public List<AssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params);
	
	/**
	 * 老师首次点评
	 * @param params
	 * @return
	 */
	public List<AssignComm> getAssignCommsByObjectId(Map<String, Object> params);
	
	/**
	 * 序列
	 * @return
	 */
	public int getNextSeq();
	
	/**
	 * 2.1 自创作业提交点评
	 * @param assignCommDto
	 */
	public void doSaveCustomize(AssignCommDto assignCommDto);
	
	/**
	 * 2.2 自创作业更新单个点评
	 * @param assignCommDto
	 */
	public void doUpdateCustomize(AssignCommDto assignCommDto);
	
	/**
	 * 2.3 自创作业更新总评段位
	 * @param assignCommDto
	 */
	public void doUpdateTier(AssignCommDto assignCommDto);
	
	/**
	 * 2.4 自创作业给予勋章
	 * @param assignCommDto
	 */
	public void doUpdateBadge(AssignCommDto assignCommDto);
	
	/**
	 * 查询学生对应作业的最新点评信息
	 * @param params
	 * @return
	 */
	public AssignComm getLastAssignComm(Map<String, Object> params);
}
