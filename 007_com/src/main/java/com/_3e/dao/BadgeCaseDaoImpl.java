/*
 * Finds the score-based medal rule (badgetype 1) whose score band covers a given score for a case
 * type, using the where-fragment and order form of queryForList.
 */
package com._3e.dao;

import com._3e.entity.BadgeCase;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 奖牌规则dao: badgecase 行按 casetype 与分数段 [minscore, maxscore] 给出奖牌(badgetype 1)
 */
@Repository
public class BadgeCaseDaoImpl implements BadgeCaseDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public BadgeCase getScorePointByBadcasetypeAndScore(Map<String, Object> params) {
		// Rows with casetype 0 apply to every case type, and both band bounds are inclusive. Both
		// inputs are parsed from their string form, so a missing key becomes "null" and throws
		// NumberFormatException.
		List<BadgeCase> list = simpleDBIF.queryForList(BadgeCase.class,
				"badgetype = 1 and (casetype = 0 or casetype = :badgecasetype) and :score >= minscore and :score <= maxscore", "minscore desc",
				new MapSqlParameterSource("badgecasetype", Integer.valueOf(String.valueOf(params.get("badgecasetype"))))
						.addValue("score", Double.valueOf(String.valueOf(params.get("score")))).getValues());
		// Bands come sorted by minscore descending, so the band with the highest lower bound wins.
		// E.g. score 85 with bands [60,100] and [80,100] returns the 80 row. null when no band
		// covers the score.
		return list.isEmpty() ? null : list.get(0);
	}
}
