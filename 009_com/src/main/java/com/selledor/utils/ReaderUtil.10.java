package com.selledor.utils;

import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReaderUtil {
	
	Connection con;
	UserSession us;
	
	String cirfin_sql = "";
	String addsql = "";
	// logs 需要使用的变量
	String libcheck = "";
	String loginid = "";
	String rdid = "";
	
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
				feeMsg = "需缴服务费" + servicefee + "元,";
			}
			if (idfee > 0) {
				feeMsg = "需缴工本费" + idfee + "元,";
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
}
