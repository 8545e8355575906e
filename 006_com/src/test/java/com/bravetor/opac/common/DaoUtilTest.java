/*
 * mapResolveToWhere rewrites a where map in place. Its keys are read in insertion order, hence the
 * LinkedHashMap, and the clause and its values go back into the same map.
 */
package com.bravetor.opac.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DaoUtilTest {

	@Test
	void whereMapBecomesParameterisedWhereClause() {
		Date from = new Date(0), to = new Date(1000);
		Map<String, Object> whereMap = new LinkedHashMap<String, Object>();
		whereMap.put("date_bt_l.regtime", new Date[] { from, to });
		whereMap.put("static_sql_logtype", " and l.logtype in('30001','30002') ");
		whereMap.put("data2", "R0001");
		whereMap.put("cache_key", "k");
		DaoUtil.mapResolveToWhere(whereMap);
		// The date_bt_ key yields a between with two placeholders, the static_sql_ text is pasted
		// with its own spaces and no value, data2 becomes an equality, and cache_key adds nothing.
		assertEquals("where 1 = 1 and l.regtime between ? and ?  and l.logtype in('30001','30002')  and data2 = ?",
				whereMap.get("where_sql"));
		assertEquals(Arrays.asList(from, to, "R0001"), whereMap.get("value_list"));
	}
}
