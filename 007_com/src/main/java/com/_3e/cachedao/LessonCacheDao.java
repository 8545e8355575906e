/*
 * Declares a lookup of one Lesson by its integer lesson id.
 */
package com._3e.cachedao;

import com._3e.entity.Lesson;

public interface LessonCacheDao {
	
	/* 根据课程ID获取课程信息 */
	Lesson findLessonByLessonID(int lessonId);
	
}
