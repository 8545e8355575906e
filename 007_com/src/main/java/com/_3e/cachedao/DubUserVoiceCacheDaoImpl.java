/*
 * Puts a read-through cache in front of DubUserVoiceDao. Each method builds a string key from its
 * argument or from map entries. It returns the CacheHelper value when that key exists, and
 * otherwise queries the DAO and stores the result. Rank lists are stored as JSON text written with
 * net.sf.json and read back with fastjson, while other results are stored as objects. Hot
 * productions with a non-blank voicename and rank lists whose filter is not all-net skip the
 * cache. The map entries "page" and, for rank lists, "reqFiltrate" must hold Page and ReqFiltrate
 * objects or the casts fail.
 */
package com._3e.cachedao;

import com._3e.dubdao.DubUserVoiceDao;
import com.alibaba.fastjson.JSONArray;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubUserVoice;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class DubUserVoiceCacheDaoImpl implements DubUserVoiceCacheDao {

	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;

	/* 根据用户id查询配音的数量 */
	@Override
	public int getDubVoiceCount(long uid) {
		int dubVoiceCount = 0;
		// The uid comes before the suffix here, so uid 5 gives 5DUBUSERVOICE; the stored count has
		// a lifetime of 600.
		String key = uid + "DUBUSERVOICE";

		if (CacheHelper.hasKey(key)) {
			dubVoiceCount = (int) CacheHelper.get(key);
		} else {
			dubVoiceCount = dubUserVoiceDao.getDubVoiceCount(uid);
			CacheHelper.put(key, dubVoiceCount, 600L);
		}
		return dubVoiceCount;
	}



	/* 根据条件筛选获取热门视频 */
	@Override
	public List<ResDubInfo> findHotProduction(Map<String, Object> map) throws DataAccessException, SysException {
		List<ResDubInfo> listDubVideo = new ArrayList<>();

		// Only a null or blank voicename leads to the cached path; a non-blank name always goes to
		// the DAO, because the key below does not include the name.
		if (map.get("voicename") != null && !StringUtils.isBlank(map.get("voicename").toString())) {
			listDubVideo = dubUserVoiceDao.findHotProduction(map);
		} else {
			// Limit and offset are joined with a separator; limit 10, offset 20 gives
			// "DUBREMENSHIPIN_10_20". "page" must hold a Page.
			String key = "DUBREMENSHIPIN_" + ((Page) map.get("page")).getLimit() + "_" + ((Page) map.get("page")).getOffset();
			if (CacheHelper.hasKey(key)) {
				listDubVideo = (List<ResDubInfo>) CacheHelper.get(key);
			} else {
				listDubVideo = dubUserVoiceDao.findHotProduction(map);
				// The lifetime of 7200 means a cached hot list can lag new productions by that
				// long.
				CacheHelper.put(key, listDubVideo, 7200L);
			}
		}
		return listDubVideo;
	}

	@Override
	public List<DubVideo> findHotProduction_1(Map<String, Object> map) throws DataAccessException, SysException {
		List<DubVideo> listDubVideo = new ArrayList<>();

		if (map.get("voicename") != null && !StringUtils.isBlank(map.get("voicename").toString())) {
			listDubVideo = dubUserVoiceDao.findHotProduction_1(map);
		} else {
			// The 1 after the prefix keeps these DubVideo lists apart from the ResDubInfo lists
			// that findHotProduction stores for the same page.
			String key = "DUBREMENSHIPIN1_" + ((Page) map.get("page")).getLimit() + "_" + ((Page) map.get("page")).getOffset();
			if (CacheHelper.hasKey(key)) {
				listDubVideo = (List<DubVideo>) CacheHelper.get(key);
			} else {
				listDubVideo = dubUserVoiceDao.findHotProduction_1(map);
				CacheHelper.put(key, listDubVideo, 7200L);
			}
		}
		return listDubVideo;
	}

	/* 根据视频获取排行榜数据列表 */
	@Override
	public List<DubRankDto> findVoiceRankListByVideo(Map<String, Object> map) {
		List<DubRankDto> dubRankDtoList = new ArrayList<>();
		// Example: videoid 7, limit 10, offset 0 gives "DUBUSERVOICERANKLIST_7:10:0".
		String key = "DUBUSERVOICERANKLIST_" + map.get("videoid") + ":" + ((Page) map.get("page")).getLimit()
				+ ":" + ((Page) map.get("page")).getOffset();

		if (CacheHelper.hasKey(key)) {
			// The rank list is cached as JSON text, so a hit yields newly parsed DubRankDto
			// objects.
			String voiceJsonString = (String) CacheHelper.get(key);
			dubRankDtoList = JSONArray.parseArray(voiceJsonString, DubRankDto.class);
		} else {
			dubRankDtoList = dubUserVoiceDao.findVoiceRankListByVideo(map);
			// The writer here and the fastjson reader above must agree on DubRankDto field names
			// for a cached list to read back complete.
			net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(dubRankDtoList);
			CacheHelper.put(key, jsonArray.toString(), 300L);
		}
		return dubRankDtoList;
	}

	/* 根据条件筛选获取排行榜数据列表 */
	@Override
	public List<DubRankDto> findVoiceRankList(Map<String, Object> map) throws DataAccessException, SysException {
		List<DubRankDto> dubRankDtoList = new ArrayList<DubRankDto>();

		// Only all-net requests (allNet equal to 1) are cached, with a lifetime of 86400; any
		// other value always queries the DAO.
		if (((ReqFiltrate) map.get("reqFiltrate")).getAllNet() == 1) {
			// Example: allNet 1, month 0, week 1, day 0, limit 20, offset 0 gives
			// "DUBUSERVOICERANKLIST_1_010_20_0".
			String key = "DUBUSERVOICERANKLIST_" + ((ReqFiltrate) map.get("reqFiltrate")).getAllNet() + "_"
					+ ((ReqFiltrate) map.get("reqFiltrate")).getMonth()
					+ ((ReqFiltrate) map.get("reqFiltrate")).getWeek()
					+ ((ReqFiltrate) map.get("reqFiltrate")).getDay() + "_" + ((Page) map.get("page")).getLimit()
					+ "_" + ((Page) map.get("page")).getOffset();
			if (CacheHelper.hasKey(key)) {
				String voiceJsonString = (String) CacheHelper.get(key);
				dubRankDtoList = JSONArray.parseArray(voiceJsonString, DubRankDto.class);
			} else {
				dubRankDtoList = dubUserVoiceDao.findVoiceRankList(map);
				net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(dubRankDtoList);
				CacheHelper.put(key, jsonArray.toString(), 86400L);
			}
		} else {
			dubRankDtoList = dubUserVoiceDao.findVoiceRankList(map);
		}
		return dubRankDtoList;
	}

	@Override
	public List<DubUserVoice> findAllNetRecommend(Map<String, Object> map) throws DataAccessException, SysException {
		List<DubUserVoice> dubUserVoices = new ArrayList<DubUserVoice>();
		// Missing map entries become the text "null". schoolType 1, objType 2, limit 10, offset 0
		// gives "DUBRECOMMEND_1_2_10_0".
		String key = "DUBRECOMMEND_" + map.get("schoolType") + "_" + map.get("objType") + "_"
				+ ((Page) map.get("page")).getLimit() + "_" + ((Page) map.get("page")).getOffset();
		if (CacheHelper.hasKey(key)) {
			dubUserVoices = (List<DubUserVoice>) CacheHelper.get(key);
		} else {
			dubUserVoices = dubUserVoiceDao.findAllNetRecommend(map);
			// Recommendations are stored as the list object, not as JSON text, with a lifetime of
			// 86400.
			CacheHelper.put(key, dubUserVoices, 86400L);
		}
		return dubUserVoices;
	}

}
