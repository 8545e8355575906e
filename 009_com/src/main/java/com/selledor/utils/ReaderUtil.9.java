package com.selledor.utils;

import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReaderUtil
{
    Connection con;
    UserSession us;
    
    String libcheck="";
    String loginid="";
    String rdid="";
    
    private String selectByRdid(String sql, String id) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, id);
        ResultSet rs = ps.executeQuery();
        String value = "";
        if(rs.next() && rs.getString(1)!=null)
            value = rs.getString(1);
        closeResultSetAndStatement(rs, ps);
        return value;
    }
    
    private static String sqlLiteral(String value)
    {
        return value.replace("'", "''");
    }
    
    public String suspendReader(extractor ex)
    {
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");
        String system = ex.extract("SY");
        ex.extract("AE");
        ex.extract("AM");
        ex.extract("XO");
        String msg = "";
        
        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
        if(system==null || "".equals(system))
            msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
        
        String s = "84{ok}{trx}AO|AA{cardno}|XK10|OK{OK}|AF{screen}|AG{print}\n";
        
        if(!msg.equals(""))
        {
            s=replaceAll(s, "{ok}", "0");
            s=replaceAll(s, "{trx}", getTimeString());
            s=replaceAll(s, "{cardno}", rdid);
            s=replaceAll(s, "{OK}", "0");
            s=replaceAll(s, "{screen}", msg);
            s=replaceAll(s, "{print}", msg);
            return s;
        }
        
        try
        {
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count = "0";
            count = selectByRdid(isExistRdid, rdid.trim());
            
            if(!count.equals("1"))
                msg+="不存在此读者证号!]]";
            
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            String validatePasswd = "select rdpasswd from reader where rdid=?";
            String realPasswd = selectByRdid(validatePasswd, rdid.trim());
            
            if((system==null || "".equals(system)) && !rdpasswd.equals(realPasswd.trim()))
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者密码不正确,不能进行暂停操作!");
                s=replaceAll(s, "{print}", "读者密码不正确,不能进行暂停操作!");
                return s;
            }
            
            libcheck = us.getLibcode();
            loginid = us.getLoginID();
            this.rdid = rdid;
            
            String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
	    PreparedStatement ps = con.prepareStatement(getRdinfo);
            ps.setString(1, rdid);
            ResultSet rs = ps.executeQuery();
	    String rdcfstate = "";
	    String rdtype = "";
	    if(rs.next())
	    {
		rdcfstate = rs.getString("rdcfstate");
                rdtype = rs.getString("rdtype");
            }
	    closeResultSetAndStatement(rs, ps);
            
            String reportLossSql=
            "update reader set rdcfstate=4 where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
            reportLossSql+=
            log("30102", "4", rdtype+"to"+rdtype);
            
            boolean bCommit=con.getAutoCommit();
            con.setAutoCommit(false);

            String sql=reportLossSql;
            String retString=null;
            boolean state=false;
            String exceptions="";

            try
            {  
                sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
                retString = DbUtil.doDML(con, sql, "batchDML");
                
                if(retString.matches("-1"))
                {
                    state=false;
                    con.rollback();
                }
                else
                {
                    state=true;
                    con.commit();
                }
            }
            catch (Exception e)
            {
                state=false;
                con.rollback();
                exceptions+="<exception>"+getCDATA(e.toString())+"</exception>";
                e.printStackTrace();
            } 
            finally
            {
                con.setAutoCommit(bCommit); 
            }
                
            if(state)
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "1");
                
                if(system!=null && !"".equals(system))
                {
                    s=replaceAll(s, "{ok}", "1");
                    s=replaceAll(s, "{screen}", "读者证已被系统暂停，恢复请联系馆员");
                    s=replaceAll(s, "{print}", "读者证已被系统暂停，恢复请联系馆员");
                    return s;
                }

                s=replaceAll(s, "{ok}", "1");
                s=replaceAll(s, "{screen}", "读者证暂停操作成功");
                s=replaceAll(s, "{print}", "读者证暂停操作成功");
                return s;
            }
            else
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者证暂停操作失败");
                s=replaceAll(s, "{print}", "读者证暂停操作失败");
                return s;
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public String resumeReader(extractor ex)
    {
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");
	ex.extract("AE");
        ex.extract("AM");
        ex.extract("XO");
        String payedStr = ex.extract("JA");
	String msg = "";
        
        msg = getNotBlankMessage(msg, payedStr, "应缴费用不能为空!]]");
        
        String s="84{trx}AO|AA{cardno}|OK{OK}|XK07|AF{screen}|AG{print}\n";
        
	if(!msg.equals(""))
        {
            s=replaceAll(s, "{trx}", getTimeString());
	    s=replaceAll(s, "{cardno}", rdid);
	    s=replaceAll(s, "{OK}", "0");
            s=replaceAll(s, "{screen}", msg);
            s=replaceAll(s, "{print}", msg);
            return s;
        }
        
        try
        {
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count ="0";
            count = selectByRdid(isExistRdid, rdid.trim());
            if(!count.equals("1"))
                msg+="不存在此读者证号!]]";
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            if(rdpasswd!=null && !"".equals(rdpasswd))
            {
                String validatePasswd = "select rdpasswd from reader where rdid=?";
                String realPasswd = selectByRdid(validatePasswd, rdid.trim());
                if(!rdpasswd.equals(realPasswd.trim()))
                {
                    s=replaceAll(s, "{trx}", getTimeString());
                    s=replaceAll(s, "{cardno}", rdid);
                    s=replaceAll(s, "{OK}", "0");
                    s=replaceAll(s, "{screen}", "读者密码不正确,不能进行恢复操作!");
                    s=replaceAll(s, "{print}", "读者密码不正确,不能进行恢复操作!");
                    return s;
                }
            }
            
            libcheck = us.getLibcode();
            loginid = us.getLoginID();
            this.rdid = rdid;
            
            String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
            PreparedStatement ps = con.prepareStatement(getRdinfo);
            ps.setString(1, rdid);
            ResultSet rs = ps.executeQuery();
            String rdcfstate = "";
            String rdtype = "";
            if(rs.next())
            {
                    rdcfstate = rs.getString("rdcfstate");
                    rdtype = rs.getString("rdtype");
            }
            closeResultSetAndStatement(rs, ps);
            
            //读者押金
            String getRdAccount = "select deposit from rdaccount where rdid=?";
            ps = con.prepareStatement(getRdAccount);
            ps.setString(1, rdid.trim());
            rs = ps.executeQuery();
            String rdDeposit = "0";
            if(rs.next())
                rdDeposit=rs.getString("deposit");
            closeResultSetAndStatement(rs, ps);
            //读者押金结束
            
            //得到费用信息
            String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";
            
            //缴纳押金值
            double deposity = 0;
            //图书验收费
            double checkfee = 0;
            //服务费
            double servicefee = 0;
            //证件费
            double idfee = 0;
            //应缴的费用
            double countFee = 0;
            //读者证有效期
            int valdate = 0;
            
            ps = con.prepareStatement(getFees);
            ps.setString(1, rdtype);
            rs = ps.executeQuery();
            if(rs.next())
            {
                deposity = rs.getDouble("deposity");
                checkfee = rs.getDouble("checkfee");
                servicefee = rs.getDouble("servicefee");
                idfee = rs.getDouble("idfee");
                valdate = rs.getInt("valdate");
            }
            closeResultSetAndStatement(rs, ps);
            
            //调试用
            System.out.println("deposity:"+deposity+"\ncheckfee:"+checkfee+"\nservicefee:"+servicefee+"\nidfee:"+idfee+"\nvaldate:"+valdate);
            //取得证件费设置
            String getCardFee = "select renewfee from reader_fee where libcode=?";
            ps = con.prepareStatement(getCardFee);
            ps.setString(1, us.getLibcode());
            rs = ps.executeQuery();
            String renewfee="";
            if(rs.next())
                renewfee = rs.getString("renewfee");
            //调试用
            System.out.println("renewfee:"+renewfee);
            closeResultSetAndStatement(rs, ps);
            
            if(renewfee.length()>0 && renewfee.charAt(0)=='0')
            {
                checkfee=0.0;
            }
            
            if(renewfee.length()>1 && renewfee.charAt(1)=='0')
            {
                servicefee=0.0;
            }
            
            if(renewfee.length()>2 && renewfee.charAt(2)=='0')
            {
                idfee=0.0;
            }
            
            countFee=(deposity+checkfee+servicefee+idfee)-Double.parseDouble(rdDeposit);
            double payed = Double.parseDouble(payedStr);
            
            if(countFee!=payed)
            {
                msg+="应该缴纳的金额为"+countFee+"元，"+"实际传递的金额为"+payed+"元， 两者不匹配！";
            }
            
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            String reportLossSql=
            "update reader set rdcfstate=1 where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
            reportLossSql+=log("30102", "1", rdtype+"to"+rdtype)+" ]] ";

            if(checkfee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','105',"+checkfee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30206", "", checkfee+"") + " ]] ";
            }

            if(servicefee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','103',"+servicefee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30204", "", servicefee+"") + " ]] ";
            }

            if(idfee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','102',"+idfee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30203", "", idfee+"") + " ]] ";
            }

            if(Double.parseDouble(rdDeposit)<=0)
            {
                reportLossSql+=
                "update rdaccount set deposit="+deposity+" where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
                reportLossSql+=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,previousRdtype,currentRdtype,tranid) values('"
                +sqlLiteral(rdid.trim())+"','109',"+deposity+",sysdate,'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+rdtype+"','"+rdtype+"',"+Common.getCirfinTranID()+") ]] ";
                reportLossSql+=log("30209", "", deposity+"")+" ]] ";
            }
            
            System.out.println("==="+reportLossSql);
            
            boolean bCommit=con.getAutoCommit();
            con.setAutoCommit(false);

            String sql=reportLossSql;
            String retString=null;
            boolean state=false;
            String exceptions="";

            try
            {
                sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
                retString = DbUtil.doDML(con, sql, "batchDML");

                if(retString.matches("-1"))
                {
                    state=false;
                    con.rollback();
                }
                else
                {
                    state=true;
                    con.commit();
                }
            } 
            catch (Exception e)
            {
                state=false;
                con.rollback();
                exceptions+="<exception>"+getCDATA(e.toString())+"</exception>";
                e.printStackTrace();
            } 
            finally
            {
                    con.setAutoCommit(bCommit);
            }

            if(state)
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "1");
                s=replaceAll(s, "{screen}", "读者证恢复操作成功");
                s=replaceAll(s, "{print}", "读者证恢复操作成功");
                return s;
            }
            else
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者证恢复操作失败");
                s=replaceAll(s, "{print}", "读者证恢复操作失败");
                return s;
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
}
