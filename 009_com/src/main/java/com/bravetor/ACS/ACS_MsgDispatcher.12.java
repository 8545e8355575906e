package com.bravetor.ACS;

import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
	private static final Logger logger=Logger.getLogger(ACS_MsgDispatcher.class);
	private static SimpleDateFormat yyyyMMdd____HHmmss =
	new SimpleDateFormat("yyyyMMdd    HHmmss");
	private static SimpleDateFormat yyyy_MM_dd     =
	new SimpleDateFormat("yyyy-MM-dd");
	Connection	con;
	UserSession us;
	/**
	 * Quotes are doubled so that values can be embedded inside single-quoted SQL literals.
	 */
	private static String q(String value) {
		return StringEscapeUtils.escapeSql(value);
	}
	/**
	 * Applies location, state and shelf changes to every holding whose packageno matches, logging
	 * each changed field per barcode. The reply uses the package number as AB.
	 */
	public String updatePackageStatus (String packageNo,String orglocal,String curlocal,String holdstate,String shelfNo) {
		logger.info("item status update() - 盒子信息 : "+packageNo+",当前馆藏状态："+holdstate+",当前馆藏地点: "+curlocal+",图书架位号: "+shelfNo+",所属馆藏地："+orglocal);
		// The reply template has its placeholders filled in before returning. {state} is 1 on
		// success and 0 otherwise.
		String strRet = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try {
			packageNo=StringUtils.trimToEmpty(packageNo);
			if(packageNo.equals("")){
				return getErrorMsgFor19(strRet,packageNo,"盒子号不能为空!");
			}else{
				String barnosInPackSql="select barcode from holding where packageno = '"+q(packageNo)+"'";
				String barnos = "";
				try {
					// A failed lookup is swallowed here and leaves barnos empty, so it is reported
					// as package not found.
					barnos = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,barnosInPackSql));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if(barnos.equals("")){
					return getErrorMsgFor19(strRet,packageNo,"盒子号:["+packageNo+"]没有找到！");
				}else{
					// The row split assumes sqlSELECT joins several result rows with " [[ ". A
					// package holding one barcode yields a single element.
					String[] arrBarno = barnos.split(" \\[\\[ ");
					int length = arrBarno.length;
					
					curlocal=StringUtils.trimToEmpty(curlocal);
					orglocal=StringUtils.trimToEmpty(orglocal);
					holdstate=StringUtils.trimToEmpty(holdstate);
					for(int i=0;i<length;i++){
						String barcode=arrBarno[i];
						
						String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno, title from holding where barcode='"+q(barcode)+"'");
						// Columns follow the select order: arr[0] is recno, arr[1] is bookrecno
						// and arr[2] is title.
						String[] arr = getvalue.split("]]");
						if(arr.length==0){
							return getErrorMsgFor19(strRet,packageNo,"盒中光盘信息缺失!");
						}else{
							// bookrecno is spliced unquoted into the log inserts, so an empty
							// value must become the SQL literal null.
							if(arr[1].equals("")) arr[1]="null";
							title=arr[2];
							String oriCurlocal = "";
							String updateSQL = "update holding set ";
							String logHoldSQL = "";
							String cState = "0";
							// An empty curlocal leaves the column alone. A column is only added
							// when it differs from the stored value.
							if(!"".equals(curlocal)){
								oriCurlocal = DbUtil.sqlSELECT(con,"select curlocal from holding where barcode='"+q(barcode)+"'");
								if(!oriCurlocal.equals(curlocal)){
									cState = "1";
									updateSQL+=" curlocal = '" + q(curlocal) +"',";
									//log modify action
									logHoldSQL+="insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriCurlocal+"-"+curlocal+":"+shelfNo)+"')";
								}
							}
							String oriOrglocal = "";
							String oState = "0";
							if(!"".equals(orglocal)){
								oriOrglocal = DbUtil.sqlSELECT(con,"select orglocal from holding where barcode='"+q(barcode)+"'");
								if(!oriOrglocal.equals(orglocal)){
									oState = "1";
									updateSQL+=" orglocal = '" + q(orglocal) +"',";
									//log modify action
									logHoldSQL+=" ]] insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriOrglocal+"-"+orglocal+":"+shelfNo)+"')";
								}
							}
							String oriHoldstate = "";
							String hState = "0";
							if(!"".equals(holdstate)){
								oriHoldstate = DbUtil.sqlSELECT(con,"select state from holding where barcode='"+q(barcode)+"'");
								if(!oriHoldstate.equals(holdstate)){
									hState = "1";
									updateSQL+=" state = '" + q(holdstate) + "',";
									//log modify action
									logHoldSQL+=" ]] insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20109','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(arr[0])+"','"+q(oriHoldstate)+"','"+q(holdstate)+"')";
								}
							}
							// shelfNo is written whenever it is non-empty, even if unchanged, so
							// it alone is enough to trigger an update.
							if(!"".equals(shelfNo)){
								updateSQL += " shelfno='"+q(shelfNo) +"',";
							}
							// A trailing comma means at least one column was added. For example,
							// "update holding set  curlocal = 'A', shelfno='3'," becomes "...
							// shelfno='3' where barcode='X'".
							if (updateSQL.endsWith(",")) {
								int index = updateSQL.lastIndexOf(",");
								updateSQL = updateSQL.substring(0,index);
								updateSQL+=" where barcode='"+q(barcode)+"'";
								String result = "";
								result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
								// When the update reports "-1", the log batch is skipped, so no
								// history is written for that barcode.
								if(result.equals("-1")){
								}else{
								//将批量SQL发往DB 
									DbUtil.batchDML(con,logHoldSQL);
								}
							}
						}
					}
					// Success is set only after every barcode in the package is processed. An
					// exception midway still leaves the earlier barcodes updated but reports
					// failure.
					state = "1";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("更新图书状态信息发生错误,条码号:"+packageNo+",当前馆藏地点:"+curlocal+",图书架位号:"+shelfNo,e);
			state = "0";
		}
		
		msg = (state.equals("1") ? "图书状态信息更新成功!" : "图书状态信息更新失败!")+msg;
		strRet = this.replaceAll(strRet,"{state}",state);				
		strRet = this.replaceAll(strRet,"{trx}", getTimeString());
		strRet = this.replaceAll(strRet,"{barno}", packageNo);
		strRet = this.replaceAll(strRet,"{title}", title);
		// {screen} appears twice in the template, so AF and AG carry the same message text.
		strRet = this.replaceAll(strRet,"{screen}", msg);
		return strRet;
	}
	/**
	 * Updates one holding by barcode, changing only the fields that are supplied and differ, then
	 * logs each change.
	 */
	String updateItemStatus(String barcode,String orgBarcode,String orglocal,String curlocal,String holdstate,String shelfNo){

		logger.info("item status update() - 条码信息 : "+barcode+",当前馆藏状态："+holdstate+",当前馆藏地点: "+curlocal+",图书架位号: "+shelfNo+",所属馆藏地："+orglocal);
		String s = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try{
			barcode=StringUtils.trimToEmpty(barcode);
			if(barcode.equals(""))
				return getErrorMsgFor19(s,barcode,"条码号不能为空!");
			String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno from holding where barcode='"+q(barcode)+"'");
			if(getvalue.trim().equals("")){
				return getErrorMsgFor19(s,barcode,"没有此图书信息!");
			}
			String[] arr = getvalue.split("]]");			
			if(arr.length==2 &&arr[1].equals("")) arr[1]="null";			
			curlocal=StringUtils.trimToEmpty(curlocal);
			orglocal=StringUtils.trimToEmpty(orglocal);
			holdstate=StringUtils.trimToEmpty(holdstate);
			String oriCurlocal = "";
			String updateSQL = "update holding set ";
			String cState = "0";
			if(!"".equals(curlocal)){
				oriCurlocal = DbUtil.sqlSELECT(con,"select curlocal from holding where barcode='"+q(barcode)+"'");
				if(!oriCurlocal.equals(curlocal)){
					cState = "1";
					updateSQL+=" curlocal = '" + q(curlocal) +"',";
				}
			}
			String oriOrglocal = "";
			String oState = "0";
			if(!"".equals(orglocal)){
				oriOrglocal = DbUtil.sqlSELECT(con,"select orglocal from holding where barcode='"+q(barcode)+"'");
				if(!oriOrglocal.equals(orglocal)){
					oState = "1";
					updateSQL+=" orglocal = '" + q(orglocal) +"',";
				}
			}
			String oriHoldstate = "";
			String hState = "0";
			if(!"".equals(holdstate)){
				oriHoldstate = DbUtil.sqlSELECT(con,"select state from holding where barcode='"+q(barcode)+"'");
				if(!oriHoldstate.equals(holdstate)){
					hState = "1";
					updateSQL+=" state = '" + q(holdstate) + "',";
				}
			}
			if(!"".equals(shelfNo)){
				updateSQL += " shelfno='"+q(shelfNo) +"',";
			}
			// Nothing differs from the stored row, so the reply carries state 0 and "无更新！" without
			// touching the database.
			if (!updateSQL.endsWith(",")) {
				msg = "无更新！";
				s = this.replaceAll(s,"{state}","0"); 
				s = this.replaceAll(s,"{trx}", getTimeString());
				// The reply echoes orgBarcode as given, not the trimmed barcode used for the
				// lookup.
				s = this.replaceAll(s,"{barno}", orgBarcode);
				s = this.replaceAll(s,"{title}", title);
				s = this.replaceAll(s,"{screen}", msg);
				return s;
			}
			int index = updateSQL.lastIndexOf(",");
			updateSQL = updateSQL.substring(0,index);
			updateSQL+=" where barcode='"+q(barcode)+"'";
			logger.debug(updateSQL);
			String result = "";
			result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
			String logHoldSQL = "";
			// Log rows are written after the update whatever its result, in the order curlocal,
			// state, orglocal. Location changes use type 20111 and state changes use 20109.
			if(cState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriCurlocal+"-"+curlocal+":"+shelfNo)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			if(hState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20109','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(arr[0])+"','"+q(oriHoldstate)+"','"+q(holdstate)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			if(oState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriOrglocal+"-"+orglocal+":"+shelfNo)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			// The title is read after the update through the biblios join. It stays empty if no
			// bibliographic record matches.
			title = DbUtil.sqlSELECT(con,"SELECT b.title FROM biblios b , holding h  WHERE b.bookrecno = h.bookrecno AND h.barcode = '"+q(barcode)+"'");
			state = "1";
		}catch(SQLException e){
			e.printStackTrace();
			logger.error("更新图书状态信息发生错误,条码号:"+barcode+",当前馆藏地点:"+curlocal+",图书架位号:"+shelfNo,e);
			state = "0";
		}		
		msg = (state.equals("1") ? "图书状态信息更新成功!" : "图书状态信息更新失败!")+msg;
		s = this.replaceAll(s,"{state}",state); 
		s = this.replaceAll(s,"{trx}", getTimeString());
		s = this.replaceAll(s,"{barno}", orgBarcode);
		s = this.replaceAll(s,"{title}", title);
		s = this.replaceAll(s,"{screen}", msg);
		return s;
	}
	
	/**
	 * Sets shelf number and label number on one holding and logs them as a single entry.
	 */
	String updateItemBiaoqian(String barcode,String orgBarcode,String shelfNo,String biaoqian){

		logger.info("item status update() - 条码信息 : "+barcode+",图书架位号: "+shelfNo+",标签号："+biaoqian);
		String s = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try{
			barcode = StringUtils.trimToEmpty(barcode);
			if(barcode.equals(""))
				return getErrorMsgFor19(s,barcode,"条码号不能为空!");
			String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno from holding where barcode='"+q(barcode)+"'");
			if(getvalue.trim().equals("")){
				return getErrorMsgFor19(s,barcode,"没有此图书信息!");
			}
			String[] arr = getvalue.split("]]");			
			
			if(arr.length==2 &&arr[1].equals("")) arr[1]="null";			
			
			biaoqian = StringUtils.trimToEmpty(biaoqian);

			String updateSQL = "update holding set ";
			if(!"".equals(shelfNo)){
				updateSQL += " shelfno='"+q(shelfNo) +"',";
			}
			if(!"".equals(biaoqian)){
				updateSQL += " labelno='"+q(biaoqian) +"',";
			}
			if (!updateSQL.endsWith(",")) {
				msg = "无更新！";
				s = this.replaceAll(s,"{state}","0"); 
				s = this.replaceAll(s,"{trx}", getTimeString());
				s = this.replaceAll(s,"{barno}", orgBarcode);
				s = this.replaceAll(s,"{title}", title);
				s = this.replaceAll(s,"{screen}", msg);
				return s;
			}
			int index = updateSQL.lastIndexOf(",");
			updateSQL = updateSQL.substring(0,index);
			updateSQL+=" where barcode='"+q(barcode)+"'";
			logger.debug(updateSQL);
			String result = "";
			result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
			String logHoldSQL = "";
			// The label log row is written only when the update result is exactly "1".
			if(result.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20124','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(shelfNo)+"','"+q(biaoqian)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			title = DbUtil.sqlSELECT(con,"SELECT b.title FROM biblios b , holding h  WHERE b.bookrecno = h.bookrecno AND h.barcode = '"+q(barcode)+"'");
			state = "1";
		}catch(SQLException e){
			e.printStackTrace();
			logger.error("更新图书架位标签信息发生错误,条码号:"+barcode+",标签号:"+biaoqian+",图书架位号:"+shelfNo,e);
			state = "0";
		}		
		msg = (state.equals("1") ? "图书架位标签信息更新成功!" : "图书架位标签信息更新失败!")+msg;
		s = this.replaceAll(s,"{state}",state); 
		s = this.replaceAll(s,"{trx}",getTimeString());
		s = this.replaceAll(s,"{barno}",orgBarcode);
		s = this.replaceAll(s,"{title}", title);
		s = this.replaceAll(s,"{screen}", msg);
		return s;
	}
}
