/*
 * Tests the book, custom-notice, RSS and recommendation services against one in-memory H2 database
 * in Oracle mode. The database is built once for the class from three schema scripts and seeded
 * with record 2001, its holdings and two subject rows. Services and DAOs are wired by direct field
 * assignment or reflection, so no Spring context starts. The recommendation test gives the service
 * a deep-stub Mockito HttpClient and only inspects the request that client received.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.dao.impl.BibliosDAOImpl;
import com.bravetor.opac.dao.impl.CurrentContentDAOImpl;
import com.bravetor.opac.dao.impl.CustomNoticeDAOImpl;
import com.bravetor.opac.dao.impl.HoldingDAOImpl;
import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.NoticeCategory;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RSSData;
import com.bravetor.opac.service.SystemOptionService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.util.ReflectionTestUtils;

/** Book detail data (record, holdings, MARC, related subjects) and the custom notice list. */
class BookAndNoticeServiceTest {

    /**
     * Shared by every test; db() sets it once before any test runs.
     */
    static JdbcTemplate jt;

    @BeforeAll
    static void db() {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after each JdbcTemplate
        // connection closes; without it the schema would vanish between calls. MODE=Oracle makes
        // H2 accept Oracle-style SQL.
        ds.setURL("jdbc:h2:mem:svcbook;MODE=Oracle;DB_CLOSE_DELAY=-1");
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        // The scripts are read as UTF-8 so any non-ASCII text in them loads intact.
        populator.setSqlScriptEncoding("UTF-8");
        populator.addScript(new ClassPathResource("db/circulation-schema.sql"));
        populator.addScript(new ClassPathResource("schema.sql"));
        populator.addScript(new ClassPathResource("db/opac-tables.sql"));
        populator.execute(ds);
        jt = new JdbcTemplate(ds);
        jt.update("insert into biblios (bookrecno, title, author, isbn, classno, booktype, marcformat, bibstate, marccontent) values (2001, 'Seeded Title', 'Someone', '9780000000002', 'I247', 1, 'UNIMARC', 0, ?)",
                marc("200", "1 \u001faSeeded Title\u001ffSomeone", "690", "  \u001faI247"));
        // Three holdings are inserted, with recnos 101 to 103 and barcodes S0001 to S0003. Only
        // the third gets state 9 and the others get state 2, so two holdings should be listed.
        for (int i = 1; i <= 3; i++) {
            // state 9 is filtered out by the statefilter option below
            jt.update("insert into holding (recno, barcode, bookrecno, state, cirtype, orglib, orglocal, curlib, curlocal, callno) values (?, ?, 2001, ?, 'Z', 'L1', 'ZK', 'L1', 'ZK', 'I247/2')",
                    100 + i, "S000" + i, i == 3 ? 9 : 2);
        }
        // Two subject rows share class I247, so getRelateSubjects("I247") should return two
        // entries.
        jt.update("insert into subject (classno, subject) values ('I247', 'Novels')");
        jt.update("insert into subject (classno, subject) values ('I247', 'Fiction')");
    }

    /** an ISO 2709 record holding the given (tag, indicators + data) fields */
    static String marc(String... fields) {
        StringBuilder dir = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            String f = fields[i + 1] + "\u001e";
            dir.append(fields[i]).append(String.format("%04d%05d", f.getBytes(StandardCharsets.UTF_8).length, data.toString().getBytes(StandardCharsets.UTF_8).length));
            data.append(f);
        }
        // The base address is the 24-byte leader plus the directory plus its one terminator; with
        // two fields that is 24 + 24 + 1 = 49.
        int base = 24 + dir.length() + 1;
        String body = dir + "\u001e" + data + "\u001d";
        // The leader is the five-digit record length, fixed leader characters, and the five-digit
        // base address. For the seed, the body is 24 + 1 + 35 + 1 = 61 bytes, so the length is 85.
        return String.format("%05dnam0 22%05d   450 ", 24 + body.getBytes(StandardCharsets.UTF_8).length, base) + body;
    }

    @Test
    void bookDetailDataOfSeededRecord() {
        // Both DAO templates wrap the same shared database.
        BibliosDAOImpl bibliosDAO = new BibliosDAOImpl();
        bibliosDAO.jdbcTemplate = jt;
        bibliosDAO.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(jt);
        HoldingDAOImpl holdingDAO = new HoldingDAOImpl();
        holdingDAO.jdbcTemplate = jt;
        MockServletContext ctx = new MockServletContext();
        // The statefilter option reaches the holding DAO through the servlet context's
        // GLOBAL_SYSTEMOPTIONS_MAP. The option service is a bare Mockito mock, so any call on it
        // returns Mockito defaults.
        ctx.setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", Collections.singletonMap("statefilter", "9"));
        ReflectionTestUtils.setField(holdingDAO, "servletContext", ctx);
        ReflectionTestUtils.setField(holdingDAO, "systemOptionService", Mockito.mock(SystemOptionService.class));
        BookServiceImpl service = new BookServiceImpl();
        ReflectionTestUtils.setField(service, "bibliosDAO", bibliosDAO);
        ReflectionTestUtils.setField(service, "holdingDAO", holdingDAO);

        assertEquals("Seeded Title", service.getBibliosByBookrecno(2001L, null).getTitle());
        List<Holding> holdings = service.getHoldingListByBookrecno(2001L);
        // Holding 103 has state 9, so only the two state-2 holdings remain.
        assertEquals(2, holdings.size());
        assertEquals("I247/2", holdings.get(0).getCallno());
        assertEquals(2, service.getRelateSubjects("I247").size());

        // The map holds each tag's data without its indicators: field 200 loses "1 ". It also
        // holds marcXML and plainText renderings, and the plain text shows the tag, the indicators
        // and a "|" separator.
        Map<String, String> marc = service.getMarcXmlAndPlainTextByBookrecno(2001L);
        assertEquals("\u001faSeeded Title\u001ffSomeone", marc.get("200"));
        assertTrue(marc.get("marcXML").contains("<FLDNAME>200</FLDNAME>"));
        assertTrue(marc.get("plainText").contains("200|1 |"));
        // A record number that is not seeded gives null from both lookups instead of an exception.
        assertNull(service.getMarcXmlAndPlainTextByBookrecno(9999L));
        assertNull(service.getBookByBookrecno(9999L));
    }

    @Test
    void noticeListIsPagedSearchedAndCategoriesPublished() {
        CustomNoticeDAOImpl dao = new CustomNoticeDAOImpl();
        ReflectionTestUtils.setField(dao, "jdbcTemplate", jt);
        CustomNoticeServiceImpl service = new CustomNoticeServiceImpl();
        ReflectionTestUtils.setField(service, "customNoticeDAO", dao);

        NoticeCategory category = new NoticeCategory();
        category.setName("News");
        category.setShowOrder(1);
        // saveCategory returns the new category's id, and all three notices are filed under it.
        int categoryId = service.saveCategory(category);
        for (int i = 1; i <= 3; i++) {
            CustomNotice notice = new CustomNotice();
            notice.setTitle(i == 3 ? "Closed on holiday" : "Opening hours " + i);
            notice.setAuthor("admin");
            notice.setCategoryId(categoryId);
            // The dates are 1,000,000, 2,000,000 and 3,000,000 ms, so notice 3 is the latest and
            // notice 1 the earliest.
            notice.setDate(new Timestamp(1000000L * i));
            service.save(notice);
        }

        // With three notices in total, page 2 of size 2 holds a single row. That row must be
        // notice 1, saved first and dated earliest, so the list runs latest first.
        Paginator page2 = new Paginator(2, 2);
        List<CustomNotice> list = service.getList(page2, categoryId, null, null);
        assertEquals(3, page2.getTotalRows());
        assertEquals(1, list.size());
        assertEquals("Opening hours 1", list.get(0).getTitle());

        Paginator first = new Paginator(1, 10);
        // The search field and value are passed separately. "title"/"Opening" matches notices 1
        // and 2, and "author"/"nobody" matches none.
        assertEquals(2, service.getList(first, categoryId, "title", "Opening").size());
        assertEquals(0, service.getList(first, categoryId, "author", "nobody").size());

        MockServletContext ctx = new MockServletContext();
        // setSubMenu publishes the category list under NOTICE_CATEGORY_LIST in the given servlet
        // context.
        service.setSubMenu(ctx);
        assertEquals("News", ((List<NoticeCategory>) ctx.getAttribute(CustomNoticeServiceImpl.NOTICE_CATEGORY_LIST)).get(0).getName());
    }

    @Test
    void rssFeedIsReadOnceThenServedFromTheKeptCopy(@TempDir Path dir) throws Exception {
        CurrentContentDAOImpl dao = new CurrentContentDAOImpl();
        dao.jdbcTemplate = jt;
        ReflectionTestUtils.setField(dao, "lobHandler", new DefaultLobHandler());
        CurrentContentServiceImpl service = new CurrentContentServiceImpl();
        ReflectionTestUtils.setField(service, "currentContentDAO", dao);

        Path feed = dir.resolve("feed.xml");
        Files.write(feed, ("<rss><channel><title>Lib</title><item><title>New arrivals</title><link>http://127.0.0.1/a</link>"
                + "<description>Books</description><pubDate>Mon, 01 Jan 2024 00:00:00 GMT</pubDate></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        // A file: URI lets the service read the feed from the temp directory without any network
        // access.
        String url = feed.toUri().toString();

        List<RSSData> first = service.getRSSData(url);
        assertEquals(1, first.size());
        assertEquals("New arrivals", first.get(0).getTitle());
        assertEquals("http://127.0.0.1/a", first.get(0).getLink());

        // The feed file is deleted before the second call, so the description can only come from
        // what the first call kept.
        Files.delete(feed);
        List<RSSData> kept = service.getRSSData(url);
        assertEquals("Books", kept.get(0).getDescription());
    }

    /** A recommendation request whose context holds a space and an '&' sends it encoded, as one parameter. */
    @Test
    void recommendationRequestEncodesItsValues() throws Exception {
        RecommendedBookServiceImpl service = new RecommendedBookServiceImpl();
        // Deep stubs let executeMethod and any chained calls return mocks, so no real request is
        // sent.
        service.httpClient = Mockito.mock(HttpClient.class, Mockito.RETURNS_DEEP_STUBS);
        service.getRecBookAndResource("book_rec", "R0001", "10", "1", "a b&num=99");
        ArgumentCaptor<HttpMethod> sent = ArgumentCaptor.forClass(HttpMethod.class);
        Mockito.verify(service.httpClient).executeMethod(sent.capture());
        // The third and fourth arguments become num=10 and iid=1. The context "a b&num=99" must
        // arrive as a%20b%26num%3D99, so its &num=99 cannot add a second num parameter.
        assertTrue(sent.getValue().getQueryString().endsWith("&num=10&iid=1&context=a%20b%26num%3D99"), sent.getValue().getQueryString());
    }
}
