package com.mobile.http.app.dao;

import com._3e.entity.AppInfoVersionInfo;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppInfo;

/**
 * Read access to app records and their version rows, each looked up by appcode and returned as the
 * matching entity.
 */
public interface AppDao {

	
	/***
	 * 获取应用信息
	 * @param appcode
	 * @return
	 * @throws SysException
	 */
	public AppInfo getAppInfo(String appcode) throws SysException;

	/***
	 * 获取应用最新版本数据
	 * @param appcode
	 * @param devicetype
	 * @param type
	 * @return
	 * @throws SysException
	 */
	public AppInfoVersionInfo getAppLatestVersionInfo(String appcode, String devicetype, String type) throws SysException;
	
	/***
	 * 获取应用的具体版本
	 * @param appcode
	 * @param version
	 * @param type
	 * @return
	 * @throws SysException
	 */
	public AppInfoVersionInfo getAppVersionInfo(String appcode, String version, String type) throws SysException;
	
}
