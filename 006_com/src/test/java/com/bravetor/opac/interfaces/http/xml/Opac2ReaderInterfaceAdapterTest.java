/*
 * Calls Opac2ReaderInterfaceAdapter directly with a mocked Opac2AdapterDAO. It covers a signed
 * password change through handleShenglizhongshanSso, an operator update through requestDispatch
 * from a branch operator's session, and the static hexToRdid conversion.
 */
package com.bravetor.opac.interfaces.http.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.selledor.utils.UserSession;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/** The OPAC2 reader interface: password change of the single sign-on, and the reader number of a hex card number. */
class Opac2ReaderInterfaceAdapterTest {

	@Test
	void signedPasswordChangeAnswersOne() throws Exception {
		Opac2AdapterDAO dao = mock(Opac2AdapterDAO.class);
		when(dao.rdidExist("R0003")).thenReturn(true);
		when(dao.getReaderPlainInfoByRdid("R0003")).thenReturn(Collections.<String, Object>singletonMap("rdpasswd", "123456"));
		when(dao.updateReaderPassword("R0003", "newpw1")).thenReturn(true);
		Opac2ReaderInterfaceAdapter adapter = new Opac2ReaderInterfaceAdapter();
		ReflectionTestUtils.setField(adapter, "opac2AdapterDAO", dao);
		// readerInterfaceKey is static, so setting it on the class affects every adapter in this
		// JVM, not only this one.
		ReflectionTestUtils.setField(Opac2ReaderInterfaceAdapter.class, "readerInterfaceKey", "");
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("uid", "R0003");
		req.addParameter("newpwd", "newpw1");
		req.addParameter("time", "20261218");
		// sn is the MD5 of uid, the new password, time and the reader's current password, matching
		// the value the DAO stub returns as rdpasswd.
		req.addParameter("sn", MD5Utils.encode("R0003" + "newpw1" + "20261218" + "123456"));
		MockHttpServletResponse res = new MockHttpServletResponse();

		adapter.handleShenglizhongshanSso(req, res);

		// The body is just 1 for a successful change.
		assertEquals("1", res.getContentAsString());
	}

	@Test
	void branchOperatorCannotUpdateAnotherBranchsOperator() {
		Opac2AdapterDAO dao = mock(Opac2AdapterDAO.class);
		when(dao.loginIdExist("other")).thenReturn(true);
		when(dao.libcodeExist("0002")).thenReturn(true);
		when(dao.getOperatorLibcodeByLoginId("other")).thenReturn("0002");
		when(dao.updateOperatorByLoginId(any(), any(), any(), any(), any(), any())).thenReturn(true);
		Opac2ReaderInterfaceAdapter adapter = new Opac2ReaderInterfaceAdapter();
		ReflectionTestUtils.setField(adapter, "opac2AdapterDAO", dao);
		UserSession us = new UserSession();
		us.setLibcode("0001");
		MockHttpServletRequest req = new MockHttpServletRequest();
		// The operator in the session belongs to branch 0001, while the target operator and the
		// requested libcode are 0002.
		req.getSession().setAttribute("op", us);
		req.addParameter("cmdACT", "updateOperator");
		req.addParameter("loginid", "other");
		req.addParameter("passwd", "newpw1");
		req.addParameter("name", "Other");
		req.addParameter("libcode", "0002");

		adapter.requestDispatch(req, new MockHttpServletResponse());

		// The stubs make the login id and libcode exist and the update succeed, so a skipped
		// update comes from the branch mismatch.
		verify(dao, never()).updateOperatorByLoginId(any(), any(), any(), any(), any(), any());
	}

	/** The reader number is the first 26 of the card's 32 bits, without its first digit. */
	@Test
	void readerNumberOfAHexCardNumber() {
		// 0x26370940 shifted right by six bits is 10017829, and dropping its first digit gives
		// 0017829; the other two cases give 36232229 and 3988517 the same way before their first
		// digit is dropped.
		assertEquals("0017829", Opac2ReaderInterfaceAdapter.hexToRdid("26370940"));
		assertEquals("6232229", Opac2ReaderInterfaceAdapter.hexToRdid("8A370940"));
		assertEquals("988517", Opac2ReaderInterfaceAdapter.hexToRdid("0F370940"));
	}
}
