/*
 * Checks single circulation operations against the seeded H2 schema: fines, reader-type rules,
 * reservation allocation, the connection cache, rule reloading, hourly rent, debt notices and
 * batch renewal. Each test undoes its own row changes in finally or straight after asserting, so
 * the order of the tests does not matter.
 */
package com.selledor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the ACS reads and writes on the circulation schema alone: fines with their transaction id, the overdue-borrow rule. */
class CirculationSchemaTest {

    @BeforeAll
    static void seed() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            // Seeds once for the class, and each test restores the rows it touches.
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:db/test-seed.sql'");
        }
    }

    @Test
    void aFineIsStoredWithItsTransactionId() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            Account.addCirFin(con, "R0001", "201", 0.5, "acs", "0001", "B0002");
            // addCirFin must store a 21-character tranid. The fine row is deleted right after the
            // check.
            assertEquals("21", DbUtil.sqlSELECT(con, "select length(tranid) from cir_fin where rdid = 'R0001' and barcode = 'B0002'").trim());
            DbUtil.sqlDML(con, "delete from cir_fin where rdid = 'R0001' and barcode = 'B0002'");
        }
    }

    @Test
    void overdueBorrowRuleOfTheReaderType() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            // The seeded type 01 starts with overdateborrow 0, and the finally block puts that
            // value back after setting it to 1.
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
    void aReturnedCopyIsAllocatedToTheEarliestReservation() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            // The two registered reservations for title 1 differ only in resdate. R0001's is 5
            // days ago and R0002's 1 day ago, so getFirst's ORDER BY resdate picks R0001, and the
            // canceldate 30 days ahead passes its filter.
            DbUtil.sqlDML(con, "insert into reservation (bookrecno, rdid, reslib, state, resdate, canceldate) values (1, 'R0002', '0001', 1, sysdate - 1, sysdate + 30)");
            DbUtil.sqlDML(con, "insert into reservation (bookrecno, rdid, reslib, state, resdate, canceldate) values (1, 'R0001', '0001', 1, sysdate - 5, sysdate + 30)");
            try {
                assertEquals(0, new resUtil().autoDist(con, "0001", "B0001"));
                assertEquals("R0001", DbUtil.sqlSELECT(con, "select rdid from reservation where state = 2 and barcode = 'B0001'"));
            } finally {
                // Distribution set holding state 9 on B0001, so cleanup puts it back to 2 and
                // removes the reservations.
                DbUtil.sqlDML(con, "delete from reservation");
                DbUtil.sqlDML(con, "update holding set state = 2 where barcode = 'B0001'");
            }
        }
    }

    @Test
    void aSecondCallerLeavesTheFirstCallersConnectionOpen() throws Exception {
        // Holds two connections at once, and the first must still answer a query after the second
        // is taken.
        try (Connection first = DbConnectionCache.getInstance().getConnection();
                Connection second = DbConnectionCache.getInstance().getConnection()) {
            assertEquals("1", DbUtil.sqlSELECT(first, "select count(*) from reader where rdid = 'R0001'").trim());
        }
    }

    @Test
    void aFailedReloadOfTheRulesIsNotReportedAsLoaded() throws Exception {
        circRules rules = new circRules();
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            // A first load succeeds. Then the connection is closed, so the second load fails with
            // a SQLException that is swallowed here.
            assertTrue(rules.circLoadParameters(con));
            con.close();
            try {
                rules.circLoadParameters(con);
            } catch (SQLException lost) {
            }
        }
        // After the failed reload, isLoadSuccess must report false, not keep the earlier true.
        assertFalse(rules.isLoadSuccess());
    }

    @Test
    void hourlyRentIsChargedPerHour() {
        circRuleItem rule = new circRuleItem();
        rule.lrItem.rulestate = 2;
        rule.lrItem.renttype = 2;
        rule.lrItem.rentfee = 1;
        long now = System.currentTimeMillis();
        // Rent is 1 per hour over 30 hours and one minute. The result is 30.0, so the extra minute
        // is not charged. The connection argument is null because this case needs no database.
        double money = new circUtil().calcReturnFee(null, rule, new Timestamp(now - 30 * 3600000L - 60000), new Timestamp(now));
        assertEquals(30.0, money);
    }

    @Test
    void aReaderWithUnpaidFinesIsToldTheDebt() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            Account.addCirFin(con, "R0001", "201", 0.5, "acs", "0001", "B0001");
            try {
                // An unpaid fine must make getFinlist mention the debt. The fine is removed in
                // finally.
                assertTrue(new circUtil().getFinlist(con, "R0001").contains("您有欠款"));
            } finally {
                DbUtil.sqlDML(con, "delete from cir_fin where rdid = 'R0001' and barcode = 'B0001'");
            }
        }
    }

    @Test
    void aBatchRenewalAfterOneRefusedForAMissingReaderStillRenews() throws Exception {
        try (Connection con = DbConnectionCache.getInstance().getConnection()) {
            // B0001 is lent to R9999, a reader the test expects the database not to have, so its
            // renewal is refused.
            DbUtil.sqlDML(con, "insert into loan_work (barcode, rdid, loandate, returndate, loancount, orglib, rulestate)"
                    + " values ('B0001', 'R9999', SYSDATE - 20, SYSDATE + 10, 0, '0001', 1)");
            DbUtil.sqlDML(con, "insert into loan_work (barcode, rdid, loandate, returndate, loancount, orglib, rulestate)"
                    + " values ('B0002', 'R0001', SYSDATE - 20, SYSDATE + 10, 0, '0001', 1)");
            try {
                circUtil cu = new circUtil();
                cu.setCsSign(new CircSign());
                cu.WebBatchRenewBook(con, "B0001", "127.0.0.1");
                cu.WebBatchRenewBook(con, "B0002", "127.0.0.1");
                // The refused renewal must not block the next one: B0002's loancount goes from 0
                // to 1.
                assertEquals("1", DbUtil.sqlSELECT(con, "select loancount from loan_work where barcode = 'B0002'").trim());
            } finally {
                DbUtil.sqlDML(con, "delete from loan_work where barcode in ('B0001', 'B0002')");
            }
        }
    }
}
