package com.selledor.utils;

import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReaderUtil
{

    Connection con;
    UserSession us;

    String libcheck = "";
    String loginid = "";
    String rdid = "";


    public String quitReader (extractor ex)
    {
        /**
         * 读者证注销
         * AO|AA{cardno}|OK{OK}|XK11|AF{screen}|AG{print}
         *
         * 退证时读者须无借阅图书、无专项借阅图书且无欠款，方能正常退证；
         * 读者密码不正确时返回错误信息「读者密码不正确,不能进行注销操作!」。
         */

        //AO|AA{cardno}|AD{password}|AE{simple}|AM{library}|XO{instid}
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");

        ex.extract("AE");

        String rdlib = ex.extract("AM");

        ex.extract("XO"); //instid  暂时不用


        //验证读者的合法性 --读者存在
        //验证读者密码是否正确
        //验证读者是否有未还书 或是 欠款
        //有借书 或是欠款 则提示 且不能退证
        String msg = "";

        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");//返回错误消息[需要返回的参数名不为空]



        msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");//返回错误消息[需要返回的参数名不为空]


        //如果开始就有不满足条件的就报错
        String s = "84{trx}AO|AA{cardno}|OK{OK}|XK11|AF{screen}|AG{print}\n";

        if (!msg.equals(""))
        {
            //无需查询数据库
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
            s = replaceAll(s, "{OK}", "0");
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;

        }

        else
        {
            try
            {
                //拼入SQL语句时转义单引号
                String sqlRdid = rdid.replace("'", "''");
                //2.判断读者是否存在
                String isExistRdid = "select count(*) from reader where rdid='"
                        + sqlRdid.trim () + "'";
                String count = "0";
                count = DbUtil.sqlSELECT(con, isExistRdid);
                if (!count.equals("1"))
                {
                    msg += "不存在此读者证号!]]";
                }
                if (!msg.equals(""))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", msg);
                    s = replaceAll(s, "{print}", msg);
                    return s;
                }
                //3.判断读者的密码
                String validatePasswd = "select rdpasswd from reader where rdid='"
                        + sqlRdid.trim () + "'";
                String realPasswd = DbUtil.sqlSELECT(con, validatePasswd);


                if (!rdpasswd.equals(realPasswd.trim()))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", "读者密码不正确,不能进行注销操作!");

                    s = replaceAll(s, "{print}", "读者密码不正确,不能进行注销操作!");

                    return s;
                }
                //验证用户是否有为归还的借阅信息
                //LOAN_WORK
                //ser_loanwork
                //cir_fin 有欠费信息

                //4.判断有无为还的图书
                int LOANNUM = 0;
                int SERLOANNUM = 0;
                double ARREARAGE = 0.0;
                PreparedStatement ps = con.prepareStatement("select count(*) as totalcount from loan_work where rdid=?");
                ps.setString(1,rdid);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) LOANNUM = rs.getInt("totalcount");
                //5.判断有无专项借阅图书
                ps = con.prepareStatement("select count(*) as totalcount from ser_loanwork where rdid=?");
                ps.setString(1,rdid);
                rs = ps.executeQuery();
                while (rs.next()) SERLOANNUM = rs.getInt("totalcount");
                //6.欠款的情况
                ps = con.prepareStatement("select sum(fee) as totalfee from cir_fin where rdid=? and PAYSIGN=0");
                ps.setString(1,rdid);
                rs = ps.executeQuery();
                while (rs.next()) ARREARAGE = rs.getDouble("totalfee");
                //释放结果集和语句
                closeResultSetAndStatement(rs, ps);
                if (LOANNUM > 0)
                {
                    msg += "读者有借阅图书 " + LOANNUM + " 本未还请先还回图书再退证!]]";
                }
                if (SERLOANNUM > 0)
                {
                    msg += "读者有专项借阅图书 " + SERLOANNUM + " 本未还,请先还回再退证!]]";
                }
                if (ARREARAGE > 0)
                {
                    msg += "您账号里面有欠款 " + ARREARAGE + " 元,请先还回欠款再进行退证!]]";
                }
                if (!msg.equals(""))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", msg);
                    s = replaceAll(s, "{print}", msg);
                    return s;
                }
                //读者满足注销的信息 则要根据注销选项进行删除或是修改读者状态 用户相关操作




                //当前操作员所在的馆号
                libcheck = us.getLibcode();
                loginid = us.getLoginID();
                this.rdid = rdid;
                //获得流通证件的相关信息
                String getRdinfo = "select rdcfstate,rdtype from reader where rdid='" + sqlRdid + "'";


                ps = con.prepareStatement(getRdinfo);
                rs = ps.executeQuery();
                String rdcfstate = "";
                String rdtype = "";


                if(rs.next())
                {
                	rdcfstate = rs.getString("rdcfstate");
                	rdtype = rs.getString("rdtype");
                }
                closeResultSetAndStatement(rs, ps);



                double quit_money;
                double do_calmoney = 0;

                quit_money = 0;
                double quit_money_sp;
                double do_calmoney_sp = 0;

                quit_money_sp = 0;
                double quit_money_prepay;
                double do_calmoney_prepay = 0;
                quit_money_prepay = 0;

                String tips = "";

                //读者证押金
                double DEPOSIT = Double.parseDouble(DbUtil.sqlSELECT(con, "select deposit from rdaccount where rdid='" + sqlRdid + "'"));
                if (DEPOSIT != 0)
                {
                    quit_money = DEPOSIT;

                    if (quit_money > 0)
                    {
                        do_calmoney = DEPOSIT;
                        //减掉
                        addsql = "]]update rdaccount set deposit=0 where rdid='" + sqlRdid + "'"
                        //添加cirfin表记录
                        + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        		+ "'" + sqlRdid + "','108'" + ",-" + DEPOSIT + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
						+ " ]] " + log("30208", "", "-" + DEPOSIT);//收费类

                    }
                }
                //专项押金
                double SPDEPOSIT = Double.parseDouble(DbUtil.sqlSELECT(con, "select spdeposit from rdaccount where rdid='" + sqlRdid + "'"));
                if (SPDEPOSIT != 0)
                {
                    quit_money_sp = SPDEPOSIT;
                    if (quit_money_sp > 0)
                    {
                        do_calmoney_sp = SPDEPOSIT;
                        //减掉
                        addsql = addsql + "]]update rdaccount set spdeposit=0 where rdid='" + sqlRdid + "'"
                        //添加cirfin表记录
						 + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						 	+ "'" + sqlRdid + "','112'" + ",-" + SPDEPOSIT + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
						 + " ]] " + log("30215", "", "-" + SPDEPOSIT);//收费类

                    }
                }
                //预付款
                double PREPAY = Double.parseDouble(DbUtil.sqlSELECT(con, "select prepay from rdaccount where rdid='" + sqlRdid + "'"));
                if (PREPAY != 0)
                {
                    quit_money_prepay = PREPAY;
                    if (quit_money_prepay > 0)
                    {
                        do_calmoney_prepay = quit_money_prepay;
                        //减掉
                        addsql = addsql + "]]update rdaccount set prepay=0 where rdid='" + sqlRdid + "'"

                        + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        	+ "'" + sqlRdid + "','114'" + ",-" + do_calmoney_prepay + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
                        + " ]] " + log("30217", "", "-" + PREPAY);//收费类


                    }
                }


                //更新reader
                //如果是本地的用户 依据用户管理原则 修改用户的个人信息和用户的状态信息

                //是本地用户 修改用户的个人信息和用户的状态信息
                String updsql = "";

                String bubansql = "";
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
                sdf.format(today);
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String tostr = sdf.format(today);

                String RDREMARK = DbUtil.sqlSELECT(con, "select rdremark from reader where rdid='" + sqlRdid + "'");

                if (!RDREMARK.equals(""))
                {
                    updsql = "rdcfstate=5,sprule='',RDREMARK='" + RDREMARK.replace("'", "''") + "该证已经退还 " + tostr + " " +
                         us.getLoginID() + "' ";
                }
                else
                {
                    updsql = "rdcfstate=5,sprule='',RDREMARK='" + RDREMARK +
                            ";该证已经退还 " + tostr + " " + us.getLoginID() + "' ";
                }


                rdcfstate = "5";
                Ser_fin(con, "1", rdid, us.getLoginID(), us.getLibcode(), "6", rdtype);

                double total = feetype_fwf + feetype_yzf + feetype_gbf +  -do_calmoney + -do_calmoney_sp + -do_calmoney_prepay;
                //流通请求 提示信息组装
                String alertstr = "";
                if (total > 0)
                {
                    alertstr = "应交";
                    if (feetype_fwf > 0)
                    {
                        alertstr += "服务费 " + feetype_fwf + "元";
                    }
                    if (feetype_yzf > 0)
                    {
                        alertstr += "验证费 " + feetype_yzf + "元";
                    }

                    if (feetype_gbf > 0)
                    {
                        alertstr += "工本费 " + feetype_gbf + "元";
                    }
                    if (alertstr == "应交")
                    {
                        alertstr = "";
                    }
                    if (do_calmoney > 0)
                    {

                        alertstr += " 应退押金 " + do_calmoney + "元";
                    }
                    if (do_calmoney_sp > 0)
                    {

                        alertstr += " 应退专项押金 " + do_calmoney_sp + "元";
                    }
                    if (do_calmoney_prepay > 0)
                    {

                        alertstr += " 应退专项预付款 " + do_calmoney_prepay + "元";
                    }
                    alertstr += "，共应交纳" + total + "元!";
                    tips = "<tip>" + alertstr + "</tip>";
                }
                if (total < 0)
                {
                    alertstr = "应交";
                    if (feetype_fwf > 0)
                    {
                        alertstr += "服务费 " + feetype_fwf + "元";
                    }
                    if (feetype_yzf > 0)
                    {
                        alertstr += "验证费 " + feetype_yzf + "元";
                    }

                    if (feetype_gbf > 0)
                    {
                        alertstr += "工本费 " + feetype_gbf + "元";
                    }
                    if (alertstr == "应交")
                    {
                        alertstr = "";
                    }

                    if (do_calmoney > 0)
                    {

                        alertstr += " 应退押金 " + do_calmoney + "元";
                    }
                    if (do_calmoney_sp > 0)
                    {

                        alertstr += " 应退专项押金 " + do_calmoney_sp + "元";
                    }
                    if (do_calmoney_prepay > 0)
                    {

                        alertstr += " 应退专项预付款 " + do_calmoney_prepay + "元";
                    }


                    alertstr += "，共应退还" + (-total) + "元!";
                    tips += "<tip>" + alertstr + "</tip>";
                }


                if (updsql != "")
                {
                    updsql += " ,duetime=sysdate";
                }
                else
                {
                    updsql += " duetime=sysdate";
                }
                String logSql = "";
                logSql = "]]" + log("30102", rdcfstate, rdtype + "to" + rdtype);
                System.out.println("[debug]logSql:" + logSql);

                String newFormSQL = "";
                System.out.println("[debug]libcheck: " + libcheck);
                if (!libcheck.equals("999"))
                {
                    if (!rdlib.equals(libcheck))
                    {
                        //外馆读者给出报警信息  只能修改本馆的
                    	s = replaceAll(s, "{trx}", getTimeString());
						s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
						s = replaceAll(s, "{OK}", "0");
						s = replaceAll(s, "{screen}", "您是外馆读者，无法在本地修改读者信息");
						s = replaceAll(s, "{print}", "您是外馆读者，无法在本地修改读者信息");
						return s;
                    }
                    else
                    {
                        newFormSQL = "update READER " +
                                " set " + updsql +
                                " where rdid='" + sqlRdid + "'" +
                                " and rdlib='" + libcheck + "'" +
                                addsql + cirfin_sql+ bubansql + logSql;
                    }
                }
                else
                {
                    newFormSQL = "update READER " +
                            " set " + updsql +
                            " where rdid='" + sqlRdid + "'" + addsql +  cirfin_sql + bubansql + logSql;
                }
                //添加事物机制
				/*
				 * 操作数据库实体,保证多表同时修改过程中,不出现数据不一致(出错时将回滚事物)
				 */
				boolean bCommit = con.getAutoCommit();
                //设置自动提交关闭
                con.setAutoCommit(false);
                System.out.println("[debug]newFormSQL:" + newFormSQL);
                String sql = newFormSQL.replaceAll("\\{\\{ip\\}\\}", us.getIP());
				String retString = null ;
				boolean state = false;
				String exceptions="";
				try
				{
					// 禁止自动提交
					con.setAutoCommit(false);
					System.out.println("[debug]sql"+sql);
					retString =	DbUtil.doDML( con, sql , "batchDML");
					System.out.println("[debug]retString :"+retString);
					if (retString.matches("-1"))
					{
						//操作异常时，不管前面操作是否成功，算出错。
						state = false;
						con.rollback();
					}
					else
					{
						state = true;
						con.commit();
					}
				}
				catch (Exception e)
				{
					System.out.println(e.toString());
					state = false;
					con.rollback();
					exceptions += "<exception>" + getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}

                if (state)
                {
                    //修改成功
                    s = replaceAll(s,"{trx}",getTimeString());
                    s = replaceAll(s,"{cardno}",rdid);//AA 卡号/身份号码
                    s = replaceAll(s,"{OK}","1");
                    s = replaceAll(s,"{screen}","读者证退证操作成功");
                    s = replaceAll(s,"{print}","读者证退证操作成功");
                    return s;
                }
                else
                {
                    //修改失败
                    s = replaceAll(s,"{trx}",getTimeString());
                    s = replaceAll(s,"{cardno}",rdid);//AA 卡号/身份号码
                    s = replaceAll(s,"{OK}","0");
                    s = replaceAll(s,"{screen}","读者证退证操作失败");
                    s = replaceAll(s,"{print}","读者证退证操作失败");
                    return s;
                }

            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return null;
            }

        }
    }

    String cirfin_sql = "";
    String addsql = "";
    double feetype_fwf = 0;
    double feetype_yzf = 0;
    double feetype_gbf = 0;

}
