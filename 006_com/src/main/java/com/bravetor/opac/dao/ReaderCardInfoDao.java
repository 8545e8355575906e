package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ReaderCardInfo;

/**
 *  持证信息 DAO<br>
 *  Access the database<br>
 *  
 * 
 */
public interface ReaderCardInfoDao {
	
	/**
	 * 记录保存用户的卡片相关持证信息
	 * @param readerCardInfo
	 * @return ture or false
	 */
	public boolean addReaderCardInfo(ReaderCardInfo readerCardInfo);

}
