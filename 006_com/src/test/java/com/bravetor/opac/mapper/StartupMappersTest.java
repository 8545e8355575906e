/*
 * Runs the MyBatis statements behind the startup loads, navigator menus, prompt messages and
 * public notices, on their own H2 database loaded from mapper-seed.sql. It defines a private copy
 * of the p map builder instead of importing the one in ReaderLoanMappersTest. The navigator and
 * prompt tests are skipped when their domain classes are missing from the classpath; the notice
 * test always runs.
 */
package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What ApplicationInitListener loads at startup: navigator, prompt messages, notices. */
class StartupMappersTest {

    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("startup", "mapper-seed.sql");
    }

    /**
     * Same behaviour as ReaderLoanMappersTest.p: alternating String keys and values, an odd count
     * throws, and a repeated key keeps its last value.
     */
    private static Map<String, Object> p(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    void navigatorTreeAndStatus() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.navigator.Menu"));
        String ns = "com.bravetor.opac.mapper.OpacNavigatorMapper.";
        try (SqlSession s = h2.open()) {
            // Parent id 0 has two direct children in the seed data.
            assertEquals(2, s.selectList(ns + "getNavigatorListByParentId", p("parentId", 0)).size());
            // -99 is the OPAC3 root: 10 and its child 11 descend from it
            assertEquals(2, s.selectList(ns + "getAllChildrenMuneByParentId", p("parentId", -99)).size());
            // Sets state 0 on the menu with id 1; exactly one row must change.
            assertEquals(1, s.update(ns + "updateNavigatorById", p("ids", new Integer[]{1}, "state", 0)));
            // Also sets state 0 on the children of menu 1; the number of rows it changes is not
            // checked.
            s.update(ns + "updateNavigatorByParentId", p("parentIds", new Integer[]{1}, "state", 0));
            // An empty id array matches no rows, so the update runs without an error and reports
            // 0.
            assertEquals(0, s.update(ns + "updateNavigatorById", p("ids", new Integer[0], "state", 1)));
            // The maximum id is still 11, because the updates above change only the state.
            assertEquals(11, (int) s.<Integer>selectOne(ns + "getMaxId"));
        }
    }

    @Test
    void promptMessagesByParentAndLanguage() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.PromptMsg"));
        String ns = "com.bravetor.opac.mapper.PromptMsgMapper.";
        try (SqlSession s = h2.open()) {
            // Parent id 1 has two prompt messages.
            assertEquals(2, s.selectList(ns + "findPromptMsgsByParentId", 1).size());
            List<Map<String, String>> langs = s.selectList(ns + "findLanguageMap");
            assertEquals(2, langs.size());
            // The first page of ten in language en holds one message.
            assertEquals(1, s.selectList(ns + "findByPager", p("pager", pager(), "language", "en")).size());
        }
    }

    /**
     * The pager is a plain map holding the pageNumber and pageSize properties the statement reads.
     */
    private static Object pager() {
        return p("pageNumber", 1, "pageSize", 10);
    }

    @Test
    void noticeListsRunWithAndWithoutFilter() {
        String ns = "com.bravetor.opac.mapper.PublicNoticeMapper.";
        try (SqlSession s = h2.open()) {
            List<Map<String, Object>> res = s.selectList(ns + "listReservationReturnNotices", p("filterSql", ""));
            assertEquals(1, res.size());
            // The single reservation-return notice belongs to R001, read through the rdid key of
            // the row map.
            assertEquals("R001", res.get(0).get("rdid"));
            // With searchByName "1", the filter matches on the reader's name; the next line runs
            // the same query without a filter and with searchByName "0", and both give one row.
            assertEquals(1, s.selectList(ns + "listOverdueReturnNotices", p("filterSql", " and r.rdname='Test Reader'", "overtime", 7, "searchByName", "1")).size());
            assertEquals(1, s.selectList(ns + "listOverdueReturnNotices", p("filterSql", "", "overtime", 7, "searchByName", "0")).size());
            // The result is not checked; the statement only has to run with a filter on p.rdid.
            s.selectList(ns + "listPrelendReturnNotices", p("filterSql", " and p.rdid = 'R001'"));
            // With reminder offsets 3 and 5, one loan is found.
            assertEquals(1, s.selectList(ns + "ListReminderNoticesInfo", p("timeSettingList", new ArrayList<>(Arrays.asList(3, 5)))).size());
            // An empty offset list returns no rows and does not raise an error.
            assertEquals(0, s.selectList(ns + "ListReminderNoticesInfo", p("timeSettingList", new ArrayList<>())).size());
        }
    }
}
