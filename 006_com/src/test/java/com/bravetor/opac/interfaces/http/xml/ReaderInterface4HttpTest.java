/*
 * Tests ReaderInterface4Http with a mocked ReaderService set into its private field by reflection.
 * Registration must pass a Reader carrying the submitted password to addReaderForTemp, with no
 * birth date in the request. getReader must return null when no password is given and a reader
 * once login answers true.
 */
package com.bravetor.opac.interfaces.http.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/** Registration of a reader through the XML interface. */
class ReaderInterface4HttpTest {

	@Test
	void registrationKeepsThePasswordAndNeedsNoBirthDate() {
		ReaderService readerService = mock(ReaderService.class);
		ReaderInterface4Http readerInterface = new ReaderInterface4Http();
		ReflectionTestUtils.setField(readerInterface, "readerService", readerService);
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("rdName", "赵六");
		req.addParameter("password", "pw1234");
		req.addParameter("repPassword", "pw1234");
		// No birth date parameter is added, so the verify below passes only if registration
		// reaches addReaderForTemp without one.
		req.addParameter("rdSex", "1");

		readerInterface.readerRegister(req, new MockHttpServletResponse());

		ArgumentCaptor<Reader> reader = ArgumentCaptor.forClass(Reader.class);
		// verify expects addReaderForTemp to be called exactly once, and the captor then holds
		// that Reader.
		verify(readerService).addReaderForTemp(reader.capture());
		assertEquals("pw1234", reader.getValue().getRdPasswd());
	}

	/** A reader's data is answered only with the reader's password, as the update and loss calls check it. */
	@Test
	void readerDataNeedsThePassword() {
		ReaderService readerService = mock(ReaderService.class);
		ReaderInterface4Http readerInterface = new ReaderInterface4Http();
		ReflectionTestUtils.setField(readerInterface, "readerService", readerService);
		when(readerService.getReader(any())).thenReturn(new Reader());
		// getReader on the service is already stubbed to return a Reader, so the null here has to
		// come from the missing password.
		assertNull(readerInterface.getReader("R0001", null));
		// Unlike the prelend test, this login stub matches a third argument of false.
		when(readerService.login(any(Reader.class), anyList(), eq(false))).thenReturn(true);
		assertNotNull(readerInterface.getReader("R0001", "123456"));
	}
}
