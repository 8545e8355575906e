/*
 * Holds two checks on MobileFinanceController. The no-deposit registration entry must not create a
 * reader when a deposit is asked for but no payment result is passed. The payment link must log a
 * reader into the session only when its DES-encrypted parameters use the pushLinkDesKey option.
 * linkReader and linkParam build and open such a link and report which reader, if any, ended up in
 * the session.
 */
package com.bravetor.opac.controller.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.Des;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.servlet.ModelAndView;

class MobileFinanceControllerTest {

	/** 免押金入口不带支付结果 data、却带押金 100 时不办证 */
	@Test
	void noDepositHandlerCreatesNoCardWithDepositButWithoutPayment() throws Exception {
		ReaderService readerService = mock(ReaderService.class);
		MobileFinanceController controller = new MobileFinanceController();
		ReflectionTestUtils.setField(controller, "readerService", readerService);
		MockHttpServletRequest request = new MockHttpServletRequest();
		// returnPara01 packs the form as comma-separated name:value pairs, with some values quoted
		// and the name URL-encoded; rdDeposit is 100.
		request.addParameter("returnPara01", "rdPhone:'13800000000',rdDeposit:'100',rdType:'003',rdPd:abc,"
				+ "rdCertify:'110101199001011234',rdName:%E5%BC%A0%E4%B8%89,rdSex:'1'");
		// The null third argument is the absent payment result.
		ModelAndView mav = controller.ptRegNoDeposit(new Reader(), request, null);
		assertEquals("申请办证失败！", mav.getModel().get("message"));
		verify(readerService, never()).addReader(any(Reader.class), anyInt(), any());
	}

	/** 缴费链接 (馆代码、证号、openid、公众号均 DES 加密) 打开后会话中的读者 */
	private static Object linkReader(MobileFinanceController controller, String libcodeKey, String key) {
		// Each call uses a fresh session, so a reader logged in by an earlier link cannot carry
		// into the next check.
		MockHttpSession session = new MockHttpSession();
		// The library code is encrypted with its own key, so the test can vary that key apart from
		// the key of the other three parameters.
		controller.getFinance(linkParam("P2ZJ0571001", libcodeKey), linkParam("R001", key), linkParam("o1", key), linkParam("a1", key),
				new MockHttpServletRequest(), session);
		return session.getAttribute("mobileReader");
	}

	private static String linkParam(String value, String key) {
		// Encrypts the value, turns the cipher string into bytes with the platform charset and
		// writes them out as hex.
		return Des.byteArrayToHexString(new Des().encrypt(value, key).getBytes());
	}

	/** 设了系统参数 pushLinkDesKey 时, 缴费链接只认用它加密的参数, 馆代码推出的密钥不再登录读者 */
	@Test
	void financeLinkLogsInOnlyWithTheKeyOfPushLinkDesKey() {
		SystemOptionService options = mock(SystemOptionService.class);
		// Options come from a fixed map and fall back to an empty string for any other name.
		when(options.getOptionValue(any())).thenAnswer(inv -> Map.of("GLOBAL_LIBRARY_CODE", "P2ZJ0571001", "pushLinkDesKey", "k3y-0001",
				"financePayUrl", "http://127.0.0.1:1").getOrDefault(inv.getArgument(0), ""));
		Reader reader = new Reader();
		reader.setRdid("R001");
		ReaderService readerService = mock(ReaderService.class);
		when(readerService.getReaderByRdid("R001")).thenReturn(reader);
		MobileFinanceController controller = new MobileFinanceController();
		ReflectionTestUtils.setField(controller, "readerService", readerService);
		controller.systemOptionService = options;
		controller.financeService = mock(FinanceService.class);
		// Parameters encrypted with keys other than pushLinkDesKey log no one in, including a key
		// built from the library code's first eight characters written twice.
		assertNull(linkReader(controller, "YOUR_DES_KEY", "P2MF4534F0EF6863"));
		// With pushLinkDesKey used for all four parameters, the reader found for R001 ends up in
		// the session.
		assertEquals(reader, linkReader(controller, "k3y-0001", "k3y-0001"));
	}
}
