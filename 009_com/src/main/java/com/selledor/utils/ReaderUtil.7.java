package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReaderUtil {
	private static final Logger logger = Logger.getLogger(ReaderUtil.class);

	Connection con = null;
	UserSession us = null;

	double feetype_fwf = 0.0D;
	double feetype_yzf = 0.0D;
	double feetype_gbf = 0.0D;

	String libcheck = "";
	String loginid = "";
	String rdid = "";

	public String cancelReader(extractor ex) {
		String rdid = ex.extract("AA");

		String rdpasswd = ex.extract("AD");
		ex.extract("AE");
		ex.extract("AM");
		ex.extract("XO");

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");

		String s = "84{trx}AO|AA{cardno}|OK{ok}|XK06|AF{screen}|AG{print}\n";
		if (!msg.equals("")) {
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			s = replaceAll(s, "{ok}", "0");
			return s;
		}

		try {
			String isExistRdid = "select count(*) from reader where rdid=?";
			String count = "0";
			count = selectString(isExistRdid, rdid.trim());
			if (!count.equals("1")) {
				msg = msg + "不存在此读者证号!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				s = replaceAll(s, "{ok}", "0");
				return s;
			}

			if (("".equals(rdpasswd)) || (rdpasswd == null)) {
			} else {
				String validatePasswd = "select rdpasswd from reader where rdid=?";
				String realPasswd = selectString(validatePasswd, rdid.trim());
				if (!rdpasswd.equals(realPasswd.trim())) {
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "读者密码不正确,不能进行注销操作!");
					s = replaceAll(s, "{print}", "读者密码不正确,不能进行注销操作!");
					s = replaceAll(s, "{ok}", "0");
					return s;
				}

			}

			int LOANNUM = 0;
			int SERLOANNUM = 0;
			double ARREARAGE = 0.0D;

			PreparedStatement ps = con.prepareStatement("select count(*) as totalcount from loan_work where rdid=?");
			ps.setString(1, rdid);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				LOANNUM = rs.getInt("totalcount");
			}
			ps = con.prepareStatement("select count(*) as totalcount from ser_loanwork where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			while (rs.next()) {
				SERLOANNUM = rs.getInt("totalcount");
			}

			ps = con.prepareStatement("select sum(fee) as totalfee from cir_fin where rdid=? and PAYSIGN=0");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			while (rs.next()) {
				ARREARAGE = rs.getDouble("totalfee");
			}

			closeResultSetAndStatement(rs, ps);

			if (LOANNUM > 0) {
				msg = msg + "读者有借阅图书 " + LOANNUM + " 本未还请先还回图书再注销!]]";
			}

			if (SERLOANNUM > 0) {
				msg = msg + "读者有专项借阅图书 " + SERLOANNUM + " 本未还,请先还回再注销!]]";
			}

			if (ARREARAGE > 0.0D) {
				msg = msg + "您账号里面有欠款 " + ARREARAGE + " 元,请先还回欠款再进行注销!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				s = replaceAll(s, "{ok}", "0");
				return s;
			}

			this.libcheck = us.getLibcode();
			this.loginid = us.getLoginID();
			this.rdid = rdid;

			String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";

			ps = con.prepareStatement(getRdinfo);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			String rdcfstate = "";
			String rdtype = "";
			if (rs.next()) {
				rdcfstate = rs.getString("rdcfstate");
				rdtype = rs.getString("rdtype");
			}
			closeResultSetAndStatement(rs, ps);

			String reportLossSql = "update reader set rdcfstate=5 where rdid=?";
			String logSql = log("30102", "5", rdtype + "to" + rdtype);

			boolean bCommit = con.getAutoCommit();

			con.setAutoCommit(false);
			String retString = null;
			String sql = logSql;
			boolean state = false;
			String exceptions = "";
			try {
				PreparedStatement ups = con.prepareStatement(reportLossSql);
				try {
					ups.setString(1, rdid.trim());
					ups.executeUpdate();
				} finally {
					ups.close();
				}
				sql = sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());

				retString = DbUtil.doDML(con, sql, "batchDML");
				if (retString.matches("-1")) {
					state = false;
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				state = false;
				con.rollback();
				exceptions = exceptions + "<exception>" + getCDATA(e.toString()) + "</exception>";
				e.printStackTrace();
			} finally {
				con.setAutoCommit(bCommit);
			}

			if (state) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "读者证注销操作成功");
				s = replaceAll(s, "{print}", "读者证注销操作成功");
				s = replaceAll(s, "{ok}", "1");
				return s;
			}
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", "读者证注销操作失败");
			s = replaceAll(s, "{print}", "读者证注销操作失败");
			s = replaceAll(s, "{ok}", "0");
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String deferReader(extractor ex) {
		String rdid = ex.extract("AA");

		String rdpasswd = ex.extract("AD");
		ex.extract("AE");
		ex.extract("AM");
		ex.extract("XO");

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		if (ACS_Server.isNeedPassword) {
			msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		}
		String s = "82{trx}AO|AA{cardno}|OK{OK}|XK03|AF{screen}|AG{print}\n";
		if (!msg.equals("")) {
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			s = replaceAll(s, "{OK}", "0");
			return s;
		}

		try {
			String isExistRdid = "select count(*) from reader where rdid=?";
			String count = "0";
			count = selectString(isExistRdid, rdid.trim());
			if (!count.equals("1")) {
				msg = msg + "不存在此读者证号!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				s = replaceAll(s, "{OK}", "0");
				return s;
			}

			if (ACS_Server.isNeedPassword) {
				String validatePasswd = "select rdpasswd from reader where rdid=?";
				String realPasswd = selectString(validatePasswd, rdid.trim());

				if (!rdpasswd.equals(realPasswd.trim())) {
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{OK}", "0");
					s = replaceAll(s, "{screen}", "读者密码不正确,不能进行延期操作!");
					s = replaceAll(s, "{print}", "读者密码不正确,不能进行延期操作!");
					return s;
				}
			}

			String getRdcfstate = "select rdcfstate from reader where rdid=?";
			String rdcfstate = selectString(getRdcfstate, rdid.trim());

			if (rdcfstate.equals("5")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{OK}", "0");
				s = replaceAll(s, "{screen}", "读者证为'注销'状态,不能进行延期操作!");
				s = replaceAll(s, "{print}", "读者证为'注销'状态,不能进行延期操作!");
				return s;
			}

			this.libcheck = us.getLibcode();
			this.loginid = us.getLoginID();
			this.rdid = rdid;

			String getRdinfo = "select p.valdate as valdate from p_rctype p,reader r where r.rdid=? "
					+ " and r.rdtype=p.readertype";

			PreparedStatement ps = con.prepareStatement(getRdinfo);
			ps.setString(1, rdid);
			ResultSet rs = ps.executeQuery();
			int valdate = 0;
			if (rs.next()) {
				valdate = rs.getInt("valdate");
			}
			closeResultSetAndStatement(rs, ps);

			// 延了几天
			String rdenddate = getDateAfterDaysOtherWay(new Date(), valdate);

			String deferReaderSql = "update reader set rdcfstate=1,rdenddate=to_date(?,'yyyy-mm-dd') where rdid=?";
			String logSql = log("30106", "1", rdenddate);

			boolean bCommit = con.getAutoCommit();

			con.setAutoCommit(false);
			String retString = null;
			String sql = logSql;
			boolean state = false;
			String exceptions = "";
			try {
				PreparedStatement ups = con.prepareStatement(deferReaderSql);
				try {
					ups.setString(1, rdenddate);
					ups.setString(2, rdid.trim());
					ups.executeUpdate();
				} finally {
					ups.close();
				}
				sql = sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());

				retString = DbUtil.doDML(con, sql, "batchDML");
				if (retString.matches("-1")) {
					state = false;
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				state = false;
				con.rollback();
				exceptions = exceptions + "<exception>" + getCDATA(e.toString()) + "</exception>";
				e.printStackTrace();
			} finally {
				con.setAutoCommit(bCommit);
			}

			if (state) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{OK}", "1");
				s = replaceAll(s, "{screen}", "读者证延期操作成功");
				s = replaceAll(s, "{print}", "读者证延期操作成功");
				return s;
			}
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{OK}", "0");
			s = replaceAll(s, "{screen}", "读者证延期操作失败");
			s = replaceAll(s, "{print}", "读者证延期操作失败");
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getValidateReaderFees(extractor ex) {
		String rdid = ex.extract("AA");

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");

		String s = "840{trx}AO|AA{cardno}|OK{OK}|XK12|AF{screen}|AG{print}\n";
		if (!msg.equals("")) {
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{OK}", "0");
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}

		try {
			String isExistRdid = "select count(*) from reader where rdid=?";
			String count = "0";
			count = selectString(isExistRdid, rdid.trim());
			if (!count.equals("1")) {
				msg = msg + "不存在此读者证号!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{OK}", "0");
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			this.feetype_fwf = 0.0D;
			this.feetype_yzf = 0.0D;
			this.feetype_gbf = 0.0D;
			String CHECKFEE_real = selectString("select checkfee from reader_fee where libcode=?", us.getLibcode());

			CHECKFEE_real = CHECKFEE_real.trim();
			if (CHECKFEE_real.equals("-1")) {
				CHECKFEE_real = "";
			}

			PreparedStatement ps = null;
			ResultSet rs = null;

			String rdtype = "";
			String rdenddate = "";
			try {
				ps = con.prepareStatement("select rdtype,to_char(rdenddate,'YYYY-MM-DD') as rdenddate from reader where rdid=?");
				ps.setString(1, rdid);
				rs = ps.executeQuery();
				if (rs.next()) {
					rdtype = rs.getString("rdtype");
					rdenddate = rs.getString("rdenddate");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(e);
			}
			closeResultSetAndStatement(rs, ps);

			String feetype_get = CHECKFEE_real;
			String rdtypesSQL = "select readertype||'+'||valdate||'+'||deposity||'+'||idfee||'+'||score||'+'||checkfee||'+'||servicefee from p_rctype where readertype=?";
			String truetype = "";
			try {
				truetype = selectString(rdtypesSQL, rdtype);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			String[] dayarr = truetype.split("\\+");

			double gongbenfei = Double.parseDouble(dayarr[3]);
			double yanzhengfei = Double.parseDouble(dayarr[5]);
			double fuwufei = Double.parseDouble(dayarr[6]);

			if ((feetype_get.length() > 0) && (feetype_get.charAt(0) == '1')) {
				this.feetype_yzf = yanzhengfei;
			}
			if ((feetype_get.length() > 1) && (feetype_get.charAt(1) == '1')) {
				this.feetype_fwf = fuwufei;
			}

			if ((feetype_get.length() > 2) && (feetype_get.charAt(2) == '1')) {
				this.feetype_gbf = gongbenfei;
			}

			double totalFees = this.feetype_fwf + this.feetype_yzf + this.feetype_gbf;

			String getRdinfo = "select p.valdate as valdate from p_rctype p,reader r where r.rdid=? "
					+ " and r.rdtype=p.readertype";

			ps = con.prepareStatement(getRdinfo);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			int valdate = 0;
			if (rs.next()) {
				valdate = rs.getInt("valdate");
			}
			closeResultSetAndStatement(rs, ps);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date rdenddateDate = new Date();
			try {
				rdenddateDate = sdf.parse(rdenddate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 延了几天
			rdenddate = getDateAfterDaysOtherWay(rdenddateDate, valdate);

			rdenddate = rdenddate.replaceAll("\\-", "");

			String preFeeStr = selectString("select prepay from rdaccount where rdid=?", rdid);

			if ((("".equals(StringUtils.trimToEmpty(preFeeStr))) || (preFeeStr == null))) {
				preFeeStr = "0";
			}
			double preFee = Double.parseDouble(preFeeStr);

			s = "841{trx}AO|AA{cardno}|OK{OK}|XD{xd}|JA{ja}|JE{je}|XK12|AF{screen}|AG{print}\n";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{OK}", "1");
			s = replaceAll(s, "{xd}", rdenddate);
			s = replaceAll(s, "{ja}", totalFees + "");
			s = replaceAll(s, "{je}", preFee + "");

			msg = "查询成功,如果执行验证操作需要交付的总费用为: " + totalFees + " 元,您当前预付款余额为: " + preFee + " 元,验证后读者证终止日期将为: " + rdenddate;
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
			s = "840{trx}AO|AA{cardno}|OK{OK}|XK12|AF{screen}|AG{print}\n";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{OK}", "0");
			s = replaceAll(s, "{screen}", "处理失败!");
			s = replaceAll(s, "{print}", "处理失败!");
			return s;
		}
	}

	private String selectString(String sql, String param) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		ResultSet rs = null;
		try {
			ps.setString(1, param);
			rs = ps.executeQuery();
			if (rs.next()) {
				String value = rs.getString(1);
				return value == null ? "" : value;
			}
			return "-1";
		} finally {
			if (rs != null) {
				rs.close();
			}
			ps.close();
		}
	}

}
