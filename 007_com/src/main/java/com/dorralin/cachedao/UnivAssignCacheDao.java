package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * 作业缓存操作
 */
public interface UnivAssignCacheDao {

	/**
	 * 保存修改
	 * @param assignment 作业
	 * @return boolean 返回类型
	 */
	public boolean doSaveUpdate(UnivAssignMent assignment)throws DataAccessException, SysException;
	/**
	 * 根据id检索作业
	 * @param assignmentid 作业id
	 * @return UnivAssignMent 返回类型
	 */
	public UnivAssignMent findAssignment(int assignmentid);
	/**
	 * 根据作业id获取作业详情
	 * @param assignmentid 作业id
	 * @return List<UnivAssignDetail> 返回类型
	 */
	public List<UnivAssignDetail> findAssignDetailByAssignmentid(int assignmentid)throws SysException;

}
