/*
 * Two-step write: the caller gets an id from getSeqPrivateMessage, sets it on the PrivateMessage,
 * then calls doSave, which binds every column by name. The injected handle is the only state.
 */
package com._3e.dao;

import com._3e.entity.PrivateMessage;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 私信 dao (老师发给学生的消息), 主键由 seq_privatemessageid 取得后再保存
 */
@Repository
public class PrivateMessageDaoImpl implements PrivateMessageDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int getSeqPrivateMessage() {
		// nextval returns bigint, so it is cast to integer for queryForInt. Each call consumes a
		// sequence value even if no message is saved afterwards.
		return simpleDBIF.queryForInt("select cast(nextval('seq_privatemessageid') as integer)", new MapSqlParameterSource().getValues());
	}

	@Override
	public void doSave(PrivateMessage m) {
		// The explicit column list keeps the insert independent of the table's column order.
		// jfield is stored as its toString text or null, and a null created is replaced with the
		// time of the save.
		simpleDBIF.update("insert into privatemessage (privatemessageid, uid, teacherid, type, content, memo, jfield, isread, status, created, areaid)"
				+ " values (:id, :uid, :teacherid, :type, :content, :memo, :jfield, :isread, :status, :created, :areaid)",
				new MapSqlParameterSource("id", m.getPrivateMessageId()).addValue("uid", m.getUid()).addValue("teacherid", m.getTeacherId())
						.addValue("type", m.getType()).addValue("content", m.getContent()).addValue("memo", m.getMemo())
						.addValue("jfield", m.getJField() == null ? null : m.getJField().toString()).addValue("isread", m.getIsRead())
						.addValue("status", m.getStatus()).addValue("created", m.getCreated() == null ? new java.util.Date() : m.getCreated())
						.addValue("areaid", m.getAreaId()));
	}
}
