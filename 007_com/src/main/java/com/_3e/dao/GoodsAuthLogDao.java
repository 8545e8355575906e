package com._3e.dao;

import com._3e.entity.GoodsAuthLog;

import java.util.List;

/**
 * 票务授权 Dao
 */
public interface GoodsAuthLogDao {
	
	/**
	 * 保存 授权信息
	 * @param goodsAuthLog 授权信息
	 */
	public boolean insertGoodsAuthLog(GoodsAuthLog goodsAuthLog);
	
	/**
	 * 保存多个授权信息
	 * @param param
	 */
	void doSaveGoodsAuthLogs(List<GoodsAuthLog> param);
}
