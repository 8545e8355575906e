/*
 * Signs in through each partner account service on the portal. The partner services run locally as
 * PartnerStub instances, loaded from a shared accounts file, started before all tests and closed
 * after them. Each test checks that a login with a partner account returns the mapped local
 * userid, and that a wrong password is refused. The Henan test uses login/v2 and the others use
 * login/v1.
 */
package com._3e.http.auth;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.PartnerStub;
import com.mobile.StandInPortalTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sign-in through the partner account services (stand-ins on the ports of serverconfig.properties, holding the made-up
 * accounts of stubs/3e-remote-stubs/threee-accounts.txt): the Henan sign-in (login/v2) and the ShanXi HuanShuo, XiaoXinTong
 * and ShengXueJiaoYu checks of login/v1, each accepted with the partner's password and refused with another.
 */
class PartnerSignInTest extends StandInPortalTestBase {

	/**
	 * These fields are static so that the BeforeAll and AfterAll methods share them; there is one
	 * per partner base path.
	 */
	static PartnerStub henan, shanxi, xiaoxintong, shengxue;

	@BeforeAll
	static void partners() throws Exception {
		henan = new PartnerStub(8091, "/henan");
		xiaoxintong = new PartnerStub(8092, "/xiaoxintong");
		shengxue = new PartnerStub(8093, "/shengxuejiaoyu");
		shanxi = new PartnerStub(8097, "/shanxihuanshuo");
		// Maps each base path named in the accounts file to its service.
		Map<String, PartnerStub> byBase = Map.of("/henan", henan, "/xiaoxintong", xiaoxintong, "/shengxuejiaoyu", shengxue, "/shanxihuanshuo", shanxi);
		// the accounts file the README starts the stand-ins with
		for (String line : Files.readAllLines(Path.of("../stubs/3e-remote-stubs/threee-accounts.txt"))) {
			// Splitting into at most 4 fields lets the last field, the account JSON, contain bars;
			// lines with fewer fields are skipped. A base path missing from the map returns null
			// and throws on the account call.
			String[] a = line.split("\\|", 4);
			if (a.length == 4) {
				byBase.get(a[0]).account(a[1], a[2], a[3]);
			}
		}
		// Every account is added before any service starts.
		for (PartnerStub p : new PartnerStub[] { henan, xiaoxintong, shengxue, shanxi }) {
			p.start();
		}
	}

	@AfterAll
	static void close() {
		for (PartnerStub p : new PartnerStub[] { henan, xiaoxintong, shengxue, shanxi }) {
			p.close();
		}
	}

	private String login(String action, String user, String password, String type) throws Exception {
		return portal("/http/3e/auth", action,
				"{\"userid\":\"" + user + "\",\"password\":\"" + password + "\",\"usertype\":\"" + type + "\",\"useridType\":0}");
	}

	@Test
	void henanSignIn() throws Exception {
		String ok = login("login/v2", "STU001", "123456", "0");
		// The answer maps STU001 to local uid 1000000101 and carries its class name.
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"1000000101\"") && ok.contains("初一(1)班"), ok);
		String bad = login("login/v2", "STU001", "000000", "0");
		assertTrue(bad.contains("\"code\":\"FAILED\"") && bad.contains("用户名或密码错误"), bad);
	}

	@Test
	void shanXiHuanShuoSignIn() throws Exception {
		String ok = login("login/v1", "S000000000001", "123456", "0");
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"1000000103\""), ok);
		assertTrue(login("login/v1", "S000000000001", "000000", "0").contains("账号或密码不正确"));
	}

	@Test
	void xiaoXinTongSignIn() throws Exception {
		String ok = login("login/v1", "A00000001", "123456", "0");
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"1000000104\""), ok);
		assertTrue(login("login/v1", "A00000001", "000000", "0").contains("账号或密码不正确"));
	}

	@Test
	void shengXueJiaoYuSignIn() throws Exception {
		String ok = login("login/v1", "110000000000000001", "123456", "1");
		// Usertype 1 signs in a teacher, and the answer carries uid 1000000202 with its class
		// name.
		assertTrue(ok.contains("登录成功") && ok.contains("\"userid\":\"1000000202\"") && ok.contains("初一(2)班"), ok);
		assertTrue(login("login/v1", "110000000000000001", "000000", "1").contains("账号或密码不正确"));
	}
}
