/*
 * Reads and updates one user's pronunciation statistics in pronostat through the _3E SimpleDBIF
 * handle. No rows are inserted here.
 */
package com._3e.dao;

import com._3e.entity.PronoStat;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

/**
 * 用户发音统计 dao: pronostat 每用户一行, aispeech 为各音素得分的 JSON
 */
@Repository
public class PronoStatDaoImpl implements PronoStatDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<PronoStat> findUserPronostat(long lid) {
		// Returns an empty list when the user has no statistics row. Rows are selected by uid
		// only.
		return simpleDBIF.queryForList(PronoStat.class, "select * from pronostat where uid = :uid", new MapSqlParameterSource("uid", lid).getValues());
	}

	/** 更新用户的发音统计; 返回更新的行数 */
	@Override
	public int doUpDatePronostat(Map<String, Object> map) {
		// Overwrites all three statistics in one statement, so the map must supply aispeech,
		// totalscore, totalnum and uid. A result of 0 means no row matched the uid, and nothing is
		// inserted in that case.
		return simpleDBIF.update("update pronostat set aispeech = :aispeech, totalscore = :totalscore, totalnum = :totalnum where uid = :uid",
				new MapSqlParameterSource("aispeech", map.get("aispeech")).addValue("totalscore", map.get("totalscore"))
						.addValue("totalnum", map.get("totalnum")).addValue("uid", map.get("uid")));
	}
}
