/*
 * Runs log, admin and circulation type statements on the H2 database "logadmin", seeded from
 * mapper-seed.sql and shared by both tests. The renewal test writes a visit row, a circulation log
 * row and a fine row through LogMapper and reads the log row back. The admin test looks up seeded
 * admin and type rows. Auto-commit keeps every written row.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What loans/renewals write (log_cir, cir_fin), admin console login, circulation types. */
class LogAdminMappersTest {

    /**
     * Built once in db() and shared by both tests.
     */
    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("logadmin", "mapper-seed.sql");
    }

    @Test
    void renewalWritesLogAndFine() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.LogCir"));
        String ns = "com.bravetor.opac.mapper.LogMapper.";
        try (SqlSession s = h2.open()) {
            assertEquals(0, (int) s.<Integer>selectOne(ns + "judgmentData"));
            assertEquals(1, s.insert(ns + "createVisitDetail", p("memberName", "R001", "ip", "127.0.0.1", "area", null, "os", "x", "browserName", "y", "visitPageType", "1")));
            // judgmentData goes from 0 to 1 across createVisitDetail, so it counts rows of the
            // kind that insert writes.
            assertEquals(1, (int) s.<Integer>selectOne(ns + "judgmentData"));
            // The row just written is read back below by its data2 and data3 values.
            assertEquals(1, s.insert(ns + "createLogCir", p("logtype", "30010", "userid", "R001", "ipaddr", null, "data1", null, "data2", "R001",
                    "data3", "B0002", "data4", "0.5", "libcode", "L1", "loanTime", null, "returnTime", null)));
            // A regtime lower bound far in the past lets the just-written row match whatever the
            // current clock says.
            assertEquals(1, s.selectList(ns + "getLoanWorkLogCir", p("regtime", "2000-01-01 00:00:00", "data2", "R001", "data3", "B0002")).size());
            assertEquals(1, s.insert(ns + "createCirFin", p("rdid", "R001", "barcode", "B0002", "bookrecno", 1001L, "cost", 0.5, "feetype", "201",
                    "feememo", null, "paySign", 0, "paytype", null, "regman", null, "reglib", "L1", "orglib", "L1", "localcode", "ZK",
                    "loanDate", null, "returnDate", null, "tranid", null, "serialno", null)));
        }
    }

    @Test
    void adminLoginAndCirculationTypes() {
        try (SqlSession s = h2.open()) {
            // Runs the admin lookups only when the Admin class is compiled; the circulation type
            // checks below always run.
            if (H2Mappers.present("com.bravetor.opac.domain.Admin")) {
                assertEquals(1, s.selectList("com.bravetor.opac.mapper.AdminMapper.getAdminByLoginid", "admin1").size());
                // selectOne gives null when no row matches, here an unknown login id.
                assertNull(s.selectOne("com.bravetor.opac.mapper.AdminMapper.getAdminByLoginid", "nobody"));
                assertEquals("L1", s.selectOne("com.bravetor.opac.mapper.AdminMapper.getUserLibByUserId", p("userId", "admin1")));
            }
            // Takes a bare barcode string as its parameter.
            assertEquals(1, (int) s.<Integer>selectOne("com.bravetor.opac.mapper.PBCTypeMapper.getCountWay", "B0001"));
            assertEquals(1, s.selectList("com.bravetor.opac.mapper.PBCTypeMapper.getPBCtypeList").size());
        }
    }
}
