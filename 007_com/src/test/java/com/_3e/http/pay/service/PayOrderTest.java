/*
 * Builds _3EPayServiceImpl by hand with Mockito DAOs and a 98-yuan one-year price row. It then
 * places a payway 3 order for app code 3E_AND_PHO while PayStub is listening on port 8095. The
 * JSON the service returns is compared with the order captured at doSave and with the prepay id
 * that the stub recorded for that order number.
 */
package com._3e.http.pay.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com._3e.cachedao.StudentCacheDao;
import com._3e.dao.GoodsPriceDefiDao;
import com._3e.dao.OrderInfoDao;
import com._3e.dao.StudentDao;
import com._3e.entity.Orderinfo;
import com._3e.entity.Student;
import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.stubs.threee.PayStub;
import com.mobile.http.access.dto.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A WeChat order for a one-year price: the order is unified at the WeChat Pay stand-in (Weixin.URL),
 * the app gets the signed parameters with its prepay id, and the saved order stays unpaid.
 */
class PayOrderTest {

	@Test
	void weixinOrderStaysUnpaid() throws Exception {
		_3EResGoodsPriceDefi goods = new _3EResGoodsPriceDefi();
		goods.setSchoolid(1);
		goods.setYears(1);
		goods.setAmount(98);
		goods.setGoodsname("一年");
		goods.setJcontent("{}");
		List<_3EResGoodsPriceDefi> prices = new ArrayList<>();
		prices.add(goods);
		GoodsPriceDefiDao goodsDao = mock(GoodsPriceDefiDao.class);
		// Only id 0 returns the price row; any other id gets Mockito's empty default.
		when(goodsDao.findByClassesId(0)).thenReturn(new ArrayList<>());
		when(goodsDao.findBySchoolid(0)).thenReturn(prices);
		StudentCacheDao studentCacheDao = mock(StudentCacheDao.class);
		when(studentCacheDao.findByStudentid(anyLong())).thenReturn(new Student());
		OrderInfoDao orderInfoDao = mock(OrderInfoDao.class);
		_3EPayServiceImpl service = new _3EPayServiceImpl();
		ReflectionTestUtils.setField(service, "goodsPriceDefiDao", goodsDao);
		ReflectionTestUtils.setField(service, "studentCacheDao", studentCacheDao);
		ReflectionTestUtils.setField(service, "studentDao", mock(StudentDao.class));
		ReflectionTestUtils.setField(service, "orderInfoDao", orderInfoDao);

		_3EReqUserInfo user = new _3EReqUserInfo();
		user.setUserType("0");
		user.setStudentid(7L);
		RequestInfo info = new RequestInfo();
		// For this app code, the parameters returned below are expected to carry appid
		// wx3elocalpho.
		info.getAppInfo().setAppcode("3E_AND_PHO");
		_3EReqOrderInfo req = new _3EReqOrderInfo();
		req.setPayway("3");
		req.setServicetype("1");
		req.setAmount("98");

		// The stub must already be listening when doPayOrder runs, because the prepay id comes
		// from it. It is closed once the assertions finish.
		try (PayStub pay = new PayStub(8095)) {
			pay.start();
			JSONObject params = JSON.parseObject(service.doPayOrder(info, user, req, null, null));

			ArgumentCaptor<Orderinfo> saved = ArgumentCaptor.forClass(Orderinfo.class);
			verify(orderInfoDao).doSave(saved.capture());
			Orderinfo order = saved.getValue();
			assertEquals(0, order.getIspayed());
			// The stub keys its prepay ids by order number, so this ties the returned parameters
			// to the order that was saved.
			assertEquals(pay.orders.get(order.getOrderno()), params.getString("prepayid"));
			assertEquals("wx3elocalpho", params.getString("appid"));
			// The nonce handed to the app is the paynumber stored on the saved order.
			assertEquals(order.getPaynumber(), params.getString("noncestr"));
			// The sign must be 32 upper-case hex characters, with no lower case allowed.
			assertTrue(params.getString("sign").matches("[0-9A-F]{32}"), params.toString());
		}
	}
}
