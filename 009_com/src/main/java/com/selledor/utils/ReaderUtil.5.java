package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ReaderUtil 
{
	
	Connection con;
	
	UserSession us;
	
	String libcheck="";
	
	String loginid="";
	
	String rdid="";
	
	/**
	 * 修改读者证
	 * @param ex
	 * @return
	 */
	public String updateReader(extractor ex) 
	{
		String rdid = ex.extract("AA");// 读者证
		
		String rdpasswd = ex.extract("AD");// 密码
		
		String rdname = ex.extract("AE");// 姓名
		
		ex.extract("AM");
		
		ex.extract("BV");
		
		String rdcertify = ex.extract("XO");// 身份证
		 
		String rdtype = ex.extract("XT");
		
		String msg = "";

		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		if (ACS_Server.ACS_VERSION.equals("1.0"))
		{
			msg = getNotBlankMessage(msg, rdcertify, "读者身份证号不能为空!]]");			
		}

		String s = "82{trx}AO|AA{cardno}|XK02|OK0|AF{screen}|AG{print}\n";
		
		if (!msg.equals("")) 
		{
			
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);

		} 
		else 
		{
			
			String rdphone = ex.extract("BP");// 电话
			String rdemail = ex.extract("BE");// Email
			String rdaddress = ex.extract("BD");// 地址
			ex.extract("BT");
			ex.extract("XB");
			String rdborndate = ex.extract("XH");// 出生日期
			String rdnation = ex.extract("XN");// 民族
			String rdnative = ex.extract("XP");// 籍贯
			String rdremark = ex.extract("XF");// 备注
			ex.extract("XE");
			ex.extract("XD");
			String rdsex = ex.extract("XM");//性别
			if(rdsex.equals(""))//非空处理
			  rdsex = "1";
			ex.extract("XA");
			
			try
			{
				String isExistRdid = "select count(*) from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";//先判断该用户名是否已经存在
				String count = "0";
				count = DbUtil.sqlSELECT(con, isExistRdid);
				if (!count.equals("1"))
					msg += "不存在此读者证号!]]";
				if (!ACS_Server.ACS_VERSION.equals("1.0"))
				{
					//修改都改成要密码
					//获取新密码没有则置空串（""）
					String newPassword = StringUtils.trimToEmpty(ex
							.extract("KD"));
					String oldPassword = "select rdpasswd from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";
					oldPassword = DbUtil.sqlSELECT(con, oldPassword);
					if (rdpasswd.equals(oldPassword))//原始密码正确
					{
						if (!newPassword.equals(""))//有新密码
						{
							if(newPassword.length()<6)
								msg += "新密码长度不能小于6!]]";
							else
								rdpasswd = newPassword; //修改密码
						}
					}
					else
						msg += "读者密码错误,您不能修改读者信息!]]";
				}
				if (!msg.equals(""))
				{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
				
				PreparedStatement ps;
				ResultSet rs;
				String rdcfstate="";
				rdtype="";
				String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
				ps = con.prepareStatement(getRdinfo);
				ps.setString(1, rdid);
				rs=ps.executeQuery();
				if(rs.next())
				{
					rdcfstate= rs.getString("rdcfstate");
					rdtype=rs.getString("rdtype");
				}
				closeResultSetAndStatement(rs, ps);
				
				String rdloginid =ex.extract("MP");
				String rdglobal ="0";
				String rdlibtype ="";
				String rdpostcode ="";
				String rdunit ="";
				String rdinterest ="";
				String rdspecialty ="";
				String rdsort1 ="";
				String rdsort2 ="";
				String rdsort3 ="";
				String rdsort4 ="";
				String rdsort5 ="";
				String totalloannum ="0";
				String totalresnum ="0";
				String totalrenewnum ="0";
				String totalinterlibnum ="0";
				String totalpeccancy ="0";
				String loginid = us.getLoginID();// 操作员
				String duetime = "";// 新建日期,为空则设置为当前日期
				if ("".equals(duetime)) // 如果没有新建日期
				{
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					duetime = sdf.format(date);// 处理新建日期
				}
				String sprule = "";
				String rdcenter = "0";
				String centerrule = "";
				libcheck = us.getLibcode();
				this.loginid = us.getLoginID();
				this.rdid = rdid;
				
				// 开始sql语句的编写
				StringBuffer sb = new StringBuffer();
				// 下面的update语句的开始。
				sb.append("update reader set ");
				appendParaStr("rdname", rdname, sb);
				appendParaStr("rdloginid", rdloginid, sb);
				appendParaStr("rdpasswd", rdpasswd, sb);
				appendParaStr("rdcertify", rdcertify, sb);
				appendParaDate("rdborndate", rdborndate, sb);
				appendParaNum("rdsex", rdsex, sb);
				appendParaStr("rdaddress", rdaddress, sb);
				appendParaStr("rdpostcode", rdpostcode, sb);
				appendParaStr("rdemail", rdemail, sb);
				appendParaStr("rdphone", rdphone, sb);
				appendParaStr("rdunit", rdunit, sb);
				appendParaStr("rdremark", rdremark, sb);
				appendParaStr("rdinterest", rdinterest, sb);
				appendParaStr("rdspecialty", rdspecialty, sb);
				appendParaStr("rdsort1", rdsort1, sb);
				appendParaStr("rdsort2", rdsort2, sb);
				appendParaStr("rdsort3", rdsort3, sb);
				appendParaStr("rdsort4", rdsort4, sb);
				appendParaStr("rdsort5", rdsort5, sb);
				appendParaStr("rdnation", rdnation, sb);
				appendParaStr("rdnative", rdnative, sb);
				
				sb.append("duetime=to_date('" + duetime + "','" + "YYYY-MM-DD HH24:MI:SS" + "'),");
				// 去处最后一个逗号。
				sb.deleteCharAt(sb.lastIndexOf(","));
				
				
				// 条件
				sb.append(" where rdid='"+StringUtils.replace(rdid, "'", "''")+"'");
				sb.append(" ]] "+log("30102",rdcfstate,rdtype+"to"+rdtype));
				//事务控制
				boolean bCommit = con.getAutoCommit() ;
				con.setAutoCommit(false);
				
				String sql = sb.toString();
				String retString = null;	
				boolean state=false;
				String exceptions="";
				try
				{
					sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP()); //替换sql中可能存在的客户端IP参数
					
					retString = DbUtil.doDML(con,sql,"batchDML");
					//回滚条件,根据返回值判定
					if (retString.matches("-1"))
					{
						state = false;
						con.rollback();
					}
					else{
						state = true;
						con.commit();
					}
				}
				catch(Exception e)
				{
					state=false;
					con.rollback();
					exceptions += "<exception>"+ getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}
				
				//重构操作提示信息
				if(state)
				{
					s = "82{trx}AO|AA{cardno}|XK02|OK1|AF{screen}|AG{print}\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证成功");
					s = replaceAll(s, "{print}", "修改读者证成功");
				}
				else{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证失败!");
					s = replaceAll(s, "{print}", "修改读者证失败!");
				}
						 
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return "";
			}

		}
		return s;
	}

	
	/**
	 * 修改读者证密码
	 * @param ex
	 * @return
	 */
	public String modifyReaderPasswd(extractor ex)
	{
		String rdid = ex.extract("AA");// 读者证
		
		String rdpasswd = ex.extract("AD");// 密码
		
		String msg = "";

		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");

		String s = "82{trx}AO|AA{cardno}|XK14|OK0|AF{screen}|AG{print}\n";
		
		if (!msg.equals(""))
		{
			
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);

		} 
		else 
		{
			
			try
			{
				String isExistRdid = "select count(*) from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";//先判断该用户名是否已经存在
				String count = "0";
				count = DbUtil.sqlSELECT(con, isExistRdid);
				if (!count.equals("1"))
					msg += "不存在此读者证号!]]";
				String newPassword = StringUtils.trimToEmpty(ex
						.extract("KD"));
				boolean canModify=true;
				if(!"".equals(rdpasswd))
				{
					String oldPassword = "select rdpasswd from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";
					oldPassword = DbUtil.sqlSELECT(con, oldPassword);
					if(!rdpasswd.equals(oldPassword))
					{
						msg += "读者密码错误,您不能修改读者密码!]]";
						canModify=false;
					}
				}
				if (!newPassword.equals("")&&canModify)
				{
					if(newPassword.length()<6)
						msg += "新密码长度不能小于6!]]";
					else
						rdpasswd = newPassword; 
				}
				if (!msg.equals(""))
				{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("update reader set rdpasswd='"+StringUtils.replace(rdpasswd, "'", "''")+"'");
				sb.append(" where rdid='"+StringUtils.replace(rdid, "'", "''")+"'");
				//事务控制
				boolean bCommit = con.getAutoCommit() ;
				con.setAutoCommit(false);
				
				String sql = sb.toString();
				String retString = null;	
				boolean state=false;
				String exceptions="";
				try
				{
					retString = DbUtil.doDML(con,sql,"batchDML");
					//回滚条件,根据返回值判定
					if (retString.matches("-1"))
					{
						state = false;
						con.rollback();
					}
					else{
						state = true;
						con.commit();
					}
				}
				catch(Exception e)
				{
					state=false;
					con.rollback();
					exceptions += "<exception>"+ getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}
				
				//重构操作提示信息
				if(state)
				{
					s = "82{trx}AO|AA{cardno}|XK14|OK1|AF{screen}|AG{print}\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证密码成功");
					s = replaceAll(s, "{print}", "修改读者证密码成功");
				}
				else{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证密码失败!");
					s = replaceAll(s, "{print}", "修改读者证密码失败!");
				}
						 
			}
			catch (SQLException e)
			{
				return "";
			}
		}
		return s;
	}
	
}
