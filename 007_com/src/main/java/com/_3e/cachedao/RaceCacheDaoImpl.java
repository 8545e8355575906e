package com._3e.cachedao;

import com._3e.dao.RaceDao;
import com._3e.entity.Race;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class RaceCacheDaoImpl implements RaceCacheDao {
	private static Logger log = Logger.getLogger(RaceCacheDaoImpl.class);

	@Autowired
	private RaceDao raceDao;

	/**
	 * 
	 * 通过拼口语id查询对象
	 * 
	 * @param raceid
	 *            int 拼口语id
	 * @return Race 拼口语
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public Race findRaceByRaceid(int raceid) throws SysException {
		// Key is e.g. 7 gives "PAD_RACE_7". Unlike most entries here, the Race is cached as it is,
		// with no com.zenvafen.api.entity copy.
		String key = "PAD_RACE_" + raceid;
		Race race;
		if (CacheHelper.hasKey(key)) {
			race = (Race) CacheHelper.get(key);
		} else {
			race = raceDao.findRaceByRaceid(raceid);
			if (race != null) {
				CacheHelper.put(key, race, 30 * 24 * 60 * 60L);
			}
		}
		return race;
	}

	/**
	 * 
	 * 通过拼口语id查询对象
	 * 
	 * @param raceid
	 *            int 拼口语id
	 * @return Race 拼口语
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public Race findRaceByRaceid_1(int raceid) throws SysException {
		// This method uses the same key and steps as findRaceByRaceid, so both methods share one
		// cache entry per race.
		String key = "PAD_RACE_" + raceid;
		Race race;
		if (CacheHelper.hasKey(key)) {
			race = (Race) CacheHelper.get(key);
		} else {
			race = raceDao.findRaceByRaceid(raceid);
			if (race != null) {
				CacheHelper.put(key, race, 30 * 24 * 60 * 60L);
			}
		}
		return race;
	
	}

	/**
	 * 
	 * 拼口语id列表查询
	 * 
	 * @param page
	 *            Page 分页
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public List<Race> findRaceIdList(Page page) throws BizException,
			DataAccessException, SysException {
		// Key is the limit then the offset, e.g. limit 10 and offset 20 give "PAD_RACE_10_20". The
		// second underscore keeps these keys apart from single-race keys. Each page is cached
		// separately.
		String key = "PAD_RACE_" + page.getLimit() + "_" + page.getOffset();
		List<Race> raceList;
		if (CacheHelper.hasKey(key)) {
			raceList = (List<Race>) CacheHelper.get(key);
		} else {
			raceList = raceDao.findRaceIdList(page);
			// Null or empty pages are not cached.
			if (raceList != null && raceList.size() != 0) {
				CacheHelper.put(key, raceList, 30 * 24 * 60 * 60L);
			}
		}
		return raceList;
	}

	/**
	 * 
	 * 通过 type查询出所有正在进行的赛事
	 * 
	 * @param type
	 *            int 类型
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public List<Race> findOngoingRaceList(int type) throws BizException,
			DataAccessException, SysException {
		// Types 1 to 3 have fixed keys. Any other type, including 0 and negatives, gets
		// "PAD_CACHE_RACETYPE_NET_" plus the number, e.g. 0 gives "PAD_CACHE_RACETYPE_NET_0".
		String key = null;
		if (type == 1) {
			key = "PAD_CACHE_RACETYPE_NET";
		} else if (type == 2) {
			key = "PAD_CACHE_RACETYPE_SCHOOL";
		} else if (type == 3) {
			key = "PAD_CACHE_RACETYPE_AREA";
		} else {
			key = "PAD_CACHE_RACETYPE_NET_" + type;
		}
		List<Race> resultList;
		// Type 0 stores local Race objects directly, while every other type stores
		// com.zenvafen.api.entity.Race copies. A reader of either key must use the matching cast.
		if(type==0){
			if (CacheHelper.hasKey(key)) {
				resultList = (List<Race>) CacheHelper.get(key);
			} else {
				resultList = raceDao.findOngoingRaceList(type);
				if (resultList != null&&resultList.size()!=0) {
					CacheHelper.put(key, resultList, 30*24*60*60L);
				}
			}
		}else{
			if (CacheHelper.hasKey(key)) {
				List<com.zenvafen.api.entity.Race> raceList = (List<com.zenvafen.api.entity.Race>) CacheHelper.get(key);
				// Each cached item is copied into a new local Race before it is returned.
				resultList=new ArrayList<Race>();
				for(com.zenvafen.api.entity.Race race:raceList){
					Race result=new Race();
					ClassHelper.copyPropertiesToLower(race, result);
					resultList.add(result);
				}
			} else {
				resultList=raceDao.findOngoingRaceList(type);
				// Only non-empty results are cached, converted item by item.
				if (resultList != null&&resultList.size()!=0) {
					List<com.zenvafen.api.entity.Race> raceList=new ArrayList<com.zenvafen.api.entity.Race>();
					for(Race race:resultList){
						com.zenvafen.api.entity.Race result=new com.zenvafen.api.entity.Race();
						ClassHelper.copyPropertiesToLower(race, result);
						raceList.add(result);
					}
					CacheHelper.put(key, raceList, 30*24*60*60L);
				}
			}
		}
		return resultList;
	}
 

	/**
	 * 
	 * 通过 type查询出所有正在进行的赛事
	 * 
	 * @param type
	 *            int 类型
	 * @return List<Race> 拼口语对象列表
	 * @throws BizException
	 *             业务异常
	 * @throws DataAccessException
	 *             访问异常
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public List<Race> findOngoingRaceList_1(int type) throws BizException,
			DataAccessException, SysException {
		// The key mapping matches findOngoingRaceList, so both methods read and fill the same
		// entries and must store the same form for each type.
		String key = null;
		if (type == 1) {
			key = "PAD_CACHE_RACETYPE_NET";
		} else if (type == 2) {
			key = "PAD_CACHE_RACETYPE_SCHOOL";
		} else if (type == 3) {
			key = "PAD_CACHE_RACETYPE_AREA";
		} else {
			key = "PAD_CACHE_RACETYPE_NET_" + type;
		}
		List<Race> resultList= new ArrayList<Race>();
		if(type==0){
			if (CacheHelper.hasKey(key)) {
				resultList = (List<Race>) CacheHelper.get(key);
			} else {
				// On a miss, type 0 queries findOngoingRaceList_2 and other types query
				// findOngoingRaceList_1, but the results are stored under the shared keys.
				resultList = raceDao.findOngoingRaceList_2(type);
				if (resultList != null&&resultList.size()!=0) {
					CacheHelper.put(key, resultList, 30*24*60*60L);
				}
			}
		}else{
			if (CacheHelper.hasKey(key)) {
				List<com.zenvafen.api.entity.Race> raceList = (List<com.zenvafen.api.entity.Race>) CacheHelper.get(key);
				resultList=new ArrayList<Race>();
				for(com.zenvafen.api.entity.Race race:raceList){
					Race result=new Race();
					ClassHelper.copyPropertiesToLower(race, result);
					resultList.add(result);
				}
			} else {
				resultList=raceDao.findOngoingRaceList_1(type);
				if (resultList != null&&resultList.size()!=0) {
					List<com.zenvafen.api.entity.Race> raceList=new ArrayList<com.zenvafen.api.entity.Race>();
					for(Race race:resultList){
						com.zenvafen.api.entity.Race result=new com.zenvafen.api.entity.Race();
						ClassHelper.copyPropertiesToLower(race, result);
						raceList.add(result);
					}
					CacheHelper.put(key, raceList, 30*24*60*60L);
				}
			}
		}
		return resultList;
	}
	
}
