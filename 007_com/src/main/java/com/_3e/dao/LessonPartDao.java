package com._3e.dao;

import com._3e.entity.LessonPart;

import java.util.List;

/**
 * <p>Title: LessonPartDao.java</p>
 * <p>Description: 课文段落信息数据库访问接口</p>
 */
public interface LessonPartDao {
	/**
	 * 根据课文ID获得课文段落信息
	 * @param lessonID
	 * @return
	 */
	public List<LessonPart> findLessonPartsByLessonID(int lessonID);
}
