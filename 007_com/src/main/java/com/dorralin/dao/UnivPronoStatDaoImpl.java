/*
 * Keeps each user's running total score and attempt count for each phonetic symbol (aispeech) in
 * univpronostat, and lists all of a user's rows.
 */
package com.dorralin.dao;

import com.dorralin.entity.UnivPronoStat;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 大学用户发音统计: 每个音标(aispeech)的累计得分与次数
 */
@Repository
public class UnivPronoStatDaoImpl implements UnivPronoStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<UnivPronoStat> findUserPronostat(long userid) {
		// All statistics rows for the user.
		return simpleDBIF.queryForList(UnivPronoStat.class, "uid = :uid", "aispeech", new MapSqlParameterSource("uid", userid).getValues());
	}

	/** 累加一次发音得分: uid, aispeech, score; 没有统计行时新建 */
	@Override
	public boolean doUpDatePronostat(Map<String, Object> map) {
		// uid and score are parsed from their string form, so both must be present and numeric.
		// aispeech is bound as given.
		Map<String, Object> p = new MapSqlParameterSource("uid", Long.valueOf(String.valueOf(map.get("uid")))).addValue("aispeech", map.get("aispeech"))
				.addValue("score", Double.valueOf(String.valueOf(map.get("score")))).getValues();
		// Tries the increment first. A row holding 160 over 2 attempts, given score 85, becomes
		// 245 over 3. The insert below runs only when no row matched.
		if (simpleDBIF.update("update univpronostat set totalscore = totalscore + :score, totalnum = totalnum + 1 where uid = :uid and aispeech = :aispeech", p) > 0) {
			return true;
		}
		// First attempt for this user and symbol: the total starts at the score and the count at
		// 1.
		return simpleDBIF.update("insert into univpronostat (uid, aispeech, totalscore, totalnum) values (:uid, :aispeech, :score, 1)", p) > 0;
	}
}
