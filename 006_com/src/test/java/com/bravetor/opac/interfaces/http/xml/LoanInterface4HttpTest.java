/*
 * Calls LoanInterface4Http.getCurrentLoanList directly for library code U1HNX0731005, whose
 * readers sign in with a login_id and an s_ticket. It then verifies which reader's loans are asked
 * of the mocked LoanService.
 */
package com.bravetor.opac.interfaces.http.xml;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/** Loan lists of the XML interface for the library that signs readers in by a ticket of its unified authentication. */
class LoanInterface4HttpTest {

	@Test
	void ticketSignInListsTheLoansOfTheTicketsReader() {
		LoanService loanService = mock(LoanService.class);
		ReaderService readerService = mock(ReaderService.class);
		SystemOptionService options = mock(SystemOptionService.class);
		when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("U1HNX0731005");
		// Login succeeds only when ticket ST-1 is passed with the two middle arguments null; any
		// other call gets Mockito's default false.
		when(readerService.login(any(Reader.class), isNull(), isNull(), eq("ST-1"))).thenReturn(true);
		LoanInterface4Http loanInterface = new LoanInterface4Http();
		ReflectionTestUtils.setField(loanInterface, "loanService", loanService);
		ReflectionTestUtils.setField(loanInterface, "readerService", readerService);
		ReflectionTestUtils.setField(loanInterface, "systemOptionService", options);
		MockHttpServletRequest req = new MockHttpServletRequest();
		// rdid and password name a different reader, R0003, beside the ticket's login_id R0001.
		req.addParameter("rdid", "R0003");
		req.addParameter("password", "x");
		req.addParameter("login_id", "R0001");
		req.addParameter("s_ticket", "ST-1");

		loanInterface.getCurrentLoanList(req, new MockHttpServletResponse());

		// The loans must be asked for R0001, the ticket's reader, not for the rdid parameter.
		verify(loanService).getCurrentLoanList(eq("R0001"), anyBoolean(), any(Paginator.class), isNull(), isNull());
	}
}
