package com.bravetor.ACS;

import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.SessionManager;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.log4j.Logger;

/**
 * Builds SIP2-style renew and renew-all responses: a fixed header, then pipe-separated fields such
 * as AA reader, AB barcode and AF screen text.
 */
public class ACS_MsgDispatcher {
	
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	
	Connection con;
	
	circUtil cUtil;
	
	UserSession us; 
	
	// 续借 
	protected String Renew(String cardno, String barno)
	{
		String parentCard = "";

		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			parentCard = getParentsCard(cardno); 
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
			}
		}
		
		String strRdid = "";
		String xmlString = "";
		
		// 按终端IP保存当前读者的会话信息
		String ipStr = us.getIP();

		// Sessions are keyed by terminal IP; an existing one is removed and stored again with the
		// new reader.
		if(SessionManager.getInstance().getUserinfo(ipStr)!=null){
			
			logger.debug("sign rdid:"+cUtil.getCsSign().getRdid());
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().removeSession(ipStr);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
			
		}else{
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
		}

		// 是否在本中心续借，否则远程续借 
		if(isUseThisCenter("loan", cardno, barno))
		{
			// An empty card number means the reader is looked up from the barcode.
			if(cardno.length()==0)
			{
				strRdid = circUtil.getRdid(con, barno);
			}
			else
			{
				strRdid = cardno;
			}
			xmlString = cUtil.renewOne(con, barno);
		}
		else
		{
			BulkTable requestParaBt = new BulkTable();
			
			RowHash tmpRow = new RowHash();
			tmpRow.put("key", "cmdACT");
			tmpRow.put("value", "renew");
			
			requestParaBt.putValueByRow(tmpRow);

			tmpRow = new RowHash();
			tmpRow.put("key", "object");
			tmpRow.put("value", "book");
			requestParaBt.putValueByRow(tmpRow);

			ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
			xmlString = clcu.requestSendDirected(requestParaBt, us, cardno, barno);
		}

		LoanMsgParser lp = new LoanMsgParser(xmlString);


		// 根据返回的续借标志，给出续借成功或失败的消息 
		String s;
		// Message code "301" means the renewal succeeded and selects the 301YNN header; anything
		// else gets 300NNN.
		if(lp.getMsgcode().compareTo("301") == 0)
			s = "301YNN{trx}AO001|AB{barno}|AJ{title}|AA{cardno}{duedate}|AF{screen}|AG{print}|AY3AZD2A1\n";
		else
			s = "300NNN{trx}AO001|AB{barno}|AJ{title}|AA{cardno}{duedate}|AF{screen}|AG{print}|AY3AZD2A1\n";

		String msg = lp.getAllmsg();
		
		// 替换trx 
		s = replaceAll(s, "{trx}", getTimeString());
		
		// 替换barno 
		s = replaceAll(s, "{barno}", barno);
		
		// 如果参数cardno的长度为0，则通过barno查找证号
		s = replaceAll(s, "{cardno}", strRdid);

		// 替换书名 
		String title = getTitle(barno);

		
		// The local title comes first; the parser's title is the fallback.
		if(title.equals("")) title = lp.getTitle();
		s = replaceAll(s, "{title}", title);
		
		// 根据自定义的常量标识，对相关数据做调整（替换），以满足特殊的功能需求
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
		{
			msg = replaceAll(msg, "]]", "");
		}
		
		s = replaceAll(s, "{screen}", msg);
		
		s = replaceAll(s, "{print}", msg);

		// 替换归还时间 
		String ss = getDate(barno);
		// If no local due date is found, the parser's dates are used; "3M" gets only AH, others AH
		// and CM.
		if(ss.equals(""))
		{
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				ss = "|AH" + lp.getReturnDate(barno);
			} else {
				// 替换归还时间 
				ss = "|AH" + lp.getReturnDate(barno);
				// 替换借书时间
				ss += "|CM" + lp.getLoanDate(barno);
			}
		}
		s = replaceAll(s, "{duedate}", ss);

		return s;
	}

	// 全部续借 
	protected String RenewAll(String cardno)
	{
		// The card as entered is kept so the AA field echoes it even when a parent card is used
		// for the loan.
		String orgRdid = cardno;

		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			String parentCard = getParentsCard(cardno); 
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
			}
		}
				
		
		// 如果超过10本则直接返回信息到人工服务处
		String sql = "select count(*) from loan_work where rdid=?";
		try {
			String count = queryColumn(sql, String.valueOf(cardno));
			logger.debug("开始执行全部续借 : 续借数为: "+count);
			// More than 10 loans returns a 660 reply with zero counts, and nothing is renewed. A
			// SQL error here skips the check and goes on to renew.
			if(Integer.parseInt(count)>10){
				logger.debug("续借数为: "+count+",提示到人工服务处服务");
				String s = replaceAll("660{renewed}{unrenewed}{trx}AO001|AA{cardno}|BM|BN|AF{screen}|AG{print}|AY3AZD2A1\n", "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", orgRdid);
				s = replaceAll(s, "{screen}", "续借数超过10本,请到馆员处处理");
				s = replaceAll(s, "{print}", "续借数超过10本,请到馆员处处理");
				s = replaceAll(s, "{renewed}", format(0));
				s = replaceAll(s, "{unrenewed}", format(0)); 	
				return s;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String xmlString = cUtil.processReader(con, cardno, 3);
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		String s = "661{renewed}{unrenewed}{trx}AO001|AA{cardno}|{renewedItems}|{unrenewedItems}|AF{screen}|AG{print}|AY3AZD2A1\n";
		// A success flag other than "0" from processReader stops the run with a 660 reply and zero
		// counts.
		if(lp.getSuccess().compareTo("0") != 0)
		{
			s = replaceAll("660{renewed}{unrenewed}{trx}AO001|AA{cardno}|BM|BN|AF{screen}|AG{print}|AY3AZD2A1\n", "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", orgRdid);
			s = replaceAll(s, "{screen}", lp.getMsg());
			s = replaceAll(s, "{print}", lp.getMsg());
			s = replaceAll(s, "{renewed}", format(0));
			s = replaceAll(s, "{unrenewed}", format(0));  	
			return s;
		}
		
		String all = "";
		try {
			all = queryColumn("SELECT barcode FROM loan_work WHERE rdid = ?", String.valueOf(cardno));
		} catch (SQLException e) {
		}
		// This split undoes the "[[" join made by queryColumn, giving one barcode per loan row.
		String[] ss = all.split("\\[\\["); 
		xmlString = "<MSG>\n";
		
		// 续借成功、失败的本数 
		int nSuc = 0, nErr = 0;
		String sucList = "BM", errList = "BN";
		
		// 续借结果信息 
		String screen = "";
		
		
		if(ss.length != 0)
			for(int loop = 0; loop < ss.length; loop++)
			{
				String barno = ss[loop];
				barno = barno.trim();
					
				xmlString = cUtil.renewOne(con, barno);
				lp = new LoanMsgParser(xmlString);
				
				if(lp.getMsgcode().compareTo("301") == 0)
				{
					// The first barcode goes straight after the BM prefix; later ones get "|BM" so
					// each is its own field, e.g. BM111|BM222.
					if(nSuc == 0) sucList += barno;
					else sucList += "|BM" + barno;
					nSuc++;
				}
				else
				{
					if(nErr == 0) errList += barno;
					else errList += "|BN" + barno;
					nErr++;
				}
				screen += lp.getMsg() + "]]";
			}
		else screen = "您没有借书！";

		// 替换trx 
		s = replaceAll(s, "{trx}", getTimeString());
		
		// 替换原始证号
		s = replaceAll(s, "{cardno}", orgRdid);

		// 替换成功的书号组 
		s = replaceAll(s, "{renewedItems}", sucList);
		
		// 失败的书号组 
		s = replaceAll(s, "{unrenewedItems}", errList);
		
		// 替换屏幕/打印信息 
		s = replaceAll(s, "{screen}", screen);
		
		// 替换屏幕/打印信息 
		s = replaceAll(s, "{print}", screen);
		
		// 替换借阅的数量 
		s = replaceAll(s, "{renewed}", format(nSuc));
		
		// 替换失败的数量 
		s = replaceAll(s, "{unrenewed}", format(nErr));

		return s;
	}
	
	// 得到费用 
	private String getFee(String rdid, String barno)
	{
		String s = "";
		try {
			String rdidValue = String.valueOf(rdid);
			String barnoValue = String.valueOf(barno);
			// Only the latest record for this reader and barcode counts, and only if it is unpaid;
			// otherwise the result is "".
			String sql = "select fee from cir_fin where rdid = ?"
						+" and barcode = ?"
						+" and regtime = (select max(regtime) from cir_fin where rdid = ? and barcode = ?)"
						+" and paysign = 0";
			s = queryColumn(sql, rdidValue, barnoValue, rdidValue, barnoValue);
						
		} catch (SQLException e) {
			s = "";
		}
		logger.debug("Fee: "+s);
		return s;
	}

	// 未缴费用合计（取负值）
	private String getFeeAll(String rdid) 
	{
		String s = "";
		try {
			// Subtracting from 0 makes the total negative: unpaid fees 3 and 2 give "-5". With no
			// unpaid rows SUM is null, which queryColumn returns as "".
			String sql = "SELECT 0 - SUM(fee) AS money  FROM cir_fin WHERE paysign = 0 AND rdid = ?";
			s = queryColumn(sql, String.valueOf(rdid));			
		} catch (SQLException e) {
			s = "";
		}
		logger.debug("All Fee: "+s);
		return s;	
	}

	// 执行查询，返回第一列的值，多行以"[["分隔
	private String queryColumn(String sql, String... params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			try {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				// With no rows the result is "", and a null column becomes "" too.
				while (rs.next()) {
					String v = rs.getString(1);
					if (!first) sb.append("[[");
					sb.append(v == null ? "" : v);
					first = false;
				}
				return sb.toString();
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
}
