/*
 * Caches classes by id under the key id followed by _classes. Each entry holds a
 * com.zenvafen.api.entity.Classes copy, which is turned back into a new local Classes on each hit.
 * doUpdateSave deletes that key after a successful save, so the next find reloads the class from
 * ClassesDao.
 */
package com._3e.cachedao;

import com._3e.dao.ClassesDao;
import com._3e.entity.Classes;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ClassesCacheDaoImpl implements ClassesCacheDao {
	@Autowired
	private ClassesDao classesDao;
	
	/**
	 * 保存班级信息，成功后清除该班级缓存
	 */
	@Transactional
    @Override
	public boolean doUpdateSave(Classes classes) throws SysException {
		boolean saved =classesDao.doUpdateSave(classes);
		if (saved) {
			// This key must match the one built in findClassesByID.
			CacheHelper.del(classes.getClassesid()+"_classes");
		}
		return saved;
	}

	@Override
	public Classes findClassesByID(long classesid) throws SysException {
		Classes classes = null;
		String key = classesid+"_classes";
		if (CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.Classes tempClass= (com.zenvafen.api.entity.Classes) CacheHelper.get(key);
			classes = new Classes();
			ClassHelper.copyPropertiesToLower(tempClass, classes);
			// The school id is set by hand because the two types spell it schoolid and schoolId.
			// The same step is repeated when storing.
			classes.setSchoolid(tempClass.getSchoolId());
		}else{
			classes = classesDao.findClassesByID(classesid);
			if (classes!=null) {
				com.zenvafen.api.entity.Classes tempClass = new com.zenvafen.api.entity.Classes();
				ClassHelper.copyPropertiesToLower(classes, tempClass);
				tempClass.setSchoolId(classes.getSchoolid());
				// 2592000 equals 60*60*24*30, the same lifetime as areas. Null results are not
				// cached.
				CacheHelper.put(key, tempClass, 2592000L);
			}
		}
		return classes;
	}

}
