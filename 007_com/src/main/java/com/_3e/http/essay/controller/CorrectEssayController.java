/*
 * Exposes signing endpoints for essay correction. Each handler passes the request's content field
 * to one SignUtil signing method, or to CosUtil, and returns the outcome in a success response.
 * The routes without miniApp or zp in the path bind their input through the @ReqInfoBean,
 * @_3EReqUser and @ReqDataBean annotations. The miniApp and zp routes read a JSON body via
 * @RequestBody. The v1, v2 and v3 routes differ only in calling OCRSign, OCRSign2 or OCRSign3.
 */
package com._3e.http.essay.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.essay.dto.ReqCorrect;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.CosUtil;
import com.mobile.common.utils.SignUtil;
import com.mobile.http.access.dto.RequestInfo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 作文校对
 */
@Controller
@RequestMapping(value = "/http/3e/essay/correct")
public class CorrectEssayController {
	
	@RequestMapping(value = "/ocr/sign/v1")
	@ResponseBody
	public Response<String> getOcrSignV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqCorrect reqCorrect) throws Exception {
		// The signing result string becomes the response data unchanged. Any exception it throws
		// propagates, because the handler declares throws Exception.
		String result = SignUtil.OCRSign(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/miniApp/v1")
	@ResponseBody
	public Response<String> getOcrSignMiniAppV1(@RequestBody ReqCorrect reqCorrect) throws Exception {
		String result = SignUtil.OCRSign(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/zp/v1")
	@ResponseBody
	public Response<String> getOcrSignzpV1(@RequestBody ReqCorrect reqCorrect) throws Exception {
		String result = SignUtil.OCRSign(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/cos/miniApp/v1")
	@ResponseBody
	public Response<String> getCosSignMiniAppV1(@RequestBody ReqCorrect reqCorrect) throws Exception {
		// Success here is signalled only by CosSignV2 returning without an exception. The response
		// data is then a fixed confirmation string, not anything computed from the content.
		CosUtil.CosSignV2(reqCorrect.getContent());
		return new ResponseSuccess<>("校验成功", "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/v2")
	@ResponseBody
	public Response<String> getOcrSignV2(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqCorrect reqCorrect) throws Exception {
		// The v2 routes call OCRSign2 in place of OCRSign; request binding is the same as for the
		// matching v1 route.
		String result = SignUtil.OCRSign2(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/miniApp/v2")
	@ResponseBody
	public Response<String> getOcrSignMiniAppV2(@RequestBody ReqCorrect reqCorrect) throws Exception {
		String result = SignUtil.OCRSign2(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/v3")
	@ResponseBody
	public Response<String> getOcrSignV3(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqCorrect reqCorrect) throws Exception {
		// The v3 routes follow the same pattern with OCRSign3, so adding another version means
		// adding both a bound route and a miniApp route.
		String result = SignUtil.OCRSign3(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}
	
	@RequestMapping(value = "/ocr/sign/miniApp/v3")
	@ResponseBody
	public Response<String> getOcrSignMiniAppV3(@RequestBody ReqCorrect reqCorrect) throws Exception {
		String result = SignUtil.OCRSign3(reqCorrect.getContent());
		return new ResponseSuccess<>(result, "加载成功");
	}

}
