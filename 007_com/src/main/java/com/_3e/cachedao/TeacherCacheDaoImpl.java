/*
 * Reads teachers and class messages through the shared cache, loading from TeacherDao on a miss
 * and storing what comes back, and removes cached teacher entries after writes. Each write removes
 * four keys per teacher. Two are the id-keyed and login-number-keyed teacher copies filled here.
 * The other two are the "_PAD_VBASEUSER_UID" and "_PAD_VBASEUSER_LOGINNO" entries that
 * VBaseUserCacheDaoImpl fills, so both kinds of lookup reload after a change. Keys are removed
 * only after the DAO call returns, inside the method's transaction.
 */
package com._3e.cachedao;

import com._3e.dao.TeacherDao;
import com._3e.entity.Classmessage;
import com._3e.entity.Teacher;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Cache-aside layer over TeacherDao. Entries are copies held as com.zenvafen.api.entity.Teacher,
 * keyed by teacher id or by upper-cased login number.
 */
@Service
public class TeacherCacheDaoImpl implements TeacherCacheDao{
	
	@Autowired
	private TeacherDao teacherDao;
	
	@Transactional
	@Override
	public boolean  doSaveUpdate(Teacher entity) throws DataAccessException, SysException {
		boolean bol = teacherDao.doSaveUpdate(entity);
		// Keys are removed only when the DAO reports success, and getLoginno must be non-null here
		// because it is upper-cased to rebuild the login-number keys.
		if (bol) {
			CacheHelper.del(entity.getTeacherid()+"_teacherId");
			CacheHelper.del(entity.getLoginno().toUpperCase() + "_teacher");
			CacheHelper.del(entity.getTeacherid()+"_PAD_VBASEUSER_UID");
			CacheHelper.del(entity.getLoginno().toUpperCase() + "_PAD_VBASEUSER_LOGINNO");
		}
		return bol;
	}

    @Transactional
    @Override
    public boolean doSaveUpdateReco(Map<String,Object> map) throws DataAccessException, SysException {
        boolean bol = teacherDao.doSaveUpdateReco(map);
        //注册信息同步更新一遍
         teacherDao.doSaveUpdateRegister(map);
        // The four keys are deleted whatever either write returned. The teacher id comes from the
        // "studentId" entry and the old login number from "oldRecognizecode"; String.valueOf turns
        // a missing old code into "null", so the key becomes "NULL_teacher".
        CacheHelper.del(map.get("studentId")+"_teacherId");
        CacheHelper.del(String.valueOf(map.get("oldRecognizecode")).toUpperCase() + "_teacher");
        CacheHelper.del(map.get("studentId")+"_PAD_VBASEUSER_UID");
        CacheHelper.del(String.valueOf(map.get("oldRecognizecode")).toUpperCase() + "_PAD_VBASEUSER_LOGINNO");
        return bol;
    }


	@Override
	public Teacher findByLoginno(String loginno) throws SysException {
		// Key example: login number "ab12" gives "AB12_teacher", so cache lookups ignore case
		// while the DAO receives the login number as passed.
		String key = loginno.toUpperCase() + "_teacher";
		Teacher teacher = null;
		if(CacheHelper.hasKey(key)){
			com.zenvafen.api.entity.Teacher teach = (com.zenvafen.api.entity.Teacher)CacheHelper.get(key);
			teacher = new Teacher();
			ClassHelper.copyPropertiesToLower(teach,teacher);
		}else{
			teacher = teacherDao.findByLoginno(loginno);
			// Only teachers with status 1 are cached, so any other teacher is read from the
			// database on every call.
			if(teacher != null && teacher.getStatus() == 1){
				com.zenvafen.api.entity.Teacher teach = new com.zenvafen.api.entity.Teacher();
				ClassHelper.copyPropertiesToLower(teacher,teach);
				CacheHelper.put(key, teach,30*86400);
			}
		}
		return teacher;
	}

	@Override
	public Teacher findById(long teacherid) throws SysException {
		Teacher teacher = null;
		String key = teacherid+"_teacherId";
		if(CacheHelper.hasKey(key)){
			com.zenvafen.api.entity.Teacher entity =(com.zenvafen.api.entity.Teacher)CacheHelper.get(key);
			teacher = new Teacher();
			ClassHelper.copyPropertiesToLower(entity,teacher);
		}else{
			teacher = teacherDao.findById(teacherid);
			if(teacher !=null){
				com.zenvafen.api.entity.Teacher entity = new com.zenvafen.api.entity.Teacher();
				ClassHelper.copyPropertiesToLower(teacher,entity);
				CacheHelper.put(key, entity,30*86400);
			}
		}
		return teacher;
	}

	@Override
	public List<Classmessage> findClassMessByTeacherids(Map<String, Object> map) throws SysException {
		// The key is built from the map's "classesId" and "status" entries. A null or empty result
		// is not cached, so the same query runs again next time.
		String key = "PAD_CLASSMESS"+ map.get("classesId") + map.get("status");
		List<Classmessage> classmessageList = null;
		if(CacheHelper.hasKey(key)){
			classmessageList = (List<Classmessage>)CacheHelper.get(key);
		}else {
			classmessageList = teacherDao.findClassMessByTeacherids(map);
			if (classmessageList !=null && classmessageList.size() != 0) {
				CacheHelper.put(key, classmessageList,4*3600);
			}
		}
		return classmessageList;
	}
}
