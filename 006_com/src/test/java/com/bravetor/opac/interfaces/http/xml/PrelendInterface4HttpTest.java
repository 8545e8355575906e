/*
 * Checks that PrelendInterface4Http.addPrelend keeps the reader's delivery remark when the copy is
 * sent to the reader's own address. ReaderService and PrelendService are Mockito mocks put into
 * the interface's private fields by reflection, so no Spring context or database takes part. The
 * test stubs login to succeed and getReader to return an empty Reader, sends the request, then
 * captures the Prelend handed to PrelendService.addPrelend and compares its sendRemark with the
 * parameter.
 */
package com.bravetor.opac.interfaces.http.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/** Prelending a copy through the XML interface, sent to the reader's own address. */
class PrelendInterface4HttpTest {

	@Test
	void deliveryToTheReadersOwnAddressKeepsTheRemark() {
		ReaderService readerService = mock(ReaderService.class);
		PrelendService prelendService = mock(PrelendService.class);
		// The stub matches only when login's third argument is true; a call with false would get
		// Mockito's default false.
		when(readerService.login(any(Reader.class), anyList(), eq(true))).thenReturn(true);
		when(readerService.getReader(any(Reader.class))).thenReturn(new Reader());
		PrelendInterface4Http prelendInterface = new PrelendInterface4Http();
		// Fields are set by name, so renaming readerService or prelendService in
		// PrelendInterface4Http breaks this test when it runs, not when it compiles.
		ReflectionTestUtils.setField(prelendInterface, "readerService", readerService);
		ReflectionTestUtils.setField(prelendInterface, "prelendService", prelendService);
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("rdid", "R0001");
		req.addParameter("password", "123456");
		req.addParameter("barcode", "B0001");
		req.addParameter("sendBook", "true");
		req.addParameter("expFee", "5");
		req.addParameter("expCode", "SF");
		// useMyInfo is true and no address parameters are sent: this is the own-address case the
		// test covers.
		req.addParameter("useMyInfo", "true");
		req.addParameter("sendRemark", "放门卫室");

		prelendInterface.addPrelend(req, new MockHttpServletResponse());

		ArgumentCaptor<Prelend> prelend = ArgumentCaptor.forClass(Prelend.class);
		// verify expects exactly one addPrelend call, and the captor then holds the Prelend from
		// that call.
		verify(prelendService).addPrelend(prelend.capture(), any(Reader.class), anyList());
		assertEquals("放门卫室", prelend.getValue().getSendRemark());
	}
}
