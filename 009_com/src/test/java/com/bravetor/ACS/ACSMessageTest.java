/*
 * Sends SIP2-style ACS messages through ACS_MsgDispatcher against the H2 database seeded once in
 * load, with circRules also loaded once and shared. Each send opens its own connection and session
 * for library 0001, so the tests interact only through database rows and the static ACS_Server
 * fields.
 */
package com.bravetor.ACS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;
import java.sql.Connection;
import java.sql.Statement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the ACS message handling behind the licence gate on H2 with the seeded reader and items. */
class ACSMessageTest {
    static DbConnectionCache cp;
    static circRules rules;

    /**
     * Runs the seed script and loads the circulation rules once for the whole class, then stops
     * the run if loading failed.
     */
    @BeforeAll
    static void load() throws Exception {
        cp = DbConnectionCache.getInstance();
        try (Connection con = cp.getConnection()) {
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:db/test-seed.sql'");
            rules = new circRules();
            rules.circLoadParameters(con);
        }
        assertTrue(rules.isLoadSuccess());
    }

    /**
     * Builds a fresh UserSession on every call, prints the request and reply, and closes the
     * connection before returning.
     */
    static String send(String msg) throws Exception {
        try (Connection con = cp.getConnection()) {
            UserSession us = new UserSession();
            us.setLibcode("0001");
            us.setLoginID("acs");
            us.setWorkSite("01");
            us.setIP("127.0.0.1");
            us.setLogtab("log_cir");
            String ret = new ACS_MsgDispatcher(con, us, rules, msg).execute();
            System.out.println(msg + "\n  => " + ret);
            return ret;
        }
    }

    static String query(String sql) throws Exception {
        try (Connection con = cp.getConnection()) {
            return DbUtil.sqlSELECT(con, sql).trim();
        }
    }

    @Test
    void loginPatronCheckoutRenewCheckin() throws Exception {
        // Each timestamp is 18 characters: an 8-digit date, four spaces and a 6-digit time.
        String ts = "20240102    120000";
        // A login reply starting "941" signals success.
        assertTrue(send("9300CNacs|COacs|CP0001|AY0AZF000").startsWith("941"));
        String info = send("63001" + ts + "          AO0001|AAR0001|AD123456|AY1AZF000");
        assertTrue(info.startsWith("64"), info);
        assertTrue(info.contains("张三"), info);
        // A checkout reply starting "121" is a success. After it, the database must show holding
        // state 3 and a loan_work row for R0001.
        String out = send("11NN" + ts + ts + "AO0001|AAR0001|ABB0001|AC|CNacs|AY2AZF000");
        assertTrue(out.startsWith("121"), out);
        assertEquals("3", query("select state from holding where barcode='B0001'"));
        assertEquals("R0001", query("select rdid from loan_work where barcode='B0001'"));
        String renew = send("29NN" + ts + ts + "AO0001|AAR0001|ABB0001|CNacs|AY3AZF000");
        assertTrue(renew.startsWith("301"), renew);
        // A checkin reply starting "101" is a success and removes the loan_work row.
        String in = send("09N" + ts + ts + "AP01|AO0001|ABB0001|AC|CNacs|AY4AZF000");
        assertTrue(in.startsWith("101"), in);
        assertEquals("0", query("select count(*) from loan_work where barcode='B0001'"));
        // An unknown barcode must be refused, so the reply starts "120".
        String unknown = send("11NN" + ts + ts + "AO0001|AAR0001|ABNOSUCH|AC|CNacs|AY5AZF000");
        assertTrue(unknown.startsWith("120"), unknown);
    }

    @Test
    void feeStaysUnpaidWhenCardCentreIsDown() throws Exception {
        // Adds an unpaid fine with a known tranid so that the fee payment has something to settle.
        try (Connection con = cp.getConnection(); Statement st = con.createStatement()) {
            st.executeUpdate("insert into cir_fin (rdid, feetype, fee, regtime, paysign, tranid)"
                    + " values ('R0001', '201', 0.5, SYSDATE, 0, 'T-CARD-1')");
        }
        ACS_Server.HBOneCard = "1";
        ACS_Server.saveMoneyUrl = "http://127.0.0.1:9/save?id={id}&money={money}";
        ACS_Server.staticKey = "acs-test";
        try {
            String paid = send("37" + "20240102    120000" + "0100CNYAO0001|AAR0001|AB|CNacs|AY7AZF000");
            // The reply must be "38N", and paysign must stay 0, so a failed card centre leaves the
            // fine unpaid.
            assertTrue(paid.startsWith("38N"), paid);
            assertEquals("0", query("select paysign from cir_fin where tranid='T-CARD-1'"));
        } finally {
            ACS_Server.HBOneCard = "";
            ACS_Server.saveMoneyUrl = "";
            ACS_Server.staticKey = "";
        }
    }

    @Test
    void renewAllWithoutLoans() throws Exception {
        // With no loans, renew-all must answer "66" with ok 1 and zero counts, and its AF text
        // must tell the reader there are no loans.
        String all = send("65AO0001|AAR0001|CNacs|AY6AZF000");
        assertTrue(all.startsWith("6610000"), all);
        assertTrue(all.contains("AF您没有借书！"), all);
    }
}
