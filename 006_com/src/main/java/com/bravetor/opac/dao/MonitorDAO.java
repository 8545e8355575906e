/*
 * Declares reads over AlipayRegisterOrder records, one argument-free state update, and a paged
 * DebtOrder listing with a matching fee total. The implementation holds all storage and query
 * details.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface MonitorDAO {
	
	public List<AlipayRegisterOrder> getExcptRegisterOrders();
	
	public AlipayRegisterOrder getLatestUpdatCardTypeOrder(String rdid);
	
	public AlipayRegisterOrder getUpdatCardTypeOrder(String rdid, String cardType);

	/**
	 * Takes no arguments, so which orders change is decided entirely inside the implementation;
	 * the boolean reports the outcome.
	 */
	public boolean updateAlipayExceptOrderState();
	
	/**
	 * Takes the same libcode, rdid and state filters as getTotalFee, so a page of orders and its
	 * total can be requested with matching criteria.
	 */
	public List<DebtOrder> getOrderList(String libcode, String rdid, Paginator paginator, String state);
	
	public Double getTotalFee(String libcode, String rdid, String state);

	/**
	 * 根据流水号，获取订单信息。
	 * @param orderNo 流水号
	 * @return
	 */
	public AlipayRegisterOrder getLatestOrder(String orderNo);

	/**
	 * 获取未同步到图书馆的记录
	 * @return
	 */
	public List<AlipayRegisterOrder> getUnsyncRegisterOrders();
}
