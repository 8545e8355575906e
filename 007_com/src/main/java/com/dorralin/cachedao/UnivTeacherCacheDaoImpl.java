/*
 * Caches teachers by id and by upper-cased login number in front of UnivTeacherDao, plus class
 * message lists per class and status. Teachers are stored as com.zenvafen.api.entity.UnivTeacher
 * copies and rebuilt as local UnivTeacher objects on each read. A successful save deletes the
 * teacher's two entries and the two VUnivBaseUser entries keyed by the same id and login number.
 * Message lists are left to expire after 4 hours.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVCLASSMESS;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_LOGINNO;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_UID;

import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.entity.UnivClassmessage;
import com.dorralin.entity.UnivTeacher;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 教师信息操作
 */
@Service
public class UnivTeacherCacheDaoImpl implements UnivTeacherCacheDao {

	@Autowired
	private UnivTeacherDao teacherDao;
	
	@Override
	@Transactional
	public boolean doSaveUpdate(UnivTeacher teacher)throws DataAccessException, SysException{
		boolean saved = teacherDao.doSaveUpdate(teacher);

		// 清除缓存
		if (saved) {
			CacheHelper.del(teacher.getTeacherid() + "_teacherId");
			// The login number is upper-cased to match the key from findByLoginno, and a null
			// login number makes toUpperCase throw NullPointerException.
			CacheHelper.del(teacher.getLoginno().toUpperCase() + "_teacher");
			CacheHelper.del(teacher.getTeacherid() + "_" + CACHE_PREFIX_VUNIVBASEUSER_UID);
			CacheHelper.del(teacher.getLoginno().toUpperCase() + "_" + CACHE_PREFIX_VUNIVBASEUSER_LOGINNO);	
		}
		return saved;
	}
	/**
	 * 根据工号获取
	 */
	@Override
	public UnivTeacher findByLoginno(String loginno) throws SysException {
		UnivTeacher result = null;
		// Only the key is upper-cased, while the DAO below still receives loginno as passed. So
		// "t01" and "T01" share one entry, filled by whichever form misses first.
		String key = loginno.toUpperCase() + "_teacher";
		if(CacheHelper.hasKey(key)) {
			// Entries hold com.zenvafen.api.entity.UnivTeacher. A new UnivTeacher is filled on each
			// hit, so the cached object is never returned.
			com.zenvafen.api.entity.UnivTeacher teach = (com.zenvafen.api.entity.UnivTeacher)CacheHelper.get(key);
			result = new UnivTeacher();
			ClassHelper.copyPropertiesToLower(teach,result);
		} else {
			result = teacherDao.findByLoginno(loginno);
			if (result != null) {
				com.zenvafen.api.entity.UnivTeacher teach = new com.zenvafen.api.entity.UnivTeacher();
				ClassHelper.copyPropertiesToLower(result,teach);
				// 缓存30天
				CacheHelper.put(key,teach,2592000L);
			}
		}
		return result;
	}

	/**
	 * 根据id获取
	 */
	@Override
	public UnivTeacher findById(long teacherid) throws SysException {
		UnivTeacher result = null;
		// Id entries use the "_teacherId" suffix and are kept apart from the login number entries,
		// so teacher 9 gives "9_teacherId".
		String key = teacherid + "_teacherId";
		if(CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.UnivTeacher teach = (com.zenvafen.api.entity.UnivTeacher)CacheHelper.get(key);
			result = new UnivTeacher();
			ClassHelper.copyPropertiesToLower(teach,result);
		} else {
			result = teacherDao.findById(teacherid);
			if (result != null) {
				com.zenvafen.api.entity.UnivTeacher teach = new com.zenvafen.api.entity.UnivTeacher();
				ClassHelper.copyPropertiesToLower(result,teach);
				// 缓存30天
				CacheHelper.put(key,teach,2592000L);
			}
		}
		return result;
	}
	/**
	 * 获取班主任班级校园消息对象
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<UnivClassmessage> findClassMessByTeacherids(
			Map<String, Object> parMap) throws SysException {
		List<UnivClassmessage> result = null;
		// Prefix, classesId and status are joined with no separator, so classesId 12 and status 1
		// give "PAD_UNIVCLASSMESS121". Absent map keys print as "null".
		String key = CACHE_PREFIX_UNIVCLASSMESS + parMap.get("classesId") + parMap.get("status");
		if (CacheHelper.hasKey(key)) {
			result = (List<UnivClassmessage>)CacheHelper.get(key);
		} else {
			result = teacherDao.findClassMessByTeacherids(parMap);
			// 缓存4小时
			if (result != null && result.size() != 0) {
				// Only non-empty lists are stored, so an empty result queries the DAO on each
				// call.
				CacheHelper.put(key,result,14400L);
			}
		}
		return result;
	}

}
