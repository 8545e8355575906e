/*
 * Exposes HTTP endpoints under /test that each build fixed inputs, pass them to an injected
 * service and return the result. Some endpoints wrap the result in a ResponseSuccess with a status
 * message, and others return a raw string body. Endpoints 1 and 3, testGoPay and testCache
 * delegate to TestServiceIF, endpoint 2 delegates to the pay service's doPayOrder, and testPay
 * signs a locally built Orderinfo through WeixinPay. No request state is kept beyond the injected
 * services.
 */
package com._3e.http.test;

import com._3e.entity.Orderinfo;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.myhome.service._3EMyHomeServiceIF;
import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.service._3EPayServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.calvaFen.weixin.core.WeixinPay;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/test")
public class TestController {

	@Autowired
	private TestServiceIF test;
	@Autowired
	private _3EPayServiceIF _3EPayServiceIF;
	@Autowired
	private _3EMyHomeServiceIF _3EMyHomeServiceIF;

	/**
	 * 测试接口
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */
	@RequestMapping("1")
	@ResponseBody
	public Response<String> getTest() throws IOException, JSONException {
		Object obj = null;
		// The argument is passed as null; the implementation shown below never reads it.
		JSONObject jo = test.test(obj);
		// The service returns null when the order is already paid or an update step fails, so this
		// check yields a null body instead of throwing.
		String str = jo == null ? null : jo.toString();
		return new ResponseSuccess<String>(str, "OK");
	}

	/**
	 * 测试接口
	 * 
	 * @throws IOException
	 * @throws JSONException
	 * @throws SysException 
	 * @throws BizException 
	 */
	@RequestMapping("2")
	@ResponseBody
	public Response<String> getTest2() throws IOException, JSONException, BizException, SysException {
		 RequestInfo requestInfo = new RequestInfo();
		 _3EReqUserInfo _3EReqUserInfo = new _3EReqUserInfo();
		 _3EReqUserInfo.setStudentid(1101080100000821L);
		 _3EReqUserInfo.setAreaid(110108);
		 _3EReqOrderInfo _3EReqOrderInfo = new _3EReqOrderInfo();
		 _3EReqOrderInfo.setPayway("1");
		 _3EReqOrderInfo.setAmount("1");
		 _3EReqOrderInfo.setServicetype("1");
		 
		 // The last two arguments are passed as null, and the returned String becomes the response
		 // data unchanged.
		 String orderinfo = _3EPayServiceIF.doPayOrder(requestInfo,_3EReqUserInfo,_3EReqOrderInfo, null, null);
		return new ResponseSuccess<String>(orderinfo, "OK");

	}

	/**
	 * 查排行榜
	 * 
	 * @return
	 * @throws SysException
	 * @throws BizException
	 * @throws DataAccessException
	 */
	@RequestMapping("3")
	@ResponseBody
	public Response<List<_3EResExamRank>> aExamRank() throws DataAccessException, BizException, SysException {
		// The service throws BizException when no rank rows come back, so this response is only
		// built for a non-empty list.
		List<_3EResExamRank> list = test.test();
		return new ResponseSuccess<List<_3EResExamRank>>(list, "加载成功");
	}
	@RequestMapping(value="/testPay/v1")
	@ResponseBody
	public String testPay() {
		Orderinfo orderinfo = new Orderinfo();
		orderinfo.setAmount(100);
		orderinfo.setDescription("测试下单");
		orderinfo.setPayway(5);
		orderinfo.setCreated(new Date());
		orderinfo.setUid(11010801000000050L);
		orderinfo.setChannel(3);
		orderinfo.setIsdeleted(0);
		orderinfo.setIspayed((byte)0);
		WeixinPay weixin = new WeixinPay();
		try {
			 // The first argument and the order fields set above are the only inputs to the
			 // signature; on BizException the trace is printed and the method falls through to
			 // return null.
			 String order = weixin.getSignParams("3EWEB", orderinfo);
			 return order;
		} catch (BizException e) {
			e.printStackTrace();
		}
		return null;
	}
	@RequestMapping(value="/testGoPay/v1")
	@ResponseBody
	public String testGoPay(@RequestParam(name="order",required=false)String order) {
		// The optional order parameter is never read; the body is the XML string built by
		// testWinxinPEM.
		String result= test.testWinxinPEM();
		return result;
	}
	@RequestMapping(value="/testCache/v1")
	@ResponseBody
	public String testCache() {
		// The boolean result is discarded and the endpoint always answers with a null body.
		test.testCache();
		return null;
	}
}
