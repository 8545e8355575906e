/*
 * Drives jobs of the started OPAC, one per test, through HTTP pages, SOAP or an injected service
 * against its seeded database, then checks the answer text and often the rows written. Sessions
 * come from login, which posts to a login URL and turns the reply's cookie into a Cookie header.
 * call posts alternating form names and values with such headers and returns the body. newReader
 * inserts a fresh reader and account, optionally with a loan, then logs in, so several tests work
 * on a reader of their own. Nothing rolls back between tests, so inserted rows stay for later
 * ones; the card loan history test is the only one that deletes its rows in a finally block.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.SHA1;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PrelendbookshelfService;
import com.bravetor.opac.solr.BookIndexer;
import com.bravetor.stubs.notify.SmtpStub;
import com.bravetor.stubs.solr.SolrProcess;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.apache.solr.client.solrj.impl.HttpSolrServer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/** Jobs of the started OPAC that stopped on a missing column, seed row or option, tried as a reader or the console operator. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SeededJobsTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Keeps only the first name=value pair of Set-Cookie, so "JSESSIONID=abc; Path=/" becomes
     * "JSESSIONID=abc"; a response without Set-Cookie makes the split fail with a
     * NullPointerException.
     */
    private HttpHeaders login(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, rest.postForEntity(url, null, String.class).getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        return headers;
    }

    /**
     * Form values alternate name and value, so ("barcodeList", "B0003") posts barcodeList=B0003;
     * an odd count throws ArrayIndexOutOfBoundsException, and empty headers post without a
     * session.
     */
    private String call(HttpHeaders session, String url, String... form) {
        LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(body, session), String.class).getBody();
    }

    /** A reader of the seeded type with the copy B0003 on loan, due in 25 days. */
    private HttpHeaders newReader(String rdid, boolean withLoan) {
        // Validity runs from one day before to 300 days after the database clock, so the reader is
        // active whenever the test runs.
        jdbc.update("insert into reader (rdid, rdname, rdpasswd, rdtype, rdlib, rdcfstate, rdglobal, rdstartdate, rdenddate, rdsex, rdscore) "
                + "values (?, '赵六', '123456', '01', '0001', 1, 0, sysdate - 1, sysdate + 300, '1', 0)", rdid);
        jdbc.update("insert into rdaccount (rdid, deposit, prepay, arrearage, spdeposit) values (?, 100, 0, 0, 0)", rdid);
        if (withLoan) {
            // Any reader created with a loan takes the same copy B0003; only the renewal test asks
            // for one.
            jdbc.update("update holding set state = 3 where barcode = 'B0003'");
            jdbc.update("insert into loan_work (barcode, rdid, loandate, returndate, duetime, loancount, orglib, rulestate) "
                    + "values ('B0003', ?, sysdate - 5, sysdate + 25, sysdate + 25, 0, '0001', 1)", rdid);
        }
        // Login comes last, so the inserted reader and account exist when the session is opened.
        return login("/reader/doLogin?rdid=" + rdid + "&rdPasswd=123456");
    }

    @Test
    void holdingsOfARecordReadTheDeferDays() {
        assertTrue(rest.getForObject("/api/holding/1", String.class).contains("\"barcode\":\"B0001\""));
    }

    @Test
    void renewTwiceMovesTheDueDateThenTheThirdIsRefused() {
        HttpHeaders reader = newReader("R2301", true);
        String first = call(reader, "/loan/doRenew?return_fmt=json", "barcodeList", "B0003");
        String second = call(reader, "/loan/doRenew?return_fmt=json", "barcodeList", "B0003");
        // The loan is due 25 days ahead; the expected dates of 55 and then 85 days ahead mean each
        // renewal adds 30 days to the current due date.
        assertTrue(first.contains(LocalDate.now().plusDays(55).toString()), first);
        assertTrue(second.contains(LocalDate.now().plusDays(85).toString()), second);
        // A third renewal is refused with text citing the two renewals already made.
        assertTrue(call(reader, "/loan/doRenew?return_fmt=json", "barcodeList", "B0003").contains("已续借2次"));
    }

    @Test
    void cardLossIsReportedOnceThenRefused() {
        HttpHeaders reader = newReader("R2302", false);
        // The same card is reported twice: the first answer carries the success text and the
        // second the failure text.
        assertTrue(call(reader, "/reader/reportLoss?return_fmt=json").contains("挂失成功"));
        assertTrue(call(reader, "/reader/reportLoss?return_fmt=json").contains("挂失失败"));
    }

    @Test
    void preLendEntryOffersPickUpAtTheLibrary() {
        // Adds copy B2305 of record 2 at library 0001, which the listing URL then asks about as
        // /0001/2.
        jdbc.update("insert into holding (recno, bookrecno, barcode, state, cirtype, orglib, orglocal, curlib, curlocal, callno) "
                + "values (2305, 2, 'B2305', 2, '01', '0001', '01', '0001', '01', 'I242.4/2')");
        String page = call(login("/reader/doLogin?rdid=R0001&rdPasswd=123456"), "/prelend/canPrelendList/0001/2?return_fmt=json");
        // The answer must offer pickup and lack the not-enabled notice; the page serves as the
        // failure message.
        assertTrue(page.contains("\"isPrelendGetBook\":true") && !page.contains("未开通"), page);
    }

    @Test
    void preLendShelfListingPagesOnlyTheSearchedReader(@Autowired PrelendbookshelfService shelf) {
        // Rows for two readers are inserted, so a total of 1 shows that the search for R2306
        // filters the count.
        jdbc.update("insert into prelendbookshelf (rdid, bookrecno, libcode) values ('R2306', 1, '0001'), ('R2307', 2, '0001')");
        assertEquals(1, shelf.listPrelendbookshelfsByPage(1, 10, "R2306").getTotal());
    }

    @Test
    void twoFinesGoIntoOneOrderThatStaysUnpaid() {
        HttpHeaders reader = login("/m/reader/doLogin?rdid=R0002&rdPasswd=123456");
        // Seeded reader R0002 has two fines, which show as totalNum 2.
        assertTrue(call(reader, "/m/finance/getFinance?return_fmt=json").contains("\"totalNum\":2"));
        assertEquals("http://127.0.0.1:18089", rest.exchange("/m/finance/ordering", HttpMethod.POST, new HttpEntity<>(reader), String.class)
                .getHeaders().getLocation().toString().replaceAll("/$", ""));
        // The order is found through its detail rows and R0002's fine transactions; queryForMap
        // needs exactly one row, so a second order fails the test.
        Map<String, Object> order = jdbc.queryForMap("select id, fee, state from m_finance_order where id in (select order_id from m_finance_orderdeail"
                + " where tranid in (select tranid from cir_fin where rdid = 'R0002'))");
        // Expects one order of fee 2.0 in state 0 with two detail rows, and both fines still at
        // paysign 0.
        assertEquals(2.0, ((Number) order.get("fee")).doubleValue());
        assertEquals(0, ((Number) order.get("state")).intValue());
        assertEquals(2, jdbc.queryForObject("select count(*) from m_finance_orderdeail where order_id = ?", Integer.class, order.get("id")));
        assertEquals(2, jdbc.queryForObject("select count(*) from cir_fin where rdid = 'R0002' and paysign = 0", Integer.class));
    }

    @Test
    void twoAutoReplyRulesAreSavedAndATextIsMatched() {
        HttpHeaders admin = login("/admin/doLogin?loginId=admin&password=123456");
        // A saved rule is recognised by 10000 in the answer.
        assertTrue(call(admin, "/admin/weixin/autoReplyRule/saveOrUpdate", "ruleName", "开馆", "msgType", "1", "keyWord", "开馆时间", "replyText", "每天8点至21点").contains("10000"));
        assertTrue(call(admin, "/admin/weixin/autoReplyRule/saveOrUpdate", "ruleName", "借阅", "msgType", "1", "keyWord", "借阅规则", "replyText", "每人10册").contains("10000"));
        // Replies are switched on for this call only and switched off again before the assertion,
        // so a failed match still leaves the option off.
        call(admin, "/admin/systemOption/doUpdate", "isEnableWeixinResp", "1");
        // TreeSet sorts the token, timestamp and nonce before they are joined, and the SHA1 digest
        // of that string is the signature; the timestamp and nonce are repeated in the query.
        String signature = SHA1.getDigestOfString(String.join("", new TreeSet<>(List.of("WEIXIN_TOKEN_PLACEHOLDER", "1700000000", "n1"))).getBytes());
        HttpHeaders xml = new HttpHeaders();
        xml.setContentType(MediaType.TEXT_XML);
        // A text message whose content equals the first rule's keyword; the reply must carry that
        // rule's reply text.
        String reply = rest.postForObject("/wx/response?signature=" + signature + "&timestamp=1700000000&nonce=n1", new HttpEntity<>(
                "<xml><ToUserName>gh_0001</ToUserName><FromUserName>oR2303</FromUserName><CreateTime>1700000000</CreateTime>"
                        + "<MsgType>text</MsgType><Content>开馆时间</Content><MsgId>1</MsgId></xml>", xml), String.class);
        call(admin, "/admin/systemOption/doUpdate", "isEnableWeixinResp", "0");
        assertTrue(reply.contains("每天8点至21点"), reply);
    }

    @Test
    void fullExcelExportWritesTheWorkbook() {
        byte[] xls = rest.getForObject("/book/saveToLocal?displayType=full&bookIdList=1,2&dataformat=excel", byte[].class);
        // Only the first byte of the download is checked; the workbook itself is not opened.
        assertEquals((byte) 0xD0, xls[0]);
    }

    @Test
    void soapFindBookByIsbnUsesTheIsbnIndex() {
        HttpHeaders xml = new HttpHeaders();
        xml.setContentType(MediaType.TEXT_XML);
        // Posted with static=opac, as the WSDL fetch in OpacEntryPointsTest needs; the title is
        // found by ISBN.
        String answer = rest.postForObject("/webservice/bookWebService?static=opac", new HttpEntity<>("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><w:findBookByISBN xmlns:w=\"http://webservice.opac.bravetor.com/\"><isbn>9787020008742</isbn></w:findBookByISBN></soap:Body></soap:Envelope>", xml), String.class);
        assertTrue(answer.contains("<title>西游记</title>"), answer);
    }

    @Test
    void browseTreeSerialIssuesNewBooksAndHotBookClicks() {
        // Fetches the root of the classification tree, then the issues and binding of serial
        // record 4, then the new-book catalogue.
        assertTrue(rest.getForObject("/browse/query?category=cls&id=0", String.class).contains("文学"));
        assertTrue(rest.getForObject("/series/currentissue/4?return_fmt=json", String.class).contains("\"checkRecno\":2"));
        assertTrue(rest.getForObject("/series/bind/4?return_fmt=json", String.class).contains("S0001"));
        assertTrue(rest.getForObject("/newpub/booklist/新书推荐?return_fmt=json", String.class).contains("\"title\":\"西游记\""));
        // Only the visit's side effect is checked: exactly one click row for record 2, so any
        // other visit of record 2 in this class would break the count.
        rest.getForObject("/hotbook/2?booktype=1", String.class);
        assertEquals(1, jdbc.queryForObject("select count(*) from page_clicks where bookrecno = 2", Integer.class));
    }

    @Test
    void singleRecordAndListMailsReachTheSameSmtpStandIn() throws Exception {
        // SmtpStub listens on port 25 and is closed by try-with-resources; both endpoints answer
        // "1", and both mails must reach it.
        try (SmtpStub smtp = new SmtpStub(25)) {
            assertEquals("1", call(new HttpHeaders(), "/book/bookdetailSendEmail", "email", "zhaoliu@example.org", "subject", "西游记", "content", "I242.4/2"));
            assertEquals("1", call(new HttpHeaders(), "/api/book/onlineBookListSendToEmail", "displayType", "simple", "destination", "email",
                    "email", "zhaoliu@example.org", "subject", "书单", "bookIdList", "1,2"));
            assertEquals(2, smtp.mails().size());
        }
    }

    @Test
    void returnByPostPreparesAnOrderForTheLoan() {
        // The ticket encodes the reader id, today's date in ISO form and TC_TEST_LIB, in that
        // order.
        String ticket = MD5Utils.encode("R0001" + LocalDate.now() + "TC_TEST_LIB");
        String answer = call(new HttpHeaders(), "/loanservice/returnBook/prepareOrder/json", "rdid", "R0001", "ticket", ticket, "barcodes", "B0002",
                "d_address", "示例路1号", "d_mobilephone", "13800000001", "d_expressId", "1");
        assertTrue(answer.contains("\"flag\":\"1\"") && answer.contains("\"orderNum\":1"), answer);
    }

    @Test
    void returnByPostOrderListOfAnUnknownReaderIsNoSuccess() {
        String ticket = MD5Utils.encode("R9999" + LocalDate.now() + "TC_TEST_LIB");
        String answer = call(new HttpHeaders(), "/loanservice/returnBook/orderList/json", "rdid", "R9999", "ticket", ticket);
        // A correct ticket for a reader that does not exist still gets flag 0 and error code 002.
        assertTrue(answer.contains("\"flag\":\"0\"") && answer.contains("\"errorCode\":\"002\""), answer);
    }

    @Test
    void reservationForAnUnknownCardIsAnsweredWithAMessage() {
        // No session is used; the card and password travel in the form.
        String answer = call(new HttpHeaders(), "/api/reservation/addReservation", "rdid", "R9999", "password", "123456", "barcode", "B0004");
        assertTrue(answer.contains("读者验证失败"), answer);
    }

    @Test
    void reservationOfABarcodeWithoutHoldingIsAnsweredWithAMessage() {
        String answer = call(new HttpHeaders(), "/api/reservation/addReservation", "rdid", "R0001", "password", "123456", "barcode", "B9999");
        assertTrue(answer.contains("没有查询到相应书籍信息"), answer);
    }

    @Test
    void qrRecommendationSignedTwoDaysAgoIsRefusedAndNotStored() {
        // The time has hour precision and is two days old; the signature encodes reader,
        // opac-static-key and time in that order, so only the age can cause the refusal.
        String time = LocalDateTime.now().minusDays(2).format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
        String answer = call(new HttpHeaders(), "/jsonRecommend/api/qrRecommendNew", "rdid", "R0001", "time", time,
                "sn", MD5Utils.encode("R0001opac-static-key" + time), "libcode", "0001", "title", "荐购书", "isbn", "9787000000017");
        assertTrue(answer.contains("认证失败"), answer);
        // No recommendation row may be written for the refused ISBN.
        assertEquals(0, jdbc.queryForObject("select count(*) from commend where isbn = '9787000000017'", Integer.class));
    }

    @Test
    void cardInfoDeleteSignedTwoDaysAgoIsRefusedAndOneSignedNowDeletes() {
        jdbc.update("insert into reader_cardinfo (cardid, rdid) values ('C2306', 'R0002')");
        String old = LocalDateTime.now().minusDays(2).format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
        String url = "/readercardinfo/removeByRdid?rdid=R0002&time={time}&sn={sn}";
        // The key is read from the stored options, so both signatures match whatever the seed
        // holds and only the age of time differs.
        String key = jdbc.queryForObject("select option_value from opac_system_options where option_name = 'commonReaderLoginStaticKey'", String.class);
        String refused = rest.getForObject(url, String.class, old, MD5Utils.encode("R0002" + key + old));
        assertTrue(refused.contains("\"code\":\"403\""), refused);
        String deleted = rest.getForObject(url, String.class, now, MD5Utils.encode("R0002" + key + now));
        // The fresh signature is accepted, and the answer's data is 1 for the card row inserted
        // above.
        assertTrue(deleted.contains("\"data\":1"), deleted);
    }

    @Test
    void readerWithOnlyEmptyBookListsSeesThem() {
        HttpHeaders reader = newReader("R2304", false);
        // The new reader owns no lists before this one, and this one has no books.
        call(reader, "/booklist/save", "listName", "暑假书单", "privacy", "0");
        assertTrue(call(reader, "/readerBooklist/list?return_fmt=json").contains("\"listName\":\"暑假书单\""));
    }

    @Test
    void expressEditPageOfAnotherReadersReservationShowsNoReservation() {
        // Reservation RES-R0001 belongs to R0001; R0003 then asks for its express edit data.
        jdbc.update("insert into reservation (rowid, bookrecno, rdid, reslib, state, resdate, pickuptype, sendsite) "
                + "values ('RES-R0001', 9999, 'R0001', '0001', 1, sysdate, 1, '1 Main St')");
        HttpHeaders other = login("/reader/doLogin?rdid=R0003&rdPasswd=123456");
        // The whole body is compared, so any extra field fails the test.
        assertEquals("{\"reservation\":null}", call(other, "/reservation/info/express/edit?id=RES-R0001&return_fmt=json"));
    }

    @Test
    void readerCannotDeleteAnotherReadersKeywordSubscription() {
        call(login("/reader/doLogin?rdid=R0001&rdPasswd=123456"), "/subscription/keyword/save", "keyword", "天文", "searchway", "title");
        // The subscription id is read from the table because the save answer is not used.
        Integer id = jdbc.queryForObject("select id from keyword_subscription where rdid = 'R0001' and keyword = '天文'", Integer.class);
        HttpHeaders other = login("/reader/doLogin?rdid=R0003&rdPasswd=123456");
        // R0003's delete gets flag 2, and the row is still there afterwards.
        assertTrue(call(other, "/subscription/keyword/delete/" + id).contains("\"flag\":2"));
        assertEquals(1, jdbc.queryForObject("select count(*) from keyword_subscription where id = ?", Integer.class, id));
    }

    @Test
    void mobileReaderCannotDeleteItemsOfAnotherReadersBookList() {
        HttpHeaders owner = login("/reader/doLogin?rdid=R0001&rdPasswd=123456");
        // The list id is cut from the bookListId element; without that element the regex leaves
        // the body whole, and Long.valueOf below fails.
        String listId = call(owner, "/booklist/save", "listName", "L2303", "privacy", "0").replaceAll(".*<bookListId>(\\d+)</bookListId>.*", "$1");
        call(owner, "/booklistitem/save", "bookListId", listId, "bookListItems", "1");
        Long itemId = jdbc.queryForObject("select id from book_list_item where book_list_id = ?", Long.class, Long.valueOf(listId));
        HttpHeaders other = login("/m/reader/doLogin?rdid=R0003&rdPasswd=123456");
        // The exact JSON refusal is expected from R0003's mobile session, and the item must
        // remain.
        assertEquals("{\"msg\":\"批量删除失败\",\"code\":\"-1\"}", call(other, "/m/bookItems/delete", "idStr", String.valueOf(itemId)));
        assertEquals(1, jdbc.queryForObject("select count(*) from book_list_item where id = ?", Integer.class, itemId));
    }

    @Test
    void readerCannotRecoverAnotherReadersDeletedBookList() {
        HttpHeaders owner = login("/reader/doLogin?rdid=R0001&rdPasswd=123456");
        String listId = call(owner, "/booklist/save", "listName", "L5401", "privacy", "0").replaceAll(".*<bookListId>(\\d+)</bookListId>.*", "$1");
        call(owner, "/booklist/delete/" + listId);
        HttpHeaders other = login("/reader/doLogin?rdid=R0003&rdPasswd=123456");
        // Recovery by R0003 answers false, and the list keeps state 1, the value it holds after
        // the owner's delete.
        assertEquals("false", call(other, "/recycleBin/doRecovery", "listIds", listId));
        assertEquals("1", jdbc.queryForObject("select state from book_list where id = ?", String.class, Long.valueOf(listId)));
    }

    @Test
    void mobilePageOfAnotherReadersPrivateBookListShowsNoItems() {
        HttpHeaders owner = login("/reader/doLogin?rdid=R0001&rdPasswd=123456");
        String listId = call(owner, "/booklist/save", "listName", "L5402", "privacy", "0").replaceAll(".*<bookListId>(\\d+)</bookListId>.*", "$1");
        call(owner, "/booklistitem/save", "bookListId", listId, "bookListItems", "1");
        // Fetched without any session; a list saved with privacy 0 must show no item list.
        assertFalse(rest.getForObject("/m/booklist/id/" + listId + "?return_fmt=json", String.class).contains("\"bookListItemList\""));
    }

    @Test
    void newCatalogueListIsWholeWithoutDoPageAndPagedWithIt() {
        // Without doPage, both catalogue names come back in one array.
        assertTrue(rest.getForObject("/newpub/getnewcatalog", String.class).contains("[{\"cataname\":\"新书推荐\"},{\"cataname\":\"新书通报\"}]"));
        String page = rest.getForObject("/newpub/getnewcatalog?doPage=true&page=2&rows=1", String.class);
        // Page 2 with one row per page holds only the second name, while totalRows still counts
        // both.
        assertTrue(page.contains("[{\"cataname\":\"新书通报\"}]") && page.contains("\"totalRows\":2"), page);
    }

    /** count(*) is a Long on H2; the review still waiting (record 3) is not counted. */
    @Test
    void soapCommentCountsCountTheApprovedReviews() {
        HttpHeaders xml = new HttpHeaders();
        xml.setContentType(MediaType.TEXT_XML);
        String answer = rest.postForObject("/webservice/bookWebService?static=opac", new HttpEntity<>("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<w:getCommentsCountByBookrecnoes xmlns:w=\"http://webservice.opac.bravetor.com/\"><bookrecnoes>1</bookrecnoes><bookrecnoes>3</bookrecnoes>"
                + "</w:getCommentsCountByBookrecnoes></soap:Body></soap:Envelope>", xml), String.class);
        // Exactly one item is expected: code 1 is the record and name 2 is its count, and record 3
        // yields no item.
        assertTrue(answer.contains("<return><item><code>1</code><name>2</name></item></return>"), answer);
    }

    /** MyBatis-Plus pages the console lists in Oracle's way, which H2 in Oracle mode takes. */
    @Test
    void consolePagesTheResourceMessages() {
        jdbc.update("insert into resource_msg_show (categor, img_url) values ('电子图书', '/a.png')");
        jdbc.update("insert into resource_msg_show (categor, img_url) values ('数据库', '/b.png')");
        String page = rest.exchange("/admin/resourceMsgShow/page?page=2&limit=1", HttpMethod.GET,
                new HttpEntity<>(login("/admin/doLogin?loginId=admin&password=123456")), String.class).getBody();
        // Splitting on the field name gives two parts only when it appears once, e.g. a body with
        // one "categor" key splits in two, so page 2 of size 1 must hold one row.
        assertTrue(page.contains("\"current\":2") && page.split("\"categor\"").length == 2, page);
    }

    /** Seeded readers have the message notices off (0) until opened, not NULL. */
    @Test
    void seededReaderHasNoticesOff() {
        HttpHeaders reader = login("/reader/doLogin?rdid=R0003&rdPasswd=123456");
        assertTrue(rest.exchange("/reader/api/checkedReceiveMessageNotifies", HttpMethod.GET, new HttpEntity<>(reader), String.class).getBody().contains("\"code\":\"404\""));
    }

    @Test
    void loanInterfaceNavbarShowsTheDefaultPaging() {
        // No paging parameters are sent, so 10 rows and page 1 are the defaults.
        String xml = rest.getForObject("/websearch/interface?cmdACT=getRdLoan&rdid=R0001", String.class);
        assertTrue(xml.contains("<pagerows>10</pagerows>") && xml.contains("<curpage>1</curpage>"), xml);
    }

    @Autowired
    private LoanService loanService;

    /** The citizen card's loan history searched by title finds a title with an apostrophe. */
    @Test
    void cardLoanHistoryFindsATitleWithAnApostrophe() {
        // The doubled quote stores the title as Alice's; the log row of type 30001 ties R0003 to
        // copy B5401, and card C5401 leads to R0003.
        jdbc.update("insert into biblios (bookrecno, title) values (5401, 'Alice''s Adventures')");
        jdbc.update("insert into holding (recno, barcode, bookrecno) values (5401, 'B5401', 5401)");
        jdbc.update("insert into reader_cardinfo (cardid, rdid) values ('C5401', 'R0003')");
        jdbc.update("insert into log_cir (logtype, data2, data3, regtime) values ('30001', 'R0003', 'B5401', sysdate)");
        try {
            // The raw apostrophe is passed as the search text, and one history entry must come
            // back.
            assertEquals(1, loanService.getSMcardLoanHistory("C5401", "", "", new Paginator(), "title", "Alice's").size());
        } finally {
            // Cleanup runs even on failure and deletes the rows in reverse order of insertion, so
            // no seeded table keeps them.
            jdbc.update("delete from log_cir where data3 = 'B5401'");
            jdbc.update("delete from reader_cardinfo where cardid = 'C5401'");
            jdbc.update("delete from holding where barcode = 'B5401'");
            jdbc.update("delete from biblios where bookrecno = 5401");
        }
    }

    @Test
    void bookDeletedFromATagLeavesTheTagsOtherBookListed() {
        HttpHeaders reader = login("/reader/doLogin?rdid=R0003&rdPasswd=123456");
        call(reader, "/tag/addBookToTag?bookrecno=1", "tagNames", "t44");
        call(reader, "/tag/addBookToTag?bookrecno=2", "tagNames", "t44");
        // The tag id is cut from the private tag list by name; at this point the tag holds records
        // 1 and 2.
        String tagId = call(reader, "/tag/privateTagList?return_fmt=json").replaceAll(".*\"tagId\":(\\d+),\"tagName\":\"t44\".*", "$1");
        // Removing record 2 from t44 must still show the other book's title in the answer.
        assertTrue(call(reader, "/tag/deleteTagBook?tagId=" + tagId + "&tagName=t44&bookrecno=2").contains("红楼梦"));
    }

    @Test
    void bookRetaggedWithOnlyANewTagIsListedUnderIt() {
        HttpHeaders reader = newReader("R2379", false);
        call(reader, "/tag/addBookToTag?bookrecno=1", "tagNames", "t79a");
        call(reader, "/tag/addBookToTag?bookrecno=1", "tagNames", "t79b");
        // The trailing comma keeps bookrecno 1 from matching 10 or 12.
        assertTrue(call(reader, "/tag/privateTagBookList/t79b?return_fmt=json").contains("\"bookrecno\":1,"));
    }

    @Autowired
    private HttpSolrServer solrServer;

    @Autowired
    private DataSource dataSource;

    @Test
    void mobileSearchListsTheHits() throws Exception {
        // The Solr client's URL is saved so the finally block can restore it for later tests.
        String url = solrServer.getBaseURL();
        int port;
        // Asks the system for a free port; the socket is closed before Solr binds to it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process solr = SolrProcess.start(port, Files.createTempDirectory("solr"));
        try {
            solrServer.setBaseURL("http://127.0.0.1:" + port + "/solr/opac");
            // Records 1 and 2 are indexed from the shared data source into the new core.
            new BookIndexer(new CountDownLatch(1), List.of(1L, 2L), new ConcurrentHashMap<>(), dataSource).index(solrServer, List.of(1L, 2L));
            // Commits with waitFlush, waitSearcher and softCommit set, so the documents are
            // searchable when the call returns.
            solrServer.commit(true, true, true);
            String page = rest.getForObject("/m/search?q=*:*", String.class);
            // Both hits fit on the default page, so there is no next-page link; one row per page
            // adds the link, and page 2 of 2 drops it.
            assertTrue(page.contains(">红楼梦</a>") && page.contains(">西游记</a>") && !page.contains("下一页"), page);
            assertTrue(rest.getForObject("/m/search?q=*:*&rows=1", String.class).contains("下一页"));
            assertFalse(rest.getForObject("/m/search?q=*:*&rows=1&page=2", String.class).contains("下一页"));
        } finally {
            solrServer.setBaseURL(url);
            // The Solr process is killed and waited for, so it has exited before the next test.
            solr.destroy();
            solr.waitFor();
        }
    }
}
