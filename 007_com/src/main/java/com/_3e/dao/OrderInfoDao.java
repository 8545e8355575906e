/*
 * Declares persistence operations for Orderinfo and Orderowngoods entities. It covers save and
 * update of each, lookup of one Orderinfo by an order-number string, and per-uid order lists
 * returned as OrderinfoDto. Every method declares Spring's unchecked DataAccessException alongside
 * SysException.
 */
package com._3e.dao;

import com._3e.entity.Orderinfo;
import com._3e.entity.Orderowngoods;
import com._3e.http.pay.dto.OrderinfoDto;
import com.mobile.exception.SysException;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface OrderInfoDao {
	
	public int getNextSeq();
	
	public boolean doSave(Orderinfo orderinfo)
			throws DataAccessException, SysException;
	
	public boolean doSaveOrderowngoods(Orderowngoods orderowngoods)
			throws DataAccessException, SysException;
	
	public Orderinfo getOrderinfoByOrderno(String oderno)
			throws DataAccessException, SysException;
	
	public boolean doUpdate(Orderinfo orderinfo)
			throws DataAccessException, SysException;
	
	public boolean doUpdateOrderowngoods(Orderowngoods orderowngoods)
			throws DataAccessException, SysException;
	
	public List<OrderinfoDto> findOrderList(long uid)
			throws DataAccessException, SysException;
	
	public List<OrderinfoDto> findOrderListV2(long uid)
			throws DataAccessException, SysException;
	
	/**
	 * Despite the List-like name, returns a single Orderowngoods for one long id; the plural form
	 * below takes Integer ids and returns a list.
	 */
	public Orderowngoods findOrderowgoodsList(long oid)
			throws DataAccessException, SysException;
	
	public List<Orderowngoods> findOrderowgoodsLists(List<Integer> orderIds)
			throws DataAccessException, SysException;

}
