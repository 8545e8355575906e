/*
 * Looks up active goods price definitions. One path takes a class, school or area valid now; the
 * other takes the school-wide row valid at a given date.
 */
package com._3e.dao;

import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 商品价格定义 dao: goodspricedefi 每行为某班级/学校/区域 (或全局, schoolid 0) 在一段时间内的价格; 全局行的 jcontent 带附件图片
 */
@Repository
public class GoodsPriceDefiDaoImpl implements GoodsPriceDefiDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Ends with "and " so that find can append one column filter; a row counts only while now()
	 * lies within its inclusive starttime–endtime range.
	 */
	private static final String SQL = "select * from goodspricedefi where status = 1 and starttime <= now() and endtime >= now() and ";

	private List<_3EResGoodsPriceDefi> find(String column, long id) {
		// The column name is concatenated into the SQL, and the three callers pass only fixed
		// names. Results sort by years, then price.
		return simpleDBIF.queryForList(_3EResGoodsPriceDefi.class, SQL + column + " = :id order by years, price",
				new MapSqlParameterSource("id", id).getValues());
	}

	@Override
	public List<_3EResGoodsPriceDefi> findBySchoolid(long schoolid) {
		return find("schoolid", schoolid);
	}

	@Override
	public List<_3EResGoodsPriceDefi> findByClassesId(long classid) {
		return find("classesid", classid);
	}

	@Override
	public List<_3EResGoodsPriceDefi> findByAreaId(long areaid) {
		return find("areaid", areaid);
	}

	/** 全局设置: 给定学校 (0 为全局) 在给定时刻有效的一行 */
	@Override
	public _3EResGoodsPriceDefi findAll(Map<String, Object> map) {
		// Only rows with classesid and areaid both 0 qualify, and date replaces now(). When
		// several rows overlap, the highest goodspricedefiid is kept.
		List<_3EResGoodsPriceDefi> list = simpleDBIF.queryForList(_3EResGoodsPriceDefi.class, "select * from goodspricedefi where status = 1"
				+ " and schoolid = :schoolid and classesid = 0 and areaid = 0 and starttime <= :date and endtime >= :date order by goodspricedefiid desc limit 1",
				new MapSqlParameterSource("schoolid", map.get("schoolid")).addValue("date", map.get("date")).getValues());
		return list.isEmpty() ? null : list.get(0);
	}
}
