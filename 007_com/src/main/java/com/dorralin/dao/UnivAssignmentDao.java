package com.dorralin.dao;

import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Assigntoclass;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivAssignDetail;
import com.dorralin.entity.UnivAssignMent;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Writes assignments, their test points and assignment-to-class links. findIsAssignToClass lets a
 * caller test whether a link already exists before doSaveAssignToClasses adds one. The interface
 * does not enforce that order, so a caller that skips the check relies on whatever the mapping
 * does with a repeated link. doSaveUpdate declares no exceptions, unlike doSave.
 */
public interface UnivAssignmentDao {

	/**
	 * 查找作业在S表的下一个ID
	 */
	int getNextSeq();

	/**
	 * 添加作业
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doSave(UnivAssignMent record) throws DataAccessException, SysException;

	/**
	 * 存储作业数据更新
	 * 
	 * @param assign
	 * @return
	 */
	boolean doSaveUpdate(UnivAssignMent assign);

	/**
	 * 查询该作业是否添加为班级作业
	 * @param maps
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean findIsAssignToClass(Map<String, Object> maps)
			throws DataAccessException, SysException;

	/**
	 * 添加班级作业关联信息
	 * @param assignToClass
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doSaveAssignToClasses(Assigntoclass assignToClass)
			throws DataAccessException, SysException;

	/**
	 * 添加作业考点
	 * @param record
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doSetAssignDetail(UnivAssignDetail record)
			throws DataAccessException, SysException;

	/**
	 * 查询学生作业完成情况
	 * @param maps
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<AssignmentProgressDto> findStuAssignmentProgress(Map<String, Object> maps
			)
			throws DataAccessException, SysException;
	/**
	 * 查询老师作业完成情况
	 * @param maps
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<AssignmentProgressDto> findTeaAssignmentProgress(Map<String, Object> maps
			)
			throws DataAccessException, SysException;
}
