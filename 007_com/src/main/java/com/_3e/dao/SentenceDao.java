/*
 * Lists the Sentence entities for one int part id.
 */
package com._3e.dao;

import com._3e.entity.Sentence;

import java.util.List;

public interface SentenceDao {
	
	public List<Sentence> findSentencesByPartID(int partid);

}
