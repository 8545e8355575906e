package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

public final class circUtil
{	
	CircSign csSign;
	
	int isrenewbook = 0;
	
	Vector vMsg;
	
	//电子流水用操作人员
	String sRegMan = "";
	
	//网上批续借
	public String WebBatchRenewBook(Connection conn,String bookid,String manid) 
	{
		String xmlstr = "";
		int returnstatus = 1;
		int isaddMsg = 1;
		int isaddMsg1 = 1;
		//----bookid ---条码号，可用“|”分隔多个
		//	当前读者证号
		String cradcode = "";
		String returnstr = "";
		
		vMsg.clear();
		String reader = "";
		String book = "";
		String loanlist = "";
		
		String norebook = "";
		String hasTrebook = "";
		
		//分中心处理标识数据
		String clusrebook = "";
		String clusrebookfail = "";
		
		//	SQL中转义单引号
		String manidSql = (manid == null) ? null : manid.replace("'", "''");
		
		try
		{
			circRules cRules = new circRules();
			cRules.circLoadParameters(conn);
			setCircRules(cRules);
		}
		catch(SQLException sqe)
		{
			addMsg("901", "取参数，"+" 因为 : "+sqe.toString());
			returnstr = wrapMsg();
			returnstatus = 1;
			xmlstr = wrapReturn(returnstatus, returnstr, "", "", "", "barcode", 3, 0);
			return xmlstr;
		}
				
		Statement s = null;
		ResultSet res = null;
		
		try 
		{	
			//	接口处传过来的条码号可能是多个，有“|”分隔符，进行分割后处理
			String[] barary = bookid.split("\\|");
			for(int xx=0;xx<barary.length;xx++)
			{
				bookid = barary[xx];
			if(bookid.length()==0){continue;}
			
			//	SQL中转义单引号
			String bookidSql = bookid.replace("'", "''");
			
			//	分中心续借处理
			ClusterLoanClientUtil.loadParaments(conn);
			
			if(ClusterLoanClientUtil.isClusterLoan)//	分中心实施
			{	
				//	文献不在分中心或在分中心但不在借书服务区时调用分中心接口
				if(ClusterLoanClientUtil.isBookInCenter(conn,bookid)
						&& ClusterLoanClientUtil.isBookInLoanWork(conn,bookid))
				{
					//-----do nothing ----是本馆书在本馆库房，进行以下处理
				}
				else
				{
					//-----判断是否是分中心的文献，调用接口
					ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
					//----接口返回<SUCCESS>0</SUCCESS>为续借成功，<SUCCESS>1</SUCCESS>为续借失败
					if(clcu.webRenewFromCenter(bookid,manid) != null)
					{
						if(clcu.webRenewFromCenter(bookid,manid).indexOf("<SUCCESS>0</SUCCESS>") != -1)//续借处理成功标志
						{
							clusrebook += "【"+bookid+"】";//------标记成功续借处理时有值
						}
						else if(clcu.webRenewFromCenter(bookid,manid).indexOf("<SUCCESS>1</SUCCESS>") != -1)							
						{
							clusrebookfail += "【"+bookid+"】";//-------标记失败续借处理的时候有值
						}
					}
					continue;
				}			
			}
			
			boolean ret = isBookWebRenewable(conn, bookid);
			
			s = conn.createStatement();
			
			String sql = " select rdid , barcode from loan_work " + " where barcode = '" + bookidSql + "'";
				
			res = s.executeQuery(sql);
			if (res.next())
			{
				
				cradcode = getUtil.getString(res, "rdid");
				
			}
			else
			{
				addMsg("303", "条码[" + bookid + "]无对应外借记录!");
				continue;
			}
			
			int days = canRenew(conn, cradcode, bookid);
			if (isrenewbook == 1) 
			{
				break;
			} 
			
			else if (days < 0) 
			{
				hasTrebook += "【" + bookid + "】";
				isaddMsg = 2; //-----不需要处理，循环结束进行标记
			} 
			
			else if (days == 0) 
			{
				norebook += "【" + bookid + "】";
				isaddMsg1 = 2; //-----不需要处理，循环结束进行标记
			}
			
			//-----可续借时进行续借处理
			if(!ret || days <=0)
			{
				continue;
			}
			
			boolean oldAutoCommit = true;
			try
			{
				oldAutoCommit = conn.getAutoCommit();
				conn.setAutoCommit(false);
				//得到读者的馆代码，用来写电子流水
				String libCodeTmp = DbUtil.sqlSELECT(conn,"select rdlib from reader where rdid='"+cradcode+"'");
							
				returnstatus = 0;
				
				double money = getReturnFee(conn, bookid);
				if (money > 0)
				{
					Account.addCirFin(conn, cradcode, "201", money, cradcode, libCodeTmp, bookid);
					//生成电子流水
					String sqllog = "INSERT INTO log_cir(logtype,libcode,userid," +
							"ipaddr, tablename,data2,data3,data4)  " +
							"VALUES ('30010','"+libCodeTmp+"','"+cradcode+"','"
							+ manidSql + "','','"+cradcode+"','"+bookidSql+"','"+money+"')";
					try
					{
						returnstr = DbUtil.sqlDML(conn,sqllog);
					}
					catch(SQLException e)
					{}
				}
				
				/*
				 * 网上续借：更新应还日期和续借次数，并登记电子流水
				 */
				String sql1 = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + "
						+ days + "," + " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " + 
						" WHERE barcode = '" + bookidSql + "'"
						+" ]] insert into log_cir(logtype,libcode,userid,ipaddr,tablename,data1,data2,data3,data4)" 
						+" values('30051','"+libCodeTmp+"','"
						+sRegMan+"','"+manidSql+"','','"+csSign.getRenewState()
						+"','"+cradcode+"','"+bookidSql+"','')";
				returnstr = DbUtil.batchDML(conn,sql1);
					
				//统计书目的续借次数
				loanSta.incTotalRenewNum(conn, bookid);
								
				String x = getreturndate(conn, bookid);
					
				addMsg("301", "图书[" + bookid + "]续借处理成功,还书日期为" + x);
					
				conn.commit();
			}
			catch (SQLException sqle)
			{
					System.out.println("网上续借操作失败，sqle="+sqle);
					try
					{
						conn.rollback();
					} catch (SQLException sqle2)
					{
						System.out.println("网上续借操作失败，回滚失败："+sqle2);
					}
			}
			catch(Exception e)
			{
					System.out.println("网上续借操作失败，e="+e);
					try
					{
						conn.rollback();
					} catch (SQLException sqle2)
					{
						System.out.println("网上续借操作失败，回滚失败："+e);
					}
			}finally{
				try
				{
					conn.setAutoCommit(oldAutoCommit);
					if(s != null)s.close();
					
				}catch(Exception e)
				{
					System.out.println("网上续借操处理的时候，重置提交状态失败："+e);
				}
			}
		  }  //----循环的终
		      
		  if (isaddMsg == 2)
		  {
		         addMsg("303", "条码" + hasTrebook + "续借后的应还时间小于当前应还时间，不需要续借!");
		  }
		  if(isaddMsg1 == 2)
		  {
		    	 addMsg("303", "条码" + norebook + "不需要续借!");
		  }
		  //分中心处理添加的续借信息
		  if(!clusrebook.equals(""))
		  {
		        addMsg("303", "条码" + clusrebook + "馆际续借成功!");
		  }
		  if(!clusrebookfail.equals(""))
		   {
		       addMsg("303", "条码" + clusrebookfail + "馆际续借失败!");
		   }
		
		Reader readerObj = getReaderByRdid(conn, cradcode);
		
		//	返回当前读者的信息
		reader = getReaderInfo(conn, readerObj, cradcode);
	
		//	返回最后处理的图书的信息
		book = getBookInfo(conn, bookid);
	
		//	返回当前有效的外借信息清单
		loanlist = getLoanList(conn, cradcode);
		}
		catch (SQLException sqe)
		{
			returnstatus = 1;
			addMsg("309", "查询失败，" + " 因为 : " + sqe.toString());
		}
		finally
		{
			try
			{
				if(res != null)
				{
					res.close();
					res = null;
				}
				if(s != null)
				{
					s.close();
					s = null;
				}
			}catch(Exception e)
			{}
		}
		
		returnstr = wrapMsg();
		
		//	读者余额为负时标记需要付费
		int pay = 1;
		if(getReaderMoney(conn, cradcode) >= 0)
			pay = 0;
		
		xmlstr = wrapReturn(returnstatus, returnstr, reader, book, loanlist, "barcode", 3,pay);
		return xmlstr;
	}
	
	//	判断书是否可以网上续借
	boolean isBookWebRenewable(Connection conn, String bookid)
	{
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧", };
		boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		
		try
		{
			s = conn.createStatement();
			//	SQL中转义单引号
			String bookidSql = (bookid == null) ? null : bookid.replace("'", "''");
			String sql = "SELECT barcode,state,cirtype,orglocal,orglib " + " FROM holding WHERE barcode ='" + bookidSql + "'";
			res = s.executeQuery(sql);
			
			if (res.next())
			{
				int state = getUtil.getInt(res, "state");
				String cirtype = getUtil.getString(res, "cirtype");
				String libcode = getUtil.getString(res, "orglib");
				String orglocal = getUtil.getString(res, "orglocal");
				
				boolean has = hasLoanRecord(conn, bookid);
				if (!has)
				{
									
					addMsg("303", "条码[" + bookid + "]无对应外借记录，不能续借！");
					ret = false;
				}
			}
			else
			{
				addMsg("302", "条码[" + bookid + "]没有找到!");
				ret = false;
			}
		}
		catch (SQLException sqe)
		{
			addMsg("309", "查询失败，" + " 因为 : " + sqe.toString());
			ret = false;
		}
		finally
		{
			try
			{
				if(res != null)
				{
					res.close();
					res = null;
				}
				if(s != null)
				{
					s.close();
					s = null;
				}
			}catch(Exception e)
			{}
		}
		return ret;
	}
	
	//	距上次处理已超过cannotRenewDate天，或未设置限制时，返回true
	boolean isCanRenew(Timestamp lastHandleTime, int cannotRenewDate)
	{
		if (lastHandleTime != null && cannotRenewDate >= 1)
		{
			Calendar calNow = Calendar.getInstance();
			calNow.add(Calendar.DAY_OF_MONTH, -cannotRenewDate);
			
			if (calNow.getTime().after(lastHandleTime))
			{
				return true;
				
			}
			return false;
		}
		
		return true;
	}
}
