/*
 * Calls ReaderHomeInterface.doRhUnderLeaseAll for barcode B0002 between R0001 and R0003, with a
 * mocked loan service and holding DAO and every system option empty. transfer computes the day's
 * key for each call and returns the result list. The two tests stub the return step and the borrow
 * step, and each path must answer exactly one entry for the one barcode.
 */
package com.bravetor.opac.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.DigestUtils;

/** Reader home transfer of a loan from one reader to another (doUnderLeaseAll): one result entry per barcode. */
class ReaderHomeInterfaceTest {

	/**
	 * These fields are built once per test instance; JUnit Jupiter makes a new instance for each
	 * test, so stubs from one test do not reach the other.
	 */
	private final LoanService loanService = mock(LoanService.class);
	private final HoldingDAO holdingDao = mock(HoldingDAO.class);
	private final ReaderHomeInterface readerHome = new ReaderHomeInterface();

	ReaderHomeInterfaceTest() {
		SystemOptionService options = mock(SystemOptionService.class);
		// Every option reads as an empty string rather than Mockito's default null.
		when(options.getOptionValue(anyString())).thenReturn("");
		ReflectionTestUtils.setField(readerHome, "systemOptionService", options);
		ReflectionTestUtils.setField(readerHome, "reservationService", mock(ReservationService.class));
		ReflectionTestUtils.setField(readerHome, "loanService", loanService);
		readerHome.holdingDao = holdingDao;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> transfer() throws Exception {
		// The key is the MD5 hex of the barcode, a comma and the current date in the pattern
		// shown, so it is rebuilt from the clock on every call.
		String key = DigestUtils.md5DigestAsHex(("B0002," + new SimpleDateFormat("54MM51yyyy52dd").format(new Date())).getBytes("utf-8"));
		// B0002 moves from R0001 to R0003; the four trailing arguments are left null.
		Map<String, Object> answer = readerHome.doRhUnderLeaseAll("B0002", "R0001", "R0003", new MockHttpServletResponse(), key,
				null, null, null, null);
		return (List<Map<String, Object>>) answer.get("result");
	}

	@Test
	void returnWithMessageButBookBackIsLentOnceAndAnsweredOnce() throws Exception {
		// The return answers with a message instead of plain success, and the holding then reports
		// state 2; the transfer must still give one successful entry.
		when(loanService.returnBook(isNull(), eq("B0002"), eq(""))).thenReturn("还书提示");
		Holding holding = new Holding();
		holding.setState(2);
		when(holdingDao.getHoldingByBarcode("B0002")).thenReturn(holding);
		List<Map<String, Object>> result = transfer();
		// The list itself is the failure message, so a duplicated entry shows in the report.
		assertEquals(1, result.size(), result.toString());
		assertEquals(true, result.get(0).get("success"));
	}

	@Test
	void borrowAndFallbackFailingIsAnsweredAsAFailure() throws Exception {
		// Only the borrow for R0003 is stubbed to fail; other calls on the mocks return Mockito
		// defaults.
		when(loanService.borrowBook(eq("R0003"), eq("B0002"), eq(""))).thenReturn("借书失败");
		List<Map<String, Object>> result = transfer();
		assertEquals(1, result.size(), result.toString());
		assertEquals(false, result.get(0).get("success"));
	}
}
