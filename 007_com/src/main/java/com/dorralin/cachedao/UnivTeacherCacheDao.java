package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivTeacher;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Teacher lookups by login number or id, plus class messages. A successful save clears cached
 * teacher and user-view entries.
 */
public interface UnivTeacherCacheDao {

	/**
	 * 保存更新教师
	 * @param teacher 教师
	 * @return boolean 返回类型
	 */
	public boolean doSaveUpdate(UnivTeacher teacher)throws DataAccessException, SysException ;
	
	/**
	 * 根据工号获取教师
	 * @param loginno 工号
	 * @return UnivTeacher 返回类型
	 */
	public UnivTeacher findByLoginno(String loginno)throws SysException;
	
	/**
	 * 根据id获取教师
	 * @param teacherid 教师id
	 * @return UnivTeacher 返回类型
	 */
	public UnivTeacher findById(long teacherid)throws SysException;

	/**
	 * 获取班主任班级校园消息对象
	 * @param parMap 查询参数（classesId、status）
	 * @return List<UnivClassmessage> 返回类型
	 */
	public List<UnivClassmessage> findClassMessByTeacherids(
			Map<String, Object> parMap)throws SysException;
}
