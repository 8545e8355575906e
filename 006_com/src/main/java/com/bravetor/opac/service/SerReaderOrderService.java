package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerReaderOrder;

/**
 * Reader serial orders. Each list query pages one reader's orders with a Paginator and returns
 * PageHelper's raw PageInfo.
 */
public interface SerReaderOrderService {
	
	int insert(SerReaderOrder order);
	
	/**
	 * cancel takes only the order number, not the reader.
	 */
	int cancel(String orderno);
	
	SerReaderOrder getByOrderno(String orderno);
	
	/**
	 * 获取所有读者订单的列表数据（分页）
	 * @param readerId
	 * @param p
	 * @return
	 */
	PageInfo getAll(String readerId,Paginator p);
	/**
	 * 获取所有已取消的订单列表数据（分页）
	 * @param readerId
	 * @param p
	 * @return
	 */
	PageInfo getCanceled(String readerId,Paginator p);
	
	/**
	 * 获取所有的已完成的订单列表数据（分页）
	 * @param readerId
	 * @param p
	 * @return
	 */
	PageInfo getFinished(String readerId,Paginator p);
	
}
