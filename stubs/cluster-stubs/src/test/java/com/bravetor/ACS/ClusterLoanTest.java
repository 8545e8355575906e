package com.bravetor.ACS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.cluster.ClusterCentre;
import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cluster (union) loan through the ACS dispatcher (behind the licence gate, on H2): the ACS of library 0001 (member
 * M01, whose database is the ACS's own) lends copies of member M02 through the centre stand-in on 127.0.0.1:8281.
 */
class ClusterLoanTest {
    static DbConnectionCache cp;
    static circRules rules;
    static Server centre;

    @BeforeAll
    static void start() throws Exception {
        cp = DbConnectionCache.getInstance();
        try (Connection con = cp.getConnection()) {
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:cluster/m01.sql'");
            rules = new circRules();
            rules.circLoadParameters(con);
        }
        System.setProperty("cluster.db.m01", "jdbc:h2:mem:acs-m01;MODE=Oracle;DB_CLOSE_DELAY=-1");
        centre = ClusterCentre.start(8281);
    }

    @AfterAll
    static void stop() throws Exception {
        centre.stop();
    }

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

    @Test
    void readerOfThisLibraryBorrowsAndReturnsTwoBooksOfAnotherMember() throws Exception {
        String ts = "20240102    120000";
        String due = LocalDate.now().plusDays(30).toString();
        for (String barcode : new String[] {"E0001", "E0002"}) {
            String out = send("11NN" + ts + ts + "AO0001|AAR0001|AB" + barcode + "|AC|CNacs|AY2AZF000");
            assertTrue(out.startsWith("121"), out);
            assertTrue(out.contains("|AB" + barcode + "|") && out.contains("|AH" + due + "|"), out);
        }
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:cluster-centre", "sa", "")) {
            assertEquals("2", DbUtil.sqlSELECT(con, "select count(*) from cluster_loanwork where rdid='R0001' and orglib='0002' and rdlib='0001'").trim());
        }
        String unknown = send("11NN" + ts + ts + "AO0001|AAR0001|ABX9999|AC|CNacs|AY5AZF000");
        assertTrue(unknown.startsWith("120"), unknown);
        // the centre takes the loans back; the copies can be lent again, and one not on loan is refused
        for (String[] copy : new String[][] {{"E0001", "西游记"}, {"E0002", "水浒传"}}) {
            String out = send("09N" + ts + ts + "AO0001|AB" + copy[0] + "|AC|CNacs|BIN|AY3AZF000");
            assertTrue(out.startsWith("101") && out.contains("|AB" + copy[0] + "|AQ|AJ" + copy[1] + "|AAR0001|AE张三|"), out);
        }
        assertTrue(send("09N" + ts + ts + "AO0001|ABE0001|AC|CNacs|BIN|AY4AZF000").startsWith("100"));
        assertTrue(send("11NN" + ts + ts + "AO0001|AAR0001|ABE0001|AC|CNacs|AY6AZF000").startsWith("121"));
    }
}
