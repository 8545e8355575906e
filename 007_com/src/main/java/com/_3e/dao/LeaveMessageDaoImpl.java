/*
 * Reads, saves and deletes board messages and their replies. The three reply listings that include
 * user details share one SQL template, REPLY_USER, whose %s is filled with the user view to join,
 * either v_baseuser or v_univbaseuser. Every reply listing here comes oldest first, and deleting a
 * message removes its replies first.
 */
package com._3e.dao;

import com._3e.entity.LeaveMessage;
import com._3e.entity.ReplyMessage;
import com._3e.http.myspace.dto._3EResMyVisitorsLeaveMsgReply;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/** 留言(leavemessage)及其回复(replymessage); 回复人的昵称/头像取自 v_baseuser(大学版 v_univbaseuser) */
@Repository
public class LeaveMessageDaoImpl implements LeaveMessageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Only the two view names used in this class are placed into %s. The left join keeps replies
	 * whose author is missing from that view, with nickname, avatar and truename null.
	 */
	private static final String REPLY_USER = "select r.replymessageid, r.uid, r.created, r.leavemessageid, r.isquiet, r.content,"
			+ " u.nickname, u.avatar, u.truename from replymessage r left join %s u on u.studentid = r.uid where r.leavemessageid = :id order by r.created";

	/**
	 * Builds the one-entry bind map used by every query here, binding the message id under "id".
	 */
	private static Map<String, Object> id(long id) {
		return new MapSqlParameterSource("id", id).getValues();
	}

	@Override
	public List<ReplyMessage> findReplyMsgByLeaveMsgID(long leaveMsgId) throws DataAccessException, SysException {
		return simpleDBIF.queryForList(ReplyMessage.class, "select * from replymessage where leavemessageid = :id order by created", id(leaveMsgId));
	}

	@Override
	public List<_3EResMyVisitorsLeaveMsgReply> findReplyMsgByLeaveMsgAndUserInfoID(long leaveMsgId) throws DataAccessException, SysException {
		return simpleDBIF.queryForList(_3EResMyVisitorsLeaveMsgReply.class, String.format(REPLY_USER, "v_baseuser"), id(leaveMsgId));
	}

	@Override
	public List<_3EResMyVisitorsLeaveMsgReply> findReplyMsgByLeaveMsgAndUserInfoUnivID(long leaveMsgId) throws DataAccessException, SysException {
		return simpleDBIF.queryForList(_3EResMyVisitorsLeaveMsgReply.class, String.format(REPLY_USER, "v_univbaseuser"), id(leaveMsgId));
	}

	@Override
	public List<Object> findReplyMsgAndUserInfoByLeaveMsgID(long leaveMsgId) throws DataAccessException, SysException {
		// Copies the generic rows into a new List<Object> to match the declared return type.
		return new ArrayList<Object>(simpleDBIF.queryForList(String.format(REPLY_USER, "v_baseuser"), id(leaveMsgId)));
	}

	@Override
	public LeaveMessage findMsgByLeaveMsgID(long leaveMsgId) throws DataAccessException, SysException {
		List<LeaveMessage> list = simpleDBIF.queryForList(LeaveMessage.class, "select * from leavemessage where leavemessageid = :id", id(leaveMsgId));
		// Returns null when no message has that id.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doSave(LeaveMessage message) throws DataAccessException, SysException {
		return simpleDBIF.doSave(message);
	}

	/** 删除留言及其回复 */
	@Override
	public void doDeleteMessage(long leaveMsgId) throws DataAccessException, SysException {
		// Replies are deleted before the message so that no reply is left pointing at a removed
		// message.
		simpleDBIF.update("delete from replymessage where leavemessageid = :id", id(leaveMsgId));
		simpleDBIF.update("delete from leavemessage where leavemessageid = :id", id(leaveMsgId));
	}
}
