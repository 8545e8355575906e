package com.mobile.http.app.service;

import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dto.AppRes;

import java.io.IOException;

import org.springframework.dao.DataAccessException;

/**
 * Two update checks: checkUpdate reads version rows from the database, while checkUpdateV2 reads
 * the cached version JSON for the app code.
 */
public interface AppServiceIF {
	
	/***
	 * 检查版本更新
	 * @param requestInfo
	 * @param type
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 * @throws BizException 
	 */
	public AppRes checkUpdate(RequestInfo requestInfo, String type) throws BizException, DataAccessException, SysException, IOException;

	/***
	 * 获取JSON版本检查更新
	 * @param requestInfo
	 * @param type
	 * @return
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 * @throws IOException
	 */
	public AppRes checkUpdateV2(RequestInfo requestInfo, String type)throws BizException, DataAccessException, SysException, IOException;
}
