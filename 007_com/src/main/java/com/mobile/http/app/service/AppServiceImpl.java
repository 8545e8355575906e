/*
 * Answers whether a client's app version is current and where to download the latest build, in two
 * ways. checkUpdate reads the newest enabled release row through AppDao and compares versions as
 * integers after stripping dots. checkUpdateV2, the one the controller calls, reads a cached
 * version JSON and takes the last matching entry as the newest release. It compares version parts
 * one by one and fills the URL, checksum and market fields from optional top-level JSON keys. Both
 * default a blank type to "C" and report failures as SysException.
 */
package com.mobile.http.app.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dto._3EAppVersionJsonData;
import com._3e.entity.AppInfoVersionInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dao.AppDao;
import com.mobile.http.app.dto.AppRes;

import java.io.IOException;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class AppServiceImpl implements AppServiceIF {

	@Autowired
	private AppDao appDao;

	@Autowired
	private AppCacheDao appCacheDao;

	@Override
	public AppRes checkUpdate(RequestInfo requestInfo, String type) throws BizException, DataAccessException, SysException, IOException {

		if(StringUtils.isBlank(type)){
			type = "C";
		}
		AppInfoVersionInfo appInfoVersionInfo = this.appDao.getAppLatestVersionInfo(requestInfo.getAppInfo().getAppcode(), requestInfo.getDeviceInfo().getDevicetype(), type);
		
		AppRes appRes = new AppRes();
		if(appInfoVersionInfo!=null){
			// Copying first lets the row's matching properties fill the response, after which
			// descr and updateurl are set explicitly.
			ClassHelper.copyProperties(appInfoVersionInfo, appRes);
			appRes.setDescr(appInfoVersionInfo.getRemark());
			
			if("2".equals(appInfoVersionInfo.getDownloadtype())){
				String apkurl = appInfoVersionInfo.getApkurl();
				if(StringUtils.isBlank(apkurl)){
					throw new SysException("下载地址不存在");
				}
				
				if(!apkurl.contains(".apk")){
					throw new SysException("下载地址错误");
				}
				
				// Only the file name after the last slash is kept and re-rooted on the configured
				// apkURL base: "a/b/app.apk" becomes apkURL + "/app.apk".
				int length = apkurl.lastIndexOf("/");
				String appname = apkurl.substring(length + 1);
				appRes.setUpdateurl(ServerConfig.getValue("apkURL") + "/" + appname);
				
			}else{
				appRes.setUpdateurl(appInfoVersionInfo.getUpdateurl());
			}
			
			String version = appInfoVersionInfo.getVersion();
			// Dots are removed so each version compares as one integer. Server "2.1.0" becomes 210
			// and client "2.0.9" becomes 209, and 209 < 210 gives latestv "0".
			version = version.replaceAll("\\.", "");
			String reqVersion = requestInfo.getAppInfo().getAppversion();
			reqVersion = reqVersion.replaceAll("\\.", "");

			try {

				if(Integer.valueOf(reqVersion)<Integer.valueOf(version)){ //如果当前版本小于服务端的返回服务端地址
					appRes.setLatestv("0");
				}else{
					appRes.setLatestv("1");
				}
			} catch (Exception e) {
				// A version that is not all digits after stripping dots ends here as a
				// SysException.
				throw new SysException("获取更新地址异常");
			}

			return appRes;
		}else{
			throw new SysException("获取更新地址异常");
		}
	}

	@Override
	public AppRes checkUpdateV2(RequestInfo requestInfo, String type)
			throws BizException, DataAccessException, SysException, IOException {
		if (StringUtils.isBlank(type)) {
			type = "C";
		}
		int appcodeNum = _3EUtil
				.getAppcodeNum(requestInfo.getAppInfo().getAppcode());

		// 取得版本文件
		String versionJson = this.appCacheDao.getVersionByAppcodeNum(
				appcodeNum, requestInfo.getAppInfo().getAppcode());
		JSONObject versionJsonObject = JSONObject.fromObject(versionJson);
		// A null list and an empty list are reported with different messages: the first says the
		// app info is absent, the second the version info.
		List<_3EAppVersionJsonData> list = _3EUtil.get_3EAppVersion_1(
				versionJson, requestInfo.getAppInfo().getAppcode(), type);
		if (list == null) {
			throw new SysException("应用信息不存在");
		}
		if (list.size() == 0) {
			throw new SysException("版本信息不存在");
		}
		// The last entry is taken as the newest release, and its isqzgx later becomes qzupdate.
		_3EAppVersionJsonData appVersionJsonData = list.get(list.size() - 1);

		String apkname = appVersionJsonData.getApkname();
		if (StringUtils.isBlank(apkname)) {
			throw new SysException("未配置下载文件名");
		}
		if (!apkname.contains(".apk")) {
			throw new SysException("下载文件名错误");
		}
		String islatestv = "0";
		String version = appVersionJsonData.getVersion();
		// Server versions are split on underscores and client versions on dots, so "3_0_2" and
		// "3.0.1" both yield three numeric parts.
		String[] localVersion = version.split("_");
		String reqVersion = requestInfo.getAppInfo().getAppversion();
		String[] phoVersion = reqVersion.split("\\.");

		// 检测客户端是否最新版本
		_3EAppVersionJsonData lastQZGXVersion = null;
		for (_3EAppVersionJsonData item : list) {
			if ("1".equals(item.getIsqzgx())) { // 判断强制更新版本
				lastQZGXVersion = item;
			}
		}
		// Parts are compared from major to minor, and all three equal sets islatestv "1". At the
		// first differing part, a server value below the client's throws, while a higher one
		// leaves "0". For server 3_0_2, client 3.0.1 stays "0" and client 3.1.0 throws.
		if (Integer.valueOf(localVersion[0]).intValue() == Integer.valueOf(phoVersion[0]).intValue()) {
			if (Integer.valueOf(localVersion[1]).intValue() == Integer
					.valueOf(phoVersion[1]).intValue()) {
				if (Integer.valueOf(localVersion[2]).intValue() == Integer
						.valueOf(phoVersion[2]).intValue()) {
					islatestv = "1";
				} else {
					if (Integer.valueOf(localVersion[2]) < Integer
							.valueOf(phoVersion[2])) {
						throw new SysException("版本信息不存在");
					}
				}
			} else {
				if (Integer.valueOf(localVersion[1]) < Integer
						.valueOf(phoVersion[1])) {
					throw new SysException("版本信息不存在");
				}
			}
		} else {
			if (Integer.valueOf(localVersion[0]) < Integer
					.valueOf(phoVersion[0])) {
				throw new SysException("版本信息不存在");
			}
		}

		// 检测 3.0.1 版本且系统版本 7 及以上的用户
		String sysversion = requestInfo.getDeviceInfo().getSysversion();
		if (("3E_AND_PHO".equals(requestInfo.getAppInfo().getAppcode())
				|| "3E_AND_SPEC".equals(requestInfo.getAppInfo().getAppcode()) || "3E"
					.equals(requestInfo.getAppInfo().getAppcode()))
				&& reqVersion.equals("3.0.1") && null != sysversion) {
			// Only the first character of the OS version is read. "8.1" yields 8 and throws, while
			// "6.0" yields 6 and keeps islatestv at "0". A non-digit is printed and otherwise
			// ignored.
			String substring = sysversion.substring(0, 1);
			try {
				if (Integer.valueOf(substring) >= 7) {
					throw new SysException("请您移步商城更新到最新版本体验吧");
				} else {
					islatestv = "0";
				}

			} catch (NumberFormatException e) {
				System.out.println(e.getMessage());
			}
		}

		AppRes appRes = new AppRes();
		appRes.setQzupdate(appVersionJsonData.getIsqzgx());
		appRes.setLatestv(islatestv);
		
		//判断json是否存在下载地址的内容(downloadAddr)
		if(versionJsonObject.containsKey("downloadAddr")){
			String downloadAddr = versionJsonObject.getString("downloadAddr");
			if("".equals(downloadAddr) || downloadAddr.length()<=0){
				appRes.setUpdateurl(ServerConfig.getValue("ALIOSS.CDNURL") + "/3EMobileApk/" + appVersionJsonData.getApkname());
			}else{
				appRes.setUpdateurl(downloadAddr);
			}
		}else{
			appRes.setUpdateurl(ServerConfig.getValue("ALIOSS.CDNURL") + "/3EMobileApk/" + appVersionJsonData.getApkname());
		}
		
		appRes.setDescr("最新版本,更新时间【" + appVersionJsonData.getAdddate() + "】");
		
		//判断json是否存在MD5字段的内容(MD5)
		String md5 = "";
		// Missing MD5 or androidMarket keys become empty strings rather than null.
		if(versionJsonObject.has("MD5")){
			md5 = versionJsonObject.getString("MD5");
		}
		appRes.setMd5(md5);
				
		//判断json是否存在(androidMarket)
		if(versionJsonObject.has("androidMarket")){
			appRes.setjField(versionJsonObject.getString("androidMarket"));
		}else{
			appRes.setjField("");
		}

		return appRes;
	}
}
