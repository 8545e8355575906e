package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import org.apache.log4j.Logger;

/**
 * Builds XML fragments for circulation messages from the holding, biblios and loan_work tables.
 */
public final class circUtil {

    private static final Logger logger = Logger.getLogger(circUtil.class);

    /**
     * Builds a BOOK XML fragment for one holding, joined to its biblios record by bookrecno.
     * Returns "-1" on a database error.
     */
    public String getBookInfo(Connection con, String barcode) {
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            String title = "";
            String isbn = "";
            String issn = "";
            String publish = "";
            String pubdate = "";
            String author = "";
            String attachment = "";
            String libname = "";
            String curlib = "";
            String liblocal = "";
            String orglocal = "";
            String curlocal = "";
            String callno = "";
            double price1 = 0;
            double price2 = 0;
            String state = "";
            String publisher = "";
            String subject = "";
            String page = "";
            String booktype = "";
            String bookrecno = "";
            String shelfno = "";
            s = con.createStatement();
            String sql = "SELECT b.title ,  b.publisher , b.isbn , b.issn , b.pubdate,"
                    + "b.author, b.attachment ,b.publisher, b.subject, b.page, b.booktype, "
                    + "  h.singleprice , h.totalprice , h.orglib , h.curlib, h.orglocal ,"
                    + "h.curlocal, h.callno ,  h.barcode , h.state, h.shelfno,h.bookrecno "
                    + " FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = '"
                    + String.valueOf(barcode).replace("'", "''") + "'";

            res = s.executeQuery(sql);

            // If no holding matches the barcode, every field stays empty and both prices stay 0. A
            // BOOK element is still returned, with PRICE "0.0/0.0" and an empty STATE.
            if (res.next()) {
                title = getUtil.getString(res, "title");
                isbn = getUtil.getString(res, "isbn");
                issn = getUtil.getString(res, "issn");
                publish = getUtil.getString(res, "publisher");

                pubdate = getUtil.getString(res, "pubdate");
                author = getUtil.getString(res, "author");
                attachment = getUtil.getString(res, "attachment");
                publisher = getUtil.getString(res, "publisher");
                subject = getUtil.getString(res, "subject");
                page = getUtil.getString(res, "page");
                booktype = getUtil.getString(res, "booktype");
                // booktype is padded to three characters: "5" becomes "005" and "12" becomes
                // "012". A one-character value is already three long by the second check, so it is
                // padded only once. Empty or longer values pass through unchanged.
                if (booktype != null && booktype.length() == 1) {
                    booktype = "00" + booktype;
                }
                if(booktype != null && booktype.length() == 2){
                    booktype = "0" + booktype;
                }
                libname = getUtil.getString(res, "orglib"); 
                curlib = getUtil.getString(res, "curlib");
                liblocal = getUtil.getString(res, "orglocal");
                orglocal = getUtil.getString(res, "orglocal");
                curlocal = getUtil.getString(res, "curlocal");
                callno = getUtil.getString(res, "callno");
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
                state = getUtil.getString(res, "state");
                shelfno = getUtil.getString(res, "shelfno");
                bookrecno = getUtil.getString(res, "bookrecno");
                // state is forced to two characters: "3" becomes "03", while an empty or longer
                // value becomes "00".
                state = state.trim();
                if (state.length() != 2) {
                    if (state.length() == 1) {
                        state = "0" + state;
                    } else {
                        state = "00";
                    }
                }
            }
            // getLocalName is given the raw orglib code. It must run before the next line replaces
            // libname with the library's display name.
            liblocal = getLocalName(con, libname, liblocal);
            libname = getLibraryName(con, libname);

            // When isbn is blank, issn is sent in the ISBN element instead.
            if (isbn != null && isbn.trim().length() > 0) {
                retStr = wrapBook(barcode, title, isbn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno, 
                        shelfno,
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            } else {
                retStr = wrapBook(barcode, title, issn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno, 
                        shelfno,
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            }
        } catch (SQLException sqe) {
            // Any SQLException raised in the try returns "-1" instead of a BOOK element.
            retStr = "-1";
        } finally {
            // Close errors are ignored. The result set is closed before its statement.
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
        return retStr;
    }
    
    /**
     * Same lookup as getBookInfo, but STATE carries a mapped standard circulation code unless
     * ACS_VERSION is "1.0".
     */
    public String getBookInfoStandardCircState(Connection con, String barcode){
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            String title = "";
            String isbn = "";
            String issn = "";
            String publish = "";
            String pubdate = "";
            String author = "";
            String attachment = "";
            String libname = "";
            String curlib = "";
            String liblocal = "";
            String orglocal = "";
            String curlocal = "";
            String callno = "";
            double price1 = 0;
            double price2 = 0;
            String state = "";
            String publisher = "";
            String subject = "";
            String page = "";
            String booktype = "";
            String shelfno = "";
            String bookrecno = "";       
            s = con.createStatement();            
            String sql = "SELECT b.title ,  b.publisher , b.isbn , b.issn , b.pubdate,"
                    + "b.author, b.attachment, b.publisher, b.subject, b.page, b.booktype, "
                    + " h.singleprice , h.totalprice , h.orglib , h.curlib, h.orglocal, "
                    + "h.curlocal, h.callno ,  h.barcode , h.state , h.shelfno,h.bookrecno "
                    + " FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = '"
                    + String.valueOf(barcode).replace("'", "''") + "'";

            res = s.executeQuery(sql);

            // If no holding matches, state stays "" and the mapping below never runs, so STATE is
            // empty rather than "00".
            if (res.next()) {
                title = getUtil.getString(res, "title");
                isbn = getUtil.getString(res, "isbn");
                issn = getUtil.getString(res, "issn");
                publish = getUtil.getString(res, "publisher");

                pubdate = getUtil.getString(res, "pubdate");
                author = getUtil.getString(res, "author");
                attachment = getUtil.getString(res, "attachment");
                publisher = getUtil.getString(res, "publisher");
                subject = getUtil.getString(res, "subject");
                page = getUtil.getString(res, "page");
                booktype = getUtil.getString(res, "booktype");
                if (booktype != null && booktype.length() == 1) {
                    booktype = "00" + booktype;
                }
                if(booktype != null && booktype.length() == 2){
                    booktype = "0" + booktype;
                }
                libname = getUtil.getString(res, "orglib"); 
                curlib = getUtil.getString(res, "curlib");
                liblocal = getUtil.getString(res, "orglocal");
                orglocal = getUtil.getString(res, "orglocal");
                curlocal = getUtil.getString(res, "curlocal");
                callno = getUtil.getString(res, "callno");
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
                state = getUtil.getString(res, "state");
                state = state.trim();
                shelfno = getUtil.getString(res, "shelfno");
                bookrecno = getUtil.getString(res, "bookrecno");
                if (state.length() != 2) {
                    if (state.length() == 1) {
                        state = "0" + state;
                    } else {
                        state = "00";
                    }
                }

                //将馆藏状态码映射为标准流通状态码（ACS 1.0 时不映射）
                java.sql.Statement tempS = null;
                java.sql.ResultSet tempR = null;
                String standardState = "00";
                // The mapping is skipped when ACS_VERSION is "1.0", and the padded holding state
                // is returned unchanged. Any code not listed below maps to "00".
                if(!ACS_Server.ACS_VERSION.equals("1.0")){
                    if (state.equals("00")) {
                        standardState = "00";
                    } else if (state.equals("01")) {
                        standardState = "00";
                    } else if (state.equals("02")) {
                        standardState = "03";
                    } else if (state.equals("03")) {
                        // State "03" is resolved against loan_work. If the current time is at or
                        // before returndate, the result is "05". If returndate has passed, it is
                        // "04". If there is no loan row, it is "00".
                        try {
                            tempS = con.createStatement();
                            tempR = tempS.executeQuery("select returndate from loan_work where barcode='"
                                    + String.valueOf(barcode).replace("'", "''") + "'");
                            if (tempR.next()) {
                                long returnTime = tempR.getTimestamp("returndate").getTime();
                                // The comparison is <=, so a loan whose returndate equals the
                                // current millisecond still maps to "05".
                                if (new java.util.Date().getTime() <= returnTime) {
                                    standardState = "05";
                                } else {
                                    standardState = "04";
                                }
                            } else {
                                standardState = "00";
                            }
                        } catch (java.sql.SQLException se) {
                            retStr = "-1";
                            standardState = "00";
                        } finally {
                            tempR.close();
                            tempS.close();
                        }
                    } else if (state.equals("04")) {
                        standardState = "12";
                    } else if (state.equals("05")) {
                        standardState = "00";
                    } else if (state.equals("06")) {
                        standardState = "00";
                    } else if (state.equals("07")) {
                        standardState = "00";
                    } else if (state.equals("08")) {
                        standardState = "00";
                    } else if (state.equals("09")) {
                        standardState = "02";
                    } else if (state.equals("10")) {
                        standardState = "02";
                    } else if (state.equals("11")) {
                        standardState = "00";
                    } else if (state.equals("12")) {
                        standardState = "00";
                    } else if (state.equals("13")) {
                        standardState = "00";
                    } else if (state.equals("14")) {
                        standardState = "00";
                    } else if (state.equals("15")) {
                        standardState = "00";
                    } else {
                        standardState = "00";
                    }
                    state=standardState;
                }
            }

            // Unlike getBookInfo, libname is not passed through getLibraryName here, so the BOOK
            // element carries the orglib code itself.
            liblocal = getLocalName(con, libname, liblocal);

            if (isbn != null && isbn.trim().length() > 0) {
                retStr = wrapBook(barcode, title, isbn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno,
                        shelfno,                        
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            } else {
                retStr = wrapBook(barcode, title, issn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno,
                        shelfno,                         
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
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
        return retStr;
    }

    /**
     * Returns the holding's prices as "single/total" text.
     */
    public String getSingleTotalPrice(Connection con, String barcode) {
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            double price1 = 0;
            double price2 = 0;
            s = con.createStatement();
            String sql = "SELECT singleprice , totalprice FROM holding h WHERE "
                    + "barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
            }

            // Prices are joined as "single/total". For example, 25.5 and 51.0 give "25.5/51.0",
            // and no matching row gives "0.0/0.0".
            retStr = String.valueOf(price1) + "/" + String.valueOf(price2);
        } catch (SQLException sqe) {
            // On a query error both halves are -1, keeping the same "single/total" shape for
            // callers that split on "/".
            retStr = "-1/-1";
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
        return retStr;
    }

    /**
     * 取得读者借阅信息
     * @param con
     * @param rdbarno
     * @return 读者借阅信息
     */
    String getLoanList(Connection con, String rdbarno) {
        Date start = new Date();
        StringBuffer retStr = new StringBuffer();
        retStr.append("<LOANLIST>");
        Statement s = null;
        ResultSet res = null;
        int totalLimitRow = 100;//多读者行数达到此数时，只显示前XX条
        int totalShowRow = 10;//显示多少条，缺省是前10条
        try {
            String barcode = "";
            String title = "";
            String libname = "";
            String sinprice = "";
            String totalprice = "";
            String loandate = "";
            String returndate = "";
            String orglocal = "";
            String cirtype = "";
            String volinfo = "";
            String callno="";
            int loancount=0;//续借次数

            // The result set must be scrollable, because last() and beforeFirst() are called on it
            // below.
            s = con.createStatement(1004, 1008);
            String sql = "SELECT h.barcode,h.bookrecno, h.orglib, h.orglocal , h.cirtype ,  h.volinfo , "
                    + "h.SINGLEPRICE , h.totalprice , l.loandate , l.returndate,l.loancount ,h.callno FROM "
                    + "holding h , loan_work l "
                    + " WHERE l.rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "' and l.barcode = h.barcode"
                    + " order by l.loandate desc";
            res = s.executeQuery(sql);
            int i_count = 0;
            // The row count comes from jumping to the last row and reading its number, then
            // rewinding so the while loop starts at the first row. This only works on a scrollable
            // result set.
            res.last();
            int totalNUM = res.getRow();
            res.beforeFirst();

            while (res.next()) { //显示本地借阅信息                     
                barcode = getUtil.getString(res, "barcode");                
                // The title is fetched with a separate query for each loan row.
                title = DbUtil.sqlSELECT(con, "select title from biblios where bookrecno=" + getUtil.getString(res, "bookrecno"));
                libname = getUtil.getString(res, "orglib");
                libname = getLibraryName(con, libname);
                orglocal = getUtil.getString(res, "orglocal");
                cirtype = getUtil.getString(res, "cirtype");
                volinfo = getUtil.getString(res, "volinfo");
                sinprice = String.valueOf(getUtil.getDouble(res, "singleprice"));
                totalprice = String.valueOf(getUtil.getDouble(res, "totalprice"));
                // Local dates come from Timestamp.toString(), so they include the time. Cluster
                // dates below are already formatted by to_char as YYYY-MM-DD.
                Timestamp ts = res.getTimestamp("loandate");
                loandate = ts.toString();
                ts = res.getTimestamp("returndate");
                if (ts != null) {
                    returndate = ts.toString();
                }
                callno=getUtil.getString(res, "callno");
                loancount=getUtil.getInt(res, "loancount");

                retStr.append(wrapLoanItem_StringBuffer(barcode, title, libname, sinprice + "/"
                        + totalprice, loandate, returndate,
                        orglocal, cirtype, volinfo,callno,loancount));
                // The cap applies only when the reader has more than totalLimitRow rows, and
                // i_count++ is checked after the row is appended. With 150 rows the loop breaks
                // after the row where i_count was 10, so 11 items are emitted. With exactly 100
                // rows every row is emitted.
                if (totalNUM > totalLimitRow && i_count++ >= totalShowRow) {
                    break;//当行数大于100行时，只显示前10条
                }
            }

            // Cluster loans are appended inside the same LOANLIST, after the local loans.
            if (ClusterLoanClientUtil.isClusterLoan) {
                //集群借阅时，查询集群表
                sql = "select  rdid,barcode,cirtype,orglib,orglocal,singleprice,totalprice,title," +
                        "libname,to_char(loandate,'YYYY-MM-DD') as loandate,to_char(returndate,'YYYY-MM-DD') as returndate," +
                        "volinfo,callno,loancount from rdclusterloan where rdid='" +
                        String.valueOf(rdbarno).replace("'", "''") + "' "
                        + " order by loandate desc";
                try {
                    // This reuses statement s, so the new query replaces the local-loan result
                    // set. The finally block then closes only this latest one.
                    res = s.executeQuery(sql);
                    i_count = 0;
                    res.last();
                    totalNUM = res.getRow();
                    res.beforeFirst();
                    while (res.next()) {
                        barcode = getUtil.getString(res, "barcode");
                        title = getUtil.getString(res, "title");
                        libname = getUtil.getString(res, "libname");
                        orglocal = getUtil.getString(res, "orglocal");
                        cirtype = getUtil.getString(res, "cirtype");
                        volinfo = getUtil.getString(res, "volinfo");
                        sinprice = String.valueOf(getUtil.getDouble(res, "singleprice"));
                        totalprice = String.valueOf(getUtil.getDouble(res, "totalprice"));

                        loandate = getUtil.getString(res, "loandate");
                        returndate = getUtil.getString(res, "returndate");
                        callno=getUtil.getString(res, "callno");
                        loancount=getUtil.getInt(res, "loancount");
                         retStr.append(wrapLoanItem_StringBuffer(barcode, title, libname, sinprice + "/"
                        + totalprice, loandate, returndate,
                        orglocal, cirtype, volinfo,callno,loancount));
                        // Same cap as the local list, but counted separately because i_count and
                        // totalNUM were reset for the cluster query. With 120 cluster rows, 11
                        // items are appended.
                        if (totalNUM > totalLimitRow && i_count++ >= totalShowRow) {
                            break;//当行数大于100行时，只显示前10条
                        }
                    }
                } catch (SQLException sqle) {
                    // A cluster query error is only printed, and the local items already appended
                    // are kept.
                    System.out.println(sqle + "sqle:" + sql);
                }
            }

        } catch (SQLException sqe) {
            // On a local query error the method still returns a closed LOANLIST holding whatever
            // was appended before the failure.
            System.out.println("sqle:" + sqe);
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
        retStr.append("</LOANLIST>");

        Date end = new Date();
        // This is the elapsed time of the whole method, including the cluster query, in
        // milliseconds.
        logger.debug("getLoanList run cost:" + (end.getTime() - start.getTime()) + "ms");
        return retStr.toString();
    }

    String wrapMessage(String code, String message) {
        String retStr;
        retStr = "<MESSAGE>" + "<CODE>" + code + "</CODE>" + "<MESSAGE>" + message
                + "</MESSAGE>" + "</MESSAGE>";
        return retStr;
    }


    String setFocus(String orgstr) {
        String retStr = "<FOCUS>" + orgstr + "</FOCUS>";
        return retStr;
    }

    String setCurFun(int curfun) {
        String retStr = "<CURFUN>" + curfun + "</CURFUN>";
        return retStr;
    }

    /**
     * PHOTO holds a relative ShowPhoto path built from rdid, not image data.
     */
    String wrapReader(String rdid, String rdname, String rdscore, String libname,
            String loanednum, String maxloannum,
            String libloanednum, String libmaxloannum, String money,
            String rdstartdate, String rdenddate, String rdglobal, String rdcfstate,             
            String readerDeposit, String loanedValue
            ) {
        String retStr;
        retStr = "<READER><RDID>" + rdid + "</RDID>" +
                "<RDNAME>" + rdname + "</RDNAME>" + "<LIBRARYNAME>" + libname +
                "</LIBRARYNAME>" + "<LOANEDNUM>" + loanednum + "</LOANEDNUM>"
                + "<RDSCORE>" + rdscore + "</RDSCORE>"
                + "<MAXLOANNUM>" + maxloannum + "</MAXLOANNUM>" +
                "<LIBLOANEDNUM>" + libloanednum + "</LIBLOANEDNUM>" +
                "<LIBMAXLOANNUM>" + libmaxloannum + "</LIBMAXLOANNUM>" +
                "<RDSTARTDATE>" + rdstartdate + "</RDSTARTDATE>" +
                "<RDENDDATE>" + rdenddate + "</RDENDDATE>"
                + "<RDGLOBAL>" + rdglobal + "</RDGLOBAL>" +
                "<RDCFSTATE>" + rdcfstate + "</RDCFSTATE>" +
                "<MONEY>" + money + "</MONEY>" +  
                "<RDDEPOSIT>" + readerDeposit + "</RDDEPOSIT>" +
                "<LOANEDVALUE>" + loanedValue + "</LOANEDVALUE>" +
                "<PHOTO>ShowPhoto?RDID=" + rdid+"</PHOTO>"+
                "</READER>";
        return retStr;
    }

    /**
     * "&" must be replaced first; otherwise the "&" inside "&lt;", "&gt;" and "&quot;" would be
     * escaped again. These characters have no special meaning in replaceAll's regex, so they match
     * literally.
     */
    String htmlString(String orgstr) {
        String retStr = orgstr;
        retStr = retStr.replaceAll("&", "&amp;");
        retStr = retStr.replaceAll("<", "&lt;");
        retStr = retStr.replaceAll(">", "&gt;");
        retStr = retStr.replaceAll("\"", "&quot;");
        return retStr;
    }

    /**
     * Only title, publish, author, attachment and callno go through htmlString. Every other value
     * is placed into the XML as given.
     */
    String wrapBook(String barcode, String title, String isbn, String publish, String pubdate, String author, 
    String attachment,String publisher,String subject,String page,String booktype,
    String libname, String curlib, String liblocal, String orglocal, String curlocal, String callno, 
            String shelfno,            
    String price, String state, String bookrecno) {
        String retStr;
        retStr = "<BOOK><BARCODE>" + barcode + "</BARCODE>" +
                "<TITLE>" + htmlString(title) + "</TITLE>" +
                "<ISBN>" + isbn + "</ISBN>" +
                "<PUBLISH>" + htmlString(publish) + "</PUBLISH>" +
                "<PUBDATE>" + pubdate + "</PUBDATE>" +
                "<AUTHOR>" + htmlString(author) + "</AUTHOR>" +
                "<ATTACHMENT>" + htmlString(attachment) + "</ATTACHMENT>" +
                "<PUBLISHER>" + publisher + "</PUBLISHER>" +
                "<SUBJECT>" + subject + "</SUBJECT>" +
                "<PAGE>" + page + "</PAGE>" +
                "<BOOKTYPE>" + booktype + "</BOOKTYPE>" +
                "<LIBRARYNAME>" + libname + "</LIBRARYNAME>" +
                "<CURLIB>" + curlib + "</CURLIB>" +
                "<LIBLOCAL>" + liblocal + "</LIBLOCAL>" +
                "<ORGLOCAL>" + orglocal + "</ORGLOCAL>" +
                "<CURLOCAL>" + curlocal + "</CURLOCAL>" +
                "<CALLNO>" + htmlString(callno) + "</CALLNO>" +
                "<SHELFNO>" + shelfno + "</SHELFNO>" +                
                "<PRICE>" + price + "</PRICE>" + 
                "<STATE>" + state + "</STATE>" +
                "<BOOKRECNO>" + bookrecno + "</BOOKRECNO>" +
                "</BOOK>";
        return retStr;
    }

}
