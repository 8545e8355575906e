/*
 * Declares the three operations behind the dub share endpoints: building share settings for a
 * target platform, loading a shared dub work by its id, and describing the latest app download.
 */
package com._3e.http.dub.share.service;

import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubShare;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.app.dto.AppRes;

import java.io.IOException;
import java.text.ParseException;

import org.springframework.dao.DataAccessException;

public interface _3EDubShareServiceIF {

	ResDubShare shareOtherPlatform(ReqDubVoice reqDubVoice) throws BizException, DataAccessException, SysException;

	/**
	 * The id arrives as raw request text, so implementations must handle null and non-numeric
	 * values themselves.
	 */
	ResDubInfo findDubVoice(String voiceid) throws BizException, DataAccessException, SysException, ParseException;

	AppRes getDownloadInfo() throws BizException, DataAccessException, SysException, IOException;
}
