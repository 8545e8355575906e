/*
 * Loads the non-deleted black/white list rows of one app through the injected SimpleDBIF helper.
 * The method also carries a @Cache annotation whose key is built from the app code.
 */
package com.mobile.http.common.dao;

import com.mobile.annotation.Cache;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.http.entity.AppBlackwhite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AppBlackwhiteDaoImpl implements AppBlackwhiteDao {

	@Autowired
	private SimpleDBIF simpleDBIF;
	/** 
	 * @title: getValidList
	 * @description: 获取某有效应用的黑白名单信息
	 * @see com.mobile.http.common.dao.AppBlackwhiteDao#getValidList(java.lang.String)
	 */
	@Override
	@Cache(prefix="PAD_APPINFOAPPBLACKWHITE",key="'appcode'+#appcode")
	public List<AppBlackwhite> getValidList(String appcode) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("appcode", appcode);
		// Only rows that match the app code and have del_flag '0' are returned. The named
		// parameter :appcode is filled from the map entry of the same name.
		return simpleDBIF.queryForList(AppBlackwhite.class, "appcode = :appcode and del_flag = '0'",null,paramMap);
	}
}
