package com._3e.http.dub.critic.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.critic.service._3EDubCriticServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubCritic;
import com.zaldenex.dto.ResDubCritic;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Endpoints under /http/3e/dub/critic for listing, posting and editing or withdrawing comments on
 * a dub. Each handler delegates to the service and wraps the result in a success response.
 */
@Controller
@RequestMapping("/http/3e/dub/critic")
public class _3ECriticController {

	@Autowired
	private _3EDubCriticServiceIF _3EDubCriticServiceIF;

	/**
	 * 展示所有评论
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @param request
	 * @param response
	 * @return Response<List<ResDubCritic>>
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@RequestMapping("/theCritics/v1")
	@ResponseBody
	public Response<List<ResDubCritic>> theCritics(@ReqInfoBean RequestInfo requestInfo,
	                                               @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubCritic reqDubCritic,
	                                               HttpServletRequest request, HttpServletResponse response) throws BizException, DataAccessException, SysException {
		// The list is returned as is, even when empty. The success message is attached regardless
		// of how many comments came back.
		List<ResDubCritic> list = _3EDubCriticServiceIF.showTheCritics(requestInfo, _3EReqUserInfo, reqDubCritic);
		return new ResponseSuccess<List<ResDubCritic>>(list, "评论成功");
	}

	/**
	 * 进行评论或回复
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @param request
	 * @param response
	 * @return Response<String>
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@RequestMapping("/dubCritic/v1")
	@ResponseBody
	public Response<String> dubCritic(@ReqInfoBean RequestInfo requestInfo,
	                                  @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubCritic reqDubCritic,
	                                  HttpServletRequest request, HttpServletResponse response) throws BizException, DataAccessException, SysException {

		// saved starts false. A comment type of 0 skips the save and falls through to the
		// BizException below, so type 0 is always reported as a failure.
		boolean saved = false;

		//评论类型为0时不保存
		if (reqDubCritic.getCommenttype() != 0) {
			saved = _3EDubCriticServiceIF.doSaveCritic(_3EReqUserInfo, reqDubCritic);
		}

		// A false result is turned into a BizException rather than returned as a success payload.
		if (saved) {
			return new ResponseSuccess<String>("评论成功");
		} else {
			throw new BizException("评论失败");
		}
	}

	/**
	 * 修改或撤销评论(2分钟内)
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @param request
	 * @param response
	 * @return Response<String>
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@RequestMapping("/dubRepealCritic/v1")
	@ResponseBody
	public Response<String> dubRepealCritic(@ReqInfoBean RequestInfo requestInfo,
	                                        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean ReqDubCritic reqDubCritic,
	                                        HttpServletRequest request, HttpServletResponse response) throws BizException, DataAccessException, SysException {

		// The service itself throws BizException when the two-minute window has passed or the
		// caller is not the author. False here means the comment id was not found or the DAO call
		// returned false.
		boolean updated = _3EDubCriticServiceIF.doUpdateRepealCritic(_3EReqUserInfo, reqDubCritic);

		if (updated) {
			return new ResponseSuccess<String>("修改成功");
		} else {
			throw new BizException("修改失败");
		}

	}

}
