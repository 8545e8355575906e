/*
 * Holds three separate checks on back-office access: the IP whitelist test for a single address,
 * the operator-creation endpoint refusing a request that carries only a user id, and the
 * competitor-login path accepting a password stored as an SM3 hash. The last two build the
 * controller or service by hand and inject mocks by field or by reflection.
 */
package com.bravetor.opac.controller.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bravetor.opac.controller.OperatorController;
import com.bravetor.opac.common.sm3.SM3Utils;
import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.domain.Admin;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.AdminMapper;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.AdminServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

class AdminControllerTest {

	/** 白名单只写一个地址（不带“-”范围）时，该地址可进后台 */
	@Test
	void whitelistOfOneAddressLetsThatAddressIn() {
		// The whitelist holds one plain address with no "-" range, and the caller's address equals
		// it.
		assertTrue(AdminController.isPassIp("10.10.2.5", "10.10.2.5"));
	}

	/** 读者 R0002 提交到用户角色接口而不带对接方密钥时，不会建成管理员 */
	@Test
	void roleMapWithoutThePartnerKeyMakesNoOperator() {
		OperatorController controller = new OperatorController();
		SystemOptionService options = mock(SystemOptionService.class);
		// Every other input is supplied (library code, static key, an existing reader whose
		// library exists, a local service), so the only thing the request lacks is the partner
		// key.
		when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("EGD0755003");
		when(options.getOptionValue("commonReaderLoginStaticKey")).thenReturn("opac-static-key");
		ReflectionTestUtils.setField(controller, "systemOptionService", options);
		Reader reader = new Reader();
		reader.setRdid("R0002");
		reader.setRdLib("0001");
		reader.setRdPasswd("123456");
		controller.readerService = mock(ReaderService.class);
		when(controller.readerService.getReaderByRdid("R0002")).thenReturn(reader);
		controller.operatorDAO = mock(OperatorDAO.class);
		when(controller.operatorDAO.libcodeExist("0001")).thenReturn(true);
		controller.localService = mock(LocalService.class);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/operator/user_role_maps");
		// Only UserID is sent; no key parameter comes with it.
		request.setParameter("UserID", "R0002");
		controller.addOperator(request, new MockHttpServletResponse());
		// never() with eight any() matchers fails on a createOperator call with any arguments at
		// all.
		verify(controller.operatorDAO, never()).createOperator(any(), any(), any(), any(), any(), any(), any(), any());
	}

	/** 竞品拦截登录（opacBossLogin=1）认得以 SM3 保存的口令，与普通后台登录一样 */
	@Test
	void competitorLoginAcceptsAnSm3StoredPassword() {
		Admin stored = new Admin();
		// The stored password is the SM3 hash of "123456" while the typed one below is plain text,
		// so the login has to hash the input before it compares.
		stored.setPassword(SM3Utils.SM3Encrypt("123456"));
		AdminServiceImpl service = new AdminServiceImpl();
		AdminMapper mapper = mock(AdminMapper.class);
		when(mapper.getAdminByLoginid("admin")).thenReturn(stored);
		ReflectionTestUtils.setField(service, "adminMapper", mapper);
		Admin typed = new Admin();
		typed.setLoginId("admin");
		typed.setPassword("123456");
		assertTrue(service.opacBossLoginCompet(typed));
	}
}
