package com.bravetor.ACS;

import com.bravetor.license.TimeUtil;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import com.selledor.clusterloan.XMLTools;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);

	Connection con;
	circUtil cUtil;
	UserSession us;

	public static boolean isLoad_sign=false;

	public int getRdReservationLimit(Connection con, String libcode,
			String rdtype) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "select maxresnum, maxlibres from p_rctype where libcode=? and readertype=?";

		int maxReservation = 0;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, libcode);
			ps.setString(2, rdtype);
			rs = ps.executeQuery();
			if (rs.next()) {
				int maxresnum = rs.getInt("maxresnum");
				int maxlibres = rs.getInt("maxlibres");
				// The limit is the sum of both columns, so maxresnum 3 and maxlibres 2 give 5. It
				// is 0 when the reader type has no row or the query fails.
				maxReservation = maxresnum + maxlibres;
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}finally{
			closeRSAndPS(rs, ps);
		}
		return maxReservation;
	}

	/**
	 * 根据读者证号获取读者类型、到期日，以及[罚款日志表]中最近一次恢复记录的时间(yyyy-MM-dd)
	 * 
	 * @param con
	 * @param rdid
	 * @return
	 */
	public String getRdtypeInfo(Connection con, String rdid) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rdtype = "";
		String rdenddate = "";
		String rdintime = "";
		int rdglobal = 0;
		String rdlibtype = "";

		// 根据2.0版本调整返回日期的格式
		// yyyyMMdd
		try {
			SimpleDateFormat sdf = null;
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				sdf = new SimpleDateFormat("yyyyMMdd");
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd");

			ps = con.prepareStatement("select rdtype, rdenddate, rdintime, rdglobal, rdlibtype from reader where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				rdtype = rs.getString("rdtype");
				java.sql.Date rdenddateDate = rs.getDate("rdenddate");
				if (rdenddateDate != null) {
					rdenddate = sdf.format(rdenddateDate);
				}
				java.sql.Date rdintimeDate = rs.getDate("rdintime");
				if (rdintimeDate != null) {
					rdintime = sdf.format(rdintimeDate);
				}
				
				rdglobal = rs.getInt("rdglobal");
				rdlibtype = rs.getString("rdlibtype");
			}
			
			// 有恢复记录时，以最近一次恢复时间代替rdintime
			// 注意时间格式”yyyy-MM-dd“
			String resSql = "select to_char(max(regtime), 'yyyy-MM-dd') as regtime from cir_fin where feetype in ('101', '109') and rdid=?";
			try {
				// This runs even when no reader row was found. The result is always yyyy-MM-dd,
				// whatever format sdf uses.
				String lastResumeTime = selectFirstValue(con, resSql, rdid);
				if (!StringUtils.trimToEmpty(lastResumeTime).equals("")) {
					rdintime = lastResumeTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeRSAndPS(rs, ps);
		}
		
		// Only WHLIB adds the TD field. Global readers there get "]]" and their library type
		// appended to XT, as in "XTA]]B|XD...|TD...".
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WHLIB")) {
			// 添加全球用户
			if (rdglobal == 1) {
				return "XT" + rdtype + "]]" + rdlibtype + "|XD" + rdenddate + "|TD" + rdintime;
			} else {
				return "XT" + rdtype + "|XD" + rdenddate + "|TD" + rdintime;
			}
		} else {
			return "XT" + rdtype + "|XD" + rdenddate;
		}
	}

	/**
	 * 根据条码生成3M格式的图书信息响应
	 * 
	 * @param barno 条码号
	 * @return
	 */
	String BookInfo_3M(String barno) {
		logger.info("BookInfo() - 条码信息 : " + barno);

		String s = "18{state}0201{trx}AH{duedate}|AB{barno}|AJ{title}|BGThis book belongs to {AM}'s Library|CK{CK}|AY4AZE27D\n";
		// 图书馆代码
		String libcode = us.getLibcode();
		s = replaceAll(s, "{AM}", libcode);
		// 获取请求的时间戳
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{barno}", barno);

		if (ClusterLoanClientUtil.isBookInCenter(con, barno)) { // 本中心有馆藏的情况
			logger.debug("本中心有馆藏的情况");
			// 取标准流通状态并处理
			String xmlString = cUtil.getBookInfoStandardCircState(con, barno);
			if (logger.isDebugEnabled()) {
				logger.debug("checkReader(String) -  : String xmlString=" + xmlString);
			}

			LoanMsgParser lp = new LoanMsgParser(xmlString);
			s = replaceAll(s, "{title}", lp.getTitle());
			s = replaceAll(s, "{state}", lp.getState());
		}

		// This re-queries the holdings and is the exact negation of the check at 149, so exactly
		// one of the two branches runs for any barcode.
		if (!ClusterLoanClientUtil.isBookInCenter(con, barno)) { // 本中心没有馆藏的情况
			logger.debug("本中心无馆藏的情况获取图书信息，条码没有被外借：" + barno);

			if (ClusterLoanClientUtil.isBookInRdClueterLoan(con, barno)) {
				logger.debug("从群外借表获取条码信息：" + barno);
				String[] infoArr = ClusterLoanClientUtil.getBookInfoFromRdClusterLoan(con, barno);
				// Index 13 (the due date, yyyy-MM-dd) and index 7 (the title) are read, so shorter
				// rows are skipped and their placeholders stay unfilled.
				if (infoArr != null && infoArr.length > 13) {
					s = replaceAll(s, "{title}", infoArr[7]);
					// 图书归还期限——到期日期yyyy-MM-dd
					java.util.Date returnDate = TimeUtil.getDate(infoArr[13], "yyyy-MM-dd");
					s = replaceAll(s, "{duedate}", infoArr[13]);
					// 当前时间
					java.util.Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
	
					if (curDate.after(returnDate)) {
						s = replaceAll(s, "{state}", bravetorStateToACSState("03", true));
					} else {
						s = replaceAll(s, "{state}", bravetorStateToACSState("03", false));
					}
				}
			} else {

				logger.debug("远程获取条码信息，发送请求到中心：" + barno);
				// The flag is static, so cluster-loan parameters are loaded once for every
				// dispatcher in the process. It is set only after loading, so a load that throws
				// is retried on the next request.
				if (!isLoad_sign) {
					//拆分系统初始化
					ClusterLoanClientUtil.loadParaments(con);
					if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp!=1 )//非静态IP时远程获取
					{	
						ClusterLoanClientUtil clcu=new ClusterLoanClientUtil();
						clcu.remoteGetIsStaticIp();	
						clcu=null;
					}	
					isLoad_sign=true;
				}
				
				BulkTable requestParaBt = new BulkTable();
				RowHash tmpRow = new RowHash();
				tmpRow.put("key", "cmdACT");
				tmpRow.put("value", "getRdOfBookInfo");
				requestParaBt.putValueByRow(tmpRow);

				ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
				String xmlString = clcu.requestSendDirected(requestParaBt, us, "", barno);

				BookInfo returnBkInfo = new BookInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEBOOKINFO"));
				ReaderInfo returnRdInfo = new ReaderInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));

				s = replaceAll(s, "{title}", returnBkInfo.title);

				RowHash oneLoanRow = returnRdInfo.getOneLoanedBook(barno);

				String strloandate = "";
				String strreturnDate = "";
				if (oneLoanRow != null) {
					strloandate = oneLoanRow.get("loandate") + "";
					strreturnDate = oneLoanRow.get("returndate") + "";

					java.util.Date returnDate = TimeUtil.getDate(strreturnDate, "yyyy-MM-dd");
					java.util.Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
					// 逾期需要作特别处理，提高其优先级
					if (curDate.after(returnDate)) {
						s = replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state, true));
					} else {
						// A book on loan to the remote reader and not yet due always reports state
						// 05, whatever state the centre returned.
						s = replaceAll(s, "{state}", "05");
					}
				}
				else {
					s = replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state, false));
				}
				s = replaceAll(s, "{duedate}", strreturnDate);
			}
		}
			
		// 应还日期
		String rets = "";
		try {
			rets = selectFirstValue(con,
					"SELECT TO_CHAR(returndate,'dd/MM/yyyy','NLS_DATE_LANGUAGE = American')"
							+ "FROM loan_work WHERE barcode = ?", barno);
		} catch (SQLException e) {
			// A failed lookup gives an empty due date, the same as when loan_work has no row.
			rets = "";
		}
		s = replaceAll(s, "{duedate}", rets);
		
		// add to get booktype
		try {
			String booktype = selectFirstValue(con, "select booktype from biblios b, holding h where h.barcode = ? and h.bookrecno = b.bookrecno", barno);
			// Pads the book type to three characters: "7" becomes "007" and "12" becomes "012".
			// Longer values and null pass through unchanged.
			if (booktype != null && booktype.length() == 1) {
				booktype = "00" + booktype;
			}
			if (booktype != null && booktype.length() == 2) {
				booktype = "0" + booktype;
			}
			s = replaceAll(s, "{CK}",booktype);
		} catch (Exception e) {
			logger.error(e.toString());
		}

		return s;
	}

	/**
	 * 通过卡ID获取用户ID
	 * @param cardId
	 * @return
	 */
	private String getRdidByCardId(String cardId) {
		String sql = "select rdid from reader_cardinfo where cardid = ?";
		String rdid = "";
		try {
			String cardnum = selectFirstValue(con, sql, cardId);
			// Only the part before the first "[[" is the reader id, so "R001[[A" gives "R001". If
			// there is no row, the result is "".
			String[] temp = cardnum.split("\\[\\[");
			rdid = temp[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rdid;
	}
	
	/**
	 * 根据多卷册获取第一本条码
	 * @param packageNo
	 * @return
	 */
	public String getFirstBarno(String packageNo) {
		logger.info("BookInfo() - 盒号信息 : " + packageNo);
		// rownum = 1 with no ORDER BY returns any one barcode of the package, not a fixed one.
		String barnosInPackSql = "select barcode from holding where packageno = ? and rownum = 1";
		String barno = "";
		try {
			barno = StringUtils.trimToEmpty(selectFirstValue(con, barnosInPackSql, packageNo));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return barno;
	}

	private String selectFirstValue(Connection con, String sql, String param) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, param);
			rs = ps.executeQuery();
			// Returns "" when there is no row, but null when the first column is SQL NULL. Only
			// the first "?" is bound.
			return rs.next() ? rs.getString(1) : "";
		} finally {
			closeRSAndPS(rs, ps);
		}
	}
}
