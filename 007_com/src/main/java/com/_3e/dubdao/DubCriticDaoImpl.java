/*
 * Stores and reads comments on dubs in dubcritic. doSaveCritic draws the commentid from a
 * sequence, writes it onto the passed object, then inserts, so the caller can read the new id
 * afterwards. Listing filters by dub and comment type and optionally by the replied-to user (aim),
 * paging through page when a Page is supplied. Counting, updating and deleting are each single
 * statements keyed by dub or commentid.
 */
package com._3e.dubdao;

import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.zaldenex.entity.DubCritic;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 配音评论 dao: dubcritic 一行为一条评论 (commenttype 1 作品 / 2 素材) 或回复 (commenttype 3, aim 为被回复者 uid),
 * commentid 取自 seq_dubcriticid
 */
@Repository
public class DubCriticDaoImpl implements DubCriticDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * A Page binds its offset and limit and appends a limit/offset clause; any other value returns
	 * all rows.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/** uid 为 0 时列出配音的评论, 否则列出对该用户的回复; 早的在前 */
	@Override
	public List<DubCritic> findTheCritics(Map<String, Object> param) {
		MapSqlParameterSource p = new MapSqlParameterSource("dubid", param.get("dubid")).addValue("commentType", param.get("commentType"));
		String sql = "select * from dubcritic where dubid = :dubid and commenttype = :commentType";
		Object uid = param.get("uid");
		// A null uid or "0" skips the aim filter, and a uid whose text is not a number throws
		// NumberFormatException. Example: uid 42 adds aim = 42 to the query.
		if (uid != null && Long.parseLong(uid.toString()) != 0) {
			sql += " and aim = :uid";
			p.addValue("uid", uid);
		}
		// Oldest first, with commentid breaking ties; page adds its values to p before
		// p.getValues() is evaluated.
		return simpleDBIF.queryForList(DubCritic.class, page(sql + " order by created, commentid", param.get("page"), p), p.getValues());
	}

	/** 某用户对某配音中某人的最近一条回复 */
	@Override
	public DubCritic findReplyCritic(Map<String, Object> params) {
		// Only commenttype 3 rows match; the result is null when the user has no such reply.
		List<DubCritic> list = simpleDBIF.queryForList(DubCritic.class, "select * from dubcritic where dubid = :dubid and uid = :uid"
				+ " and aim = :aim and commenttype = 3 order by created desc limit 1",
				new MapSqlParameterSource("dubid", params.get("dubid")).addValue("uid", params.get("uid")).addValue("aim", params.get("aim")).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public DubCritic findCriticById(long criticId) {
		List<DubCritic> list = simpleDBIF.queryForList(DubCritic.class, "select * from dubcritic where commentid = :id",
				new MapSqlParameterSource("id", criticId).getValues());
		// Null when no comment has that id.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doSaveCritic(DubCritic c) throws DataAccessException, SysException {
		// The id is set on c before the insert, so c keeps the new id even if the insert then
		// fails.
		c.setCommentid(simpleDBIF.queryForLong("select nextval('seq_dubcriticid')", new MapSqlParameterSource().getValues()));
		return simpleDBIF.update("insert into dubcritic (commentid, dubid, uid, aim, commenttype, content, isquiet, created, areaid)"
				+ " values (:commentid, :dubid, :uid, :aim, :commenttype, :content, :isquiet, :created, :areaid)",
				new MapSqlParameterSource("commentid", c.getCommentid()).addValue("dubid", c.getDubid()).addValue("uid", c.getUid())
						.addValue("aim", c.getAim()).addValue("commenttype", c.getCommenttype()).addValue("content", c.getContent())
						.addValue("isquiet", c.getIsquiet()).addValue("created", c.getCreated()).addValue("areaid", c.getAreaid())) > 0;
	}

	@Override
	public boolean doUpdateCritic(DubCritic c) {
		// Only content changes; the result is false when no row has that commentid.
		return simpleDBIF.update("update dubcritic set content = :content where commentid = :commentid",
				new MapSqlParameterSource("content", c.getContent()).addValue("commentid", c.getCommentid())) > 0;
	}

	@Override
	public boolean doDeleteCritic(DubCritic c) {
		// Deletes the row outright; the result is false when nothing matched.
		return simpleDBIF.update("delete from dubcritic where commentid = :commentid", new MapSqlParameterSource("commentid", c.getCommentid())) > 0;
	}

	@Override
	public int findCriticCountByDubId(Map<String, Object> param) {
		// Counts every row of the type on the dub, with no aim filter, so it can differ from what
		// findTheCritics returns for a non-zero uid.
		return simpleDBIF.queryForInt("select count(*) from dubcritic where dubid = :dubid and commenttype = :commentType",
				new MapSqlParameterSource("dubid", param.get("dubid")).addValue("commentType", param.get("commentType")).getValues());
	}
}
