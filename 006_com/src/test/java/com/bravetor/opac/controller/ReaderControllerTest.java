/*
 * Drives the reader login endpoint through a standalone MockMvc instance with a mocked
 * ReaderService. A right password is expected to put the looked-up reader in the session and
 * redirect to returnUrl. A wrong one is expected to forward back to the login view with a
 * localised message and leave the session empty. Both requests go through the same controller and
 * mock, so the only thing that differs between them is the password.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Reader login. There is no ReaderService implementation in the project yet, so the service is a
 * mock that accepts the password "secret".
 */
class ReaderControllerTest {

	@Test
	void loginWithGoodPasswordOpensTheSpaceAndWrongPasswordGoesBackToTheLoginPage() throws Exception {
		ReaderService readerService = mock(ReaderService.class);
		// The stub decides login from the submitted reader's password alone, answering true only
		// for "secret", and it matches only when the third argument is false; any other call gets
		// Mockito's default of false.
		when(readerService.login(any(Reader.class), anyList(), eq(false)))
				.thenAnswer(inv -> "secret".equals(((Reader) inv.getArgument(0)).getRdPasswd()));
		Reader stored = new Reader();
		stored.setRdid("R001");
		stored.setRdName("Reader One");
		// getReader returns this stored reader for any key, so the name check on the session below
		// shows the session object comes from this lookup rather than from the form fields.
		when(readerService.getReader(any(Reader.class))).thenReturn(stored);
		// The option service is handed to VisitLogUtils through a throwaway instance before any
		// request runs.
		new VisitLogUtils().setSystemOptionService(mock(SystemOptionService.class));
		StaticMessageSource messages = new StaticMessageSource();
		// Registered for Locale.getDefault(); the expected model message below matches only if the
		// controller resolves the key in that locale.
		messages.addMessage("reader.rdidOrPasswordWrong", Locale.getDefault(), "wrong rdid or password");

		ReaderController controller = new ReaderController();
		controller.readerService = readerService;
		// messageSourceAccessor is set by reflection, while readerService is assigned directly
		// because that field is reachable from this package.
		ReflectionTestUtils.setField(controller, "messageSourceAccessor", new MessageSourceAccessor(messages));
		MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).build();

		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/reader/doLogin").session(session).param("rdid", "R001").param("rdPasswd", "secret")
				.param("returnUrl", "/loan/currentLoanList"))
				.andExpect(redirectedUrl("/loan/currentLoanList"));
		assertEquals("Reader One", ((Reader) session.getAttribute("reader")).getRdName());

		// A second, fresh session keeps the first login's reader attribute out of the
		// wrong-password check.
		MockHttpSession other = new MockHttpSession();
		mvc.perform(post("/reader/doLogin").session(other).param("rdid", "R001").param("rdPasswd", "guess"))
				.andExpect(forwardedUrl("/reader/login"))
				.andExpect(model().attribute("message", "wrong rdid or password"));
		assertNull(other.getAttribute("reader"));
	}
}
