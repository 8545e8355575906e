/*
 * Declares a lookup of one Goods record by integer id.
 */
package com._3e.cachedao;

import com._3e.entity.Goods;
import com.mobile.exception.SysException;

public interface GoodsCacheDao {

	/* 通过商品ID获取商品信息 */
	Goods findGoodsByID(int goodsid) throws SysException;

}
