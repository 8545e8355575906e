package com.bravetor.ACS;

import com.bravetor.services.onecard.OnecardService;
import com.bravetor.services.onecard.ResultInfo;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import com.selledor.utils.Common;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
    private static final Logger logger = Logger
            .getLogger(ACS_MsgDispatcher.class);
    String msg;
    Connection con;
    UserSession us;

    /**
     * 预付款充值, 返回给设备的消息字符串 521
     */

    private String payPreFee(String rdid, String preFeeStr) {
        String orgRdid = rdid;
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
            String parentCard = getParentsCard(rdid);
            if (!"".equals(parentCard)) {
                rdid = parentCard;
                logger.debug(new StringBuilder("parenetCard- reader <")
                        .append(rdid).append("> ").toString());
            }
        }
        // 转义单引号后用于拼接SQL
        String sqlRdid = StringUtils.replace(rdid, "'", "''");
        String s = "521{trx}AO001|AA{rdid}|JE{prefee}|JK{jk}|AF{screen}|AG{print}|AY6AZ9716\n";
        // 判断是否存在读者记录,
        String readerExist = new StringBuilder(
                "select count(*) from reader where rdid='").append(sqlRdid)
                .append("'").toString();
        boolean notExist = false;
        String strReaderExist;
        try {
            strReaderExist = DbUtil.sqlSELECT(con, readerExist);
            if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "无此读者";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "无此读者";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        // 判断财金账户是否存在
        String readerAccountExist = new StringBuilder(
                "select count(*) from rdaccount where rdid='").append(sqlRdid)
                .append("'").toString();
        notExist = false;
        String strReaderAccountExist;
        try {
            strReaderAccountExist = DbUtil.sqlSELECT(con, readerAccountExist);
            if (strReaderAccountExist.equals("0")
                    || strReaderAccountExist.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "读者没有建立财金账户";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "读者没有建立财金账户";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        String price = preFeeStr;
        double preFee = 0;
        boolean bCommit = false;

        // 检查
        boolean isRight = true;
        try {
            bCommit = con.getAutoCommit();
            try {
                preFee = Double.parseDouble(price);
            } catch (NumberFormatException nfe) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "传递的金额值错误!";
                isRight = false;
            }
            if (preFee <= 0 || Double.isNaN(preFee) || Double.isInfinite(preFee)) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "传递的金额值小于等于0或者错误!";
                isRight = false;
            }
            if (!isRight) {
                s = replaceAll(s, "{trx}", getTimeString());
                s = replaceAll(s, "{rdid}", orgRdid);
                s = replaceAll(s, "{screen}", msg);
                s = replaceAll(s, "{print}", msg);
                return s;
            }

            String cirfinTranIDSql = Common.getCirfinTranID();
            String cirfinTranID = cirfinTranIDSql.replaceAll("'", "");

            String sql = new StringBuilder("update rdaccount set PREPAY=(nvl(PREPAY,0)+").append(preFee).append(") where rdid='")
                    .append(sqlRdid).append("'").append("]]")
                    .append("insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid)").append(" values('")
                    .append(sqlRdid).append("','113',").append(preFee).append(",")
                    .append("sysdate").append(",'")
                    .append(us.getLoginID()).append("','")
                    .append(us.getLibcode()).append("',1,").append(cirfinTranIDSql)
                    .append(")").toString();

            con.setAutoCommit(false);
            String xmlString = DbUtil.batchDML(con, sql);
            String sequenceID = "";
            if (xmlString == null || xmlString.equals("")
                    || xmlString.equals("-1")) {
                xmlString = "-1";
                con.rollback();
            } else {
                sequenceID = cirfinTranID;
                if (sequenceID.equals("") || sequenceID.equals("-1")) {
                    xmlString = "-1";
                    con.rollback();
                } else {
                    us.log(con, "30216", "", rdid, "", price);
                    xmlString = "1";
                    con.commit();
                }
            }

            if (xmlString.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "预付款充值不成功!";
            } else {
                preFeeStr = DbUtil
                        .sqlSELECT(
                                con,
                                new StringBuilder(
                                        "select prepay from rdaccount where rdid='")
                                        .append(sqlRdid).append("'").toString());
                preFee = Double.parseDouble(preFeeStr);

                msg = new StringBuilder("预付款充值成功!当前预付款金额为: ")
                        .append(preFee).append(" 元.").toString();
            }

            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{prefee}", new StringBuilder().append(preFee)
                    .toString());
            s = replaceAll(s, "{jk}", sequenceID);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            logger.debug(e.toString());
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "预付款充值不成功!";
        } finally {
            try {
                con.setAutoCommit(bCommit);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", orgRdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);

        return s;

    }

    /**
     * 取出预付款和欠费记录 541
     */

    private String getPreArrearFee(String rdid, String xk) {
        String orgRdid = rdid;
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
            String parentCard = getParentsCard(rdid);
            if (!"".equals(parentCard)) {
                rdid = parentCard;
                logger.debug(new StringBuilder("parenetCard- reader <")
                        .append(rdid).append("> ").toString());
            }
        }
        // 转义单引号后用于拼接SQL
        String sqlRdid = StringUtils.replace(rdid, "'", "''");
        xk = trimToEmpty(xk);
        String s = "541{trx}AO001|AA{rdid}|JE{prefee}|JF{jf}|CH{ch}|JA{ja}|AF{screen}|AG{print}|AY6AZ9716\n";
        // 判断是否存在读者记录
        String readerExist = new StringBuilder(
                "select count(*) from reader where rdid='").append(sqlRdid)
                .append("'").toString();
        boolean notExist = false;
        String strReaderExist;
        try {
            strReaderExist = DbUtil.sqlSELECT(con, readerExist);
            if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
                s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "无此读者";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "无此读者";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        // 获取预付款金额和欠费金额，组包返回
        try {
            String haveTranIDStr = DbUtil
                    .sqlSELECT(
                            con,
                            new StringBuilder(
                                    "select count(*) from cir_fin where paysign=0 and tranid is null and rdid='")
                                    .append(sqlRdid).append("'").toString());
            haveTranIDStr = StringUtils.trimToEmpty(haveTranIDStr);
            if (!haveTranIDStr.equals("")) {
                int haveTranID = Integer.parseInt(haveTranIDStr);
                if (haveTranID > 0) {
                    DbUtil.sqlDML(
                            con,
                            new StringBuilder(
                                    "update cir_fin set tranid=rowid where paysign=0 and tranid is null and rdid='")
                                    .append(sqlRdid).append("'").toString());
                }
            }
            // 获得预付款
            double preFee = 0;

            if (ACS_Server.useTulianFee) {
                boolean state = true;

                if (!state) {
                    s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                    return getErrorMsg(orgRdid, s, "连接一卡通中心失败!");
                } else {
                    try {

                        TuLianUtil tuLianUtil = new TuLianUtil(
                                ACS_Server.tulianIP, ACS_Server.tulianPort);

                        preFee = tuLianUtil.getAvailableMoney(rdid,
                                us.getID(), "ACS", us.getLibcode());

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                        return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                    } catch (PacketException e) {
                        e.printStackTrace();
                        logger.error(e);
                        return getErrorMsg(orgRdid, s, e.toString());
                    }
                }

            } else if (ACS_Server.HBOneCard.equals("1")) {
                // 湖北一卡通模块
                OnecardService os = new OnecardService();
                String url = ACS_Server.backCardMoneyUrl;
                String statickey = ACS_Server.staticKey;
                try {
                    ResultInfo r = os.executeBackCardMoney(url, rdid, statickey);
                    if (r != null && r.getRows() == null) {
                        preFee = r.getMoney();
                        System.out.println(preFee);
                    } else {
                        s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                        return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                    return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                }
            } else {
                String preFeeStr = DbUtil
                        .sqlSELECT(
                                con,
                                new StringBuilder(
                                        "select prepay from rdaccount where rdid='")
                                        .append(sqlRdid).append("'").toString());
                if ("".equals(StringUtils.trimToEmpty(preFeeStr))
                        || preFeeStr == null) {
                    preFeeStr = "0";
                }
                preFee = Double.parseDouble(preFeeStr);
            }

            // 获得欠费
            String arrearStr = DbUtil
                    .sqlSELECT(
                            con,
                            new StringBuilder(
                                    "select nvl(sum(fee),0) as arrear from cir_fin where rdid='")
                                    .append(sqlRdid).append("' and paysign = 0")
                                    .toString());
            if (" ".equals(arrearStr) || arrearStr == null) {
                arrearStr = "0";
            }
            double arrear = Double.parseDouble(arrearStr);
            // xk为01时返回欠费明细: 交易号[[费用类型[[描述[[题名[[条码[[金额[[借出日期[[归还日期[[登记日期, 记录间以]]分隔
            StringBuffer result = new StringBuffer("");
            if (xk.equals("01")) {
                String arrearListSQL = "SELECT f.tranid, f.rowid, rownum, f.feetype, t.describe describe, f.barcode,  f.fee, f.feememo , f.regtime , f.loandate , f.returndate FROM"
                                + "  cir_fin f ,fintype t  WHERE f.paysign = 0 AND f.feetype = t.feetype AND f.rdid = ?";
                PreparedStatement ps = con.prepareStatement(arrearListSQL);
                ps.setString(1, rdid);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    trimToEmpty(rs.getString("rowid"));
                    String tranid = trimToEmpty(rs.getString("tranid"));
                    rs.getInt("rownum");
                    String feetype = trimToEmpty(rs.getString("feetype"));
                    if (feetype.equals("")) {
                        feetype = " ";
                    }
                    String describe = trimToEmpty(rs.getString("describe"));
                    if (describe.equals("")) {
                        describe = " ";
                    }
                    String barcode = trimToEmpty(rs.getString("barcode"));
                    String title = " ";
                    if (!barcode.equals("")) {
                        title = trimToEmpty(DbUtil
                                .sqlSELECT(
                                        con,
                                        new StringBuilder(
                                                "select b.title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='")
                                                .append(StringUtils.replace(barcode, "'", "''")).append("'")
                                                .toString()));
                    }
                    if (barcode.equals("")) {
                        barcode = " ";
                    }
                    double fee = rs.getDouble("fee");
                    Date regtime = rs.getTimestamp("regtime");
                    Date loandate = rs.getTimestamp("loandate");
                    Date returndate = rs.getTimestamp("returndate");
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd    HHmmss");
                    // 非借阅类费用可能没有借还日期
                    String regTimeStr = regtime == null ? " " : sdf.format(regtime);
                    String loanDateStr = loandate == null ? " " : sdf.format(loandate);
                    String returnDateStr = returndate == null ? " " : sdf.format(returndate);
                    result.append(new StringBuilder().append(tranid)
                            .append("[[").append(feetype).append("[[")
                            .append(describe).append("[[").append(title)
                            .append("[[").append(barcode).append("[[")
                            .append(fee).append("[[").append(loanDateStr)
                            .append("[[").append(returnDateStr).append("[[")
                            .append(regTimeStr).append("]]").toString());
                }
                closeRSAndPS(rs, ps);
                if (result.length() > 0
                        && result.lastIndexOf("]]") == result.length() - 2) {
                    result.delete(result.lastIndexOf("]]"), result.length());
                }
            }

            String getRdinfoSQL = "select rdenddate,rdtype from reader where rdid=?";
            PreparedStatement ps = con.prepareStatement(getRdinfoSQL);
            ps.setString(1, rdid);
            ResultSet rs = ps.executeQuery();
            double checkfee = 0, servicefee = 0, idfee = 0, countFee = 0;
            int valdate = 0;
            boolean isOverDate = false;
            if (rs.next()) {
                Date rdenddate = rs.getDate("rdenddate");
                String rdtype = rs.getString("rdtype");
                if (rdenddate.getTime() < (new Date()).getTime()) {
                    isOverDate = true;
                    String getFees = "select checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";
                    PreparedStatement ps0 = con.prepareStatement(getFees);
                    ps0.setString(1, rdtype);
                    ResultSet rs0 = ps0.executeQuery();
                    if (rs0.next()) {
                        checkfee = rs0.getDouble("checkfee");
                        servicefee = rs0.getDouble("servicefee");
                        idfee = rs0.getDouble("idfee");
                        valdate = rs0.getInt("valdate");
                    }
                    closeRSAndPS(rs0, ps0);

                    // 判断是否不征某一种费用
                    String getCheckFee = "select checkfee from reader_fee where libcode=?";
                    PreparedStatement ps1 = con.prepareStatement(getCheckFee);
                    ps1.setString(1, us.getLibcode());
                    ResultSet rs1 = ps1.executeQuery();
                    String cardfee = "";
                    if (rs1.next()) {
                        cardfee = rs1.getString("checkfee");
                    }
                    closeRSAndPS(rs1, ps1);

                    // 按配置免收对应费用
                    if (cardfee.length() > 0 && cardfee.charAt(0) == '0') {
                        checkfee = 0.0;
                    }

                    if (cardfee.length() > 1 && cardfee.charAt(1) == '0') {
                        servicefee = 0.0;
                    }

                    if (cardfee.length() > 2 && cardfee.charAt(2) == '0') {
                        idfee = 0.0;
                    }
                    countFee = checkfee + servicefee + idfee;
                }
            }
            closeRSAndPS(rs, ps);

            msg = new StringBuilder("当前预付款金额为: ").append(preFee)
                    .append(" 元, 欠费总金额为: ").append(arrear).append(" 元.")
                    .toString();
            if (isOverDate) {
                msg += new StringBuilder(
                        "读者证过期, 需缴纳验证费用: ").append(countFee)
                        .append(" 元.").toString();
            }
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{prefee}", new StringBuilder().append(preFee)
                    .toString());
            s = replaceAll(s, "{jf}", new StringBuilder().append(arrear)
                    .toString());
            s = replaceAll(s, "{ch}", result.toString());
            s = replaceAll(s, "{ja}", new StringBuilder().append(countFee)
                    .toString());
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;
        } catch (Exception e) {
            logger.debug(e.toString());
            e.printStackTrace();
            logger.error(new StringBuilder("预付款,欠费记录查询不成功: ").append(e)
                    .toString());
            s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "预付款,欠费记录查询不成功!";
        }

        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", orgRdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);

        return s;

    }

    public String getErrorMsg(String rdid, String s, String msg) {

        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", rdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);
        return s;

    }

}
