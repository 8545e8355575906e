package com.selledor.utils;
import com.bravetor.ACS.extractor;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.apache.log4j.Logger;

public class ReaderUtil {
	private static final Logger logger = Logger.getLogger(ReaderUtil.class);

	public static final String NEW_READER_INFO_REMARK = "该证为自助办证还未缴费,暂停使用";

	Connection con;

	UserSession us;

	private InputStream in;

	public InputStream getIn() {
		return in;
	}

	public void setIn(final InputStream in) {
		this.in = in;
	}

	public ReaderUtil(final Connection con) {
		this.con = con;
	}

	public ReaderUtil() {
	}

	/**
	 * Both fee methods dereference the session and the connection, so both must be set before
	 * either method is called.
	 */
	public void setUserSession(final UserSession us) {
		this.us = us;
	}

	/**
	 * Runs a query whose parameters are bound as strings in order, and returns the first column of
	 * the first row, or "" when there are no rows. The result set and statement are closed even
	 * when the query throws.
	 */
	private String selectSingleValue(final String sql, final String... params)
			throws SQLException {
		PreparedStatement ps = this.con.prepareStatement(sql);
		ResultSet rs = null;
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : "";
		} finally {
			if (rs != null) {
				rs.close();
			}
			ps.close();
		}
	}

	/**
	 * 计算恢复读者证的各项费用
	 * 
	 * @param ex
	 * @return
	 */
	public String getReNewReaderFees(final extractor ex) {
		String rdid = ex.extract("AA");// 证号

		String rdlib = ex.extract("AM");// 该证的开户馆

		String rdtype = ex.extract("XT");// 读者类型

		String msg = "";

		// Each check appends its own "]]"-terminated message instead of returning early, so a
		// reply reports every blank field at once.
		msg = this.getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");

		msg = this.getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");

		msg = this.getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");

		// 开户分馆|读者类型
		String s = "58{trx}AO|XK02|OK{ok}|AM{am}|XT{xt}|BV|JA|JB|JC|JD|XE|XD|AF{screen}|AG{print}\n";

		if (!msg.equals("")) {
			s = this.replaceAll(s, "{ok}", "0");
			s = this.replaceAll(s, "{am}", rdlib);
			s = this.replaceAll(s, "{xt}", rdtype);
			s = this.replaceAll(s, "{trx}", this.getTimeString());
			s = this.replaceAll(s, "{screen}", msg);
			s = this.replaceAll(s, "{print}", msg);
			return s;
		}

		try {
			String count = "";

			// 检查读者证是否存在
			String isExistReader = "select count(*) from reader where rdid=?";

			count = this.selectSingleValue(isExistReader, rdid.trim());

			// Both a missing reader and duplicate rows fail this check, because only a count of
			// exactly "1" passes.
			if (!count.equals("1")) {
				msg += "不存在此读者!]]";
			}

			count = "";

			String isExistPRCType = "select count(*) from p_rctype where readertype=?";
			count = this.selectSingleValue(isExistPRCType, rdtype.trim());

			if (!count.equals("1")) {
				msg += "不存在此读者类型!]]";
			}

			// 检查读者类型在p_rctype表中所属的分馆

			if (!this.us.getLibcode().equals("999")) {// 操作人不是全局用户
				// A branch operator may only use reader types that belong to the global branch
				// "999" or to the operator's own branch.
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype=?"
						+ " and (libcode='999' or libcode=?)";

				count = this.selectSingleValue(isGloabOrLocalRdtype,
						rdtype.trim(), this.us.getLibcode());

				if (!count.equals("1")) {
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}

			}

			// 检查开户分馆是否存在
			String isExistLibcode = "select count(*) from p_libcode where libcode=?";
			count = this.selectSingleValue(isExistLibcode, rdlib.trim());
			if (!count.equals("1")) {
				msg += "不存在此分馆号!]]";
			}

			// 检查开户分馆是否是操作分馆

			if (!this.us.getLibcode().equals("999")
					&& !rdlib.trim().equals(this.us.getLibcode())) {
				// Only the "999" operator may open a card for another branch.
				msg += "开户馆只能选择您所在的分馆: " + this.us.getLibcode() + " ]]";
			}

			// The failure reply keeps the empty fee and date fields of the first template, and OK
			// is "0".
			if (!msg.equals("")) {
				s = this.replaceAll(s, "{ok}", "0");
				s = this.replaceAll(s, "{trx}", this.getTimeString());
				s = this.replaceAll(s, "{am}", rdlib);
				s = this.replaceAll(s, "{xt}", rdtype);
				s = this.replaceAll(s, "{screen}", msg);
				s = this.replaceAll(s, "{print}", msg);
				return s;
			}

			// 到读者类型表上取各项初始费用
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";

			double deposity = 0.0, checkfee = 0.0, servicefee = 0.0, idfee = 0.0, countFee = 0.0;

			int valdate = 0;

			PreparedStatement ps = this.con.prepareStatement(getFees);
			ps.setString(1, rdtype);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				deposity = rs.getDouble("deposity");
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee");
				idfee = rs.getDouble("idfee");
				valdate = rs.getInt("valdate");

			}

			closeResultSetAndStatement(rs, ps);

			System.out.println("deposity:" + deposity + "\n" + "checkfee:"
					+ checkfee + "\n" + "servicefee:" + servicefee + "\n"
					+ "idfee:" + idfee + "\n" + "valdate:" + valdate);

			// 到表读者证费用表中取费用系数

			String getCardFee = "select renewfee from reader_fee where libcode=?";

			ps = this.con.prepareStatement(getCardFee);
			// Waiver flags are looked up by the operator's branch, not by the card's opening
			// branch rdlib. With no row the flags stay empty and no fee is waived.
			ps.setString(1, this.us.getLibcode());

			rs = ps.executeQuery();

			String renewfee = "";

			if (rs.next()) {
				renewfee = rs.getString("renewfee");
			}

			System.out.println("renewfee:" + renewfee);

			closeResultSetAndStatement(rs, ps);

			// Each position of the flag string waives one fee when it holds '0': position 0 is
			// checkfee, 1 is servicefee and 2 is idfee. A missing position or any other character
			// keeps the fee, and deposity is never waived. For example, "101" waives only
			// servicefee.
			if (renewfee.length() > 0 && renewfee.charAt(0) == '0') {
				checkfee = 0;
			}

			if (renewfee.length() > 1 && renewfee.charAt(1) == '0') {
				servicefee = 0;
			}

			if (renewfee.length() > 2 && renewfee.charAt(2) == '0') {
				idfee = 0;
			}

			// 查询读者账户的钱

			String getRdAccount = "select deposit from rdaccount where rdid=?";

			ps = this.con.prepareStatement(getRdAccount);
			ps.setString(1, rdid.trim());

			rs = ps.executeQuery();

			String rdDeposit = "";

			if (rs.next()) {
				rdDeposit = rs.getString("deposit");
			}

			closeResultSetAndStatement(rs, ps);

			// The account's existing deposit is credited against the total. For example, 100 + 10
			// + 5 + 0 - 100 gives 15. A larger account balance makes the total negative. With no
			// rdaccount row, rdDeposit stays "" and parsing throws, so the method returns null.
			countFee = deposity + checkfee + servicefee + idfee
					- Double.parseDouble(rdDeposit);

			// A success reply rebuilds the template so that it carries the fee fields.
			s = "58{trx}AO|XK02|OK{ok}|AM{am}|XT{xt}|BV{deposity}|JA{checkfee}|JB{servicefee}|JC{idfee}|JD{total}|XE{rdstartdate}|XD{rdenddate}|AF{screen}|AG{print}\n";

			s = this.replaceAll(s, "{ok}", "1");

			s = this.replaceAll(s, "{am}", rdlib);
			s = this.replaceAll(s, "{xt}", rdtype);

			s = this.replaceAll(s, "{deposity}", deposity + "");
			s = this.replaceAll(s, "{checkfee}", checkfee + "");
			s = this.replaceAll(s, "{servicefee}", servicefee + "");
			s = this.replaceAll(s, "{idfee}", idfee + "");
			s = this.replaceAll(s, "{total}", countFee + "");

			// Renewal sets no card dates, so XE and XD stay empty.
			s = this.replaceAll(s, "{rdstartdate}", "");
			s = this.replaceAll(s, "{rdenddate}", "");

			s = this.replaceAll(s, "{trx}", this.getTimeString());

			String returnMsg = "查询成功,读者证" + rdid + ",读者类型 " + rdtype
					+ " 的恢复各项费用为:" + "押金 " + deposity + " 元, " + "验证费: " + checkfee
					+ " 元, " + "服务费: " + servicefee + " 元, " + "工本费: " + idfee
					+ " 元, " + "总共为: " + countFee + " 元 ";

			// 账户已有押金时提示中不再列出押金
			if (Double.parseDouble(rdDeposit) > 0.0) {
				returnMsg = "查询成功,读者证" + rdid + ",读者类型 " + rdtype
						+ " 的恢复各项费用为:" + "验证费: " + checkfee + " 元, " + "服务费: "
						+ servicefee + " 元, " + "工本费: " + idfee + " 元, "
						+ "总共为: " + countFee + " 元 ";
			}

			s = this.replaceAll(s, "{screen}", returnMsg);
			s = this.replaceAll(s, "{print}", returnMsg);

			return s;

		} catch (Exception e) {

			// Any failure, including a parse of the account deposit, yields null instead of a
			// protocol reply.
			e.printStackTrace();

			return null;
		}

	}

	/**
	 * 计算新办读者证的各项费用
	 * 
	 * @param ex
	 * @return
	 */
	public String getNewReaderFees(final extractor ex) {

		String rdlib = ex.extract("AM");// 该证的开户馆

		String rdtype = ex.extract("XT");// 读者类型

		String msg = "";

		msg = this.getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");

		msg = this.getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");

		// 开户分馆|读者类型
		String s = "58{trx}AO|XK01|OK{ok}|AM{am}|XT{xt}|BV|JA|JB|JC|JD|XE|XD|AF{screen}|AG{print}\n";

		if (!msg.equals("")) {
			s = this.replaceAll(s, "{ok}", "0");
			s = this.replaceAll(s, "{am}", rdlib);
			s = this.replaceAll(s, "{xt}", rdtype);
			s = this.replaceAll(s, "{trx}", this.getTimeString());
			s = this.replaceAll(s, "{screen}", msg);
			s = this.replaceAll(s, "{print}", msg);
			return s;
		}

		String rdstartdate = ex.extract("XE");// 读者证启用日期

		// An empty start date defaults to today. An 8-character value is taken as yyyyMMdd and
		// gets dashes. Any other value must already be yyyy-MM-dd, or the parse below throws and
		// null is returned.
		if (rdstartdate.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			rdstartdate = sdf.format(new Date());
		} else if (rdstartdate.length() == 8) {
			rdstartdate = rdstartdate.substring(0, 4) + "-"
					+ rdstartdate.substring(4, 6) + "-"
					+ rdstartdate.substring(6, 8);
		}

		String rdenddate = "";// 读者证有效日期

		try {

			String count = "";

			String isExistPRCType = "select count(*) from p_rctype where readertype=?";
			count = this.selectSingleValue(isExistPRCType, rdtype.trim());

			if (!count.equals("1")) {
				msg += "不存在此读者类型!]]";
			}

			// 检查读者类型在p_rctype表中所属的分馆

			if (!this.us.getLibcode().equals("999")) {// 操作人不是全局用户
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype=?"
						+ " and (libcode='999' or libcode=?)";
				count = this.selectSingleValue(isGloabOrLocalRdtype,
						rdtype.trim(), this.us.getLibcode());

				if (!count.equals("1")) {
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}
			}

			// 检查开户分馆是否存在

			String isExistLibcode = "select count(*) from p_libcode where libcode=?";
			count = this.selectSingleValue(isExistLibcode, rdlib.trim());
			if (!count.equals("1")) {
				msg += "不存在此分馆号!]]";
			}

			// 检查开户分馆是否是操作分馆

			if (!this.us.getLibcode().equals("999")
					&& !rdlib.trim().equals(this.us.getLibcode())) {
				msg += "开户馆只能选择您所在的分馆: " + this.us.getLibcode() + " ]]";
			}

			if (!msg.equals("")) {
				s = this.replaceAll(s, "{ok}", "0");
				s = this.replaceAll(s, "{trx}", this.getTimeString());
				s = this.replaceAll(s, "{am}", rdlib);
				s = this.replaceAll(s, "{xt}", rdtype);
				s = this.replaceAll(s, "{screen}", msg);
				s = this.replaceAll(s, "{print}", msg);
				return s;
			}

			// 到读者类型表上取各项初始费用
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";

			double deposity = 0.0, checkfee = 0.0, servicefee = 0.0, idfee = 0.0, countFee = 0.0;

			int valdate = 0;

			PreparedStatement ps = this.con.prepareStatement(getFees);
			ps.setString(1, rdtype);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				deposity = rs.getDouble("deposity");
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee");
				idfee = rs.getDouble("idfee");
				valdate = rs.getInt("valdate");
			}

			closeResultSetAndStatement(rs, ps);

			System.out.println("deposity:" + deposity + "\n" + "checkfee:"
					+ checkfee + "\n" + "servicefee:" + servicefee + "\n"
					+ "idfee:" + idfee + "\n" + "valdate:" + valdate);

			// 到表读者证费用表中取费用系数

			String getCardFee = "select cardfee from reader_fee where libcode=?";

			ps = this.con.prepareStatement(getCardFee);
			ps.setString(1, this.us.getLibcode());

			rs = ps.executeQuery();

			String cardfee = "";

			if (rs.next()) {
				cardfee = rs.getString("cardfee");
			}

			System.out.println("cardfee:" + cardfee);

			closeResultSetAndStatement(rs, ps);

			if (cardfee.length() > 0 && cardfee.charAt(0) == '0') {
				checkfee = 0;
			}

			if (cardfee.length() > 1 && cardfee.charAt(1) == '0') {
				servicefee = 0;
			}

			if (cardfee.length() > 2 && cardfee.charAt(2) == '0') {
				idfee = 0;
			}

			// No account deposit is credited for a new card, so the total is simply the sum of the
			// four fees.
			countFee = deposity + checkfee + servicefee + idfee;

			// 算读者证有效日期

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// The end date is the start date moved forward by valdate days, with month and year
			// rollover handled by Calendar. A reader type with no fee row leaves valdate at 0, so
			// the end date equals the start date.
			calendar.add(Calendar.DATE, valdate);
			date = new Date(calendar.getTimeInMillis());
			rdenddate = sdf.format(date);

			// Both dates go into the reply as yyyyMMdd without dashes.
			sdf = new SimpleDateFormat("yyyyMMdd");
			rdenddate = sdf.format(date);
			rdstartdate = rdstartdate.replaceAll("-", "");

			s = "58{trx}AO|XK01|OK{ok}|AM{am}|XT{xt}|BV{deposity}|JA{checkfee}|JB{servicefee}|JC{idfee}|JD{total}|XE{rdstartdate}|XD{rdenddate}|AF{screen}|AG{print}\n";

			s = this.replaceAll(s, "{ok}", "1");

			s = this.replaceAll(s, "{am}", rdlib);
			s = this.replaceAll(s, "{xt}", rdtype);

			s = this.replaceAll(s, "{deposity}", deposity + "");
			s = this.replaceAll(s, "{checkfee}", checkfee + "");
			s = this.replaceAll(s, "{servicefee}", servicefee + "");
			s = this.replaceAll(s, "{idfee}", idfee + "");
			s = this.replaceAll(s, "{total}", countFee + "");

			s = this.replaceAll(s, "{rdstartdate}", rdstartdate);
			s = this.replaceAll(s, "{rdenddate}", rdenddate);

			s = this.replaceAll(s, "{trx}", this.getTimeString());

			String returnMsg = "查询成功,读者类型 " + rdtype + " 的办证各项费用为:" + "押金 "
					+ deposity + " 元, 验证费: " + checkfee + " 元, " + "服务费: "
					+ servicefee + " 元, " + "工本费: " + idfee + " 元, " + "总共为: "
					+ countFee + " 元, 读者证启用日期为: " + rdstartdate
					+ " ,读者证有效日期为: " + rdenddate;

			s = this.replaceAll(s, "{screen}", returnMsg);
			s = this.replaceAll(s, "{print}", returnMsg);

			return s;

		} catch (SQLException e) {

			e.printStackTrace();
		} catch (ParseException pe) {

			pe.printStackTrace();
		}
		// Reached only after a SQL or date-parse failure.
		return null;
	}

}
