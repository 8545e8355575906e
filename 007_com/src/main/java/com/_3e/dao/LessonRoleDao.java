package com._3e.dao;

import com._3e.entity.LessonRole;

import java.util.List;

/**
 * <p>Title: LessonRoleDao.java</p>
 * <p>Description: 课文角色数据库访问接口</p>
 */
public interface LessonRoleDao {
	
	/**
	 * 根据课文ID获得课文角色列表
	 * @param lessonID
	 * @return
	 */
	public List<LessonRole>findLessonRolesByLessonID(int lessonID);
	

}
