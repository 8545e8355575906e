package com.selledor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the ACS reads and writes on the circulation schema alone (issue 23): fines with their transaction id, the overdue-borrow rule. */
class CirculationSchemaTest {

    @BeforeAll
    static void seed() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:db/test-seed.sql'");
        }
    }

    @Test
    void aFineIsStoredWithItsTransactionId() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            Account.addCirFin(con, "R0001", "201", 0.5, "acs", "0001", "B0002");
            assertEquals("21", DbUtil.sqlSELECT(con, "select length(tranid) from cir_fin where rdid = 'R0001' and barcode = 'B0002'").trim());
            DbUtil.sqlDML(con, "delete from cir_fin where rdid = 'R0001' and barcode = 'B0002'");
        }
    }

    @Test
    void overdueBorrowRuleOfTheReaderType() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            assertEquals(0, new circUtil().getIsOverdateBorrow(con, "R0001"));
            DbUtil.sqlDML(con, "update p_rctype set overdateborrow = 1 where readertype = '01'");
            try {
                assertEquals(1, new circUtil().getIsOverdateBorrow(con, "R0001"));
            } finally {
                DbUtil.sqlDML(con, "update p_rctype set overdateborrow = 0 where readertype = '01'");
            }
        }
    }

    @Test
    void aSecondCallerLeavesTheFirstCallersConnectionOpen() throws Exception {
        try (Connection first = DbConnectionCache.getInstance().getConnection();
                Connection second = DbConnectionCache.getInstance().getConnection()) {
            assertEquals("1", DbUtil.sqlSELECT(first, "select count(*) from reader where rdid = 'R0001'").trim());
        }
    }

    @Test
    void aFailedReloadOfTheRulesIsNotReportedAsLoaded() throws Exception {
        circRules rules = new circRules();
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            assertTrue(rules.circLoadParameters(con));
            con.close();
            try {
                rules.circLoadParameters(con);
            } catch (SQLException lost) {
            }
        }
        assertFalse(rules.isLoadSuccess());
    }
}
