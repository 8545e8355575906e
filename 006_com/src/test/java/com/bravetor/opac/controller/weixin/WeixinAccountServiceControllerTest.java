/*
 * Calls WeixinAccountServiceController.currentLoanList directly, with a cache, a WeChat binding
 * service and a reader service injected by reflection. A token found in thirtyMinutesCache must
 * lead through its openid and bound rdid to a reader put in the session, while an unknown token
 * gets the login view.
 */
package com.bravetor.opac.controller.weixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.WeixinReaderService;

import org.junit.jupiter.api.Test;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;

class WeixinAccountServiceControllerTest {

	/** The link of the WeChat reply "4": its token names the WeChat user, whose bound reader sees the current loans. */
	@Test
	void tokenOfTheReplyLinkOpensTheBoundReadersLoans() {
		ConcurrentMapCacheManager caches = new ConcurrentMapCacheManager();
		// ConcurrentMapCacheManager creates the named cache on first request, so the token can be
		// seeded without configuring the cache.
		caches.getCache("thirtyMinutesCache").put("tok1", "openid-1");
		WeixinReader bound = new WeixinReader();
		bound.setRdid("R0001");
		WeixinReaderService weixinReaders = mock(WeixinReaderService.class);
		// The stub matches only openid-1 with false and null; any other arguments get Mockito's
		// default null.
		when(weixinReaders.find("openid-1", false, null)).thenReturn(bound);
		Reader reader = new Reader();
		ReaderService readers = mock(ReaderService.class);
		when(readers.getReaderByRdid("R0001")).thenReturn(reader);
		WeixinAccountServiceController controller = new WeixinAccountServiceController();
		ReflectionTestUtils.setField(controller, "cacheManager", caches);
		ReflectionTestUtils.setField(controller, "weixinReaderService", weixinReaders);
		ReflectionTestUtils.setField(controller, "readerService", readers);

		MockHttpSession session = new MockHttpSession();
		assertEquals("redirect:/m/loan/currentLoanList", controller.currentLoanList("tok1", session).getViewName());
		assertSame(reader, session.getAttribute("mobileReader"));

		MockHttpSession other = new MockHttpSession();
		// The token expired is absent from the cache, so no openid is found: the login view is
		// returned and the session stays empty.
		assertEquals("m/reader/login", controller.currentLoanList("expired", other).getViewName());
		assertNull(other.getAttribute("mobileReader"));
	}
}
