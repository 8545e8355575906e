package com.bravetor.opac.controller.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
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
		request.addParameter("returnPara01", "rdPhone:'13800000000',rdDeposit:'100',rdType:'003',rdPd:abc,"
				+ "rdCertify:'110101199001011234',rdName:%E5%BC%A0%E4%B8%89,rdSex:'1'");
		ModelAndView mav = controller.ptRegNoDeposit(new Reader(), request, null);
		assertEquals("申请办证失败！", mav.getModel().get("message"));
		verify(readerService, never()).addReader(any(Reader.class), anyInt(), any());
	}
}
