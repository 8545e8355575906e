/*
 * Returns a Goods record by id from CacheHelper, querying GoodsDao on a miss.
 */
package com._3e.cachedao;

import com._3e.dao.GoodsDao;
import com._3e.entity.Goods;
import com.mobile.cache.CacheHelper;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoodsCacheDaoImpl implements GoodsCacheDao {

	@Autowired
	private GoodsDao goodsDao;

	/* 通过商品ID获取商品信息 */
	@Override
	public Goods findGoodsByID(int goodsid) throws SysException {
		Goods goods = null;
		String key = "PAD_GOODSRES" + "_" + goodsid;
		if (CacheHelper.hasKey(key)) {
			goods = (Goods) CacheHelper.get(key);
		} else {
			goods = goodsDao.findGoodsByID(goodsid);
			// Only goods that are found get stored, so an unknown id such as 7, under
			// PAD_GOODSRES_7, reaches the DAO on every call.
			if (goods != null) {
				CacheHelper.put(key, goods, 30 * 24 * 60 * 60L);
			}
		}
		return goods;
	}

}
