package com.mobile.http.auth.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com._3e.cachedao.StudentCacheDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.Student;
import com._3e.resolver._3EReqUserInfo;
import com.bravetor.stubs.threee.SubmailStub;
import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;
import com.mobile.cache.CacheHandler;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.exception.BizException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto._3EReqPhone;
import com.mobile.http.auth.dto._3EResPhone;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Binding a new phone: the code is sent through the SUBMAIL stand-in (message.url, app_config.properties), kept in
 * memcached (127.0.0.1:11211, see README), refused when wrong and accepted when it is the one sent; five wrong guesses
 * void it.
 */
class AuthControllerSmsTest {

	@Test
	void requestCodeThenBindPhone() throws Exception {
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.registerBean("cacheHandler", CacheHandler.class);
		ctx.refresh();
		new ApplicationEngine().setApplicationContext(ctx);
		// Points the default pool at the local memcached before the client that uses it is
		// installed.
		SockIOPool pool = SockIOPool.getInstance();
		pool.setServers(new String[] { "127.0.0.1:11211" });
		pool.initialize();
		CacheHandler.setCache(new MemCachedClient());

		// Student 7 starts with an old number; the binding is checked by this object's cellphone
		// changing.
		Student student = new Student();
		student.setStudentid(7L);
		student.setCellphone("13800000000");
		StudentCacheDao studentCacheDao = mock(StudentCacheDao.class);
		when(studentCacheDao.findByStudentid(7L)).thenReturn(student);
		StudentDao studentDao = mock(StudentDao.class);
		// The phone lookup finds no user for any number, so the new number is free.
		when(studentDao.findUsersByPhoneNum(any())).thenReturn(new ArrayList<>());
		AuthController controller = new AuthController();
		// The controller is built with new, so its fields are set by reflection under their
		// declared names.
		ReflectionTestUtils.setField(controller, "studentCacheDao", studentCacheDao);
		ReflectionTestUtils.setField(controller, "studentDao", studentDao);
		ReflectionTestUtils.setField(controller, "teacherDao", mock(TeacherDao.class));

		_3EReqUserInfo user = new _3EReqUserInfo();
		user.setUserType("0");
		user.setStudentid(7L);
		RequestInfo info = new RequestInfo();
		info.getAppInfo().setAppcode("3E_AND_PHO");
		_3EReqPhone req = new _3EReqPhone();
		// A number taken from nanoTime, so each run asks a code for a number no earlier run used.
		req.setPhone("139" + (System.nanoTime() % 100000000 + 100000000L));
		_3EResPhone res = new _3EResPhone();

		try (SubmailStub sms = new SubmailStub(8098)) {
			sms.start();
			controller.getMobileCode(info, user, res, req, null, null, null);
			assertEquals("3eCode", sms.sent.get(0).get("project"));
			// The code is read back from the template variables the server recorded for that
			// phone.
			String code = new JSONObject(sms.lastVars(req.getPhone())).getString("mcode");

			// Any value other than the code; 1111 is used only when the code is 0000.
			res.setVertoken(code.equals("0000") ? "1111" : "0000");
			BizException wrong = assertThrows(BizException.class, () -> controller.bindingCellphone(user, res, req, null));
			assertEquals("验证码错误", wrong.getMessage());

			res.setVertoken(code);
			controller.bindingCellphone(user, res, req, null);
			assertEquals(req.getPhone(), student.getCellphone());
			// After a successful binding, the updated student must be saved through the cache DAO.
			verify(studentCacheDao).doSaveUpdate(student);

			// five wrong guesses void the code
			req.setPhone("139" + (System.nanoTime() % 100000000 + 100000000L));
			controller.getMobileCode(info, user, res, req, null, null, null);
			code = new JSONObject(sms.lastVars(req.getPhone())).getString("mcode");
			for (int i = 0; i < 5; i++) {
				// Guesses code+1 to code+5 modulo 10000, padded to four digits, so none equals the
				// code; for 0042 they are 0043 to 0047, for 9998 they wrap to 9999, 0000, 0001,
				// 0002, 0003.
				res.setVertoken(String.format("%04d", (Integer.parseInt(code) + 1 + i) % 10000));
				assertThrows(BizException.class, () -> controller.bindingCellphone(user, res, req, null));
			}
			res.setVertoken(code);
			// After five wrong guesses even the right code is refused.
			assertThrows(BizException.class, () -> controller.bindingCellphone(user, res, req, null));
		}
	}
}
