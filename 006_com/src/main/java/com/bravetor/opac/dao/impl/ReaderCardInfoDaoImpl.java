/*
 * Inserts one reader card record and reports whether a row was written.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ReaderCardInfoDao;
import com.bravetor.opac.domain.ReaderCardInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ReaderCardInfoDaoImpl implements ReaderCardInfoDao {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean addReaderCardInfo(ReaderCardInfo rdInfo) {
		// transacttime and lastusedtime both come from the database sysdate at insert. The other
		// six values come from rdInfo's getters, in column-list order.
		String sql = "insert into reader_cardinfo(rdid, cardid, cardtype, transacttime, lastusedtime, isusable, totalofused, type) values (?,?,?,sysdate,sysdate,?,?,?)";
		int result = this.jdbcTemplate.update(sql, rdInfo.getRdid(), rdInfo.getCardid(), rdInfo.getCardtype(), rdInfo.getIsUsable(), rdInfo.getTotalOfUsed(), rdInfo.getType());
		// Returns true when at least one row was inserted; database errors arrive as exceptions
		// rather than false.
		return result > 0 ? true : false;
	}

}
