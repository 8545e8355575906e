package com.bravetor.ACS;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import com.selledor.utils.resUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds SIP2 replies for the self-service terminal, using the connection, session and circulation
 * helpers held in these fields.
 */
public class ACS_MsgDispatcher {
	private static final Logger logger = Logger
	.getLogger(ACS_MsgDispatcher.class);

	String msg;
	String ret;
	Connection con;
	circUtil cUtil;
	UserSession us;
	resUtil resutil;

	/**
	 * Handles the return of an item, locally or through the cluster center,
	 * and builds the checkin response message from the result and the loan state.
	 */
	protected String returnProcess(String orgRdid, String orgBarno, String barno,String cancel) {

		logger.info("returnProcess() - 开始还书: " + barno);
		String xmlString = "";
		String strRdid = "";
		String returnDate = "";
		String cirtypeAndName = "";
		try {
			// Both lookups run before the return is processed, so they reflect the loan as it
			// stood. If either query fails, its value stays "" and the reply carries blanks.
			returnDate = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
			"select to_char(returndate,'YYYY-MM-DD') from loan_work where barcode='" + sqlLiteral(barno)
			+ "'"));
			cirtypeAndName = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
			"select p.cirtype,p.name from p_bctype p, holding h where h.barcode='"
			+ sqlLiteral(barno) + "' and p.cirtype=h.cirtype"));
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		String booktype = cUtil.getBookType(con, barno);
		String haveAttachment = "N";
		boolean isNeedProcessAttachment = cUtil.hasAttachment(con,
				barno)
				&& cUtil.needAttachmentLoan(con, strRdid, barno);
		if (isNeedProcessAttachment) {
			haveAttachment = "Y";
		}
		// Only the holding's own library may take the return here. If the orglib lookup fails, ret
		// stays "" and the return is refused.
		if (!ACS_Server.isAllowOtherLibReturn) {
			String sql = "SELECT orglib FROM holding WHERE barcode='" + sqlLiteral(barno)
			+ "'";
			String ret = "";
			try {
				ret = DbUtil.sqlSELECT(con, sql);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			if (!us.getLibcode().equals(ret)) {
				String price = cUtil.getSingleTotalPrice(con, barno);
				String title = "";
				String callno = "";
				String state = "";
				String s = "";
				String result = findBookMsg(barno);
				// findBookMsg packs title, call number and state into one string separated by
				// "]]".
				String[] res = result.split("]]");
				if (res.length > 1) {
					title = res[0];
				}
				callno = res[1];
				state = res[2];

				// This is a SIP2 checkin response: "10" followed by ok=0 and resensitize, magnetic
				// media and alert all N.
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF"
					+ "\n";
				s = ACS_MsgDispatcher.replaceAll(s, "{callno}", callno);
				s = ACS_MsgDispatcher.replaceAll(s, "{cirtype}", cirtypeAndName);
				s = ACS_MsgDispatcher.replaceAll(s, "{trx}", getTimeString());
				s = ACS_MsgDispatcher.replaceAll(s, "{cardno}", strRdid);
				s = ACS_MsgDispatcher.replaceAll(s, "{barno}", orgBarno);
				s = ACS_MsgDispatcher.replaceAll(s, "{name}", getRdname(getRdidFromBarcode(barno)));
				s = ACS_MsgDispatcher.replaceAll(s, "{title}", title);
				s = ACS_MsgDispatcher.replaceAll(s, "{ST}", state);
				s = ACS_MsgDispatcher.replaceAll(s, "{fee}", "");
				s = ACS_MsgDispatcher.replaceAll(s, "{screen}", "此书不是本馆图书,请到馆员处还回.");
				s = ACS_MsgDispatcher.replaceAll(s, "{property}", "AT" + haveAttachment + "PR"
						+ price);
				s = ACS_MsgDispatcher.replaceAll(s, "{LIBCODE}", us.getLibcode());
				s = ACS_MsgDispatcher.replaceAll(s, "{CK}", booktype);
				return s;
			}
		}
		// cancel must not be null. "Y" sends the success form (101YNN) without processing the
		// return.
		if (cancel.equals("Y")) {

			logger.debug("取消本次还书操作...");
			String s = "";
			s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
				+ "\n";
			String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode=?";
			String title = "";
			String callno = "";
			String state = "";
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = con.prepareStatement(findMsg);
				ps.setString(1, barno);
				rs = ps.executeQuery();
				if (rs.next()) {
					title = rs.getString("title");
					callno = rs.getString("callno");
					state = rs.getString("state");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DbUtil.closeRSAndS(rs, ps);
			}
			String price = cUtil.getSingleTotalPrice(con, barno);
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{barno}", orgBarno);
			s = replaceAll(s, "{aq}", getBookCurlocalName(barno));
			s = replaceAll(s, "{title}", title);
			s = replaceAll(s, "{cardno}", orgRdid);
			s = replaceAll(s, "{name}", getRdname(getRdidFromBarcode(barno)));
			s = replaceAll(s, "{ST}", bravetorStateToACSState(state, false));
			s = replaceAll(s, "{CK}", booktype);
			s = replaceAll(s, "{cirtype}", cirtypeAndName);
			s = replaceAll(s, "{fee}", "");
			s = replaceAll(s, "{callno}", callno);
			s = replaceAll(s, "{property}", "AT" + haveAttachment + "PR" + price);
			s = replaceAll(s, "{screen}", "");
			s = replaceAll(s, "{print}", "");
			s = replaceAll(s, "{LIBCODE}", us.getLibcode());
			return s;
		} 
		String title = "";
		// Decides whether this server handles the return itself or forwards it to the cluster
		// center.
		if (isUseThisCenter("return", "", barno)) {
			BookInfo bookInfo = new BookInfo(con,barno);
			title = bookInfo.title;
			strRdid = bookInfo.loaned_rdid;
			ReaderInfo readerInfo = new ReaderInfo(con,strRdid);
			// The checks run in this order: attachment needing a librarian, then attachment that
			// cannot be returned here, then reservation. The first one that matches sends a
			// refusal.
			if (isNeedProcessAttachment && !ACS_Server.isCanCircAttachment) {
				String price = bookInfo.price;
				title = "";
				String callno = "";
				String state = "";
				String s = "";
				title = bookInfo.title;
				callno = bookInfo.callno;
				state = bookInfo.state;
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
					+ "\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", strRdid);
				s = replaceAll(s, "{name}", readerInfo.getRdname());
				s = replaceAll(s, "{callno}", callno);
				s = replaceAll(s, "{cirtype}", cirtypeAndName);
				s = replaceAll(s, "{barno}", orgBarno);
				s = replaceAll(s, "{title}", title);
				s = replaceAll(s, "{ST}", state);
				s = replaceAll(s, "{fee}", "");
				s = replaceAll(s, "{screen}", "此书有附件,请到馆员处处理.");
				s = ACS_MsgDispatcher.replaceAll(s, "{property}", "ATYPR" + price);
				s = ACS_MsgDispatcher.replaceAll(s, "{CK}", booktype);
				s = ACS_MsgDispatcher.replaceAll(s, "{LIBCODE}", us.getLibcode());
				return s;
			}
			if (cUtil.needAttachmentReturn(con, strRdid, barno)
				&& !ACS_Server.isCanReturnAttachment) {
				logger.debug("returnProcess(String) - 这本图书有附件，不能在自助借还机上还回!");
				title = "";
				String callno = "";
				String state = "";
				String s = "";
				title = bookInfo.title;
				callno = bookInfo.callno;
				state = bookInfo.state;
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
					+ "\n";
				s = replaceAll(s, "{callno}", callno);
				s = replaceAll(s, "{cirtype}", cirtypeAndName);
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{title}", title);
				s = replaceAll(s, "{cardno}", strRdid);
				s = replaceAll(s, "{name}", readerInfo.getRdname());
				s = replaceAll(s, "{ST}", state);
				s = replaceAll(s, "{fee}", "");
				s = replaceAll(s, "{barno}", orgBarno);
				s = replaceAll(s, "{screen}", "这本书有附件，不能在自助机上还回，请到馆员处还回.");
				s = replaceAll(s, "{print}", "这本书有附件，不能在自助机上还回，请到馆员处还回.");
				s = replaceAll(s, "{LIBCODE}", us.getLibcode());
				s = replaceAll(s, "{CK}", booktype);
				return s;
			}
			// The reservation check runs only when isCanReturn is off and reservation handling is
			// on. A failed lookup leaves i at 0, so the return goes ahead.
			if (!ACS_Server.isCanReturn && ACS_Server.isHandleReserveBook) {
				int i = 0;
				try {
					if (resutil.hasReservation(con, cUtil.getLibCode(), barno))
					{
						i = 1;
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (i > 0) {
					String price = bookInfo.price;
					title = "";
					String callno = "";
					String state = "";
					String s = "";
					title = bookInfo.title;
					callno = bookInfo.callno;
					state = bookInfo.state;
					s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
						+ "\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{callno}", callno);
					s = replaceAll(s, "{cirtype}", cirtypeAndName);
					s = replaceAll(s, "{cardno}", strRdid);
					s = replaceAll(s, "{name}", readerInfo.getRdname());
					s = replaceAll(s, "{barno}", orgBarno);
					s = replaceAll(s, "{title}", title);
					s = replaceAll(s, "{ST}", state);
					s = replaceAll(s, "{fee}", "");
					s = replaceAll(s, "{screen}", "此书已被预约,请到馆员处还回.");
					s = replaceAll(s, "{print}", "此书已被预约,请到馆员处还回.");
					s = replaceAll(s, "{property}", "AT" + haveAttachment
						+ "PR" + price);
					s = replaceAll(s, "{LIBCODE}", us.getLibcode());
					s = replaceAll(s, "{CK}", booktype);
					return s;
				}
				logger.debug("开始还书");
				xmlString = cUtil.processBook(con,readerInfo,bookInfo,2,false,1);				
				logger.debug("returnProcess(String) -  : String xmlString=" + xmlString);
			} else {
				logger.debug("开始还书");
				xmlString = cUtil.processBook(con,readerInfo,bookInfo,2,false,1);
				logger.debug( "returnProcess(String) -  : String xmlString=" + xmlString);
			}
		} else {
			// The cluster request is a list of key/value rows: cmdACT=return and object=book.
			BulkTable requestParaBt = new BulkTable();
			RowHash tmpRow = new RowHash();
			tmpRow.put("key", "cmdACT");
			tmpRow.put("value", "return");
			requestParaBt.putValueByRow(tmpRow);
			tmpRow = new RowHash();
			tmpRow.put("key", "object");
			tmpRow.put("value", "book");
			requestParaBt.putValueByRow(tmpRow);
			ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
			xmlString = clcu.requestSendDirected(requestParaBt, us, "", barno);
			logger.debug("returnProcess(String) -  : String xmlString=" + xmlString);
		}
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		// On the cluster path, title is still "" here, so it comes from the reply.
		if (title.equals("")) {
			title = lp.getTitle();
		}
		String s = "";
		s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
			+ "\n";
		if (!lp.isSuccess()) {
			s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
				+ "\n";
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") && ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
				// For 3M at GZLIB, "no loan record" on an item that was found becomes a success
				// reply saying the item is already in the library. This template has no AE field.
				if (lp.getAllmsg().contains("无对应外借记录") && !lp.getAllmsg().contains("没有找到")) {
					s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
						+ "\n";
					String msg = "资料 " + lp.getTitle() + " [" + orgBarno
					+ "] 已还回在馆!";
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
				} else if (lp.getAllmsg().contains("没有找到")) {
					String msg = "资料 [" + orgBarno + "] 没有找到!";
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
				}
			}
			s = replaceAll(s, "{fee}", "");
		} else {
			String print = "";
			print = "图书 " + title + "[" + barno
			+ "]";
			// Takes the first eight characters of the same timestamp used for {trx}.
			print += "已于:" + getTimeString().substring(0, 8)
			+ "归还";
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") || ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
				print = "资料 " + title + "[" + barno
				+ "] 还回成功！";
			}
			String feeStr = "";
			// strRdid is only set on the local-center path, so cluster returns always report fee
			// 0.00.
			if (strRdid != null && !strRdid.equals("") && barno != null && !barno.equals("")) {
				logger.info("计算是否有产生欠费。。。");
				String fee = StringUtils.trimToEmpty(getFee(strRdid, barno));
				if (!fee.equals("")) {
					feeStr = "产生欠款:" + fee + "元.";
					String tmpMoney = lp.getMoney();
					// A leading minus is dropped so the total shows as an amount owed, e.g.
					// "-12.50" becomes "12.50".
					if (tmpMoney != null && tmpMoney.indexOf("-") == 0) {
						tmpMoney = tmpMoney.substring(1);
					}
					feeStr += "总欠款金额为:" + tmpMoney + "元";
				}				
					// {fee} gets the fee even when it is "", which leaves CF empty.
					s = replaceAll(s, "{fee}", fee);
				}
			else {
				s = replaceAll(s, "{fee}", "0.00");
			}
			print += feeStr;
			if (!returnDate.equals("")) {
				print += " 应还日期：" + returnDate;
			}
			// The pattern has no regex metacharacters, so String.replaceAll matches it literally.
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {//将“欠款”一词替换为“滞还费”
				print = print.replaceAll("欠款:", "滞还费为:");
			}
			
			// The points text is appended only when the reply message starts with that prefix.
			if (ACS_Server.GLOBAL_LIBRARY.equals("ZQLIB") && lp.getMsg().startsWith("当前积分为:")){//附加返回的当前积分
				print += ","+lp.getMsg();
			}
			s = replaceAll(s, "{print}", print);
			s = replaceAll(s, "{screen}", print);
		}
		String sql = "select callno from holding where barcode='" + sqlLiteral(barno) + "'";
		String callno = lp.getCallno();
		try {
			// The database call number overrides the parser's. The parser value remains only if
			// the query throws.
			callno = DbUtil.sqlSELECT(con, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String findMsg = "select h.state from holding h where h.barcode='" + sqlLiteral(barno)
		+ "'";
		String state = lp.getState();
		try {
			// The parser's state is preferred, and the database is read only when the parser gives
			// none.
			if (state == null || state.equals("")) {
				state = DbUtil.sqlSELECT(con, findMsg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		s = replaceAll(s, "{aq}", getBookCurlocalName(barno));
		s = replaceAll(s, "{cirtype}", cirtypeAndName);
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{barno}", orgBarno);
		s = replaceAll(s, "{title}", title);
		s = replaceAll(s, "{ST}", state);
		s = replaceAll(s, "{callno}", callno);
		s = replaceAll(s, "{cardno}", lp.getRdid());
		s = replaceAll(s, "{name}", lp.getRdname());
		s = replaceAll(s, "{property}", lp.getLiblocal() + "AT" + haveAttachment
				+ "PR" + lp.getPrice());
		s = replaceAll(s, "{LIBCODE}", us.getLibcode());
		String returnMSG = "";
		// getMsg is used only when the library is none of GZLIB, 3M or YXQLIB. Otherwise the full
		// message text is used.
		if (!ACS_Server.GLOBAL_LIBRARY.equals("GZLIB") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
			returnMSG = lp.getMsg();
		} else {
			returnMSG = lp.getAllmsg();
		}
		
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {//将“欠款(滞纳金)”替换为“滞还费为”，并插入馆藏地点字段
			// The parentheses are escaped because String.replaceAll treats its first argument as a
			// regex.
			returnMSG = returnMSG.replaceAll("欠款\\(滞纳金\\)", "滞还费为");
			String[] s1 = getLocal(barno);
			// Inserts an AP field holding the location just before the CK field.
			s = replaceFirst(s, "|CK", "|AP"+s1[0]+"|CK");
		}
		// The success branch and the 3M/GZLIB failure cases have already filled these
		// placeholders. Only replies that still contain {screen} or {print} get returnMSG.
		s = replaceAll(s, "{screen}", returnMSG);
		s = replaceAll(s, "{print}", returnMSG);
		s = replaceAll(s, "{CK}", booktype);
		return s;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String sqlLiteral(String value) {
		// For example, O'Brien becomes O''Brien. StringUtils.replace returns null for a null
		// value.
		return StringUtils.replace(value, "'", "''");
	}
}
