package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public final class circUtil {
	CircSign csSign;
	int m_iOther;
	Vector vMsg;
	
	String sLibCode = "";	// 当前馆代码
	String sRegMan = "";	//当前操作员帐号名称
	String sRetSite  = "";//归较点

	/**
	 * Binds every parameter as a string in order, starting at index 1, so params must match the
	 * placeholders one for one. The statement is closed even when the update throws.
	 */
	private static int executeUpdate(Connection con, String sql, String[] params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public String DamageBook(Connection con, String bookbarno, String damage) {
		 
		PreparedStatement s = null;
		String rdbarno = "";
		String xmlString = "";
		String message ="";
		String reader = "";
		String book = "";
		String loanlist = "";
		// vMsg belongs to the instance, so it is cleared before each operation collects its own
		// messages.
		vMsg.clear();
		boolean readerExist = false;
		ResultSet res = null;
		try {
			// Checked before the loan lookup. When false, nothing is deleted or charged, but
			// reader info and the loan list are still built below.
			boolean ret = this.isBookReturnable(con, bookbarno);	
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			if (res.next()) {		
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			if(readerExist){
				if (ret) {// 判断是否处理成功
					double overmoney = 0;
					double damagemoney = 0;
					boolean isAutoSubmit = true;
					// Turn off auto-commit after saving the caller's mode, so the loan delete,
					// holding update, logs, fines and reservation distribution commit or roll back
					// together. The finally block restores the saved mode.
					try { 
						isAutoSubmit = con.getAutoCommit();
						con.setAutoCommit(false);
						overmoney = this.getReturnFee(con, bookbarno);
						// Null or non-numeric damage throws NumberFormatException. The general
						// catch handles it and rolls back before any row is written.
						damagemoney = Double.parseDouble(damage);// 有赔偿金额					
						String sql1 = "DELETE FROM loan_work  WHERE barcode = ?";// 删除这本书对应的外借信息									
						String sql2 ;
						String[] params2;
						//系统中退中 ，并且是当前归较点
						if( m_iOther == 1){
							sql2 = "UPDATE holding SET state = 2 ,  curlib = ? , curlocal = ? WHERE barcode = ?";//系统内拒还是在其他馆拒还的，这时该馆为当前馆 
							params2 = new String[] { sLibCode, sRetSite, bookbarno };
						}else{//其他馆中退，则当前馆不变，当前较点到当前借书图书馆
						//系统外拒
							if( m_iOther == 2){
								sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib ,curlocal = curlocal WHERE barcode = ?";								
								params2 = new String[] { bookbarno };
								if( this.isAutoRegisterSelfLibcode(con, sLibCode)){
									sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = ? WHERE barcode = ?";								
									params2 = new String[] { sRetSite, bookbarno };
								}								
							}else{//系统中还
								sql2 = "UPDATE holding SET state = 2 WHERE barcode = ?";								
								params2 = new String[] { bookbarno };
								if( this.isAutoRegisterSelfLibcode(con, sLibCode)){
									sql2 = "UPDATE holding SET curlocal = ?, state = 2 WHERE barcode = ?";
									params2 = new String[] { sRetSite, bookbarno };
								}								
							}
						}					
						executeUpdate(con, sql1, new String[] { bookbarno });
						executeUpdate(con, sql2, params2);
						writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, sRetSite);
						writeLog(con, "30005", sLibCode, sRegMan, "", "",rdbarno, bookbarno, "");
						// Fines are recorded only when positive. Zero or negative amounts add no
						// message, account entry or log.
						if (overmoney > 0) {
							addMsg("fin", "过期罚款金额:"+Arith.round(overmoney,2));
							Account.addCirFin(con, rdbarno,"201", overmoney, sRegMan, sLibCode, bookbarno);
							writeLog(con, "30010",sLibCode, sRegMan, "", "",rdbarno, bookbarno, String.valueOf(overmoney));
						}
						if (damagemoney > 0) {
							addMsg("fin", "图书损坏赔付金额:"+Arith.round(damagemoney,2));
							Account.addCirFin(con, rdbarno,"202", damagemoney, sRegMan, sLibCode, bookbarno);
							writeLog(con, "30011",sLibCode, sRegMan, "", "",rdbarno, bookbarno, String.valueOf(damagemoney));
						}
						addMsg("410", "图书["+bookbarno+"]损坏处理成功！");
						//进行预约分配
						resUtil resutil = new resUtil();
						// Runs inside the open transaction, so reservation changes are committed
						// or rolled back with the damage processing. A result of 0 adds its
						// message.
						if(resutil.autoDist(con, sLibCode,bookbarno)== 0){
							addMsg("RES", resutil.getLastMsg());
						}
						con.commit();
					} catch(SQLException sqle) {
						System.out.println("损坏操作失败，sqle="+sqle);
						try {
							con.rollback();												
						} catch (SQLException sqle1) {
							System.out.println("损坏操作失败，回滚失败："+sqle1);
						}
					} catch (Exception e) {
						System.out.println("损坏操作失败，e="+e);
						try {
							con.rollback();
						} catch (SQLException sqle) {
							System.out.println("损坏操作失败，回滚失败："+e);
						}					
					}  finally {
						try {
							con.setAutoCommit(isAutoSubmit);
							if (s != null) {
								s.close();
							}					
						} catch (Exception e) {
							System.out.println("损坏操处理的时候，重置提交状态失败："+e);
						}
					}				
				}
				// Also reached when the transaction rolled back, so the reply shows the reader's
				// state as the database now holds it.
				Reader readerObj = this.getReaderByRdid(con, rdbarno);
				reader = this.getReaderInfo(con,readerObj, rdbarno);
				// 3.生成外借列表信息
				loanlist = this.getLoanList(con, rdbarno);
			}else{
				addMsg("303", "条码["+bookbarno+"]"+"无对应外借记录!");
			}
		} catch (SQLException sqe) {
			// A failed lookup becomes message 309. The reply is still assembled below.
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try {
				if (res != null) {
					res.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {}
		}	
		message = this.wrapMsg();
		book = this.getBookInfo(con, bookbarno);	
		// 读者无欠款时不需要付款
		int pay = 1;
		if (this.getReaderMoney(con, rdbarno) >= 0) {
			pay = 0;
		} 
		xmlString = this.wrapReturn(0,message,reader,book,loanlist,"barcode",5,pay);
		return xmlString;

	}
	
	/**
	 *  判断是否需要显示图书信息
	 * @param con -- 数据库连接
	 * @param bookbarno -- 图书条码好
	 * @return  --true  需要显示； false 不需要显示
	 * */
	 public boolean needShowDamageBookInfo(Connection con, String bookbarno  )       
	 {
		 boolean ret = false;
		 // Null or empty barcodes return false without touching the database.
		 if(bookbarno != null  && bookbarno.length()>0   )
		 {
			 ret = true;
			 if (!this.isBookReturnable(con, bookbarno) ) {
				 ret = false;
			 } 
		 }
		 return ret;
	 }
	 
	/**
	 * 显示损坏图书信息
	 * @param con
	 * @param bookbarno
	 */       
	 public String showDamageBookInfo(Connection con, String bookbarno) {
			String rdbarno = "";
			String xmlString = "";
			String message ="";
			String reader = "";
			String book = "";
			String loanlist = "";
			vMsg.clear();
			boolean readerExist = false;
			PreparedStatement s = null;
			ResultSet res = null;
			try {
				this.isBookReturnable(con, bookbarno);	
				this.getReturnFee(con, bookbarno);
				String sql = "select rdid , barcode from loan_work where barcode = ?";		
				s = con.prepareStatement(sql);
				s.setString(1, bookbarno);
				res = s.executeQuery();
				// A missing loan row only adds message 303. Book info is still returned.
				if (!res.next()) {
					addMsg("303",  "条码["+bookbarno+"]"+"无对应外借记录!");
				}	
			} catch (SQLException sqe) {
				addMsg("309", "查询失败， 因为 : "+sqe.toString());
			} finally {
				try {
					if (res != null) {
						res.close();
					}
					if (s != null) {
						s.close();
					}
				} catch (Exception e) {}
			}	
			message = this.wrapMsg();	// 1.生成消息编号和消息对应关系
			book = this.getBookInfo(con, bookbarno);	// 2.生成图书信息
			xmlString = this.wrapReturn(0,message,reader,book,loanlist,"barcode",5,0);
			return xmlString;
	 }   
	 /**
	  *  判断是否需要显示图书信息
	  * @param con -- 数据库连接
	  * @param bookbarno -- 图书条码好
	  * @return  --true  需要显示； false 不需要显示
	  * */
	  public boolean needShowLostBookInfo(Connection con, String bookbarno  )       
	  {
		  boolean ret = false;
		  if(bookbarno != null  && bookbarno.length()>0   )
		  {
			  ret = true;
			  if (!this.isBookReturnable(con, bookbarno) ) {
				  ret = false;
			  } 
		  }
		  return ret;
	  }	 
	/**
	 * 显示遗失图书信息
	 * @param con
	 * @param bookbarno
	 */       
	  public String showLostBookInfo(Connection con, String bookbarno) {
			String rdbarno = "";
			String xmlString = "";
			String message ="";
			String reader = "";
			String book = "";
			String loanlist = "";			  
			vMsg.clear();
			double lostrate = this.getLostRate(con, bookbarno);
			// 1.生成消息编号和消息对应关系 
			message = this.wrapMsg();
			// 2.生成图书信息
			book = this.getBookInfo(con, bookbarno);
			// Reader and loan list stay empty here because no loan lookup is made.
			xmlString = this.wrapLostReturn(0,message,reader,book,loanlist,"barcode",4,0,lostrate);
			return xmlString;
	  }	
}
