package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Each loan check records its reason through addMsg and lets the caller read it. The fields
 * m_loantype, m_bBravetor and isLoanAbleMorePrice carry state into and out of canLoan.
 */
public final class circUtil {
    public UserSession us;
    int m_loantype;
    int m_bBravetor;
    int isLoanAbleMorePrice = 0;
    
    String sLibCode = "";

    /**
     * 读者对该条码图书是否可以借阅, 有一项不满足则记录原因并不可借阅
     * 
     * @param rdid 读者证号
     * @param barcode 图书条码
     * @return 可借时为应还日期, 否则为null
     */
    Timestamp canLoan(Connection con, String rdid, String barcode) {
        Timestamp time = null;
        String rdtype = "", rdlib = "", rdlibtype = "";
        String cirtype = "", orglib = "", orglocal = "";
        Date rdborndate = null;
        int rdglobal = 0;
        double singleprice = 0.0;
        int rate = 0;
        double deposit = 0.0;
        boolean ret = true;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT rdtype,rdlib,rdlibtype,rdglobal,rdborndate FROM reader WHERE rdid = ?";
            s = con.prepareStatement(sql);
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                rdtype = getUtil.getString(res, "rdtype");
                rdlib = getUtil.getString(res, "rdlib");
                rdlibtype = getUtil.getString(res, "rdlibtype");
                rdglobal = getUtil.getInt(res, "rdglobal");
                rdborndate = res.getTimestamp("rdborndate");
            } else {
                addMsg("201", "读者[" + rdid + "]没有找到!");
                ret = false;
            }
            // The reader query is closed before s and res are reused, so the finally block only
            // closes the holding query.
            DbUtil.closeRSAndS(res, s);
            res = null;
            s = null;
            sql = "SELECT singleprice,cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, barcode);
            res = s.executeQuery();
            if (res.next()) {
                singleprice = getUtil.getDouble(res, "singleprice");
                cirtype = getUtil.getString(res, "cirtype");
                orglib = getUtil.getString(res, "orglib");
                orglocal = getUtil.getString(res, "orglocal");
            } else {
                addMsg("201", "图书条码[" + barcode + "]没有找到!");
                ret = false;
            }
            //14岁以下读者禁止借阅五楼、六楼的书
            if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB") && rdborndate != null){
                // Age is the difference in calendar years only. A reader whose birthday falls
                // later this year already counts one year older. Readers without a birth date skip
                // this check.
                int rdAge = new Date().getYear() - rdborndate.getYear();
                if(rdAge < 14){
                    if(orglocal.equals("YT_23") || orglocal.equals("YT_24")){
                        addMsg("201", "14岁以下读者不能借阅五、六楼图书。");
                        ret = false;
                    }
                }
            }
            // This can change data even when the loan is later refused. An expired pre-lend or
            // reservation may be released, the holding row updated and the release logged before
            // the quota checks run.
            int returnPreLendNum = PreLendUtil.checkPreLendLoanEnable(con,rdid,barcode);
            if(returnPreLendNum == 1){
                ret = false;
               //此处需要判断预借到期未取书的数据，如果数据存在，则释放预借 ， 并且将图书转换为在馆状态
                if(ACS_Server.isAutoCancelPrelend){
                    String pickDateSQL = "select count(*) from prelendbook where state=2 and maturedate<sysdate and barcode=?";
                    int count = queryInt(con, pickDateSQL, barcode);
                    // The release happens only when exactly one expired row matches the barcode.
                    // With two or more matches, nothing is released and the refusal stands.
                    if(count == 1){
                        int result = executeUpdate(con,"update prelendbook set state=4,handledate=sysdate where state=2 and maturedate<sysdate and barcode=?", barcode);
                        // The holding row is updated and ret restored only when the release
                        // changed exactly one row.
                        if(result == 1){
                            executeUpdate(con,"update holding set state=2 where barcode=?", barcode);
                            // Appending ";" makes sure indexOf finds one, so worksite becomes the
                            // text before the first ';'. A null work site turns into the string
                            // "null" here.
                            String tmpWorkSite= us.getWorkSite()+ ";";
                            String worksite = "";
                            if (tmpWorkSite.indexOf(";") > -1) {
                                worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                            }
                            us.log(con, "40h04", "", rdid, barcode,worksite);
                            ret = true;   
                        }
                    }
                 
                } 
                if(!ret){
                    addMsg("201", "图书["+barcode+"]已被预借，当前读者["+rdid+"]不是图书预借登记人，系统拒绝外借!");
                }
            }
            resUtil resutil = new resUtil();
            if (!resutil.canLoan(con, barcode, rdid)) {
                ret = false;
                //此处需要判断预约到期未取书的数据，如果数据存在，则释放预约 ， 并且将图书转换为在馆状态
                if(ACS_Server.isAutoCancelReservation){
                    String pickDateSQL = "select count(*) from reservation where state=2 and canceldate<sysdate and barcode=?";
                    int count = queryInt(con, pickDateSQL, barcode);
                    if(count == 1){
                        int result = executeUpdate(con,"update reservation set state=4,duetime=sysdate where state=2 and canceldate<sysdate and barcode=?", barcode);
                        if(result == 1){
                            executeUpdate(con,"update holding set state=2 where barcode=?", barcode);
                            String tmpWorkSite= us.getWorkSite()+ ";";
                            String worksite = "";
                            if (tmpWorkSite.indexOf(";") > -1) {
                                worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                            }
                            us.log(con, "40h03", "", rdid, barcode,worksite);
                            ret = true;    
                        }
                    }
                }   
                if(!ret){
                addMsg("RES", resutil.getLastMsg());
                }
            }
            // Readers from the owning library are matched by rdtype. Everyone else is matched by
            // rdlibtype, both for the value limit and for the rule lookup.
            String temp_rdtype = rdlibtype;
            // 取出本人借本次阅书时图书已经有的累计金额
            if (orglib.equals(rdlib)) { // 本单位的
                temp_rdtype = rdtype;
                if (orglib.equals(sLibCode) && !isInWorkSite(orglocal)) {
                    addMsg("304", "条码[" + barcode + "]是[" + getLocalName(con, orglib, orglocal) + "]本室图书，您不能处理!");
                    ret = false;
                }
            } else { // 借的不是本单位的
                if (rdglobal == 0) {
                    // 先判断看此读者是否有通借权限
                    addMsg("141", "读者[" + rdid + "]没开通馆际借还功能!" + "不能借阅分馆[" + orglib + "]的图书！");
                    ret = false;
                }
                // This is set to 1 for any cross-library holding, even after the rdglobal refusal.
                // Nothing here resets it to 0.
                m_bBravetor = 1;
            }
            double allValue = getLoanedValue(con, rdid);
            double maxValue = getMaxValue(con, temp_rdtype, rdid);
            // A maxValue of 0 or less means there is no value limit. isLoanAbleMorePrice == 1
            // lifts the limit. Example: 180 already on loan plus a 30 book against a limit of 200
            // is refused.
            if (maxValue > 0
                    && (allValue + singleprice) > maxValue && isLoanAbleMorePrice != 1) {
                addMsg("333", "读者借书累计金额不能超过：" + maxValue);
                ret = false;
            }
            boolean flag = false;
            // flag2 (a type that is not counted) and flag (same kind already on loan while
            // counting by kind) both skip every quantity check below, because this loan adds
            // nothing to the count.
            boolean flag2 = isCirTypeNotCount(con, barcode);
            int maxCanLoanNum = 0;
            // 检查本人借本次阅书时是否已经达到最大借书册数
            if (ret) {
                // 如果按种原则的话
                if (isCountByKind(con, barcode)) {
                    flag = isLoanedByThisKindOfBook(con, rdid, barcode, orglib, orglocal, cirtype);
                }
                if (!flag && !flag2) {
                    int maxloannum = getMaxLoanNum(con, rdid);
                    int loanednum = getLocalLoanedNum(con, rdid);
                    int maxlibloannum = getLibMaxLoanNum(con, rdid);
                    int libloanednum = getLibLoanedNum(con, rdid);
                    int serloanednum = getSerLoanedNum(con, rdid);
                    //检查读者在本馆是否已经达到最大借书册数
                    if (orglib.equals(rdlib)) {
                        if (loanednum >= maxloannum) {
                            addMsg("105", "本书不能借出!!本馆借书数已达最大借数[" + maxloannum + "]. 不能继续借本馆图书!");
                            ret = false;
                        }
                        //检查读者在本馆以外是否已经达到最大借书册数
                    } else {
                        if (maxlibloannum > 0) { //如果在其他单位的最大借数多于0
                            if (libloanednum >= maxlibloannum) {
                                addMsg("105", "本书不能借出!!馆际借书数已达最大借数[" + maxlibloannum + "]. 不能继续借馆际图书!");
                                ret = false;
                            }
                        }
                    }
                    //检查总计是否超过最大借书总数
                    if (loanednum + libloanednum >= maxloannum + maxlibloannum) {
                        addMsg("105", "本书不能借出!!读者借书数量已达最大借数[" + (maxloannum + maxlibloannum) + "]. 不能继续借书!");
                        ret = false;
                    }
                    // 检查总计是否超过通借通还区域内的借书总数
                    int allMaxLoanNum = getAllMaxLoanNum(con, rdid);
                    if (allMaxLoanNum > 0 && loanednum + libloanednum >= allMaxLoanNum) {
                        addMsg("105", "本书不能借出!!读者借书数量已达通借通还区域内总借书数量[" + allMaxLoanNum + "]. 不能继续借书!");
                        ret = false;
                    }
                    int maxloanandsernum = getMaxLoanAndSerNum(con, rdid);
                    if (maxloanandsernum > 0) {
                        if (loanednum + serloanednum >= maxloanandsernum) {
                            addMsg("105", "本书不能借出!!读者借书数量已达到普通外借和专项外借总借书数量[" + maxloanandsernum + "]. 不能继续借书!");
                            ret = false;
                        }
                    }
                    // When allMaxLoanNum is positive it caps the overall limit. The value stays 0
                    // if this block was skipped, and it is recomputed further down when needed.
                    maxCanLoanNum = maxloannum + maxlibloannum;
                    if (allMaxLoanNum > 0 && maxCanLoanNum > allMaxLoanNum) {
                        maxCanLoanNum = allMaxLoanNum;
                    }
                }
            }
            // 再检查按流通类型来判断还够不够这本书的限制
            if (ret) {
                String kind = "本";
                boolean isLoanedByKind = false;
                if (isCountByKind(con, barcode)) {
                    kind = "种";
                    isLoanedByKind = true;
                }
                circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
                if (tempItem != null) {
                    int number = 0;
                    // Reserved-type quotas are not checked when limit_cirtype_number is 3.
                    if (tempItem.lrItem.limit_cirtype_number != 3 && !flag2 && !flag) {
                        String cirtypeNumStr = getCirTypeNumStr(con, rdtype, rdlibtype, rdglobal);
                        if (!cirtypeNumStr.equals("")) {
                            int otherLoanNum = 0;
                            int num = 0;
                            String cirtypeStr = "";
                            String message = "读者可借书总数为[" + maxCanLoanNum + "]本，";
                            String kindSql = "";
                            // cirtypeNumStr holds "type:count" entries separated by ';'. Example:
                            // "A:2;B:1" gives cirtypeStr "'A','B'" and num 3. A count that is not
                            // numeric throws NumberFormatException, which the SQLException handler
                            // does not catch.
                            if (cirtypeNumStr.indexOf(";") != -1) {
                                String[] arrayCirty = cirtypeNumStr.split(";");
                                for (int i = 0; i < arrayCirty.length; i++) {
                                    String[] array = arrayCirty[i].split(":");
                                    if (cirtypeStr.equals("")) {
                                        cirtypeStr = "'" + array[0] + "'";
                                    } else {
                                        cirtypeStr = cirtypeStr + ",'" + array[0] + "'";
                                    }
                                    num += Integer.parseInt(array[1]);
                                    message += "文件类型为[" + array[0] + "]的图书要独占[" + array[1] + "]本，";
                                }
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=0 and cirtype not in("
                                        + cirtypeStr + "))";
                                kindSql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=1"
                                        + " and cirtype not in(" + cirtypeStr + "))";
                            } else {
                                String[] array = cirtypeNumStr.split(":");
                                cirtypeStr = "'" + array[0] + "'";
                                num += Integer.parseInt(array[1]);
                                message += "文件类型为[" + array[0] + "]的图书要独占[" + array[1] + "]本，";
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=0 and"
                                        + " cirtype !=" + cirtypeStr + ")";
                                kindSql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=1"
                                        + " and cirtype !=" + cirtypeStr + ")";
                            }
                            // Other loans count one per copy for loannumsign=0 types and one per
                            // distinct bookrecno for loannumsign=1 types.
                            otherLoanNum = queryInt(con, sql, rdid);
                            otherLoanNum += queryInt(con, kindSql, rdid);
                            if (ClusterLoanClientUtil.isClusterLoan) {
                                String clusterSql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid=? and r.rdid=n.rdid and n.cirtype not in ("
                                        + cirtypeStr + ") and n.loannumsign=0";
                                String clusterkindSql = "select count(bookrecno)as num from (select distinct n.bookrecno,n.orglib from rdclusterloan n,reader r where r.rdid=? "
                                        + "and r.rdid=n.rdid and n.cirtype not in (" + cirtypeStr + ") and n.loannumsign=1)";
                                otherLoanNum += queryInt(con, clusterSql, rdid);
                                otherLoanNum += queryInt(con, clusterkindSql, rdid);
                            }
                            if (maxCanLoanNum == 0) {
                                maxCanLoanNum = getMaxLoanNum(con, rdid) + getLibMaxLoanNum(con, rdid);
                                int allMaxLoanNum = getAllMaxLoanNum(con, rdid);
                                if (allMaxLoanNum > 0 && maxCanLoanNum > allMaxLoanNum) {
                                    maxCanLoanNum = allMaxLoanNum;
                                }
                            }
                            // The reserved count is taken off the overall limit. Example: with a
                            // limit of 10 and 3 reserved, 7 remain for other types, so 7 other
                            // loans already refuses.
                            if (otherLoanNum >= (maxCanLoanNum - num)) {
                                message += "其它文献类型图书可借总数为[" + (maxCanLoanNum - num)
                                        + "]本，而读者已借这些图书总数为[" + otherLoanNum + "],达到最大可借数，拒绝外借非独占图书！";
                                addMsg("205-1", message);
                                ret = false;
                            }
                        }
                    }
                    if (ret && !flag2 && !flag) {
                        // Mode 1 counts only the reader's own library, or only the other
                        // libraries, matching where this book belongs. Modes 2 and 3 count across
                        // all libraries.
                        if (tempItem.lrItem.limit_cirtype_number == 1) {
                            if (isLoanedByKind) {
                                if (rdlib.equals(orglib)) {
                                    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                            + " rdid=?) and orglib=? and cirtype=?";
                                } else {
                                    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                            + " rdid=?) and orglib<>? and cirtype=?";
                                }
                            } else if (rdlib.equals(orglib)) {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and orglib=? and cirtype=?";
                            } else {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and orglib<>? and cirtype=?";
                            }
                            // rdlib is bound in both branches, so "orglib<>?" counts loans from
                            // libraries other than the reader's.
                            number = queryInt(con, sql, rdid, rdlib, cirtype);
                            // The limit is reached when the count equals loannum, because this
                            // loan would exceed it.
                            if (number >= tempItem.lrItem.loannum) {
                                if (rdlib.equals(orglib)) {
                                    addMsg("205-1", "读者在开户馆[" + rdlib + "]借文献流通类型[" + getCirName(con, cirtype) + "]的图书["
                                            + number + "]本，已达借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                            + tempItem.lrItem.loannum + "] , 不能再借!");
                                    ret = false;
                                } else {
                                    addMsg("205-1", "读者在馆际借文献流通类型[" + getCirName(con, cirtype) + "]的图书["
                                            + number + "]本，已达借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                            + tempItem.lrItem.loannum + "] , 不能再借!");
                                    ret = false;
                                }
                            }
                        } else if (tempItem.lrItem.limit_cirtype_number == 2
                                || tempItem.lrItem.limit_cirtype_number == 3) {
                            if (isLoanedByKind) {
                                sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype=?";
                            } else {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype=?";
                            }
                            number = queryInt(con, sql, rdid, cirtype);
                            if (number >= tempItem.lrItem.loannum) {
                                addMsg("205-1", "读者在开户馆和馆际借文献流通类型[" + getCirName(con, cirtype) + "]的图书共["
                                        + number + "]" + kind + "，已达相应借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                        + tempItem.lrItem.loannum + "] , 不能再借!");
                                ret = false;
                            }
                        }
                    }
                    if (ret) {
                        if (flag || flag2
                                || (tempItem.lrItem.loannum > getLoanedNum(con, rdid, cirtype, orglib, orglocal))) {
                            // A return date is produced, and m_loantype set, only when the loan
                            // does not count or the reader is still below loannum for this type
                            // and location.
                            time = getReturnDate(tempItem);
                            m_loantype = tempItem.lrItem.rulestate;
                        } else if (flag) {
                            time = getReturnDate(tempItem);
                            m_loantype = tempItem.lrItem.rulestate;
                        } else {
                            addMsg("205", "读者在分馆[" + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal)
                                    + "] 借流通类型[" + getCirName(con, cirtype) + "]的图书已经超过 ["
                                    + tempItem.lrItem.loannum + "] , 不能再借!");
                            ret = false;
                        }
                    }
                } else {
                    addMsg("205", "类型为[" + getRdtypeName(con, rdlib, temp_rdtype) + "] 的读者不能借分馆["
                            + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal) + "] 流通类型[" + getCirName(con, cirtype)
                            + "]的图书!");
                    ret = false;
                }
            }
        } catch (SQLException sqe) {
            addMsg("109", "查询失败,因为 : " + sqe.toString());
            ret = false;
        } finally {
            DbUtil.closeRSAndS(res, s);
        }
        // This gives a reason when every check passed but no return date came out. A null return
        // then always has a recorded message.
        if (time == null && ret == true) {
            addMsg("203", "读者不能借分馆[" + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal)
                    + "] 流通类型[" + getCirName(con, cirtype) + "]的图书.");
            ret = false;
        }
        // The return is non-null only when every check passed. It is the due date taken from the
        // matching rule.
        return time;
    }

    /**
     * Every parameter is bound as a string in order. The result is the first column of the first
     * row, or 0 when there is no row.
     */
    private static int queryInt(Connection con, String sql, String... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        ResultSet rs = null;
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            DbUtil.closeRSAndS(rs, ps);
        }
    }

    /**
     * Binds exactly one string parameter and returns the number of rows changed.
     */
    private static int executeUpdate(Connection con, String sql, String param) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setString(1, param);
            return ps.executeUpdate();
        } finally {
            DbUtil.closeRSAndS(null, ps);
        }
    }
}
