/*
 * Looks up point rules in pointcase by case type and score band, and averages a user's scores in
 * achivement for one case type. Callers pass plain maps whose keys must match the bound parameter
 * names.
 */
package com._3e.dao;

import com._3e.entity.PointCase;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 积分规则dao: pointcase 行按 casetype 与分数段 [minscore, maxscore] 给出积分与E币
 */
@Repository
public class PointcaseDaoImpl implements PointcaseDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<PointCase> getScorePointByCasetype(int casetype) {
		// Returns every band of one case type with the lowest minscore first.
		return simpleDBIF.queryForList(PointCase.class, "casetype = :casetype", "minscore", new MapSqlParameterSource("casetype", casetype).getValues());
	}

	@Override
	public PointCase getScorePointByCasetypeAndScore(Map<String, Object> params) {
		// Finds the band whose inclusive range holds the score. For example, score 85 with bands
		// 60-89 and 80-100 matches both, and minscore desc returns 80-100 first. Because both
		// bounds are inclusive, a score on a shared boundary matches both neighbouring bands.
		List<PointCase> list = simpleDBIF.queryForList(PointCase.class, "casetype = :pointcasetype and :score >= minscore and :score <= maxscore",
				"minscore desc", new MapSqlParameterSource("pointcasetype", params.get("pointcasetype"))
						.addValue("score", Double.valueOf(String.valueOf(params.get("score")))).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public double getAvgScore(Map<String, Object> params) {
		Double avg = simpleDBIF.queryForObject("select avg(score) from achivement where uid = :uid and pointcasetype = :pointcasetype",
				Double.class, new MapSqlParameterSource("uid", params.get("uid")).addValue("pointcasetype", params.get("pointcasetype")).getValues());
		// avg over no rows is SQL NULL and arrives as a null Double. Mapping it to 0 avoids
		// unboxing null, so a user with no scores averages 0.
		return avg == null ? 0 : avg;
	}
}
