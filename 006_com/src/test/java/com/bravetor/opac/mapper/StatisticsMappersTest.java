/*
 * Runs the ranking and analytics MyBatis statements on an H2 database loaded from mapper-seed.sql,
 * with maps built by ReaderLoanMappersTest.p. These tests have no assumeTrue, so they always run.
 * The second test builds a separate database without the seed script and fills it itself, to check
 * that the loan ranking returns every lent title instead of cutting the list short.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rankings and statistics. */
class StatisticsMappersTest {

    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("stats", "mapper-seed.sql");
    }

    @Test
    void loanRankingAndGroups() {
        try (SqlSession s = h2.open()) {
            // Ranks loans in the last 90 days at library L1, leaving out book type 9.
            List<Map<String, Object>> rank = s.selectList("com.bravetor.opac.mapper.RankListMapper.listBookLoanRank", p("days", 90, "libcode", "L1", "exceptBookType", new String[]{"9"}));
            assertEquals(1, rank.size());
            // The totalnum value is read through Number so the check does not depend on the
            // driver's numeric type.
            assertEquals(1, ((Number) rank.get(0).get("totalnum")).intValue());
            // An empty parameter map is enough for this statement.
            assertEquals(1, s.selectList("com.bravetor.opac.mapper.RankListMapper.listBookLoanRankSpe", p()).size());
            String ns = "com.bravetor.opac.mapper.JsonAnalyticsMapper.";
            // Only the start time and the log type are set; the operator list and the end time are
            // null.
            assertEquals(1, s.selectList(ns + "countCirculateGroupByCurlocal", p("operatorList", null, "startTime", "2000-01-01", "endTime", null, "logtype", "30001")).size());
            // Groups holdings by curlocal for the single value Z, with every time parameter left
            // null.
            List<Map<String, Object>> groups = s.selectList(ns + "getHoldingGroup", p("queryParam", "curlocal", "queryValues", new ArrayList<>(Arrays.asList("Z")), "startTime", null, "endTime", null, "timefield", null));
            // The first group holds two holdings.
            assertEquals(2L, ((Number) groups.get(0).get("count")).longValue());
            // Groups circulation by reader type with no list and no time range; one group is
            // expected.
            assertEquals(1, s.selectList(ns + "getCountCirculateGroup", p("queryParam", "rdtype", "list", null, "startTime", null, "endTime", null, "logtype", "30001")).size());
        }
    }

    @Test
    void rankingKeepsEveryLentTitle() throws Exception {
        // This database is created without mapper-seed.sql and is not stored in h2, so its rows do
        // not affect the other test.
        try (SqlSession s = new H2Mappers("rank25").open()) {
            java.sql.Statement st = s.getConnection().createStatement();
            // Adds 55 titles, bookrecno 5000 to 5054, each with one holding R0 to R54 at library
            // L9 and one loan log row with the current time, so each title is lent once.
            for (int i = 0; i < 55; i++) {
                st.execute("insert into biblios (bookrecno, title, booktype) values (" + (5000 + i) + ", 'Title " + i + "', 1)");
                st.execute("insert into holding (recno, barcode, bookrecno, state, orglib, curlib) values (" + (5000 + i) + ", 'R" + i + "', " + (5000 + i) + ", 2, 'L9', 'L9')");
                st.execute("insert into log_cir (logtype, data3, regtime) values ('30001', 'R" + i + "', sysdate)");
            }
            // All 55 titles must be ranked for L9; days is not passed.
            assertEquals(55, s.selectList("com.bravetor.opac.mapper.RankListMapper.listBookLoanRank", p("libcode", "L9")).size());
        }
    }
}
