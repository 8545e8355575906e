package com.bravetor.opac.dao;

import com.bravetor.opac.domain.WeixinReader;

import java.util.List;

public interface AlipayReaderDAO {
	
	/**
	 * 绑定
	 *
	 * @param user
	 * @return
	 */
	int insert(WeixinReader user, boolean istranslated);

	/**
	 * 取消绑定
	 *
	 * @param rdid
	 * @return
	 */
	int delete(String rdid);

	/**
	 * 查询绑定信息
	 *
	 * @param weixinId
	 * @return
	 */
	WeixinReader find(String weixinId, boolean istranslated, String libcode);

	/**
	 * 查询绑定信息
	 * 
	 * @param rdid
	 * @param istranslated
	 * @return
	 */
	List<String> getOpenIDsByRdid(String rdid, boolean istranslated,
			String libcode);


}
