/*
 * Supplies the static record of one dub video and the option lists for six filter menus. Each is
 * read from CacheHelper under a fixed key and rebuilt only on a miss. Difficulty, duration and
 * sentence-count options are built in code. Grade, theme and knowledge options come from
 * ParameterDao with paraType 35 and paraInt 1, 2 or 3. Every option list gets a header entry with
 * a null type at index 0 and one plateType shared by all its entries, 2 through 7 per menu. Each
 * list is stored as fastjson text with a lifetime of 2592000.
 */
package com._3e.cachedao;

import com._3e.dubdao.DubVideoDao;
import com._3e.newdao.ParameterDao;
import com.alibaba.fastjson.JSONArray;
import com.zaldenex.entity.DubRegion;
import com.zaldenex.entity.DubVideoStatic;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class DubVideoCacheDaoImpl implements DubVideoCacheDao {

	@Autowired
	private DubVideoDao dubVideoDao;

	@Autowired
	private ParameterDao parameterDao;

	/* 根据视频id获取视频静态信息 */
	@Override
	public DubVideoStatic findDubStaticByID(long dubId) throws DataAccessException, SysException {
		// Both branches overwrite this object, so callers get whatever the cache or the DAO
		// returns, including a null from the DAO.
		DubVideoStatic dubVideoStatic = new DubVideoStatic();
		String key = "DUBVIDEOSTATIC_" + dubId;
		if (CacheHelper.hasKey(key)) {
			dubVideoStatic = (DubVideoStatic) CacheHelper.get(key);
		} else {
			dubVideoStatic = dubVideoDao.findDubStaticByID(dubId);
			// Unlike the option lists, the object itself is cached, one key per video with a
			// lifetime of 86400; id 12 gives DUBVIDEOSTATIC_12.
			CacheHelper.put(key, dubVideoStatic, 86400L);
		}
		return dubVideoStatic;
	}

	/* 获取配音视频筛选的难度条件 */
	@Override
	public List<DubRegion> findDubDifficulty() {
		List<DubRegion> listDubRegion = new ArrayList<DubRegion>();

		String key = "DUBDIFFICULTY";
		if (CacheHelper.hasKey(key)) {
			String dubDifficultyString = (String) CacheHelper.get(key);
			// Parsing the cached JSON builds new DubRegion objects on every hit, so the returned
			// list is never the cached string's content itself.
			listDubRegion = JSONArray.parseArray(dubDifficultyString, DubRegion.class);
		} else {
			// i runs 1 to 10, so type "1" gets title L0 and type "10" gets title L9, ten levels in
			// all.
			for (int i = 1; i < 11; i++) {
				DubRegion dubRegion = new DubRegion();
				dubRegion.setType("" + i);
				dubRegion.setTitle("L" + (i - 1));
				dubRegion.setPlateType(2);
				listDubRegion.add(dubRegion);
			}
			DubRegion dubRegion = new DubRegion();
			dubRegion.setType(null);
			dubRegion.setTitle("难度");
			dubRegion.setPlateType(2);
			// Inserting at index 0 puts the header before the ten levels, giving eleven entries;
			// only the header has a null type.
			listDubRegion.add(0, dubRegion);
			String dubDifficultyString = JSONArray.toJSONString(listDubRegion);
			// 2592000 is thirty times the 86400 used for static video data.
			CacheHelper.put(key, dubDifficultyString, 2592000L);
		}
		return listDubRegion;
	}

	/* 获取配音视频筛选的时长条件 */
	@Override
	public List<DubRegion> findDubTimeLength() {
		List<DubRegion> listDubRegion = new ArrayList<DubRegion>();

		String key = "DUBTIMELENGTH";
		if (CacheHelper.hasKey(key)) {
			String dubTimeLenghtString = (String) CacheHelper.get(key);
			listDubRegion = JSONArray.parseArray(dubTimeLenghtString, DubRegion.class);
		} else {
			// A header plus five duration bands typed "1" to "5", all with plateType 3; the header
			// goes in first at index 0 and the bands follow in order.
			DubRegion dubRegion = new DubRegion();
			dubRegion.setType(null);
			dubRegion.setTitle("时长");
			dubRegion.setPlateType(3);
			
			DubRegion dubRegion1 = new DubRegion();
			dubRegion1.setType("1");
			dubRegion1.setTitle("1分钟内");
			dubRegion1.setPlateType(3);
			
			DubRegion dubRegion2 = new DubRegion();
			dubRegion2.setType("2");
			dubRegion2.setTitle("1-2分钟");
			dubRegion2.setPlateType(3);
			
			DubRegion dubRegion3 = new DubRegion();
			dubRegion3.setType("3");
			dubRegion3.setTitle("2-3分钟");
			dubRegion3.setPlateType(3);
			
			DubRegion dubRegion4 = new DubRegion();
			dubRegion4.setType("4");
			dubRegion4.setTitle("3-5分钟");
			dubRegion4.setPlateType(3);
			
			DubRegion dubRegion5 = new DubRegion();
			dubRegion5.setType("5");
			dubRegion5.setTitle("5分钟以上");
			dubRegion5.setPlateType(3);
			
			listDubRegion.add(0, dubRegion);
			listDubRegion.add(dubRegion1);
			listDubRegion.add(dubRegion2);
			listDubRegion.add(dubRegion3);
			listDubRegion.add(dubRegion4);
			listDubRegion.add(dubRegion5);
			String dubTimeLenghtString = JSONArray.toJSONString(listDubRegion);
			CacheHelper.put(key, dubTimeLenghtString, 2592000L);
		}
		return listDubRegion;
	}

	/* 获取配音视频筛选的句数条件 */
	@Override
	public List<DubRegion> findDubSentenceNum() {
		List<DubRegion> listDubRegion = new ArrayList<DubRegion>();

		String key = "DUBSENTENCENUM";
		if (CacheHelper.hasKey(key)) {
			String dubSentenceNumString = (String) CacheHelper.get(key);
			listDubRegion = JSONArray.parseArray(dubSentenceNumString, DubRegion.class);
		} else {
			// A header plus four sentence-count bands typed "1" to "4", all with plateType 4, in
			// the same order as the duration menu.
			DubRegion dubRegion = new DubRegion();
			dubRegion.setType(null);
			dubRegion.setTitle("句数");
			dubRegion.setPlateType(4);
			
			DubRegion dubRegion1 = new DubRegion();
			dubRegion1.setType("1");
			dubRegion1.setTitle("1-2句");
			dubRegion1.setPlateType(4);
			
			DubRegion dubRegion2 = new DubRegion();
			dubRegion2.setType("2");
			dubRegion2.setTitle("3-5句");
			dubRegion2.setPlateType(4);
			
			DubRegion dubRegion3 = new DubRegion();
			dubRegion3.setType("3");
			dubRegion3.setTitle("6-9句");
			dubRegion3.setPlateType(4);
			
			DubRegion dubRegion4 = new DubRegion();
			dubRegion4.setType("4");
			dubRegion4.setTitle("10句以上");
			dubRegion4.setPlateType(4);

			listDubRegion.add(0, dubRegion);
			listDubRegion.add(dubRegion1);
			listDubRegion.add(dubRegion2);
			listDubRegion.add(dubRegion3);
			listDubRegion.add(dubRegion4);
			String dubSentenceNumString = JSONArray.toJSONString(listDubRegion);
			CacheHelper.put(key, dubSentenceNumString, 2592000L);
		}
		return listDubRegion;
	}

	/* 获取配音视频筛选的年级条件 */
	@Override
	public List<DubRegion> findDubGrade() {
		List<DubRegion> listDubRegion = new ArrayList<DubRegion>();

		String key = "DUBGRADE";
		if (CacheHelper.hasKey(key)) {
			String dubGradeString = (String) CacheHelper.get(key);
			listDubRegion = JSONArray.parseArray(dubGradeString, DubRegion.class);
		} else {
			// paraInt is 1 here; findDubTheme passes 2 and findDubKnowledge 3, each with paraType
			// 35.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 35);
			map.put("paraInt", 1);
			listDubRegion = parameterDao.getDubPlate(map);
			// Each row from the DAO is given plateType 5 so that it matches the header added next.
			for (DubRegion dubRegion : listDubRegion) {
				dubRegion.setPlateType(5);
			}
			DubRegion dubRegion = new DubRegion();
			dubRegion.setPlateType(5);
			dubRegion.setType(null);
			dubRegion.setTitle("年级");
			// getDubPlate must return a non-null, modifiable list, because both the loop and the
			// insert at index 0 act on it.
			listDubRegion.add(0, dubRegion);
			String dubGradeString = JSONArray.toJSONString(listDubRegion);
			CacheHelper.put(key, dubGradeString, 2592000L);
		}
		return listDubRegion;
	}

	/* 获取配音视频筛选的视频主题条件 */
	@Override
	public List<DubRegion> findDubTheme() {
		List<DubRegion> dubRegions = new ArrayList<DubRegion>();

		String key = "DUBTHEME";
		if (CacheHelper.hasKey(key)) {
			String dubThemeString = (String) CacheHelper.get(key);
			dubRegions = JSONArray.parseArray(dubThemeString, DubRegion.class);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 35);
			map.put("paraInt", 2);
			dubRegions = parameterDao.getDubPlate(map);
			for (DubRegion dubRegion : dubRegions) {
				// Same steps as findDubGrade, using plateType 6 for the rows and the header.
				dubRegion.setPlateType(6);
			}
			DubRegion dubRegion = new DubRegion();
			dubRegion.setPlateType(6);
			dubRegion.setType(null);
			dubRegion.setTitle("话题");
			dubRegions.add(0, dubRegion);
			String dubThemeString = JSONArray.toJSONString(dubRegions);
			CacheHelper.put(key, dubThemeString, 2592000L);
		}
		return dubRegions;
	}

	/* 获取配音视频筛选的视频知识条件 */
	@Override
	public List<DubRegion> findDubKnowledge() {
		List<DubRegion> listDubRegion = new ArrayList<DubRegion>();

		String key = "DUBKNOWLEDGE";
		if (CacheHelper.hasKey(key)) {
			String dubKnowledgeString = (String) CacheHelper.get(key);
			listDubRegion = JSONArray.parseArray(dubKnowledgeString, DubRegion.class);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 35);
			map.put("paraInt", 3);
			listDubRegion = parameterDao.getDubPlate(map);
			for (DubRegion dubRegion : listDubRegion) {
				// Same steps as findDubGrade, using plateType 7.
				dubRegion.setPlateType(7);
			}
			DubRegion dubRegion = new DubRegion();
			dubRegion.setPlateType(7);
			dubRegion.setType(null);
			dubRegion.setTitle("知识点");
			listDubRegion.add(0, dubRegion);
			String dubKnowledgeString = JSONArray.toJSONString(listDubRegion);
			CacheHelper.put(key, dubKnowledgeString, 2592000L);
		}
		return listDubRegion;
	}

}
