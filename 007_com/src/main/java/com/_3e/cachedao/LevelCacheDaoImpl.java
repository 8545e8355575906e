/*
 * Maps a point total to its level using one cached list of all levels. The list is stored as a
 * JSON string under a fixed key and parsed back with fastjson on each hit.
 */
package com._3e.cachedao;

import com._3e.dao.LevelDao;
import com._3e.entity.Level;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelCacheDaoImpl implements LevelCacheDao{

	@Autowired
	private LevelDao levelDao;
	
	@Override
	public Level getLevelByPoint(int totalPoint) {
		String key="CACHE_LEVEL_LIST";
		List<Level>levelList;
		if (CacheHelper.hasKey(key)) {
			levelList = JSONArray.parseArray((String) CacheHelper.get(key), Level.class);
		} else {
			levelList=levelDao.findAllLevels();
			//等级列表不为空缓存
			if (levelList != null && levelList.size() > 0) {
				CacheHelper.put(key, JSONArray.toJSONString(levelList), 30*24*60*60l);
			}	
		}
		// Returns the first level whose min..max range includes the total, with both ends
		// inclusive; for example, 150 matches a 100–199 level. If no level matches, the method
		// returns null.
		for(Level level:levelList){
			if(totalPoint>=level.getMin()&&totalPoint<=level.getMax()){
				return level;
			}
		}
		return null;
	}
}
