/*
 * Supplies an int from a no-argument call, saves a Suggestion, and lists all Suggestion rows for a
 * long uid.
 */
package com._3e.dao;

import com._3e.entity.Suggestion;

import java.util.List;

public interface SuggestionDao {

	public int getSeqSuggestion();

	public void doSaveSuggestion(Suggestion suggestion);

	public List<Suggestion> getAllSuggestionByUid(long uid);
}
