package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 读者帐户管理的数据操作类
 */
public class ReaderUtil {

	Connection con = null;

	UserSession us;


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
					+ rdid.trim() + "'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);
			if (count.equals("1"))
				msg += "已经存在此读者证号!请重新选择一个读者证号.]]";

			// 检测读者类型是否存在
			String isExistPRCType = "select count(*) from p_rctype where readertype='"
					+ rdtype.trim() + "'";
			count = DbUtil.sqlSELECT(con, isExistPRCType);
			if (!count.equals("1"))
				msg += "不存在此读者类型!]]";
			
			//判断读者类型：如果当前用户不是总馆的，则只能选择本馆或全局的读者类型
			if(!us.getLibcode().equals("999"))
			{
				String isGloabOrLocalRdtype = "select count(*) from p_rctype where readertype='"+ rdtype.trim() + 
											"' and (libcode='999' or libcode='"+ us.getLibcode() + "')";
				count = DbUtil.sqlSELECT(con, isGloabOrLocalRdtype);
				if( !count.equals("1") )
				{
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}
			}

			// 检测开户馆是否存在
			String isExistLibcode = "select count(*) from p_libcode where libcode='"
					+ rdlib.trim() + "'";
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
						+ rdtype.trim() + "'";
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
						+ rdcertify + "' and rdcfstate!=5";	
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
					+ rdtype + "'"; 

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
						+ rdid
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
						+ rdid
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
						+ rdid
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
						+ rdid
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
						+ rdid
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
						+ rdid
						+ "' "
						+ "and fee="
						+ idfee
						+ " order by regtime desc) where rownum=1";
			}

			// ****************连接rdaccount***************
			// *************开始插入账户信息*************
			String rdaccountDeposity = "insert into rdaccount(rdid,deposit,prepay,arrearage) "
					+ "values('" + rdid + "',0,0,0)";

			// 押金
			String depositySeqSQL = "";
			String deposityTranIDSql = Common.getCirfinTranID();
			String deposityTranID = deposityTranIDSql.replaceAll("'", "");

			// *************写读者操作日志*************
			String rdlog = logs(rdid, "30101", rdtype, "", us, us.getIP());

			// ************读者类型的默认积分*************
			String rdscore = "0";
			String getDefaultScoreSQL = "select score from p_rctype where readertype='"
					+ rdtype + "'"; 
			ps = con.prepareStatement(getDefaultScoreSQL);
			rs = ps.executeQuery();
			if (rs.next())
				rdscore = String.valueOf(rs.getInt("score"));
			closeResultSetAndStatement(rs, ps);

			// 按开户馆的默认读者密码格式生成密码
			String getDefaultRdpasswdSQL = "select defaultrdpasswd from p_libpara where libcode='"
					+ rdlib + "'";
			String format = DbUtil.sqlSELECT(con, getDefaultRdpasswdSQL);
			if ((format != null) && (!format.equals("")) && (!format.trim().equals(""))) {
				format = format.trim();
				String pwd = "";
				String[] formats = format.split(":");
				boolean flag = false;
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
								flag = true;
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
					if (flag)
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

			String rdborndateStr = "to_date('"+ rdborndate+ "','YYYY-MM-DD')";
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
					+ rdid
					+ "','"
					+ rdloginid
					+ "','"
					+ rdpasswd
					+ "','"
					+ rdname
					+ "','"
					+ rdcertify
					+ "',"
					+ rdborndateStr
					+ ","
					+ rdsex
					+ ","
					+ rdcfstate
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
					+ "','YYYY-MM-DD'),to_date('"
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
					+ "',empty_blob(),'"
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
					+ "',to_date('"
					+ duetime
					+ "','YYYY-MM-DD HH24:MI:SS'),'"
					+ sprule
					+ "'," + rdcenter + ",'" + centerrule + "', '" + otherCardNo + "')";

			if (!"".equals(rdICNo.trim())) {
				String rdCardSQL = "insert into reader_cardinfo (RDID, CARDID, CARDTYPE, TRANSACTTIME) values "
						+ "('"
						+ rdid
						+ "','"
						+ rdICNo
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


}
