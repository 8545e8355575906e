/*
 * Declares the lookup of one app's valid black/white list rows.
 */
package com.mobile.http.common.dao;

import com.mobile.http.entity.AppBlackwhite;

import java.util.List;

public interface AppBlackwhiteDao {
	public List<AppBlackwhite> getValidList(String appCode);
}
