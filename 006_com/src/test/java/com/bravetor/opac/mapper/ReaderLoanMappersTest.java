/*
 * Runs the reader, loan and reader-card MyBatis statements against its own H2 database loaded from
 * mapper-seed.sql. It also provides p, the key/value map builder that the other mapper test
 * classes import statically. Each test opens a session from the shared H2Mappers instance and
 * checks row counts or single values against the seed data. The card test writes its rows with
 * plain JDBC through the session's connection.
 */
package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reader login/profile and the loan list / renewal jobs. */
class ReaderLoanMappersTest {

    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("readerloan", "mapper-seed.sql");
    }

    /**
     * Builds a HashMap from alternating keys and values, for example p("rdid", "R001", "addCount",
     * 2) gives {rdid=R001, addCount=2}. An odd argument count throws
     * ArrayIndexOutOfBoundsException when it reads kv[i + 1], a key that is not a String throws
     * ClassCastException, null values are kept, and a repeated key keeps its last value.
     */
    static Map<String, Object> p(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    void readerCountsAndRegistration() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Reader"));
        String ns = "com.bravetor.opac.mapper.ReaderMapper.";
        try (SqlSession s = h2.open()) {
            // R001's debt in the seed data is 1.5; the boxed Double is unboxed so it can be
            // compared as a double.
            assertEquals(1.5, (double) s.<Double>selectOne(ns + "getReaderDebt", "R001"));
            assertEquals(1, (int) s.<Integer>selectOne(ns + "getReaderRdidCountValid", "R001"));
            // Adds 2 to R001's total renew count; exactly one reader row must change.
            assertEquals(1, s.update(ns + "updateTotalRenewNum", p("rdid", "R001", "addCount", 2)));
            // Called twice with no check on the result; both calls only have to run without an
            // error.
            s.update(ns + "increaseTimes", "R001");
            s.update(ns + "increaseTimes", "R001");
            // A null status is passed explicitly; no reader has certify X1.
            assertEquals(0, (int) s.<Integer>selectOne(ns + "isExistReaderByCertify", p("certify", "X1", "status", null)));
            // R001 has no matching deposit row, so selectOne returns null.
            assertNull(s.selectOne(ns + "getSpecialDepositAndDeposit", "R001"));
        }
    }

    @Test
    void currentAndHistoryLoansAndRenewRule() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Loan"));
        String ns = "com.bravetor.opac.mapper.LoanMapper.";
        try (SqlSession s = h2.open()) {
            // isEnableGroupRenew is the string "1", not a number, and the title search value is
            // matched against R001's current loans.
            Map<String, Object> q = p("rdid", "R001", "isEnableGroupRenew", "1", "searchType", "title", "searchValue", "Made-up");
            assertEquals(2, s.selectList(ns + "getCurrentLoanList", q).size());
            // The log types are passed as a String array, and only one history row of R001 matches
            // them.
            assertEquals(1, s.selectList(ns + "getHistoryLoanList", p("rdid", "R001", "logtype", new String[]{"30001", "30002"})).size());
            // A null barcode list still counts R001's overdue books, and one is expected.
            assertEquals(1, (int) s.<Integer>selectOne(ns + "overdueBookCount", p("rdid", "R001", "barcodes", null)));
            Map<String, Object> reader = p("rdLib", "L1", "rdType", "T1");
            Map<String, Object> holding = p("orglib", "L1", "cirtype", "Z", "orglocal", "ZK");
            // The rule comes back as a column map, so its keys are the upper-case column labels,
            // such as RENEWNUM.
            Map<String, Object> rule = s.selectOne(ns + "getRenewInfo", p("reader", reader, "holding", holding));
            // Cast to Number because the exact numeric type of the column value depends on the
            // driver.
            assertEquals(2, ((Number) rule.get("RENEWNUM")).intValue());
            // Renews B0002 with the current time as its new return date.
            assertEquals(1, s.update(ns + "renew", p("rdid", "R001", "barcode", "B0002", "returnDate", new java.sql.Timestamp(System.currentTimeMillis()))));
            // The due-day offsets 0 and 3 are passed as a mutable list.
            List<Integer> days = new ArrayList<>(Arrays.asList(0, 3));
            assertEquals(1, s.selectList(ns + "getCurrentLoanListALLByDueDay", p("days", days)).size());
            // Only the first five characters of the result are compared, so anything after B0001
            // is ignored.
            assertEquals("B0001", s.selectOne(ns + "getOverDueBardcode", p("rdid", "R001", "barcode", "B0002")).toString().substring(0, 5));
        }
    }

    /**
     * There is no assumeTrue here, so this test always runs.
     */
    @Test
    void otherCardsOfAReader() throws Exception {
        String ns = "com.bravetor.opac.mapper.ReaderCardInfoMapper.";
        try (SqlSession s = h2.open()) {
            // The card rows are written with plain JDBC on the session's own connection, so the
            // selects below run on the same connection.
            java.sql.Statement st = s.getConnection().createStatement();
            st.execute("insert into reader_cardinfo (rdid, cardid, cardtype) values ('R001', 'C1', '1020')");
            st.execute("insert into reader_cardinfo (rdid, cardid, cardtype) values ('R001', 'C2', '1030')");
            assertEquals(2, s.selectList(ns + "selectByRdid", "R001").size());
            // Filtering on card type 1020 leaves only card C1 of the two inserted above.
            List<com.bravetor.opac.domain.ReaderCardInfo> social = s.selectList(ns + "selectByRdidAndCardtype", p("rdid", "R001", "cardtype", "1020"));
            assertEquals(1, social.size());
            assertEquals("C1", social.get(0).getCardid());
        }
    }
}
