/*
 * Reads and writes a user's message-board owner record and lists the messages left for a user,
 * optionally with each author's avatar and names. Plain lookups pass a where fragment to
 * SimpleDBIF's entity helpers. The joined visitor queries are built in full by visitorMsgs, which
 * pages the result when the params map holds a Page under "page". The owner record is keyed on
 * uid, and messages are matched through their toperson column.
 */
package com._3e.dao;

import com._3e.entity.LeaveMessMaster;
import com._3e.entity.LeaveMessage;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsg;
import com.mobile.common.page.Page;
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
 * 个人空间主人(留言板)dao
 */
@Repository
public class LeaveMessMasterDaoImpl implements LeaveMessMasterDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public LeaveMessMaster findMsgMaster(long master) throws DataAccessException, SysException {
		// Only a where fragment is passed; SimpleDBIF takes the table from the LeaveMessMaster
		// entity mapping.
		return simpleDBIF.queryForEntity(LeaveMessMaster.class, "uid = :uid", new MapSqlParameterSource("uid", master).getValues());
	}

	@Override
	public List<LeaveMessage> findLeaveMsgsByUid(Map<String, Object> params) throws DataAccessException, SysException {
		// Newest first. Reads only "uid" from the map and ignores any page, so it always returns
		// every message.
		return simpleDBIF.queryForList(LeaveMessage.class, "toperson = :uid", "created desc", new MapSqlParameterSource("uid", params.get("uid")).getValues());
	}

	/**
	 * userSql must expose uid, avatar, truename and nickname. The left join keeps a message whose
	 * author has no row in that source, leaving those three fields null.
	 */
	private <T> List<T> visitorMsgs(Class<T> clazz, String userSql, Map<String, Object> params) {
		String sql = "select m.*, u.avatar, u.truename, u.nickname from leavemessage m left join (" + userSql + ") u on u.uid = m.uid"
				+ " where m.toperson = :uid order by m.created desc";
		Map<String, Object> p = new MapSqlParameterSource("uid", params.get("uid")).getValues();
		// Paging is decided by the map itself; a missing page, or a value that is not a Page,
		// falls back to the full list.
		if (params.get("page") instanceof Page) {
			return simpleDBIF.queryForPage(clazz, sql, (Page) params.get("page"), p);
		}
		return simpleDBIF.queryForList(clazz, sql, p);
	}

	@Override
	public List<_3EResMyVisitorsLeaveMsg> findLeaveMsgsAndVisitorInfoByUid(Map<String, Object> params) throws DataAccessException, SysException {
		// Authors come from v_baseuser, with studentid renamed to uid to fit the join in
		// visitorMsgs.
		return visitorMsgs(_3EResMyVisitorsLeaveMsg.class, "select studentid as uid, avatar, truename, nickname from v_baseuser", params);
	}

	@Override
	public List<_3EResMyVisitorsLeaveMsg> findLeaveMsgsAndVisitorInfoByUnivUid(Map<String, Object> params) throws DataAccessException, SysException {
		// Authors come from v_univbaseuser instead; the rest matches the method above.
		return visitorMsgs(_3EResMyVisitorsLeaveMsg.class, "select studentid as uid, avatar, truename, nickname from v_univbaseuser", params);
	}

	@Override
	public List<Object> findLeaveMsgsAndUserInfoByUid(Map<String, Object> params) throws DataAccessException, SysException {
		// Same join against v_baseuser as findLeaveMsgsAndVisitorInfoByUid, but unpaged and
		// returning dynamic beans instead of the typed DTO.
		return simpleDBIF.queryForDynamicBeanList("select m.*, u.avatar, u.truename, u.nickname from leavemessage m"
				+ " left join v_baseuser u on u.studentid = m.uid where m.toperson = :uid order by m.created desc",
				new MapSqlParameterSource("uid", params.get("uid")).getValues());
	}

	@Override
	public boolean doSave(LeaveMessMaster leaveMessMaster) throws DataAccessException, SysException {
		return simpleDBIF.doSave(leaveMessMaster);
	}

	@Override
	public boolean doUpdate(LeaveMessMaster leaveMessMaster) throws DataAccessException, SysException {
		return simpleDBIF.doSaveUpdate(leaveMessMaster);
	}

	@Override
	public boolean doUpdateWelcome(LeaveMessMaster leaveMessMaster) throws DataAccessException, SysException {
		// Writes only the welcome field and leaves the other stored columns as they are.
		return simpleDBIF.doSaveUpdateFields(leaveMessMaster, new String[] { "welcome" });
	}
}
