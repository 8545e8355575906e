/*
 * Stores user feedback rows in the suggestion table and reads them back per user. Ids come from
 * the seq_suggestionid sequence through getSeqSuggestion. The insert takes suggestionid from the
 * entity and does not draw one itself, so the id must be set before doSaveSuggestion runs.
 */
package com._3e.dao;

import com._3e.entity.Suggestion;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 意见反馈dao
 */
@Repository
public class SuggestionDaoImpl implements SuggestionDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int getSeqSuggestion() {
		// Each call advances the sequence, so a value that is fetched but never inserted is simply
		// skipped.
		return simpleDBIF.queryForInt("select nextval('seq_suggestionid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public void doSaveSuggestion(Suggestion s) {
		// A null created falls back to the database's now(), so the timestamp may be left unset on
		// the entity.
		simpleDBIF.update("insert into suggestion (suggestionid, uid, type, content, picture, cellphone, created)"
				+ " values (:suggestionId, :uid, :type, :content, :picture, :cellphone, coalesce(:created, now()))",
				new MapSqlParameterSource("suggestionId", s.getSuggestionId()).addValue("uid", s.getUid()).addValue("type", s.getType())
						.addValue("content", s.getContent()).addValue("picture", s.getPicture()).addValue("cellphone", s.getCellphone())
						.addValue("created", s.getCreated()).getValues());
	}

	@Override
	public List<Suggestion> getAllSuggestionByUid(long uid) {
		// Newest feedback comes first, and a user with none gets an empty result.
		return simpleDBIF.queryForList(Suggestion.class, "select * from suggestion where uid = :uid order by created desc",
				new MapSqlParameterSource("uid", uid).getValues());
	}
}
