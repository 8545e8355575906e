package com.bravetor.opac.controller.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Login through the link of a WeChat due-date message: rdid and libcode are encrypted the way
 * PushBookBeforeDueMsgWeiXinJob does. ReaderService has no implementation yet and is a mock.
 */
class MobileReaderControllerTest {

	private static String linkParam(String value, String key) {
		return Des.byteArrayToHexString(new Des().encrypt(value, key).getBytes());
	}

	@Test
	void pushLinkLogsTheReaderInOnlyForThisLibrary() throws Exception {
		SystemOptionService options = mock(SystemOptionService.class);
		when(options.getOptionValue(any())).thenAnswer(inv -> "GLOBAL_LIBRARY_CODE".equals(inv.getArgument(0)) ? "P2ZJ0571001" : "");
		ReaderService readerService = mock(ReaderService.class);
		Reader reader = new Reader();
		reader.setRdid("R001");
		when(readerService.getReaderByRdid("R001")).thenReturn(reader);
		new VisitLogUtils().setSystemOptionService(options);
		StaticMessageSource messages = new StaticMessageSource();
		messages.setUseCodeAsDefaultMessage(true);

		MobileReaderController controller = new MobileReaderController();
		ReflectionTestUtils.setField(controller, "readerService", readerService);
		ReflectionTestUtils.setField(controller, "systemOptionService", options);
		ReflectionTestUtils.setField(controller, "messageSourceAccessor", new MessageSourceAccessor(messages));
		MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).build();

		String rdid = linkParam("R001", "P2ZJ0571P2ZJ0571");
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/m/reader/doLogin").session(session).param("rdid", rdid)
				.param("libcode", linkParam("P2ZJ0571001", "376B4A409E5789CE")).param("returnUrl", "/m/loan/currentLoanList"))
				.andExpect(redirectedUrl("/m/loan/currentLoanList"));
		assertEquals("R001", ((Reader) session.getAttribute("mobileReader")).getRdid());

		MockHttpSession other = new MockHttpSession();
		mvc.perform(get("/m/reader/doLogin").session(other).param("rdid", rdid)
				.param("libcode", linkParam("OTHER_LIB", "376B4A409E5789CE")))
				.andExpect(forwardedUrl("/m/reader/login"));
		assertNull(other.getAttribute("mobileReader"));
	}
}
