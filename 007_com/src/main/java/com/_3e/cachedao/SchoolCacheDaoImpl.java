/*
 * Looks up school data through the cache: school ids by teacher id or by student id, and schools
 * by id. Each method checks CacheHelper first, falls back to SchoolDao on a miss, and caches only
 * results that were found.
 */
package com._3e.cachedao;

import com._3e.dao.SchoolDao;
import com._3e.entity.School;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SchoolCacheDaoImpl implements SchoolCacheDao {

	@Autowired
	private SchoolDao schoolDao;
	
	@Override
	public long findSchoolidByTeacherid(long teacherid) throws SysException {
		// Key is the teacher id plus "_teacher_school", e.g. 15 gives "15_teacher_school".
		String key=teacherid+"_teacher_school";
		long schoolId;
		if(CacheHelper.hasKey(key)){
			// put autoboxes the long into a Long, so this cast and unboxing give back the stored
			// id.
			schoolId=(Long)CacheHelper.get(key);
		}else{
			schoolId=schoolDao.findSchoolidByTeacherid(teacherid);
			// A school id of 0 counts as not found and is not cached, so a result of 0 always
			// falls through to the DAO.
			if(schoolId !=0){
				CacheHelper.put(key, schoolId, 30*24*60*60l);
			}
		}
		return schoolId;
	}

	@Override
	public long findSchoolidByStudentid(long studentid) throws SysException {
		// For example, student 42 gives "42_student_school"; the suffix keeps it apart from the
		// teacher keys.
		String key=studentid+"_student_school";
		long schoolId;
		if(CacheHelper.hasKey(key)){
			schoolId=(Long)CacheHelper.get(key);
		}else{
			schoolId=schoolDao.findSchoolidByStudentid(studentid);
			if(schoolId !=0){
				CacheHelper.put(key, schoolId, 30*24*60*60l);
			}
		}
		return schoolId;
	}

	@Override
	public School findSchoolById(int schoolid) throws SysException {
		// The school is cached in its com.zenvafen.api.entity form and copied back into a local
		// School on a hit.
		String key=schoolid+"_school";
		School school;
		if(CacheHelper.hasKey(key)){
			com.zenvafen.api.entity.School sch= (com.zenvafen.api.entity.School) CacheHelper.get(key);
			school=new School();
			ClassHelper.copyPropertiesToLower(sch,school);
		}else{
			school=schoolDao.findSchoolById(schoolid);
			if(school !=null){
				com.zenvafen.api.entity.School sch=new com.zenvafen.api.entity.School();
				ClassHelper.copyPropertiesToLower(school,sch);
				CacheHelper.put(key, sch, 30*24*60*60l);
			}
		}
		return school;
	}
}
