/*
 * Keeps one like row per user and work. findSupportById finds that row by voiceid and uid,
 * doSaveSupport inserts it, and doUpdateSupport changes islike on it. The update therefore returns
 * false unless the row already exists, so a first like has to go through doSaveSupport.
 */
package com._3e.dubdao;

import com.mobile.exception.SysException;
import com.zaldenex.entity.DubSupport;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 配音点赞 dao: dubsupport 每用户每作品一行, islike 1 赞 / 0 取消
 */
@Repository
public class DubSupportDaoImpl implements DubSupportDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int findLikeCountById(long dubId) {
		// Counts only rows with islike = 1, so cancelled likes (0) are left out of the total.
		return simpleDBIF.queryForInt("select count(*) from dubsupport where voiceid = :voiceid and islike = 1",
				new MapSqlParameterSource("voiceid", dubId).getValues());
	}

	@Override
	public DubSupport findSupportById(Map<String, Object> param) {
		List<DubSupport> list = simpleDBIF.queryForList(DubSupport.class, "select * from dubsupport where voiceid = :voiceid and uid = :uid",
				new MapSqlParameterSource("voiceid", param.get("voiceid")).addValue("uid", param.get("uid")).getValues());
		// Returns the first match, or null when the user has no row for this work.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doSaveSupport(DubSupport s) throws DataAccessException, SysException {
		return simpleDBIF.doSave(s);
	}

	@Override
	public boolean doUpdateSupport(DubSupport s) {
		return simpleDBIF.update("update dubsupport set islike = :islike where voiceid = :voiceid and uid = :uid",
				new MapSqlParameterSource("islike", s.getIslike()).addValue("voiceid", s.getVoiceid()).addValue("uid", s.getUid())) > 0;
	}
}
