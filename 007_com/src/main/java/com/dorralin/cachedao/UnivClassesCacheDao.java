package com.dorralin.cachedao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivStudent;

import java.util.List;

/**
 * Class lookups. An update drops only the cached class, not the cached classmates list.
 */
public interface UnivClassesCacheDao {
	
	/**
	 * 保存更新班级
	 * @param universityClasses 班级
	 * @return boolean 返回类型
	 */
	public boolean doUpdateSave(UnivClasses universityClasses) throws SysException ;

	/**
	 * 根据id检索班级
	 * @param classesId 班级id
	 * @return UnivClasses 返回类型
	 */
	public UnivClasses findClassesByID(long classesId)throws SysException ;
	
	/**
	 * 根据班级id获取班级同学
	 * @param classesid 班级id
	 * @return List<UnivStudent> 返回类型
	 */
	public List<UnivStudent> findStudentsByClassid(long classesid) throws SysException;

}
