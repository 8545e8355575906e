/*
 * Caches students by id and by upper-cased recognize code in front of UnivStudentDao. Each student
 * is stored as a com.zenvafen.api.entity.UnivStudent copy and converted back to the local entity
 * on every read. A successful save deletes both student entries and the two VUnivBaseUser entries
 * that VUnivBaseUserCacheDaoImpl builds from the same id and code, so all four lookups reload
 * afterwards.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_LOGINNO;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_UID;

import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.entity.UnivStudent;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnivStudentCacheDaoImpl implements UnivStudentCacheDao {
	
	private static Logger log = Logger.getLogger(UnivStudentCacheDaoImpl.class);
	
	@Autowired
	private UnivStudentDao studentDao;

	/**
	 * 保存更新学生
	 */
	@Override
	@Transactional
	public boolean doSaveUpdate(UnivStudent student)throws DataAccessException, SysException {
		boolean saved = studentDao.doSaveUpdate(student);

		// 清除缓存
		if (saved) {
			CacheHelper.del(student.getStudentid() + "_univStudentId");
			// The code is upper-cased to match the keys made by findByRecognizecode. The student
			// must carry a non-null recognize code, or toUpperCase throws NullPointerException.
			CacheHelper.del(student.getRecognizecode().toUpperCase() + "_univStudent");
			// These two keys follow the id-then-prefix layout of VUnivBaseUserCacheDaoImpl, so
			// student 42 gives "42_PAD_VUNIVBASEUSER_UNIVUID".
			CacheHelper.del(student.getStudentid() + "_" + CACHE_PREFIX_VUNIVBASEUSER_UID);
			CacheHelper.del(student.getRecognizecode().toUpperCase() + "_" + CACHE_PREFIX_VUNIVBASEUSER_LOGINNO);
		}
		return saved;
	}

	@Override
	public UnivStudent findByRecognizecode(String recognizecode) throws SysException {
		UnivStudent result = null;
		// Upper-casing first makes lookups case-insensitive: "ab12" and "AB12" share
		// "AB12_univStudent", and the DAO is also queried with the upper-cased code.
		recognizecode = recognizecode.toUpperCase();
		String key = recognizecode + "_univStudent";

		if (CacheHelper.hasKey(key)) {
			// Entries hold the com.zenvafen.api.entity type. A fresh UnivStudent is filled on every
			// hit.
			com.zenvafen.api.entity.UnivStudent stu = (com.zenvafen.api.entity.UnivStudent) CacheHelper.get(key);
			result = new UnivStudent();
			ClassHelper.copyPropertiesToLower(stu, result);
		} else {
			result = studentDao.findByRecognizecode(recognizecode);
			if (result != null) {
				com.zenvafen.api.entity.UnivStudent stu = new com.zenvafen.api.entity.UnivStudent();
				ClassHelper.copyPropertiesToLower(result, stu);
				// 缓存30天
				CacheHelper.put(key, stu, 2592000L);
			}
		}
		return result;
	}

	@Override
	public UnivStudent findByStudentid(long studentid) throws SysException {
		UnivStudent result = null;
		// Id entries use their own suffix, so a student read both ways is held twice, and the save
		// path deletes both.
		String key = studentid + "_univStudentId";
		
		if (CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.UnivStudent stu = (com.zenvafen.api.entity.UnivStudent) CacheHelper.get(key);
			result = new UnivStudent();
			ClassHelper.copyPropertiesToLower(stu, result);
		} else {
			result = studentDao.findByStudentid(studentid);
			if (result != null) {
				com.zenvafen.api.entity.UnivStudent stu = new com.zenvafen.api.entity.UnivStudent();
				ClassHelper.copyPropertiesToLower(result, stu);
				// 缓存30天
				CacheHelper.put(key, stu, 2592000L);
			}
		}
		return result;
	}  
}
