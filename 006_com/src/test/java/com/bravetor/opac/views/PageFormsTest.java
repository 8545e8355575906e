/*
 * Drives the OPAC, started on a random port, through TestRestTemplate, and calls some of its
 * services directly against the seeded database. Page tests log in with a form post and keep only
 * the name=value part of the session cookie. They then fetch a page, take a hidden token from its
 * HTML with field and post it back through the form helper, so each request depends on the cookie
 * and token of the one before. Service tests check the rows returned, and some also check that
 * PageHelper leaves no page bound to the thread.
 */
package com.bravetor.opac.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.service.MyNoteService;
import com.bravetor.opac.service.PublicNoticeService;
import com.github.pagehelper.PageHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The started OPAC's pages show their data and their forms post what their handlers need: the note form
 * of a record page with its pdsToken, the FAQ edit form with its vToken, the notice forms, the register form's vToken.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PageFormsTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private MyNoteService myNoteService;

	@Autowired
	private JdbcTemplate jdbc;

	/** The note list counts the reader's notes and leaves no PageHelper page on the thread for the next MyBatis query (it paged the option list to 10). */
	@Test
	void noteListCountsTheNotesAndLeavesNoPageBehind() {
		// Adds a note for reader R0003 through the sequence; the assertions expect it to be that
		// reader's only note, and it is not removed afterwards.
		jdbc.update("insert into opac_my_note (id, bookrecno, bookpage, rdid, content, booktitle) values (opac_mynote_seq.nextval, 3, 1, 'R0003', 'n', '三国演义')");
		Paginator paginator = new Paginator();
		assertEquals(1, myNoteService.findByPaginator(paginator, "R0003").size());
		assertEquals(1, paginator.getTotalRows());
		// A page left by PageHelper.startPage would be applied to the next MyBatis query on this
		// thread; null means none is left.
		assertNull(PageHelper.getLocalPage());
	}

	@Autowired
	private PublicNoticeService publicNoticeService;

	@Autowired
	private CacheManager cacheManager;

	/** With the option cache expired, the overdue notice list (/publicNotice/bookOverdue/json) keeps its page: the option read it needs no longer takes it. */
	@Test
	void overdueNoticeListKeepsItsPageWhenTheOptionsAreReloaded() {
		// Clearing the cache makes getBookOverdueList read the option map again, which is the path
		// under test.
		cacheManager.getCache("systemOptionNameValueMap").clear();
		Paginator paginator = new Paginator();
		// Compares the length of the returned list with the paginator's total row count.
		assertEquals(publicNoticeService.getBookOverdueList(true, paginator, null, null).size(), paginator.getTotalRows());
		assertNull(PageHelper.getLocalPage());
	}

	/** The public prelend notice list (/publicNotice/prelendInform) shows the seeded prelend of R0002 without the reader's password. */
	@Test
	void prelendNoticeListShowsNoReaderPassword() {
		List<PublicNotice> list = publicNoticeService.getPrelendInformList(false, new Paginator(), null, null);
		assertFalse(list.isEmpty());
		// The notice carries its reader object, but the password field of that reader must stay
		// null.
		assertNull(list.get(0).getReader().getRdPasswd());
	}

	/** The prelend notice list (/publicNotice/prelendInform) searched by title finds a title with an apostrophe. */
	@Test
	void prelendNoticeListFindsATitleWithAnApostrophe() {
		// The doubled quote is SQL escaping; the stored title is Alice's Adventures.
		jdbc.update("update prelendbook set bookname = 'Alice''s Adventures' where barcode = 'B0005'");
		try {
			// The search term holds a raw apostrophe and must still match exactly one row.
			assertEquals(1, publicNoticeService.getPrelendInformList(false, new Paginator(), "title", "Alice's").size());
		} finally {
			// Restores the null title even when the assertion fails, since later tests in this
			// class use the same database.
			jdbc.update("update prelendbook set bookname = null where barcode = 'B0005'");
		}
	}

	/**
	 * For records 1 and 2, takes the pdsToken from the record page and posts the same note twice:
	 * the first post answers flag 1, and the repeat with the same token is refused as a repeated
	 * submission, so each token works once.
	 */
	@Test
	void noteFormOfEachRecordAddsANoteOnce() {
		String cookie = login("/reader/doLogin", "rdid", "R0001", "rdPasswd");
		for (String id : new String[] { "1", "2" }) {
			String token = field(get("/book/" + id, cookie), "pdsToken");
			MultiValueMap<String, String> note = form("pdsToken", token, "bookrecno", id, "bookpage", "2", "content", "note " + id);
			assertTrue(post("/note/myNoteAdd", cookie, note).getBody().contains("\"flag\":\"1\""));
			assertTrue(post("/note/myNoteAdd", cookie, note).getBody().contains("不要重复提交"));
		}
		// The note list must show both notes, one from each record page's own token.
		String notes = get("/note/myNoteList", cookie);
		assertTrue(notes.contains("content=note 1") && notes.contains("content=note 2"), notes);
	}

	/**
	 * Edits FAQ 1 twice, each time posting the vToken read from the page the previous request
	 * returned, so each response must carry a new token that works.
	 */
	@Test
	void faqIsEditedTwiceFromItsForm() {
		String cookie = login("/admin/doLogin", "loginId", "admin", "password");
		String page = get("/admin/faq/update?id=1", cookie);
		for (String title : new String[] { "first edit", "second edit" }) {
			page = post("/admin/faq/doUpdate", cookie, form("id", "1", "vToken", field(page, "vToken"), "title", title,
					"content", "c", "status", "-1", "showOrder", "1")).getBody();
			assertTrue(page.contains("value=\"" + title + "\""), page);
		}
		// A token the server never issued gets a response with no body, which arrives here as
		// null.
		assertEquals(null, post("/admin/faq/doUpdate", cookie, form("id", "1", "vToken", "forged", "title", "x")).getBody());
	}

	/** A FAQ saved without content is listed with the others: its NULL content column reads as no content. */
	@Test
	void faqWithoutContentIsListed() {
		jdbc.update("INSERT INTO OPAC_FAQ (ID, TITLE, CREATE_TIME, LAST_MODIFIED_TIME, STATUS, SHOW_ORDER) VALUES (opac_faq_seq.nextval, 'No answer yet', SYSDATE, SYSDATE, -1, 2)");
		// The public list needs no login, hence the null cookie.
		assertTrue(get("/faq/publicList", null).contains("No answer yet"));
	}

	/** The express loan's book list of a location with no copy on the shelf is an empty page, not an error. */
	@Test
	void expressLoanBookListOfAnEmptyLocationIsEmpty() {
		String cookie = login("/reader/doLogin", "rdid", "R0001", "rdPasswd");
		// return_fmt=json asks for the JSON form; R0001's request must answer an empty bookList
		// array.
		assertTrue(get("/reader/expressLoan/availableBooks?return_fmt=json", cookie).contains("\"bookList\":[]"));
	}

	/**
	 * Without a cookie, adds a notice to category 1: the add page must post to the add handler,
	 * the add answers the category list with the title in a cell, the reader page of category 1
	 * shows title and content, and the home page links to that reader page.
	 */
	@Test
	void noticeTheAdminAddsIsSeenByTheReader() {
		String addPage = get("/publicNotice/manageNotice/1/addPage", null);
		assertTrue(addPage.contains("/publicNotice/manageNotice/1/add\""), addPage);
		String list = post("/publicNotice/manageNotice/1/add", null, form("categoryId", "1", "title", "Closed on Monday",
				"content", "for stocktaking", "author", "office")).getBody();
		assertTrue(list.contains("<td>Closed on Monday</td>"), list);
		String reader = get("/publicNotice/customNotice/1", null);
		assertTrue(reader.contains("Closed on Monday") && reader.contains("for stocktaking"), reader);
		assertTrue(get("/index", null).contains("/publicNotice/customNotice/1\""));
	}

	@Test
	void registerFormCarriesTheTokenItsHandlerChecks() {
		// No login here: the session is the one set by the register page itself, so the vToken
		// posted belongs to that session.
		ResponseEntity<String> page = rest.getForEntity("/app/userRegister", String.class);
		String cookie = page.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
		String tips = post("/app/doRegister", cookie, form("vToken", field(page.getBody(), "vToken"), "rdName", "x")).getBody();
		// A registration with only a name answers the tips page, with its msg block and a vToken
		// field for the next attempt.
		assertTrue(tips.contains("<b>msg</b>") && tips.contains("name=\"vToken\""), tips);
	}

	/** The web registration page posts the fields it shows to the registration handler, which opens a card. */
	@Test
	void readerRegisterPageOpensACard() {
		String page = get("/reader/register", null);
		// Captures the handler path from the form's action attribute, whatever prefix comes before
		// it, and the post goes to that path.
		Matcher action = Pattern.compile("<form action=\"[^\"]*(/governmentAffairs/doRegister)\"").matcher(page);
		assertTrue(action.find(), page);
		MultiValueMap<String, String> form = form("rdLib", "0001", "rdName", "周九", "rdCertify", "110101201301011231", "rdPasswd", "Abc12345");
		// Each empty input between the form's start and its closing tag is added with an empty
		// value unless the test set it already, so the post carries every field the page shows.
		Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"\"").matcher(page.substring(action.end(), page.indexOf("</form>", action.end())));
		while (input.find()) {
			form.putIfAbsent(input.group(1), java.util.List.of(""));
		}
		assertTrue(post(action.group(1), null, form).getBody().contains("\"code\":200"));
	}

	@Test
	void pagesShowTheirData() {
		String cookie = login("/reader/doLogin", "rdid", "R0001", "rdPasswd");
		assertTrue(get("/m/book/1", null).contains("<td>B0001</td>"));
		// The history row must show the action and a time formatted as yyyy-MM-dd HH:mm; (?s) lets
		// .* span lines.
		assertTrue(get("/loan/historyLoanList", cookie).matches("(?s).*<td>借出</td><td>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d</td>.*"));
		String renew = get("/loan/renewList", cookie);
		// The holding of each renewable loan must print as a map starting with its barcode, never
		// in the default Object form domain.Holding@.
		assertTrue(renew.contains("holding={barcode=B0002") && !renew.contains("domain.Holding@"), renew);
		String home = get("/index", null);
		assertTrue(home.contains("当前借阅</a>") && home.contains("欢迎使用图书馆书目检索系统"), home);
		assertTrue(get("/m/index", null).contains("输入题名、著者"));
	}

	/**
	 * Posts the login form with the seeded password 123456 under the given field names, requires a
	 * 302 redirect, and returns only the name=value part of the first Set-Cookie header, which
	 * later requests send back.
	 */
	private String login(String path, String idName, String id, String passwordName) {
		ResponseEntity<String> login = post(path, null, form(idName, id, passwordName, "123456"));
		assertEquals(302, login.getStatusCodeValue());
		return login.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
	}

	/**
	 * Returns only the body and checks no status, so a failing page shows up as a failed content
	 * assertion.
	 */
	private String get(String path, String cookie) {
		return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers(cookie)), String.class).getBody();
	}

	private ResponseEntity<String> post(String path, String cookie, MultiValueMap<String, String> form) {
		return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(form, headers(cookie)), String.class);
	}

	/**
	 * With a null cookie the request carries no session.
	 */
	private static HttpHeaders headers(String cookie) {
		HttpHeaders headers = new HttpHeaders();
		if (cookie != null) {
			headers.add(HttpHeaders.COOKIE, cookie);
		}
		return headers;
	}

	/**
	 * Takes alternating name and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException, and a repeated name gets several values.
	 */
	private static MultiValueMap<String, String> form(String... pairs) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(pairs[i], pairs[i + 1]);
		}
		return form;
	}

	/**
	 * Returns the value of the first input whose name attribute is followed directly by a
	 * non-empty value attribute, and fails printing the page if there is none. The name goes into
	 * the regex unquoted, so it must hold no regex metacharacters.
	 */
	private static String field(String page, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}
}
