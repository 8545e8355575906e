/*
 * Runs _3EPayServiceImpl.doPayOrder with Mockito DAOs put into its fields by reflection, so no
 * Spring context or database is involved. The price lookup returns one 98-yuan one-year row, and
 * the save on OrderInfoDao is captured to read the order that was built. The returned order string
 * is split into decoded parameters. Its signature is then checked with a public key rebuilt from
 * the configured app private key.
 */
package com._3e.http.pay.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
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
import com.alipay.api.internal.util.AlipaySignature;
import com.mobile.common.utils.ServerConfig;
import com.mobile.http.access.dto.RequestInfo;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * An Alipay order (payway 1) for a one-year price: the saved order is unpaid, and the app gets the order string for
 * alipay.trade.app.pay with that order number, signed with the app's key (Alipay.RSA_PRIVATE_PKCS8).
 */
class AlipayOrderTest {

	@Test
	void alipayOrderIsSignedAndUnpaid() throws Exception {
		// A single price row; its amount 98 matches the amount requested in req.
		_3EResGoodsPriceDefi goods = new _3EResGoodsPriceDefi();
		goods.setSchoolid(1);
		goods.setYears(1);
		goods.setAmount(98);
		goods.setGoodsname("一年");
		goods.setJcontent("{}");
		List<_3EResGoodsPriceDefi> prices = new ArrayList<>(List.of(goods));
		GoodsPriceDefiDao goodsDao = mock(GoodsPriceDefiDao.class);
		// Only id 0 is stubbed. A call with any other id gets Mockito's default empty list, so
		// there would be no price row to match.
		when(goodsDao.findByClassesId(0)).thenReturn(new ArrayList<>());
		when(goodsDao.findBySchoolid(0)).thenReturn(prices);
		StudentCacheDao studentCacheDao = mock(StudentCacheDao.class);
		when(studentCacheDao.findByStudentid(anyLong())).thenReturn(new Student());
		OrderInfoDao orderInfoDao = mock(OrderInfoDao.class);
		// The service is created with new, so its dependencies are set by field name. Renaming any
		// of these four fields breaks the test at setField.
		_3EPayServiceImpl service = new _3EPayServiceImpl();
		ReflectionTestUtils.setField(service, "goodsPriceDefiDao", goodsDao);
		ReflectionTestUtils.setField(service, "studentCacheDao", studentCacheDao);
		ReflectionTestUtils.setField(service, "studentDao", mock(StudentDao.class));
		ReflectionTestUtils.setField(service, "orderInfoDao", orderInfoDao);
		_3EReqUserInfo user = new _3EReqUserInfo();
		user.setUserType("0");
		user.setStudentid(7L);
		_3EReqOrderInfo req = new _3EReqOrderInfo();
		req.setPayway("1");
		req.setServicetype("1");
		req.setAmount("98");

		// The RequestInfo is blank, and the last two arguments are null.
		String order = service.doPayOrder(new RequestInfo(), user, req, null, null);

		// verify without a count expects exactly one doSave call; the captor then holds the order
		// that was saved.
		ArgumentCaptor<Orderinfo> saved = ArgumentCaptor.forClass(Orderinfo.class);
		verify(orderInfoDao).doSave(saved.capture());
		assertEquals(0, saved.getValue().getIspayed());
		Map<String, String> params = new HashMap<>();
		// Each pair is split only at its first "=" so base64 values that contain "=" stay whole,
		// and each value is then URL-decoded.
		for (String kv : order.split("&")) {
			String[] p = kv.split("=", 2);
			params.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		assertEquals("alipay.trade.app.pay", params.get("method"));
		assertTrue(params.get("biz_content").contains("\"out_trade_no\":\"" + saved.getValue().getOrderno() + "\""), order);
		// The configured key is PKCS#8, which Java reads as an RSA CRT key. Its modulus and public
		// exponent give the matching public key, so no separate public-key setting is needed.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ServerConfig.getValue("Alipay.RSA_PRIVATE_PKCS8"))));
		// getEncoded on the rebuilt public key gives the X.509 form, and it is base64-encoded to
		// the string form that rsaCheck accepts.
		String appPublic = Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
		String sign = params.get("sign");
		// getSignCheckContentV2 leaves out only sign and keeps sign_type, so every other returned
		// parameter must be covered by the signature.
		assertTrue(AlipaySignature.rsaCheck(AlipaySignature.getSignCheckContentV2(params), sign, appPublic, "UTF-8", "RSA"));
	}
}
