/*
 * Exercises the holding, catalogue index and reservation statements on the H2 database "holdres",
 * which is built once per class and seeded from mapper-seed.sql. The expected counts rest on
 * seeded rows, such as bookrecno 1001, copies at library L1 and reader R002. Sessions auto-commit.
 * The cancelled and added reservation, and the two copies inserted for bookrecno 7000, stay
 * visible to any test that runs later, and JUnit fixes no order among them. Tests whose result
 * class is not compiled are skipped.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Book detail holdings and the reservation job. */
class HoldingReservationMappersTest {

    /**
     * Shared by every test in the class; written rows are never rolled back.
     */
    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("holdres", "mapper-seed.sql");
    }

    @Test
    void holdingsOfATitle() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Holding"));
        String ns = "com.bravetor.opac.mapper.HoldingMapper.";
        try (SqlSession s = h2.open()) {
            // the listagg columns HoldingDAOImpl falls back to when WM_CONCAT fails
            String cols = "select bookrecno, max(barcode) barcode, max(shelfno) shelfno, listagg(to_char(callno), ',') within GROUP(ORDER BY callno) callno, curlib, curlocal, count(*) as copycount";
            // Counts a title's copies in state 2 at the same library and location as the outer row
            // h, joined to p_libcode. It is spliced into the statement as subSelect.
            String sub = "select count(h1.barcode) from holding h1, p_libcode plib where h1.state = 2 and h1.bookrecno = h.bookrecno and h1.curlib = h.curlib and h1.curlocal = h.curlocal and h1.curlib = plib.libcode";
            List<Long> recnos = new ArrayList<>(Collections.singletonList(1001L));
            // selectColumns, subSelect and filterSql are SQL text the statement splices in. The
            // filter leaves out copies in state 9.
            List<Object> rows = s.selectList(ns + "getHoldingPreviewList", p("centerCount", 0, "subSelect", sub, "bookrecnos", recnos,
                    "curLibcodes", null, "glc", "", "selectColumns", cols, "filterSql", " and h.state != 9"));
            // Only one row comes back, because the aggregates in cols fold the title's copies into
            // one row per library and location.
            assertEquals(1, rows.size());
            assertEquals(2, s.selectList(ns + "getHoldingListByBookrecnoWithOrdered", p("bookrecno", 1001L, "filterSql", "", "holdingListWithoutCurLibOrLocal", "1", "glc", "")).size());
            assertEquals(1, s.selectList(ns + "listHoldingPreview", p("bookrecno", 1001L, "filterSql", "", "shelfno", ",shelfno")).size());
            assertEquals(1, s.selectList(ns + "getHoldingLoanTrendStatistics", p("bookrecno", 1001L)).size());
            assertEquals(2, s.selectList(ns + "getHoldingListInLoan", p("bookrecno", 1001L, "libcode", null)).size());
            // Positional parameters are passed under MyBatis's generated names param1 and param2.
            assertEquals(0, (int) s.<Integer>selectOne(ns + "getCountByPackAgeNoAndState", p("param1", "P1", "param2", 9)));
        }
    }

    @Test
    void catalogueIndexThroughAWrapper() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.vo.BibliosIndexVo"));
        try (SqlSession s = h2.open()) {
            // MyBatis-Plus wrapper SQL reads the wrapper under the parameter name "ew", so the map
            // key must be exactly that.
            com.baomidou.mybatisplus.core.conditions.query.QueryWrapper<Object> ew = new com.baomidou.mybatisplus.core.conditions.query.QueryWrapper<>();
            ew.eq("isbn", "9780000000001");
            assertEquals(1, s.selectList("com.bravetor.opac.mapper.BibliosMapper.getBibliosIndexs", p("ew", ew)).size());
        }
    }

    @Test
    void reserveCountAndCancel() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Reservation"));
        String ns = "com.bravetor.opac.mapper.ReservationMapper.";
        try (SqlSession s = h2.open()) {
            assertEquals(1, (int) s.<Integer>selectOne(ns + "bookReservedCount", p("rdid", "R002", "bookrecno", 1001L)));
            // The arrays fill the statement's lists. The map keys come back upper case because H2
            // labels unquoted columns that way.
            List<Map<String, Object>> counts = s.selectList(ns + "getReservationCountByBookrecno", p("bookrecno", new String[]{"1001"}, "state", new int[]{1}));
            assertEquals("1001", counts.get(0).get("BOOKRECNO"));
            // This statement takes its library code as a bare string, not a map.
            assertEquals(1, s.selectList(ns + "getPickLocalsByLibcode", "L1").size());
            assertEquals(1, s.selectList(ns + "getCurrentReservationList", p("rdid", "R002", "searchType", "title", "searchValue", "Made")).size());
            assertEquals(1, (int) s.<Integer>selectOne(ns + "reservationStatus", p("bookrecno", 1001L, "rdid", "R002", "id", null)));
            // Setting status 0 on the current reservation moves it into the history list read
            // next.
            assertEquals(1, s.update(ns + "updateStatus", p("bookrecno", 1001L, "rdid", "R002", "id", null, "status", 0)));
            assertEquals(1, s.selectList(ns + "getHistoryReservationList", p("rdid", "R002", "searchType", null, "searchValue", null)).size());
            // Nested maps feed dotted properties such as reservation.pickupLocal, reader.rdid and
            // holding.bookrecno.
            assertEquals(1, s.insert(ns + "addReservation", p("reservation", p("pickupLocal", "ZK"), "reader", p("rdid", "R002", "rdLib", "L1"),
                    "holding", p("bookrecno", 1001L, "curlib", "L1"))));
            // Two rows now exist for R002 and 1001, one at status 0 and one just added, yet the
            // count is still 1. So bookReservedCount does not count both.
            assertEquals(1, (int) s.<Integer>selectOne(ns + "bookReservedCount", p("rdid", "R002", "bookrecno", 1001L)));
        }
    }

    @Test
    void holdingOrderLeavesOutTheCurrentLibraryWhenTheOptionSaysSo() throws Exception {
        String ns = "com.bravetor.opac.mapper.HoldingMapper.getHoldingListByBookrecnoWithOrdered";
        try (SqlSession s = h2.open()) {
            // Plain JDBC on the session's own connection, so the inserted rows are visible to the
            // selects below and, with auto-commit, stay in the database.
            java.sql.Statement st = s.getConnection().createStatement();
            st.execute("insert into holding (recno, barcode, bookrecno, state, curlib, curlocal, volnum) values (7001, 'V1', 7000, 2, 'LB', 'ZK', 1)");
            // V1 at LB is inserted before V2 at LA. With the option at "1", V1 comes first. With
            // "0", V2 comes first, which matches sorting by current library (LA before LB).
            st.execute("insert into holding (recno, barcode, bookrecno, state, curlib, curlocal, volnum) values (7002, 'V2', 7000, 2, 'LA', 'ZK', 2)");
            List<com.bravetor.opac.domain.Holding> plain = s.selectList(ns, p("bookrecno", 7000L, "filterSql", "", "holdingListWithoutCurLibOrLocal", "1", "glc", ""));
            assertEquals("V1", plain.get(0).getBarcode());
            List<com.bravetor.opac.domain.Holding> byLib = s.selectList(ns, p("bookrecno", 7000L, "filterSql", "", "holdingListWithoutCurLibOrLocal", "0", "glc", ""));
            assertEquals("V2", byLib.get(0).getBarcode());
        }
    }
}
