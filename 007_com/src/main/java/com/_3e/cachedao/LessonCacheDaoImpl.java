/*
 * Looks up a lesson by id, checking the cache before the database. A cache hit is rebuilt as a
 * local Lesson. A miss reads LessonDao and stores an api-package copy of the lesson if one is
 * found. Only non-null results are cached, so a missing lesson reaches the database on every call.
 */
package com._3e.cachedao;

import com._3e.dao.LessonDao;
import com._3e.entity.Lesson;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LessonCacheDaoImpl implements LessonCacheDao {
	
	@Autowired
	private LessonDao lessonDao;
	
	@Override
	public Lesson findLessonByLessonID(int lessonid) {
		// For example, id 12 gives the key "12_lesson".
		String key=lessonid+"_lesson";
		Lesson lesson;
		if(CacheHelper.hasKey(key)){
			// The cache holds the com.zenvafen.api.entity.Lesson form, so a hit is copied into a new
			// local Lesson.
			com.zenvafen.api.entity.Lesson less= (com.zenvafen.api.entity.Lesson) CacheHelper.get(key);
			 lesson=new Lesson();
			ClassHelper.copyPropertiesToLower(less,lesson);
		}else{
			lesson=lessonDao.findLessonByLessonID(lessonid);
			if(lesson !=null){
				com.zenvafen.api.entity.Lesson less=new com.zenvafen.api.entity.Lesson();
				ClassHelper.copyPropertiesToLower(lesson,less);
				CacheHelper.put(key, less, 30*24*60*60L);
			}
		}
		return lesson;
	}
}
