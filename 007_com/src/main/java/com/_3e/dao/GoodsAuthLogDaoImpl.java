/*
 * Writes goods authorization log rows, one at a time or by looping over a list.
 */
package com._3e.dao;

import com._3e.entity.GoodsAuthLog;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 商品授权记录dao
 */
@Repository
public class GoodsAuthLogDaoImpl implements GoodsAuthLogDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public boolean insertGoodsAuthLog(GoodsAuthLog g) {
		// Returns true when the insert reports at least one affected row.
		return simpleDBIF.update("insert into goodsauthlog (uid, adminid, authtype, description, goods, objectid, objecttype, starttime, endtime)"
				+ " values (:uid, :adminid, :authtype, :description, :goods, :objectid, :objecttype, :starttime, :endtime)",
				new MapSqlParameterSource("uid", g.getUid()).addValue("adminid", g.getAdminid()).addValue("authtype", g.getAuthtype())
						.addValue("description", g.getDescription()).addValue("goods", g.getGoods()).addValue("objectid", g.getObjectid())
						.addValue("objecttype", g.getObjecttype()).addValue("starttime", g.getStarttime()).addValue("endtime", g.getEndtime())
						.getValues()) > 0;
	}

	@Override
	public void doSaveGoodsAuthLogs(List<GoodsAuthLog> param) {
		// Each entry is its own insert, and its boolean result is ignored. An exception from one
		// entry ends the loop, so later entries are not written, and a null list throws before any
		// insert.
		for (GoodsAuthLog g : param) {
			insertGoodsAuthLog(g);
		}
	}
}
