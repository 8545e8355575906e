/*
 * Contract for the dub recommendation service: mark a work as recommended and report whether the
 * write succeeded, or list recommended works for the caller, paged by the request's Page.
 */
package com._3e.http.dub.recommend.service;

import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;

import org.springframework.dao.DataAccessException;

public interface _3EDubRecommendServiceIF {

	boolean doUpdateUserVoiceRecommend(_3EReqUserInfo reqUserInfo, ReqDubVoice data)throws BizException, DataAccessException, SysException;

	List<ResDubInfo> findTheRecommendVoice(RequestInfo reqInfo, _3EReqUserInfo reqUserInfo) throws BizException, DataAccessException, SysException, ParseException;

}
