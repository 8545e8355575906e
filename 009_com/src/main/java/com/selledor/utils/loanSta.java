/*
 * Increments one of four counter columns on the holding row that matches a barcode, with one
 * public wrapper per column, each passing a fixed column name to the shared protected method. The
 * column name is checked against a fixed set before it is built into an UPDATE statement, and a
 * NULL counter becomes 1. SQL errors are printed to standard output and swallowed, so callers get
 * no signal that the update failed.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class loanSta {

    protected static void incStatisticValue(Connection cn, String barcode, String fldname) {

        // The column name is concatenated into the SQL, so only these four names, in any letter
        // case, get through; any other name returns without touching the database.
        if (!fldname.equalsIgnoreCase("totalloannum") && !fldname.equalsIgnoreCase("totalresnum")
                && !fldname.equalsIgnoreCase("totalrenewnum") && !fldname.equalsIgnoreCase("totallibnum")) {
            return;
        }
        boolean bExist = false;
        String bookrecno = "";
        Statement s = null;
        ResultSet res = null;

        try {
            s = cn.createStatement();
            // escape quotes so the barcode stays inside its SQL literal
            String safeBarcode = barcode == null ? null : barcode.replace("'", "''");
            // The CASE turns a NULL counter into 1 and otherwise adds one, so a value of 5 becomes
            // 6; rows whose barcode does not match are left unchanged.
            String sql = "UPDATE holding SET " + fldname + " = CASE WHEN " + fldname +
                    " IS NULL THEN 1 ELSE " + fldname + " + 1 END " +
                    " WHERE barcode = '" + safeBarcode + "'";
            // The statement runs through DbUtil.batchDML on the caller's connection.
            DbUtil.batchDML(cn,sql);
        } catch (SQLException sqe) {
            System.out.println(sqe.toString());
            return;
        } finally {
            // close resultset/statement without checking exception
            try {
                if (res != null) res.close();
                if (s != null) s.close();
            } catch (Exception e) {
                res = null;
                s = null;
            }
        }
    }

    /**
     * Counts a loan of the copy with this barcode.
     */
    public static void incTotalLoanNum(Connection cn, String barcode) {
        incStatisticValue(cn, barcode, "totalloannum");
    }

    public static void incTotalResNum(Connection cn, String barcode) {
        incStatisticValue(cn, barcode, "totalresnum");
    }

    public static void incTotalRenewNum(Connection cn, String barcode) {
        incStatisticValue(cn, barcode, "totalrenewnum");
    }

    public static void incTotalLibNum(Connection cn, String barcode) {
        incStatisticValue(cn, barcode, "totallibnum");
    }
}
