package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivAssignComm;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Data access for assignment comments. doSave declares DataAccessException and SysException, while
 * doUpdate declares neither. An update failure can therefore reach the caller only as the boolean
 * result or as an unchecked exception.
 */
public interface UnivAssignCommDao{
	/**
	 * @param assignComm
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doSave(UnivAssignComm assignComm) throws DataAccessException, SysException;

	/**
	 * @param assignComm
	 * @return
	 */
	boolean doUpdate(UnivAssignComm assignComm);

	/**
	 * @param commentête
	 * @return
	 */
	UnivAssignComm getAssignCommByPk(int commentête);

	/**
	 * @param urlParams
	 * @return
	 */
	List<UnivAssignComm> getAssignCommByObjectId(Map<String, Object> urlParams);

	/**
	 * @param urlParams  
	 * @return List<UnivAssignComm>
	 */
	List<UnivAssignComm> getStudentCommInfo(Map<String, Object> urlParams);

	/**
	 * @param urlParams
	 * @return
	 */
	List<UnivAssignComm> getAssignCommsByClassesIdWithAssignmentId(
			Map<String, Object> urlParams);

	/**
	 * @param urlParams
	 * @return
	 */
	List<UnivAssignComm> getAssignCommsByObjectId(Map<String, Object> urlParams);
	/**
	 * 查找评语在S表的下一个ID
	 */
	int getNextSeq();

}
