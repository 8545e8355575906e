/*
 * Looks up a Version by the numeric appcode_num column through SimpleDBIF, passing only a
 * condition and a parameter map rather than a full SQL statement.
 */
package com._3e.dao;

import com._3e.entity.Version;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class AppVersionDaoImpl implements AppVersionDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public Version getVersionByAppcodeNum(int appcode_num) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appcode_num", appcode_num);
		// The condition text is a where-fragment, and :appcode_num is bound from the map filled on
		// the two lines above.
		return simpleDBIF.queryForEntity(Version.class, "appcode_num = :appcode_num", paramMap);
	}
}
