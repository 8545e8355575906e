package com._3e.cachedao;

import com._3e.entity.Student;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface StudentCacheDao {

	/**
	 * Saving through this interface also evicts the student's cached entries, so later reads by id
	 * or recognize code see the change.
	 */
	public abstract boolean doSaveUpdate(Student student)
			throws DataAccessException, SysException;

	/**
	 * 
	 * 根据识别码查询学生对象
	 * 
	 * @param recognizecode
	 *            String 识别码
	 * @return Student 学生对象
	 * @throws SysException
	 *             系统异常
	 */
	public Student findByRecognizecode(String recognizecode) throws SysException;


	/**
	 * 
	 * 根据学生id查询学生对象
	 * 
	 * @param studentid 学生id
	 * @return Student 学生对象
	 * @throws SysException
	 *             系统异常
	 */
	public abstract Student findByStudentid(long studentid) throws SysException;

	/**
	 * 
	 * 修改识别码
	 * 
	 * @param map
	 * @return
	 * @throws SysException
	 */
	public abstract boolean doSaveUpdateReco(Map<String, Object> map)
			throws SysException;

}
