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

public class ReaderUtil {
	
	Connection con;
	UserSession us;
	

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
				spruleSQL = new StringBuilder("select spvalidate ,nvl(spdeposit,0) as spdeposit from p_serloan where ruleno='").append(sprule).append("' and libcode='").append(us.getLibcode()).append("'").toString();
				try {
					PreparedStatement ps = con.prepareStatement(spruleSQL);
					ResultSet rs = ps.executeQuery();
					if(rs.next())
					{
						spvalidate = rs.getString("spvalidate");
						spDeposit = rs.getString("spdeposit");
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					rdborndate = sdf.format(new Date());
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
					+ rdid.trim() + "'";// 读者证号已经存在

			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);
			if (count.equals("1")) {
				msg += "已经存在此读者证号!请重新选择一个读者证号.]]";
			}

			String isExistPRCType = "select count(readertype) from p_rctype where readertype='"
					+ rdtype.trim() + "'";// 读者类型不存在 ,或者没有经过验证
			count = DbUtil.sqlSELECT(con, isExistPRCType);
			if (!count.equals("1")) {
				msg += "不存在此读者类型!]]";
			}

			if (!us.getLibcode().equals("999")) {
				// "886"分馆柜员登录后可以开通 分馆886、全局馆886的读者类型，不可以开通 全局馆999的读者类型。
				// "999"全局馆柜员登录后可以开通 分馆886、全局馆999的读者类型.
				String isGloabOrLocalRdtype = "select count(readertype) from p_rctype "
						+ "where readertype='"
						+ rdtype.trim()
						+ "' and (libcode='999' or libcode='"
						+ us.getLibcode() + "')";
				count = DbUtil.sqlSELECT(con, isGloabOrLocalRdtype);
				if (!count.equals("1")) {
					msg += "您只能选择全局馆或者本馆的读者类型!]]";
				}

			}

			String isExistLibcode = "select count(libcode) from p_libcode where libcode='"
					+ rdlib.trim() + "'";// 开户馆号码不存在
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
					String sql = "select count(rdcertify) from reader where rdcertify='"+rdcertify+"' and rdcfstate!=5";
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
					+ rdtype + "'";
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
				String needPayCardSql = "select isSecondRdidNeedPay from p_libpara where libcode = '"+rdlib+"'";
				String isSecondRdidNeedPay = DbUtil.sqlSELECT(con, needPayCardSql);
				if(isSecondRdidNeedPay.equals("1")){
					String countRdidSql = "select count(*) from reader where rdcertify='"+rdcertify+"' and rdlib = '"+rdlib+"'";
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
						+ rdid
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
						+ rdid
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
						+ ","+serialno+
					

					")"
					+ " ]] "
					+ logs(rdid, "30206", "", String.valueOf(checkfee), us,
							us.getIP());
				}
				checkfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='105' and rdid='"
						+ rdid + "' " 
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
						+

						")"
						+ " ]] "
						+ logs(rdid, "30204", "", String.valueOf(servicefee), us,
							us.getIP());
				}else if(serialno!=null&&!"".equals(serialno)) 
				{
					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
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
						+",".concat(serialno)+

						")"
						+ " ]] "
						+ logs(rdid, "30204", "", String.valueOf(servicefee), us,
							us.getIP());
				}

				servicefeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='103' and rdid='"
						+ rdid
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
						+

						")"
						+ " ]] "
						+ logs(rdid, "30203", "", String.valueOf(idfee), us, us
							.getIP());
				}else if(serialno!=null&&!"".equals(serialno))
				{

					checkServiceIdFee += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid,serialno) values("
						+ "'"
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
						+",".concat(serialno)
					

					+")"
					+ " ]] "
					+ logs(rdid, "30203", "", String.valueOf(idfee), us, us
								.getIP());
				}
				idfeeSeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='102' and rdid='"
						+ rdid
						+ "' "
						+ "and fee="
						+ idfee
						+ " order by regtime desc) where rownum=1";
			}

			/******************************************************************/

			String rdaccountDeposity = "insert into rdaccount(rdid,deposit,prepay,arrearage) values("
					+ "'" + rdid + "'," + deposity + ",0,0)";
			String depositySeqSQL = "";
			String deposityTranIDSql = Common.getCirfinTranID();
			String deposityTranID = deposityTranIDSql.replaceAll("'", "");
			if (deposity != 0) {
				if(serialno==null||"".equals(serialno))
				{
					rdaccountDeposity += " ]] insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("
						+ "'"
						+ rdid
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
						+ rdid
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
						+",".concat(serialno)
					
					+")"
					+ " ]] "
					+ logs(rdid, "30207", "", String.valueOf(deposity), us,
								us.getIP());
				}
				depositySeqSQL = "select seqid from (select c.rowid as seqid from cir_fin c where c.feetype='101' and rdid='"
						+ rdid
						+ "' "
						+ "and fee="
						+ deposity
						+ " order by regtime desc) where rownum=1";
			}

			String rdlog = logs(rdid, "30101", rdtype, "", us, us.getIP());

			String rdscore = "0"; // 默认为0
			String getDefaultScoreSQL = "select score from p_rctype where readertype='"
					+ rdtype + "'";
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
					+ "','YYYY-MM-DD'),"
					+ "to_date('"
					+ rdenddate
					+ "','YYYY-MM-DD'),"
					+ "'"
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
					+ "',"
					+ "empty_blob(),'"
					+ rdnation
					+ "','"
					+ rdnative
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
					+ operator
					+ "',to_date('"
					+ duetime
					+ "','YYYY-MM-DD HH24:MI:SS'),'"
					+ sprule
					+ "',"
					+ rdcenter
					+ ",'"
					+centerrule
					+"', '"
					+otherCardNo
					+ "')";

			if(!"".equals(rdICNo.trim())){
	
				String rdCardSQL="insert into reader_cardinfo (RDID, CARDID, CARDTYPE, TRANSACTTIME) values ('"+
				rdid+ "','"+rdICNo+"',"+"0"+",sysdate"+")";
					 rdSQL=rdSQL+" ]] "+rdlog+" ]] "+rdaccountDeposity+" ]] "+checkServiceIdFee+" ]] "+rdCardSQL; 
			}
			else{
				 rdSQL=rdSQL+" ]] "+rdlog+" ]] "+rdaccountDeposity+" ]] "+checkServiceIdFee; 
			}	
			// 日志中不输出读者密码
			System.out.println(">>>rdSQL:"+rdSQL.replace("'"+rdpasswd+"'", "'******'"));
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
					String queryStr="select to_char(rdenddate,'yyyy-mm-dd') from reader where rdid = '"+rdid+"'";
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
						String updateStr="update reader set sprule = '"+sms+"' where rdid='"+rdid+"'";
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

}
