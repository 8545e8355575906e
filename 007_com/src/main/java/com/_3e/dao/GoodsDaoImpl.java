/*
 * Reads goods rows by id, either one at a time or as a joined list of names.
 */
package com._3e.dao;

import com._3e.entity.Goods;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 商品(课程包)dao
 */
@Repository
public class GoodsDaoImpl implements GoodsDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public Goods findGoodsByID(int goodsId) throws SysException {
		return simpleDBIF.queryForEntity(Goods.class, "goodsid = :goodsId", new MapSqlParameterSource("goodsId", goodsId).getValues());
	}

	@Override
	public String seriesgoodsnames(List<Integer> fields) {
		// string_agg joins names with commas in goodsid order, so ids [3, 1] give the name of
		// goods 1 and then of goods 3. A repeated id adds no repeat, and with no matching id the
		// aggregate yields null.
		return simpleDBIF.queryForObject("select string_agg(goodsname, ',' order by goodsid) from goods where goodsid in (:ids)", String.class,
				new MapSqlParameterSource("ids", fields).getValues());
	}
}
