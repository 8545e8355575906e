/*
 * Exercises LoanController in a standalone MockMvc with a mocked service and a reader in the
 * session. The list page must show the service's loans for that reader, and renewal must pass only
 * barcodes from that list on to the service.
 */
package com.bravetor.opac.controller;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Current loans and renewal of the logged-in reader. LoanServiceImpl does not compile yet, so
 * LoanService is a mock.
 */
class LoanControllerTest {

	@Test
	void currentLoansOfTheSessionReaderAndRenewalOfTheChosenBarcodes() throws Exception {
		LoanService loanService = mock(LoanService.class);
		Loan loan = new Loan();
		loan.setHolding(new Holding());
		loan.getHolding().setBarcode("B0001");
		// The stub answers only for reader R001, false, any paginator and two nulls. Any other
		// arguments get Mockito's empty list, so a change in how the controller calls this shows
		// up as an empty model.
		when(loanService.getCurrentLoanList(eq("R001"), eq(false), any(Paginator.class), isNull(), isNull()))
				.thenReturn(Collections.singletonList(loan));
		LoanController controller = new LoanController();
		controller.loanService = loanService;
		// The common data mock answers only defaults, because the test needs no data from it.
		controller.commonDataService = mock(CommonDataService.class);
		StaticMessageSource messages = new StaticMessageSource();
		// With codes used as default messages, a message key comes back as itself, which makes the
		// renewal message below comparable.
		messages.setUseCodeAsDefaultMessage(true);
		// messageSourceAccessor is set by reflection, unlike the two service fields, which are
		// assigned directly.
		ReflectionTestUtils.setField(controller, "messageSourceAccessor", new MessageSourceAccessor(messages));
		MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).build();
		MockHttpSession session = new MockHttpSession();
		Reader reader = new Reader();
		reader.setRdid("R001");
		// The controller finds the logged-in reader under the session attribute reader.
		session.setAttribute("reader", reader);

		mvc.perform(get("/loan/currentLoanList").session(session))
				.andExpect(view().name("current_loan_list"))
				.andExpect(model().attribute("loanList", Collections.singletonList(loan)));

		mvc.perform(post("/loan/doRenew").session(session).param("barcodeList", "B0001"))
				.andExpect(view().name("message"));
		// B0001 is on the stubbed loan list, so it reaches the service as a one-element list
		// together with the session reader.
		verify(loanService).renewBookByBarcode(eq(Collections.singletonList("B0001")), eq(reader), anyList());

		// a barcode the reader has not on loan is not renewed but answered
		mvc.perform(post("/loan/doRenew").session(session).param("barcodeList", "B0004"))
				.andExpect(model().attribute("messages", Collections.singletonList("loanService.processRenew_renewFail_barcode")));
		// verify defaults to exactly one call, and anyList also matches the B0001 call, so this
		// fails if the B0004 request reached the service too.
		verify(loanService).renewBookByBarcode(anyList(), eq(reader), anyList());
	}
}
