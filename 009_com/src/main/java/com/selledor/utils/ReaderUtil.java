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
import com.bravetor.ACS.ACS_Server;
import org.apache.commons.lang.StringUtils;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import com.bravetor.services.tulian.packet.InPacket;
import java.io.IOException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;


/**
 * 读者帐户管理的数据操作类
 * <p>
 * Fee fields and cirfin_sql hold per-call state and are reset at step 1, so one instance should
 * handle one validation at a time.
 */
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
	

	/**
	 * 读者办理新证
	 * ------------------------- 1.解析数据 2.检查数据合法性 3.检查数据库中是否存在此读者 4.写入读者、费用和日志信息
	 */

	public String newReader(extractor ex)  {

		String rdid = ex.extract("AA");// 读者证号码
		String rdpasswd = ex.extract("AD");// 读者密码
		String rdname = ex.extract("AE");// 读者姓名
		String rdlib = ex.extract("AM");// 读者开户馆
		String rddeposit = ex.extract("BV");// 读者押金金额
		String rdcertify = ex.extract("XO");// 读者身份证号码
		String rdtype = ex.extract("XT");// 读者类型
		//读者卡流水号和其他证件编号
		String serialno = StringUtils.trimToEmpty(ex.extract("JK"));
		String otherCardNo = StringUtils.trimToEmpty(ex.extract("QT"));
	

		// 判断必须要输入的字段是否为空,如果为空,不进行下面的操作
		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		msg = getNotBlankMessage(msg, rdname, "读者姓名不能为空!]]");
		msg = getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");
		// 电子卡号 :IC
		String rdICNo = "";
		rdICNo = ex.extract("IC");
		msg = getNotBlankMessage(msg, rddeposit, "读者押金不能为空!]]");
		
		if (ACS_Server.isNewReaderCertify)
		{
			msg = getNotBlankMessage(msg, rdcertify, "读者身份证号不能为空!]]");
		}
		msg = getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");

		

		// 返回报文
		// ok: 0=false 1=true
		String s = "82{trx}AO|AA{cardno}|OK{ok}|XK01|AF{screen}|AG{print}\n";
		if (!msg.equals("")) {
			s = replaceAll(s, "{ok}", "0");
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}

		// 获取全部输入字段	
		String rdphone = ex.extract("BP");// 读者手机号
		//3M接入时手机号取HP字段
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") && !ACS_Server.GLOBAL_LIBRARY.equals("FJSELIB")){
			rdphone = ex.extract("HP");// 读者手机号
		}
		String rdemail = ex.extract("BE");// 读者 电子地址
		String rdaddress = ex.extract("BD");// 读者地址
		ex.extract("BT");// 读者籍贯
		ex.extract("XB");// 读者 单位
		String rdborndate=ex.extract("XH");// 读者出生日期
		//如果出生日期是8位的转换成yyyy-MM-dd格式
		if(!rdborndate.equals("")){
			if(rdborndate.length()==8)
			{
			 rdborndate=rdborndate.substring(0,4)+"-"+rdborndate.substring(4,6)+"-"+rdborndate.substring(6,8);
			}
			else if(rdborndate.length()==11){
				
				if(rdborndate.indexOf("年")!=-1){
				rdborndate=rdborndate.substring(0,4)+"-"+rdborndate.substring(5,7)+"-"+rdborndate.substring(8,10);
				}
				else{
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					 rdborndate=sdf.format(new Date());
				}
				
			}
			else if(rdborndate.length()!=10)
			{
				rdborndate="";
			}
		}
		
		
		String rdnation = ex.extract("XN");// 读者民族代码
		String rdnative = ex.extract("XP");// 读者 国籍代码
		String rdremark = ex.extract("XF");// 读者 备注
		String rdstartdate = ex.extract("XE");// 读者 入证日期(接入点端传入)
		if (rdstartdate.equals(""))// 如果为空,就取当前日期
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			rdstartdate = sdf.format(new Date());
		} else if (rdstartdate.length() == 8) {		
			rdstartdate=rdstartdate.substring(0,4)+"-"+rdstartdate.substring(4,6)+"-"+rdstartdate.substring(6,8);
		}
		String rdenddate = ex.extract("XD");// 读者 到期日期
		String rdsex = ex.extract("XM");// 读者性别
		if(rdsex.equals("") || !(rdsex.equals("0") || rdsex.equals("1")))//如果没传入性别或者传入性别不是0或1,就设为1
		{
			rdsex = "1";
		}
		//处理读者的参保规则
		String sprule = "";
		sprule = ex.extract("XS");
		String spruleSQL="";	//读者参保规则参数查询SQL
		String spvalidate="";	//读者参保规则中的有效期
		String spDeposit="";	//参保费用
		String spruleTmp="";	//参保规则，例如:00001:2009-12-31
		if(sprule.equals(""))
		{
		}else
		{
			if (sprule.toUpperCase().equals("Y"))
			{
				sprule=ACS_Server.message_ruleNo;
				
			}
			if (!sprule.equals(""))
			{
				spruleSQL = new StringBuilder("select spvalidate ,nvl(spdeposit,0) as spdeposit from p_serloan where ruleno='").append(sqlText(sprule)).append("' and libcode='").append(us.getLibcode()).append("'").toString();
				try {
					PreparedStatement ps = con.prepareStatement(spruleSQL);
					ResultSet rs = ps.executeQuery();
					if(rs.next())
					{
						spvalidate = rs.getString("spvalidate");
						spDeposit = rs.getString("spdeposit");
					}
					closeResultSetAndStatement(rs, ps);
					String valdateStr=getOneday(spvalidate);
					
					if(spvalidate==null || spvalidate.equals("")){
						
					}
					else
					{
						spruleTmp = new StringBuilder(sprule).append(":").append(valdateStr).toString();	//规则号+":"+规则有效期
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		sprule=spruleTmp;

		// 证件发证机关名称
		ex.extract("XA");

		try {
			String isExistRdid = "select count(rdid) from reader where rdid='"
					+ sqlText(rdid.trim()) + "'";// 读者证号已经存在

			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);
			if (count.equals("1")) {
				msg += "已经存在此读者证号!请重新选择一个读者证号.]]";
			}

			String isExistPRCType = "select count(readertype) from p_rctype where readertype='"
					+ sqlText(rdtype.trim()) + "'";// 读者类型不存在 ,或者没有经过验证
			count = DbUtil.sqlSELECT(con, isExistPRCType);
			if (!count.equals("1")) {
				msg += "不存在此读者类型!]]";
			}

			if (!us.getLibcode().equals("999")) {
				// "886"分馆柜员登录后可以开通 分馆886、全局馆886的读者类型，不可以开通 全局馆999的读者类型。
				// "999"全局馆柜员登录后可以开通 分馆886、全局馆999的读者类型.
				String isGloabOrLocalRdtype = "select count(readertype) from p_rctype "
						+ "where readertype='"
						+ sqlText(rdtype.trim())
						+ "' and (libcode='999' or libcode='"
						+ us.getLibcode() + "')";
				count = DbUtil.sqlSELECT(con, isGloabOrLocalRdtype);
				if (!count.equals("1")) {
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}

			}

			String isExistLibcode = "select count(libcode) from p_libcode where libcode='"
					+ sqlText(rdlib.trim()) + "'";// 开户馆号码不存在
			count = DbUtil.sqlSELECT(con, isExistLibcode);
			if (!count.equals("1")) {
				msg += "不存在此分馆号!]]";
			}

			// 通兑的情况，读者只能在本馆开户
			if (!us.getLibcode().equals("999")
					&& !rdlib.trim().equals(us.getLibcode())) {
				// 开户馆只能选择所在馆
				msg += "开户馆只能选择您所在的分馆: " + us.getLibcode() + " ]]";
			}
			
			if(!ACS_Server.isNewReaderMultiCertify)
			{
				if(rdcertify.equals(""))//如果没有输入身份证号
				{
					msg += "身份证号不能为空!]]";
				}else
				{
					String sql = "select count(rdcertify) from reader where rdcertify='"+sqlText(rdcertify)+"' and rdcfstate!=5";
					if(ACS_Server.ISVALIDATECERTIFYSELFLIB)
					{
						sql += " and rdlib = '"+us.getLibcode()+"'";
					}
					String certifyCountStr =StringUtils.trimToEmpty( DbUtil.sqlSELECT(con, sql));
					int certifyCount = Integer.parseInt(certifyCountStr);
					if(certifyCount>0)//如果该证件已经有读者证
					{
						msg += "该身份证号已经办理过一张读者证,请到馆员处处理!]]";
					}else if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("GLLIB"))
					{
						//验证旧身份证号是否已经存在读者证信息
						if(rdcertify.length()==18)
						{
							certifyCountStr =StringUtils.trimToEmpty( DbUtil.sqlSELECT(con, "select count(rdcertify) from reader where rdcertify='"+changeCertifyToOld(rdcertify)+"'"));
							certifyCount = Integer.parseInt(certifyCountStr);
							if(certifyCount>0)//如果该证件旧号已经有读者证
							{
								msg += "该身份证号旧号已经办理过一张读者证,请到馆员处处理!]]";
							}
						}
					}
				}
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{ok}", "0");
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			/************************* 准备通兑的费用信息和费用结构 ************************************/
			// 费用金额
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype='"
					+ sqlText(rdtype) + "'";
			double deposity = 0;// 押金
			double checkfee = 0;// 验证费
			double servicefee = 0;// 服务费
			double idfee = 0;// 工本费
			int valdate = 0;

			PreparedStatement ps = con.prepareStatement(getFees);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) // 只允许第一条有效记录
			{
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
			
			// 免费订制情况
			// 1.的得到该馆的收费订制情况

			String getCardFee = "select cardfee from reader_fee where libcode='"
					+ us.getLibcode() + "'";
			ps = con.prepareStatement(getCardFee);
			rs = ps.executeQuery();
			String cardfee = "";
			if (rs.next()) {
				cardfee = rs.getString("cardfee");

			}
			System.out.println("cardfee:" + cardfee);

			closeResultSetAndStatement(rs, ps);

			// 2. 解析订制字段,把相应的收费值置成0
			if (cardfee.length() > 0 && cardfee.charAt(0) == '0') // 验证费
			{
				checkfee = 0d;
			}
			if (cardfee.length() > 1 && cardfee.charAt(1) == '0') // 服务费
			{
				servicefee = 0d;
			}
			if (cardfee.length() > 2 && cardfee.charAt(2) == '0') // 工本费
			{
				// 根据库配置isSecondRdidNeedPay为1时，该身份证在开户馆第一次办证免工本费，否则收取；其他情况工本费为0
				String needPayCardSql = "select isSecondRdidNeedPay from p_libpara where libcode = '"+sqlText(rdlib)+"'";
				String isSecondRdidNeedPay = DbUtil.sqlSELECT(con, needPayCardSql);
				if(isSecondRdidNeedPay.equals("1")){
					String countRdidSql = "select count(*) from reader where rdcertify='"+sqlText(rdcertify)+"' and rdlib = '"+sqlText(rdlib)+"'";
					String certifyCountStr =StringUtils.trimToEmpty( DbUtil.sqlSELECT(con, countRdidSql));
					int certifyCount = Integer.parseInt(certifyCountStr);
					if(certifyCount == 0){//该身份证为第一次办证
						idfee = 0d;
					}
				}else
				{
					idfee = 0d;
				}

			}
			

			rddeposit = rddeposit.trim();
			double payed = 0;
			try {
				payed = Double.parseDouble(rddeposit);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			if (payed != (deposity + checkfee + servicefee + idfee))
			{

				String tip = "";
				if (deposity > 0)
					tip += "押金 " + deposity + "元";
				if (checkfee > 0)
					tip += " 验证费 " + checkfee + "元";
				if (servicefee > 0)
					tip += " 服务费 " + servicefee + "元";
				if (idfee > 0)
					tip += " 工本费 " + idfee + "元";

				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{ok}", "0");
				s = replaceAll(s, "{cardno}", rdid);

				msg = "办理新证失败!传递的办证收费金额为: " + payed + " 元,实际该读者类型办证收费金额为: "
						+ tip + "共" + (deposity + checkfee + servicefee + idfee)
						+ " 元,两者不匹配!" ;
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			// 实际的读者到期时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, valdate);
			date = new Date(calendar.getTimeInMillis());
			rdenddate = sdf.format(date);

			/******************* 实际的插入读者费用信息和将其费用序列号返回 *******************************/
			// 不收费则为""
			// 注意有钱的情况才触发费用日志
			String checkServiceIdFee = "";
			String checkfeeSeqSQL = "";
			String checkServiceTranIDSql = Common.getCirfinTranID();
			String checkServiceTranID = checkServiceTranIDSql.replaceAll("'", "");
			if (checkfee > 0) {
				if(serialno==null||"".equals(serialno))
				{
					checkServiceIdFee += "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						+ "'"
						+ sqlText(rdid)
						+ "','105'"
						+ ","
						+ checkfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ checkServiceTranIDSql
						+

						")"
						+ " ]] "
						+ logs(rdid, "30206", "", String.valueOf(checkfee), us,
							us.getIP());
				}else if(serialno!=null&&!"".equals(serialno))
				{
					checkServiceIdFee += "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
						+ sqlText(rdid)
						+ "','105'"
						+ ","
						+ checkfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ checkServiceTranIDSql
						+ ",'"+sqlText(serialno)+"'"+
					

					")"
					+ " ]] "
					+ logs(rdid, "30206", "", String.valueOf(checkfee), us,
							us.getIP());
				}
				checkfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='105' and rdid='"
						+ sqlText(rdid) + "' " 
						+ "and fee=" + checkfee
						+ " order by regtime desc) where rownum=1";
			}

			String servicefeeSeqSQL = "";
			String servicefeeTranIDSql = Common.getCirfinTranID();
			String servicefeeTranID = servicefeeTranIDSql.replaceAll("'", "");
			if (servicefee > 0) {
				if(serialno==null||"".equals(serialno))
				{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						+ "'"
						+ sqlText(rdid)
						+ "','103'"
						+ ","
						+ servicefee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ servicefeeTranIDSql
						+

						")"
						+ " ]] "
						+ logs(rdid, "30204", "", String.valueOf(servicefee), us,
							us.getIP());
				}else if(serialno!=null&&!"".equals(serialno)) 
				{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
						+ sqlText(rdid)
						+ "','103'"
						+ ","
						+ servicefee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ servicefeeTranIDSql
						+",'"+sqlText(serialno)+"'"+

						")"
						+ " ]] "
						+ logs(rdid, "30204", "", String.valueOf(servicefee), us,
							us.getIP());
				}

				servicefeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='103' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ servicefee
						+ " order by regtime desc) where rownum=1";
			}

			String idfeeSeqSQL = "";
			String idfeeTranIDSql = Common.getCirfinTranID();
			String idfeeTranID = idfeeTranIDSql.replaceAll("'", "");
			if (idfee > 0) {
				if(serialno==null||"".equals(serialno))
				{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						+ "'"
						+ sqlText(rdid)
						+ "','102'"
						+ ","
						+ idfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ idfeeTranIDSql
						+

						")"
						+ " ]] "
						+ logs(rdid, "30203", "", String.valueOf(idfee), us, us
							.getIP());
				}else if(serialno!=null&&!"".equals(serialno))
				{

					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
						+ sqlText(rdid)
						+ "','102'"
						+ ","
						+ idfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ idfeeTranIDSql
						+",'"+sqlText(serialno)+"'"
					

					+")"
					+ " ]] "
					+ logs(rdid, "30203", "", String.valueOf(idfee), us, us
								.getIP());
				}
				idfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='102' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ idfee
						+ " order by regtime desc) where rownum=1";
			}

			/******************************************************************/

			String rdaccountDeposity = "insert into rdaccount(rdid,deposit,prepay,arrearage) values("
					+ "'" + sqlText(rdid) + "'," + deposity + ",0,0)";
			String depositySeqSQL = "";
			String deposityTranIDSql = Common.getCirfinTranID();
			String deposityTranID = deposityTranIDSql.replaceAll("'", "");
			if (deposity != 0) {
				if(serialno==null||"".equals(serialno))
				{
					rdaccountDeposity += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						+ "'"
						+ sqlText(rdid)
						+ "','101'"
						+ ","
						+ deposity
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ deposityTranIDSql
						+

						")"
						+ " ]] "
						+ logs(rdid, "30207", "", String.valueOf(deposity), us,
							us.getIP());
				}else if(serialno!=null&&!"".equals(serialno))
				{
					
					rdaccountDeposity += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
						+ sqlText(rdid)
						+ "','101'"
						+ ","
						+ deposity
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ deposityTranIDSql
						+",'"+sqlText(serialno)+"'"
					
					+")"
					+ " ]] "
					+ logs(rdid, "30207", "", String.valueOf(deposity), us,
								us.getIP());
				}
				depositySeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='101' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ deposity
						+ " order by regtime desc) where rownum=1";
			}

			String rdlog = logs(rdid, "30101", rdtype, "", us, us.getIP());

			String rdscore = "0"; // 默认为0
			String getDefaultScoreSQL = "select score from p_rctype where readertype='"
					+ sqlText(rdtype) + "'";
			ps = con.prepareStatement(getDefaultScoreSQL);
			rs = ps.executeQuery();
			if (rs.next()) // 只允许第一条有效记录
			{
				rdscore = String.valueOf(rs.getInt("score"));
			}

			closeResultSetAndStatement(rs, ps);
			// RDID, RDLOGINID, RDPASSWD, RDNAME, RDCERTIFY, RDBORNDATE, RDSEX,
			// RDCFSTATE, RDTYPE, RDGLOBAL, RDLIBTYPE, RDLIB, RDSTARTDATE,
			// RDENDDATE, RDADDRESS, RDPOSTCODE,
			// RDEMAIL, RDPHONE, RDUNIT, RDREMARK, RDINTEREST, RDSPECIALTY,
			// RDSORT1, RDSORT2, RDSORT3, RDSORT4, RDSORT5, RDPHOTO, RDNATION,
			// RDNATIVE, RDINTIME, RDSCORE, TOTALLOANNUM, TOTALRESNUM,
			// TOTALRENEWNUM, TOTALINTERLIBNUM, TOTALPECCANCY, OPERATOR, DUETIME
			String rdloginid = ex.extract("MP");// 读者登录ID
			String rdcfstate = "1";// 读者状态
			String rdglobal = ACS_Server.rdglobal;// 读者全局区分
			String rdlibtype = "";
			if (rdglobal.equals("1")) {
				// 此字段即是DEFAULT_LIB_RDTYPE字段的值
				String libSign = "select default_lib_rdtype from p_rctype where readertype='"
						+ rdtype.trim() + "'";
				rdlibtype = DbUtil.sqlSELECT(con, libSign).trim();
				if ("".equals(rdlibtype))// 不是通兑读者不需要验证,置为0
					rdglobal = "0";
			}
			String rdpostcode = "";// 读者 邮政编码
			String rdunit = "";// 读者 单位
			String rdinterest = "";// 读者 爱好
			String rdspecialty = "";// 读者 特长
			String rdsort1 = "";// 排序字段:对认识和了解图书馆情况进行的定性排序
			String rdsort2 = "";// 排序字段:对图书馆采访工作好所持态度的定性排序
			String rdsort3 = "";// 排序字段: 对图书馆采访人员的定性排序
			String rdsort4 = "";// 排序字段:对图书馆采访书目的定性排序
			String rdsort5 = "";// 排序字段: 对某些新生事物感兴趣的程度的定性排序

			String totalloannum = "0";// 读者 已经借出的册数(可选项)
			String totalresnum = "0";// 读者 已经预约的册数(可选项)
			String totalrenewnum = "0";// 读者 已经续借的册数(可选项)
			String totalinterlibnum = "0";// 读者 馆际互借册数(可选项)
			String totalpeccancy = "0";// 读者 罚款总额(可选项)
			String operator = us.getLoginID();// 管理员标记(当前用户信息)
			String duetime = "";// 请求时间(当前时间)
			if ("".equals(duetime)) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = new Date();
				duetime = sdf.format(date);
			}
			String rdcenter = "0";// 读者中心馆（默认是关闭）
			String centerrule="";//读者中心馆遵循的规则

			String rdborndateStr = new StringBuilder("to_date('").append(rdborndate).append("','YYYY-MM-DD')").toString();
			if(rdborndate.equals(""))
			{
				rdborndateStr="null";
			}

			String rdSQL = "insert into reader (RDID, RDLOGINID, RDPASSWD, RDNAME, RDCERTIFY, RDBORNDATE, RDSEX, RDCFSTATE, RDTYPE, RDGLOBAL, RDLIBTYPE, RDLIB, RDSTARTDATE, RDENDDATE, RDADDRESS, RDPOSTCODE, RDEMAIL, RDPHONE, RDUNIT, RDREMARK, RDINTEREST, RDSPECIALTY, RDSORT1, RDSORT2, RDSORT3, RDSORT4, RDSORT5, RDPHOTO, RDNATION, RDNATIVE, RDINTIME, RDSCORE, TOTALLOANNUM, TOTALRESNUM, TOTALRENEWNUM, TOTALINTERLIBNUM, TOTALPECCANCY, OPERATOR, DUETIME, SPRULE, RDCENTER, CENTERRULE, OTHERCARDNO) values ('"
					+ sqlText(rdid)
					+ "','"
					+ sqlText(rdloginid)
					+ "','"
					+ sqlText(rdpasswd)
					+ "','"
					+ sqlText(rdname)
					+ "','"
					+ sqlText(rdcertify)
					+ "',"
					+ rdborndateStr
					+ ","
					+ rdsex
					+ ","
					+ rdcfstate
					+ ",'"
					+ sqlText(rdtype)
					+ "',"
					+ rdglobal
					+ ",'"
					+ sqlText(rdlibtype)
					+ "','"
					+ sqlText(rdlib)
					+ "',"
					+ "to_date('"
					+ sqlText(rdstartdate)
					+ "','YYYY-MM-DD'),"
					+ "to_date('"
					+ sqlText(rdenddate)
					+ "','YYYY-MM-DD'),"
					+ "'"
					+ sqlText(rdaddress)
					+ "','"
					+ sqlText(rdpostcode)
					+ "','"
					+ sqlText(rdemail)
					+ "','"
					+ sqlText(rdphone)
					+ "','"
					+ sqlText(rdunit)
					+ "','"
					+ sqlText(rdremark)
					+ "','"
					+ sqlText(rdinterest)
					+ "','"
					+ sqlText(rdspecialty)
					+ "','"
					+ sqlText(rdsort1)
					+ "','"
					+ sqlText(rdsort2)
					+ "','"
					+ sqlText(rdsort3)
					+ "','"
					+ sqlText(rdsort4)
					+ "','"
					+ sqlText(rdsort5)
					+ "',"
					+ "empty_blob(),'"
					+ sqlText(rdnation)
					+ "','"
					+ sqlText(rdnative)
					+ "',TO_DATE(to_char(sysdate, 'YYYY-MM-DD'), 'YYYY-MM-DD'),"
					+ rdscore
					+ ","
					+ totalloannum
					+ ","
					+ totalresnum
					+ ","
					+ totalrenewnum
					+ ","
					+ totalinterlibnum
					+ ","
					+ totalpeccancy
					+ ",'"
					+ sqlText(operator)
					+ "',to_date('"
					+ sqlText(duetime)
					+ "','YYYY-MM-DD HH24:MI:SS'),'"
					+ sqlText(sprule)
					+ "',"
					+ rdcenter
					+ ",'"
					+centerrule
					+"', '"
					+sqlText(otherCardNo)
					+ "')";

			if(!"".equals(rdICNo.trim())){
	
				String rdCardSQL="insert into reader_cardinfo (RDID, CARDID, CARDTYPE, TRANSACTTIME) values ('"+
				sqlText(rdid)+ "','"+sqlText(rdICNo)+"',"+"0"+",sysdate"+")";
					 rdSQL=rdSQL+" ]] "+rdlog+" ]] "+rdaccountDeposity+" ]] "+checkServiceIdFee+" ]] "+rdCardSQL; 
			}
			else{
				 rdSQL=rdSQL+" ]] "+rdlog+" ]] "+rdaccountDeposity+" ]] "+checkServiceIdFee; 
			}	
			// 日志中不输出读者密码
			System.out.println(">>>rdSQL:"+rdSQL.replace("'"+sqlText(rdpasswd)+"'", "'******'"));
			// 事务处理部分
			boolean autoCommit = con.getAutoCommit();
			boolean state=false; 
			String exceptions = "";
			String checkfeeSeqID = "";
			String servicefeeSeqID = "";
			String idfeeSeqID = "";
			String depositySeqID = "";
			try {
				con.setAutoCommit(false);// 里面用到批量执行需独立的事务
				String resultString = null;
				 try {
				 resultString = DbUtil.doDML(con, rdSQL,"batchDML");
				 } catch (Exception e) {
				 // 报错在后面要回滚事务,重设自动提交状态
				 e.printStackTrace();
				 exceptions +="<exception>"+ getCDATA(e.toString()) + "</exception>";
				 }
				 // 新读者全部信息插入失败,不需要进行费用记录的插入
				 if (resultString.matches("-1") ) {
				 con.rollback();
				 } else
				 {
					 	state=true;
					//获取序列ID
						if (!checkfeeSeqSQL.equals("")) {
						checkfeeSeqID = checkServiceTranID;
						if (checkfeeSeqID.equals(""))
							state=false;
						} else {
							checkfeeSeqID = " ";
						}
				
						if (state) {
							if (!servicefeeSeqSQL.equals("")) {
								servicefeeSeqID = servicefeeTranID;
								if (servicefeeSeqID.equals(""))
									state=false;
		
							} else {
								servicefeeSeqID = " ";
							}
		
						}
						if (state) {
							if (!idfeeSeqSQL.equals("")) {
								idfeeSeqID = idfeeTranID;
								if (idfeeSeqID.equals(""))
									state=false;
		
							} else {
								idfeeSeqID = " ";
							}
		
						}
						if (state) {
							if (!depositySeqSQL.equals("")) {
								depositySeqID = deposityTranID;
								if (depositySeqID.equals(""))
									state=false;
		
							} else {
								depositySeqID = " ";
							}
		
						}
						if(state)
						{
							con.commit();
						}else
						{
							con.rollback();
						}
						//获取序列ID结束

				 }
			} catch (Exception e) {
				e.printStackTrace();
				exceptions +="<exception>"+ getCDATA(e.toString()) + "</exception>";
				state = false;
				con.rollback();
			} finally {
				con.setAutoCommit(autoCommit);
			}

				/******** 返回应用服务器的报文 ************/
	
				// ok: 0=false 1=true
				// AA{cardno} 读者证号码 和 传入的一致
				// JK{serialid} 交易流水账号
				// XD{enddate} 读者到期日期
				String seqIDs =depositySeqID  + "]]" + checkfeeSeqID + "]]"
						+ servicefeeSeqID + "]]" + idfeeSeqID;
		
				// 获取序列号失败也是不能办证的
				if (state)
				{
					String queryStr="select to_char(rdenddate,'yyyy-mm-dd') from reader where rdid = '"+sqlText(rdid)+"'";
					String resultStr=DbUtil.sqlSELECT(con, queryStr);
					s = "82{trx}AO|AA{cardno}|JK{jk}|OK{ok}|XD{xd}|AF{screen}|AG{print}\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{ok}", "1");
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{jk}", seqIDs);
					s = replaceAll(s, "{xd}", resultStr);
					s = replaceAll(s, "{screen}", "办理新证成功!");
					s = replaceAll(s, "{print}", "办理新证成功!");
					//判断是否需要自动开通短信提醒业务
					if(ACS_Server.isAutoOpenSMS){
						queryStr="select ruleno from p_serloan where sprdtype=3";
						resultStr=DbUtil.sqlSELECT(con, queryStr);
						duetime = "";
						sdf=new SimpleDateFormat("yyyy-MM-dd");
						date = new Date();
						duetime = sdf.format(date);
						String sms=resultStr + ":" +duetime+ ";";
						String updateStr="update reader set sprule = '"+sqlText(sms)+"' where rdid='"+sqlText(rdid)+"'";
						DbUtil.sqlDML(con,updateStr);
					}
					return s;
				} else {
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{ok}", "0");
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "办理新证失败!");
					s = replaceAll(s, "{print}", "办理新证失败!");
					return s;
				}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";

	}
	
	public String updateReaderPic(extractor ex) 
	{
		String rdid = ex.extract("AA");//读者证号码
		String len = ex.extract("LE");//数据长度值
		String data = ex.extract("DA");//图片数据
		
		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, data, "图片数据不能为空!]]");
		msg = getNotBlankMessage(msg, len, "数据长度值不能为空!]]");
		
		String isExistRdid="select count(*) from reader where rdid='"
				+ rdid.trim() + "'";// 检查是否存在此读者证
		

		String count = "0";
		
		String s = "78{ok}|AF{print}\n";
		ResultSet rs = null;
		boolean state = false;
		boolean autocommit = false;
		try 
		{
			count = DbUtil.sqlSELECT(con, isExistRdid);
			if(!count.equals("1"))
			{
				msg += "不存在此读者证号!]]";
			}
			
			autocommit = con.getAutoCommit();
			con.setAutoCommit(false);
			
			if (!msg.equals("")) {
				s = replaceAll(s, "{ok}", "N");
				s = replaceAll(s, "{print}", msg);
				return s;
			}
			
			byte [] imgByte = ParsePic.hex2byte(data);
			DbUtil.setBLOB(con, "READER", "rdphoto", "rdid='"+rdid+"'", imgByte);
			state = true;
			
			if(state)
			{
				con.commit();
				s = replaceAll(s, "{ok}", "Y");
				s = replaceAll(s, "{print}", "头像更新成功!");
				return s;
			}else
			{
				con.rollback();
			}
		}catch (Exception e) {
			e.printStackTrace();
			s = replaceAll(s, "{ok}", "N");
			s = replaceAll(s, "{print}", "照片数据有误!");
			return s;
			
		}finally
		{
			try {
				con.setAutoCommit(autocommit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return "";
	}


	/**
	 * 办理新证,录入读者信息
	 * 
	 * @param e
	 * @return 返回给自助机的报文,出现数据库或日期异常时返回空串
	 */
	public String newReaderInfo(extractor e) {
		
		String rdid = e.extract("AA"); // 读者证号
		String rdpasswd = e.extract("AD"); // 读者密码
		String rdname = e.extract("AE"); // 读者姓名

		String rdlib = e.extract("AM"); // 开户馆(分馆号)
		e.extract("BV"); // 持证人
		
		String rdcertify = e.extract("XO"); // 证件号码
		String rdtype = e.extract("XT"); // 读者类型

		String otherCardNo = e.extract("QT"); // 其他证号 

		// 开始检测必填项是否有填
		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd,
				"读者密码不能为空!]]");
		msg = getNotBlankMessage(msg, rdname, "读者姓名不能为空!]]");

		msg = getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");
		String rdICNo = ""; // 卡片条码
		rdICNo = e.extract("IC");
		// 需要时证件号码为必填
		if (ACS_Server.isNewReaderCertify)
			msg = getNotBlankMessage(msg, rdcertify,
					"读者身份证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdtype,
				"读者类型不能为空!]]");

		// 开始返回自助机
		String response = "82{trx}AO|AA{cardno}|OK{ok}|XK11|AF{screen}|AG{print}\n";
		// 如果不为空则返回错误
		if (!msg.equals("")) {
			response = replaceAll(response, "{ok}", "0");
			response = replaceAll(response, "{trx}", getTimeString());
			response = replaceAll(response, "{cardno}", rdid);
			response = replaceAll(response, "{screen}", msg);
			response = replaceAll(response, "{print}", msg);
			return response;
		}

		String rdphone = e.extract("BP"); // 电话号码
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
			rdphone = e.extract("HP");

		String rdemail = e.extract("BE"); // 电子邮件地址

		String rdaddress = e.extract("BD"); // 读者地址
		e.extract("BT"); 
		e.extract("XB"); 

		// 生日
		String rdborndate = e.extract("XH");
		if (!rdborndate.equals("")) {
			if (rdborndate.length() == 8)// yyyymmdd
				rdborndate = rdborndate.substring(0, 4) + "-"
						+ rdborndate.substring(4, 6) + "-"
						+ rdborndate.substring(6, 8);

			else if (rdborndate.length() == 11)// yyyy年mm月dd日
			{
				// 如果是中文日期
				if (rdborndate.indexOf("年") != -1) {
					rdborndate = rdborndate.substring(0, 4) + "-"
							+ rdborndate.substring(5, 7) + "-"
							+ rdborndate.substring(8, 10);
				} else {
					SimpleDateFormat datefm = new SimpleDateFormat("yyyy-MM-dd");
					rdborndate = datefm.format(new Date()); // 其它格式取当前日期
				}
			} else if (rdborndate.length() != 10) // yyyy-mm-dd
				rdborndate = "";// 如果日期的格式都不对,则设置为空串
		}
		
		String rdnation = e.extract("XN"); // 国家
		String rdnative = e.extract("XP"); // 户口原籍

		String rdremark = e.extract("XF"); // 单位(备注)

		//读者类型起始日期
		String rdstartdate = e.extract("XE"); 
		if (rdstartdate.equals(""))
		{
			SimpleDateFormat datefm = new SimpleDateFormat("yyyy-MM-dd");
			rdstartdate = datefm.format(new Date()); 
		}
		else if (rdstartdate.length() == 8){// yyyymmdd
			rdstartdate = rdstartdate.substring(0, 4) + "-"+ rdstartdate.substring(4, 6) + "-"+ rdstartdate.substring(6, 8);
		}
		
		// 截止日期
		String rdenddate = e.extract("XD"); 
		
		// 性别,默认为1
		String rdsex = e.extract("XM"); 
		if (rdsex.equals(""))
			rdsex = "1";

		e.extract("XA");	
		
		// 检查读者信息是否合法并开户
		try {

			// 检测读者证号是否已经存在
			String isExistRdid = "select count(*) from reader where rdid='"
					+ sqlText(rdid.trim()) + "'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);
			if (count.equals("1"))
				msg += "已经存在此读者证号!请重新选择一个读者证号.]]";

			// 检测读者类型是否存在
			String isExistPRCType = "select count(*) from p_rctype where readertype='"
					+ sqlText(rdtype.trim()) + "'";
			count = DbUtil.sqlSELECT(con, isExistPRCType);
			if (!count.equals("1"))
				msg += "不存在此读者类型!]]";
			
			//判断读者类型：如果当前用户不是总馆的，则只能选择本馆或全局的读者类型
			if(!us.getLibcode().equals("999"))
			{
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype='"+ sqlText(rdtype.trim()) + 
											"' and (libcode='999' or libcode='"+ us.getLibcode() + "')";
				count = DbUtil.sqlSELECT(con, isGloabOrLocalRdtype);
				if( !count.equals("1") )
				{
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}
			}

			// 检测开户馆是否存在
			String isExistLibcode = "select count(*) from p_libcode where libcode='"
					+ sqlText(rdlib.trim()) + "'";
			count = DbUtil.sqlSELECT(con, isExistLibcode);
			if (!count.equals("1"))
				msg += "不存在此分馆号!]]";
			
			//判断开户馆：当前馆别为分馆时只允许在该分馆开户
			if(!us.getLibcode().equals("999"))
			{
				if(!rdlib.trim().equals(us.getLibcode()))
				{
					//不是相同的分馆
					msg += "开户馆只能选择您所在的分馆: " + us.getLibcode() + " ]]";
				}
			}
			
			String rdglobal = ACS_Server.rdglobal;
			String rdlibtype = "";
			if (rdglobal.equals("1")) {
				//判断此读者类型有没有默认归属档案
				String libSign = "select default_lib_rdtype from p_rctype where readertype='"	
						+ sqlText(rdtype.trim()) + "'";
				rdlibtype = DbUtil.sqlSELECT(con, libSign).trim();
				if ("".equals(rdlibtype))
					rdglobal = "0";
			}

			//再次检测身份证号是否已办理过读者证
			if (!ACS_Server.isNewReaderMultiCertify) {
				//证件号为空
				if (rdcertify.equals("")) {
					msg += "身份证号不能为空!]]";
				} else {
					String sql = "select count(*) from reader where rdcertify='"
						+ sqlText(rdcertify) + "' and rdcfstate!=5";	
					if (ACS_Server.ISVALIDATECERTIFYSELFLIB)
						sql += " and rdlib='" +us.getLibcode() + "'";
					
					String certifyCountStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, sql));
					int certifyCount = Integer.parseInt(certifyCountStr);
					if (certifyCount > 0)
						msg += "该身份证号已经办理过一张读者证,请到馆员处处理!]]";
				}
			}

			//判断读者信息是否合法
			if (!msg.equals("")) {
				response = replaceAll(response, "{trx}",
						getTimeString());
				response = replaceAll(response, "{ok}", "0");
				response = replaceAll(response, "{cardno}", rdid);
				response = replaceAll(response, "{screen}", msg);
				response = replaceAll(response, "{print}", msg);
				return response;
			}

			//开启读者账户,初始化账户信息
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype='"
					+ sqlText(rdtype) + "'"; 

			double deposity = 0, // 押金
			checkfee = 0, // 工本费
			servicefee = 0, // 服务费
			idfee = 0; // 身份证扫描费

			int valdate = 0; // 有效期(用来设置结束时间)

			PreparedStatement ps = con.prepareStatement(getFees);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				deposity = rs.getDouble("deposity");
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee");
				idfee = rs.getDouble("idfee");
				valdate = rs.getInt("valdate");
			}
			closeResultSetAndStatement(rs, ps);

			// 输出中间值
			System.out.println("deposity:" + deposity + "\n" + "checkfee:"
					+ checkfee + "\n" + "servicefee:" + servicefee + "\n"
					+ "idfee:" + idfee + "\n" + "valdate:" + valdate);

			// 查询馆别的费用选项
			String getCardFee = "select cardfee from reader_fee where libcode='"
					+ us.getLibcode() + "'";

			ps = con.prepareStatement(getCardFee);
			rs = ps.executeQuery();
			String cardfee = "";
			if (rs.next())
				cardfee = rs.getString("cardfee");
			System.out.println("cardfee:" + cardfee);
			// 0 表示不收
			closeResultSetAndStatement(rs, ps);

			if (cardfee.length() > 0 && cardfee.charAt(0) == '0')
				checkfee = 0;
			if (cardfee.length() > 1 && cardfee.charAt(1) == '0')
				servicefee = 0;
			if (cardfee.length() > 2 && cardfee.charAt(2) == '0')
				idfee = 0;

			// 读者证初始化为正常
			String rdcfstate = "1";

			if (deposity + checkfee + servicefee + idfee > 0) {
				rdremark = "该证为自助办证还未缴费,暂停使用";
				// 读者证初始化为停用
				rdcfstate = "4";
			}

			// reader_fee结束
			SimpleDateFormat datefm = new SimpleDateFormat("yyyy-MM-dd");
			Date date = datefm.parse(rdstartdate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, valdate);// +n天
			date = new Date(calendar.getTimeInMillis());
			rdenddate = datefm.format(date);

			// ****************连接cir_fin***************
			// *************开始插入三种费用*************
			String checkServiceIdFee = "";
			String checkfeeSeqSQL = "";
			String checkServiceTranIDSql = Common.getCirfinTranID();
			String checkServiceTranID = checkServiceTranIDSql.replaceAll("'", "");
			if (checkfee > 0) {
				checkServiceIdFee += "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) "
						+ "values('"
						+ sqlText(rdid)
						+ "','105'"
						+ ","
						+ checkfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode() + "',1," + checkServiceTranIDSql + ")";

				checkServiceIdFee += " ]] "
						+ logs(rdid, "30206", "", String.valueOf(checkfee), us,
								us.getIP());
				checkfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='105' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ checkfee
						+ " order by regtime desc) where rownum=1";
			}

			// servicefee
			String servicefeeSeqSQL = "";
			String servicefeeTranIDSql = Common.getCirfinTranID();
			String servicefeeTranID = servicefeeTranIDSql.replaceAll("'", "");
			if (servicefee > 0) {
				checkServiceIdFee += " ]] "
						+ "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) "
						+ "values('"
						+ sqlText(rdid)
						+ "','103'"
						+ ","
						+ servicefee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ servicefeeTranIDSql
						+ ")";

				checkServiceIdFee += " ]] "
						+ logs(rdid, "30204", "", String.valueOf(servicefee),
								us, us.getIP());
				servicefeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='103' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ servicefee
						+ " order by regtime desc) where rownum=1";
			}

			// ID
			String idfeeSeqSQL = "";
			String idfeeTranIDSql = Common.getCirfinTranID();
			String idfeeTranID = idfeeTranIDSql.replaceAll("'", "");
			if (idfee > 0) {
				checkServiceIdFee += " ]] "
						+ "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) "
						+ "values('"
						+ sqlText(rdid)
						+ "','102'"
						+ ","
						+ idfee
						+ ",sysdate"
						+ ",'"
						+ us.getLoginID()
						+ "','"
						+ us.getLibcode()
						+ "',1,"
						+ idfeeTranIDSql
						+ ")";

				checkServiceIdFee += " ]] "
						+ logs(rdid, "30203", "", String.valueOf(idfee), us, us
								.getIP());

				idfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='102' and rdid='"
						+ sqlText(rdid)
						+ "' "
						+ "and fee="
						+ idfee
						+ " order by regtime desc) where rownum=1";
			}

			// ****************连接rdaccount***************
			// *************开始插入账户信息*************
			String rdaccountDeposity = "insert into rdaccount(rdid,deposit,prepay,arrearage) "
					+ "values('" + sqlText(rdid) + "',0,0,0)";

			// 押金
			String depositySeqSQL = "";
			String deposityTranIDSql = Common.getCirfinTranID();
			String deposityTranID = deposityTranIDSql.replaceAll("'", "");

			// *************写读者操作日志*************
			String rdlog = logs(rdid, "30101", rdtype, "", us, us.getIP());

			// ************读者类型的默认积分*************
			String rdscore = "0";
			String getDefaultScoreSQL = "select score from p_rctype where readertype='"
					+ sqlText(rdtype) + "'"; 
			ps = con.prepareStatement(getDefaultScoreSQL);
			rs = ps.executeQuery();
			if (rs.next())
				rdscore = String.valueOf(rs.getInt("score"));
			closeResultSetAndStatement(rs, ps);

			// 按开户馆的默认读者密码格式生成密码
			String getDefaultRdpasswdSQL = "select defaultrdpasswd from p_libpara where libcode='"
					+ sqlText(rdlib) + "'";
			String format = DbUtil.sqlSELECT(con, getDefaultRdpasswdSQL);
			if ((format != null) && (!format.equals("")) && (!format.trim().equals(""))) {
				format = format.trim();
				String pwd = "";
				String[] formats = format.split(":");
				boolean certifyTooShort = false;
				if ((formats[1] != null) && (!formats[1].equals(""))
						&& (!formats[1].trim().equals(""))) // 不为空
				{
					formats[0] = formats[0].trim();
					formats[1] = formats[1].trim();
					if (formats[0].equals("default")) {
						pwd = format.substring(8);
					}// default
					else {
						pwd = "";
						String[] pattern = (formats[1].substring(1).split("-"));
						if (formats[0].equals("rdid"))
							format = rdid;
						else if (formats[0].equals("rdceritify"))
							format = rdcertify;
						else if (formats[0].equals("rdceritify18")) {
							if (rdcertify.length() < 18)
								certifyTooShort = true;
							else
								format = rdcertify;
						}
						if (formats[1].charAt(0) == '-')
							// 如果是“-”,则从末尾开始截取
							format = new StringBuffer(format).reverse()
									.toString();
						pwd = format.substring(Integer.parseInt(pattern[0]) - 1, (Integer
								.parseInt(pattern[1]) >= format.length()) ? format.length() : Integer
								.parseInt(pattern[1]));
						if (formats[1].charAt(0) == '-')
							pwd = new StringBuffer(pwd).reverse()
									.toString();
					}
					if (certifyTooShort)
						rdpasswd = "";
					else
						rdpasswd = pwd;
				}
			}

			String rdloginid = e.extract("MP");
			String rdpostcode = ""; // 邮编

			String rdunit = ""; //单位
			String rdinterest = ""; // 感兴趣的类别
			String rdspecialty = ""; // 专业
			String rdsort1 = ""; // 分类1
			String rdsort2 = ""; // 分类2
			String rdsort3 = ""; // 分类3
			String rdsort4 = ""; // 分类4
			String rdsort5 = ""; // 分类5

			String totalloannum = "0"; // 总借书数目
			String totalresnum = "0"; // 总预约数目
			String totalrenewnum = "0"; // 总续借数目
			String totalinterlibnum = "0"; // 总馆际互借数
			String totalpeccancy = "0"; // 超期总次数

			String operator = us.getLoginID(); // 操作者
			String duetime = ""; // 过期时间
			// 如果没有传入则获取当前时间
			if ("".equals(duetime)) 
			{
				SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            date = new Date();
	            duetime = datef.format(date);
			}
			
			String sprule = ""; //是否采用例外规则

			sprule = e.extract("XS");
			if(!sprule.equals("")&&sprule.toUpperCase().equals("Y"))
				sprule = ACS_Server.message_ruleNo;	//获取例外规则序号

			String rdcenter = "0"; //中心单位
			String centerrule = ""; //中心规则

			String rdborndateStr = "to_date('"+ sqlText(rdborndate)+ "','YYYY-MM-DD')";
			if (rdborndate.equals(""))
				rdborndateStr = "null";
			// 开始插入用户对象
			String rdSQL = "insert into reader (RDID, RDLOGINID, RDPASSWD, RDNAME, "
					+ "RDCERTIFY, RDBORNDATE, RDSEX, "
					+ "RDCFSTATE, RDTYPE, RDGLOBAL, RDLIBTYPE, RDLIB, RDSTARTDATE, RDENDDATE, "
					+ "RDADDRESS, RDPOSTCODE, RDEMAIL, RDPHONE, RDUNIT, RDREMARK, RDINTEREST, "
					+ "RDSPECIALTY, RDSORT1, RDSORT2, RDSORT3, RDSORT4, RDSORT5, RDPHOTO, "
					+ "RDNATION, RDNATIVE, RDINTIME, RDSCORE, TOTALLOANNUM, TOTALRESNUM, "
					+ "TOTALRENEWNUM, TOTALINTERLIBNUM, TOTALPECCANCY, "
					+ "OPERATOR, DUETIME, SPRULE, RDCENTER, "
					+ "CENTERRULE, OTHERCARDNO) "
					+ "values ('"
					+ sqlText(rdid)
					+ "','"
					+ sqlText(rdloginid)
					+ "','"
					+ sqlText(rdpasswd)
					+ "','"
					+ sqlText(rdname)
					+ "','"
					+ sqlText(rdcertify)
					+ "',"
					+ rdborndateStr
					+ ","
					+ rdsex
					+ ","
					+ rdcfstate
					+ ",'"
					+ sqlText(rdtype)
					+ "',"
					+ rdglobal
					+ ",'"
					+ sqlText(rdlibtype)
					+ "','"
					+ sqlText(rdlib)
					+ "',"
					+ "to_date('"
					+ sqlText(rdstartdate)
					+ "','YYYY-MM-DD'),to_date('"
					+ sqlText(rdenddate)
					+ "','YYYY-MM-DD'),'"
					+ sqlText(rdaddress)
					+ "','"
					+ sqlText(rdpostcode)
					+ "','"
					+ sqlText(rdemail)
					+ "','"
					+ sqlText(rdphone)
					+ "','"
					+ sqlText(rdunit)
					+ "','"
					+ sqlText(rdremark)
					+ "','"
					+ sqlText(rdinterest)
					+ "','"
					+ sqlText(rdspecialty)
					+ "','"
					+ sqlText(rdsort1)
					+ "','"
					+ sqlText(rdsort2)
					+ "','"
					+ sqlText(rdsort3)
					+ "','"
					+ sqlText(rdsort4)
					+ "','"
					+ sqlText(rdsort5)
					+ "',empty_blob(),'"
					+ sqlText(rdnation)
					+ "','"
					+ sqlText(rdnative)
					+ "',"
					+ "sysdate,"
					+ rdscore
					+ ","
					+ totalloannum
					+ ","
					+ totalresnum
					+ ","
					+ totalrenewnum
					+ ","
					+ totalinterlibnum
					+ ","
					+ totalpeccancy
					+ ",'"
					+ sqlText(operator)
					+ "',to_date('"
					+ sqlText(duetime)
					+ "','YYYY-MM-DD HH24:MI:SS'),'"
					+ sqlText(sprule)
					+ "'," + rdcenter + ",'" + centerrule + "', '" + sqlText(otherCardNo) + "')";

			if (!"".equals(rdICNo.trim())) {
				String rdCardSQL = "insert into reader_cardinfo (RDID, CARDID, CARDTYPE, TRANSACTTIME) values "
						+ "('"
						+ sqlText(rdid)
						+ "','"
						+ sqlText(rdICNo)
						+ "',0,sysdate)";
				rdSQL = rdSQL + " ]] " + rdlog + " ]] " + rdaccountDeposity
						+ " ]] " + rdCardSQL;
			} else {
				rdSQL = rdSQL + " ]] " + rdlog + " ]] " + rdaccountDeposity;
			}
			boolean autoCommit = con.getAutoCommit();

			boolean state = false;
			String exceptions = "";

			// 开始插入，如果有一条语句插入失败则回滚
			String checkfeeSeqID = "", servicefeeSeqID = "", idfeeSeqID = "", depositySeqID = "";
			try {
				con.setAutoCommit(false);
				String resultString = null;
				try {
					// 保存读者资料
					resultString = DbUtil.doDML(con, rdSQL, "batchDML");
				} catch (Exception ex) {
					ex.printStackTrace();
					exceptions += "<exception>" + getCDATA(ex.toString())
							+ "</exception>";
				}
				if (resultString.matches("-1")) {
					con.rollback();
				} else {
					getIn();
					state = true;// 所有的语句都插入成功才为true
					if (!checkfeeSeqSQL.equals("")) {
						checkfeeSeqID = checkServiceTranID;
						if (checkfeeSeqID.equals(""))
							state = false;

					} else
						checkfeeSeqID = " ";

					if (state) {
						if (!servicefeeSeqSQL.equals("")) {
							servicefeeSeqID = servicefeeTranID;
							if (servicefeeSeqID.equals(""))
								state = false;

						} else
							servicefeeSeqID = " ";
					}
					if (state) {
						if (!idfeeSeqSQL.equals("")) {
							idfeeSeqID = idfeeTranID;
							if (idfeeSeqID.equals(""))
								state = false;
						} else
							idfeeSeqID = " ";
					}
					if (state) {
						if (!depositySeqSQL.equals("")) {
							depositySeqID = deposityTranID;
							if (depositySeqID.equals(""))
								state = false;
						} else
							depositySeqID = " ";
					}
					// 全部成功则提交，否则回滚
					if (state) {
						con.commit();
					} else {
						con.rollback();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				exceptions += "<exception>" + getCDATA(ex.toString())
						+ "</exception>";
				state = false;
				con.rollback();
			}// try catch
			finally {
				con.setAutoCommit(autoCommit);
			}

			// 返回自助机
			String seqIDs = " ";

			// 获取返回信息
			if (state) {
				response = "82{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				response = replaceAll(response, "{trx}",
						getTimeString());
				response = replaceAll(response, "{ok}", "1");
				response = replaceAll(response, "{cardno}", rdid);
				response = replaceAll(response, "{screen}",
						"办理新证(录入读者信息)成功!");
				response = replaceAll(response, "{print}",
						"办理新证(录入读者信息)成功!");
				return response;
			} else {
				response = replaceAll(response, "{trx}",
						getTimeString());
				response = replaceAll(response, "{ok}", "0");
				response = replaceAll(response, "{cardno}", rdid);
				response = replaceAll(response, "{screen}",
						"办理新证(录入读者信息)失败!");
				response = replaceAll(response, "{print}",
						"办理新证(录入读者信息)失败!");
				return response;
			}

		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return "";
	}


	/**
	* 办理新证
	* */
	public String newReaderFees(extractor ex){
		String rdid = ex.extract("AA");//读者证号
		String rddeposit = ex.extract("JD");//押金
		String rdtype = ex.extract("XT");//读者类型
		String serialno = StringUtils.trimToEmpty(ex.extract("JK"));

		//支付类型
		String payType = "2";

		if(serialno != null && !"".equals(serialno)){
			String sig = serialno.substring(0,2);

			//编号以02开头时支付类型为1
			if(sig.equals("02")){
				payType = "1";
			}
		}

		String msg = ""; //不正确的传递信息

		/**
		 * 读者证号变为空正确性处理
		 * */
		msg = this.getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		//读者类型
		msg = this.getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");
		msg = this.getNotBlankMessage(msg, rddeposit, "读者所需缴纳的费用不能为空!]]");

		//出错时返回的信息格式
		String s = "60{ok}{trx}AO|AA{cardno}|AF{screen}|AG{print}\n";

		//有错返回
		if(!msg.equals("")){
			s = replaceAll(s, "{ok}", "0");
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s,"{screen}", msg);
			s = replaceAll(s,"{print}", msg);
			return s;
		}

		try {
			/**
			 * 读者证号正确性处理
			 * */
			String isExistRdid = "select count(*) from reader where rdid='"+rdid.trim()+"'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);

			if(count.equals("0")){
				msg += "该读者证号不存在,不能进行缴费操作!]]";
			}

			/**
			 * 读者类型是否真实存在
			 * */
			String isExistPRCType = "select count(*) from p_rctype where readertype='"+rdtype.trim()+"'";
			count = DbUtil.sqlSELECT(con, isExistPRCType);

			if(!count.equals("1")){
				msg += "不存在此读者类型!]]";
			}


			String rDTypeAndRdcertify = DbUtil.sqlSELECT(con, "select rdtype,rdcertify from reader where rdid='"+rdid+"'");
			String[] ss = rDTypeAndRdcertify.split("]]");
			if(!rdtype.equals(ss[0])){
				msg += "传递的读者类型跟已有的读者类型 "+ss[0]+" 不匹配!]]";
			}



			//有错返回
			if(!msg.equals("")){
				s = replaceAll(s,"{trx}", getTimeString());
				s = replaceAll(s,"{ok}", "0");
				s = replaceAll(s,"{cardno}", rdid);
				s = replaceAll(s,"{screen}", msg);
				s = replaceAll(s,"{print}", msg);
				return s;
			}

			/**
			 * 读者注册费带回来
			 * */


			/*
			 * 先插入业务表，再修改资产状态，如果第二个语句不匹配，则未扣除读者的相关费用，返回错误信息
			 * */

			//读者押金 => rdaccount
			//检查费+手续费+证卡工本费   => cir_fin
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype='"+rdtype+"'";
			double deposity = 0.0d;
			double checkfee = 0.0d;//检测费
			double servicefee = 0.0d;//服务费
			double idfee = 0.0d;//证卡工本费
			int valdate = 0;
			PreparedStatement ps = con.prepareStatement(getFees);
			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				deposity = rs.getDouble("deposity");
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee");
				idfee = rs.getDouble("idfee");
				valdate = rs.getInt("valdate");
			}
			closeResultSetAndStatement(rs, ps);

			System.out.println(
					"deposity:" + deposity + "\n" +
							"checkfee:" + checkfee + "\n" +
							"servicefee:" + servicefee + "\n" +
							"idfee:" + idfee + "\n" +
							"valdate:"	+ valdate
			);



			//读者费用情况 -> cardfee
			String getCardFee = "select cardfee from reader_fee where libcode='"+us.getLibcode()+"'";
			ps = con.prepareStatement(getCardFee);
			rs = ps.executeQuery();
			String cardfee = "";
			if (rs.next()){
				cardfee = rs.getString("cardfee");
			}
			System.out.println("cardfee:"+cardfee);
			closeResultSetAndStatement(rs, ps);

			if(cardfee.length() > 0){
				if(cardfee.charAt(0) == '0'){//检查费
					checkfee = 0;
				}
			}
			if(cardfee.length() > 1){
				if(cardfee.charAt(1) == '0'){//服务费
					servicefee = 0;
				}
			}

			String rdcertify = ss[1];
			System.out.println(rdcertify);

			//当cardfee中第三位是0时，按isSecondRdidNeedPay判断是否收取证卡工本费
			if(cardfee.length() > 2){
				if(cardfee.charAt(2) == '0'){//证卡工本费
					//查询是否设置证卡失效之后重新申办的费用
					String needPayCardSql = "select isSecondRdidNeedPay from p_libpara where libcode = '"+us.getLibcode()+"'";
					String isSecondRdidNeedPay = DbUtil.sqlSELECT(con, needPayCardSql);
					if(isSecondRdidNeedPay.equals("1")) {
						String countRdidSql = "select count(*) from reader where rdcertify='"+rdcertify+"' and rdlib = '"+us.getLibcode()+"'";
						String certifyCountStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, countRdidSql));
						int certifyCount = Integer.parseInt(certifyCountStr);

						if(certifyCount == 1){//如果当前的这张证是第一张证，因为所有的证卡工本费其实都相当于是丢失的费用
							idfee = 0;
						}
					}else{//如果不收费，证卡工本费设为0
						idfee = 0;
					}
				}
			}

			//传回来的费用是押金+检查费+服务费+证卡工本费

			rddeposit = rddeposit.trim();

			double payed = 0.0;
			boolean isRight = true;//标志   是否传递的金额存在错误
			try{
				payed = Double.parseDouble(rddeposit);
			}catch (NumberFormatException nfe){
				nfe.printStackTrace();
				msg = "传递的金额值错误!";
				isRight = false;
			}

			if(payed < 0 || Double.isNaN(payed)){
				msg = "传递的金额值小于等于0或者错误!";
				isRight = false;
			}


			if(!isRight){
				s = replaceAll(s,"{trx}",getTimeString());
				s = replaceAll(s,"{ok}", "0");
				s = replaceAll(s,"{cardno}", rdid);
				s = replaceAll(s,"{screen}", msg);
				s = replaceAll(s,"{print}", msg);
				return s;
			}

			//读者传过来的费用信息正确吗?
			if(payed != deposity + checkfee + servicefee + idfee){
				s = replaceAll(s,"{trx}",getTimeString());
				s = replaceAll(s,"{ok}", "0");
				s = replaceAll(s,"{cardno}", rdid);
				msg = "办理新证(缴费操作)失败!传递的办证收费金额为: "+payed+" 元," +
						"实际该读者类型办证收费金额为: "+(deposity + checkfee + servicefee + idfee)+" 元,两者不匹配!";
				s = replaceAll(s,"{screen}", msg);
				s = replaceAll(s,"{print}", msg);
				return s;
			}

			//修改读者状态
			String rdcfstate = "1";//读者的交费状态


			//此处要帮助删除读者非自动注册的备注信息
			String rdremark = DbUtil.sqlSELECT(con, "select rdremark from reader where rdid='"+rdid+"'");
			if(rdremark.indexOf("该证为自助办证还未缴费,暂停使用") >= 0){
				rdremark = rdremark.replaceAll("该证为自助办证还未缴费,暂停使用","");
			}

			//检查费和服务费的流水号的获取   只有被收过这些费用的才生成对应的流水号查询
			String checkServiceIdFee = "";
			String checkfeeSeqSQL = "";
			String checkServiceTranIDSql = Common.getCirfinTranID();
			String checkServiceTranID = checkServiceTranIDSql.replaceAll("'", "");

			//检查费  105
			if(checkfee > 0){
				if(serialno != null && !"".equals(serialno)){
					checkServiceIdFee += "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,paytype,tranid,serialno) values(" +
							"'"+rdid+"','105'" + "," + checkfee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+payType+"',"+checkServiceTranIDSql+",'"+serialno+"'"+")" + " ]] " + logs(rdid, "30206", "", String.valueOf(checkfee),us,us.getIP());
				}else{
					checkServiceIdFee += "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values(" +
							"'"+rdid+"','105'" + "," + checkfee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,"+checkServiceTranIDSql+")" + " ]] " + logs(rdid, "30206", "", String.valueOf(checkfee),us,us.getIP());
				}

				//检查的费用流水号
				checkfeeSeqSQL =
						"select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='105' and rdid='"+rdid+"' " +
								"and fee="+checkfee+" order by regtime desc) where rownum=1";
			}

			String servicefeeSeqSQL = "";
			String servicefeeTranIDSql = Common.getCirfinTranID();
			String servicefeeTranID = servicefeeTranIDSql.replaceAll("'", "");

			//服务费 103
			if(servicefee > 0){
				if(serialno != null && !"".equals(serialno)){
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,paytype,tranid,serialno) values(" +
							"'"+rdid+"','103'" + "," + servicefee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+payType+"',"+servicefeeTranIDSql+",'"+serialno+"'"+")" + " ]] " + logs(rdid, "30204", "", String.valueOf(servicefee),us,us.getIP());
				}else{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values(" +
							"'"+rdid+"','103'" + "," + servicefee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,"+servicefeeTranIDSql+")" + " ]] " + logs(rdid, "30204", "", String.valueOf(servicefee),us,us.getIP());
				}
				//服务费的流水号
				servicefeeSeqSQL =
						"select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='103' and rdid='"+rdid+"' " +
								"and fee="+servicefee+" order by regtime desc) where rownum=1";

			}


			String idfeeSeqSQL = "";
			String idfeeTranIDSql = Common.getCirfinTranID();
			String idfeeTranID = idfeeTranIDSql.replaceAll("'", "");

			//证卡工本费 102
			if(idfee > 0){
				if(serialno != null && !"".equals(serialno)){
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,paytype,tranid,serialno) values(" +
							"'"+rdid+"','102'" + "," + idfee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+payType+"',"+idfeeTranIDSql+",'"+serialno+"'"+")" + " ]] " + logs(rdid, "30203", "", String.valueOf(idfee),us,us.getIP());
				}else{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values(" +
							"'"+rdid+"','102'" + "," + idfee + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,"+idfeeTranIDSql+")" + " ]] " + logs(rdid, "30203", "", String.valueOf(idfee),us,us.getIP());
				}
				//证卡工本费的流水号
				idfeeSeqSQL =
						"select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='102' and rdid='"+rdid+"' " +
								"and fee="+idfee+" order by regtime desc) where rownum=1";
			}


			/*
			* 先判断此读者是否有账户记录，如果有，直接修改 押金，如果没有，直接加入一条记录
			* */
			String rdaccountNum = DbUtil.sqlSELECT(con, "select count(*) as count from rdaccount where rdid='"+rdid+"'");
			String rdaccountDeposity =
					"insert into rdaccount(rdid,deposit,prepay,arrearage) values('"+rdid+"',"+deposity+",0,0)";

			if(rdaccountNum.equals("1")) {
				rdaccountDeposity =
						"update rdaccount set deposit=nvl(deposit,0)+" + deposity + " where rdid='"+rdid+"'";
			}

			//押金的流水号
			String depositySeqSQL = "";
			String deposityTranIDSql = Common.getCirfinTranID();
			String deposityTranID = deposityTranIDSql.replaceAll("'", "");

			if(deposity != 0) {
				if(serialno != null && !"".equals(serialno)){
					rdaccountDeposity += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,paytype,tranid,serialno) values(" +
							"'"+rdid+"','101'" + "," + deposity + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+payType+"',"+deposityTranIDSql+",'"+serialno+"'"+")" + " ]] " + logs(rdid, "30207", "", String.valueOf(deposity),us,us.getIP());
				}else{
					rdaccountDeposity += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values(" +
							"'"+rdid+"','101'" + "," + deposity + ",sysdate" + ",'"+us.getLoginID()+"','"+us.getLibcode()+"',1,"+deposityTranIDSql+")" + " ]] " + logs(rdid, "30207", "", String.valueOf(deposity),us,us.getIP());
				}
				//押金的流水号
				depositySeqSQL =
						"select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='101' and rdid='"+rdid+"' " +
								"and fee="+deposity+" order by regtime desc) where rownum=1";
			}


			//批量修改数据库SQL语句
			String rdSQL = rdaccountDeposity + " ]] " + checkServiceIdFee;

			boolean autoCommit = con.getAutoCommit();
			boolean state = false;//标志执行批量语句之后,各个操作是否正常

			String exceptions = "";


			String checkfeeSeqID = "";//检查费序列号
			String servicefeeSeqID = "";//服务费序列号
			String idfeeSeqID = "";//证卡工本费序列号
			String depositySeqID = "";//押金序列号

			try {
				con.setAutoCommit(false);
				String resultString = null;
				try {
					resultString = DbUtil.doDML(con, rdSQL,
							"batchDML");

				}catch (Exception e){
					e.printStackTrace();
					exceptions += "<exception>" + getCDATA(e.toString()) + "</exception>";
				}

				if(resultString.matches("-1")) {
					con.rollback();
				}else {
					state = true;
					if (!checkfeeSeqSQL.equals("")) {
						checkfeeSeqID = checkServiceTranID;
						if (checkfeeSeqID.equals("")) {
							state = false;
						}
					} else {
						checkfeeSeqID = " ";
					}

					if (state) {
						if (!servicefeeSeqSQL.equals("")) {
							servicefeeSeqID = servicefeeTranID;
							if (servicefeeSeqID.equals("")) {
								state = false;
							}
						} else {
							servicefeeSeqID = " ";
						}
					}

					if (state) {
						if (!idfeeSeqSQL.equals("")) {
							idfeeSeqID = idfeeTranID;
							if (idfeeSeqID.equals("")) {
								state = false;
							}
						} else {
							idfeeSeqID = " ";
						}
					}

					if (state) {
						if (!depositySeqSQL.equals("")) {
							depositySeqID = deposityTranID;
							if (depositySeqID.equals("")) {
								state = false;
							}
						} else {
							depositySeqID = " ";
						}
					}

					if (state) {
						String ret = DbUtil.sqlDML(con, "update reader set rdcfstate=" + rdcfstate + ",rdremark='" + rdremark + "'" +
								" where rdid='" + rdid + "'");
						if (ret.matches("-1")) {
							state = false;
						}
					}

					if (state) {
						con.commit();
					} else {
						con.rollback();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				exceptions += "<exception>" + getCDATA(e.toString()) + "</exception>";
				state = false;
				con.rollback();
			} finally {
				con.setAutoCommit(autoCommit);
			}


			//每笔费用的流水号，费用为零的显示为" "，中间用]]分割开来
			String seqIDs = depositySeqID+"]]"+checkfeeSeqID+"]]"+servicefeeSeqID+"]]"+idfeeSeqID;

			if (state) {
				s = "60{ok}{trx}AO|AA{cardno}|JK{jk}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{ok}", "1");
				s = replaceAll(s, "{cardno}", rdid);

				s = replaceAll(s, "{jk}", seqIDs);
				s = replaceAll(s, "{screen}", "办理新证(押金等办证费用缴纳)成功!");
				s = replaceAll(s, "{print}", "办理新证(押金等办证费用缴纳)成功!");
				return s;
			}else{
				s = replaceAll(s,"{trx}", getTimeString());
				s = replaceAll(s,"{ok}", "0");
				s = replaceAll(s,"{cardno}", rdid);
				s = replaceAll(s, "{screen}", "办理新证(押金等办证费用缴纳)失败!");
				s = replaceAll(s, "{print}", "办理新证(押金等办证费用缴纳)失败!");
				return s;
			}


		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	String libcheck="";
	
	String loginid="";
	
	String rdid="";
	
	/**
	 * 修改读者证
	 * @param ex
	 * @return
	 */
	public String updateReader(extractor ex) 
	{
		String rdid = ex.extract("AA");// 读者证
		
		String rdpasswd = ex.extract("AD");// 密码
		
		String rdname = ex.extract("AE");// 姓名
		
		ex.extract("AM");
		
		ex.extract("BV");
		
		String rdcertify = ex.extract("XO");// 身份证
		 
		String rdtype = ex.extract("XT");
		
		String msg = "";

		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		if (ACS_Server.ACS_VERSION.equals("1.0"))
		{
			msg = getNotBlankMessage(msg, rdcertify, "读者身份证号不能为空!]]");			
		}

		String s = "82{trx}AO|AA{cardno}|XK02|OK0|AF{screen}|AG{print}\n";
		
		if (!msg.equals("")) 
		{
			
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);

		} 
		else 
		{
			
			String rdphone = ex.extract("BP");// 电话
			String rdemail = ex.extract("BE");// Email
			String rdaddress = ex.extract("BD");// 地址
			ex.extract("BT");
			ex.extract("XB");
			String rdborndate = ex.extract("XH");// 出生日期
			String rdnation = ex.extract("XN");// 民族
			String rdnative = ex.extract("XP");// 籍贯
			String rdremark = ex.extract("XF");// 备注
			ex.extract("XE");
			ex.extract("XD");
			String rdsex = ex.extract("XM");//性别
			if(rdsex.equals(""))//非空处理
			  rdsex = "1";
			ex.extract("XA");
			
			try
			{
				String isExistRdid = "select count(*) from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";//先判断该用户名是否已经存在
				String count = "0";
				count = DbUtil.sqlSELECT(con, isExistRdid);
				if (!count.equals("1"))
					msg += "不存在此读者证号!]]";
				if (!ACS_Server.ACS_VERSION.equals("1.0"))
				{
					//修改都改成要密码
					//获取新密码没有则置空串（""）
					String newPassword = StringUtils.trimToEmpty(ex
							.extract("KD"));
					String oldPassword = "select rdpasswd from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";
					oldPassword = DbUtil.sqlSELECT(con, oldPassword);
					if (rdpasswd.equals(oldPassword))//原始密码正确
					{
						if (!newPassword.equals(""))//有新密码
						{
							if(newPassword.length()<6)
								msg += "新密码长度不能小于6!]]";
							else
								rdpasswd = newPassword; //修改密码
						}
					}
					else
						msg += "读者密码错误,您不能修改读者信息!]]";
				}
				if (!msg.equals(""))
				{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
				
				PreparedStatement ps;
				ResultSet rs;
				String rdcfstate="";
				rdtype="";
				String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
				ps = con.prepareStatement(getRdinfo);
				ps.setString(1, rdid);
				rs=ps.executeQuery();
				if(rs.next())
				{
					rdcfstate= rs.getString("rdcfstate");
					rdtype=rs.getString("rdtype");
				}
				closeResultSetAndStatement(rs, ps);
				
				String rdloginid =ex.extract("MP");
				String rdglobal ="0";
				String rdlibtype ="";
				String rdpostcode ="";
				String rdunit ="";
				String rdinterest ="";
				String rdspecialty ="";
				String rdsort1 ="";
				String rdsort2 ="";
				String rdsort3 ="";
				String rdsort4 ="";
				String rdsort5 ="";
				String totalloannum ="0";
				String totalresnum ="0";
				String totalrenewnum ="0";
				String totalinterlibnum ="0";
				String totalpeccancy ="0";
				String loginid = us.getLoginID();// 操作员
				String duetime = "";// 新建日期,为空则设置为当前日期
				if ("".equals(duetime)) // 如果没有新建日期
				{
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					duetime = sdf.format(date);// 处理新建日期
				}
				String sprule = "";
				String rdcenter = "0";
				String centerrule = "";
				libcheck = us.getLibcode();
				this.loginid = us.getLoginID();
				this.rdid = rdid;
				
				// 开始sql语句的编写
				StringBuffer sb = new StringBuffer();
				// 下面的update语句的开始。
				sb.append("update reader set ");
				appendParaStr("rdname", rdname, sb);
				appendParaStr("rdloginid", rdloginid, sb);
				appendParaStr("rdpasswd", rdpasswd, sb);
				appendParaStr("rdcertify", rdcertify, sb);
				appendParaDate("rdborndate", rdborndate, sb);
				appendParaNum("rdsex", rdsex, sb);
				appendParaStr("rdaddress", rdaddress, sb);
				appendParaStr("rdpostcode", rdpostcode, sb);
				appendParaStr("rdemail", rdemail, sb);
				appendParaStr("rdphone", rdphone, sb);
				appendParaStr("rdunit", rdunit, sb);
				appendParaStr("rdremark", rdremark, sb);
				appendParaStr("rdinterest", rdinterest, sb);
				appendParaStr("rdspecialty", rdspecialty, sb);
				appendParaStr("rdsort1", rdsort1, sb);
				appendParaStr("rdsort2", rdsort2, sb);
				appendParaStr("rdsort3", rdsort3, sb);
				appendParaStr("rdsort4", rdsort4, sb);
				appendParaStr("rdsort5", rdsort5, sb);
				appendParaStr("rdnation", rdnation, sb);
				appendParaStr("rdnative", rdnative, sb);
				
				sb.append("duetime=to_date('" + duetime + "','" + "YYYY-MM-DD HH24:MI:SS" + "'),");
				// 去处最后一个逗号。
				sb.deleteCharAt(sb.lastIndexOf(","));
				
				
				// 条件
				sb.append(" where rdid='"+StringUtils.replace(rdid, "'", "''")+"'");
				sb.append(" ]] "+log("30102",rdcfstate,rdtype+"to"+rdtype));
				//事务控制
				boolean bCommit = con.getAutoCommit() ;
				con.setAutoCommit(false);
				
				String sql = sb.toString();
				String retString = null;	
				boolean state=false;
				String exceptions="";
				try
				{
					sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP()); //替换sql中可能存在的客户端IP参数
					
					retString = DbUtil.doDML(con,sql,"batchDML");
					//回滚条件,根据返回值判定
					if (retString.matches("-1"))
					{
						state = false;
						con.rollback();
					}
					else{
						state = true;
						con.commit();
					}
				}
				catch(Exception e)
				{
					state=false;
					con.rollback();
					exceptions += "<exception>"+ getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}
				
				//重构操作提示信息
				if(state)
				{
					s = "82{trx}AO|AA{cardno}|XK02|OK1|AF{screen}|AG{print}\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证成功");
					s = replaceAll(s, "{print}", "修改读者证成功");
				}
				else{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证失败!");
					s = replaceAll(s, "{print}", "修改读者证失败!");
				}
						 
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return "";
			}

		}
		return s;
	}

	
	/**
	 * 修改读者证密码
	 * @param ex
	 * @return
	 */
	public String modifyReaderPasswd(extractor ex)
	{
		String rdid = ex.extract("AA");// 读者证
		
		String rdpasswd = ex.extract("AD");// 密码
		
		String msg = "";

		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");

		String s = "82{trx}AO|AA{cardno}|XK14|OK0|AF{screen}|AG{print}\n";
		
		if (!msg.equals(""))
		{
			
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);

		} 
		else 
		{
			
			try
			{
				String isExistRdid = "select count(*) from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";//先判断该用户名是否已经存在
				String count = "0";
				count = DbUtil.sqlSELECT(con, isExistRdid);
				if (!count.equals("1"))
					msg += "不存在此读者证号!]]";
				String newPassword = StringUtils.trimToEmpty(ex
						.extract("KD"));
				boolean canModify=true;
				if(!"".equals(rdpasswd))
				{
					String oldPassword = "select rdpasswd from reader where rdid='" + StringUtils.replace(rdid.trim(), "'", "''")+"'";
					oldPassword = DbUtil.sqlSELECT(con, oldPassword);
					if(!rdpasswd.equals(oldPassword))
					{
						msg += "读者密码错误,您不能修改读者密码!]]";
						canModify=false;
					}
				}
				if (!newPassword.equals("")&&canModify)
				{
					if(newPassword.length()<6)
						msg += "新密码长度不能小于6!]]";
					else
						rdpasswd = newPassword; 
				}
				if (!msg.equals(""))
				{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("update reader set rdpasswd='"+StringUtils.replace(rdpasswd, "'", "''")+"'");
				sb.append(" where rdid='"+StringUtils.replace(rdid, "'", "''")+"'");
				//事务控制
				boolean bCommit = con.getAutoCommit() ;
				con.setAutoCommit(false);
				
				String sql = sb.toString();
				String retString = null;	
				boolean state=false;
				String exceptions="";
				try
				{
					retString = DbUtil.doDML(con,sql,"batchDML");
					//回滚条件,根据返回值判定
					if (retString.matches("-1"))
					{
						state = false;
						con.rollback();
					}
					else{
						state = true;
						con.commit();
					}
				}
				catch(Exception e)
				{
					state=false;
					con.rollback();
					exceptions += "<exception>"+ getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}
				
				//重构操作提示信息
				if(state)
				{
					s = "82{trx}AO|AA{cardno}|XK14|OK1|AF{screen}|AG{print}\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证密码成功");
					s = replaceAll(s, "{print}", "修改读者证密码成功");
				}
				else{
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "修改读者证密码失败!");
					s = replaceAll(s, "{print}", "修改读者证密码失败!");
				}
						 
			}
			catch (SQLException e)
			{
				return "";
			}
		}
		return s;
	}

	public String getReaderInfo(extractor ex){
		String rdid = ex.extract("AA");  //1.读者证号
		String rdpasswd = ex.extract("AD");  //2.读者证密码
		ex.extract("AE");  //3.读者姓名
		ex.extract("AM");  //4.读者所在馆代码
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String msg = "";

		if(rdid.equals("") && rdcertify.equals("")){
			msg += "读者证号或者身份证号至少有一项不能为空!]]";
		}

		if(ACS_Server.isNeedPassword){
			msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		}

		String s = "86{trx}AO|AA{cardno}|OK{ok}|XK12|AF{screen}|AG{print}\n";

		if(!msg.equals("")){
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}

		s = "86{trx}AO|AA{cardno}|AD{rdpasswd}|AE{rdname}|AM{rdlib}|BP{rdphone}|MP{rdloginid}|BE{rdemail}|BD{rdaddress}|BT|"
			+"BV{rddeposit}|JE{prepay}|XO{rdcertify}|XT{rdtype}|XB{rdintime}|XH{rdborndate}|XN{rdnation}|XP{rdnative}|XF{rdremark}|XD{rdenddate}|XE{rdstartdate}|XM{rdsex}|OK{ok}|AF{screen}|AG{print}\n";

		s = replaceAll(s, "{trx}", getTimeString());		//时间

		PreparedStatement ps = null;
		ResultSet rs = null;
		new StringBuffer();
		try {
			String sql = "select rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, " +
					"rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, " +
					"rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdphoto, rdnation, rdnative, " +
					"rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, " +
					"duetime, sprule, rdcenter, centerrule from reader ";
			String whereSql = "";

			if(!rdid.equals("")){
				if(!ACS_Server.isNeedPassword && isNB(rdpasswd)){
					whereSql = " where rdid='"+rdid.replace("'", "''")+"'";
				} else {
					whereSql = " where rdid='"+rdid.replace("'", "''")+"' and rdpasswd='"+String.valueOf(rdpasswd).replace("'", "''")+"'";
				}
			} else {
				if(!ACS_Server.isNeedPassword && isNB(rdpasswd)){
					whereSql = " where rdcertify='"+rdcertify.replace("'", "''")+"' and rdcfstate = 1";
				} else {
					whereSql = " where rdcertify='"+rdcertify.replace("'", "''")+"' and rdpasswd='"+String.valueOf(rdpasswd).replace("'", "''")+"'";
				}
			}

			sql += whereSql;

			String countSql = "select count(*) as count from reader " + whereSql;

			ps = con.prepareStatement(countSql);
			rs = ps.executeQuery();

			int count = 0;
			if(rs.next()){
				count = rs.getInt("count");
			}
			closeResultSetAndStatement(rs, ps);

			if(count == 0){
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该"+(rdid.equals("")?"身份证号":"读者证号")+"和密码的限定条件下查询不到读者记录!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
				return s;
			} else if(count == 1){
				if(rdid.equals("")){
					rdid = DbUtil.sqlSELECT(con, "select rdid from reader " + whereSql);
				}
			} else if(count > 1){
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该身份证号办理了多个读者证!请使用读者证号查询读者信息!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
				return s;
			}
			String depositySQL = "select nvl(deposit,0) as deposit from rdaccount where rdid='"+String.valueOf(rdid).replace("'", "''")+"'";
			double deposit = Double.parseDouble(DbUtil.sqlSELECT(con,depositySQL));

			String prepaySQL = "select nvl(prepay,0) as prepay from rdaccount where rdid='"+String.valueOf(rdid).replace("'", "''")+"'";
			double prepay = Double.parseDouble(DbUtil.sqlSELECT(con, prepaySQL));

			ps=con.prepareStatement(sql);
			rs=ps.executeQuery();
			SimpleDateFormat sdf = null;
			if(ACS_Server.ACS_VERSION.equals("2.0")){
				sdf = new SimpleDateFormat("yyyyMMdd");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			if(rs.next()){
				s = replaceAll(s, "{rddeposit}",(new StringBuilder()).append(deposit).toString());
				s = replaceAll(s, "{prepay}",  (new StringBuilder()).append(prepay).toString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{rdloginid}", getBlankIfNull(rs.getString("rdloginid")));
				s = replaceAll(s,"{rdpasswd}", getBlankIfNull(rs.getString("rdpasswd")));
				s = replaceAll(s,"{rdname}", getBlankIfNull(rs.getString("rdname")));
				s=replaceAll(s,"{rdcertify}",getBlankIfNull(rs.getString("rdcertify")));
				//rdborndate
				String rdborndate = "";
				Date rdborndateDate = rs.getDate("rdborndate");
				if(rdborndateDate != null){
					rdborndate = sdf.format(rdborndateDate);
				}
				s = replaceAll(s, "{rdborndate}", rdborndate);
				s=replaceAll(s,"{rdsex}",getBlankIfNull(rs.getString("rdsex")));
				s = replaceAll(s, "{rdcfstate}", getBlankIfNull(rs.getString("rdcfstate")));
				s = replaceAll(s, "{rdtype}", getBlankIfNull(rs.getString("rdtype")));
				s = replaceAll(s, "{rdglobal}", getBlankIfNull(rs.getString("rdglobal")));
				s = replaceAll(s, "{rdlibtype}",getBlankIfNull(rs.getString("rdlibtype")));
				s = replaceAll(s, "{rdlib}", getBlankIfNull(rs.getString("rdlib")));

				String rdstartdate = "";
				Date rdstartdateDate = rs.getDate("rdstartdate");
				if(rdstartdateDate != null){
					rdstartdate = sdf.format(rdstartdateDate);
				}
				s = replaceAll(s, "{rdstartdate}", rdstartdate);

				String rdenddate = "";
				Date rdenddateDate = rs.getDate("rdenddate");
				if(rdenddateDate != null){
					rdenddate = sdf.format(rdenddateDate);
				}
				s = replaceAll(s, "{rdenddate}", rdenddate);

				s=replaceAll(s,"{rdaddress}",getBlankIfNull(rs.getString("rdaddress")));
				s=replaceAll(s,"{rdpostcode}",getBlankIfNull(rs.getString("rdpostcode")));
				s=replaceAll(s,"{rdemail}",getBlankIfNull(rs.getString("rdemail")));
				s = replaceAll(s, "{rdphone}",getBlankIfNull(rs.getString("rdphone")));
				s = replaceAll(s, "{rdunit}",getBlankIfNull(rs.getString("rdunit")));
				s = replaceAll(s, "{rdremark}",getBlankIfNull(rs.getString("rdremark")));
				s = replaceAll(s, "{rdinterest}",getBlankIfNull(rs.getString("rdinterest")));
				s = replaceAll(s, "{rdspecialty}",getBlankIfNull(rs.getString("rdspecialty")));
				s = replaceAll(s,"{rdsort1}",getBlankIfNull(rs.getString("rdsort1")));
				s = replaceAll(s, "{rdsort2}",getBlankIfNull(rs.getString("rdsort2")));
				s = replaceAll(s, "{rdsort3}",getBlankIfNull(rs.getString("rdsort3")));
				s = replaceAll(s, "{rdsort4}",getBlankIfNull(rs.getString("rdsort4")));
				s = replaceAll(s, "{rdsort5}",getBlankIfNull(rs.getString("rdsort5")));
				s = replaceAll(s, "{rdnation}",getBlankIfNull(rs.getString("rdnation")));
				s = replaceAll(s, "{rdnative}",getBlankIfNull(rs.getString("rdnative")));
				//rdintime
				String rdintime = "";
				Date rdintimeDate = rs.getDate("rdintime");
				if(rdintimeDate != null){
					rdintime = sdf.format(rdintimeDate);
				}
				s = replaceAll(s, "{rdintime}", rdintime);

				s = replaceAll(s, "{rdscore}",getBlankIfNull(rs.getString("rdscore")));
				s = replaceAll(s, "{totalloannum}",getBlankIfNull(rs.getString("totalloannum")));
				s = replaceAll(s, "{totalresnum}",getBlankIfNull(rs.getString("totalresnum")));
				s = replaceAll(s, "{totalrenewnum}",getBlankIfNull(rs.getString("totalrenewnum")));
				s = replaceAll(s, "{totalinterlibnum}",getBlankIfNull(rs.getString("totalinterlibnum")));
				s = replaceAll(s, "{totalpeccancy}",getBlankIfNull(rs.getString("totalpeccancy")));
				s = replaceAll(s, "{operator}",getBlankIfNull(rs.getString("operator")));
				s = replaceAll(s, "{duetime}", getBlankIfNull(rs.getString("duetime")));
				s = replaceAll(s, "{sprule}",getBlankIfNull(rs.getString("sprule")));
				s = replaceAll(s, "{rdcenter}",getBlankIfNull(rs.getString("rdcenter")));
				s = replaceAll(s, "{centerrule}",getBlankIfNull(rs.getString("centerrule")));

				s = replaceAll(s,"{ok}","1");
				s = replaceAll(s,"{screen}","查询读者信息成功!");
				s = replaceAll(s,"{print}","查询读者信息成功!");
			} else {
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该"+(rdid.equals("")?"身份证号":"读者证号")+"和密码的限定条件下查询不到读者记录!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
			}
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
			s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
			msg = "查询读者信息错误!";
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}finally{
			closeResultSetAndStatement(rs, ps);
		}
	}

	public String getRdidByRdcertify(extractor ex){
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String s = "86{trx}AO|AA{cardno}|OK{ok}|XK14|AF{screen}|AG{print}\n";
		String sql = "select rdid from reader_cardinfo where cardid = '"+ String.valueOf(rdcertify).replace("'", "''")+"'";
		String rdid = "";
		String msg = "";
		try {
			String cardnum = DbUtil.sqlSELECT(con, sql);
			String[] rdids = cardnum.split("\\[\\[");
			rdid = rdids[0];
			msg = "查询成功！";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{ok}", "1");
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", "");	//1.读者证号
			s = replaceAll(s, "{ok}", "0");
			return s;
		}
	}

	public String getReadersByRdcertify(extractor ex){
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String s = "86{trx}AO|OX{info}|OK{ok}|XK13|AF{screen}|AG{print}\n";
		String sql = "select rdid, rdcfstate, rdlib, rdtype from reader where rdcertify='"+ String.valueOf(rdcertify).replace("'", "''")+"'";
		String msg = "";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			//去除" [[ "分隔符两侧多余的空格
			result = replaceAll(result, " [[ ", "[[");
			msg = "查询成功！";
			s = replaceAll(s, "{trx}", getTimeString());
			if(result.length()>0){
				s = replaceAll(s, "{ok}", "1");
			}else{
				s = replaceAll(s, "{ok}", "0");
			}
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			s = replaceAll(s, "{info}", result);	//读者列表
			return s;
		} catch (Exception e) {
			msg = "查询出错！";
			e.printStackTrace();
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", "");	//1.读者证号
			s = replaceAll(s, "{ok}", "0");
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			s = replaceAll(s, "{info}", "");	//读者列表
			return s;
		}
	}

	public String reportLoss(extractor ex) {
		String rdid = ex.extract("AA");  //1.读者证号
		String rdpasswd = ex.extract("AD");  //2.读者证密码
		ex.extract("AE");  //3.读者姓名
		ex.extract("AM");  //4.读者所在馆代码
		ex.extract("XO");  //5.读者证件号

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");

		String s = "84{trx}AO|AA{cardno}|OK{OK}|XK08|AF{screen}|AG{print}\n";

		if(!msg.equals("")){
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}

		try {
			String isExistRdid = "select count(*) from reader where rdid='"+rdid.trim().replace("'", "''")+"'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);

			if (!count.equals("1")) {
				msg = msg + "不存在此读者证号!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString()); // 时间
				s = replaceAll(s, "{cardno}", rdid); // 1.读者证号
				s = replaceAll(s, "{OK}", "0"); // 4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", msg); // 5.错误信息
				s = replaceAll(s, "{print}", msg); // 6.打印信息
				return s;
			}

			String validatePasswd = "select rdpasswd from reader where rdid='"+rdid.trim().replace("'", "''")+"'";
			String realPasswd = DbUtil.sqlSELECT(con, validatePasswd);
			if(!rdpasswd.equals(realPasswd.trim())){
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者密码不正确,不能进行挂失操作!");	//5.错误信息
				s = replaceAll(s, "{print}", "读者密码不正确,不能进行挂失操作!");	//6.打印信息
				return s;
			}

			libcheck=us.getLibcode();
			loginid=us.getLoginID();
			this.rdid = rdid;
			String getRdinfo = "select rdcfstate,rdtype from reader where rdid='"+rdid.replace("'", "''")+"'";

			PreparedStatement ps=con.prepareStatement(getRdinfo);
			ResultSet rs = ps.executeQuery();

			String rdcfstate="";
			String rdtype = "";
			if(rs.next()){
				rdcfstate = rs.getString("rdcfstate");
				rdtype = rs.getString("rdtype");
			}
			closeResultSetAndStatement(rs, ps);
			String reportLossSql = "update reader set rdcfstate=3 where rdid='"+rdid.trim().replace("'", "''")+"' ]] ";
			reportLossSql += log("30102", "3", rdtype + "to" +rdtype);

			boolean bCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			String sql = reportLossSql;
			String retString = null;
			boolean state = false;
			String exceptions = "";
			try {
				sql = sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
				retString = DbUtil.doDML(con, sql, "batchDML");

				if(retString.matches("-1")){
					state = false;
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				state = false;
				con.rollback();
				exceptions += "<exception>"+getCDATA(e.toString())+"</exception>";
				e.printStackTrace();
			} finally {
				con.setAutoCommit(bCommit);
			}

			if(state){
				//成功
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "1");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者证挂失操作成功");	//5.错误信息
				s = replaceAll(s, "{print}", "读者证挂失操作成功");	//6.打印信息
			}else{
				//失败
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者证挂失操作失败");	//5.错误信息
				s = replaceAll(s, "{print}", "读者证挂失操作失败");	//6.打印信息
			}
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	double feetype_fwf = 0.0D;
	double feetype_yzf = 0.0D;
	double feetype_gbf = 0.0D;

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
			closeResultSetAndStatement(rs, ps);
			ps = con.prepareStatement("select count(*) as totalcount from ser_loanwork where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			while (rs.next()) {
				SERLOANNUM = rs.getInt("totalcount");
			}
			closeResultSetAndStatement(rs, ps);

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

    String cirfin_sql = "";

    /**
     * Reads the reader ID from AA and the amount paid from JA. On success it returns an 841 reply
     * with the new end date, balance and transaction IDs; otherwise it returns an 840 reply with
     * OK0.
     */
    public String validateReader(extractor ex)

    {
        String rdid = ex.extract("AA");
        String payedStr = ex.extract("JA");

        String msg = "";
        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
        msg = getNotBlankMessage(msg, payedStr, "验证费用不能为空!]]");
        String s = "840{trx}AO|AA{rdid}|OK0|XK09|AF{screen}|AG{print}\n";

        // 0.01 验证参数
        if (!msg.equals("")) {
            return getErrorMsg(rdid, s, msg);
        }

        try {
            // 0. 查询读者是否存在
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count = "0";
            count = selectStringOrMinusOne(isExistRdid, rdid.trim());
            // Only exactly one matching reader passes.
            if (!count.equals("1")) {
                msg += "不存在此读者证号!]]";
            }

            // 0.01 验证扣费金额
            double payed = 0;
            try {
                payed = Double.parseDouble(payedStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                msg += "扣费金额数值错误!]]";
            }
            // parseDouble accepts "NaN", so it is rejected here. A parse failure leaves payed at 0
            // and relies on the message added above.
            if (payed < 0 || Double.isNaN(payed)) {
                msg += "扣费金额小于0或者数值错误!]]";
            }

            // 0.02 验证参数
            if (!msg.equals("")) {
                return getErrorMsg(rdid, s, msg);
            }

            // 1. 获取读者的验证费用
            cirfin_sql = "";
            feetype_yzf = 0;
            // 公本费和服务费

            feetype_fwf = 0;
            feetype_gbf = 0;
            String CHECKFEE_real = selectStringOrMinusOne(
                    "select checkfee from reader_fee where libcode=?", us.getLibcode());
            CHECKFEE_real = CHECKFEE_real.trim();
            // "-1" is the selectStringOrMinusOne result for no row or NULL, so every fee stays off and the
            // total is 0.
            if (CHECKFEE_real.equals("-1")) {
                CHECKFEE_real = "";
            }

            // 2. 查询读者的读者类型代码,验证日期,和读者相关的金额等
            PreparedStatement ps = null;
            ResultSet rs = null;
            String rdtype = "";// 读者类型代码
            String rdenddate = "";// 读者的证件截止日期
            String oriCfState = ""; // 查询原来的状态
            try {
                ps = con.prepareStatement(
                        "select rdtype,to_char(rdenddate,'YYYY-MM-DD') as rdenddate, rdcfstate from reader where rdid=?");
                ps.setString(1, rdid);
                rs = ps.executeQuery();
                if (rs.next()) {
                    rdtype = rs.getString("rdtype");
                    rdenddate = rs.getString("rdenddate");
                    oriCfState = rs.getString("rdcfstate");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                logger.error(e);
            }
            closeResultSetAndStatement(rs, ps);

            // 3. 本馆的验证收费设置
            String feetype_get = CHECKFEE_real;
            // 获取某个读者类型的各项费用
            String rdtypesSQL = "select readertype||'+'||valdate||'+'||deposity||'+'||idfee||'+'||score||'+'||checkfee||'+'||servicefee from p_rctype where readertype=?";
            String truetype = "";
            try {
                truetype = selectStringOrMinusOne(rdtypesSQL, rdtype);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Indices follow the select list: 3 is idfee, 5 is checkfee and 6 is servicefee.
            String[] dayarr = truetype.split("\\+");

            double gongbenfei = Double.parseDouble(dayarr[3]);
            double yanzhengfei = Double.parseDouble(dayarr[5]);
            double fuwufei = Double.parseDouble(dayarr[6]);

            // 4. 计算现有的验证费用,需要扣费
            if (feetype_get.length() > 0 && feetype_get.charAt(0) == '1') {
                feetype_yzf = yanzhengfei;
            }
            if (feetype_get.length() > 1 && feetype_get.charAt(1) == '1') {
                feetype_fwf = fuwufei;
            }
            if (feetype_get.length() > 2 && feetype_get.charAt(2) == '1') {
                feetype_gbf = gongbenfei;
            }
            double totalFees = feetype_fwf + feetype_yzf + feetype_gbf;

            // The paid amount must equal the sum of the enabled fees exactly, or nothing is
            // charged.
            if (payed != totalFees) {
                msg = "处理失败!实际验证操作所需扣费总额为: " + totalFees + " 元,传递过来的金额为: " + payed + " 元,两者不匹配!";
                return getErrorMsg(rdid, s, msg);
            }

            // 6.查询现有的预付款额度
            String preFeeStr = "0";
            double preFee = 0;

            try {
                // 走一卡通接口
                if (ACS_Server.useTulianFee) {
                    try {
                        TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP, ACS_Server.tulianPort);
                        preFee = tuLianUtil.getAvailableMoney(rdid, this.us.getID(), "ACS", this.us.getLibcode());
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        logger.error(ioe);
                        return getErrorMsg(rdid, s, "从一卡通中心获取用户余额失败!");
                    } catch (PacketException e) {
                        e.printStackTrace();
                        logger.error(e);
                        return getErrorMsg(rdid, s, e.toString());
                    }
                } else {
                    preFeeStr = selectStringOrMinusOne(
                            "select prepay from rdaccount where rdid=?", rdid);
                    // "-1" means no account row or a NULL prepay, and the balance is then taken as
                    // 0.
                    if (!preFeeStr.equals("-1")) {
                        preFee = Double.parseDouble(preFeeStr);
                    }
                }

            } catch (SQLException e1) {
                e1.printStackTrace();
                msg = "查询现有预付款出错!";
                return getErrorMsg(rdid, s, msg);
            }

            // 7. 如果需要的预付款额度大于现有的,失败
            if (totalFees > preFee) {
                msg = "处理失败!实际验证操作所需扣费总额为: " + totalFees + " 元,预付款余额为: " + preFee + " 元,预付款不足!";
                return getErrorMsg(rdid, s, msg);
            }

            // 记录各项扣费记录
            StringBuffer sb = new StringBuffer();// 用于记录扣费记录ID

            String fwfTranID = " ";
            if (feetype_fwf > 0) {// 扣服务费
                String fwfTranIDSql = Common.getCirfinTranID();
                // The transaction ID comes as a quoted SQL literal. The quoted form goes into the
                // insert, and the stripped form goes to the client and the fee records.
                fwfTranID = fwfTranIDSql.replaceAll("'", "");
                // Statements are appended with "]]" between them, so the whole chain runs as one
                // batch in DbUtil.batchDML.
                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'103'" + "," + feetype_fwf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + fwfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30204", "", String.valueOf(feetype_fwf));
                // 金额乘以100后左补零至10位
                String tempFee = String.valueOf(100 * feetype_fwf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                // Each record has the form "id,amount,fee code,;".
                sb.append(fwfTranID + "," + tempFee + "," + "103" + "," + ";");

            }

            String yzfTranID = " ";
            if (feetype_yzf > 0) {// 扣验证费
                String yzfTranIDSql = Common.getCirfinTranID();
                yzfTranID = yzfTranIDSql.replaceAll("'", "");

                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'105'" + "," + feetype_yzf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + yzfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30206", "", String.valueOf(feetype_yzf));
                String tempFee = String.valueOf(100 * feetype_yzf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                sb.append(yzfTranID + "," + tempFee + "," + "105" + "," + ";");

            }

            String gbfTranID = " ";
            if (feetype_gbf > 0) {// 扣公本费
                String gbfTranIDSql = Common.getCirfinTranID();
                gbfTranID = gbfTranIDSql.replaceAll("'", "");

                cirfin_sql = cirfin_sql + "]]" + "insert into cir_fin"
                        + "(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        + "'" + escapeLiteral(rdid) + "'" + ",'102'" + "," + feetype_gbf + "," + "sysdate" + ",'" + us.getLoginID()
                        + "','" + libcheck + "'" + "," + 1 + "," + gbfTranIDSql + ")" + " ]] "
                        + logs(rdid, "30203", "", String.valueOf(feetype_gbf));
                String tempFee = String.valueOf(100 * feetype_gbf);
                while (tempFee.length() < 10) {
                    tempFee = "0" + tempFee;
                }
                sb.append(gbfTranID + "," + tempFee + "," + "102" + "," + ";");

            }

            // 8. 获取读者类型的证件有效期限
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
            // The new end date is the old one plus valdate days. If the stored date could not be
            // parsed, the count starts from today.
            rdenddate = getDateAfterDaysOtherWay(rdenddateDate, valdate);

            // 9. 更改读者的验证有效期日期
            String sql = "update reader set rdcfstate=1,rdenddate=to_date('" + rdenddate
                    + "','YYYY-MM-DD') where rdid='" + escapeLiteral(rdid) + "'";

            // 10.更新预付款余额
            if (payed > 0) {
                // In one-card mode the balance is debited remotely, so the local prepay is left
                // unchanged.
                if (!ACS_Server.useTulianFee) {
                    sql = sql
                            + "]]update rdaccount set PREPAY=(nvl(PREPAY,'0')-"
                            + payed
                            + ") where rdid='"
                            + escapeLiteral(rdid)
                            + "'";
                }
                sql = sql + cirfin_sql;
            }

            // 11. 记录日志
            sql = sql + "]]" + logs(rdid, "30112", oriCfState, "已验证");

            // 获取原来的自动提交设置
            boolean isCommit = true;

            // 执行链的状态
            boolean finalState = true;

            // 从一卡通中心扣费
            if (finalState && ACS_Server.useTulianFee && payed > 0) {
                try {
                    String info = sb.toString();
                    // Every fee record carries a 10-character amount, so anything shorter means no
                    // record was added, and an empty info is sent.
                    if (info.length() < 10)
                        info = "";
                    TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP, ACS_Server.tulianPort);
                    InPacket inPacket = tuLianUtil.payMoney(rdid, payed, this.us.getID(), "ACS", this.us.getLibcode(),
                            info);
                    inPacket.getErrorCode();
                    boolean packetState = inPacket.getPacketState();
                    if (!packetState) {
                        finalState = false;
                        logger.error("从一卡通扣费失败,包信息:" + inPacket.getPacketInfo());
                    } else {
                        logger.info("从一卡通扣费成功,包信息:" + inPacket.getPacketInfo());
                    }
                } catch (IOException ioe) {
                    finalState = false;
                    ioe.printStackTrace();
                    logger.error("从一卡通扣费失败:" + ioe);
                    msg = "从一卡通扣费失败!]]";
                } catch (PacketException e) {
                    finalState = false;
                    e.printStackTrace();
                    logger.error("从一卡通扣费失败:" + e);
                    msg = "从一卡通扣费失败!]]";
                }
            }

            if (!finalState) {
                return getErrorMsg(rdid, s, "读者证验证操作处理失败!]]" + msg);
            }

            try {
                // The current auto-commit setting is saved so it can be restored after the batch.
                isCommit = con.getAutoCommit();
                con.setAutoCommit(false);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String result = DbUtil.batchDML(con, sql);

            // batchDML reports failure as "-1".
            if (result.equals("-1")) {
                con.rollback();
                finalState = false;
            } else {
                con.commit();
            }
            con.setAutoCommit(isCommit);
            // XD carries the end date as YYYYMMDD.
            rdenddate = rdenddate.replaceAll("\\-", "");
            if (finalState) {
                // IDs are always in check, service, ID-fee order, joined by "]]". A fee that was
                // not charged keeps a single space.
                String tranids = yzfTranID + "]]" + fwfTranID + "]]" + gbfTranID;
                preFeeStr = selectStringOrMinusOne(
                        "select prepay from rdaccount where rdid=?", rdid);
                preFee = Double.parseDouble(preFeeStr);
                s = "841{trx}AO|AA{rdid}|XD{xd}|JE{je}|JK{jk}|OK1|XK09|AF{screen}|AG{print}\n";
                s = replaceAll(s, "{trx}", getTimeString());
                s = replaceAll(s, "{rdid}", rdid);
                s = replaceAll(s, "{xd}", rdenddate);
                s = replaceAll(s, "{je}", String.valueOf(preFee));
                s = replaceAll(s, "{jk}", tranids);
                msg = "读者证验证操作处理成功,验证后读者证终止日期为: " + rdenddate + " ,您当前预付款余额为: " + preFee + " 元";

                s = replaceAll(s, "{screen}", msg);
                s = replaceAll(s, "{print}", msg);
                return s;
            } else {
                return getErrorMsg(rdid, s, "读者证验证操作处理失败!");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            s = "840{trx}AO|AA{rdid}|OK0|XK09|AF{screen}|AG{print}\n";
            return getErrorMsg(rdid, s, "读者证验证操作处理失败!");
        }

    }

    /**
     * Returns the first column of the first row as a string. Both no row and SQL NULL give "-1",
     * which cannot be told apart from a stored "-1".
     */
    private String selectStringOrMinusOne(String sql, String param) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            ps.setString(1, param);
            rs = ps.executeQuery();
            if (rs.next()) {
                String value = rs.getString(1);
                return value == null ? "-1" : value;
            }
            return "-1";
        } finally {
            closeResultSetAndStatement(rs, ps);
        }
    }

    /**
     * Doubles single quotes so the value can sit inside an SQL string literal; null is returned
     * unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fills the trx, rdid, screen and print placeholders of s, and leaves any others as they are.
     */
    public String getErrorMsg(String rdid, String s, String msg) {
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", rdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);
        return s;
    }
    
    private String selectByRdid(String sql, String id) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, id);
        ResultSet rs = ps.executeQuery();
        String value = "";
        if(rs.next() && rs.getString(1)!=null)
            value = rs.getString(1);
        closeResultSetAndStatement(rs, ps);
        return value;
    }
    
    private static String sqlLiteral(String value)
    {
        return value.replace("'", "''");
    }
    
    public String suspendReader(extractor ex)
    {
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");
        String system = ex.extract("SY");
        ex.extract("AE");
        ex.extract("AM");
        ex.extract("XO");
        String msg = "";
        
        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
        if(system==null || "".equals(system))
            msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
        
        String s = "84{ok}{trx}AO|AA{cardno}|XK10|OK{OK}|AF{screen}|AG{print}\n";
        
        if(!msg.equals(""))
        {
            s=replaceAll(s, "{ok}", "0");
            s=replaceAll(s, "{trx}", getTimeString());
            s=replaceAll(s, "{cardno}", rdid);
            s=replaceAll(s, "{OK}", "0");
            s=replaceAll(s, "{screen}", msg);
            s=replaceAll(s, "{print}", msg);
            return s;
        }
        
        try
        {
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count = "0";
            count = selectByRdid(isExistRdid, rdid.trim());
            
            if(!count.equals("1"))
                msg+="不存在此读者证号!]]";
            
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            String validatePasswd = "select rdpasswd from reader where rdid=?";
            String realPasswd = selectByRdid(validatePasswd, rdid.trim());
            
            if((system==null || "".equals(system)) && !rdpasswd.equals(realPasswd.trim()))
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者密码不正确,不能进行暂停操作!");
                s=replaceAll(s, "{print}", "读者密码不正确,不能进行暂停操作!");
                return s;
            }
            
            libcheck = us.getLibcode();
            loginid = us.getLoginID();
            this.rdid = rdid;
            
            String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
	    PreparedStatement ps = con.prepareStatement(getRdinfo);
            ps.setString(1, rdid);
            ResultSet rs = ps.executeQuery();
	    String rdcfstate = "";
	    String rdtype = "";
	    if(rs.next())
	    {
		rdcfstate = rs.getString("rdcfstate");
                rdtype = rs.getString("rdtype");
            }
	    closeResultSetAndStatement(rs, ps);
            
            String reportLossSql=
            "update reader set rdcfstate=4 where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
            reportLossSql+=
            log("30102", "4", rdtype+"to"+rdtype);
            
            boolean bCommit=con.getAutoCommit();
            con.setAutoCommit(false);

            String sql=reportLossSql;
            String retString=null;
            boolean state=false;
            String exceptions="";

            try
            {  
                sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
                retString = DbUtil.doDML(con, sql, "batchDML");
                
                if(retString.matches("-1"))
                {
                    state=false;
                    con.rollback();
                }
                else
                {
                    state=true;
                    con.commit();
                }
            }
            catch (Exception e)
            {
                state=false;
                con.rollback();
                exceptions+="<exception>"+getCDATA(e.toString())+"</exception>";
                e.printStackTrace();
            } 
            finally
            {
                con.setAutoCommit(bCommit); 
            }
                
            if(state)
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "1");
                
                if(system!=null && !"".equals(system))
                {
                    s=replaceAll(s, "{ok}", "1");
                    s=replaceAll(s, "{screen}", "读者证已被系统暂停，恢复请联系馆员");
                    s=replaceAll(s, "{print}", "读者证已被系统暂停，恢复请联系馆员");
                    return s;
                }

                s=replaceAll(s, "{ok}", "1");
                s=replaceAll(s, "{screen}", "读者证暂停操作成功");
                s=replaceAll(s, "{print}", "读者证暂停操作成功");
                return s;
            }
            else
            {
                s=replaceAll(s, "{ok}", "0");
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者证暂停操作失败");
                s=replaceAll(s, "{print}", "读者证暂停操作失败");
                return s;
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public String resumeReader(extractor ex)
    {
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");
	ex.extract("AE");
        ex.extract("AM");
        ex.extract("XO");
        String payedStr = ex.extract("JA");
	String msg = "";
        
        msg = getNotBlankMessage(msg, payedStr, "应缴费用不能为空!]]");
        
        String s="84{trx}AO|AA{cardno}|OK{OK}|XK07|AF{screen}|AG{print}\n";
        
	if(!msg.equals(""))
        {
            s=replaceAll(s, "{trx}", getTimeString());
	    s=replaceAll(s, "{cardno}", rdid);
	    s=replaceAll(s, "{OK}", "0");
            s=replaceAll(s, "{screen}", msg);
            s=replaceAll(s, "{print}", msg);
            return s;
        }
        
        try
        {
            String isExistRdid = "select count(*) from reader where rdid=?";
            String count ="0";
            count = selectByRdid(isExistRdid, rdid.trim());
            if(!count.equals("1"))
                msg+="不存在此读者证号!]]";
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            if(rdpasswd!=null && !"".equals(rdpasswd))
            {
                String validatePasswd = "select rdpasswd from reader where rdid=?";
                String realPasswd = selectByRdid(validatePasswd, rdid.trim());
                if(!rdpasswd.equals(realPasswd.trim()))
                {
                    s=replaceAll(s, "{trx}", getTimeString());
                    s=replaceAll(s, "{cardno}", rdid);
                    s=replaceAll(s, "{OK}", "0");
                    s=replaceAll(s, "{screen}", "读者密码不正确,不能进行恢复操作!");
                    s=replaceAll(s, "{print}", "读者密码不正确,不能进行恢复操作!");
                    return s;
                }
            }
            
            libcheck = us.getLibcode();
            loginid = us.getLoginID();
            this.rdid = rdid;
            
            String getRdinfo = "select rdcfstate,rdtype from reader where rdid=?";
            PreparedStatement ps = con.prepareStatement(getRdinfo);
            ps.setString(1, rdid);
            ResultSet rs = ps.executeQuery();
            String rdcfstate = "";
            String rdtype = "";
            if(rs.next())
            {
                    rdcfstate = rs.getString("rdcfstate");
                    rdtype = rs.getString("rdtype");
            }
            closeResultSetAndStatement(rs, ps);
            
            //读者押金
            String getRdAccount = "select deposit from rdaccount where rdid=?";
            ps = con.prepareStatement(getRdAccount);
            ps.setString(1, rdid.trim());
            rs = ps.executeQuery();
            String rdDeposit = "0";
            if(rs.next())
                rdDeposit=rs.getString("deposit");
            closeResultSetAndStatement(rs, ps);
            //读者押金结束
            
            //得到费用信息
            String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";
            
            //缴纳押金值
            double deposity = 0;
            //图书验收费
            double checkfee = 0;
            //服务费
            double servicefee = 0;
            //证件费
            double idfee = 0;
            //应缴的费用
            double countFee = 0;
            //读者证有效期
            int valdate = 0;
            
            ps = con.prepareStatement(getFees);
            ps.setString(1, rdtype);
            rs = ps.executeQuery();
            if(rs.next())
            {
                deposity = rs.getDouble("deposity");
                checkfee = rs.getDouble("checkfee");
                servicefee = rs.getDouble("servicefee");
                idfee = rs.getDouble("idfee");
                valdate = rs.getInt("valdate");
            }
            closeResultSetAndStatement(rs, ps);
            
            //调试用
            System.out.println("deposity:"+deposity+"\ncheckfee:"+checkfee+"\nservicefee:"+servicefee+"\nidfee:"+idfee+"\nvaldate:"+valdate);
            //取得证件费设置
            String getCardFee = "select renewfee from reader_fee where libcode=?";
            ps = con.prepareStatement(getCardFee);
            ps.setString(1, us.getLibcode());
            rs = ps.executeQuery();
            String renewfee="";
            if(rs.next())
                renewfee = rs.getString("renewfee");
            //调试用
            System.out.println("renewfee:"+renewfee);
            closeResultSetAndStatement(rs, ps);
            
            if(renewfee.length()>0 && renewfee.charAt(0)=='0')
            {
                checkfee=0.0;
            }
            
            if(renewfee.length()>1 && renewfee.charAt(1)=='0')
            {
                servicefee=0.0;
            }
            
            if(renewfee.length()>2 && renewfee.charAt(2)=='0')
            {
                idfee=0.0;
            }
            
            countFee=(deposity+checkfee+servicefee+idfee)-Double.parseDouble(rdDeposit);
            double payed = Double.parseDouble(payedStr);
            
            if(countFee!=payed)
            {
                msg+="应该缴纳的金额为"+countFee+"元，"+"实际传递的金额为"+payed+"元， 两者不匹配！";
            }
            
            if(!msg.equals(""))
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", msg);
                s=replaceAll(s, "{print}", msg);
                return s;
            }
            
            String reportLossSql=
            "update reader set rdcfstate=1 where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
            reportLossSql+=log("30102", "1", rdtype+"to"+rdtype)+" ]] ";

            if(checkfee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','105',"+checkfee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30206", "", checkfee+"") + " ]] ";
            }

            if(servicefee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','103',"+servicefee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30204", "", servicefee+"") + " ]] ";
            }

            if(idfee>0)
            {
                reportLossSql +=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values('"
                +sqlLiteral(rdid.trim())+"','102',"+idfee+",sysdate,'"+us.getLoginID()+"','"
                +us.getLibcode()+"',1,"+Common.getCirfinTranID()+") ]] ";
                reportLossSql += log("30203", "", idfee+"") + " ]] ";
            }

            double depositPaid = deposity - Math.max(0.0, Double.parseDouble(rdDeposit));
            if(Double.parseDouble(rdDeposit)<=0 || depositPaid>0)
            {
                reportLossSql+=
                "update rdaccount set deposit="+deposity+" where rdid='"+sqlLiteral(rdid.trim())+"' ]] ";
                reportLossSql+=
                "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,previousRdtype,currentRdtype,tranid) values('"
                +sqlLiteral(rdid.trim())+"','109',"+depositPaid+",sysdate,'"+us.getLoginID()+"','"+us.getLibcode()+"',1,'"+rdtype+"','"+rdtype+"',"+Common.getCirfinTranID()+") ]] ";
                reportLossSql+=log("30209", "", depositPaid+"")+" ]] ";
            }
            
            System.out.println("==="+reportLossSql);
            
            boolean bCommit=con.getAutoCommit();
            con.setAutoCommit(false);

            String sql=reportLossSql;
            String retString=null;
            boolean state=false;
            String exceptions="";

            try
            {
                sql=sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
                retString = DbUtil.doDML(con, sql, "batchDML");

                if(retString.matches("-1"))
                {
                    state=false;
                    con.rollback();
                }
                else
                {
                    state=true;
                    con.commit();
                }
            } 
            catch (Exception e)
            {
                state=false;
                con.rollback();
                exceptions+="<exception>"+getCDATA(e.toString())+"</exception>";
                e.printStackTrace();
            } 
            finally
            {
                    con.setAutoCommit(bCommit);
            }

            if(state)
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "1");
                s=replaceAll(s, "{screen}", "读者证恢复操作成功");
                s=replaceAll(s, "{print}", "读者证恢复操作成功");
                return s;
            }
            else
            {
                s=replaceAll(s, "{trx}", getTimeString());
                s=replaceAll(s, "{cardno}", rdid);
                s=replaceAll(s, "{OK}", "0");
                s=replaceAll(s, "{screen}", "读者证恢复操作失败");
                s=replaceAll(s, "{print}", "读者证恢复操作失败");
                return s;
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
	String addsql = "";
	
	/**
	 * 读者补办
	 */
	public String repairReader(extractor ex) {

		// 调用参数
		String rdid = ex.extract("AA"); // 原证号
		String rdpasswd = ex.extract("AD"); // 读者密码
		String rdname = ex.extract("AE"); // 读者姓名
		String rdlib = ex.extract("AM"); // 开户馆
		String rddeposit = ex.extract("BV"); // 补办费用
		String rdcertify = ex.extract("XO"); // 读者身份证号
		String rdtype = ex.extract("XT"); // 读者类型
		String rdnewid = ex.extract("XA"); // 新证号
		String rdstartdate = ex.extract("XE"); // 证启用日期

		// 1.检查输入合法性
		String msg = "";

		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		msg = getNotBlankMessage(msg, rdname, "读者姓名不能为空!]]");
		msg = getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");
		msg = getNotBlankMessage(msg, rdcertify, "读者身份证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");
		msg = getNotBlankMessage(msg, rdnewid, "读者新证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdstartdate, "读者证启用日期不能为空!]]");
		
		String s = "82{trx}AO|AA{cardno}|XK04|" + "AF{screen}|AG{print}\n";

		if (!msg.equals(""))// 错误事务程序
		{
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}
		
		String rdphone = ex.extract("BP"); // 读者手机号
		String rdemail = ex.extract("BE"); // 读者电子邮件
		String rdaddress = ex.extract("BD"); // 读者地址
		ex.extract("BT"); // 证件备注
		ex.extract("XB"); // 读者登录号1
		String rdborndate = ex.extract("XH"); // 读者出生年月
		String rdnation = ex.extract("XN"); // 读者民族
		String rdnative = ex.extract("XP"); // 读者籍贯
		String rdremark = ex.extract("XF"); // 挂失原证备注
		String rdenddate = ex.extract("XD"); // 证销户日期
		String rdsex = ex.extract("XM"); // 读者性别

		if (rdsex.equals("")) {
			rdsex = "1";
		}

		try {

			// 2.判断原读者证是否存在
			String isExistRdid = "select count(*) from reader where rdid=?";
			String count = "0";
			count = queryString(isExistRdid, rdid.trim());
			if (!count.equals("1")) {
				msg = msg + "原读者证号不存在,无法进行补办操作!]]";
			}

			// 3.判断读者密码是否正确
			String validatePasswd = "select rdpasswd from reader where rdid=?";
			String realPasswd = queryString(validatePasswd, rdid.trim());
			if (!rdpasswd.equals(realPasswd.trim())) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "读者密码不正确,不能进行补办操作!");
				s = replaceAll(s, "{print}", "读者密码不正确,不能进行补办操作!");
				return s;
			}

			// 4.判断新读者证号是否已经存在
			String isExistNewRdid = "select count(*) from reader where rdid=?";
			count = queryString(isExistNewRdid, rdnewid.trim());
			if (count.equals("1")) {
				msg = msg + "新读者证号已经存在,无法进行补办操作!]]";
			}

			libcheck = us.getLibcode();
			loginid = us.getLoginID();
			this.rdid = rdid;

			// 5.判断读者类型代码是否存在
			String isExistPRCType = "select count(*) from p_rctype where readertype=?";
			count = queryString(isExistPRCType, rdtype.trim());
			if (!count.equals("1")) {
				msg = msg + "不存在此读者类型!]]";
			}

			// 6.如果是分馆则判断是否是全局馆或者本馆读者类型
			if (!us.getLibcode().equals("999")) {
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype=?"
						+ " and (libcode='999' or libcode=?)";
				count = queryString(isGloabOrLocalRdtype, rdtype.trim(),
						String.valueOf(us.getLibcode()));
				if (!count.equals("1")) {
					msg = msg + "您只能选择全局馆或者本馆的读者类型!]]";
				}
			}

			// 7.判断开户馆
			String isExistLibcode = "select count(*) from p_libcode where libcode=?";
			count = queryString(isExistLibcode, rdlib.trim());

			if (!count.equals("1")) {
				msg = msg + "不存在此分馆号!]]";
			}

			// 8.开户馆与本馆一致
			if (!us.getLibcode().equals("999")) {
				if (!rdlib.trim().equals(us.getLibcode())) {
					msg = msg + "开户馆只能选择您所在的分馆: " + us.getLibcode() + " ]]";
				}
			}

			String getRdcfstate = "select rdcfstate from reader where rdid=?";
			String originalRdcfstate = queryString(getRdcfstate, rdid);

			if (!(originalRdcfstate.equals("3") || originalRdcfstate
					.equals("5"))) {
				msg = msg + "读者证状态为挂失和注销的读者才能进行补办]]";
			}

			// 返回错误信息
			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			// 10.获取补办价格 , 验证费，服务费，工本费
			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype"
					+ " where readertype=?";
			double deposity = 0;
			double checkfee = 0;
			double servicefee = 0;
			double idfee = 0;
			int valdate = 0;
			PreparedStatement ps = con.prepareStatement(getFees);
			ps.setString(1, rdtype);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				deposity = rs.getDouble("deposity");
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee");
				idfee = rs.getDouble("idfee");
				valdate = rs.getInt("valdate");
				
			}
			// 测试和查看当前取费信息
			System.out.println("deposity:" + deposity + "\n" + "checkfee:"
					+ checkfee + "\n" + "servicefee:" + servicefee + "\n"
					+ "idfee:" + idfee + "\n" + "valdate:" + valdate);

			String getRepairFee = "select repairfee from reader_fee where libcode=?";
			ps = con.prepareStatement(getRepairFee);
			ps.setString(1, String.valueOf(us.getLibcode()));
			rs = ps.executeQuery();
			String repairfee = "";
			if (rs.next()) {
				repairfee = rs.getString("repairfee");
			}

			System.out.println("repairfee:" + repairfee);
			closeResultSetAndStatement(rs, ps);
			// 是否加收验证费
			if (repairfee.length() > 0) {
				if (repairfee.charAt(0) == '0') {
					checkfee = 0;
				}
			}
			// 是否加收服务费
			if (repairfee.length() > 1) {
				if (repairfee.charAt(1) == '0') {
					servicefee = 0;
				}
			}
			// 是否加收工本费
			if (repairfee.length() > 2) {
				if (repairfee.charAt(2) == '0') {
					idfee = 0;
				}
			}
			
			double totalFee = checkfee + servicefee + idfee;

			String feeMsg = "";
			if (checkfee > 0) {
				feeMsg = "需缴验证费" + checkfee + "元,";
			}
			if (servicefee > 0) {
				feeMsg += "需缴服务费" + servicefee + "元,";
			}
			if (idfee > 0) {
				feeMsg += "需缴工本费" + idfee + "元,";
			}
			if (totalFee > 0) {
				msg = getNotBlankMessage(msg, rddeposit, feeMsg + "共"
						+ totalFee + "元!]]");
			}
			
			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// 格式化字符串转时间
			Date date = sdf.parse(rdstartdate);

			/*
			 * 对日期作处理 计算得到一个有效日期
			 */
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, valdate);
			date = new Date(calendar.getTimeInMillis());

			rdenddate = sdf.format(date);

			String checkServiceIdFee = " ]] ";
			// 有验证费才插入
			if (checkfee > 0) {
				checkServiceIdFee = checkServiceIdFee							
						+ "insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign) values("
						+ "'"
						+ quoteText(rdnewid)
						+ "'"
						+ ","
						+ "'105'"
						+ ","
						+ checkfee
						+ ",sysdate"
						+ ","
						+ "'"
						+ us.getLoginID()
						+ "'"
						+ ","
						+ "'"
						+ us.getLibcode() + "'" + ",1" + ")" + " ]] "
						+ logs(rdid, "30206", "", "" + checkfee, us, us.getIP());
			}

			// 服务费
			if (servicefee > 0) {
				checkServiceIdFee = checkServiceIdFee
						+ " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign) values("
						+ "'"
						+ quoteText(rdnewid)
						+ "'"
						+ ","
						+ "'103'"
						+ ","
						+ servicefee
						+ ",sysdate"
						+ ","
						+ "'"
						+ us.getLoginID()
						+ "'"
						+ ","
						+ "'"
						+ us.getLibcode()
						+ "'"
						+ ",1"
						+ ")"
						+ " ]] "
						+ logs(rdid, "30204", "", servicefee + "", us, us.getIP());
			}

			// 工本费
			if (idfee > 0) {
				checkServiceIdFee = checkServiceIdFee
						+ " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign) values("
						+ "'"
						+ quoteText(rdnewid)
						+ "'"
						+ ","
						+ "'102'"
						+ ","
						+ idfee
						+ ",sysdate"
						+ ","
						+ "'"
						+ us.getLoginID()
						+ "'"
						+ ","
						+ "'"
						+ us.getLibcode()
						+ "'"
						+ ",1"
						+ ")"
						+ " ]] "
						+ logs(rdid, "30203", "", idfee + "", us, us.getIP());
			}
			
			String rdloginid = "";
			String rdcfstate = "1";
			String rdglobal = "0";
			String rdlibtype = "";
			String rdpostcode = "";
			String rdunit = "";
			String rdinterest = "";
			String rdspecialty = "";
			String rdsort1 = "";
			String rdsort2 = "";
			String rdsort3 = "";
			String rdsort4 = "";
			String rdsort5 = "";
			String operator = us.getLoginID();
			String duetime = "";
			if ("".equals(duetime)) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = new Date();
				duetime = sdf.format(date);
			}
			String rdscore = "0";
			String totalloannum = "0";
			String totalresnum = "0";
			String totalrenewnum = "0";
			String totalinterlibnum = "0";
			String totalpeccancy = "0";
			String sprule = "";
			String rdcenter = "0";
			String centerrule = "";
			
			String sql = "select rdloginid,rdcfstate,rdglobal,rdlibtype,rdpostcode,rdunit,rdinterest,rdspecialty,"
					+ "rdsort1,rdsort2,rdsort3,rdsort4,rdsort5,rdscore,totalloannum,totalresnum,totalrenewnum,"
					+ "totalinterlibnum,totalpeccancy,sprule,rdcenter,centerrule,rdremark from reader"
					+ " where rdid=?";
			ps = con.prepareStatement(sql);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			if (rs.next())
			{
				rdloginid = this.getBlankIfNull(rs.getString("rdloginid"));
				rdcfstate = this.getBlankIfNull(rs.getString("rdcfstate"));
				rdglobal = this.getBlankIfNull(rs.getString("rdglobal"));
				rdlibtype = this.getBlankIfNull(rs.getString("rdlibtype"));
				rdpostcode = this.getBlankIfNull(rs.getString("rdpostcode"));
				rdunit = this.getBlankIfNull(rs.getString("rdunit"));
				rdinterest = this.getBlankIfNull(rs.getString("rdinterest"));
				rdspecialty = this.getBlankIfNull(rs.getString("rdspecialty"));
				rdsort1 = this.getBlankIfNull(rs.getString("rdsort1"));
				rdsort2 = this.getBlankIfNull(rs.getString("rdsort2"));
				rdsort3 = this.getBlankIfNull(rs.getString("rdsort3"));
				rdsort4 = this.getBlankIfNull(rs.getString("rdsort4"));
				rdsort5 = this.getBlankIfNull(rs.getString("rdsort5"));
				rdscore = rs.getInt("rdscore")+"";
				totalloannum = rs.getInt("totalloannum")+"";
				totalresnum = rs.getInt("totalresnum")+"";
				totalrenewnum = rs.getInt("totalrenewnum")+"";
				totalinterlibnum = rs.getInt("totalinterlibnum")+"";
				totalpeccancy = rs.getInt("totalpeccancy")+"";
				sprule = this.getBlankIfNull(rs.getString("sprule"));
				rdcenter = rs.getInt("rdcenter")+"";
				centerrule = this.getBlankIfNull(rs.getString("centerrule"));
				rdremark = this.getBlankIfNull(rs.getString("rdremark"));
			}
			closeResultSetAndStatement(rs, ps);
			
			Date today = new Date();
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			String tostr = sdf.format(today);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tostr = sdf.format(today);
			/** 修改原证信息 */

			// 原读者证号 注销原因 修改时间 修改的馆
			String updsql = " rdcfstate=5,"
					+ "RDREMARK='"
					+ quoteText(rdremark) + "此读者证已经补办为" + quoteText(rdnewid) + " " + tostr + " " + us.getLoginID() + "' "; // 原证号
																			// rdcfstate状态为注销

			String bubansql = "]] insert into reader "
					+ "(RDID, RDLOGINID, RDPASSWD, RDNAME, RDCERTIFY, RDBORNDATE, RDSEX, "
					+ "RDCFSTATE, RDTYPE, RDGLOBAL, RDLIBTYPE, RDLIB, RDSTARTDATE, RDENDDATE"
					+ ", RDADDRESS, RDPOSTCODE, RDEMAIL, RDPHONE, RDUNIT, "
					+ "RDREMARK, RDINTEREST, RDSPECIALTY, RDSORT1, RDSORT2, "
					+ "RDSORT3, RDSORT4, RDSORT5, RDPHOTO, RDNATION, RDNATIVE, "
					+ "RDINTIME, RDSCORE, TOTALLOANNUM, TOTALRESNUM, TOTALRENEWNUM, "
					+ "TOTALINTERLIBNUM, TOTALPECCANCY, OPERATOR, DUETIME, SPRULE, "
					+ "RDCENTER, CENTERRULE) "
					+ "values ('"
					+ quoteText(rdnewid)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdloginid)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdpasswd)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdname)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdcertify)
					+ "'"
					+ ","
					+ "to_date('"
					+ quoteText(rdborndate)
					+ "','YYYY-MM-DD'),"
					+ "'" + quoteText(rdsex) + "'"
					+ // rdsex
					",1"
					+ ","
					+ "'"
					+ quoteText(rdtype)
					+ "'"
					+ ","
					+ "'" + quoteText(rdglobal) + "'"
					+ ","
					+ "'"
					+ quoteText(rdlibtype)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdlib)
					+ "'"
					+ ","
					+ "to_date('"
					+ quoteText(rdstartdate)
					+ "','YYYY-MM-DD'),"
					+ "to_date('"
					+ quoteText(rdenddate)
					+ "','YYYY-MM-DD')"
					+ ","
					+ "'"
					+ quoteText(rdaddress)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdpostcode)
					+ "'"
					+ ","
					+ "'" + quoteText(rdemail) + "'" + "," + "'" + quoteText(rdphone) + "'" + "," + "'"
					+ quoteText(rdunit) + "'"
					+ ","
					+ "'"
					+ quoteText(rdremark)
					+ "此读者证由"
					+ quoteText(rdid)
					+ "补办而来 " + tostr + " " + us.getLoginID() + "'"
					+ ","
					+ "'"
					+ quoteText(rdinterest)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdspecialty)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdsort1)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdsort2)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdsort3)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdsort4)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdsort5)
					+ "'"
					+ ",EMPTY_BLOB()"
					+ ",'"
					+ quoteText(rdnation)
					+ "'"
					+ ","
					+ "'"
					+ quoteText(rdnative)
					+ "'"
					+ ","
					+ "sysdate"
					+ "," + rdscore + "," + totalloannum + "," + totalresnum
					+ "," + totalrenewnum + "," + totalinterlibnum + ","
					+ totalpeccancy + "," + "'" + operator + "'" + ","
					+ "to_date('" + duetime + "','YYYY-MM-DD HH24:MI:SS')"
					+ "," + "'" + quoteText(sprule) + "'" + "," + rdcenter + "," + "'"
					+ quoteText(centerrule) + "'" + ")";

			bubansql += " ]] insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) "
					+ "values('30101','"
					+ libcheck
					+ "','"
					+ loginid
					+ "','{{ip}}','"
					+ quoteText(rdnewid.trim())
					+ "','"
					+ quoteText(rdtype)
					+ "','')";
			// 把照片传移到新证上
			bubansql += " ]] update reader set rdphoto=(select rdphoto from reader where rdid='"
					+ quoteText(rdid) + "') where rdid='" + quoteText(rdnewid) + "'";
			// 把原证账户中金额插入到补办证中
			sql = "select deposit,prepay,arrearage,spdeposit "
					+ "from rdaccount where rdid=?";
			ps = con.prepareStatement(sql);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			double deposit = 0;
			double prepay = 0;
			double arrearage = 0;
			double spdeposit = 0;
			if (rs.next())
			{
				deposit = rs.getDouble("deposit");
				prepay = rs.getDouble("prepay");
				arrearage = rs.getDouble("arrearage");
				spdeposit = rs.getDouble("spdeposit");
			}
			bubansql += " ]] insert into rdaccount" + "(rdid"
					+ ",deposit,prepay,arrearage,spdeposit) " + "values('"
					+ quoteText(rdnewid) + "'," + deposit + "," + prepay + "," + arrearage
					+ "," + spdeposit + ")"
			// 清空原证账户余额
					+ " ]] update rdaccount set deposit=0,prepay=0,arrearage=0,spdeposit=0 where rdid='"
					+ quoteText(rdid) + "'";

			bubansql += "]] update loan_work set rdid='" + quoteText(rdnewid)
					+ "' where rdid='" + quoteText(rdid) + "'";
			bubansql += "]] update ser_loanwork set rdid='" + quoteText(rdnewid)
					+ "' where rdid='" + quoteText(rdid) + "'";
			bubansql += "]]update cir_fin set rdid='" + quoteText(rdnewid)
					+ "' where rdid='" + quoteText(rdid) + "'";
			bubansql += "]]"
					+ "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) "
					+ "values('30310','" + libcheck + "','" + loginid
					+ "','{{ip}}','" + quoteText(rdid.trim()) + "','','" + quoteText(rdnewid) + "')";

			if (updsql != "")
				updsql = updsql + " ,duetime=sysdate";
			else
				updsql = updsql + " duetime=sysdate";

			String logSql = "]]"
					+ log("30102", "5", (new StringBuilder(String
							.valueOf(rdtype))).append("to").append(rdtype)
							.toString());

			String newFormSQL = "";
			if (!libcheck.equals("999")) {
				if (rdlib.equals(libcheck)) {
					newFormSQL = "update READER  set " + updsql
							+ " where rdid='" + quoteText(rdid) + "' and rdlib='"
							+ libcheck + "'" + addsql + cirfin_sql + bubansql
							+ logSql + checkServiceIdFee;
				} else {
					// 非本馆读者,不能进行补办操作!
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "非本馆读者,不能进行补办操作!");
					s = replaceAll(s, "{print}", "非本馆读者,不能进行补办操作!");
					return s;
				}
			} else {
				newFormSQL = "update READER  set " + updsql + " where rdid='"
						+ quoteText(rdid) + "'" + addsql + cirfin_sql + bubansql + logSql
						+ checkServiceIdFee;
			}
			boolean autoCommit = con.getAutoCommit();
			boolean state = false;
			String exceptions = "";

			try {

				con.setAutoCommit(false);
				// 执行一大串更新的SQL语句
				String resultString = null;
				try {
					newFormSQL = newFormSQL.replaceAll("\\{\\{ip\\}\\}", us
							.getIP());
					resultString = DbUtil.doDML(con, newFormSQL, "batchDML");
				} catch (Exception e) {
					e.printStackTrace();
					exceptions = exceptions + "<exception>"
							+ getCDATA(e.toString()) + "</exception>";
				}

				if (resultString.matches("-1")) {
					// 更新失败，应该判断哪一步发生错误提示用户
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 执行SQL语句的时候发生错误，返回失败
				exceptions = exceptions + "<exception>"
						+ getCDATA(e.toString()) + "</exception>";
				state = false;
				con.rollback();
			} finally {
				con.setAutoCommit(autoCommit);
			}

			if (state) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "补办操作成功!");
				s = replaceAll(s, "{print}", "补办操作成功!");
				return s;
			} else {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "补办操作失败!");
				s = replaceAll(s, "{print}", "补办操作失败!");
				return s;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	private String queryString(String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			try {
				String value = rs.next() ? rs.getString(1) : null;
				return value == null ? "" : value;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	private static String quoteText(String value) {
		return String.valueOf(value).replace("'", "''").replace("]", "]'||'");
	}

	public String changeReader(extractor ex) {
		String rdid = ex.extract("AA"); // 原读者证号
		String rdpasswd = ex.extract("AD"); // 原读者密码
		String rdname = ex.extract("AE"); // 读者姓名
		String rdlib = ex.extract("AM"); // 开户馆
		String rddeposit = ex.extract("BV"); // 押金
		String rdcertify = ex.extract("XO"); // 身份证号
		String rdtype = ex.extract("XT"); // 读者类型
		String rdnewid = ex.extract("XA"); // 新读者证号
		String rdstartdate = ex.extract("XE"); // 读者证启用日期

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		msg = getNotBlankMessage(msg, rdname, "读者姓名不能为空!]]");
		msg = getNotBlankMessage(msg, rdlib, "读者开户馆不能为空!]]");
		msg = getNotBlankMessage(msg, rddeposit, "读者押金不能为空!]]");
		msg = getNotBlankMessage(msg, rdcertify, "读者身份证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdtype, "读者类型不能为空!]]");
		msg = getNotBlankMessage(msg, rdnewid, "读者新证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdstartdate, "读者证启用日期不能为空!]]");

		String s = "82{trx}AO|AA{cardno}|XK05|AF{screen}|AG{print}\n";

		// 输入信息验证
		if (!msg.equals("")) {
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}

		String rdphone = ex.extract("BP");
		String rdemail = ex.extract("BE");
		String rdaddress = ex.extract("BD");
		ex.extract("BT");
		ex.extract("XB");
		String rdborndate = ex.extract("XH");
		String rdnation = ex.extract("XN"); // 国籍
		String rdnative = ex.extract("XP"); // 省市
		String rdremark = ex.extract("XF");
		String rdenddate = ex.extract("XD");
		String rdsex = ex.extract("XM");

		if (rdsex.equals("")) {
			rdsex = "1";
		}
		String newRdid = rdnewid;

		try {
			String isExistRdid = "select count(*) from reader where rdid='"
					+ rdid.trim() + "'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);

			if (!count.equals("1")) {
				msg += "原读者证号不存在,无法进行换证操作!]]";
			}
			String validatePasswd = "select rdpasswd from reader where rdid='"
					+ rdid.trim() + "'";
			String realPasswd = DbUtil.sqlSELECT(con, validatePasswd);
			// 密码验证
			if (!rdpasswd.equals(realPasswd.trim())) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "读者密码不正确,不能进行换证操作!");
				s = replaceAll(s, "{print}", "读者密码不正确,不能进行换证操作!");
				return s;
			}

			String isExistNewRdid = "select count(*) from reader where rdid='"
					+ newRdid.trim() + "'";
			count = DbUtil.sqlSELECT(con, isExistNewRdid);
			// 新读者证号不能重复
			if (count.equals("1")) {
				msg += "新读者证号已经存在,无法进行换证操作!]]";
			}

			libcheck = us.getLibcode();
			loginid = us.getLoginID();
			this.rdid = rdid;

			// 判断输入读者类型是否存在于类型表中
			String isExistPRCType = "select count(*) from p_rctype where readertype='"
					+ rdtype.trim() + "'";
			// 1.1 如果不存在此读者类型
			count = DbUtil.sqlSELECT(con, isExistPRCType);
			if (!count.equals("1")) {
				msg += "不存在此读者类型!]]";
			}

			// 1.2 不是在全局馆的org，并且输入的读者类型不是本馆也不是全局的
			if (!us.getLibcode().equals("999")) {
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype='"
						+ rdtype.trim()
						+ "' and (libcode='999' or libcode='"
						+ us.getLibcode() + "')";
				count = DbUtil.sqlSELECT(con, isGloabOrLocalRdtype);
				if (!count.equals("1")) {
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}
			}
			// 分馆信息必须存在于分馆表中
			String isExistLibcode = "select count(*) from p_libcode where libcode='"
					+ rdlib.trim() + "'";
			count = DbUtil.sqlSELECT(con, isExistLibcode);
			if (!count.equals("1")) {
				msg += "不存在此分馆号!]]";
			}
			// 2.1 如果不是全局馆，则其可以选择的开户馆必须为本馆
			if (!us.getLibcode().equals("999")
					&& !rdlib.trim().equals(us.getLibcode())) {
				msg += "开户馆只能选择您所在的分馆: " + us.getLibcode() + " ]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				return s;
			}

			String getFees = "select deposity,checkfee,servicefee,idfee,valdate from p_rctype where readertype='"
					+ rdtype + "'";
			double deposity = 0, checkfee = 0, servicefee = 0, idfee = 0;
			int valdate = 0;
			PreparedStatement ps = con.prepareStatement(getFees);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				deposity = rs.getDouble("deposity"); // 押金
				checkfee = rs.getDouble("checkfee");
				servicefee = rs.getDouble("servicefee"); // 管理费
				idfee = rs.getDouble("idfee"); // 证件费
				valdate = rs.getInt("valdate"); // 有效期
			}
			System.out.println("deposity:" + deposity + "\n" + "checkfee:"
					+ checkfee + "\n" + "servicefee:" + servicefee + "\n"
					+ "idfee:" + idfee + "\n" + "valdate:" + valdate);

			String checkServiceIdFee = "";
			String rdloginid = "", rdcfstate = "1", rdglobal = "0", rdlibtype = "", rdpostcode = "", rdunit = "", rdinterest = "", rdspecialty = "", rdsort1 = "", rdsort2 = "", rdsort3 = "", rdsort4 = "", rdsort5 = "";
			String operator = us.getLoginID();
			String duetime = "";

			if ("".equals(duetime)) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				duetime = sdf.format(date);
			}
			String rdscore = "0";
			String totalloannum = "0";
			String totalresnum = "0";
			String totalrenewnum = "0";
			String totalinterlibnum = "0";
			String totalpeccancy = "0";
			String sprule = "";
			String rdcenter = "0";
			String centerrule = "";

			String sql = "select rdloginid,rdcfstate,rdglobal,rdlibtype,rdpostcode,rdunit,rdinterest,rdspecialty,rdsort1,rdsort2,rdsort3,rdsort4,rdsort5,rdscore,totalloannum,totalresnum,totalrenewnum,totalinterlibnum,totalpeccancy,sprule,rdcenter,centerrule,rdremark,to_char(rdenddate,'YYYY-MM-DD') as rdenddate from reader where rdid='"
					+ rdid + "'";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			if (rs.next()) {
				rdloginid = getBlankIfNull(rs.getString("rdloginid"));
				rdcfstate = getBlankIfNull(rs.getString("rdcfstate"));
				rdglobal = getBlankIfNull(rs.getString("rdglobal"));
				rdlibtype = getBlankIfNull(rs.getString("rdlibtype"));
				rdpostcode = getBlankIfNull(rs.getString("rdpostcode"));
				rdunit = getBlankIfNull(rs.getString("rdunit"));
				rdinterest = getBlankIfNull(rs.getString("rdinterest"));
				rdspecialty = getBlankIfNull(rs.getString("rdspecialty"));
				rdsort1 = getBlankIfNull(rs.getString("rdsort1"));
				rdsort2 = getBlankIfNull(rs.getString("rdsort2"));
				rdsort3 = getBlankIfNull(rs.getString("rdsort3"));
				rdsort4 = getBlankIfNull(rs.getString("rdsort4"));
				rdsort5 = getBlankIfNull(rs.getString("rdsort5"));
				rdscore = rs.getInt("rdscore") + "";
				totalloannum = rs.getInt("totalloannum") + "";
				totalresnum = rs.getInt("totalresnum") + "";
				totalrenewnum = rs.getInt("totalrenewnum") + "";
				totalinterlibnum = rs.getInt("totalinterlibnum") + "";
				totalpeccancy = rs.getInt("totalpeccancy") + "";
				sprule = getBlankIfNull(rs.getString("sprule"));
				rdcenter = rs.getInt("rdcenter") + "";
				centerrule = getBlankIfNull(rs.getString("centerrule"));
				rdremark = getBlankIfNull(rs.getString("rdremark"));
				rdenddate = getBlankIfNull(rs.getString("rdenddate"));
			}

			closeResultSetAndStatement(rs, ps);

			Date today = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.format(today);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String tostr = sdf.format(today);

			String updsql = " rdcfstate=" + 5 + ",RDREMARK='" + rdremark
					+ "此读者证已经换证为" + newRdid + " " + tostr + " "
					+ us.getLoginID() + "' ";

			String bubansql = "]] insert into reader (RDID, RDLOGINID, RDPASSWD, RDNAME, RDCERTIFY, RDBORNDATE, RDSEX, RDCFSTATE, RDTYPE, RDGLOBAL, RDLIBTYPE, RDLIB, RDSTARTDATE, RDENDDATE, RDADDRESS, RDPOSTCODE, RDEMAIL, RDPHONE, RDUNIT, RDREMARK, RDINTEREST, RDSPECIALTY, RDSORT1, RDSORT2, RDSORT3, RDSORT4, RDSORT5, RDPHOTO, RDNATION, RDNATIVE, RDINTIME, RDSCORE, TOTALLOANNUM, TOTALRESNUM, TOTALRENEWNUM, TOTALINTERLIBNUM, TOTALPECCANCY, OPERATOR, DUETIME, SPRULE, RDCENTER, CENTERRULE) "
					+ "values ('"
					+ newRdid
					+ "','"
					+ rdloginid
					+ "','"
					+ rdpasswd
					+ "','"
					+ rdname
					+ "','"
					+ rdcertify
					+ "',"
					+ "to_date('"
					+ rdborndate
					+ "','YYYY-MM-DD'),"
					+ ""
					+ rdsex
					+ ",1"
					+ ",'"
					+ rdtype
					+ "',"
					+ rdglobal
					+ ",'"
					+ rdlibtype
					+ "','"
					+ rdlib
					+ "',"
					+ "to_date('"
					+ rdstartdate
					+ "','YYYY-MM-DD'),"
					+ "to_date('"
					+ rdenddate
					+ "','YYYY-MM-DD'),'"
					+ rdaddress
					+ "','"
					+ rdpostcode
					+ "','"
					+ rdemail
					+ "','"
					+ rdphone
					+ "','"
					+ rdunit
					+ "','"
					+ rdremark
					+ "此读者证由"
					+ rdid
					+ "换证而来 "
					+ tostr
					+ " "
					+ us.getLoginID()
					+ "','"
					+ rdinterest
					+ "','"
					+ rdspecialty
					+ "','"
					+ rdsort1
					+ "','"
					+ rdsort2
					+ "','"
					+ rdsort3
					+ "','"
					+ rdsort4
					+ "','"
					+ rdsort5
					+ "',"
					+ "EMPTY_BLOB(),"
					+ "'"
					+ rdnation
					+ "','"
					+ rdnative
					+ "',"
					+ "sysdate,"
					+ rdscore
					+ ","
					+ totalloannum
					+ ","
					+ totalresnum
					+ ","
					+ totalrenewnum
					+ ","
					+ totalinterlibnum
					+ ","
					+ totalpeccancy
					+ ",'"
					+ operator
					+ "',"
					+ "to_date('"
					+ duetime
					+ "','YYYY-MM-DD HH24:MI:SS'),'"
					+ sprule
					+ "',"
					+ rdcenter + ",'" + centerrule + "')";

			bubansql += " ]] insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('30101','"
					+ libcheck
					+ "','"
					+ loginid
					+ "','{{ip}}','"
					+ rdnewid.trim() + "','" + rdtype + "','')";
			bubansql += " ]] update reader set rdphoto=(select rdphoto from reader where rdid='"
					+ rdid + "') where rdid='" + rdnewid + "'";

			sql = "select deposit,prepay,arrearage,spdeposit from rdaccount where rdid='"
					+ rdid + "'";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			double deposit = 0, prepay = 0, arrearage = 0, spdeposit = 0;
			if (rs.next()) {
				deposit = rs.getDouble("deposit");
				prepay = rs.getDouble("prepay");
				arrearage = rs.getDouble("arrearage");
				spdeposit = rs.getDouble("spdeposit");
			}
			bubansql += " ]] insert into rdaccount(rdid,deposit,prepay,arrearage,spdeposit) values('"
					+ newRdid
					+ "',"
					+ deposit
					+ ","
					+ prepay
					+ ","
					+ arrearage
					+ "," + spdeposit + ")";

			bubansql += " ]] update rdaccount set deposit=0,prepay=0,arrearage=0,spdeposit=0 where rdid='"
					+ rdid + "'";
			// 将原读者证号的借书记录改为新读者证号的借书记录
			bubansql += "]] update loan_work set rdid='" + newRdid
					+ "' where rdid='" + rdid + "'";
			// 将原读者证号的续借记录改为新读者证号的续借记录
			bubansql += "]] update ser_loanwork set rdid='" + newRdid
					+ "' where rdid='" + rdid + "'";

			// 将原读者证的赔偿记录改为新读者证的赔偿记录
			bubansql += "]]update cir_fin set rdid='" + newRdid
					+ "' where rdid='" + rdid + "'";

			// 读者换证写入日志表
			bubansql += "]]"
					+ "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('30310','"
					+ libcheck + "','" + loginid + "','{{ip}}','" + rdid.trim()
					+ "','','" + newRdid + "')";

			if (updsql != "") {
				updsql += " ,duetime=sysdate";
			} else {
				updsql += " duetime=sysdate";
			}

			String logSql = "]]"
					+ this.log("30102", "5", rdtype + "to" + rdtype);

			String newFormSQL = "";
			if (!libcheck.equals("999")) {
				if (!rdlib.equals(libcheck)) {
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{cardno}", rdid);
					s = replaceAll(s, "{screen}", "非本馆读者,不能进行换证操作!");
					s = replaceAll(s, "{print}", "非本馆读者,不能进行换证操作!");
					return s;
				}
				newFormSQL = "update READER  set " + updsql + " where rdid='" + rdid
						+ "' and rdlib='" + libcheck + "'" + addsql
						+ cirfin_sql + bubansql + logSql;
			} else {
				newFormSQL = "update READER  set " + updsql + " where rdid='" + rdid + "'"
						+ addsql + cirfin_sql + bubansql + logSql;
			}

			// 使用事务，sql批量执行
			boolean AutoCommit = con.getAutoCommit();
			boolean state = false;
			String exceptions = "";
			try {
				con.setAutoCommit(false);
				String resultString = null;
				try {
					newFormSQL = newFormSQL.replaceAll("\\{\\{ip\\}\\}",
							us.getIP());
					resultString = DbUtil.doDML(con, newFormSQL, "batchDML");
				} catch (Exception e) {
					e.printStackTrace();
					exceptions += "<exception>" + getCDATA(e.toString())
							+ "</exception>";
				}
				if (resultString.matches("-1")) {
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				exceptions += "<exception>" + getCDATA(e.toString())
						+ "</exception>";
				state = false;
				con.rollback();
			} finally {
				con.setAutoCommit(AutoCommit);
			}

			// 换证操作结束
			if (state) {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "换证操作成功!");
				s = replaceAll(s, "{print}", "换证操作成功!");
				return s;
			} else {
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{screen}", "换证操作失败!");
				s = replaceAll(s, "{print}", "换证操作失败!");
				return s;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


    public String quitReader (extractor ex)
    {
        /**
         * 读者证注销
         * AO|AA{cardno}|OK{OK}|XK11|AF{screen}|AG{print}
         *
         * 退证时读者须无借阅图书、无专项借阅图书且无欠款，方能正常退证；
         * 读者密码不正确时返回错误信息「读者密码不正确,不能进行注销操作!」。
         */

        //AO|AA{cardno}|AD{password}|AE{simple}|AM{library}|XO{instid}
        String rdid = ex.extract("AA");
        String rdpasswd = ex.extract("AD");

        ex.extract("AE");

        String rdlib = ex.extract("AM");

        ex.extract("XO"); //instid  暂时不用


        //验证读者的合法性 --读者存在
        //验证读者密码是否正确
        //验证读者是否有未还书 或是 欠款
        //有借书 或是欠款 则提示 且不能退证
        String msg = "";

        msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");//返回错误消息[需要返回的参数名不为空]



        msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");//返回错误消息[需要返回的参数名不为空]


        //如果开始就有不满足条件的就报错
        String s = "84{trx}AO|AA{cardno}|OK{OK}|XK11|AF{screen}|AG{print}\n";

        if (!msg.equals(""))
        {
            //无需查询数据库
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
            s = replaceAll(s, "{OK}", "0");
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;

        }

        else
        {
            try
            {
                //拼入SQL语句时转义单引号
                String sqlRdid = rdid.replace("'", "''");
                //2.判断读者是否存在
                String isExistRdid = "select count(*) from reader where rdid='"
                        + sqlRdid.trim () + "'";
                String count = "0";
                count = DbUtil.sqlSELECT(con, isExistRdid);
                if (!count.equals("1"))
                {
                    msg += "不存在此读者证号!]]";
                }
                if (!msg.equals(""))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", msg);
                    s = replaceAll(s, "{print}", msg);
                    return s;
                }
                //3.判断读者的密码
                String validatePasswd = "select rdpasswd from reader where rdid='"
                        + sqlRdid.trim () + "'";
                String realPasswd = DbUtil.sqlSELECT(con, validatePasswd);


                if (!rdpasswd.equals(realPasswd.trim()))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", "读者密码不正确,不能进行注销操作!");

                    s = replaceAll(s, "{print}", "读者密码不正确,不能进行注销操作!");

                    return s;
                }
                //验证用户是否有为归还的借阅信息
                //LOAN_WORK
                //ser_loanwork
                //cir_fin 有欠费信息

                //4.判断有无为还的图书
                int LOANNUM = 0;
                int SERLOANNUM = 0;
                double ARREARAGE = 0.0;
                PreparedStatement ps = con.prepareStatement("select count(*) as totalcount from loan_work where rdid=?");
                ps.setString(1,rdid);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) LOANNUM = rs.getInt("totalcount");
                //5.判断有无专项借阅图书
                ps = con.prepareStatement("select count(*) as totalcount from ser_loanwork where rdid=?");
                ps.setString(1,rdid);
                rs = ps.executeQuery();
                while (rs.next()) SERLOANNUM = rs.getInt("totalcount");
                //6.欠款的情况
                ps = con.prepareStatement("select sum(fee) as totalfee from cir_fin where rdid=? and PAYSIGN=0");
                ps.setString(1,rdid);
                rs = ps.executeQuery();
                while (rs.next()) ARREARAGE = rs.getDouble("totalfee");
                //释放结果集和语句
                closeResultSetAndStatement(rs, ps);
                if (LOANNUM > 0)
                {
                    msg += "读者有借阅图书 " + LOANNUM + " 本未还请先还回图书再退证!]]";
                }
                if (SERLOANNUM > 0)
                {
                    msg += "读者有专项借阅图书 " + SERLOANNUM + " 本未还,请先还回再退证!]]";
                }
                if (ARREARAGE > 0)
                {
                    msg += "您账号里面有欠款 " + ARREARAGE + " 元,请先还回欠款再进行退证!]]";
                }
                if (!msg.equals(""))
                {
                    s = replaceAll(s, "{trx}", getTimeString());
                    s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
                    s = replaceAll(s, "{OK}", "0");
                    s = replaceAll(s, "{screen}", msg);
                    s = replaceAll(s, "{print}", msg);
                    return s;
                }
                //读者满足注销的信息 则要根据注销选项进行删除或是修改读者状态 用户相关操作




                //当前操作员所在的馆号
                libcheck = us.getLibcode();
                loginid = us.getLoginID();
                this.rdid = rdid;
                //获得流通证件的相关信息
                String getRdinfo = "select rdcfstate,rdtype from reader where rdid='" + sqlRdid + "'";


                ps = con.prepareStatement(getRdinfo);
                rs = ps.executeQuery();
                String rdcfstate = "";
                String rdtype = "";


                if(rs.next())
                {
                	rdcfstate = rs.getString("rdcfstate");
                	rdtype = rs.getString("rdtype");
                }
                closeResultSetAndStatement(rs, ps);



                double quit_money;
                double do_calmoney = 0;

                quit_money = 0;
                double quit_money_sp;
                double do_calmoney_sp = 0;

                quit_money_sp = 0;
                double quit_money_prepay;
                double do_calmoney_prepay = 0;
                quit_money_prepay = 0;

                String tips = "";

                //读者证押金
                double DEPOSIT = Double.parseDouble(DbUtil.sqlSELECT(con, "select deposit from rdaccount where rdid='" + sqlRdid + "'"));
                if (DEPOSIT != 0)
                {
                    quit_money = DEPOSIT;

                    if (quit_money > 0)
                    {
                        do_calmoney = DEPOSIT;
                        //减掉
                        addsql = "]]update rdaccount set deposit=0 where rdid='" + sqlRdid + "'"
                        //添加cirfin表记录
                        + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        		+ "'" + sqlRdid + "','108'" + ",-" + DEPOSIT + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
						+ " ]] " + log("30208", "", "-" + DEPOSIT);//收费类

                    }
                }
                //专项押金
                double SPDEPOSIT = Double.parseDouble(DbUtil.sqlSELECT(con, "select spdeposit from rdaccount where rdid='" + sqlRdid + "'"));
                if (SPDEPOSIT != 0)
                {
                    quit_money_sp = SPDEPOSIT;
                    if (quit_money_sp > 0)
                    {
                        do_calmoney_sp = SPDEPOSIT;
                        //减掉
                        addsql = addsql + "]]update rdaccount set spdeposit=0 where rdid='" + sqlRdid + "'"
                        //添加cirfin表记录
						 + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						 	+ "'" + sqlRdid + "','112'" + ",-" + SPDEPOSIT + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
						 + " ]] " + log("30215", "", "-" + SPDEPOSIT);//收费类

                    }
                }
                //预付款
                double PREPAY = Double.parseDouble(DbUtil.sqlSELECT(con, "select prepay from rdaccount where rdid='" + sqlRdid + "'"));
                if (PREPAY != 0)
                {
                    quit_money_prepay = PREPAY;
                    if (quit_money_prepay > 0)
                    {
                        do_calmoney_prepay = quit_money_prepay;
                        //减掉
                        addsql = addsql + "]]update rdaccount set prepay=0 where rdid='" + sqlRdid + "'"

                        + " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
                        	+ "'" + sqlRdid + "','114'" + ",-" + do_calmoney_prepay + ",sysdate" + ",'" + us.getLoginID() + "','" + libcheck + "'" + ",1," + Common.getCirfinTranID() + ")"
                        + " ]] " + log("30217", "", "-" + PREPAY);//收费类


                    }
                }


                //更新reader
                //如果是本地的用户 依据用户管理原则 修改用户的个人信息和用户的状态信息

                //是本地用户 修改用户的个人信息和用户的状态信息
                String updsql = "";

                String bubansql = "";
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
                sdf.format(today);
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String tostr = sdf.format(today);

                String RDREMARK = DbUtil.sqlSELECT(con, "select rdremark from reader where rdid='" + sqlRdid + "'");

                if (!RDREMARK.equals(""))
                {
                    updsql = "rdcfstate=5,sprule='',RDREMARK='" + RDREMARK.replace("'", "''") + "该证已经退还 " + tostr + " " +
                         us.getLoginID() + "' ";
                }
                else
                {
                    updsql = "rdcfstate=5,sprule='',RDREMARK='" + RDREMARK +
                            ";该证已经退还 " + tostr + " " + us.getLoginID() + "' ";
                }


                rdcfstate = "5";
                Ser_fin(con, "1", rdid, us.getLoginID(), us.getLibcode(), "6", rdtype);

                double total = feetype_fwf + feetype_yzf + feetype_gbf +  -do_calmoney + -do_calmoney_sp + -do_calmoney_prepay;
                //流通请求 提示信息组装
                String alertstr = "";
                if (total > 0)
                {
                    alertstr = "应交";
                    if (feetype_fwf > 0)
                    {
                        alertstr += "服务费 " + feetype_fwf + "元";
                    }
                    if (feetype_yzf > 0)
                    {
                        alertstr += "验证费 " + feetype_yzf + "元";
                    }

                    if (feetype_gbf > 0)
                    {
                        alertstr += "工本费 " + feetype_gbf + "元";
                    }
                    if (alertstr == "应交")
                    {
                        alertstr = "";
                    }
                    if (do_calmoney > 0)
                    {

                        alertstr += " 应退押金 " + do_calmoney + "元";
                    }
                    if (do_calmoney_sp > 0)
                    {

                        alertstr += " 应退专项押金 " + do_calmoney_sp + "元";
                    }
                    if (do_calmoney_prepay > 0)
                    {

                        alertstr += " 应退专项预付款 " + do_calmoney_prepay + "元";
                    }
                    alertstr += "，共应交纳" + total + "元!";
                    tips = "<tip>" + alertstr + "</tip>";
                }
                if (total < 0)
                {
                    alertstr = "应交";
                    if (feetype_fwf > 0)
                    {
                        alertstr += "服务费 " + feetype_fwf + "元";
                    }
                    if (feetype_yzf > 0)
                    {
                        alertstr += "验证费 " + feetype_yzf + "元";
                    }

                    if (feetype_gbf > 0)
                    {
                        alertstr += "工本费 " + feetype_gbf + "元";
                    }
                    if (alertstr == "应交")
                    {
                        alertstr = "";
                    }

                    if (do_calmoney > 0)
                    {

                        alertstr += " 应退押金 " + do_calmoney + "元";
                    }
                    if (do_calmoney_sp > 0)
                    {

                        alertstr += " 应退专项押金 " + do_calmoney_sp + "元";
                    }
                    if (do_calmoney_prepay > 0)
                    {

                        alertstr += " 应退专项预付款 " + do_calmoney_prepay + "元";
                    }


                    alertstr += "，共应退还" + (-total) + "元!";
                    tips += "<tip>" + alertstr + "</tip>";
                }


                if (updsql != "")
                {
                    updsql += " ,duetime=sysdate";
                }
                else
                {
                    updsql += " duetime=sysdate";
                }
                String logSql = "";
                logSql = "]]" + log("30102", rdcfstate, rdtype + "to" + rdtype);
                System.out.println("[debug]logSql:" + logSql);

                String newFormSQL = "";
                System.out.println("[debug]libcheck: " + libcheck);
                if (!libcheck.equals("999"))
                {
                    if (!rdlib.equals(libcheck))
                    {
                        //外馆读者给出报警信息  只能修改本馆的
                    	s = replaceAll(s, "{trx}", getTimeString());
						s = replaceAll(s, "{cardno}", rdid);//AA 卡号/身份号码
						s = replaceAll(s, "{OK}", "0");
						s = replaceAll(s, "{screen}", "您是外馆读者，无法在本地修改读者信息");
						s = replaceAll(s, "{print}", "您是外馆读者，无法在本地修改读者信息");
						return s;
                    }
                    else
                    {
                        newFormSQL = "update READER " +
                                " set " + updsql +
                                " where rdid='" + sqlRdid + "'" +
                                " and rdlib='" + libcheck + "'" +
                                addsql + cirfin_sql+ bubansql + logSql;
                    }
                }
                else
                {
                    newFormSQL = "update READER " +
                            " set " + updsql +
                            " where rdid='" + sqlRdid + "'" + addsql +  cirfin_sql + bubansql + logSql;
                }
                //添加事物机制
				/*
				 * 操作数据库实体,保证多表同时修改过程中,不出现数据不一致(出错时将回滚事物)
				 */
				boolean bCommit = con.getAutoCommit();
                //设置自动提交关闭
                con.setAutoCommit(false);
                System.out.println("[debug]newFormSQL:" + newFormSQL);
                String sql = newFormSQL.replaceAll("\\{\\{ip\\}\\}", us.getIP());
				String retString = null ;
				boolean state = false;
				String exceptions="";
				try
				{
					// 禁止自动提交
					con.setAutoCommit(false);
					System.out.println("[debug]sql"+sql);
					retString =	DbUtil.doDML( con, sql , "batchDML");
					System.out.println("[debug]retString :"+retString);
					if (retString.matches("-1"))
					{
						//操作异常时，不管前面操作是否成功，算出错。
						state = false;
						con.rollback();
					}
					else
					{
						state = true;
						con.commit();
					}
				}
				catch (Exception e)
				{
					System.out.println(e.toString());
					state = false;
					con.rollback();
					exceptions += "<exception>" + getCDATA(e.toString()) + "</exception>";
					e.printStackTrace();
				}
				finally
				{
					con.setAutoCommit(bCommit);
				}

                if (state)
                {
                    //修改成功
                    s = replaceAll(s,"{trx}",getTimeString());
                    s = replaceAll(s,"{cardno}",rdid);//AA 卡号/身份号码
                    s = replaceAll(s,"{OK}","1");
                    s = replaceAll(s,"{screen}","读者证退证操作成功");
                    s = replaceAll(s,"{print}","读者证退证操作成功");
                    return s;
                }
                else
                {
                    //修改失败
                    s = replaceAll(s,"{trx}",getTimeString());
                    s = replaceAll(s,"{cardno}",rdid);//AA 卡号/身份号码
                    s = replaceAll(s,"{OK}","0");
                    s = replaceAll(s,"{screen}","读者证退证操作失败");
                    s = replaceAll(s,"{print}","读者证退证操作失败");
                    return s;
                }

            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return null;
            }

        }
    }
	public void Ser_fin(Connection con,String this_sign,String rdid,String usLoginID,String libcheck,String RDCFMANAGER,String rdtype_true){
		cirfin_sql="";
		feetype_fwf=0;
		feetype_yzf=0;
		feetype_gbf=0;
            String feetype_real="";
			String CARDFEE_real="";
			String RENEWFEE_real="";
			String CHECKFEE_real="";
			String LOSSFEE_real="";
			String STOPFEE_real="";
			String LOGOUTFEE_real="";
			String QUITFEE_real="";
			String REPAIRFEE_real="";
			String DEFERFEE_real="";
			String getRdFeesSQL= "select libcode,cardfee,renewfee,checkfee,lossfee,stopfee,logoutfee,quitfee,repairfee,deferfee from reader_fee where libcode=?";
			PreparedStatement ps=null;
			ResultSet rs=null;
			try{
				ps=con.prepareStatement(getRdFeesSQL);
				ps.setString(1, libcheck);
				 rs=ps.executeQuery();
					while(rs.next()){
						 feetype_real=rs.getString("libcode");	
						 CARDFEE_real=rs.getString("cardfee");		
						 RENEWFEE_real=rs.getString("renewfee");					
						 CHECKFEE_real=rs.getString("checkfee");	
						 LOSSFEE_real=rs.getString("lossfee");	
						 STOPFEE_real=rs.getString("stopfee");
						 LOGOUTFEE_real=rs.getString("logoutfee");					
						 QUITFEE_real=rs.getString("quitfee");		
						 REPAIRFEE_real=rs.getString("repairfee");					
						 DEFERFEE_real=rs.getString("deferfee");
					}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				closeResultSetAndStatement(rs,ps);			
			
			if(feetype_real.equals(""))//在reader_fee中没有查询到相应的信息
				return;	
			String feetype_get="";
			if(RDCFMANAGER.equals("1"))//续借费
               feetype_get=RENEWFEE_real;
			if(RDCFMANAGER.equals("2"))//查重费
			   feetype_get=CHECKFEE_real;
  			if(RDCFMANAGER.equals("3"))//挂失费
			   feetype_get=LOSSFEE_real;
			if(RDCFMANAGER.equals("4"))//停借费
			   feetype_get=STOPFEE_real;
			if(RDCFMANAGER.equals("5"))//注销费
			   feetype_get=LOGOUTFEE_real;
			if(RDCFMANAGER.equals("6"))//退证费
			   feetype_get=QUITFEE_real;
			if(RDCFMANAGER.equals("7"))//修复费
			   feetype_get=REPAIRFEE_real;
			if(RDCFMANAGER.equals("8"))//缓办费
			   feetype_get=DEFERFEE_real;
			if(RDCFMANAGER.equals("9"))//补办证
			   feetype_get="";	              
			if(this_sign.equals("0"))
			   feetype_get=CARDFEE_real;	                             

            String rdtypesSQL="select readertype||'+'||valdate||'+'||deposity||'+'||idfee||'+'||score||'+'||checkfee||'+'||servicefee from p_rctype where readertype=?";
			String truetype="";
			ps=null;
			rs=null;
			try {
				ps=con.prepareStatement(rdtypesSQL);
				ps.setString(1, rdtype_true);
				rs=ps.executeQuery();
				if(rs.next()){
					truetype=trimToEmpty(rs.getString(1));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeResultSetAndStatement(rs,ps);
			}
            String[] dayarr=truetype.split("\\+");		  
		   	double gongbenfei=Double.parseDouble(dayarr[3]);
		   	double yanzhengfei=Double.parseDouble(dayarr[5]);
        	double fuwufei=Double.parseDouble(dayarr[6]);	

            if(feetype_get.length()>0 && feetype_get.charAt(0)=='1')
                feetype_yzf=yanzhengfei;
            if(feetype_get.length()>1 && feetype_get.charAt(1)=='1')
                feetype_fwf=fuwufei;
            if(feetype_get.length()>2 && feetype_get.charAt(2)=='1')
                feetype_gbf=gongbenfei;
                
            if(feetype_fwf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','103'"+","+feetype_fwf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30204","",feetype_fwf+"");

            if(feetype_yzf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','105'"+","+feetype_yzf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30206","",feetype_yzf+"");

            if(feetype_gbf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','102'"+","+feetype_gbf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30203","",feetype_gbf+"");


	}
/* 查重验证读者信息
 */
public String verifyReader(extractor ex) {
	String rdid = ex.extract("AA");
	String rdcertify = ex.extract("XO");
	String xk = ex.extract("XK");
	String msg = "";
	  if(rdid.equals("")&&rdcertify.equals("")){
		  msg+="读者证号或者身份证号至少有一项不能为空!]]";
	  }
	  if(!xk.equals("0")&&!xk.equals("1")){
		  msg+="必须指定进行读者证号或者身份证号查重验证方式中的一种!]]";
	  }
	  if(xk.equals("0")&&rdid.equals("")){
		  msg+="指定了以读者证号方式查重验证,但是传递的读者证号为空!]]";
	  }
	  if(xk.equals("1")&&rdcertify.equals("")){
		  msg+="指定了以身份证号方式查重验证,但是传递的身份证号为空!]]";
	  }
	String s =
		"92"
			+ "{trx}"
			+ "AO|"
			+ "AA{cardno}|"
			+ "XO{rdcertify}|"
			+ "ST{state}|"
			+ "XK{xk}|"
			+ "OK{ok}|"
			+ "AC{ac}|"
			+ "AF{screen}|"
			+ "AG{print}\n";
   
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{cardno}", rdid);
		s = replaceAll(s, "{rdcertify}", rdcertify);
		s = replaceAll(s, "{xk}", xk);
		if(!msg.equals("")){
		    s = replaceAll(s, "{ok}", "0");
		    s = replaceAll(s, "{ac}", "");
		    s = replaceAll(s, "{state}", "");
		    s = replaceAll(s, "{screen}", msg);
		    s = replaceAll(s, "{print}", msg);
		    return s;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer percheck=new StringBuffer();
		try {
			String sql = "select rdid, rdcfstate from reader ";
			String whereSql = "";
			boolean checkSelfLib = false;
			if(xk.equals("0")){
				whereSql = " where rdid=?";
			}else{
				whereSql = " where rdcertify=? ";
				if(ACS_Server.ISVALIDATECERTIFYSELFLIB){
					checkSelfLib = true;
					whereSql+=" and rdlib=?";
				}
			}
			
			sql += whereSql + " order by rdintime desc";
			ps = con.prepareStatement(sql);
			if(xk.equals("0")){
				ps.setString(1, rdid);
			}else{
				ps.setString(1, rdcertify);
				if(checkSelfLib){
					ps.setString(2, us.getLibcode());
				}
			}
			rs = ps.executeQuery();
			int count=0;
			String status="";
			if (rs.next()) {
				count=1;
				status=rs.getInt("rdcfstate")+"";
			}
			if(status.length()==1){
				status="00"+status;
			}else if(status.length()==2){
				status="0"+status;
			}
			
			if(count>0) 
				count=1;
			s = replaceAll(s, "{ok}", "1");
			s = replaceAll(s, "{state}", status);
			s = replaceAll(s, "{ac}", count+"");
			s = replaceAll(s, "{screen}", "查重验证该读者信息成功!");
			s = replaceAll(s, "{print}", "查重验证该读者信息成功!");
			return s;
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeResultSetAndStatement(rs, ps);
		}
	}
	/**
	 * 返回根据当前日期，和指定后续日期得到后续日的的String型
	 * @param currentDate 当前日期
	 * @param afterDays 后续天数
	 * @return yyyy-MM-dd
	 */
	public String getDateAfterDays(Date currentDate, int afterDays) {
		Calendar calendar = Calendar.getInstance(); // calendar to get date
		calendar.setTime(currentDate);
		calendar.add(Calendar.DAY_OF_MONTH, afterDays);
		Date enddate = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s =sdf.format(enddate);
		return s;
	}
	//当前系统时间>currentDate时，用当前时间得到后续时间
	public String getDateAfterDaysOtherWay(Date currentDate, int afterDays) {
		if(currentDate.getTime()<new java.util.Date().getTime())
			currentDate=new java.util.Date();
		Calendar calendar = Calendar.getInstance(); // calendar to get date
		calendar.setTime(currentDate);
		calendar.add(Calendar.DAY_OF_MONTH, afterDays);
		Date enddate = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s =sdf.format(enddate);
		return s;
	}
	// 字段为空时把提示信息追加到msg
	public String getNotBlankMessage(String msg,String field,String info){
		if(isNB(field)){
			msg+=info;
		}
		return msg;
	}
	
	public void appendParaStr(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"='"+sqlText(value)+"',");
		}
	}
	
	public void appendParaNum(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"="+value+",");
		}
	}
	
	public void appendParaDate(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"=to_date('"+sqlText(value)+"','YYYY-MM-DD'),");
		}
	}
	public String getCDATA(String str){
	    return "<![CDATA["+str+"]]>";
	}
	
	public String getBlankIfNull(Object obj){
		if(obj==null){
			return "";
		}
		return obj.toString().trim();
	}
	
	public boolean isNB(String str){
		if(str!=null&&!"".equals(str.trim()))
			return false;
		return true;
	}
	
	public String getBT(String str){
		if(str==null) return "";
		return str.trim();
	}
	
	public String getBTFN(String str){
		if(str==null) return "0";
		return str.trim();
	}

	
	
	/**
	 * 关闭结果集，相当于<code>rs.close();</code>，但是自动检查是否为<code>null</code>，不是则关闭。
	 * 
	 * @param rs
	 */
	public void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭SQL命令，相当于<code>statement.close();</code>，但是自动检查是否为<code>null</code>，不是则关闭。
	 * 
	 * @param s
	 */
	public void closeStatement(Statement s) {
		if (s != null) {
			try {
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭查询和SQL命令，相当于<code>rs.close(); statement.close();</code>，
	 * 但是自动检查是否为<code>null</code>，不是则关闭。
	 * @param rs 结果集
	 * @param s  SQL命令
	 */
	public void closeResultSetAndStatement(ResultSet rs, Statement s) {
		closeResultSet(rs);
		closeStatement(s);
	}
	
	/**
	 * 去掉字符串头尾的空格，避免引用<code>java.lang.String</code>的过程中避免出现对<code>null</code>对象的操作。
	 * 
	 * @param str 包含空格的字符串，可以为<code>null</code>
	 * @return 去掉头尾空格的字符串，不会是<code>null</code>
	 */
	public String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

		public String log(String logtype,String data3,String data4) {
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ sqlText(logtype)
					+ "','"
					+ sqlText(libcheck)
					+ "','"
					+ sqlText(loginid)
					+ "','{{ip}}','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}
		
		public String logs(String rdid,String logtype,String data3,String data4,UserSession us,String ip) {
			String libcheck = us.getLibcode();
			String loginid = us.getLoginID();
			System.out.println("userip" + ip);
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ sqlText(logtype)
					+ "','"
					+ sqlText(libcheck)
					+ "','"
					+ sqlText(loginid)
					+ "','"
					+ sqlText(ip)
					+ "','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}
		
		public String logs(String rdid,String logtype,String data3,String data4) {
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ logtype
					+ "','"
					+ sqlText(us.getLibcode())
					+ "','"
					+ sqlText(us.getLoginID())
					+ "','"
					+ sqlText(us.getIP())
					+ "','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}

		private static String sqlText(String str){
			return str == null ? null : str.replace("'", "''");
		}
		private static String replaceAll(String str,String oStr,String nStr){
	        String tmpStr = str;    //源字符串
	        if(str==null||str.length()==0) return tmpStr;
	        if(oStr==null||oStr.length()==0) return tmpStr;
	        int nPos = tmpStr.indexOf(oStr);    //查找初始化
	        while(nPos>=0){
	            //用于循环查找要替换的字符串
	            tmpStr=tmpStr.substring(0,nPos)+nStr+tmpStr.substring(nPos+oStr.length()); //替换
	            nPos = tmpStr.indexOf(oStr);
	        }
	        return tmpStr;
	    }
		
		private static String getTimeString(){
		    GregorianCalendar   c   =   new   GregorianCalendar();
		    DecimalFormat df2=new   DecimalFormat("00");
		    StringBuffer s=new StringBuffer();
		    s.append(c.get(Calendar.YEAR));
		    //注意月份是从0开始计数，所以需要加1
		    s.append(df2.format(c.get(Calendar.MONTH) + 1));
		    s.append(df2.format(c.get(Calendar.DAY_OF_MONTH)));
		    s.append("    ");
		    s.append(df2.format(c.get(Calendar.HOUR_OF_DAY)));
		    s.append(df2.format(c.get(Calendar.MINUTE)));
		    s.append(df2.format(c.get(Calendar.SECOND)));

		    String   returnString=new   String(s);
		    return returnString;
		}
		

		public String getSequenceID(Connection con,String sql){
			PreparedStatement ps=null;
			ResultSet rs=null;
			String sequenceID="";
			try {
				ps=con.prepareStatement(sql);
				rs=ps.executeQuery();
				if(rs.next()){
					sequenceID=rs.getString("seqid");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				closeResultSetAndStatement(rs,ps);
			}
			return trimToEmpty(sequenceID);
		}
		
		public String changeCertifyToOld(String rdcertify){
			if(rdcertify.length()==18){
				String tmpS=rdcertify.substring(0, 6);
				String tmpE=rdcertify.substring(8, 17);
				rdcertify=tmpS+tmpE;
			}
			return rdcertify;
		}
		
		public static String getOneday(String day){
			int days=0;
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd"); 
			try{
			 days=Integer.parseInt(day);
			}catch(Exception ex){
	
				return "";
			}
			Date d=new Date(System.currentTimeMillis()+days*24L*60*60*1000); 
			return f.format(d);
		}
		
		  public static void main(String[] args) {
			  System.out.println(new ReaderUtil().changeCertifyToOld("440506198612080034"));
			}
}
