package com.bravetor.ACS;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {

	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);

	Connection con;

	circUtil cUtil;

	UserSession us;

	String ReaderInfo(String orgCardno, String cardno, String passwd,
			String cardid, String language, int summaryPos) {
		boolean isUseThisCenterDb = false; //cardno是否是本服务器所拥有的。true则是本地，false为集群借阅。。

		// GZLIB：读者有父母卡时改用父母卡号
		String parentCard = "";

		if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {

			parentCard = getParentsCard(cardno);

			if (!"".equals(parentCard))
			{
				cardno = parentCard;
			}
		}

		logger.info("ReaderInfo() - 获取读者信息，证号为 : " + cardno);
		logger.info("ReaderInfo() - 获取读者信息，卡号为 : " + cardid);
		
		String sql,xmlString;
		if(!cardid.equals("") && cardno.equals("")){
			sql = "select rdid from reader_cardinfo where cardid = '"
				+StringUtils.replace(cardid, "'", "''")+"'";
			try{
				String cardnum = DbUtil.sqlSELECT(con, sql);
				if(cardnum != null && !cardnum.equals("")){
					String temp[] = cardnum.split("\\[\\[");
					cardno = temp[0];
				}else{
					cardno = cardid;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if (isUseThisCenter("loan", cardno, "")) {
			logger.debug("processReader...");
			xmlString = cUtil.processReader(con, cardno, 1);
			isUseThisCenterDb = true;
		} else {
			// 集群的
			logger.debug("发到集群中心");
			isUseThisCenterDb = false; //集群的
			// 如果本中心的数据库不存在，则在集群服务器上去查询
			BulkTable requestParaBt = new BulkTable();
			RowHash tmpRow = new RowHash();
			tmpRow.put("key", "cmdACT");
			tmpRow.put("value", "loan");
			requestParaBt.putValueByRow(tmpRow);
			tmpRow = new RowHash();
			tmpRow.put("key", "object");
			tmpRow.put("value", "reader");
			requestParaBt.putValueByRow(tmpRow);
			ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();

			xmlString = clcu.requestSendDirected(requestParaBt, us, cardno, "");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("checkReader(String) -  : String xmlString="
					+ xmlString);
		}
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		String s = "";
		s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
			if (ACS_Server.GLOBAL_LIBRARY.equals("FJSELIB")) {
				s = "64              {language}{trx}0000{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{reslimit}|LL{locallimit}|GL{globallimit}|CB{holdlimit}|BH|CC|{rdtypeinfo}|{itemslist}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
			} else {
				s = "64              {language}{trx}{items}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{jf}|JE{je}|JF{bv}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{reslimit}|LL{locallimit}|GL{globallimit}|CB{holdlimit}|BH|BE{email}|BF{phone}|CC|{rdtypeinfo}|{itemslist}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
			}
			s = replaceAll(s, "{language}", language);
			sql = "select rdtype, rdlib,rdemail, rdphone  from reader where rdid = ?";
			String rdtype = "";
			String rdlib = "";
			String email = "";
			String phone = "";
			PreparedStatement st = null;
			ResultSet rs = null;
			try {
				st = con.prepareStatement(sql);
				st.setString(1, cardno);
				rs = st.executeQuery();
				if (rs.next()) {
					rdtype = rs.getString("rdtype");
					rdlib = rs.getString("rdlib");
					email = rs.getString("rdemail") == null ? "" : rs
							.getString("rdemail");
					phone = rs.getString("rdphone") == null ? "" : rs
							.getString("rdphone");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeRSAndPS(rs, st);
			}
			int maxResnum = getRdReservationLimit(con, rdlib, rdtype);
			s = replaceAll(s, "{reslimit}", format(maxResnum));
			s = replaceAll(s, "{email}", email);
			s = replaceAll(s, "{phone}", phone);
		}
		
		
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("GXGLIB")){
			s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{jf}|JE{je}|JF{bv}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
		}

		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("YWG")) {
			s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|BR{canloan}|{rdtypeinfo}|{loanlist}|BP{BP}|BM{BM}|XO{XO}|RU{RU}|BE{BE}|BD{BD}|XH{XH}|RS{RS}|XF{XF}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";

			if (ACS_Server.isHighSchool) {
				s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|RC{workcardno}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
			}

			sql = "select * from reader where rdid=?";
			PreparedStatement st = null;
			ResultSet rs = null;

			try {
				st = con.prepareStatement(sql);
				st.setString(1, cardno);
				rs = st.executeQuery();
				String phone = "", mobiel = "", certify = "", unit = "", email = "", address = "", remark = "", birthday = "", degree = "";
				String workcardno = "";
				while (rs.next()) {
					phone = rs.getString("rdphone");
					mobiel = rs.getString("rdloginid");
					certify = rs.getString("rdcertify");
					unit = rs.getString("rdunit");
					email = rs.getString("rdemail");
					address = rs.getString("rdaddress");
					remark = rs.getString("rdremark");
					birthday = rs.getString("rdborndate");
					degree = rs.getString("rdsort1");
					if (ACS_Server.isHighSchool) {
						workcardno = rs.getString("workcardno");
					}
				}
				s = replaceAll(s, "{BP}", trimToEmpty(phone));
				s = replaceAll(s, "{BM}", trimToEmpty(mobiel));
				s = replaceAll(s, "{XO}", trimToEmpty(certify));
				s = replaceAll(s, "{RU}", trimToEmpty(unit));
				s = replaceAll(s, "{BE}", trimToEmpty(email));
				s = replaceAll(s, "{BD}", trimToEmpty(address));
				s = replaceAll(s, "{XF}", trimToEmpty(remark));
				s = replaceAll(s, "{XH}", trimToEmpty(birthday));
				s = replaceAll(s, "{RS}", trimToEmpty(degree));

				// 高中读者填入workcardno
				if (ACS_Server.isHighSchool) {
					s = replaceAll(s, "{workcardno}", trimToEmpty(workcardno));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeRSAndPS(rs, st);
			}
			int loanednum = Integer.parseInt(lp.num); // 本地已借书册数
			int canloannum = Integer.parseInt(lp.totalnum) - loanednum; // 本地可借书册数
			s = replaceAll(s, "{canloan}", canloannum + "");
		}

		s = replaceAll(s, "{trx}", getTimeString());

		if (orgCardno.equals("")) {
			s = replaceAll(s, "{cardno}", lp.rdid);
		} else {
			s = replaceAll(s, "{cardno}", orgCardno);
		}

		s = replaceAll(s, "{name}", lp.getRdname());

		String status = lp.getRdcfstate();

		if (status.length() == 1) {
			status = "00" + status;
		} else if (status.length() == 2) {
			status = "0" + status;
		}
		s = replaceAll(s, "{status}", status);
		int bz = 0;
		int loanednum = Integer.parseInt(lp.num); // 本地已借书册数
		int maxloannum = Integer.parseInt(lp.totalnum); // 本地最大可借书册数
		int maxlibloannum = Integer.parseInt(lp.libMaxLoanNum); // 集群最大可借书册数
		int libloanednum = Integer.parseInt(lp.libLoanedNum); // 集群已借书册数
		int totalMaxLoanNum = maxloannum + maxlibloannum;
		int allMaxLoanNum = circUtil.getAllMaxLoanNum(con, cardno);
		if (totalMaxLoanNum > allMaxLoanNum && allMaxLoanNum > 0) { // 本地与集群上限之和超过总上限时取总上限
			bz = allMaxLoanNum;
		} else {
			bz = totalMaxLoanNum;
		}

		s = replaceAll(s, "{holdlimit}", format(bz));
		s = replaceAll(s, "{locallimit}", format(loanednum) + "/"
				+ format(maxloannum));
		s = replaceAll(s, "{globallimit}", format(libloanednum) + "/"
				+ format(maxlibloannum));

		// 处理超期数目
		String overduecount = getOverDueCount(cardno);
		s = replaceAll(s, "{overdues}", overduecount);
		if (logger.isDebugEnabled()) {
			logger.debug("超期借书数量=" + overduecount);
		}

		// 处理费用
		String fee = "0.0";
		if (isUseThisCenterDb) {
			fee = getFeeAll(cardno);
		} else {
			fee = lp.getMoney();
		}
		fee = StringUtils.trim(fee);

		logger.info("1");
		if (fee == null || fee.equals("")) {
			logger.info("2");
			fee = "0.0";
			logger.info("3");
		}
		s = replaceAll(s, "{fee}", fee);
		if (isUseThisCenterDb == false) {
			logger.info("4");
			s = replaceAll(s, "{rddeposit}", lp.getRddeposit());// 保证金
			s = replaceAll(s, "{loanedvalue}", lp.getLoanedValue());// 借阅总金额
			s = replaceAll(s, "{depositrate}", "0");
			s = replaceAll(s, "{bv}", lp.getRddeposit() );
			s = replaceAll(s, "{je}", "0");
			s = replaceAll(s, "{jf}", fee.replaceAll("-", ""));

		} else {
			logger.info("5");
			s = replaceAll(s, "{rddeposit}", lp.getRddeposit());// 保证金
			s = replaceAll(s, "{loanedvalue}", lp.getLoanedValue());// 借阅总金额
			logger.info("getDeposityRate");
			s = replaceAll(s, "{depositrate}", getDeposityRate(cardno) + "");
			// 处理余额
			s = replaceAll(s, "{bv}", lp.getRddeposit() );
			double je = 0.0;
			if (ACS_Server.useTulianFee == false)
			{
				logger.info("getReaderPrepay");
				je = cUtil.getReaderPrepay(con, cardno);
				logger.info("je:" + je); 
			} else {
				try {
					TuLianUtil tuLianUtil = new TuLianUtil(
							ACS_Server.tulianIP, ACS_Server.tulianPort);
					je = tuLianUtil.getAvailableMoney(cardno, us.getID(),
							"ACS", us.getLibcode());
				} catch (IOException ioe) {

					ioe.printStackTrace();
					logger.error(ioe);

				} catch (PacketException e) {

					e.printStackTrace();
					logger.error(e);
					return getErrorMsg(cardno, s, e.toString());
				}
			}

			s = replaceAll(s, "{je}", je + "");
			s = replaceAll(s, "{jf}", fee.replaceAll("-", ""));

		}
		// 处理读者权限
		String rdEndDateStr = lp.rdEndDate;
		String rdstartdateStr = lp.rdStartDate;

		
		if (isUseThisCenterDb == false && lp.getRdcfstate().equals("1")) {
			logger.info("6");
			boolean isExpireDate = false;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				Date nowDate = new Date();
				if (rdstartdateStr != null && !rdstartdateStr.equals("")
						&& rdEndDateStr != null && !rdEndDateStr.equals("")) {
					Date rdstartdate = sdf.parse(rdstartdateStr);
					Date rdendDate = sdf.parse(rdEndDateStr);
					if (rdstartdate.after(nowDate) || rdendDate.before(nowDate)) {
						isExpireDate = true;
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				logger.info("日期格式不正确!");
			}
			if (isExpireDate) {
				s = replaceAll(s, "{BL}", "N");
			} else {
				s = replaceAll(s, "{BL}", "Y");
			}
			if (cardid != null && ! "".equals(cardid))
				{
				sql = "select cardid from reader_cardinfo where rdid = '"
					+StringUtils.replace(cardno, "'", "''")+"'";
				try{
					boolean flag = false;
					String cardnum = DbUtil.sqlSELECT(con, sql);
					String temp[] = cardnum.split("\\[\\[");
					
					for(int i = 0;temp.length > i; i++){
						if(temp[i].trim().equals(cardid)){
							flag = true;
							break;
						}
					}
					if (!flag && lp.getRdid().equals("")){
						s = replaceAll(s, "BLY","BLN");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				}
		} else {
			if (getReaderIsValid(cardno)) // 用户过期,如果是用了Holding卡，则要验证完第二张卡之后把BL的值给改了
			{
				logger.info("7");
				s = replaceAll(s, "{BL}", "Y");
				if (cardid != null && ! "".equals(cardid))
					{
					sql = "select cardid from reader_cardinfo where rdid = '"
						+StringUtils.replace(cardno, "'", "''")+"'";
					try{
						boolean flag = false;
						String cardnum = DbUtil.sqlSELECT(con, sql);
						String temp[] = cardnum.split("\\[\\[");
						
						for(int i = 0;temp.length > i; i++){
							if(temp[i].trim().equals(cardid)){
								flag = true;
								break;
							}
						}

						if (!flag){
							s = replaceAll(s, "BLY","BLN");
						}

					}catch(Exception e){
						e.printStackTrace();
					}
					}
			} else {
				s = replaceAll(s, "{BL}", "N");
				s = replaceAll(s, "{CQ}", "N");
			}
		}

		// 处理密码
		if (isUseThisCenterDb == false && lp.getRdpasswd().equals(passwd)) {
			s = replaceAll(s, "{CQ}", "Y");
		} else {
			if (validPasswd(cardno, passwd)) {
				s = replaceAll(s, "{CQ}", "Y");
			} else {
				if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")
						|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("FJLIB")
						|| ACS_Server.GLOBAL_LIBRARY.equals("FJSELIB")) {
					if (passwd == null || "".equals(passwd)) {
						s = replaceAll(s, "{CQ}", "Y");
					}
				}

				// BSLIB：密码为空时按reader表istestpasswd的值决定CQ
				if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("BSLIB")) {
					sql = "select istestpasswd from reader where rdid = '"
							+ StringUtils.replace(cardno, "'", "''") + "'";
					try {
						String istestpasswd = DbUtil.sqlSELECT(con, sql);
						if (istestpasswd.equals("1")) { // 锁值为1
							if (passwd == null || "".equals(passwd)) {
								s = replaceAll(s, "{CQ}", "N");
							}
						} else { // 锁为0
							if (passwd == null || "".equals(passwd)) {
								s = replaceAll(s, "{CQ}", "Y");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				s = replaceAll(s, "{CQ}", "N");
			}
		}

		// 处理能否借书的标志
		boolean ret = true;

		if (loanednum + libloanednum >= maxloannum + maxlibloannum) {
			ret = false;
		}
		if (allMaxLoanNum > 0 && loanednum + libloanednum >= allMaxLoanNum) {
			ret = false;
		}

		s = replaceAll(s, "{screen}", lp.getMsg());

		s = replaceAll(s, "{print}", lp.getMsg());
		s = replaceAll(s, "{msgCode}", lp.getMsgcode());

		String ss = "";

		if (isUseThisCenterDb == false) {
			String barcodeStr = lp.exactAfter_all("BARCODE", "<LOANLIST>");// BarcodeStr
																			// 用“|”分串,则为分集群中心使用
			logger.info("分集群读者借阅：" + ss);

			String barArr[] = barcodeStr.split("\\|");
			String tmpStr = "";
			for (int k = 0; k < barArr.length; k++) {
				tmpStr = barArr[k];
				if (tmpStr != null && !tmpStr.equals("")) {
					if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
						ss += "AU" + tmpStr + "|";
					} else {
						ss += "AS" + tmpStr + "|";
					}

				}
			}

			if (ss.equals("") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				ss += "AS";
			}
		} else {
			ss = getLoanList(cardno);
		}

		logger.info("读者借阅：" + ss);

		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("SLLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("YWG")) {
			ss = replaceAll(ss, "|AS", ",");
		}

		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
			if (summaryPos == 2) {
				if (ss.equals("")) {
					s = replaceAll(s, "{loanlist}|", ss);
				} else {
					s = replaceAll(s, "{loanlist}", ss);
				}
			} else {
				s = replaceAll(s, "{loanlist}|", "");
			}
		} else {
			if (ss.equals("")) {
				s = replaceAll(s, "{loanlist}|", ss);
			} else {
				s = replaceAll(s, "{loanlist}", ss);
			}
		}

		// -----------------处理借书量------------------
		// 处理借书量
		String loanCount = "";
		if (isUseThisCenterDb == false) {
			loanCount = lp.getLoannumber();
		} else {
			loanCount = getLoanCount(cardno);
		}

		Integer totalLoanedNum = Integer.parseInt(lp.num)
				+ Integer.parseInt(lp.libLoanedNum);

		s = replaceAll(s, "{Holds}", format(totalLoanedNum.intValue()));

		// 处理读者类型
		String rdtypeInfo = "";

		if (isUseThisCenterDb == false) {
			rdtypeInfo = "XT|XD";
		} else {
			rdtypeInfo = getRdtypeInfo(con, cardno);
		}
		/*
		 * <XT>01 读者类型代码&地址名称 AT<XD>博士生 读者类型名称
		 */
		s = replaceAll(s, "{rdtypeinfo}", rdtypeInfo);

		if (logger.isDebugEnabled()) {
			logger.debug("所借书总数量=" + loanCount + "正确计数的书数量=" + totalLoanedNum);
		}

		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
			String sr = "";
			sr = getReservationList(cardno);
			if (!ss.equals("") || !sr.equals("")) {
				sr = sr + "|";
			}
			String count = getReservationNum(cardno);

			s = replaceAll(s, "{items}", format(count));
			if (summaryPos == 0) {
				s = replaceAll(s, "{itemslist}", sr);
			} else {
				s = replaceAll(s, "{itemslist}|", "");
			}
		}
		s = replaceAll(s, "||", "|");

		s = replaceAll(s, "{score}", lp.getRdscore());
		return s;
	}

}
