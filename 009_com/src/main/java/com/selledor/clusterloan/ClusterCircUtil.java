package com.selledor.clusterloan;

import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

/**
 * 集群（馆际）流通：读者、图书信息取自各分中心（ReaderInfo / BookInfo），按集群流通规则
 * （ClusterCircRules：cluster_cirrule + p_cluster_loanrule）借出，借阅记在 cluster_loanwork。
 * 附件、免押金超额借书等与本地库相关的判断交给 circUtil。返回与 circUtil 相同格式的流通结果 xml 串：
 * 成功时 SUCCESS 为 0、消息代码 210，读者借阅列表（LOANLIST）中带本书的应还日期 RETURNDATE。
 */
public class ClusterCircUtil {

	public UserSession us;

	private ClusterCircRules rules;
	private final circUtil cUtil = new circUtil();
	private ReaderInfo reader;
	private BookInfo book;
	private String workCluster = "";
	private final Vector<String> vMsg = new Vector<String>();

	public void setCircRules(ClusterCircRules rules) {
		this.rules = rules;
	}

	public void setRegMan(String regMan) {
		cUtil.setRegMan(regMan);
	}

	public void setLibCode(String libCode) {
		cUtil.setLibCode(libCode);
	}

	public void setWorkSite(String workSite) {
		cUtil.setWorkSite(workSite);
	}

	public void setRetSiteOfLib(Connection con, String libcode) {
		cUtil.setRetSiteOfLib(con, libcode);
	}

	/** 本中心在集群中的编码 */
	public void setWorkCluster(String clusterCode) {
		this.workCluster = clusterCode;
	}

	public void setReader(ReaderInfo reader) {
		this.reader = reader;
	}

	public void setBook(BookInfo book) {
		this.book = book;
	}

	public boolean isSetLoanAbleMorePrice(Connection con, String rdid) {
		return cUtil.isSetLoanAbleMorePrice(con, rdid);
	}

	public void setMorePriceCanLoan(int isCanLoan) {
		cUtil.setMorePriceCanLoan(isCanLoan);
	}

	public boolean needAttachmentLoan(Connection con, String rdid, String barcode) {
		return cUtil.needAttachmentLoan(con, rdid, barcode);
	}

	public String getLoanBookAttachment(Connection con, String rdid, String barcode) {
		return cUtil.getLoanBookAttachment(con, rdid, barcode);
	}

	/**
	 * 对集群图书作流通处理。curfun 1：借出；2：归还；其他功能不在集群中心办理。
	 */
	public String processBook(Connection con, String rdid, String barcode, int curfun) {
		vMsg.clear();
		int success = 1;
		if (curfun != 1 && curfun != 2) {
			addMsg("001", "集群中心只办理借出和归还!");
		} else if (reader == null || reader.rdid.equals("") || !reader.rdid.equals(rdid)) {
			addMsg("101", "读者[" + rdid + "]没有找到!");
		} else if (book == null || book.barcode.equals("") || !book.barcode.equals(barcode)) {
			addMsg("201", "条码[" + barcode + "]没有找到!");
		} else {
			try {
				success = (curfun == 1 ? loan(con) : giveBack(con)) ? 0 : 1;
			} catch (SQLException e) {
				addMsg("100", "查询失败,因为 : " + e.toString());
			}
		}
		StringBuffer msg = new StringBuffer("<MESSAGE>");
		for (String m : vMsg) {
			msg.append(m);
		}
		msg.append("</MESSAGE>");
		return "<RETURN><SUCCESS>" + success + "</SUCCESS><FOCUS>" + (success == 0 ? "barcode" : "rdid")
				+ "</FOCUS><CURFUN>" + curfun + "</CURFUN><PAY>0</PAY>" + msg
				+ (reader == null ? "" : reader.getReaderSimpleInfo(workCluster))
				+ (book == null ? "" : book.getBookSimpleInfo())
				+ (reader == null ? "" : reader.getLoanList()) + "</RETURN>";
	}

	private boolean loan(Connection con) throws SQLException {
		if (rules == null || !rules.isLoadSuccess()) {
			addMsg("100", "取集群流通参数失败!");
			return false;
		}
		if (!reader.rdcfstate.equals("1")) {
			addMsg("102", "读者[" + reader.rdid + "]证件状态无效,不能借书!");
			return false;
		}
		if (!book.state.equals("2")) {
			addMsg("202", "条码[" + book.barcode + "]不在馆,不能外借!");
			return false;
		}
		if (count(con, "select count(*) from cluster_loanwork where barcode=?", book.barcode) > 0) {
			addMsg("202", "条码[" + book.barcode + "]已经借出,不能外借!");
			return false;
		}
		circRuleItem rule = null;
		for (Object o : rules.cRule._vlocalRules) {
			circRuleItem item = (circRuleItem) o;
			if (item.readertype.equals(reader.rdtype) && (item.cirtype.equals("") || item.cirtype.equals(book.cirtype))) {
				rule = item;
				break;
			}
		}
		if (rule == null) {
			addMsg("203", "读者类型[" + reader.rdtype + "]没有该类文献的集群借阅规则!");
			return false;
		}
		int loaned = count(con, "select count(*) from cluster_loanwork where rdid=?", reader.rdid);
		if (loaned >= rule.lrItem.loannum) {
			addMsg("204", "读者已借集群图书" + loaned + "册,达到最大借阅数" + rule.lrItem.loannum + "!");
			return false;
		}
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, rule.lrItem.maxdate);
		java.sql.Date returndate = new java.sql.Date(due.getTimeInMillis());
		PreparedStatement ps = con.prepareStatement("insert into cluster_loanwork (rdid, barcode, rdlib, orglib, loandate, returndate, attachment) values (?, ?, ?, ?, sysdate, ?, '0')");
		try {
			ps.setString(1, reader.rdid);
			ps.setString(2, book.barcode);
			ps.setString(3, reader.rdlib);
			ps.setString(4, book.orglib);
			ps.setDate(5, returndate);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		reader.loanOneBook(1, book, returndate.toString());
		addMsg("210", "图书【" + book.barcode + "】借书处理成功！");
		return true;
	}

	private boolean giveBack(Connection con) throws SQLException {
		PreparedStatement ps = con.prepareStatement("delete from cluster_loanwork where rdid=? and barcode=?");
		try {
			ps.setString(1, reader.rdid);
			ps.setString(2, book.barcode);
			if (ps.executeUpdate() == 0) {
				addMsg("301", "条码[" + book.barcode + "]无对应外借记录,不能进行还回！");
				return false;
			}
		} finally {
			ps.close();
		}
		if (reader.getOneLoanedBook(book.barcode) != null) {
			reader.returnOneBook(book, 0);
		}
		addMsg("210", "图书" + book.barcode + "还回处理成功！");
		return true;
	}

	private void addMsg(String code, String message) {
		vMsg.add("<ROW><CODE>" + code + "</CODE><MESSAGE>" + message + "</MESSAGE></ROW>");
	}

	private static int count(Connection con, String sql, String param) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			ps.close();
		}
	}
}
