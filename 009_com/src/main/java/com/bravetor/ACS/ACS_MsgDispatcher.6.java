package com.bravetor.ACS;

import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds reply lines for self-service terminals. Each reply is a status prefix followed by
 * two-letter field codes separated by "|".
 */
public class ACS_MsgDispatcher {
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	/**
	 * Both methods run their queries and circulation calls on this connection inside their own
	 * transaction.
	 */
	Connection con;
	circUtil cUtil;
	UserSession us;

	/**
	 * 按盒子号还回盒内全部图书
	 */
	public String returnPackageProcess(String orgRdid,String packageNo,String cancel)
	{
		String barnosInPackSql = "select barcode from holding where packageno = '" + StringUtils.replace(packageNo, "'", "''") + "'";
		String barnos = "";
		try {
			barnos = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con, barnosInPackSql) );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String strRet = "";
		//不存在则返回
		if(barnos.equals(""))
		{
			// This is the reply for an unknown package number. Every field is empty except the
			// package number, the library code and the screen message.
			strRet = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF\n";
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{cardno}", "");
			strRet = replaceAll(strRet, "{title}", "");
			strRet = replaceAll(strRet, "{CK}", "");
			strRet = replaceAll(strRet, "{cirtype}", "");
			strRet = replaceAll(strRet, "{fee}", "");
			strRet = replaceAll(strRet, "{callno}", "");
			strRet = replaceAll(strRet, "{property}", "");
			strRet = replaceAll(strRet, "{LIBCODE}",us.getLibcode());
			strRet = replaceAll(strRet, "{screen}", "盒子号:["+ packageNo + "]没有找到！");
			return strRet;
		}
		// The first barcode stands for the whole package in the cancel reply, the return date, the
		// circulation type and the book type.
		String[] arrBarno = barnos.split(" \\[\\[ ");
		//取消本次还书操作
		if(cancel.equals("Y"))
		{
			logger.debug("取消本次还书操作...");
			String s = "";
			s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";

			String title="";
			String callno="";
			String state = "";
			String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode=?";
			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				ps = con.prepareStatement(findMsg);
				ps.setString(1, arrBarno[0]);
				rs = ps.executeQuery();
				if(rs.next())
				{
					title = rs.getString("title");
					callno = rs.getString("callno");
					state = rs.getString("state");
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}finally{
				DbUtil.closeRSAndS(rs, ps);
			}
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{barno}", packageNo);
			s = replaceAll(s, "{aq}", getBookCurlocalName(arrBarno[0]));
			s = replaceAll(s, "{title}", title);
			s = replaceAll(s, "{cardno}", orgRdid);
			//图书状态
			s = replaceAll(s, "{ST}", bravetorStateToACSState(state,false));
			s = replaceAll(s, "{CK}", "");
			s = replaceAll(s, "{cirtype}", "");
			s = replaceAll(s, "{fee}", "");
			s = replaceAll(s, "{callno}", callno);
			s = replaceAll(s, "{property}", "");
			s = replaceAll(s, "{screen}","");
			s = replaceAll(s, "{print}","");
			s = replaceAll(s, "{LIBCODE}",us.getLibcode());
			return s;
		}
		int length = arrBarno.length;

		String cardnos = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String callnos = "";
		double fees = 0;
		boolean isSuccessAll = true;
		boolean isAutoCommit = true;

		try {
			isAutoCommit = con.getAutoCommit();
			// Auto-commit is turned off so that all returns in the package are committed or rolled
			// back together. The previous setting is restored after the commit or rollback.
			con.setAutoCommit( false ); //开启事务

		} catch (SQLException e) {
			e.printStackTrace();
		}
		String titles ="";
		boolean isLoan = true;
		String returnDate = "";

		if(length>0){
			try {
				// This is read before any book is returned. The success message shows this one
				// date for the whole package.
				returnDate = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con,"select to_char(returndate,'YYYY-MM-DD') from loan_work where barcode='"+StringUtils.replace(arrBarno[0], "'", "''")+"'") );
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}

		for(int i=0; i<length; i++)
		{
			String barno = arrBarno[i];
			String print = "";
			String fee = "";
			String property = "";
			String screen = "";
			String strRdid = circUtil.getRdid(con, barno);
			String xmlString = cUtil.processBook(con,strRdid, barno, 2, false, 0);
			logger.debug("returnProcessBatch(String) -  : String xmlString=" + xmlString);
			LoanMsgParser lp = new LoanMsgParser(xmlString);
			String title = lp.getTitle();

			double feed = 0;
			if(lp.isSuccess())
			{
				// A fee is read only for a returned book. An empty fee adds nothing to the total.
				fee = getFee(strRdid, barno);
				if(!fee.equals(""))
				{
					feed = Double.parseDouble(fee);
				}
			}else{
					//有未还回成功的图书
					isSuccessAll = false;
			}
			String callno = lp.getCallno();
			property = lp.getLiblocal() + "ATNPR" + lp.getPrice();
			screen = lp.getAllmsg();
			String strSpit = "";
			// The "]]" separator goes only between items, so three books give "a]]b]]c".
			if(i > 0){
				strSpit = "]]";
			}
			// A message containing this text marks a book that was not on loan.
			if(screen.contains("无对应外借记录")){
				isLoan = false;
			}else{
				screens = screens + strSpit + screen;
				prints = prints + strSpit + print;
			}

			// Only the last book's reader and title are kept. Every other field collects one value
			// per book.
			cardnos = strRdid;
			titles = 	 title;
			screens = screens + strSpit + screen;
			callnos = callnos + strSpit + callno;
			propertys = propertys + strSpit + property;
			prints = prints + strSpit + print;
			fees = fees + feed;
		}

		strRet = "10{0N}NN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF\n";

		if(!isLoan){
			// Once {0N} is replaced here, the later replacement has nothing left to match, so a
			// package with any book off loan always reports status 1Y, even when the batch is
			// rolled back.
			strRet = replaceAll(strRet, "{0N}", "1Y");
			screens = "资料 " +titles+ " ["+packageNo+"] 已还回在馆!";
			prints = "资料 " +titles+ " ["+packageNo+"] 已还回在馆!";
		}

		String cirtypeAndName="";
		String callno="";
		String state = "";
		String booktype="";

		try {
			cirtypeAndName = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con,"select p.cirtype,p.name from p_bctype p, holding h where h.barcode='"+StringUtils.replace(arrBarno[0], "'", "''")+"' and p.cirtype=h.cirtype") );
			booktype = DbUtil.sqlSELECT(con, "select booktype from biblios b, holding h where h.barcode = '" + StringUtils.replace(arrBarno[0], "'", "''") + "' and h.bookrecno = b.bookrecno");
			//booktype 左补零到三位
			if(booktype != null && booktype.length() == 1){
				booktype = "00" +booktype;
			}
			if(booktype != null && booktype.length() == 2){
				booktype = "0" +booktype;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}


		try {
			// A single failed return rolls back the returns of every book in the package.
			if(isSuccessAll)
			{
				con.commit();
				strRet = replaceAll(strRet, "{0N}", "1Y");
				strRet = replaceAll(strRet, "{screen}", "资料 " +titles+ " ["+packageNo+"] 还回成功！应还日期：" + returnDate);
			}else{
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
				strRet = replaceAll(strRet, "{screen}", screens);
			}
			con.setAutoCommit( isAutoCommit ); //恢复自动提交

			strRet = replaceAll(strRet, "{cardno}", cardnos);
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{title}", titles);
			strRet = replaceAll(strRet, "{CK}", booktype);

			strRet = replaceAll(strRet, "{cirtype}", cirtypeAndName);
			// Fees are summed as doubles, so 0.5 and 1.0 give "1.5", and no fees give "0.0".
			strRet = replaceAll(strRet, "{fee}", fees + "");
			strRet = replaceAll(strRet, "{callno}", callnos);
			strRet = replaceAll(strRet, "{property}", propertys);
			strRet = replaceAll(strRet, "{LIBCODE}",us.getLibcode());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strRet;
	}



	/**
	 *	批量外借图书
	*/
	protected String loanProcessBatch(String cardno, String barnos)
	{
		logger.debug("loanProcessBatch() - reader <" + cardno + "> loan book : " + barnos);
		/** 保存传入的读者证号，用于返回信息  */
		String orgRdid = cardno;
		//GZLIB 馆使用读者的主证外借
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			String parentCard = getParentsCard(cardno);
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
				logger.debug("parenetCard- reader <" + cardno + "> ");
			}
		}

		String xmlString = cUtil.processReader(con,cardno, 1);

		LoanMsgParser lp = new LoanMsgParser(xmlString);
		//读者校验不通过时，直接返回
		if(lp.getSuccess().compareTo("0")!=0)
		{
			//返回 固定字段
			String strRet="900NNY" + getTimeString() + "AO|AA" + orgRdid
					+ "|AB" + barnos
					+ "|AJ{title}"
					+ "|AH{date}"
					+ "|CH{property}"
					+ "|AF"+lp.getMsg()
					+ "|AG{print}"
					+ "|AY3AZD2A1\n";
			return strRet;
		}

		// Barcodes come in joined by "]]", the same separator used to join the per-book reply
		// fields.
		String[] arrBarno = barnos.split("]]");
		int length = arrBarno.length;
		String titles = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String dates = "";
		boolean isSuccessAll = true;
		boolean isAutoCommit = true;

		try {
			/** 保存原来的自动提交状态 */
			isAutoCommit = con.getAutoCommit();
			con.setAutoCommit( false ); //开启事务

		} catch (SQLException e) {
			e.printStackTrace();
		}

		for(int i=0; i<length; i++)
		{
			String barno = arrBarno[i];
			String title = "";
			String print = "";
			String date = "";
			String property = "";
			String screen = "";
			String haveAttachment = "N";
			/** 条码是否有需要随书外借的附件  */
			boolean isNeedProcessAttachment = cUtil.hasAttachment( con, barno) && cUtil.needAttachmentLoan(con, cardno, barno);
			if(isNeedProcessAttachment){
				haveAttachment = "Y";
			}
			/** 有附件且不允许自助借还附件时，不处理外借  */
			if( isNeedProcessAttachment && !ACS_Server.isCanCircAttachment ){
				logger.debug("loanProcessBatch(String) - 这本图书有附件，不能在自助借还机上还回!");
				property = "ATYPR"+cUtil.getSingleTotalPrice( con, barno );
				screen = print = barno + "有附件,请到馆员处处理.";
				String findTitle = "select b.title as title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='"+StringUtils.replace(barno, "'", "''")+"'";
				try {
					title = DbUtil.sqlSELECT(con,findTitle);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				isSuccessAll = false;
			}else{
				/** 没有附件，可以直接处理外借  */
				logger.debug("3查看loanState:" + cUtil.getCsSign().getLoanState());
				xmlString = cUtil.processBook(con, cardno, barno, 1, false, 1);

				logger.debug("loanProcessBatch(String) -  : String xmlString=" + xmlString);

				lp = new LoanMsgParser(xmlString);
				title = lp.getTitle();
				property = "AT" + haveAttachment + "PR" + lp.getPrice();
				if(screen.indexOf("借书处理成功" )>0){
					screen = screen + " 应还日期("+ date +")";
				}
				logger.debug("loandProcess(String) 解析出的应还时间="+ date +"   screenStr=" + screen);
				screen = lp.getMsg();
				if(lp.isSuccess()){
					date = lp.getReturnDate(barno);
					print = "读者["+cardno+"]借书 "+ lp.getTitle()+"["+barno+"]成功，应还日期:"+date;
				}else{
					//有未借出成功的图书
					isSuccessAll = false;
				}
			}
			String strSpit = "";
			if(i > 0){
				strSpit = "]]";
			}
			/** 用 ]] 拼接各册的返回字段 */
			titles = titles + strSpit + title ;
			screens = screens + strSpit + screen ;
			propertys = propertys + strSpit + property ;
			prints = prints + strSpit + print ;
			dates= 	 dates + strSpit + date ;
		}
		String strRet="90{0N}NN{trx}AO|AB{barno}|AQ|AJ{title}|AA{cardno}|CK001|CF{fee}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";


		try {
			// The batch is committed only if every book was lent. Otherwise all of its loans are
			// rolled back.
			if(isSuccessAll){
				con.commit();//提交
				strRet = replaceAll(strRet, "{0N}", "1Y");
			}else{
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
			}
			con.setAutoCommit( isAutoCommit ); //恢复自动提交

			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", barnos);
			strRet = replaceAll(strRet, "{title}", titles);
			strRet = replaceAll(strRet, "{cardno}", orgRdid);

			strRet = replaceAll(strRet, "{property}", propertys);
			strRet = replaceAll(strRet, "{screen}", screens);
			//只有成功返回printmsg信息
			strRet = replaceAll(strRet, "{print}", isSuccessAll?prints:"");
			strRet = replaceAll(strRet, "{date}", dates);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return strRet;
	}

}
