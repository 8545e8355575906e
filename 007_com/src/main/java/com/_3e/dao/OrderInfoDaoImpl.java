/*
 * Creates, updates and reads orders in orderinfo and their goods rows in orderowngoods, which are
 * linked by orderinfoid. Order ids come from the seq_orderinfoid sequence through getNextSeq, and
 * saves and updates go through SimpleDBIF's entity helpers. The per-user order lists leave out
 * rows whose isdeleted is not 0 and come newest first; findOrderListV2 also keeps only paid
 * orders.
 */
package com._3e.dao;

import com._3e.entity.Orderinfo;
import com._3e.entity.Orderowngoods;
import com._3e.http.pay.dto.OrderinfoDto;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 订单 dao: orderinfo (ispayed 1 已支付, isdeleted 1 已删) 与其商品 orderowngoods
 */
@Repository
public class OrderInfoDaoImpl implements OrderInfoDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int getNextSeq() {
		return simpleDBIF.queryForInt("select nextval('seq_orderinfoid')", new HashMap<String, Object>());
	}

	@Override
	public boolean doSave(Orderinfo orderinfo) throws DataAccessException, SysException {
		return simpleDBIF.doSave(orderinfo);
	}

	@Override
	public boolean doSaveOrderowngoods(Orderowngoods orderowngoods) throws DataAccessException, SysException {
		return simpleDBIF.doSave(orderowngoods);
	}

	@Override
	public Orderinfo getOrderinfoByOrderno(String orderno) {
		List<Orderinfo> list = simpleDBIF.queryForList(Orderinfo.class, "select * from orderinfo where orderno = :orderno",
				new MapSqlParameterSource("orderno", orderno).getValues());
		// Returns null when no order has that number. If several orders share it, the first row
		// the database returns is used.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean doUpdate(Orderinfo orderinfo) {
		return simpleDBIF.doSaveUpdate(orderinfo);
	}

	@Override
	public boolean doUpdateOrderowngoods(Orderowngoods orderowngoods) {
		return simpleDBIF.doSaveUpdate(orderowngoods);
	}

	@Override
	public List<OrderinfoDto> findOrderList(long uid) {
		// Lists paid and unpaid orders alike.
		return simpleDBIF.queryForList(OrderinfoDto.class, "select * from orderinfo where uid = :uid and isdeleted = 0 order by created desc",
				new MapSqlParameterSource("uid", uid).getValues());
	}

	/** 只列已支付的订单 */
	@Override
	public List<OrderinfoDto> findOrderListV2(long uid) {
		return simpleDBIF.queryForList(OrderinfoDto.class, "select * from orderinfo where uid = :uid and isdeleted = 0 and ispayed = 1"
				+ " order by created desc", new MapSqlParameterSource("uid", uid).getValues());
	}

	@Override
	public Orderowngoods findOrderowgoodsList(long oid) {
		// Returns only the order's first goods row, the one with the lowest orderowngoodsid, or
		// null when the order has none.
		List<Orderowngoods> list = simpleDBIF.queryForList(Orderowngoods.class, "select * from orderowngoods where orderinfoid = :oid"
				+ " order by orderowngoodsid", new MapSqlParameterSource("oid", oid).getValues());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Orderowngoods> findOrderowgoodsLists(List<Integer> orderIds) {
		// Null or empty ids return an empty list, which also keeps an empty in () list out of the
		// SQL.
		if (orderIds == null || orderIds.isEmpty()) {
			return new ArrayList<>();
		}
		// Rows for all the listed orders come back in one list, sorted by order and then by goods
		// id.
		return simpleDBIF.queryForList(Orderowngoods.class, "select * from orderowngoods where orderinfoid in (:ids) order by orderinfoid, orderowngoodsid",
				new MapSqlParameterSource("ids", orderIds).getValues());
	}
}
