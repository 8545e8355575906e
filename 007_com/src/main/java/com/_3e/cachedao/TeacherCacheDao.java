package com._3e.cachedao;

import com._3e.entity.Classmessage;
import com._3e.entity.Teacher;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 
 * 教师缓存dao
 * 
 */
public interface TeacherCacheDao {

	/**
	 * 
	 * 保存修改老师
	 * 
	 * @param teacher
	 *            老师对象
	 * @return boolean 是否成功
	 * @throws DataAccessException
	 *             数据访问异常
	 * @throws SysException
	 *             系统异常
	 */
	public abstract boolean doSaveUpdate(Teacher teacher)
			throws DataAccessException, SysException;

	/**
	 * 
	 * 根据登录名查询老师对象
	 * 
	 * @param loginno
	 *            String 登录名
	 * @return Teacher 老师对象
	 * @throws SysException
	 *             系统异常
	 */
	public abstract Teacher findByLoginno(String loginno) throws SysException;

	/**
	 * 根据老师id查询老师对象
	 * 
	 * @param teacherid
	 *            long teacherid
	 * @return Teacher 老师对象
	 * @throws SysException
	 *             系统异常
	 * */
	public abstract Teacher findById(long teacherid)
			throws SysException;

	/**
	 * 老师查询班级信息
	 * */
	List<Classmessage> findClassMessByTeacherids(Map<String, Object> map)
			throws SysException;

	/**
	 * 修改识别码
	 * */
	boolean doSaveUpdateReco(Map<String, Object> map) throws SysException;

}
