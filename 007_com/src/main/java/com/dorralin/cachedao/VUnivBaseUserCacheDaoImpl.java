/*
 * Reads VUnivBaseUser records through CacheHelper by uid or by upper-cased login number, falling
 * back to VUnivBaseUserDao and keeping non-null results for 30 days. Entries are stored as
 * returned, without the entity conversion that the student and teacher caches use. The student and
 * teacher save methods delete them by building the same keys.
 */
package com.dorralin.cachedao;

import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_LOGINNO;
import static com.dorralin.cache.UnivCacheContants.CACHE_PREFIX_VUNIVBASEUSER_UID;

import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.VUnivBaseUser;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VUnivBaseUserCacheDaoImpl implements VUnivBaseUserCacheDao {
	
	private static Logger log = Logger.getLogger(VUnivBaseUserCacheDaoImpl.class);
	
	@Autowired
	private VUnivBaseUserDao vBaseUserDao;
	
	@Override
	public VUnivBaseUser findById(long uid) throws SysException {
		VUnivBaseUser result = null;
		String key = uid + "_" + CACHE_PREFIX_VUNIVBASEUSER_UID;
		
		if (CacheHelper.hasKey(key)) {
			result = (VUnivBaseUser)CacheHelper.get(key);
		} else {
			result = vBaseUserDao.findById(uid);
			// 缓存30天
			if (result != null)
				CacheHelper.put(key,result,2592000L);
		}
		return result;
	}

	@Override
	public VUnivBaseUser findByLoginno(String loginno) throws SysException {
		VUnivBaseUser result = null;
		// Upper-casing before both the key and the DAO call matches the keys deleted on save, so
		// "ab12" becomes "AB12_PAD_VUNIVBASEUSER_UNIVLOGINNO".
		loginno = loginno.toUpperCase();
		String key = loginno + "_" + CACHE_PREFIX_VUNIVBASEUSER_LOGINNO;

		if (CacheHelper.hasKey(key)) {
			result = (VUnivBaseUser)CacheHelper.get(key);
		} else {
			result = vBaseUserDao.findByLoginno(loginno);
			// 缓存30天
			if (result != null)
				CacheHelper.put(key,result,2592000L);
		}
		return result;
	}

}
