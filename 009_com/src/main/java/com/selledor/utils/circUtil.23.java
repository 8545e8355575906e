package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class circUtil {
    // 操作的消息对象
    Vector vMsg;

    // 维护一个消息类
    class MSG {
        String code;

        String message;

        public String toString() {
            return "<CODE>" + code + "</CODE><MESSAGE>" + message + "</MESSAGE>";
        }

    }

    String ipAddr = "";

    // 生成SQL字符串常量，单引号按SQL规则转义
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 获取借书附件
     */
    public String getLoanBookAttachment(Connection con, String rdbarno,
            String bookbarno) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", 1, 0);
        return xmlString;
    }

    /**
     * 判断该图书借阅是否需要附件
     */
    public boolean needAttachmentLoan(Connection con, String rdbarno,
            String bookbarno) {
        if (bookbarno.length() == 0) {
            return false;
        }
        // 判断该条册在该馆是否需要借阅返回附件
        String retString = null;
        // 根据p_libcode表，判断该条册在该馆是否需要借阅返回附件
        String sql = "SELECT attachment FROM p_libcode WHERE libcode=(select orglib from holding where barcode="
                + quote(bookbarno) + ")";
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }
        if (retString != null && retString.equals("1")) {
            // 判断该书刊是否存在附件
            sql = "SELECT b.attachment  FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = "
                    + quote(bookbarno);
            try {
                retString = DbUtil.sqlSELECT(con, sql);
            } catch (SQLException sqe) {
            }
            if (null == retString || retString.equals("-1")
                    || retString.equals(" ")
                    || (retString.trim().length() <= 0)) {
                return false;
            } else {
                // 判断该读者能否借阅该图书
                if (!isBookLoanable(con, bookbarno))
                    return false;
                Timestamp time = canLoan(con, rdbarno, bookbarno);
                if (null == time) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 判断该图书是否存在附件
     */
    public boolean hasAttachment(Connection con, String bookbarno) {
        String retString = null;
        if (bookbarno.length() == 0) {
            return false;
        }
        String sql = "SELECT b.attachment  FROM biblios b , holding h "
                + " WHERE b.bookrecno = h.bookrecno AND h.barcode = "
                + quote(bookbarno);
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }
        if (null == retString || retString.equals("-1") || retString.equals(" ")
                || (retString.trim().length() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取归还附件
     */
    public String getReturnBookAttachment(Connection con, String rdbarno,
            String bookbarno, int curfun) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", curfun, 0);
        return xmlString;
    }

    /**
     * 获取关闭后的还书信息
     */
    public String getCloseReturnBookAttachment(Connection con, String rdbarno,
            String bookbarno, String returndate) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", 6, 0,
                returndate);
        return xmlString;
    }

    /**
     * 获取延期后的日期,返回还书日期时间
     *
     * @param time
     *            原还书日期,包括时间如2006-06-06 00:00:00.0
     */
    public static String getDelayDateStr(Connection con, Timestamp time,
            String libcode) {
        String strTime = time.toString();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String tmpDate = format.format(time);
            Date date = format.parse(tmpDate);
            String strResult = "";
            String strDelayDatesSql = "";
            String countResult = "";
            int count = 0;
            boolean flag = true;
            while (flag) {
                strDelayDatesSql = " select count(distinct(singledate)) from delaydate where singledate=to_date('"
                        + format.format(date)
                        + "','yyyy-MM-dd') and "
                        + " libcode=" + quote(libcode);
                countResult = DbUtil.sqlSELECT(con, strDelayDatesSql);
                if (countResult.trim().equals("")
                        || countResult.equals("-1")) {
                    count = 0;
                } else {
                    count = Integer.parseInt(countResult);
                }
                if (count > 0) {
                    // 如果存在的话,则表示该天不行,继续加加
                    Calendar caltemp = Calendar.getInstance();
                    try {
                        caltemp.setTime(date);
                        caltemp.add(Calendar.DATE, +1);
                        date = caltemp.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flag = true;
                } else {
                    // 如果查询不到的话,则表示该天是可以的
                    flag = false;
                }
            }
            strResult = format.format(date);
            if (!strResult.trim().equals("")) {
                strTime = strResult + " " + strTime.substring(11);
            }
            return strTime;
        } catch (Exception ex) {
            System.out.println("获取延期后的日期异常:" + ex.getMessage());
        }
        return strTime;
    }

    /**
     * 判断该图书还书是否需要附件
     */
    public boolean needAttachmentReturn(Connection con, String rdbarno,
            String bookbarno) {
        if (bookbarno.length() == 0) {
            return false;
        }
        // 判断该读者能否归还该图书
        if (!isBookReturnable(con, bookbarno))
            return false;
        String sql = "SELECT attachment FROM loan_work WHERE barcode = "
                + quote(bookbarno);
        String retString = null;
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }

        if (null == retString || retString.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * 获取打印的借书信息
     */
    public String getPrintInfo(Connection con, String rdbarno) {
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String loanlist = this.getLoanList(con, rdbarno);

        String xmlString = "<MSG>\n" + reader + loanlist + "</MSG>";
        return xmlString;
    }

    // 核对读者
    public String checkReader(Connection con, String rdid, String passwd) {
        String msg = "";
        String sql = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            sql = "SELECT rdpasswd FROM reader where rdid = ?";
            s = con.prepareStatement(sql);
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                String rdpasswd = getUtil.getString(res, "rdpasswd");
                if (passwd.equals(rdpasswd))
                    msg = "0";
                else
                    msg = "读者密码错误";
            } else {
                msg = "读者证号输入错误";
            }
        } catch (SQLException sqe) {
            msg = (sqe.toString() + ":" + sql);
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        String xmlString = "<MSG>\n" +

         msg + "\n</MSG>";
        return xmlString;
    }

    // 获取读者借阅列表XML
    public String getLoanlist(Connection con, String rdid) {
        String msg = this.getLoanList(con, rdid);
        String xmlString = "<MSG>\n" +

         msg + "\n</MSG>";
        return xmlString;
    }

    String wrapResItem(String barcode, String title, String libname,
            String price, String loandate, String returndate, String orglocal,
            String cirtype, String volinfo) {
        String retStr = "<ROW>" + "<BARCODE>" + barcode + "</BARCODE>"
                + "<TITLE>" + htmlString(title) + "</TITLE>"
                + "<LIBRARYNAME>" + libname + "</LIBRARYNAME>" + "<PRICE>"
                + price + "</PRICE>" + "<RESDATE>" + loandate + "</RESDATE>"
                + "<DUEDATE>" + returndate + "</DUEDATE>" + "<ORGLOCAL>"
                + orglocal + "</ORGLOCAL>" + "<CIRTYPE>" + cirtype
                + "</CIRTYPE>" + "<VOLINFO>" + htmlString(volinfo)
                + "</VOLINFO>" + "</ROW>";
        return retStr;
    }

    String wrapResList(String items) {

        String retStr = "<RESLIST>" + items + "</RESLIST>";
        return retStr;
    }

    // 获取登记预约列表
    String getreslist1(Connection con, String rdbarno) {
        String retStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String title = "";
            String libname = "";
            String resdate = "";
            String duetime = "";
            String sql = "SELECT b.title , r.reslib , r.resdate , r.duetime "
                    + " FROM biblios b , reservation r "
                    + " WHERE r.rdid = ?"
                    + " and r.bookrecno = b.bookrecno and r.state = 1";
            s = con.prepareStatement(sql);
            s.setString(1, rdbarno);
            res = s.executeQuery();
            while (res.next()) {
                title = getUtil.getString(res, "title");
                libname = getUtil.getString(res, "reslib");
                libname = this.getLibraryName(con, libname);
                java.sql.Timestamp ts = res.getTimestamp("resdate");
                resdate = ts.toString();
                ts = res.getTimestamp("duetime");
                if (ts != null)
                    duetime = ts.toString();
                retStr += wrapResItem("", title, libname, "", resdate, duetime,
                        "", "", "");
            }
        } catch (SQLException sqe) {
            retStr = "-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        retStr = wrapResList(retStr);
        return retStr;
    }

    // 获取配送预约列表
    String getreslist2(Connection con, String rdbarno) {
        String retStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String barcode = "";
            String title = "";
            String libname = "";
            String resdate = "";
            String duetime = "";
            String orglocal = "";
            String cirtype = "";
            String volinfo = "";
            String sql = "SELECT h.barcode , b.title , h.orglib, h.orglocal , h.cirtype , "
                    + " h.volinfo , h.SINGLEPRICE , h.totalprice , r.resdate , r.duetime "
                    + " FROM holding h , biblios b , reservation r "
                    + " WHERE r.rdid = ?"
                    + " and r.barcode = h.barcode and h.bookrecno = b.bookrecno";
            s = con.prepareStatement(sql);
            s.setString(1, rdbarno);
            res = s.executeQuery();
            while (res.next()) {
                barcode = getUtil.getString(res, "barcode");
                title = getUtil.getString(res, "title");
                libname = getUtil.getString(res, "orglib");
                libname = this.getLibraryName(con, libname);
                orglocal = getUtil.getString(res, "orglocal");
                cirtype = getUtil.getString(res, "cirtype");
                volinfo = getUtil.getString(res, "volinfo");
                java.sql.Timestamp ts = res.getTimestamp("resdate");
                resdate = ts.toString();
                ts = res.getTimestamp("duetime");
                if (ts != null)
                    duetime = ts.toString();
                retStr += wrapResItem(barcode, title, libname, "", resdate,
                        duetime, orglocal, cirtype, volinfo);
            }
        } catch (SQLException sqe) {
            retStr = "-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        retStr = wrapResList(retStr);
        return retStr;
    }

    public String getReslist(Connection con, String rdid) {
        String msg1 = this.getreslist1(con, rdid);
        String msg2 = this.getreslist2(con, rdid);
        String xmlString = "<MSG>\n" + "<REG>" + msg1 + "</REG>" + "\n<DIST>"
                + msg2 + "</DIST>" + "\n" + "</MSG>";
        return xmlString;
    }

    public String getFinlist(Connection con, String rdid) {
        double msg = this.getReaderMoney(con, rdid);
        String xmlString = "<MSG>\n";
        if (msg > 0) {
            xmlString += "您有欠款 ";
            xmlString += msg;
            xmlString += " 元";
        } else {
            xmlString += "您没有欠款";
        }
        xmlString += "\n</MSG>";
        return xmlString;
    }

    // 获取归还日期
    Timestamp getReturndate(Connection con, String bookbarno) {
        Timestamp ts = null;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT returndate FROM loan_work  WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, bookbarno);
            res = s.executeQuery();
            if (res.next()) {
                ts = res.getTimestamp("returndate");
            }
        } catch (SQLException sqe) {
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        return ts;
    }

    // 获取归还日期
    String getreturndate(Connection con, String bookbarno) {
        Timestamp ts = null;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT returndate FROM loan_work  WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, bookbarno);
            res = s.executeQuery();
            if (res.next()) {
                ts = res.getTimestamp("returndate");
            }
        } catch (SQLException sqe) {
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        String x = ts.toString();
        x =x.substring(0,x.indexOf(" "));
        return x;
    }

    // 续借一本图书
    public String renewOne(Connection con, String barno) {
        String xmlString = WebRenewBook(con, barno, ipAddr);
        return xmlString;
    }

    // 续借该读者全部图书
    public String renewAll(Connection con, String rdid) throws Exception {
        String all = DbUtil.sqlSELECT(con,
            "SELECT barcode FROM loan_work WHERE rdid = "
            + quote(rdid));
        String[] s = all.split("\\[\\[");
        String xmlString = "<MSG>\n";
        if (!(s.length == 0)) {
            for (int loop = 0; loop < s.length; loop++) {
                vMsg.clear();
                WebRenewBook(con, s[loop].trim(), ipAddr);
                int iloop = 0;
                for (iloop = 0; iloop < vMsg.size() && iloop < 1; iloop++) {
                    MSG msg = (MSG) vMsg.get(iloop);
                    xmlString += msg.message;
                    xmlString += " ";
                }
            }
        } else {
            xmlString += "您没有借书！";
        }
        xmlString += "\n</MSG>";
        return xmlString;
    }

    // 取消预约，需要进一步判断预约是否可以取消，比如，配送预约是否已经交给配送员了
    public String cancelOne(Connection con, String rdid, String bookrecno)
            throws Exception {
        String sql = "UPDATE reservation SET state = 0 , canceldate = SYSDATE , duetime = SYSDATE " +
                " WHERE bookrecno = "
                + quote(bookrecno) + " AND rdid = " + quote(rdid);
        DbUtil.batchDML(con, sql);
        String msg = DbUtil.sqlSELECT(con,
            "SELECT title FROM biblios WHERE bookrecno = " + quote(bookrecno));
        String xmlString = "<MSG>\n" + msg + "已经取消预约" + "\n" + "</MSG>";
        return xmlString;
    }

    // 取消该读者全部预约
    public String cancelAll(Connection con, String rdid) throws Exception {
        String msg = DbUtil
            .sqlSELECT(
                con,
                "SELECT title FROM biblios WHERE bookrecno IN (SELECT  bookrecno FROM reservation WHERE rdid = "
                + quote(rdid) + " AND (state = 1 OR state = 2))");
        String sql = "UPDATE reservation SET state = 0 , canceldate = SYSDATE , duetime = SYSDATE " +
                " WHERE rdid = "
                + quote(rdid) + " AND (state = 1 OR state = 2)";
        DbUtil.batchDML(con, sql);
        String xmlString = "<MSG>\n";
        if (msg.trim().length() == 0) {
            xmlString += "您没有需要处理的预约！";
        } else {
            msg = msg.replaceAll("\\[\\[", "  ");
            xmlString += msg + "已经取消预约";
        }
        xmlString += "\n" + "</MSG>";
        return xmlString;
    }

    // 更改读者密码
    public String updateReader(Connection con, String rdid, String passwd)
            throws Exception {
        String sql = "UPDATE reader SET rdpasswd = "
                + quote(passwd)
                + " WHERE rdid = " + quote(rdid);
        String ret = DbUtil.batchDML(con, sql);
        String xmlString;
        if (ret.equals("-1")) {
            xmlString = "<MSG>\n更改密码失败！\n</MSG>";
        } else {
            xmlString = "<MSG>\n0\n</MSG>";
        }
        return xmlString;
    }

    // 挂失读者证
    public String lostReader(Connection con, String rdid) throws Exception {
        String sql = "UPDATE reader SET rdcfstate = 3 WHERE rdid = "
                + quote(rdid);
        String ret = DbUtil.batchDML(con, sql);
        String xmlString;
        if (ret.equals("-1")) {
            xmlString = "<MSG>\n您的读者证挂失失败！\n</MSG>";
        } else {
            xmlString = "<MSG>\n0\n</MSG>";
        }
        return xmlString;
    }

    public static void main(String[] args) throws Exception {
        String ret = "11]]1j1]]1k1]]11111";
        if ((ret.indexOf("[[") == -1) && ret.indexOf("]]") != -1) {
            System.out.println(ret);
            String[] arr = ret.split("]]");
            for (int i = 0; i < arr.length; i++) {
                String str = arr[i];
                System.out.println(i + "||" + str + "\n");
            }
        }
    }
}
