/*
 * Returns how many likes a voice has, reading CacheHelper first and on a miss asking DubSupportDao
 * and caching the count with a lifetime of 300.
 */
package com._3e.cachedao;

import com._3e.dubdao.DubSupportDao;
import com.mobile.cache.CacheHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DubSupportCacheDaoImpl implements DubSupportCacheDao {

	@Autowired
	private DubSupportDao dubSupportDao; // 依赖注入

	/* 按照voiceid 求声音被点赞的个数 */
	@Override
	public int findLikeCountById(long voiceid) {
		int likenum = 0;
		// Voice id 42 gives the key DUBSUPPORT_42.
		String key = "DUBSUPPORT_" + voiceid;
		if (CacheHelper.hasKey(key)) {
			likenum = (int) CacheHelper.get(key);
		} else {
			likenum = dubSupportDao.findLikeCountById(voiceid);
			CacheHelper.put(key, likenum, 300L);
		}
		return likenum;
	}

}
