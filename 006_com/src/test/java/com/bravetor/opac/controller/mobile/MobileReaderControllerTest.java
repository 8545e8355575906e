/*
 * Drives MobileReaderController's /m/reader/doLogin through a standalone MockMvc with a mocked
 * ReaderService and SystemOptionService. The link parameters are DES-encrypted and hex-encoded by
 * linkParam. options decides which library code and pushLinkDesKey the controller sees, and mvc
 * wires them and one known reader R001 into a fresh controller, so each test builds its own. The
 * tests check three things: a link logs the reader into the session only when its library code
 * matches, the URL built by PushBookBeforedueServiceImpl logs in, and setting pushLinkDesKey
 * replaces the default keys.
 */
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
import com.bravetor.opac.domain.PushBookBeforedue;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.PushBookBeforedueServiceImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;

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

	/**
	 * Encrypts value with key through Des, then hex-encodes the bytes of the resulting string,
	 * giving the form the login reads from rdid and libcode.
	 */
	private static String linkParam(String value, String key) {
		return Des.byteArrayToHexString(new Des().encrypt(value, key).getBytes());
	}

	private static SystemOptionService options(String pushLinkDesKey) {
		SystemOptionService options = mock(SystemOptionService.class);
		// Answers by option name: GLOBAL_LIBRARY_CODE gives P2ZJ0571001, pushLinkDesKey gives the
		// argument, and any other option gives an empty string, so an empty argument leaves the
		// controller with no pushLinkDesKey set.
		when(options.getOptionValue(any())).thenAnswer(inv -> "GLOBAL_LIBRARY_CODE".equals(inv.getArgument(0)) ? "P2ZJ0571001"
				: "pushLinkDesKey".equals(inv.getArgument(0)) ? pushLinkDesKey : "");
		return options;
	}

	private static MockMvc mvc(SystemOptionService options) {
		ReaderService readerService = mock(ReaderService.class);
		Reader reader = new Reader();
		reader.setRdid("R001");
		when(readerService.getReaderByRdid("R001")).thenReturn(reader);
		// VisitLogUtils gets the same options mock before any request runs, so code reaching it
		// reads the same option values as the controller.
		new VisitLogUtils().setSystemOptionService(options);
		StaticMessageSource messages = new StaticMessageSource();
		// With the code as the default message, a lookup of a key missing from this empty source
		// returns the key itself rather than throwing NoSuchMessageException.
		messages.setUseCodeAsDefaultMessage(true);

		MobileReaderController controller = new MobileReaderController();
		// Fields are injected by reflection because the controller is built without a Spring
		// context.
		ReflectionTestUtils.setField(controller, "readerService", readerService);
		ReflectionTestUtils.setField(controller, "systemOptionService", options);
		ReflectionTestUtils.setField(controller, "messageSourceAccessor", new MessageSourceAccessor(messages));
		return MockMvcBuilders.standaloneSetup(controller).build();
	}

	@Test
	void pushLinkLogsTheReaderInOnlyForThisLibrary() throws Exception {
		MockMvc mvc = mvc(options(""));
		// The same encrypted rdid serves both requests, so only the library code differs between
		// the matching case and the foreign case.
		String rdid = linkParam("R001", "P2ZJ0571P2ZJ0571");
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/m/reader/doLogin").session(session).param("rdid", rdid)
				.param("libcode", linkParam("P2ZJ0571001", "37E167D7E645DB28")).param("returnUrl", "/m/loan/currentLoanList"))
				.andExpect(redirectedUrl("/m/loan/currentLoanList"));
		// A matching library code stores the reader under mobileReader and redirects to returnUrl.
		assertEquals("R001", ((Reader) session.getAttribute("mobileReader")).getRdid());

		MockHttpSession other = new MockHttpSession();
		// A fresh session for the foreign library code shows nothing is carried over from the
		// first login; the request is forwarded to the login page and no reader is stored.
		mvc.perform(get("/m/reader/doLogin").session(other).param("rdid", rdid)
				.param("libcode", linkParam("OTHER_LIB", "37E167D7E645DB28")))
				.andExpect(forwardedUrl("/m/reader/login"));
		assertNull(other.getAttribute("mobileReader"));
	}

	/** 到期提醒服务拼出的链接能登录 (馆代码的密钥与登录处一致) */
	@Test
	void beforeDueServiceLinkLogsTheReaderIn() throws Exception {
		PushBookBeforedue notice = new PushBookBeforedue();
		notice.setRdid("R001");
		notice.setTitle("红楼梦");
		notice.setReturnTime(new Date());
		PushBookBeforedueServiceImpl service = new PushBookBeforedueServiceImpl();
		ReflectionTestUtils.setField(service, "systemOptionService", options(""));
		Map<String, Object> data = service.splicePersonalWeChatMsg("R001", List.of(notice), "5", "",
				"", "P2ZJ0571001", "203.0.113.10", "", new WxAccount());
		// The url in the service's map is requested as it stands, with its own parameters, and the
		// login sends it on to the special loan list.
		mvc(options("")).perform(get((String) data.get("url"))).andExpect(redirectedUrl("/m/loan/currentSpecLoanList"));
	}

	/** 设了系统参数 pushLinkDesKey 时, 只认用它加密的链接, 馆代码推出的密钥不再能登录 */
	@Test
	void pushLinkDesKeyOptionReplacesTheKeysOfTheLibraryCode() throws Exception {
		MockMvc mvc = mvc(options("k3y-0001"));
		// With pushLinkDesKey set to k3y-0001, parameters encrypted with the default keys are
		// refused and forwarded to the login page.
		mvc.perform(get("/m/reader/doLogin").param("rdid", linkParam("R001", "P2ZJ0571P2ZJ0571"))
				.param("libcode", linkParam("P2ZJ0571001", "37E167D7E645DB28"))).andExpect(forwardedUrl("/m/reader/login"));
		// Both parameters encrypted with the option's key are accepted; with no returnUrl the
		// login redirects to the reader space.
		mvc.perform(get("/m/reader/doLogin").param("rdid", linkParam("R001", "k3y-0001"))
				.param("libcode", linkParam("P2ZJ0571001", "k3y-0001"))).andExpect(redirectedUrl("/m/reader/space"));
	}
}
