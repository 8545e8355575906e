/*
 * Serves dub sharing from three sources: server configuration, the two DAOs and helper utilities.
 * A shared work is looked up by its numeric id, combined with its video's static data and given
 * the author's name and avatar. Download info takes the last configured app version and builds a
 * CDN link to its APK. Failures are reported by throwing a BizException or SysException with a
 * message.
 */
package com._3e.http.dub.share.service;

import com._3e.common.utils._3EUtil;
import com._3e.dto._3EAppVersionJsonData;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubShare;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.entity.DubVideoStatic;
import com.zaldenex.utils.DubUtils;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.app.dto.AppRes;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EDubShareServiceImpl implements _3EDubShareServiceIF {
	
	@Autowired
	private DubVideoDao dubVideoDao;

	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;
	
	@Override
	public ResDubShare shareOtherPlatform(ReqDubVoice reqDubVoice) throws BizException, DataAccessException, SysException {
		ResDubShare resDubShare = new ResDubShare();
		// The share URL is set for every target; only the app id below depends on the target.
		resDubShare.setShareURL(ServerConfig.getValue("shareHTML"));
		String aim = reqDubVoice.getShareAim();
		// The literal comes first, so a null share aim simply skips the app id. The match is exact
		// and case-sensitive, so "WeiXin" also gets no app id.
		if("weixin".equals(aim)) {
			resDubShare.setAppID(ServerConfig.getValue("Weixin.APPIDPHO"));
		}
		return resDubShare;
	}
	
	@Override
	public ResDubInfo findDubVoice(String voiceid) throws BizException, DataAccessException, SysException, ParseException {
		long dubId;
		try {
			// Long.parseLong throws NumberFormatException for null as well as for text such as
			// "12a", so both end in the same parameter error. An input of "42" gives id 42.
			dubId = Long.parseLong(voiceid);
		} catch (NumberFormatException e) {
			throw new BizException("参数错误");
		}
		ResDubInfo resDubInfo = new ResDubInfo();
		DubUserVoice dubUserVoice = dubUserVoiceDao.findShareDubByID(dubId);
		if(dubUserVoice == null) {
			throw new BizException("此视频已下线");
		}
		DubVideoStatic dubVideoStatic = dubVideoDao.findDubStaticByID(dubUserVoice.getVideoid());
		resDubInfo = DubUtils.copyWorksProperties(dubUserVoice,dubVideoStatic);
		long authorId = dubUserVoice.getUid();
		Map<String, String> map = DubUtils.getAuthorInfo(authorId);
		ExplainDto explain = DubUtils.setExplain(authorId, map.get("authorName"), map.get("authorAvatar"), "");
		resDubInfo.setExplain(explain);
		return resDubInfo;
	}
	
	@Override
	public AppRes getDownloadInfo() throws BizException, DataAccessException, SysException, IOException {
		String type = "C";
		String appCode = "3E_AND_PHO";
		// A null list and an empty list are checked separately, so the message tells whether the
		// app itself or only its versions are missing.
		List<_3EAppVersionJsonData> list = _3EUtil.getAppVersonList(appCode, type);
		if(list == null) {
			throw new SysException("应用信息不存在");
		}
		if(list.size() == 0) {
			throw new SysException("版本信息不存在");
		}
		// The last entry is taken as the current version; with three versions, index 2 is used.
		_3EAppVersionJsonData appVersionJsonData = list.get(list.size() -1);
		String apkname = appVersionJsonData.getApkname();
		if(StringUtils.isBlank(apkname)) {
			throw new SysException("未配置下载文件名");
		}
		// Only the substring ".apk" is required, anywhere in the name: "app-1.apk" passes and
		// "app-1.zip" fails.
		if(!apkname.contains(".apk")) {
			throw new SysException("下载文件名错误");
		}
		AppRes appRes = new AppRes();
		appRes.setQzupdate(appVersionJsonData.getIsqzgx());
		// For apkname "app-1.apk", the URL is the configured CDN base followed by
		// /3EMobileApk/app-1.apk.
		appRes.setUpdateurl(ServerConfig.getValue("ALIOSS.CDNURL") + "/3EMobileApk/" + appVersionJsonData.getApkname());
		appRes.setDescr("最新版本,更新时间【" + appVersionJsonData.getAdddate() + "】");
		return appRes;
	}

}
