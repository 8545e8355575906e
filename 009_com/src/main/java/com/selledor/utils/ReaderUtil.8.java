package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import com.bravetor.services.tulian.packet.InPacket;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.log4j.Logger;

/**
 * Fee fields and cirfin_sql hold per-call state and are reset at step 1, so one instance should
 * handle one validation at a time.
 */
public class ReaderUtil {
    private static final Logger logger = Logger.getLogger(ReaderUtil.class);

    Connection con;
    UserSession us;

    String cirfin_sql = "";
    double feetype_fwf = 0.0;
    double feetype_yzf = 0.0;
    double feetype_gbf = 0.0;

    String libcheck = "";

    /**
     * Reads the reader ID from AA and the amount paid from JA. On success it returns an 841 reply
     * with the new end date, balance and transaction IDs; otherwise it returns an 840 reply with
     * OK0.
     */
    public String validateReader(extractor ex)

    {
        String rdid = ex.extract("AA");
        String payedStr = ex.extract("JA");

        String msg = "";
        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
        msg = getNotBlankMessage(msg, payedStr, "验证费用不能为空!]]");
        String s = "840{trx}AO|AA{rdid}|OK0|XK09|AF{screen}|AG{print}\n";

        // 0.01 验证参数
        if (!msg.equals("")) {
            return getErrorMsg(rdid, s, msg);
        }

        try {
            // 0. 查询读者是否存在
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count = "0";
            count = selectString(isExistRdid, rdid.trim());
            // Only exactly one matching reader passes.
            if (!count.equals("1")) {
                msg += "不存在此读者证号!]]";
            }

            // 0.01 验证扣费金额
            double payed = 0;
            try {
                payed = Double.parseDouble(payedStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                msg += "扣费金额数值错误!]]";
            }
            // parseDouble accepts "NaN", so it is rejected here. A parse failure leaves payed at 0
            // and relies on the message added above.
            if (payed < 0 || Double.isNaN(payed)) {
                msg += "扣费金额小于0或者数值错误!]]";
            }

            // 0.02 验证参数
            if (!msg.equals("")) {
                return getErrorMsg(rdid, s, msg);
            }

            // 1. 获取读者的验证费用
            cirfin_sql = "";
            feetype_yzf = 0;
            // 公本费和服务费

            feetype_fwf = 0;
            feetype_gbf = 0;
            String CHECKFEE_real = selectString(
                    "select checkfee from reader_fee where libcode=?", us.getLibcode());
            CHECKFEE_real = CHECKFEE_real.trim();
            // "-1" is the selectString result for no row or NULL, so every fee stays off and the
            // total is 0.
            if (CHECKFEE_real.equals("-1")) {
                CHECKFEE_real = "";
            }

            // 2. 查询读者的读者类型代码,验证日期,和读者相关的金额等
            PreparedStatement ps = null;
            ResultSet rs = null;
            String rdtype = "";// 读者类型代码
            String rdenddate = "";// 读者的证件截止日期
            String oriCfState = ""; // 查询原来的状态
            try {
                ps = con.prepareStatement(
                        "select rdtype,to_char(rdenddate,'YYYY-MM-DD') as rdenddate, rdcfstate from reader where rdid=?");
                ps.setString(1, rdid);
                rs = ps.executeQuery();
                if (rs.next()) {
                    rdtype = rs.getString("rdtype");
                    rdenddate = rs.getString("rdenddate");
                    oriCfState = rs.getString("rdcfstate");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                logger.error(e);
            }
            closeResultSetAndStatement(rs, ps);

            // 3. 本馆的验证收费设置
            String feetype_get = CHECKFEE_real;
            // 获取某个读者类型的各项费用
            String rdtypesSQL = "select readertype||'+'||valdate||'+'||deposity||'+'||idfee||'+'||score||'+'||checkfee||'+'||servicefee from p_rctype where readertype=?";
            String truetype = "";
            try {
                truetype = selectString(rdtypesSQL, rdtype);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Indices follow the select list: 3 is idfee, 5 is checkfee and 6 is servicefee.
            String[] dayarr = truetype.split("\\+");

            double gongbenfei = Double.parseDouble(dayarr[3]);
            double yanzhengfei = Double.parseDouble(dayarr[5]);
            double fuwufei = Double.parseDouble(dayarr[6]);

            // 4. 计算现有的验证费用,需要扣费
            if (feetype_get.length() > 0 && feetype_get.charAt(0) == '1') {
                feetype_yzf = yanzhengfei;
            }
            if (feetype_get.length() > 1 && feetype_get.charAt(1) == '1') {
                feetype_fwf = fuwufei;
            }
            if (feetype_get.length() > 2 && feetype_get.charAt(2) == '1') {
                feetype_gbf = gongbenfei;
            }
            double totalFees = feetype_fwf + feetype_yzf + feetype_gbf;

            // The paid amount must equal the sum of the enabled fees exactly, or nothing is
            // charged.
            if (payed != totalFees) {
                msg = "处理失败!实际验证操作所需扣费总额为: " + totalFees + " 元,传递过来的金额为: " + payed + " 元,两者不匹配!";
                return getErrorMsg(rdid, s, msg);
            }

            // 6.查询现有的预付款额度
            String preFeeStr = "0";
            double preFee = 0;

            try {
                // 走一卡通接口
                if (ACS_Server.useTulianFee) {
                    try {
                        TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP, ACS_Server.tulianPort);
                        preFee = tuLianUtil.getAvailableMoney(rdid, this.us.getID(), "ACS", this.us.getLibcode());
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        logger.error(ioe);
                        return getErrorMsg(rdid, s, "从一卡通中心获取用户余额失败!");
                    } catch (PacketException e) {
                        e.printStackTrace();
                        logger.error(e);
                        return getErrorMsg(rdid, s, e.toString());
                    }
                } else {
                    preFeeStr = selectString(
                            "select prepay from rdaccount where rdid=?", rdid);
                    // "-1" means no account row or a NULL prepay, and the balance is then taken as
                    // 0.
                    if (!preFeeStr.equals("-1")) {
                        preFee = Double.parseDouble(preFeeStr);
                    }
                }

            } catch (SQLException e1) {
                e1.printStackTrace();
                msg = "查询现有预付款出错!";
                return getErrorMsg(rdid, s, msg);
            }

            // 7. 如果需要的预付款额度大于现有的,失败
            if (totalFees > preFee) {
                msg = "处理失败!实际验证操作所需扣费总额为: " + totalFees + " 元,预付款余额为: " + preFee + " 元,预付款不足!";
                return getErrorMsg(rdid, s, msg);
            }

            // 记录各项扣费记录
            StringBuffer sb = new StringBuffer();// 用于记录扣费记录ID

            String fwfTranID = " ";
            if (feetype_fwf > 0) {// 扣服务费
                String fwfTranIDSql = Common.getCirfinTranID();
                // The transaction ID comes as a quoted SQL literal. The quoted form goes into the
                // insert, and the stripped form goes to the client and the fee records.
                fwfTranID = fwfTranIDSql.replaceAll("'", "");
                // Statements are appended with "]]" between them, so the whole chain runs as one
                // batch in DbUtil.batchDML.
                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'103'" + "," + feetype_fwf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + fwfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30204", "", String.valueOf(feetype_fwf));
                // 金额乘以100后左补零至10位
                String tempFee = String.valueOf(100 * feetype_fwf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                // Each record has the form "id,amount,fee code,;".
                sb.append(fwfTranID + "," + tempFee + "," + "103" + "," + ";");

            }

            String yzfTranID = " ";
            if (feetype_yzf > 0) {// 扣验证费
                String yzfTranIDSql = Common.getCirfinTranID();
                yzfTranID = yzfTranIDSql.replaceAll("'", "");

                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'105'" + "," + feetype_yzf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + yzfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30206", "", String.valueOf(feetype_yzf));
                String tempFee = String.valueOf(100 * feetype_yzf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                sb.append(yzfTranID + "," + tempFee + "," + "105" + "," + ";");

            }

            String gbfTranID = " ";
            if (feetype_gbf > 0) {// 扣公本费
                String gbfTranIDSql = Common.getCirfinTranID();
                gbfTranID = gbfTranIDSql.replaceAll("'", "");

                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'102'" + "," + feetype_gbf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + gbfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30203", "", String.valueOf(feetype_gbf));
                String tempFee = String.valueOf(100 * feetype_gbf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                sb.append(gbfTranID + "," + tempFee + "," + "102" + "," + ";");

            }

            // 8. 获取读者类型的证件有效期限
            String getRdinfo = "select p.valdate as valdate from p_rctype p,reader r where r.rdid=? "
                    + " and r.rdtype=p.readertype";
            ps = con.prepareStatement(getRdinfo);
            ps.setString(1, rdid);
            rs = ps.executeQuery();
            int valdate = 0;
            if (rs.next()) {
                valdate = rs.getInt("valdate");
            }
            closeResultSetAndStatement(rs, ps);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date rdenddateDate = new Date();
            try {
                rdenddateDate = sdf.parse(rdenddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The new end date is the old one plus valdate days. If the stored date could not be
            // parsed, the count starts from today.
            rdenddate = getDateAfterDaysOtherWay(rdenddateDate, valdate);

            // 9. 更改读者的验证有效期日期
            String sql = "update reader set rdcfstate=1,rdenddate=to_date('" + rdenddate
                    + "','YYYY-MM-DD') where rdid='" + escapeLiteral(rdid) + "'";

            // 10.更新预付款余额
            if (payed > 0) {
                // In one-card mode the balance is debited remotely, so the local prepay is left
                // unchanged.
                if (!ACS_Server.useTulianFee) {
                    sql = sql
                            + "]]update rdaccount set PREPAY=(nvl(PREPAY,'0')-"
                            + payed
                            + ") where rdid='"
                            + escapeLiteral(rdid)
                            + "'";
                }
                sql = sql + cirfin_sql;
            }

            // 11. 记录日志
            sql = sql + "]]" + logs(rdid, "30112", oriCfState, "已验证");

            // 获取原来的自动提交设置
            boolean isCommit = true;

            // 执行链的状态
            boolean finalState = true;

            // 从一卡通中心扣费
            if (finalState && ACS_Server.useTulianFee && payed > 0) {
                try {
                    String info = sb.toString();
                    // Every fee record carries a 10-character amount, so anything shorter means no
                    // record was added, and an empty info is sent.
                    if (info.length() < 10)
                        info = "";
                    TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP, ACS_Server.tulianPort);
                    InPacket inPacket = tuLianUtil.payMoney(rdid, payed, this.us.getID(), "ACS", this.us.getLibcode(),
                            info);
                    inPacket.getErrorCode();
                    boolean packetState = inPacket.getPacketState();
                    if (!packetState) {
                        finalState = false;
                        logger.error("从一卡通扣费失败,包信息:" + inPacket.getPacketInfo());
                    } else {
                        logger.info("从一卡通扣费成功,包信息:" + inPacket.getPacketInfo());
                    }
                } catch (IOException ioe) {
                    finalState = false;
                    ioe.printStackTrace();
                    logger.error("从一卡通扣费失败:" + ioe);
                    msg = "从一卡通扣费失败!]]";
                } catch (PacketException e) {
                    finalState = false;
                    e.printStackTrace();
                    logger.error("从一卡通扣费失败:" + e);
                    msg = "从一卡通扣费失败!]]";
                }
            }

            if (!finalState) {
                return getErrorMsg(rdid, s, "读者证验证操作处理失败!]]" + msg);
            }

            try {
                // The current auto-commit setting is saved so it can be restored after the batch.
                isCommit = con.getAutoCommit();
                con.setAutoCommit(false);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String result = DbUtil.batchDML(con, sql);

            // batchDML reports failure as "-1".
            if (result.equals("-1")) {
                con.rollback();
                finalState = false;
            } else {
                con.commit();
            }
            con.setAutoCommit(isCommit);
            // XD carries the end date as YYYYMMDD.
            rdenddate = rdenddate.replaceAll("\\-", "");
            if (finalState) {
                // IDs are always in check, service, ID-fee order, joined by "]]". A fee that was
                // not charged keeps a single space.
                String tranids = yzfTranID + "]]" + fwfTranID + "]]" + gbfTranID;
                preFeeStr = selectString(
                        "select prepay from rdaccount where rdid=?", rdid);
                preFee = Double.parseDouble(preFeeStr);
                s = "841{trx}AO|AA{rdid}|XD{xd}|JE{je}|JK{jk}|OK1|XK09|AF{screen}|AG{print}\n";
                s = replaceAll(s, "{trx}", getTimeString());
                s = replaceAll(s, "{rdid}", rdid);
                s = replaceAll(s, "{xd}", rdenddate);
                s = replaceAll(s, "{je}", String.valueOf(preFee));
                s = replaceAll(s, "{jk}", tranids);
                msg = "读者证验证操作处理成功,验证后读者证终止日期为: " + rdenddate + " ,您当前预付款余额为: " + preFee + " 元";

                s = replaceAll(s, "{screen}", msg);
                s = replaceAll(s, "{print}", msg);
                return s;
            } else {
                return getErrorMsg(rdid, s, "读者证验证操作处理失败!");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            s = "840{trx}AO|AA{rdid}|OK0|XK09|AF{screen}|AG{print}\n";
            return getErrorMsg(rdid, s, "读者证验证操作处理失败!");
        }

    }

    /**
     * Returns the first column of the first row as a string. Both no row and SQL NULL give "-1",
     * which cannot be told apart from a stored "-1".
     */
    private String selectString(String sql, String param) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            ps.setString(1, param);
            rs = ps.executeQuery();
            if (rs.next()) {
                String value = rs.getString(1);
                return value == null ? "-1" : value;
            }
            return "-1";
        } finally {
            closeResultSetAndStatement(rs, ps);
        }
    }

    /**
     * Doubles single quotes so the value can sit inside an SQL string literal; null is returned
     * unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fills the trx, rdid, screen and print placeholders of s, and leaves any others as they are.
     */
    public String getErrorMsg(String rdid, String s, String msg) {
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", rdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);
        return s;
    }

}
