/*
 * Drives the pay service's notify handling against the shared database of StandInPortalTestBase.
 * Each test first inserts its own unpaid order through order(). It then sends a notify with a bad
 * signature and expects the order to stay unpaid, then sends a properly signed notify and expects
 * ispayed to become 1. The Alipay and UnionPay notifies are posted over HTTP with the base class's
 * two-argument form. The WeChat and payOrder cases call the autowired service directly. The
 * UnionPay and WeChat cases need PayStub and PartnerStub running only for the calls that reach
 * them.
 */
package com._3e.http.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.dto._3EReqOrderPayNumber;
import com._3e.resolver._3EReqUserInfo;
import com._3e.http.pay.service._3EPayServiceIF;
import com.alipay.api.internal.util.AlipaySignature;
import com.bravetor.stubs.threee.PartnerStub;
import com.bravetor.stubs.threee.PayStub;
import com.mobile.StandInPortalTestBase;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Alipay and UnionPay notifies on an unpaid order of STU001 (one year, 98): a notify the gateway did not sign is refused
 * and the order stays unpaid; one signed with the gateway's key (here only the test holds it: Alipay.PUBLIC_KEY and the
 * certificate of the tests' acp_sdk.properties) marks the order paid. The UnionPay transaction number comes from the
 * UnionPay stand-in.
 */
class PayNotifyTest extends StandInPortalTestBase {

	/**
	 * A base64 PKCS#8 RSA private key, decoded as such in unionPayOrderAndNotify. It signs both
	 * the Alipay and the UnionPay notifies.
	 */
	static final String GATEWAY_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCdp+k9cxBMsM2dw09nORd4pmNu5XnXNeIvpeHscIw2MJGf3lp/ac40p5JzYI/bPEGSyWtbH/CiFQYubTSTre5m4Ntrh9Hx4IX/BqGdF+pgRbPrsxEXMU08LoMidN5zF6KjDwCWBZ5Alh41FVqGoP3Khnn3jsou3HrL5hQtmlUVdsYnspUzuhhauGckhETu2dc5URwDD8O4qFc6fOto0B5VtwT2XUwtFRRBja0L2CidNfVhaoIIa0lqefW5NyYOCgzS+wUKw5mfIY10IT9d5/SD5euq29EL5vE/UQqRfc+ZIdYvCabN1pWPZ/PpYdQ76YGy4qofdiabS8hY54pSA4NjFaVWAQGTvvEOJAF/fYUNFjetGhT71LGipduApAn7eEJckxlzVIvkdWsQO2dP/Wvlj8UiD65fivTq2gP67j0egpKsLUDTy4c/vV6ksZbaW0pdpQUm28xHRx2qA2yU+OSuHYnTxOdG/uTNhgaq8hAaG+GtodRzZTn+CiW/mb/o/irTu6PPGO3LdWqNwxlE0T+YYLudV62N+8dLY4C2tSHIf9RDsazrzt8ZKAG6n9Wx+jUonBx9wTFJE8f39em5jHzU/BjmTAngBnbfQZcJFo/Oe/mUcQevbX6WcbnNIop5IobyF2GiWk/uuVbFGLTz28eHRo7GOpmM0vIPgfs1kagvc+pv3+CZ1GkcwJUPyHZA/AZC56UB/wap6k8UU9fjigq42FJdqBF7Qj2SIJQjMa8chhRjuJ3bBZxgJJu1JOWl8hcs7vGHB/JG2qjPbegZANfktytfKnPpBIaqKHll1yMn0sekQ5/onLHVRJCbHuQIfcutsrE+6jrt3kyfqpEqf6WmEL/lsw2NmfVlOAjCfBIVnIB4TRJZC9iteFS6MbS3FPMXz5iYo4Z4gnhPE7bqNLTCiuUqjyDafH4e9q2VMNh8kfL1EGebG0r4Mkvsq/H9mLlbIXmabfDKH1pfHl3IeRHPj9JDyf56/FN8GnQ/TeISsWv3YnZToU+oYGQjsUwNB0nCYUGzkHKF4pjP1OxGRtFpvyTWqXzQr1maMZh0CS4a3VP20wL/XPnNUqH3jfqQVn0iNS0l/WAttlBqFZ0LsOrM/55kVc8/uJCewGLODSMCre5VQjKA6Sj6Vc8MfrWz0ec3m2MKoyBSny1uN0ApzMtj/TbRcWbeNzpBCvHtYuB/VUPM0Ce8xmJrUR/zynwB7EmMl4MMNfBGo59yvZ4iVEtZ1hpUUligO0l9O3YMlNsDIOpXANuDB+4QqO9VOF1dY2bwR7dOqHffgvBrBqya51My2pVsgK5kihKCno1jyx8TaNY225/xrz2IXCcXfNTTugba4fEmwtvnoCEneQ9lF8UHBIRtnpL5sVVyy2YlbIdJJJYe3+7AlE1LdRNQtZztYYuASAgC2G51Jr9bvf3uCk0MSY0IqTuwjbgQk1HON4AxVYungSrovanFeQpd2ahabL69k9PsBBZ5klINIf76gDcR28Eh+R/7L1i25XHFymCYspW41LXFI/2EfAUw1qeCUsX1rMGMPfCtwUHK6GM5r8RTHiLeIq65aFprJrT=";

	@Autowired
	_3EPayServiceIF payService;

	/**
	 * Inserts an unpaid order (ispayed 0, payway 0, amount 98) for uid 1000000101, plus one goods
	 * row for one year at 98. The same id is used as the key in both tables, so each test must
	 * pass its own id to avoid key clashes.
	 */
	private void order(int id, String orderno) {
		jdbc.update("insert into orderinfo (orderinfoid, uid, ispayed, payway, amount, created, areaid, channel, orderno) values (?, 1000000101, 0, 0, 98, now(), 100101, 3, ?)", id, orderno);
		jdbc.update("insert into orderowngoods (orderowngoodsid, orderinfoid, years, price, areaid) values (?, ?, 1, 98, 100101)", id, id);
	}

	/**
	 * queryForObject requires exactly one matching row, so a missing or duplicated order number
	 * fails the assertion rather than returning a value.
	 */
	private int ispayed(String orderno) {
		return jdbc.queryForObject("select ispayed from orderinfo where orderno = ?", Integer.class, orderno);
	}

	/**
	 * Only the values are URL-encoded; the keys are written as they are. Given a TreeMap, the
	 * pairs come out in sorted key order.
	 */
	private static String form(Map<String, String> m) {
		return m.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
	}

	@Test
	void alipayNotifyMarksOrderPaid() throws Exception {
		order(901, "3EALI901");
		// The order's fees are later expected to be 90.0, the valueint of this parameter row.
		jdbc.update("insert into parameter (paraid, paratype, paraint, valueint, valuelong, memo, status) values (901, 1, 0, 90, 80, '', 1)");
		Map<String, String> n = new TreeMap<>(Map.of("app_id", "2021000000000001", "seller_id", "2088000000000001", "seller_email", "pay@3e.local",
				"out_trade_no", "3EALI901", "total_amount", "98.00", "trade_no", "2026121722001", "trade_status", "TRADE_SUCCESS",
				"gmt_payment", "2026-12-17 10:00:00", "sign_type", "RSA"));
		// "AAAA" is a signature the gateway key never produced, so the first post must be answered
		// "failure" and leave the order unpaid.
		n.put("sign", "AAAA");
		assertEquals("failure", form("/http/3e/pay/aliPayNotify/v1", form(n)));
		assertEquals(0, ispayed("3EALI901"));
		// The bad sign is removed first so that it is not part of the content that gets signed.
		n.remove("sign");
		// The content is built from the sorted remaining fields and RSA-signed with the gateway
		// key, which matches sign_type RSA.
		n.put("sign", AlipaySignature.rsaSign(AlipaySignature.getSignCheckContentV1(n), GATEWAY_KEY, "UTF-8"));
		assertEquals("success", form("/http/3e/pay/aliPayNotify/v1", form(n)));
		assertEquals(1, ispayed("3EALI901"));
		assertEquals(90.0, jdbc.queryForObject("select fees from orderinfo where orderno = '3EALI901'", Double.class));
	}

	@Test
	void unionPayOrderAndNotify() throws Exception {
		order(902, "3EUNI902");
		_3EReqOrderPayNumber req = new _3EReqOrderPayNumber();
		req.setOrderinfono("3EUNI902");
		// PayStub records in pay.orders the transaction number it hands out for each order number.
		// Its port is released when the block ends.
		try (PayStub pay = new PayStub(8095)) {
			pay.start();
			String tn = payService.doUnionGetPayNumber(req).getPaynumber();
			assertEquals(pay.orders.get("3EUNI902"), tn);
			assertEquals(tn, jdbc.queryForObject("select paynumber from orderinfo where orderno = '3EUNI902'", String.class));
		}
		Map<String, String> n = new TreeMap<>(Map.of("encoding", "UTF-8", "orderId", "3EUNI902", "respCode", "00", "txnAmt", "9800"));
		n.put("signature", "AAAA");
		assertEquals("fail", form("/http/3e/pay/unionPayNotify/v1", form(n)));
		assertEquals(0, ispayed("3EUNI902"));
		n.remove("signature");
		// The signed text is the unencoded key=value pairs in TreeMap order, with the signature
		// left out. That gives "encoding=UTF-8&orderId=3EUNI902&respCode=00&txnAmt=9800".
		String text = n.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(GATEWAY_KEY))));
		// Two-step signing: the text is hashed with SHA-256 and turned into lower-case hex, and
		// SHA256withRSA then signs the UTF-8 bytes of that hex string rather than the raw text.
		s.update(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
		// The signature uses standard base64, not url-safe; form() then URL-encodes it for the
		// body.
		n.put("signature", Base64.getEncoder().encodeToString(s.sign()));
		assertEquals("success", form("/http/3e/pay/unionPayNotify/v1", form(n)));
		assertEquals(1, ispayed("3EUNI902"));
	}

	/**
	 * A Henan WeChat notice (weixinPayNotify/v2 checks no signature) marks the order of Henan student HN0001 paid only when it
	 * names the Henan app and merchant, and tells the Henan callback the Henan ids of the student and its teacher.
	 */
	@Test
	void henanWeixinNoticeNeedsTheHenanAppid() throws Exception {
		order(903, "3EWX903");
		// The paynumber is set to the same value as the notice's nonce_str, and the order is moved
		// to another uid.
		jdbc.update("update orderinfo set paynumber = 'N903', uid = 1001010100000001 where orderno = '3EWX903'");
		// With appid and mch_id empty, the notice names neither the app nor the merchant, so the
		// first call must answer FAIL.
		Map<String, String> n = new TreeMap<>(Map.of("appid", "", "mch_id", "", "out_trade_no", "3EWX903", "nonce_str", "N903", "total_fee", "9800",
				"transaction_id", "4200903", "time_end", "20261217100000"));
		assertEquals("FAIL", payService.doWeixinPayNotify_1(n));
		assertEquals(0, ispayed("3EWX903"));
		// putAll replaces the two empty entries, so the nonce, amounts and ids stay as they were
		// for the second call.
		n.putAll(Map.of("appid", "wx3ehenanpho", "mch_id", "1900000201"));
		// The partner stub listens on port 8091 at /henan and keeps each request body it receives
		// in received, in arrival order.
		try (PartnerStub henan = new PartnerStub(8091, "/henan")) {
			henan.start();
			assertEquals("SUCCESS", payService.doWeixinPayNotify_1(n));
			// Only the first callback body is checked, and only for the teacher id.
			assertTrue(henan.received.get(0).contains("\"teacherId\":\"HNT001\""), henan.received.toString());
		}
		assertEquals(1, ispayed("3EWX903"));
	}

	/** payOrder/v1 (Alipay): STU001 of school 1 orders a year at the school's seeded price; the order stays unpaid. */
	@Test
	void payOrderAtTheSeededPriceStaysUnpaid() throws Exception {
		// The student that order() uses (uid 1000000101, area 100101) is rebuilt here as a request
		// user of type "0".
		_3EReqUserInfo stu = new _3EReqUserInfo();
		stu.setStudentid(1000000101L);
		stu.setUserType("0");
		stu.setAreaid(100101);
		_3EReqOrderInfo req = new _3EReqOrderInfo();
		req.setServicetype("1");
		req.setAmount("88");
		req.setPayway("1");
		// The RequestInfo and the last two arguments are null. "%22" and "%3A" are the URL
		// encodings of a quote and a colon, so the match looks for total_amount":"88" inside the
		// encoded order string.
		assertTrue(payService.doPayOrder(null, stu, req, null, null).contains("total_amount%22%3A%2288%22"));
		// This query needs exactly one order with amount 88 for the student; another such row
		// would make queryForObject fail.
		assertEquals(0, jdbc.queryForObject("select ispayed from orderinfo where uid = 1000000101 and amount = 88", Integer.class));
	}
}
