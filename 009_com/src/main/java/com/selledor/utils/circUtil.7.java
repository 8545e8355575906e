package com.selledor.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public final class circUtil {
    circRule cRule;
    int m_loantype;

    /**
     * Builds "cirtype:loannum" pairs joined by ";", for example rows (A,5) and (B,3) give
     * "A:5;B:3". Only rules with limit_cirtype_number 3 count. Returns "" when nothing matches or
     * the query fails.
     */
    public String getCirTypeNumStr(Connection con, String rdtype, String rdlibtype, int rdglobal) {
        String sql = "select c.cirtype,max(l.loannum) loannum from p_cirrule c,p_loanrule l where " +
            "(c.readertype=? or c.readertype=?) " +
            "and c.ruleno=l.ruleno and l.limit_cirtype_number=3 group by c.cirtype";
        if (rdglobal == 0) {
            sql = "select c.cirtype,max(l.loannum) loannum from p_cirrule c,p_loanrule l where " +
                "c.readertype=? " +
                "and c.ruleno=l.ruleno and l.limit_cirtype_number=3 group by c.cirtype";
        }
        String cirTypeNumStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            s = con.prepareStatement(sql);
            s.setString(1, rdtype);
            if (rdglobal != 0)
                s.setString(2, rdlibtype);
            res = s.executeQuery();
            String cirtype = "";
            int num = 0;
            while (res.next()) {
                cirtype = getUtil.getString(res, "cirtype");
                num = getUtil.getInt(res, "loannum");
                if (cirTypeNumStr.equals(""))
                    cirTypeNumStr = cirtype + ":" + num;
                else
                    cirTypeNumStr += (";" + cirtype + ":" + num);
            }
            return cirTypeNumStr;
        } catch (Exception e) {
            System.out.println("cirUtil.getCirTypeNumStr() " + "发生异常！" + e.getMessage());
        }finally{
            try{
                if (res != null)
                    res.close();
                if (s != null)
                    s.close();
            }catch(Exception e1){}
        }
        return cirTypeNumStr;
    }

    /**
     * Due date for a loan recorded at dateStr instead of now. Returns null when the reader, the
     * item or a matching rule is missing, or when dateStr is rejected. The reason is reported
     * through addMsg.
     */
    public Timestamp getReturnDate_offLine(Connection con,
                                           String rdid, String barcode, String dateStr) {
        Timestamp time = null;
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int rdglobal = 0;
        boolean ret = true;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            s = con.prepareStatement("SELECT rdtype,rdlib,rdlibtype,rdglobal FROM reader WHERE rdid = ?");
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                rdtype = getUtil.getString(res, "rdtype");
                rdlib = getUtil.getString(res, "rdlib");
                rdlibtype = getUtil.getString(res, "rdlibtype");
                rdglobal =getUtil.getInt(res, "rdglobal");
            } else {
                addMsg("201", "读者[" + rdid + "]没有找到!");
                ret = false;
            }
            res.close();
            s.close();

            s = con.prepareStatement("SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?");
            s.setString(1, barcode);
            res = s.executeQuery();
            if (res.next()) {
                cirtype = getUtil.getString(res, "cirtype");
                orglib = getUtil.getString(res, "orglib");
                orglocal = getUtil.getString(res, "orglocal");
            } else {
                addMsg("201", "图书条码[" + barcode + "]没有找到!");
                ret = false;
            }
            // An item held by another library is matched on the reader's rdlibtype instead of
            // rdtype.
            String temp_rdtype = rdtype;
            if (!orglib.equals(rdlib))
                temp_rdtype = rdlibtype;
            // This lookup also runs when a lookup above failed, using the empty strings. Its
            // result is only used when ret is still true.
            circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
            if (ret) {
                if (tempItem != null){
                    time = offLineReturnDate(tempItem, dateStr);
                    // m_loantype is only updated when a rule was found.
                    m_loantype = tempItem.lrItem.rulestate;
                }
                else {
                    addMsg("203", "类型为[" + temp_rdtype + "]的读者不能借分馆[" + orglib + "] 馆藏地点[" +
                                  orglocal + "] 流通类型[" + cirtype + "]的图书.");
                    ret = false;
                }
            }
        } catch (SQLException sqe) {
            addMsg("109", "查询失败,因为 : " + sqe.toString());
            ret = false;
        }finally{
            try{
                if (res != null)
                    res.close();
                if (s != null)
                    s.close();
            }catch(Exception e1){}
        }

        return time;
    }

    /**
     * dateStr is expected as "yyyy-MM-dd HH:mm:ss". Text shorter than 10 characters, or with its
     * first '-' before index 3, gives null.
     */
    Timestamp offLineReturnDate(circRuleItem cRI, String dateStr) {
        Timestamp time = null;
        GregorianCalendar gc = new GregorianCalendar();
        if (dateStr == null || dateStr.length() < 10)
            return null;
        if (dateStr.indexOf("-") < 3)
            return null;
        String sy = dateStr.substring(0, dateStr.indexOf("-")); //年份
        dateStr = dateStr.substring(dateStr.indexOf("-") + 1);
        String sm = dateStr.substring(0, dateStr.indexOf("-")); //月份
        dateStr = dateStr.substring(dateStr.indexOf("-") + 1);
        String sd = dateStr.substring(0, dateStr.indexOf(" ")); //天数
        dateStr = dateStr.substring(dateStr.indexOf(" ") + 1);
        String sh = dateStr.substring(0, dateStr.indexOf(":")); //时
        dateStr = dateStr.substring(dateStr.indexOf(":") + 1);
        String smi = dateStr.substring(0, dateStr.indexOf(":")); //分
        dateStr = dateStr.substring(dateStr.indexOf(":") + 1);
        // No ':' is left here, so indexOf returns -1 and the whole remainder is the seconds. Any
        // trailing text, such as a fraction, makes Integer.valueOf throw.
        String sSec = dateStr.substring(dateStr.indexOf(":") + 1); //秒

        int year = Integer.valueOf(sy).intValue();
        int month = Integer.valueOf(sm).intValue();
        int day = Integer.valueOf(sd).intValue();
        int hour = Integer.valueOf(sh).intValue();
        int min = Integer.valueOf(smi).intValue();
        int sec = Integer.valueOf(sSec).intValue();
        // GregorianCalendar months start at 0, hence month - 1.
        gc = new GregorianCalendar(year, month - 1, day, hour, min, sec);
        // rulestate 1 adds maxdate days and keeps the clock time; maxdate 30 is due 30 days after
        // the loan time. Rulestate 2 is due 20 years ahead. Any other value returns null with no
        // message.
        if (cRI.lrItem.rulestate == 1) {
            gc.add(Calendar.DATE, cRI.lrItem.maxdate);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 2) {
            gc.add(Calendar.YEAR, 20);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 3) {
            // The start and end times keep their own time of day but take the loan's date. The
            // loan is due at the end time on that same day.
            if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                // set(year, month, date) leaves the hour, minute and second from starttime
                // unchanged.
                g1.set(gc.get(Calendar.YEAR), gc.get(Calendar.
                        MONTH), gc.get(Calendar.DATE));
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                g2.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH),
                       gc.get(Calendar.DATE));
                // A loan after the end time, or before the start time, gets no due date, only a
                // message.
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止时间!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借时间为: " + g1.get(Calendar.HOUR) +
                           ":" + g1.get(Calendar.MINUTE) +
                           " - " + g2.get(Calendar.HOUR) + ":" +
                           g2.get(Calendar.MINUTE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止日期!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借日期为: " + g1.get(Calendar.YEAR) +
                           "-" + g1.get(Calendar.MONTH) +
                           g1.get(Calendar.DATE) + " 到 " + g2.get(Calendar.YEAR) + "-" +
                           g2.get(Calendar.MONTH) + g2.get(Calendar.DATE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else {
                addMsg("R01", "参数设置不当，请系统管理人员检查流通规则!");
            }
        }
        return time;
    }

    /**
     * Same rules as offLineReturnDate, but counted from the current time.
     */
    Timestamp getReturnDate(circRuleItem cRI) {
        Timestamp time = null;
        GregorianCalendar gc = new GregorianCalendar();
        if (cRI.lrItem.rulestate == 1) {
            gc.add(Calendar.DATE, cRI.lrItem.maxdate);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 2) {
            gc.add(Calendar.YEAR, 20);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 3) {
            if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                g1.set(gc.get(Calendar.YEAR), gc.get(Calendar.
                        MONTH), gc.get(Calendar.DATE));
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                g2.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH),
                       gc.get(Calendar.DATE));
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止时间!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借时间为: " + g1.get(Calendar.HOUR) +
                           ":" + g1.get(Calendar.MINUTE) +
                           " - " + g2.get(Calendar.HOUR) + ":" +
                           g2.get(Calendar.MINUTE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止日期!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借日期为: " + g1.get(Calendar.YEAR) +
                           "-" + g1.get(Calendar.MONTH) +
                           g1.get(Calendar.DATE) + " 到 " + g2.get(Calendar.YEAR) + "-" +
                           g2.get(Calendar.MONTH) + g2.get(Calendar.DATE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else {
                addMsg("R01", "参数设置不当，请系统管理人员检查流通规则!");
            }
        }
        return time;
    }

    /**
     * Returns the first rule in _vlocalRules whose reader type, circulation type, library and
     * location all equal the arguments. Returns null when none does.
     */
    circRuleItem getCircRuleItem(String rdtype, String cirtype, String orglib,
                                 String orglocal) {
        circRuleItem ret = null;
        circRuleItem cri;
        Vector tempV = cRule._vlocalRules;
        for (int i = 0; i < tempV.size(); i++) {
            cri = (circRuleItem)tempV.get(i);
            if (rdtype.equals(cri.readertype) &&
                cirtype.equals(cri.cirtype) &&
                    orglib.equals(cri.libcode) &&
                    orglocal.equals(cri.localcode)) {
              ret = cri;
              break;
            }
        }
        return ret;
    }

    /**
     * Shorthand for the three-argument form with true.
     */
    String ReturnBook(Connection con, String bookbarno) {
        return ReturnBook(con, bookbarno, true);
    }
}
