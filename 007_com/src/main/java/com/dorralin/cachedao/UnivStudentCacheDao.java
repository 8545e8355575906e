package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivStudent;

import org.springframework.dao.DataAccessException;

/**
 * Student lookups by code or id. A successful save clears the student's entries under both,
 * including the user-view keys.
 */
public interface UnivStudentCacheDao {

	/**
	 * 保存更新学生
	 * @param student 学生
	 * @return boolean 返回类型
	 */
	public boolean doSaveUpdate(UnivStudent student)throws DataAccessException, SysException;
	
	/**
	 * 根据学号获取学生
	 * @param recognizecode 学号
	 * @return UnivStudent 返回类型
	 */
	public UnivStudent findByRecognizecode(String recognizecode)throws SysException;
	
	/**
	 * 根据id获取学生
	 * @param studentid 学生id
	 * @return UnivStudent 返回类型
	 */
	public UnivStudent findByStudentid(long studentid)throws SysException;
	
}
