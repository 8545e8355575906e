/*
 * Caches classes and their student lists in front of UnivClassesDao. A class is stored under
 * "<id>_Univclasses" as a com.zenvafen.api.entity.UnivClasses copy and is converted back to the
 * local entity on each read. Student lists are stored as returned. Saving a class deletes its
 * class entry after a successful write, so the next findClassesByID reloads it from the DAO.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_UNIVCLASSMATESBYCLASSID;

import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivStudent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnivClassesCacheDaoImpl implements UnivClassesCacheDao {

	@Autowired
	private UnivClassesDao classesDao;

	@Transactional
	@Override
	public boolean doUpdateSave(UnivClasses universityClasses) throws SysException {
		boolean saved = classesDao.doUpdateSave(universityClasses);
		if (saved) {
			// This key must match the one built in findClassesByID, so class 12 gives
			// "12_Univclasses".
			CacheHelper.del(universityClasses.getClassesid() + "_Univclasses");
		}
		return saved;
	}

	@Override
	public UnivClasses findClassesByID(long classesId) throws SysException {
		UnivClasses result = null;
		String key = classesId + "_Univclasses";

		if (CacheHelper.hasKey(key)) {
			// The cache holds the com.zenvafen.api.entity type. A new UnivClasses is filled on each
			// hit, so callers never get the cached instance itself.
			com.zenvafen.api.entity.UnivClasses cla = (com.zenvafen.api.entity.UnivClasses) CacheHelper.get(key);
			result = new UnivClasses();
			ClassHelper.copyPropertiesToLower(cla, result);
		} else {
			result = classesDao.findClassesByID(classesId);
			// A null class is not cached, so an unknown id queries the DAO each time.
			if (result != null) {
				// Stored in the com.zenvafen.api form, so the cast on the hit path above holds.
				com.zenvafen.api.entity.UnivClasses cla = new com.zenvafen.api.entity.UnivClasses();
				ClassHelper.copyPropertiesToLower(result, cla);
				// 缓存30天
				CacheHelper.put(key, cla, 2592000L);
			}
		}
		return result;
	}

	/**
	 * 根据班级id获取班级同学
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<UnivStudent> findStudentsByClassid(long classesid)
			throws SysException {
		List<UnivStudent> result = null;
		String key = CACHE_PREFIX_UNIVCLASSMATESBYCLASSID + "_" + classesid;
		if (CacheHelper.hasKey(key)) {
			result = (List<UnivStudent>)CacheHelper.get(key);
		} else {
			// Any non-null list is stored for 4 hours, empty ones included. Nothing in this class
			// removes it, so changes show only after expiry.
			result = classesDao.findStudentsByClassid(classesid);
			// 缓存4小时
			if (result != null)
				CacheHelper.put(key,result,14400L);
		}
		return result;
	}

}
