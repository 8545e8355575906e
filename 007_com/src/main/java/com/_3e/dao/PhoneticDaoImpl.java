/*
 * Reads phonetic symbols and the phonetic comparison table through the injected _3ESimpleDBIF
 * handle, which is the only state it keeps. The two symbol queries return only rows with status 1,
 * in display order.
 */
package com._3e.dao;

import com._3e.entity.Phonetic;
import com._3e.http.auth.dto.PhoneticCompare;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 音标dao
 */
@Repository
public class PhoneticDaoImpl implements PhoneticDao {

	/**
	 * The qualifier picks the _3E database handle from among the SimpleDBIF beans.
	 */
	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public List<Phonetic> findPhonetic(int phonetictype) {
		// Returns the active symbols of one type, sorted by orderid. The type is bound as a named
		// parameter rather than concatenated into the SQL.
		return simpleDBIF.queryForList(Phonetic.class, "select * from phonetic where phonetype = :type and status = 1 order by orderid",
				new MapSqlParameterSource("type", phonetictype).getValues());
	}

	@Override
	public List<Phonetic> findAllPhonetic() {
		// Returns every active symbol, grouped by type and then ordered by orderid within each
		// type.
		return simpleDBIF.queryForList(Phonetic.class, "select * from phonetic where status = 1 order by phonetype, orderid", new MapSqlParameterSource().getValues());
	}

	@Override
	public List<PhoneticCompare> getPhoneticCompare() {
		// Unlike the two queries above, this one does not filter on status.
		return simpleDBIF.queryForList(PhoneticCompare.class, "select * from phoneticcompare order by phonetic", new MapSqlParameterSource().getValues());
	}
}
