/*
 * Runs reader features of the fully started application, both over HTTP on a random port and
 * through the ReaderService bean, against the seeded database. Helpers log in through
 * /reader/doLogin and send the session cookie back on later GETs. Tests cover mailing a retrieved
 * password through a SOAP endpoint to a local SMTP listener, login checked by an authority service
 * that WsStubs starts, MD5 password validation, the card-expiry query, credit and action scores
 * earned by reviews and renewals, registration through the government-affairs form, and lookup by
 * certificate. The context and database are shared across tests, which is why the SMTP test
 * restores the port it changes.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.quartz.JobOptions;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.stubs.notify.SmtpStub;
import com.bravetor.stubs.ws.AuthorityService;
import com.bravetor.stubs.ws.WsStubs;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/** Reader jobs of ReaderServiceImpl as the started OPAC runs them, with the stand-ins of stubs/. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReaderServiceJobsTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private ApplicationContext ctx;

	@Autowired
	private ReaderService readerService;

	private HttpHeaders login(String rdid, String passwd) {
		// The login response must carry a Set-Cookie header; if it is missing, the split below
		// fails with a NullPointerException.
		String cookie = rest.postForEntity("/reader/doLogin?rdid=" + rdid + "&rdPasswd=" + passwd, null, String.class).getHeaders()
				.getFirst(HttpHeaders.SET_COOKIE);
		HttpHeaders headers = new HttpHeaders();
		// Only the name=value part before the first semicolon is sent back, which drops attributes
		// such as Path that don't belong in a Cookie request header.
		headers.add(HttpHeaders.COOKIE, cookie.split(";")[0]);
		return headers;
	}

	private String get(String url, HttpHeaders session) {
		return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(session), String.class).getBody();
	}

	private static Reader reader(String rdid, String passwd) {
		Reader r = new Reader();
		r.setRdid(rdid);
		r.setRdPasswd(passwd);
		return r;
	}

	@Test
	void retrievedPasswordIsMailedToTheReader() throws Exception {
		JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
		// The seeded sendport is saved so that the finally block can restore it for later tests in
		// the same context.
		String seededPort = jdbc.queryForObject("select sendport from smtpserver", String.class);
		// With port 0 the listener takes a free port, which port() reads back; the update writes
		// it into every smtpserver row.
		try (SmtpStub smtp = new SmtpStub(0)) {
			jdbc.update("update smtpserver set sendport = ?", String.valueOf(smtp.port()));
			HttpHeaders xml = new HttpHeaders();
			xml.add(HttpHeaders.CONTENT_TYPE, "text/xml; charset=UTF-8");
			String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://webservice.opac.bravetor.com/\">"
					+ "<soap:Body><w:retrievePassword><rdid>%s</rdid></w:retrievePassword></soap:Body></soap:Envelope>";
			// R0002 is a seeded reader with a mail address, so the call returns 1 and exactly one
			// mail arrives.
			String sent = rest.postForObject("/webservice/readerWebservice", new HttpEntity<>(String.format(envelope, "R0002"), xml), String.class);
			assertTrue(sent.contains("<return>1</return>"), sent);
			assertEquals(1, smtp.mails().size());
			assertEquals("<lisi@example.org>", smtp.mails().get(0).to.get(0));
			String data = smtp.mails().get(0).data;
			// The message body follows the base64 transfer-encoding marker. Skipping the six
			// characters of "base64", trimming, and taking the first token before any whitespace
			// leaves only the encoded text.
			String body = data.substring(data.indexOf("base64") + 6).trim().split("\\s")[0];
			assertEquals("您的读者证号：R0002，密码：123456", new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
			// R0001 has no mail address, so the reply carries the no-email message and the
			// listener still holds just one mail.
			String noMail = rest.postForObject("/webservice/readerWebservice", new HttpEntity<>(String.format(envelope, "R0001"), xml), String.class);
			assertTrue(noMail.contains("读者未登记电子邮箱"), noMail);
			assertEquals(1, smtp.mails().size());
		} finally {
			jdbc.update("update smtpserver set sendport = ?", seededPort);
		}
	}

	@Test
	void unifiedLoginAsksTheAuthorityServiceForPasswordOrTicket() throws Exception {
		try (WsStubs ws = WsStubs.start(0)) {
			ws.authority.addUser("R0003", "uni-pass");
			ws.authority.addTicket("R0003", "ST-1");
			String simple = ws.url(AuthorityService.SIMPLE_AUTH_PATH) + "?wsdl";
			String ticket = ws.url(AuthorityService.VALIDATE_ST_PATH) + "?wsdl";
			// The authority service knows R0003 with its own password, so only that password
			// passes; the password seeded locally for R0003 is refused.
			assertTrue(readerService.login(reader("R0003", "uni-pass"), simple, ticket, null));
			assertFalse(readerService.login(reader("R0003", "123456"), simple, ticket, null));
			// With no password, ticket ST-1 is checked instead. Using the same ticket a second
			// time fails, so the authority service accepts a ticket only once.
			assertTrue(readerService.login(reader("R0003", null), simple, ticket, "ST-1"));
			assertFalse(readerService.login(reader("R0003", null), simple, ticket, "ST-1"));
		}
	}

	@Test
	void weChatBindingSendsTheMd5OfThePassword() {
		// validateLogin takes the MD5 hex of the password and rejects the hash of any other
		// password.
		assertTrue(readerService.validateLogin("R0001", DigestUtils.md5Hex("123456")));
		assertFalse(readerService.validateLogin("R0001", DigestUtils.md5Hex("654321")));
	}

	@Test
	void readersWhoseCardEndsInTheGivenDaysComeWithTheirTypeName() {
		// The end date is midday three days after today's date. A query for cards ending in 3 days
		// finds R9025, and one for 5 days finds nothing.
		ctx.getBean(JdbcTemplate.class).update("insert into reader (rdid, rdname, rdpasswd, rdtype, rdlib, rdcfstate, rdenddate) "
				+ "values ('R9025', '期满', '123456', '01', '0001', 1, trunc(sysdate) + 3 + 0.5)");
		// The lists filter by days left, reader type code and rdcfstate. RDTYPE comes back as the
		// type's name rather than the code 01.
		List<Map<String, Object>> in3 = readerService.getReadersAndTypeInfo(List.of(3), List.of("01"), List.of("1"), null);
		assertEquals(1, in3.size());
		assertEquals("R9025", in3.get(0).get("RDID"));
		assertEquals("期满", in3.get(0).get("RDNAME"));
		assertEquals("普通读者", in3.get(0).get("RDTYPE"));
		assertTrue(in3.get(0).get("RDENDDATE") instanceof Timestamp);
		assertTrue(readerService.getReadersAndTypeInfo(List.of(5), null, List.of("1"), null).isEmpty());
	}

	@Test
	void reviewEarnsPointsTheCreditScorePageShows() {
		HttpHeaders session = login("R0003", "123456");
		// Posting a review adds 5 points: the score goes from 0 to 5, and the score log lists the
		// review entry with score 5.
		assertTrue(get("/wzCreditScore/getCurScore", session).contains("\"data\":\"0\""));
		assertEquals("true", rest.postForObject("/book/addBookCommend?bookrecno=1&title=t&content=c&rate=5&checkUp=0",
				new HttpEntity<>(session), String.class));
		assertTrue(get("/wzCreditScore/getCurScore", session).contains("\"data\":\"5\""));
		String logs = get("/wzCreditScore/getReaderScoreList", session);
		assertTrue(logs.contains("\"logname\":\"发表书评\"") && logs.contains("\"score\":5"), logs);
		// Without the session cookie, the score page returns its not-logged-in message.
		assertTrue(get("/wzCreditScore/getCurScore", new HttpHeaders()).contains("没有登录"));
	}

	@Test
	void renewalEarnsPointsTheActionScoreListShows() {
		// Sets the static key that signs actionScore requests.
		JobOptions.set(ctx, "commonReaderLoginStaticKey", "k25");
		HttpHeaders session = login("R0001", "123456");
		assertTrue(get("/loan/doRenew?barcodeList=B0002&return_fmt=json", session).contains("续借成功"));
		// sn is the MD5 hex of the rdid, the key and the time joined together. Any other value, as
		// in the last request, gets the authentication-failure message.
		String sn = DigestUtils.md5Hex("R0001k25" + "20260101");
		String list = rest.getForObject("/actionScore/list?rdid=R0001&time=20260101&page=1&row=10&sn=" + sn, String.class);
		// The renewal logs exactly one action, of type 30003, naming barcode B0002.
		assertTrue(list.contains("\"logtype\":\"30003\"") && list.contains("续借图书,B0002") && list.contains("\"totalCount\":1"), list);
		assertTrue(rest.getForObject("/actionScore/list?rdid=R0001&time=20260101&sn=bad", String.class).contains("认证失败"));
	}

	@Test
	void interfaceRegistrationOpensACardTheReaderCanLogInWith() {
		String form = "/governmentAffairs/doRegister?rdName=赵六&rdLib=0001&rdCertify=%s&rdPasswd=%s";
		String made = rest.postForObject(String.format(form, "110101201001011234", "Abc12345"), null, String.class);
		// Extracts the new rdid, GT followed by six digits, from the JSON reply. replaceAll leaves
		// the reply unchanged if no rdid matches.
		String rdid = made.replaceAll(".*\"rdid\":\"(GT\\d{6})\".*", "$1");
		assertTrue(made.contains("\"code\":200") && rdid.startsWith("GT"), made);
		// A 302 redirect from doLogin shows that the new card accepts the password chosen at
		// registration.
		assertEquals(302, rest.postForEntity("/reader/doLogin?rdid=" + rdid + "&rdPasswd=Abc12345", null, String.class).getStatusCodeValue());
		String next = rest.postForObject(String.format(form, "110101201203041236", "Xyz98765"), null, String.class);
		// Numbers are handed out in sequence: after GT000007 the next registration must get
		// GT000008, padded to six digits by %06d.
		assertTrue(next.contains(String.format("\"rdid\":\"GT%06d\"", Integer.parseInt(rdid.substring(2)) + 1)), next);
		// Registering the same certificate again is refused with code 409, and a password of six
		// repeated digits gets the weak-password message.
		assertTrue(rest.postForObject(String.format(form, "110101201001011234", "Abc12345"), null, String.class).contains("\"code\":409"));
		assertTrue(rest.postForObject(String.format(form, "110101198001011234", "111111"), null, String.class).contains("密码强度不够"));
	}

	@Test
	void registeredCertificateListsItsReader() {
		// A certificate held by seeded reader R0001 reports isRegister 1 and lists R0001; an
		// unused certificate reports 0.
		String found = rest.getForObject("/reader/fs/isRegisterReader?certify=110101199001011234", String.class);
		assertTrue(found.contains("\"isRegister\":\"1\"") && found.contains("R0001"), found);
		assertTrue(rest.getForObject("/reader/fs/isRegisterReader?certify=110101199909091234", String.class).contains("\"isRegister\":\"0\""));
	}
}
