package com.selledor.utils;

import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReaderUtil {
	Connection con;
	UserSession us;

	String cirfin_sql = "";
	String addsql = "";

	String libcheck = "";
	String loginid = "";
	String rdid = "";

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

}
