/*
 * Caches honor records per uid, last-month honor maps per uid and month, and class rankings per
 * date string, loading each from UserHonorDao on a miss. Both update methods delete the
 * "<uid>_userHonor" entry after a successful write so that getUserHonorByUid reloads it. The
 * last-month and ranking entries are left to expire.
 */
package com._3e.cachedao;

import com._3e.common.utils.TimeTool;
import com._3e.dao.UserHonorDao;
import com._3e.entity.UserHonor;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserHonorCacheDaoImpl implements UserHonorCacheDao {

	@Autowired
	private UserHonorDao userHonorDao;
	
	@Override
	@Transactional
	public boolean  doUpdateHonor(Map<String,Object> map) throws DataAccessException, SysException {
		boolean bo = userHonorDao.doUpdateHonor(map);
		// The map's "uid" entry must match the key getUserHonorByUid builds, e.g. uid 42 gives
		// "42_userHonor".
		if (bo) {
			CacheHelper.del(map.get("uid")+"_userHonor");
		}
		return bo;
	}

	@Override
	@Transactional
	public void doUpdateSouthHonor(Map<String,Object> map) throws DataAccessException{
		boolean bo = userHonorDao.doUpdateSouthHonor(map);
		if (bo) {
			CacheHelper.del(map.get("uid")+"_userHonor");
		}
	}

	@Override
	public UserHonor getUserHonorByUid(long uid) throws DataAccessException,SysException {
		UserHonor userHonor = null;
		String key = uid + "_userHonor";
		if (CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.UserHonor userh = (com.zenvafen.api.entity.UserHonor)CacheHelper.get(key);
			userHonor = new UserHonor();
			ClassHelper.copyPropertiesToLower(userh,userHonor);
		} else {
			userHonor = userHonorDao.getUserHonorByUid(uid);
			if (userHonor != null) {
				com.zenvafen.api.entity.UserHonor userh = new com.zenvafen.api.entity.UserHonor();
				ClassHelper.copyPropertiesToLower(userHonor,userh);
				CacheHelper.put(key, userh,30*86400);
			}
		}
		return userHonor;
	}

	@Override
	public Map<String, Object> getLastMonthUserHonorByUid(long uid) throws DataAccessException, SysException {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so in March the key is "<uid>_2_userHonor", and entries
		// switch over when the month changes.
		String key = uid + "_" + cal.get(cal.MONTH) + "_userHonor";
		Map<String, Object> map = null;
		if (CacheHelper.hasKey(key)) {
			map = (Map<String, Object>)CacheHelper.get(key);
		} else {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// Worked example on 15 March: the time is cut to midnight, moved back one month and
			// set to day 1, so startTime is 1 February 00:00:00.000. Adding a month gives 1 March,
			// and setting MILLISECOND to -1 on the lenient calendar rolls back to the last
			// millisecond of February, which becomes endTime.
			cal.add(Calendar.MONTH, -1);
			cal.set(Calendar.DATE, 1);
			Date startTime = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.MILLISECOND, -1);
			Date endTime = cal.getTime();
			Map<String, Object> param = new HashMap<>();
			param.put("uid", uid);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			map = userHonorDao.getLastMonthUserHonorByUid(param);
			if (map != null) {
				CacheHelper.put(key, map,31*86400);
			}
		}
		return map;
	}

	@Override
	public List<Object> findClassBD_1(Map<String, Object> map) throws DataAccessException, SysException {
		List<Object> list = null;
		String time = TimeTool.getFormatStringByDate_1(new Date());
		// The trailing date string from TimeTool gives a new key whenever that string changes, so
		// a ranking is reused only while it stays the same. A null list is not cached, but an
		// empty one is.
		String key = "CLASSRANK_"  + map.get("classids") + "_" + map.get("time") + "_" + map.get("bdType")+ "_" + time;
		if (CacheHelper.hasKey(key)) {
			list = (List<Object>) CacheHelper.get(key);
		} else {
			list = userHonorDao.findClassBD_1(map);
			if (list != null) {
				CacheHelper.put(key, list, 86400);
			}
		}
		return list;
	}
}
