package com.selledor.utils;

import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class ReaderUtil {

	Connection con;
	UserSession us;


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
							con.rollback();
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

}
