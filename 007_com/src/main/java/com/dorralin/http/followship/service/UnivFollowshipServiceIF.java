package com.dorralin.http.followship.service;

import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import org.springframework.dao.DataAccessException;

/**
 * Changes one follow relation between the current student and the target user named in the
 * request, and keeps that user's follower count in step.
 */
public interface UnivFollowshipServiceIF {
	
	/**
	 * @describe 关注或者取消关注
	 * @param requestInfo
	 * @param _3EReqFollowship
	 * @param _3EReqUserInfo
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public void doGz(RequestInfo requestInfo,
			           _3EReqFollowship _3EReqFollowship,
				       _3EReqUserInfo _3EReqUserInfo) throws BizException, DataAccessException, SysException;

}
