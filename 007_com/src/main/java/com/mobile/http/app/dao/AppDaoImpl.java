/*
 * Reads app and app-version rows through SimpleDBIF. Each method builds a named-parameter map
 * whose keys match the :placeholders in its where clause. getAppInfo is marked with the @Cache
 * annotation under the PAD_APPINFO prefix, with a key built from the appcode.
 */
package com.mobile.http.app.dao;

import com._3e.entity.AppInfoVersionInfo;
import com.mobile.annotation.Cache;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AppDaoImpl implements AppDao {

	@Autowired
	private SimpleDBIF simpleDBIF;

	@Override
	@Cache(prefix = "PAD_APPINFO", key = "'appcode'+#appcode")
	public AppInfo getAppInfo(String appcode) throws SysException {
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("appcode", appcode);
		AppInfo appInfo = this.simpleDBIF.queryForEntity(AppInfo.class,
				"appcode = :appcode", hashMap);
		return appInfo;
	}

	@Override
	public AppInfoVersionInfo getAppLatestVersionInfo(String appcode, String devicetype, String type)
			throws SysException {
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("appcode", appcode);
		hashMap.put("type", type);
		hashMap.put("devicetype", devicetype);
		// The type argument is matched against vname, and only rows with disabled '0' and latestv
		// '1' qualify. checkUpdate treats a null result as no current release.
		AppInfoVersionInfo appInfoVersionInfo = this.simpleDBIF
				.queryForEntity(
						AppInfoVersionInfo.class,
						"appcode = :appcode and devicetype = :devicetype and vname = :type and disabled = '0' and latestv = '1'",
						hashMap);
		return appInfoVersionInfo;
	}

	@Override
	public AppInfoVersionInfo getAppVersionInfo(String appcode ,
			String version, String type) throws SysException {
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("appcode", appcode);
		hashMap.put("version", version);
		hashMap.put("type", type);

		// Here type is matched against devicetype, not vname, and limit 1 returns at most one row
		// for the exact version.
		AppInfoVersionInfo appInfoVersionInfo = this.simpleDBIF
				.queryForEntity(
						AppInfoVersionInfo.class,
						"appcode = :appcode and devicetype = :type and version = :version order by version desc limit 1",
						hashMap);
		return appInfoVersionInfo;
	}

}
