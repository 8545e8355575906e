/*
 * Exposes three HTTP endpoints under the dub share path. Each one hands its input straight to the
 * injected share service and wraps the returned object in a ResponseSuccess with the same fixed
 * message. No handler catches anything, so a BizException, SysException or other exception from
 * the service leaves the handler unchanged.
 */
package com._3e.http.dub.share.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.share.service._3EDubShareServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubShare;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dto.AppRes;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/http/3e/dub/share")
public class _3EDubShareController {

	/**
	 * Spring injects this by type. The field has the same name as its interface type, and Java
	 * resolves a name that could be either to the variable, so the calls below go through this
	 * field.
	 */
	@Autowired
	private _3EDubShareServiceIF _3EDubShareServiceIF;

	/**
	 * The reply is built from server configuration and the requested share target only, so
	 * repeated calls with the same target return the same settings.
	 */
	@RequestMapping(value = "/shareOtherPlatform/v1")
	@ResponseBody
	public Response<ResDubShare> shareOtherPlatform(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,
			@ReqDataBean ReqDubVoice reqDubVoice, HttpServletRequest request, HttpServletResponse response)
					throws BizException, DataAccessException, SysException {
		ResDubShare resDubShare = _3EDubShareServiceIF.shareOtherPlatform(reqDubVoice);
		return new ResponseSuccess<>(resDubShare, "加载成功");
	}

	@RequestMapping(value = "/shareById/v1")
	@ResponseBody
	public Response<ResDubInfo> shareById(@RequestParam(name = "voiceid", required = false) String voiceid,
			HttpServletRequest request, HttpServletResponse response)
					throws BizException, DataAccessException, SysException, ParseException {
		// voiceid is optional, so a missing parameter arrives as null. The service turns null,
		// like any non-numeric text, into a BizException.
		ResDubInfo resDubInfo = _3EDubShareServiceIF.findDubVoice(voiceid);
		return new ResponseSuccess<>(resDubInfo, "加载成功");
	}

	@RequestMapping(value = "/getDownload/v1")
	@ResponseBody
	public Response<AppRes> getDownload()
			throws BizException, SysException, DataAccessException, IOException {
		// The shown service implementation either returns a filled AppRes or throws, so the
		// initial null is always overwritten before the response is built.
		AppRes appRes = null;
			appRes = _3EDubShareServiceIF.getDownloadInfo();
		return new ResponseSuccess<>(appRes, "加载成功");
	}
}
