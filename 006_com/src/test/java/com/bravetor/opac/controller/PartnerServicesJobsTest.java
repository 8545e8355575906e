package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.interfaces.LoanInterface;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.SDSearchServiceImpl;
import com.bravetor.opac.service.impl.WzCreditScoreServiceImpl;
import com.bravetor.opac.controller.mobile.MobileRecommendController;
import com.bravetor.opac.controller.weixin.WXMessageResponseController;
import com.bravetor.stubs.notify.PartnerServicesStub;

import cysanor.cloud.access.security.sign.KeySignUtil;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/** Book locate, e-book lookup, book covers, Xiamen book case, CAS sign-in, signed loan calls and credit score of the first commit's code against the partner stand-in and its seed. */
class PartnerServicesJobsTest {

	private static PartnerServicesStub partner;

	@BeforeAll
	static void start() throws Exception {
		try (InputStream in = PartnerServicesStub.class.getResourceAsStream("partner-seed.txt")) {
			partner = new PartnerServicesStub(0, List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")));
		}
	}

	@AfterAll
	static void stop() {
		partner.close();
	}

	private static SystemOptionService options(Map<String, String> values) {
		SystemOptionService options = mock(SystemOptionService.class);
		values.forEach((k, v) -> when(options.getOptionValue(k)).thenReturn(v));
		return options;
	}

	/** The custom recommendation goes only to the address the library set (option customForNbPostUrl, here none), not to one the request names. */
	@Test
	void customRecommendationGoesOnlyToTheSetAddress() {
		MobileRecommendController controller = new MobileRecommendController();
		ReflectionTestUtils.setField(controller, "systemOptionService", options(Map.of()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("postUrl", partner.url("/invengo/map"));
		request.setParameter("user_name", "张三");
		request.setParameter("user_cardid", "R0001");
		request.setParameter("book_title1", "红楼梦");
		assertEquals("点书失败", controller.doCustomForNb(request).get("msg"));
	}

	/** Two seeded barcodes are located and sent on to the shelf map; another copy is not a self-service one. */
	@Test
	void bookLocateRedirectsToThePositionOfTheCopy() throws Exception {
		BookLocateController controller = new BookLocateController();
		ReflectionTestUtils.setField(controller, "httpClient", new HttpClient());
		ReflectionTestUtils.setField(controller, "systemOptionService", options(Map.of("invengoBookLocateFetchUrl",
				partner.url("/invengo/locate?barcode="), "invengoBookLocateRdirectUrl", "/map?location=", "invengoBookLocateEncodeCharset", "UTF-8")));
		for (String[] copy : new String[][] {{"B0001", "A03架"}, {"B0003", "C11架"}}) {
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.setParameter("provider", "invengo");
			request.setParameter("barcode", copy[0]);
			MockHttpServletResponse response = new MockHttpServletResponse();
			assertNull(controller.locateBook(request, response));
			assertTrue(URLDecoder.decode(response.getRedirectedUrl(), StandardCharsets.UTF_8).contains(copy[1]), response.getRedirectedUrl());
		}
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("provider", "invengo");
		request.setParameter("barcode", "B0002");
		MockHttpServletResponse response = new MockHttpServletResponse();
		controller.locateBook(request, response);
		assertTrue(response.getContentAsString().contains("非自助借还图书"), response.getContentAsString());
	}

	/** The e-book lookup's JSONP is unwrapped for a held ISBN and for one the service does not hold. */
	@Test
	void ebookLookupUnwrapsTheJsonp() {
		BookController controller = new BookController();
		controller.systemOptionService = options(Map.of("opac2ebookUrl", partner.url("/opac2ebook.jsp")));
		ReflectionTestUtils.setField(controller, "restTemplate", new RestTemplate());
		assertEquals("{\"str\":1,\"bookurl\":\"http://127.0.0.1:8590/ebook/read/9787020002207\"}",
				controller.opac2ebook("1001", "opacenc01", "9787020002207", "红楼梦", "cb"));
		assertEquals("{\"str\":-1}", controller.opac2ebook("1001", "opacenc01", "9787020008728", "三国演义", null));
	}

	/** The WeChat book search asks the cover service (option bookcover) for its hits' covers: a held ISBN gets one. */
	@Test
	void weChatSearchGetsTheCoversOfItsHits() {
		WXMessageResponseController controller = new WXMessageResponseController();
		ReflectionTestUtils.setField(controller, "systemOptionService", options(Map.of("bookcover", partner.url("/metares"), "GLOBAL_LIBRARY_CODE", "0001")));
		Map<String, String> covers = ReflectionTestUtils.invokeMethod(controller, "getBookCoverUrl", "978-7020002207,9787020008728");
		assertEquals(Map.of("9787020002207", partner.url("/covers/9787020002207.svg")), covers);
	}

	/** The Xiamen book case service (option xmBookCaseUrl, SOAP) places two seeded copies; an unknown barcode gets no place. */
	@Test
	void xiamenBookCaseLocatesTheCopies() throws Exception {
		BookController controller = new BookController();
		controller.systemOptionService = options(Map.of("xmBookCaseUrl", partner.url("/LS012/BookCase.asmx")));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("barcodes", "B0001~m~B0003~m~B9999");
		String xml = URLDecoder.decode(controller.getCurLocalXiaMen(request), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<barcode><![CDATA[B0001]]></barcode><location><![CDATA[厦门市图书馆 3F 中文图书借阅区 A03架 第2层]]>")
				&& xml.contains("C11架") && xml.contains("<barcode><![CDATA[B9999]]></barcode><location><![CDATA[]]>"), xml);
	}

	/** A ticket issued by the CAS stand-in signs the reader in once (token signed with property signOn.jwtSecret); a made-up ticket is refused. */
	@Test
	void casTicketSignsTheReaderInOnce() throws Exception {
		CasSingleLoginController controller = new CasSingleLoginController();
		ReflectionTestUtils.setField(controller, "systemOptionService", options(Map.of("casServerUrl", partner.url("/cas"))));
		Reader reader = new Reader();
		reader.setRdid("R0001");
		ReaderService readers = mock(ReaderService.class);
		when(readers.getReaderByRdid("R0001")).thenReturn(reader);
		ReflectionTestUtils.setField(controller, "readerService", readers);
		ReflectionTestUtils.setField(controller, "jwtSecret", "sign-on-secret"); // property signOn.jwtSecret
		String service = "http://127.0.0.1:8080/opac/m/index";
		java.net.HttpURLConnection login = (java.net.HttpURLConnection) new java.net.URL(partner.url("/cas/login")).openConnection();
		login.setInstanceFollowRedirects(false);
		login.setDoOutput(true);
		login.getOutputStream().write(("username=R0001&password=cas-pass-1&service=" + java.net.URLEncoder.encode(service, StandardCharsets.UTF_8))
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(302, login.getResponseCode());
		String ticket = login.getHeaderField("Location").split("ticket=")[1];

		JsonResult<Object> first = controller.validateLogin(ticket, service, new MockHttpServletRequest());
		assertEquals("200", first.getCode());
		Map<?, ?> data = (Map<?, ?>) first.getData();
		assertEquals("R0001", new JwtTokenProvider("sign-on-secret").parseToken((String) data.get("token")).get("rdid"));
		assertEquals("401", controller.validateLogin(ticket, service, new MockHttpServletRequest()).getCode());
		assertEquals("401", controller.validateLogin("ST-0-madeup", service, new MockHttpServletRequest()).getCode());
	}

	/** The partner's signed loan calls of /api/interface are checked with property loanInterface.signKey; one signed with the former built-in key is then refused. */
	@Test
	void signedLoanCallIsCheckedWithTheKeyOfAProperty() throws Exception {
		LoanInterface loans = new LoanInterface();
		ReflectionTestUtils.setField(loans, "signKey", "rotated-1"); // property loanInterface.signKey
		loans.loanService = mock(LoanService.class);
		for (String[] keyAndCode : new String[][] {{"YOUR_SIGN_KEY", "401"}, {"rotated-1", "00000"}}) {
			String sign = KeySignUtil.signQueryString("rdid=R0001&return_fmt=json", keyAndCode[0]).split("_sign=")[1].split("&")[0];
			MappingJackson2JsonView answer = (MappingJackson2JsonView) loans.getLoanCurrentInfo("R0001", "json", sign, "1.0.0", null, null,
					new MockHttpServletResponse(), new MockHttpServletRequest("GET", "/api/interface/CurrrentLoantInfo")).getView();
			assertEquals(keyAndCode[1], answer.getAttributesMap().get("ERR_CODE"));
		}
	}

	/** The Wenzhou credit score of a seeded person comes back; a person the service does not know gets its refusal. */
	@Test
	void creditScoreOfASeededPerson() {
		WzCreditScoreServiceImpl service = new WzCreditScoreServiceImpl();
		ReflectionTestUtils.setField(service, "systemOptionService", options(Map.of("wzCreditScoreUrl", partner.url(""))));
		ReflectionTestUtils.setField(service, "restTemplate", new RestTemplate());
		ReflectionTestUtils.setField(service, "key", "YOUR_DES_KEY");
		assertEquals(735, ReflectionTestUtils.getField(service.score("张三", "110101199001011234", "13800000001", "YOUR_APP_ID").getData(), "score"));
		assertEquals("404", service.score("王五", "330203198505051234", "", "YOUR_APP_ID").getCode());
	}

	/** The borrowing-alliance token carries the reader's type code, and its readable part holds no signing key. */
	@Test
	void allianceTokenCarriesTheReaderTypeNotTheKey() throws Exception {
		Reader reader = new Reader();
		reader.setRdid("R0001");
		reader.setRdType("21");
		String token = new SDSearchServiceImpl("alliance-key-1", "T01", "", "").getJwt(reader);
		String payload = new String(java.util.Base64.getDecoder().decode(token.substring(40)), StandardCharsets.UTF_8);
		assertTrue(payload.contains("\"typeCode\":\"21\""), payload);
		assertFalse(payload.contains("alliance-key-1"), payload);
	}
}
