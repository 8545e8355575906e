/*
 * Loads the sentences of one text part from the sentence table.
 */
package com._3e.dao;

import com._3e.entity.Sentence;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;

/**
 * 句子 dao: 课文部分 (单元 lesson) 的句子, 按 orderid
 */
@Repository
public class SentenceDaoImpl implements SentenceDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<Sentence> findSentencesByPartID(int partid) {
		// The part id is compared with the lessonid column, and sentenceid breaks ties between
		// sentences with the same orderid.
		return simpleDBIF.queryForList(Sentence.class, "select * from sentence where lessonid = :partid order by orderid, sentenceid",
				new MapSqlParameterSource("partid", partid).getValues());
	}
}
