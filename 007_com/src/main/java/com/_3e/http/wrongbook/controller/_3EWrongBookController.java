/*
 * Serves the wrong-book HTTP endpoints under /http/3e/wrongbook. Each handler receives the request
 * info and the current user, both bound by custom parameter annotations. It passes them to the
 * injected service, and two endpoints also pass a _3EReqWrongBookData body. Whatever comes back is
 * wrapped in a ResponseSuccess. The three myWrongBook versions share one signature and differ only
 * in which service method they call. myOneTypeWrong returns one type's records, and
 * doSaveMyWrongBook stores a revision and returns only a message. The controller keeps no state
 * besides the service reference.
 */
package com._3e.http.wrongbook.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.wrongbook.dto._3EReqWrongBookData;
import com._3e.http.wrongbook.dto._3EResOneTypeWrong;
import com._3e.http.wrongbook.dto._3EResWrongBookData;
import com._3e.http.wrongbook.service._3EWrongBookServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class-level mapping is a prefix, so the first handler answers at
 * /http/3e/wrongbook/myWrongBook/v1. No mapping names an HTTP method, so each path accepts every
 * method.
 */
@Controller
@RequestMapping("/http/3e/wrongbook")
public class _3EWrongBookController {

	/**
	 * Spring injects an implementation of the service interface here, and every handler goes
	 * through this one shared reference.
	 */
	@Autowired
	private _3EWrongBookServiceIF wrongBookServiceIF;

	/**
	 * 我的错题本
	 * @param rquestInfo
	 * @param reqUser
	 * @return
	 */
	@RequestMapping("/myWrongBook/v1")
	@ResponseBody
	public Response<_3EResWrongBookData> findMyWrongBookData(@ReqInfoBean RequestInfo rquestInfo,
			@_3EReqUser _3EReqUserInfo reqUser) {
		// v1 delegates to findMyWrongbook, and @ResponseBody makes the returned object the
		// response body.
		_3EResWrongBookData wrongBookData = wrongBookServiceIF.findMyWrongbook(rquestInfo, reqUser);
		return new ResponseSuccess<_3EResWrongBookData>(wrongBookData, "加载成功");
	}

	/**
	 * 我的错题本 v2
	 * @param rquestInfo
	 * @param reqUser
	 * @return
	 */
	@RequestMapping("/myWrongBook/v2")
	@ResponseBody
	public Response<_3EResWrongBookData> findMyWrongBookData_1(@ReqInfoBean RequestInfo rquestInfo,
			@_3EReqUser _3EReqUserInfo reqUser) {
		// Only the service call differs from v1: here it is findMyWrongbook_1.
		_3EResWrongBookData wrongBookData = wrongBookServiceIF.findMyWrongbook_1(rquestInfo, reqUser);
		return new ResponseSuccess<_3EResWrongBookData>(wrongBookData, "加载成功");
	}

	/**
	 * 我的错题本 v3
	 */
	@RequestMapping("/myWrongBook/v3")
	@ResponseBody
	public Response<_3EResWrongBookData> findMyWrongBookData_2(@ReqInfoBean RequestInfo rquestInfo,
			@_3EReqUser _3EReqUserInfo reqUser) {
		// v3 calls findMyWrongbook_2, and the response shape is still _3EResWrongBookData.
		_3EResWrongBookData wrongBookData = wrongBookServiceIF.findMyWrongbook_2(rquestInfo, reqUser);
		return new ResponseSuccess<_3EResWrongBookData>(wrongBookData, "加载成功");
	}

	/**
	 * 
	 * @Desc 查询一种题型的全部错题
	 *
	 * @param rquestInfo
	 * @param reqUser
	 * @return
	 * @throws SysException
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws IOException
	 * @throws ParseException
	 */
	@RequestMapping("/myOneTypeWrong/v1")
	@ResponseBody
	public Response<_3EResOneTypeWrong> findMyOneTypeWrong(@ReqInfoBean RequestInfo rquestInfo,
			@_3EReqUser _3EReqUserInfo reqUser, @ReqDataBean _3EReqWrongBookData reqData, HttpServletRequest request,
			HttpServletResponse response) throws BizException, SysException, DataAccessException, IOException,
			ParseException {
		// The declared checked exceptions are not caught here, so any the service throws leave
		// this handler unhandled.
		_3EResOneTypeWrong resOne = wrongBookServiceIF.findMyOneTypeWrong(rquestInfo, reqUser, reqData);
		return new ResponseSuccess<_3EResOneTypeWrong>(resOne, "加载成功");
	}

	/**
	 * 
	 * @Desc 提交订正结果
	 *
	 * @param rquestInfo
	 * @param reqUserInfo
	 * @param reqWrongBook
	 */
	@RequestMapping("/doSaveMyWrongBook/v1")
	@ResponseBody
	public Response reviseMyWrongBook(@ReqInfoBean RequestInfo rquestInfo, @_3EReqUser _3EReqUserInfo reqUserInfo,
			@ReqDataBean _3EReqWrongBookData reqWrongBook, HttpServletRequest request, HttpServletResponse response)
					throws BizException, SysException, DataAccessException, IOException, ParseException {
		wrongBookServiceIF.doSaveMyWrongBook(rquestInfo, reqUserInfo, reqWrongBook);
		// The save returns nothing, so the response carries only the fixed message and no data.
		return new ResponseSuccess<>("已完成订正");

	}

}
