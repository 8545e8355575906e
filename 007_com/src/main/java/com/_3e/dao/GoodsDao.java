/*
 * Declares a goods lookup by int id and a method that turns a list of integer ids into a single
 * String.
 */
package com._3e.dao;

import com._3e.entity.Goods;
import com.mobile.exception.SysException;

import java.util.List;

public interface GoodsDao {
	/**
	 * 通过ID获得商品
	 * @param goodsId
	 * @return
	 * @throws SysException
	 */
	public Goods findGoodsByID(int goodsId) throws SysException;

	public String seriesgoodsnames(List<Integer> fields);

}
