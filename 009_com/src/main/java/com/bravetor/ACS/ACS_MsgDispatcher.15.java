package com.bravetor.ACS;

import cn.com.quarevia.webservice.account.AccountSearch;
import cn.com.quarevia.webservice.account.IAccountWebService;

import com.bravetor.license.TimeUtil;
import com.bravetor.services.onecard.OnecardService;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.SQLException;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	String msg;
	String ret;
	Connection con;
	UserSession us;
	
	/**
	 * 37号交费：结清读者（或指定条码）的欠费，返回38应答
	 */
	private String FeePaid(String orgRdid,String rdid,String barno,String serialno,String userId){
		// The character after "38" is the accepted flag: Y on the success path, and every failure
		// path below rebuilds the template with N.
		String s = "38Y{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
		String payType="2";  //默认为现金
        // For GZLIB a parent card, when one exists, replaces rdid for all lookups and charges,
        // while orgRdid is still echoed back in the reply.
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")){
            String parentCard=getParentsCard(rdid);
            if(!"".equals(parentCard)){
               rdid=parentCard;
            }
        }
        
        // Payment type defaults to cash ("2"); a serial number starting with "02" switches it to
        // "1".
        if(serialno!=null&&!"".equals(serialno)){
        	String sig = serialno.substring(0, 2);
        	if(sig.equals("02")){
        		payType="1"; //pos机
        	}
        }
     
		String readerExist = "select count(*) from reader where rdid='" + StringEscapeUtils.escapeSql(rdid) + "'"; //检查读者是否存在
		boolean notExist = false;
		
		try {
			String strReaderExist = DbUtil.sqlSELECT(this.con, readerExist);
			// A count of "0" and a "-1" result are both treated as an unknown reader.
			if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
		        this.msg = "无此读者";
		        notExist = true;
			}
		} catch (SQLException e) {
			s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
	        this.msg = "无此读者";
	        notExist = true;
		}
		
		if (notExist) {
			s = replaceAll(s, "{trx}", getTimeString());
			s=replaceAll(s,"{rdid}",orgRdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}
		
		String sql = "";
		String payfee = "";
        String queryFee = "";
		
		// An empty barcode settles all unpaid fees of the reader; otherwise only the unpaid fees
		// for that barcode are counted and summed.
		if (barno.length() == 0 ) {
			String haveFee = "select count(*) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "'" + " and paysign = 0";
			String feeSql = "select sum(fee) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0";

			try {
				String count = DbUtil.sqlSELECT(this.con, haveFee);
				// payfee is the unpaid sum that is later passed to the card services as the amount
				// to charge.
				payfee = DbUtil.sqlSELECT(this.con, feeSql);
				if (Integer.parseInt(count) <= 0 || count.equals("-1")) {
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "该读者没有欠费信息";
					
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "该读者没有欠费信息";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				
				return s;
			}
		}
		else {
			String haveFee = "select count(*) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0 and barcode='"+StringEscapeUtils.escapeSql(barno)+"'";
			String feeSql = "select sum(fee) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0 and barcode='"+StringEscapeUtils.escapeSql(barno)+"'";

			try {
				String count = DbUtil.sqlSELECT(this.con, haveFee);
				payfee = DbUtil.sqlSELECT(this.con, feeSql);
				if (Integer.parseInt(count) <= 0 || count.equals("-1")) {
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "该读者指定书目无欠费信息！";

					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "该读者指定书目无欠费信息！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				
				return s;
			}
		}
		
		// Only the first enabled card option in this chain runs; with none enabled, the fee is
		// settled in the local database only.
		if(ACS_Server.useOneCard){	//用户选择支持一卡通
        	OnecardService onecard = new OnecardService();
			try {
				String retMsg = "";
				if(ACS_Server.xzxFeePay){
					retMsg = onecard.executeFeePay(ACS_Server.deductionUrl, userId, payfee,"loc","FW");
					// The reply is split on ':'. A first part of "ER" fails with the second part
					// as the screen text. On success the second part is appended to the final
					// message through queryFee.
					String[] msgs = retMsg.split(":");
					if(msgs[0].equals("ER")){
						s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
						this.msg = msgs[1];
						
						s = replaceAll(s, "{trx}", getTimeString());
						s=replaceAll(s,"{rdid}",orgRdid);
						s = replaceAll(s, "{screen}", msg);
						s = replaceAll(s, "{print}", msg);	
						
						return s;
					}
					logger.info("新中新一卡通扣款成功！");
					queryFee = msgs[1];
				}else{
					retMsg = onecard.executeDeduction(ACS_Server.deductionUrl, userId, rdid,payfee);
					String[] msgs = retMsg.split(":");
					if(msgs[0].equals("failed")){
						s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
						this.msg = msgs[1];
						
						s = replaceAll(s, "{trx}", getTimeString());
						s=replaceAll(s,"{rdid}",orgRdid);
						s = replaceAll(s, "{screen}", msg);
						s = replaceAll(s, "{print}", msg);	
						
						return s;
					}
					logger.info("一卡通扣款成功！");
				}
			} catch (Exception e) {
				logger.info(e.toString());
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}
			
			// A failed balance query is only logged; the payment result is unaffected and queryFee
			// stays empty.
			try {
				if(!ACS_Server.xzxFeePay){
					queryFee = "当前余额："+onecard.executeQuery(ACS_Server.queryUrl, userId, rdid);
				}
			} catch (Exception e) {
				logger.info(e.toString());
				logger.info("一卡通余额查询发生异常！");
			}
		}else if (ACS_Server.HBOneCard.equals("1")){
			OnecardService onecard = new OnecardService();
			try {
				String ret = onecard.executeSaveMoney(ACS_Server.saveMoneyUrl,rdid,payfee,ACS_Server.staticKey);
				// Codes are matched with contains and tested in the order 200, 300, 400; a reply
				// containing none of them is not treated as a failure and falls through to the
				// local settlement.
				if (ret.contains("200")){
					logger.info("一卡通扣款成功！");
				}
				else if(ret.contains("300")){
					logger.info("一卡通扣款失败！");
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "参数格式错误或参数不存在(id存在但消费金额大于卡内金额)";
					
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);	
					
					return s;
				}
				else if(ret.contains("400")){
					logger.info("一卡通扣款失败！");
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "失败(id不存在)";
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);	
					
					return s;
				}
			} catch (Exception e) {
				logger.info(e.toString());
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "一卡通扣费发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}	
		}else if(ACS_Server.IFCOneCard.equals("1")) { //用户选择支持IFC一卡通
			String IFCWebservice = ACS_Server.IFCWebservice; //IFC webservice地址
			JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        	factory.setServiceClass(IAccountWebService.class);
        	factory.setAddress(IFCWebservice);
        	IAccountWebService client = (IAccountWebService) factory.create();
        	// 创建入参类对象
        	AccountSearch account = new AccountSearch();
        	// 设置卡号
        	account.setCardNo(rdid);
        	// 设置扣费金额，扣款取负值
        	account.setBalance(-Double.valueOf(payfee));
        	// 设置业务系统为对接系统
        	account.setBusinessSystem("8");
        	//设置接口操作类型
        	account.setType("de_balance");
        	//设置账务类型
        	account.setBusinessType("3");
        	//设置最后操作人
        	account.setLastModifyUser("bravetor");
        	//设置专员
        	account.setClerk("bravetor");
        	//设置操作时间
        	account.setLastModifyDate(TimeUtil.getXMLGregorianCalendar());
			// Exceptions from this call or from Double.valueOf above are not caught in this method
			// and leave FeePaid without a 38 reply.
			String xml = client.deductingBalance(account);
			IFCResponseEntity entity = ParseXmlUtils.parseIFCResponseXML(xml);
			if (entity==null){  //解析异常时，entity为空
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "一卡通扣费发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}
			String respCode = entity.getRespCode();
			// Any code other than "200" is a failure, and the service's own description becomes
			// the screen text.
			if (respCode.equals("200")){
				logger.info("一卡通扣款成功！");
			}
			else{
				String respDesc = entity.getRespDesc(); //返回信息
				logger.info("一卡通扣款失败！");
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = respDesc;
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}		
		}else if(!ACS_Server.bravetorFeePayInterface.equals("")){ //用户选择使用图书馆系统对接
			OnecardService onecard = new OnecardService();
			// Any result other than "ok", compared ignoring case, is shown to the reader as the
			// failure text.
			String result=onecard.executeBravetorFeePay(ACS_Server.bravetorFeePayInterface,rdid, payfee, "",payType);
			if(!result.equalsIgnoreCase("ok")){ //交费接口返回错误信息
				logger.info("一卡通扣款失败！");
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				this.msg = result;
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}else{  //交费接口返回成功
				logger.info("一卡通扣款成功！");
			}	
		}
		
		// This local msg shadows the field, so the final reply text comes from here, not from
		// this.msg.
		String msg = "";
		
		// The caller's autocommit mode is remembered so the finally block can restore it whether
		// payCard succeeds, fails or throws.
		boolean isAutoCommit=true;
		try{
			isAutoCommit=this.con.getAutoCommit();
			this.con.setAutoCommit(false); //打开事务
			if(userId==null)
				userId="";
			// Any card deduction above has already run before this transaction starts, so a
			// rollback here only undoes local records. A "-1" result is the failure signal.
			String strRet = circUtil.payCard(con, rdid, barno, payType, serialno, userId, this.us);
			if(strRet.equals("-1")) {
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				msg = "失败！";
				this.con.rollback(); //回滚
			} else {
				msg = "成功！";
				logger.debug("交付费用=="+payfee);
				con.commit();
			}
		}catch(SQLException sqe){
			s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
			msg = "失败！";
		}finally{		
			try{
				con.setAutoCommit(isAutoCommit);
			}catch(SQLException sql_e){
				logger.debug("37号扣费事物处理,重置数据库提交状态出错！"+sql_e);
			}
		}
		//如果查询了一卡通余额，则追加到msg中
		if(!StringUtils.trimToEmpty(queryFee).equals("")){
			msg = msg + queryFee;
		}
		
		s = replaceAll(s, "{trx}", getTimeString());
		s=replaceAll(s,"{rdid}",orgRdid);
		s = replaceAll(s, "{screen}", msg);
		s = replaceAll(s, "{print}", msg);
		
		return s;
	}
	
	
	public static boolean isLoad_sign = false;
	/**
	 * 参数: strRdid可以为空， strBook可以为空
	 * 返回: true可以使用
	 * 集群借还只能在每一个集群里面,检查集群参数，如果远程集群可以，
	 * 重新取得参数，然后重新判断,只在第一次判断的时候修改设置一次
	 * */
	public boolean isUseThisCenter(String cmdACT,String strRdid,String strBook){
		// The cluster parameters are loaded only once per process, because the flag is static and
		// shared by every dispatcher instance.
		if(ACS_MsgDispatcher.isLoad_sign==false){
			ClusterLoanClientUtil.loadParaments(this.con);
			if(ClusterLoanClientUtil.isClusterLoan){
				if(ClusterLoanClientUtil.isStaticIp != 1){
					ClusterLoanClientUtil clcu =new ClusterLoanClientUtil();
					clcu.remoteGetIsStaticIp();
					clcu = null;
				}
			}
			ACS_MsgDispatcher.isLoad_sign = true;
		}
		
		// Outside cluster mode, or when neither remote loan nor remote return is enabled, every
		// request is handled here.
		if(ClusterLoanClientUtil.isClusterLoan&&
				(ClusterLoanClientUtil.isRemoteClusterLoan == 1
						||ClusterLoanClientUtil.isRemoteClusterReturn ==1)){
			// Null reader or book values are treated as empty.
			if(strRdid==null)
				strRdid = "";
			if(strBook==null)
				strBook = "";
			boolean isUseThisCenter = false;
			// With both values, a loan needs the book and the reader in this center, or the book
			// in loan work; any other command needs only the book in loan work.
			if(strRdid.equals("")==false&&strBook.equals("")==false){ //借阅的时候
				if(cmdACT.equals("loan")){ //借阅的情况
					if(ClusterLoanClientUtil.isBookInCenter(this.con,strBook)==true
							&&ClusterLoanClientUtil.isReaderInCenter(this.con,strRdid)==true){
						isUseThisCenter = true;
					}else if(ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
						isUseThisCenter = true;
					}
				}else{//归还的时候
					if(ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
						isUseThisCenter = true;
					}
				}
			}else if(strBook.equals("")==false){
				if(ClusterLoanClientUtil.isBookInCenter(this.con,strBook)==true
						&&ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
					isUseThisCenter = true;
				}
			}else if(strRdid.equals("")==false){
				if(ClusterLoanClientUtil.isReaderInCenter(this.con,strRdid)==true){
					isUseThisCenter = true;
				}
			}else{
				isUseThisCenter = true;
			}
			return isUseThisCenter;
		}else{
			return true;
		}
	}
	/**
	 * 获得读者的押金倍率
	 * */
	public double getDeposityRate(String rdid){
		String selectSql="select p.rate as rate from reader r,p_rctype p where r.rdtype=p.readertype and r.rdid='"+StringEscapeUtils.escapeSql(rdid)+"'";
		String retString="";
		try {
			retString = DbUtil.sqlSELECT(this.con, selectSql);
		}catch(SQLException e){
			e.printStackTrace();
		}
		retString =StringUtils.trimToEmpty(retString);
		logger.info("retString:"+retString);
		// Returns 0 when there is no rate, a "-1" result or an SQL error; a value that is not
		// numeric throws NumberFormatException.
		if(retString.equals("-1")||retString.equals(""))
			return 0;
		else
			return Double.parseDouble(retString);	
	}
	/**
	 * 判断读者是否是有效的
	 * */
	public boolean getReaderIsValid(String rdid){
		// Dates are compared as YYYYMMDD strings, so the time of day is ignored, and rdenddate+1
		// keeps a reader valid through the day after the end date.
		String selectSql = "select rdcfstate from reader where rdid='"+StringEscapeUtils.escapeSql(rdid)+"' " +
		"and (to_char(sysdate,'YYYYMMDD') between to_char(rdstartdate,'YYYYMMDD') " +
		"and to_char(rdenddate+1,'YYYYMMDD'))";
		String isValid = "";
		try{
			isValid = DbUtil.sqlSELECT(this.con, selectSql);
			isValid = isValid.trim();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}
		// Only an rdcfstate of exactly "1" counts as valid; a missing row or an SQL error gives
		// false.
		if(isValid.equals("1"))
			return true;
		else
			return false;
	}	
	/**
	 * Returns "" when the holding is unknown or on error, the bare location code when it has no
	 * name, and "code-name" otherwise.
	 */
	public String getBookCurlocalName(String barno){
		String curlocal="";
		try{
			curlocal = DbUtil.sqlSELECT(this.con,	"select curlocal from holding where barcode='"+StringEscapeUtils.escapeSql(barno)+"'");
			curlocal = curlocal.trim();
			if(curlocal.equals("")||curlocal.equals("-1"))
				return "";	
			else{
				String curlocalName = DbUtil.sqlSELECT(this.con, 
						"select name from p_local where localcode='"+StringEscapeUtils.escapeSql(curlocal)+"'");
				curlocalName = curlocalName.trim();
				if(curlocalName.equals("")||curlocalName.equals("-1"))
					return curlocal;
				else 
					return curlocal+"-"+curlocalName;
			}
		}catch(SQLException e){
			e.printStackTrace();
			return "";
		}
	}
}
