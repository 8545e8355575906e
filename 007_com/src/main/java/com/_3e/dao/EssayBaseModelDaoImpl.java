/*
 * Writes model essays for a topic or an assignment. The insert does not generate its own key: it
 * binds essayBaseModelId from the entity, and getSeqEssayBaseModel can supply that value from the
 * database sequence.
 */
package com._3e.dao;

import com._3e.entity.EssayBaseModel;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.stereotype.Repository;

/** 作文范文(essaybasemodel): 题目(essaybaseid)或老师布置的作业(assignmentid)的范文 */
@Repository
public class EssayBaseModelDaoImpl implements EssayBaseModelDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int getSeqEssayBaseModel() {
		// nextval advances the sequence on every call, so each call returns a new number even if
		// no insert uses it.
		return simpleDBIF.queryForInt("select nextval('seq_essaybasemodelid')", new HashMap<>());
	}

	@Override
	public void doSaveEssayBaseModel(EssayBaseModel m) {
		// Each :name placeholder is read through the matching getter on m. A null created falls
		// back to the database's now().
		simpleDBIF.update("insert into essaybasemodel (essaybasemodelid, essaybaseid, wordcount, created, demand, entitle, cntitle, description, demandpic,"
				+ " encontent, cncontent, status, type, assignmentid) values (:essayBaseModelId, :essayBaseId, :wordCount, coalesce(:created, now()), :demand,"
				+ " :enTitle, :cnTitle, :description, :demandPic, :enContent, :cnContent, :status, :type, :assignmentId)", new BeanPropertySqlParameterSource(m));
	}
}
