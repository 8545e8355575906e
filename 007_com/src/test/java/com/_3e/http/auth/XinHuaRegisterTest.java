package com._3e.http.auth;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.SubmailStub;
import com.mobile.StandInPortalTestBase;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * XinHua self-registration through the portal: the pass code is checked, the SMS code (sent through the SUBMAIL
 * stand-in) is asked for and given back with the new password, and the phone then signs in as a first-time XinHua
 * user (source 12); a wrong SMS code is refused. The student (register usertype 1) picks the pass code's book and school,
 * and then signs in with a student id made by Ids.getUid.
 */
class XinHuaRegisterTest extends StandInPortalTestBase {

	@Test
	void registerWithPassCodeAndSmsCode() throws Exception {
		assertTrue(portal("/http/3e/auth", "xinhua/verifyPassport", "{\"passport\":\"XH0000\"}").contains("通行码错误"));
		String offer = portal("/http/3e/auth", "xinhua/getEditionAndSchool", "{\"passport\":\"XH2024\"}");
		assertTrue(offer.contains("\"goodsId\":1") && offer.contains("\"schoolid\":2"), offer);
		String code;
		try (SubmailStub sms = new SubmailStub(8098)) {
			sms.start();
			String sent = portal("/http/auth", "getMessageCode/v5", "{\"phone\":\"13700000008\",\"usertype\":\"1\"}");
			assertTrue(sent.contains("\"code\":\"OK\""), sent);
			code = new JSONObject(sms.lastVars("13700000008")).getString("mcode");
		}
		String reg = "{\"passport\":\"XH2024\",\"recognizeCode\":\"13700000008\",\"password\":\"abc123\",\"userType\":\"1\",\"verToken\":\"";
		assertTrue(portal("/http/3e/auth", "xinhua/register", reg + (code.equals("0000") ? "1111" : "0000") + "\"}").contains("验证码错误"));
		assertTrue(portal("/http/3e/auth", "xinhua/register", reg + code + "\"}").contains("注册成功"));
		String login = portal("/http/3e/auth", "login/v1", "{\"userid\":\"13700000008\",\"password\":\"abc123\",\"usertype\":\"0\",\"useridType\":1}");
		assertTrue(login.contains("登录成功") && login.contains("新同学") && login.contains("\"source\":12") && login.contains("\"isfirstlogin\":0"), login);
		assertTrue(portal("/http/3e/auth", "xinhua/doSaveVirtualClass", "{\"recognizecode\":\"13700000008\",\"areaId\":900101,\"usertype\":1,"
				+ "\"schoolid\":2,\"classid\":0,\"goodsid\":1,\"userName\":\"陈新\"}").contains("完善成功"));
		login = portal("/http/3e/auth", "login/v1", "{\"userid\":\"13700000008\",\"password\":\"abc123\",\"usertype\":\"0\",\"useridType\":1}");
		assertTrue(login.contains("\"truename\":\"陈新\"") && login.contains("\"userid\":\"90010101"), login);
	}
}
