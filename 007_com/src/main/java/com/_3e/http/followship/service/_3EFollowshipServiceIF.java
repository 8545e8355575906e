/*
 * Contract for following and unfollowing. The controller calls doGz, and rejected requests are
 * reported as BizException.
 */
package com._3e.http.followship.service;

import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import org.springframework.dao.DataAccessException;

public interface _3EFollowshipServiceIF {

	public void doGz(RequestInfo requestInfo,_3EReqFollowship _3EReqFollowship,_3EReqUserInfo _3EReqUserInfo) throws BizException,DataAccessException,SysException;
}
