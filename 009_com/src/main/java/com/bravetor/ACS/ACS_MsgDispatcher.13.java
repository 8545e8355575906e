package com.bravetor.ACS;

import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
    private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
    String ret;
    Connection con;
    circUtil cUtil;
    UserSession us;

    private static SimpleDateFormat yyyyMMdd____HHmmss = new SimpleDateFormat("yyyyMMdd    HHmmss");
    private static SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Message 21
     * <p/>
     * 变更图书取书日期
     * <p/>
     * 按图书上架时间重新计算对应预约单或预借单上图书的取书日期。
     */
    String updateQuestStatus(String rdid, String barcode, String kt) { // kt - 上架(SC)时间
        logger.info("item quest update() - 条码信息 : " + barcode + ",上架(SC)时间: " + kt + ",读者证号: " + rdid);
        String s = "22{state}{trx}|AA" + rdid + "|AB" + barcode + "|CM{cm}|AF{screen}|AG{screen}|AY0AZC05B\n";
        String errorS = "220" + getTimeString() + "|AA" + rdid + "|AB" + barcode + "|CM|AF{screen}|AG{screen}|AY0AZC05B\n";

        String sql;
        String state = "0";
        String msg = "";
        String cm = "";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            barcode = StringUtils.trimToEmpty(barcode);
            if (barcode.equals("")) {
                return errorS.replaceAll("\\{screen\\}", "条码号不能为空!");
            }

            Date temp0 = null;
            Date upShelfDate = null;

            try {
                temp0 = yyyyMMdd____HHmmss.parse(kt);
                upShelfDate = temp0;
            } catch (ParseException pe) {
                pe.printStackTrace();
                logger.error("传递的时间转换错误,kt: " + kt, pe);
            }

            if (upShelfDate == null) {
                return errorS.replaceAll("\\{screen\\}", "传递的时间转换错误,kt: " + kt);
            }// if

            sql = "select rdid,canceldate,duetime from reservation where state=2 and barcode=?";
            ps = con.prepareStatement(sql);
            ps.setString(1, barcode);
            rs = ps.executeQuery();

            Date dbCancelDate;
            Date dbDueTime;
            if (rs.next()) {
                rs.getString("rdid");
                dbCancelDate = rs.getDate("canceldate"); // yyyy-mm-dd
                dbDueTime = rs.getDate("duetime"); // yyyy-mm-dd

                if (dbCancelDate == null || dbDueTime == null) {
                    closeRSAndPS(rs, ps);
                    return errorS.replaceAll("\\{screen\\}", "原预约记录时间分配错误,请到工作人员处查看!");
                }// if

                long temp = dbCancelDate.getTime() - dbDueTime.getTime();

                long newCancelDateTime = upShelfDate.getTime() + temp;

                Date newCancelDate = new Date(newCancelDateTime);
                String newCancelDateStr = yyyy_MM_dd.format(newCancelDate); // yyyy-mm-dd
                cm = yyyyMMdd____HHmmss.format(newCancelDate);

                sql = "update reservation set canceldate=to_date('" + newCancelDateStr + "','YYYY-MM-DD'), duetime=sysdate where state=2 and barcode='" + StringUtils.replace(barcode, "'", "''") + "'";
                String ret = DbUtil.sqlDML(con, sql);

                if (ret.equals("") || ret.equals("-1")) {
                    msg = "预约取书时间重新分配出错!";
                } else {
                    state = "1";
                    msg = "预约取书时间重新分配成功: " + newCancelDateStr;
                    String tmpWorkSite = us.getWorkSite() + ";";
                    String worksite = "";
                    if (tmpWorkSite.indexOf(";") > -1) {
                        worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                    }
                    us.log(con, "40h01", "", rdid, barcode, worksite);
                }// if
            } else {
                closeRSAndPS(rs, ps);
                sql = "select rdid, maturedate, handledate from prelendbook where state=2 and barcode=?";
                Date dbMatureDate;
                Date dbHandleDate;
                ps = con.prepareStatement(sql);
                ps.setString(1, barcode);
                rs = ps.executeQuery();
                if (rs.next()) {
                    rs.getString("rdid");
                    dbMatureDate = rs.getDate("maturedate"); // yyyy-mm-dd
                    dbHandleDate = rs.getDate("handledate"); // yyyy-mm-dd

                    if (dbMatureDate == null || dbHandleDate == null) {
                        closeRSAndPS(rs, ps);
                        return errorS.replaceAll("\\{screen\\}", "原预借记录时间分配错误,请到工作人员处查看!");
                    }// if

                    long temp = dbMatureDate.getTime() - dbHandleDate.getTime();

                    long newMatureDateTime = upShelfDate.getTime() + temp;

                    Date newMatureDate = new Date(newMatureDateTime);
                    String newMatureDateStr = yyyy_MM_dd.format(newMatureDate); // yyyy-mm-dd
                    cm = yyyyMMdd____HHmmss.format(newMatureDate);

                    sql = "update prelendbook set maturedate=to_date('" + newMatureDateStr + "','YYYY-MM-DD'), handledate=sysdate where state=2 and barcode='" + StringUtils.replace(barcode, "'", "''") + "'";
                    String ret = DbUtil.sqlDML(con, sql);

                    if (ret.equals("") || ret.equals("-1")) {
                        msg = "预借取书时间重新分配出错!";
                    } else {
                        state = "1";
                        msg = "预借取书时间重新分配成功: " + newMatureDateStr;
                        String tmpWorkSite = us.getWorkSite() + ";";
                        String worksite = "";
                        if (tmpWorkSite.indexOf(";") > -1) {
                            worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                        }
                        us.log(con, "40h02", "", rdid, barcode, worksite);
                    }// if
                }// if
            }// if
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("处理21号命令时发生异常", e);
            closeRSAndPS(rs, ps);
        }// try

        closeRSAndPS(rs, ps);

        s = replaceAll(s, "{state}", state);
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{cm}", cm);
        s = replaceAll(s, "{screen}", msg);
        return s;
    }

    /**
     * 获取 item update status 信息的错误报文
     */
    public String getErrorMsgFor19(String s, String barcode, String msg) {
        s = replaceAll(s, "{state}", "0");
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{barno}", barcode);
        s = replaceAll(s, "{title}", "");
        s = replaceAll(s, "{screen}", "图书状态信息更新失败!" + msg);
        return s;
    }


    protected String checkReader(String cardno, String passwd, String barcode) {
        logger.info("checkReader() - 检查读者，证号为 : " + cardno);
        String xmlString = "";
        boolean isUseThisCenterDb = true;
        LoanMsgParser lp = new LoanMsgParser("");
        String s = "24              001{trx}AO|AA{cardno}|AE{name}|BL{BL}|CQ{CQ}|AF{screen}|AG|AY2AZDFC4\n";
        if (isUseThisCenter("loan", cardno, "")) {
            isUseThisCenterDb = true;
            xmlString = cUtil.processReader(con, cardno, 1);
            lp = new LoanMsgParser(xmlString);
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", cardno);
            s = replaceAll(s, "{name}", lp.getRdname());
            if (lp.getSuccess().compareTo("0") == 0) {
                xmlString = cUtil.canLoanBook(con, cardno, barcode);//检察权限及流通状态
                lp = new LoanMsgParser(xmlString);
                if (lp.getSuccess().compareTo("0") == 0) {
                    s = replaceAll(s, "{BL}", "Y");
                    if (!isUseThisCenterDb && lp.getRdpasswd().equals(passwd)) {
                        s = replaceAll(s, "{CQ}", "Y");
                    } else {
                        if (validPasswd(cardno, passwd))
                            s = replaceAll(s, "{CQ}", "Y");
                        else
                            s = replaceAll(s, "{CQ}", "N");
                    }
                } else {
                    s = replaceAll(s, "{BL}", "N");
                    s = replaceAll(s, "{CQ}", "N");
                }
                s = replaceAll(s, "{screen}", lp.getMsg());
            } else {
                s = replaceAll(s, "{BL}", "N");
                s = replaceAll(s, "{CQ}", "N");
                s = replaceAll(s, "{screen}", lp.getMsg());
            }
        } else {
            isUseThisCenterDb = false;
            BulkTable requestParaBt = new BulkTable();
            RowHash tmpRow = new RowHash();
            tmpRow.put("key", "cmdACT");
            tmpRow.put("value", "loan");
            requestParaBt.putValueByRow(tmpRow);
            tmpRow = new RowHash();
            tmpRow.put("key", "object");
            tmpRow.put("value", "reader");
            requestParaBt.putValueByRow(tmpRow);

            ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
            xmlString = clcu.requestSendDirected(requestParaBt, us, cardno, "");
            logger.info("续借：xmlString" + xmlString);
            lp = new LoanMsgParser(xmlString);

            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", cardno);
            s = replaceAll(s, "{name}", lp.getRdname());
            s = replaceAll(s, "{screen}", lp.getMsg());
            if (lp.getSuccess().compareTo("0") == 0) {
                s = replaceAll(s, "{BL}", "Y");
            } else {
                s = replaceAll(s, "{BL}", "N");
            }
            if (!isUseThisCenterDb && lp.getRdpasswd().equals(passwd)) {
                s = replaceAll(s, "{CQ}", "Y");
            } else {
                if (validPasswd(cardno, passwd))
                    s = replaceAll(s, "{CQ}", "Y");
                else
                    s = replaceAll(s, "{CQ}", "N");
            }
        }
        return s;
    }

    private static String replaceAll(String str, String oStr, String nStr) {
        String tmpStr = str;
        if (str == null || str.length() == 0) return tmpStr;
        if (oStr == null || oStr.length() == 0) return tmpStr;

        for (int nPos = tmpStr.indexOf(oStr); nPos >= 0; nPos = tmpStr.indexOf(oStr)) {
            tmpStr = tmpStr.substring(0, nPos) + nStr + tmpStr.substring(nPos + oStr.length());
        }

        return tmpStr;
    }

    private static String replaceFirst(String str, String oStr, String nStr) {
        String tmpStr = str;
        if (str == null || str.length() == 0) return tmpStr;
        if (oStr == null || oStr.length() == 0) return tmpStr;

        int nPos = tmpStr.indexOf(oStr);

        if (nPos >= 0) {
            tmpStr = tmpStr.substring(0, nPos) + nStr + tmpStr.substring(nPos + oStr.length());
        }

        return tmpStr;
    }

    private static String getTimeString() {
        GregorianCalendar c = new GregorianCalendar();
        DecimalFormat df2 = new DecimalFormat("00");
        StringBuffer s = new StringBuffer();
        s.append(c.get(Calendar.YEAR));
        s.append(df2.format(c.get(Calendar.MONTH) + 1));
        s.append(df2.format(c.get(Calendar.DATE)));
        s.append("    ");
        s.append(df2.format(c.get(Calendar.HOUR_OF_DAY)));
        s.append(df2.format(c.get(Calendar.MINUTE)));
        s.append(df2.format(c.get(Calendar.SECOND)));
        String returnString = new String(s);
        return returnString;
    }

    private String getOverDueCount(String rdid) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT count(*) FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'" + " and to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD')<(sysdate-1)");
        } catch (SQLException e) {
            s = "";
        }//try
        while (s.length() < 4)
            s = "0" + s;
        return s;
    }

    private String getLoanCount(String rdid) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select sum(cnt) from (SELECT count(*) cnt FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'" +
                    " union all " +
                    "select count(*) cnt from RDCLUSTERLOAN WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "')");
        } catch (SQLException e) {
            s = "";
        }//try
        while (s.length() < 4)
            s = "0" + s;
        return s;
    }

    private String getRdidFromBarcode(String barcode) {
        String s = "";
        try {
            String sql = "select rdid from loan_work where barcode='" + StringUtils.replace(barcode, "'", "''") + "'";

            s = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getRdname(String rdid) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select rdname from reader WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'");
        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getReservationList(String rdid) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select barcode from reservation where " + "state=2 and rdid='" + StringUtils.replace(rdid, "'", "''") + "' and canceldate >=sysdate");
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\[\\[");
        s = "";
        for (int i = 0; i < ss.length; i++) {
            String tmps = ss[i].trim();
            if (!tmps.equals("") && !tmps.equals("null")) {
                if (i > 0)
                    s += "|";
                s += "AS" + tmps;
            }//if
        }//for
        return s;
    }

    private String getReservationNum(String rdid) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select count(barcode)as num from reservation where " + "state=2 and rdid='" + StringUtils.replace(rdid, "'", "''") + "' and canceldate >=sysdate");
        } catch (SQLException e) {
            s = "0";
        }//try
        return s;
    }

    private String getLoanList(String rdid) {
        String s = "";
        String sql = "";
        try {
            sql = "SELECT barcode FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'";
            s = DbUtil.sqlSELECT(con, sql);
            sql = "SELECT barcode FROM RDCLUSTERLOAN WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'";
            s += " [[ " + DbUtil.sqlSELECT(con, sql);
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\[\\[");
        s = "";
        for (int i = 0; i < ss.length; i++) {
            String tmps = ss[i].trim();
            if (!tmps.equals("") && !tmps.equals("null")) {
                if (i > 0) s += "|";
                if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                    s += "AU" + tmps;
                else
                    s += "AS" + tmps;
            }//if
        }//for
        if (s.equals("") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
            s = "AS";
        }// if
        return s;
    }


    private boolean validPasswd(String rdid, String passwd) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT rdpasswd FROM reader WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'");

        } catch (SQLException e) {
            s = "";
        }//try
        logger.debug("passwd:[" + (s.length() > 0 ? "******" : "") + "]");
        if (s.compareTo(passwd) == 0) return true;
        else return false;
    }

    private String getTitle(String barno) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT title from biblios,holding where biblios.bookrecno=holding.bookrecno AND barcode = '" + StringUtils.replace(barno, "'", "''") + "'");

        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getDate(String barno) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT TO_CHAR(loandate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')," +
                    "TO_CHAR(returndate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')" +
                    "FROM loan_work WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
            if (s.equals("")) {
                s = DbUtil.sqlSELECT(con, "SELECT TO_CHAR(loandate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')," +
                        "TO_CHAR(returndate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')" +
                        "FROM cluster_loanwork WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
            }
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\]\\]");
        s = "";
        if (ss.length == 2) {
            if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                s = "|AH" + ss[1];
            else
                s = "|AH" + ss[1] + "|CM" + ss[0];
        }//if
        return s;
    }

    private String[] getLocal(String barno) {
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT orglocal,curlocal FROM holding WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
        } catch (SQLException e) {
            s = "";
        }//try
        logger.debug("local:" + s);
        String[] ss = s.split("\\]\\]");
        return ss;
    }
}
