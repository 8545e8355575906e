package com._3e.http.dub.critic.service;

import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubCritic;
import com.zaldenex.dto.ResDubCritic;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Contract for dub comments. The boolean results report whether the DAO write succeeded, and the
 * controller turns false into a BizException.
 */
public interface _3EDubCriticServiceIF {

	/**
	 * 显示所有评论和回复
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return List<ResDubCritic>
	 * @throws SysException
	 */
	List<ResDubCritic> showTheCritics(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqDubCritic reqDubCritic) throws SysException;

	/**
	 * 进行评论或回复
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return boolean
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doSaveCritic(_3EReqUserInfo _3EReqUserInfo, ReqDubCritic reqDubCritic) throws DataAccessException, SysException;

	/**
	 * 修改或撤销评论或回复
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return boolean
	 * @throws BizException
	 */
	boolean doUpdateRepealCritic(_3EReqUserInfo _3EReqUserInfo, ReqDubCritic reqDubCritic) throws BizException;

}
