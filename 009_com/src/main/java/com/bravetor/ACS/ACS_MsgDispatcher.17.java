package com.bravetor.ACS;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import com.bravetor.services.tulian.packet.InPacket;
import com.selledor.clusterloan.MyHttpConnection;
import com.selledor.utils.Common;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * msg carries the latest status text between steps and is overwritten by each call, and con and us
 * must be set before a deduction runs.
 */
public class ACS_MsgDispatcher {
	private static final Logger logger = Logger
			.getLogger(ACS_MsgDispatcher.class);
	String msg;
	Connection con;
	UserSession us;

	/**
	 * 预付款扣费
	 * 
	 * @param rdid
	 * @param rowids
	 * @param totalFees
	 * @param method
	 * @return 成功或失败信息
	 */
	private String deductFeesByPrepay(String rdid, String rowids,
			String totalFees, String method) {
		// The card number as received is kept in orgRdid and is always the one echoed in the
		// reply. All lookups, balance checks and updates use rdid, which for GZLIB may have been
		// switched to the parent card.
		String orgRdid = rdid;
		// 子女自动查询家长读者，由家长读者扣费。
		if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
			String parentCard = getParentsCard(rdid);
			if (!"".equals(parentCard)) {
				rdid = parentCard;
				logger.debug(new StringBuilder("parenetCard- reader <")
						.append(rdid).append("> ").toString());
			}
		}
		// SQL 中使用的转义后的读者证号
		String sqlRdid = StringUtils.replace(rdid, "'", "''");
		// This is the reply template for every early error return. Placeholders are filled by
		// getErrorMsg or at the end of this method.
		String s = "560{trx}AO001|AA{rdid}|JK|AF{screen}|AG{print}|AY6AZ9716\n";
		String readerExist = new StringBuilder(
				"select count(*) from reader where rdid='").append(sqlRdid)
				.append("'").toString();
		boolean notExist = false;
		try {
			String strReaderExist = DbUtil.sqlSELECT(con, readerExist);
			// A count of "-1" is treated the same as no reader.
			if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
				this.msg = "\u65e0\u6b64\u8bfb\u8005";
				notExist = true;
			}
		} catch (SQLException sqe) {
			this.msg = "\u65e0\u6b64\u8bfb\u8005";
			notExist = true;
		}
		if (notExist) {
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// 查询是否有欠费信息
		String haveFee = new StringBuilder(
				"select count(*) from cir_fin where rdid='").append(sqlRdid)
				.append("' and paysign = 0").toString();
		try {
			String count = DbUtil.sqlSELECT(con, haveFee);
			if (Integer.parseInt(count) <= 0 || count.equals("-1")) {
				this.msg = "\u8be5\u8bfb\u8005\u6ca1\u6709\u6b20\u8d39\u4fe1\u606f";
				return getErrorMsg(orgRdid, s, this.msg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			this.msg = "\u8be5\u8bfb\u8005\u6ca1\u6709\u6b20\u8d39\u4fe1\u606f";
			return getErrorMsg(orgRdid, s, this.msg);
		}

		rowids = trimToEmpty(rowids);
		totalFees = trimToEmpty(totalFees);
		method = trimToEmpty(method);
		// msg is reset here, and any non-empty msg after these checks means the request fails. If
		// parsing fails, totalFee stays 0, so the check at 101 also fires and its message replaces
		// the one from 99.
		this.msg = "";
		if (method.equals("")) {
			this.msg = "\u672a\u6307\u5b9a\u64cd\u4f5c\u65b9\u5f0f!";
		} else if ((method.equals("01")) && (rowids.equals(""))) {
			this.msg = "\u672a\u6307\u5b9a\u6b20\u8d39\u8bb0\u5f55!";
		}
		double totalFee = 0.0D;
		try {
			totalFee = Double.parseDouble(totalFees);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			this.msg = "\u6263\u8d39\u91d1\u989d\u6570\u503c\u9519\u8bef!";
		}
		if ((totalFee <= 0.0D) || Double.isNaN(totalFee)) {
			this.msg = "\u6263\u8d39\u91d1\u989d\u5c0f\u4e8e\u7b49\u4e8e0\u6216\u8005\u6570\u503c\u9519\u8bef!";
		}
		if (!this.msg.equals("")) {
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// 补全未缴欠费记录中缺失的tranid
		try {
			// tranid is filled from rowid before anything is selected by tranid. Unpaid rows with
			// a null tranid would otherwise be missed by the "01" sum, the "02" list and the
			// update loop. This runs before auto-commit is turned off, so when auto-commit was on
			// it stays done even if the payment is later rolled back.
			String haveTranIDStr = DbUtil
					.sqlSELECT(
							con,
							new StringBuilder(
									"select count(*) from cir_fin where paysign=0 and tranid is null and rdid='")
									.append(sqlRdid).append("'").toString());
			haveTranIDStr = StringUtils.trimToEmpty(haveTranIDStr);
			if (!haveTranIDStr.equals("")) {
				int haveTranID = Integer.parseInt(haveTranIDStr);
				if (haveTranID > 0) {
					DbUtil.sqlDML(
							con,
							new StringBuilder(
									"update cir_fin set tranid=rowid where paysign=0 and tranid is null and rdid='")
									.append(sqlRdid).append("'").toString());
				}
			}
		} catch (SQLException e2) {
			e2.printStackTrace();
			return getErrorMsg(orgRdid, s, "\u81ea\u52a8\u8865\u5168\u8d22\u91d1\u6d41\u6c34\u53f7\u9519\u8bef!");
		}

		if (method.equals("01")) { // 缴纳指定一条或多条欠费
			// Record ids are separated by "]]". Blank pieces are skipped, and each id is quoted
			// with its quotes doubled. For example, "12]]34]]" becomes "'12','34'" once the
			// trailing comma is cut at 145.
			String[] rowidArray = rowids.split("]]");
			String tempRowids = "";
			for (int i = 0; i < rowidArray.length; i++) {
				String rowid = trimToEmpty(rowidArray[i]);
				if (!rowid.equals("")) {
					tempRowids = new StringBuilder(String.valueOf(tempRowids))
							.append("'").append(StringUtils.replace(rowid, "'", "''"))
							.append("',").toString();
				}
			}
			if ((!tempRowids.equals(""))
					&& (tempRowids.lastIndexOf(",") == tempRowids.length() - 1)) {
				tempRowids = tempRowids.substring(0, tempRowids.length() - 1);
			}
			try {
				String totalFeeStr = DbUtil
						.sqlSELECT(
								con,
								new StringBuilder(
										"select nvl(sum(fee),0) as totalfee from cir_fin where tranid in (")
										.append(tempRowids)
										.append(") and paysign=0 and rdid='")
										.append(sqlRdid).append("'").toString());
				if ((totalFeeStr.equals("-1")) || (totalFeeStr.equals(""))) {
					this.msg = "\u4f20\u9012\u7684\u6b20\u8d39\u8bb0\u5f55ID\u53f7\u6709\u8bef!";
					return getErrorMsg(orgRdid, s, this.msg);
				}
				double tempTotalFee = Double.parseDouble(totalFeeStr);
				// The amount passed in must equal the unpaid sum of the named records exactly. Any
				// difference rejects the request before anything is changed.
				if (totalFee != tempTotalFee) {
					this.msg = new StringBuilder("\u4f20\u9012\u7684\u6263\u8d39\u603b\u91d1\u989d\u4e3a: ").append(totalFee)
							.append(" \u5143,\u67e5\u8be2\u51fa\u7684\u8bfb\u8005\u6b20\u8d39\u8bb0\u5f55\u91d1\u989d\u4e3a: ").append(tempTotalFee)
							.append(" \u5143,\u91d1\u989d\u4e0d\u5339\u914d!").toString();
					return getErrorMsg(orgRdid, s, this.msg);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				this.msg = "\u8ba1\u7b97\u6b20\u8d39\u91d1\u989d\u51fa\u9519!";
				return getErrorMsg(orgRdid, s, this.msg);
			}
		} else if (method.equals("02")) { // 缴纳所有欠费
			try {
				String totalFeeStr = DbUtil
						.sqlSELECT(
								con,
								new StringBuilder(
										"select nvl(sum(fee),0) as totalfee from cir_fin where paysign=0 and rdid='")
										.append(sqlRdid).append("'").toString());
				double tempTotalFee = Double.parseDouble(totalFeeStr);
				if (totalFee != tempTotalFee) {
					this.msg = new StringBuilder("\u4f20\u9012\u7684\u6263\u8d39\u603b\u91d1\u989d\u4e3a: ").append(totalFee)
							.append(" \u5143,\u67e5\u8be2\u51fa\u7684\u8bfb\u8005\u6240\u6709\u6b20\u8d39\u8bb0\u5f55\u603b\u91d1\u989d\u4e3a: ")
							.append(tempTotalFee).append(" \u5143,\u91d1\u989d\u4e0d\u5339\u914d!").toString();
					return getErrorMsg(orgRdid, s, this.msg);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				this.msg = "\u8ba1\u7b97\u6b20\u8d39\u91d1\u989d\u51fa\u9519!";
				return getErrorMsg(orgRdid, s, this.msg);
			}

			// 拆分为多条欠款分别进行缴费
			String rowidSQL = new StringBuilder(
					"select tranid from cir_fin where paysign=0 and rdid='")
					.append(sqlRdid).append("'").toString();
			PreparedStatement ps = null;
			ResultSet rs = null;
			// For "02", rowids is rebuilt as every unpaid tranid followed by "]]", so the loop
			// below pays each record on its own.
			String rowidResult = "";
			try {
				ps = this.con.prepareStatement(rowidSQL);
				for (rs = ps.executeQuery(); rs.next();) {
					rowidResult = new StringBuilder(String.valueOf(rowidResult))
							.append(rs.getString("tranid")).append("]]")
							.toString();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				this.msg = "\u8ba1\u7b97\u6b20\u8d39\u91d1\u989d\u51fa\u9519!";
				return getErrorMsg(orgRdid, s, this.msg);
			} finally {
				closeRSAndPS(rs, ps);
			}
			rowids = rowidResult;
		}

		double preFee = 0.0D;
		try {
			// 查询现有预付款/一卡通余额
			if (ACS_Server.useTulianFee) {
				try {
					TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP,
							ACS_Server.tulianPort);
					preFee = tuLianUtil.getAvailableMoney(rdid, this.us.getID(),
							"ACS", this.us.getLibcode());
				} catch (IOException ioe) {
					ioe.printStackTrace();
					logger.error(ioe);
					return getErrorMsg(orgRdid, s, "\u4ece\u4e00\u5361\u901a\u4e2d\u5fc3\u83b7\u53d6\u7528\u6237\u4f59\u989d\u5931\u8d25!");
				} catch (PacketException e) {
					e.printStackTrace();
					logger.error(e);
					return getErrorMsg(orgRdid, s, e.toString());
				}
			} else {
				String preFeeStr = DbUtil
						.sqlSELECT(
								con,
								new StringBuilder(
										"select prepay from rdaccount where rdid='")
										.append(sqlRdid).append("'").toString());
				// A "-1" result leaves preFee at 0, so any positive amount is then refused at 252.
				if (!preFeeStr.equals("-1")) {
					preFee = Double.parseDouble(preFeeStr);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			this.msg = "\u67e5\u8be2\u73b0\u6709\u9884\u4ed8\u6b3e\u51fa\u9519!";
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// The balance is checked once against the total, before any row is touched. In card-centre
		// mode the balance comes from the remote service.
		if (totalFee > preFee) {
			this.msg = new StringBuilder("\u6263\u8d39\u91d1\u989d: ").append(totalFee)
					.append(" \u5143\u5927\u4e8e\u73b0\u6709\u9884\u4ed8\u6b3e\u4f59\u989d: ").append(preFee)
					.append(" \u5143,\u4e0d\u5141\u8bb8\u6263\u8d39!").toString();
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// The trailing "]]" is cut before splitting. For example, "a1]]a2]]" gives ["a1","a2"];
		// blank pieces are also skipped at 275.
		rowids = StringUtils.removeEnd(rowids, "]]");
		String[] rows = rowids.split("]]");
		
		String sql = "";
		String paytype = "5"; // 缴纳模式 5：预付款
		// 标识最终提交数据库是否成功
		boolean finalState = true;
		// The previous auto-commit setting is saved and restored at the end. In between, every row
		// update, prepay deduction and negative record forms one transaction that is committed
		// only if finalState is still true.
		boolean isCommit = true;
		try {
			isCommit = this.con.getAutoCommit();
			this.con.setAutoCommit(false);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			if (!trimToEmpty(rows[i]).equals("")) {
				sql = new StringBuilder(
						"UPDATE cir_fin SET paysign = 1  , regtime = SYSDATE , regman = '")
						.append(StringUtils.replace(this.us.getLoginID(), "'", "''")).append("',reglib='")
						.append(StringUtils.replace(this.us.getLibcode(), "'", "''")).append("',paytype='")
						.append(paytype)
						.append("' WHERE paysign=0 and tranid = '")
						.append(StringUtils.replace(rows[i], "'", "''"))
						.append("' and rdid='").append(sqlRdid)
						.append("'").toString();

				PreparedStatement ps = null;
				ResultSet rs = null;
				boolean state = false;
				int updateCount = 0;
				try {
					ps = this.con.prepareStatement(sql);
					state = ps.execute();
					if (!state) {
						updateCount = ps.getUpdateCount();
					}
					// Each tranid must mark exactly one unpaid row of this reader as paid. Zero
					// rows (already paid, or another reader's row) or several rows stop the loop,
					// and the whole batch is rolled back.
					if (updateCount != 1) {
						finalState = false;
						break;
					}
					closeRSAndPS(rs, ps);
					// 计算金额
					String tmpsql = new StringBuilder(
							"SELECT rdid,feetype,fee,barcode FROM CIR_FIN  WHERE tranid = '")
							.append(StringUtils.replace(rows[i], "'", "''"))
							.append("'").toString();
					ps = this.con.prepareStatement(tmpsql);
					rs = ps.executeQuery(tmpsql);
					if (rs.next()) {
						String tempRdid = getString(rs, "rdid");
						String bar = getString(rs, "barcode");
						String feetype = getString(rs, "feetype");
						double fee = getDouble(rs, "fee");
						// A null PREPAY is counted as 0 before the fee is subtracted.
						String presql = new StringBuilder(
								"update rdaccount set PREPAY=(nvl(PREPAY,'0')-")
								.append(fee).append(") where rdid='")
								.append(StringUtils.replace(tempRdid, "'", "''")).append("'").toString();
						// upStr stays "1" in card-centre mode, so the local prepay is not reduced
						// and no negative record is written. The whole amount is debited remotely
						// at 383 instead.
						String upStr = "1"; // 先假定为1，使用一卡通接口时不执行本地库的update
						if (!ACS_Server.useTulianFee) {
							upStr = DbUtil.sqlDML(con, presql);
							// 增加记录一条负数费用记录的SQL语句
							String Csql = new StringBuilder(
									"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,barcode,paysign,tranid) values ('")
									.append(StringUtils.replace(tempRdid, "'", "''")).append("','115',-")
									.append(fee).append(",sysdate,'")
									.append(StringUtils.replace(this.us.getLoginID(), "'", "''")).append("','")
									.append(StringUtils.replace(this.us.getLibcode(), "'", "''")).append("','")
									.append(StringUtils.replace(bar, "'", "''")).append("',1,")
									.append(Common.getCirfinTranID())
									.append(")").toString();
							DbUtil.sqlDML(con, Csql);
						}
						if ((upStr == null) || (upStr.equals(""))
								|| upStr.equals("null") || upStr.equals("-1")) {
							logger.debug(new StringBuilder("[").append(tempRdid)
									.append("]\u6761\u7801[").append(bar)
									.append("]\u7f5a\u6b3e\u4ece\u9884\u4ed8\u6b3e\u6263\u9664[").append(fee)
									.append("]\u5931\u8d25!").toString());
							finalState = false;
						} else {
							// The log type depends on feetype; any fee type not listed falls to
							// the last value.
							String logtype = "";
							if (feetype.equals("107")) {
								logtype = "30023";
							} else if (feetype.equals("201")) {
								logtype = "30020";
							} else if (feetype.equals("202")) {
								logtype = "30021";
							} else if (feetype.equals("203")) {
								logtype = "30022";
							} else {
								logtype = "30024";
							}
							this.us.log(con, logtype, "3", rdid, bar, String
									.valueOf(fee));

							feetype = StringUtils.trimToEmpty(feetype);
							// The fee is written in cents and left-padded with zeros to 10
							// characters. For example, fee 1.5 gives "150.0" and then
							// "00000150.0". Each entry is "tranid,fee,feetype,;", and the joined
							// entries go to the card centre as info.
							String tempFee = String.valueOf(fee * 100);
							while (tempFee.length() < 10)
								tempFee = new StringBuilder().append("0")
										.append(tempFee).toString();
							sb.append(
									new StringBuilder(String.valueOf(StringUtils
											.trimToEmpty(rows[i]))).append(",")
											.append(tempFee).append(",")
											.append(feetype).append(",;")
											.toString());
						}
					} // if(rs.next())
					closeRSAndPS(rs, ps);
				} catch (SQLException sqe) {
					sqe.printStackTrace();
					logger.error(sqe);
					finalState = false;
				}
			}
		}

		// The card-centre debit runs only after every local row was marked paid, and before the
		// commit. If it fails, the local changes are rolled back.
		if (finalState && ACS_Server.useTulianFee) {
			try {
				String info = sb.toString();
				// 此时应到一卡通进行扣费
				TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP,
						ACS_Server.tulianPort);
				InPacket inPacket = tuLianUtil.payMoney(rdid, totalFee, this.us
						.getID(), "ACS", this.us.getLibcode(), info);
				inPacket.getErrorCode();
				boolean packetState = inPacket.getPacketState();
				if (!packetState) {
					finalState = false;
					logger.error(new StringBuilder("\u4ece\u4e00\u5361\u901a\u6263\u8d39\u5931\u8d25,\u5305\u4fe1\u606f:")
							.append(inPacket.getPacketInfo()).toString());
				} else {
					logger.info(new StringBuilder("\u4ece\u4e00\u5361\u901a\u6263\u8d39\u6210\u529f,\u5305\u4fe1\u606f:")
							.append(inPacket.getPacketInfo()).toString());
				}
			} catch (IOException ioe) {
				finalState = false;
				ioe.printStackTrace();
				logger.error(new StringBuilder("\u4ece\u4e00\u5361\u901a\u6263\u8d39\u5931\u8d25:").append(ioe)
						.toString());
				// This text is later prefixed to the failure text at 439.
				this.msg = "\u4ece\u4e00\u5361\u901a\u6263\u8d39\u5931\u8d25!]]";
			} catch (PacketException e) {
				finalState = false;
				e.printStackTrace();
				logger.error(new StringBuilder("\u4ece\u4e00\u5361\u901a\u6263\u8d39\u5931\u8d25:").append(e)
						.toString());
				this.msg = "\u4ece\u4e00\u5361\u901a\u6263\u8d39\u5931\u8d25!]]";
			}
		}

		// 提交
		if (finalState) {
			try {
				this.con.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			this.con.setAutoCommit(isCommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On success the reply switches to the 561 template, and JK carries the paid tranids
		// joined by "]]". On failure the 560 template is kept, with the fixed failure text
		// appended to whatever msg holds, possibly "".
		if (finalState) {
			s = "561{trx}AO001|AA{rdid}|JK{JK}|AF{screen}|AG{print}|AY6AZ9716\n";
			this.msg = "\u9884\u4ed8\u6b3e\u6263\u8d39\u6210\u529f!";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{rdid}", orgRdid);
			s = replaceAll(s, "{JK}", rowids);
			s = replaceAll(s, "{screen}", this.msg);
			s = replaceAll(s, "{print}", this.msg);
		} else {
			String msg = this.msg;
			this.msg = new StringBuilder(String.valueOf(msg)).append("\u9884\u4ed8\u6b3e\u6263\u8d39\u5931\u8d25!")
					.toString();

			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{rdid}", orgRdid);
			s = replaceAll(s, "{screen}", this.msg);
			s = replaceAll(s, "{print}", this.msg);
		}
		return s;
	}
	
	/**
	 * 传递的str为null时，自动返回""空串
	 * 
	 * @param str
	 * @return
	 */
	public String trimToEmpty(String str) {
		// null becomes "", and any other value is trimmed.
		return str == null ? "" : str.trim();
	}

	public void closeRS(ResultSet rs) {
		if (rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	public void closePS(Statement s) {
		if (s != null)
			try {
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	public void closeRSAndPS(ResultSet rs, Statement s) {
		closeRS(rs);
		closePS(s);
	}

	/**
	 * 从rs结果集中读取字符串字段信息,如果字段为空或者读取异常可以拦截,返回结果为""(空串)
	 * 
	 * @param res
	 * @param fldid
	 * @return
	 */
	public String getString(ResultSet res, String fldid) {
		// A read error or an SQL NULL both give "".
		String ret = "";
		try {
			ret = res.getString(fldid);
		} catch (SQLException ignore) {
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * 从ResultSet结果集中获取double字段；如果字段为空或者读取异常可以拦截,返回结果为0.0D(0)
	 * 
	 * @param res
	 * @param fldid
	 * @return
	 */
	public double getDouble(ResultSet res, String fldid) {
		// A read error gives 0.0, and under JDBC an SQL NULL also reads as 0.0.
		double ret = 0.0D;
		try {
			ret = res.getDouble(fldid);
		} catch (SQLException ignore) {
		}
		return ret;
	}

	/**
	 * 取得分馆名称
	 * 
	 * @param con
	 * @param localcode
	 * @return
	 */
	String getLocalName(Connection con, String localcode) {
		String localname = "";
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String sql = new StringBuilder(
					"SELECT name  FROM p_local where trim(localcode) = '")
					.append(StringUtils.replace(localcode, "'", "''")).append("'").toString();
			res = s.executeQuery(sql);
			if (res.next()) {
				localname = res.getString("name");
			}
		} catch (SQLException sqe) {
			// On SQLException the exception text is returned in place of a name; no matching row
			// returns "".
			localname = sqe.toString();
		} finally {
			try {
				if (res != null) {
					res.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception localException1) {
			}
		}
		return localname;
	}

    /**
     * Returns the text between the first <BARCODE> and the first </BARCODE> in the response, or ""
     * when either tag is absent.
     */
    public String getBarcodeForlabelno(String bravetorUrl, String labelno) {
        String barcode = "";
        bravetorUrl += "/loan/ClusterLoanClient";
        String queryStr = "cmdACT=getUIDBarcode&uid="+labelno;
        MyHttpConnection myconn = new MyHttpConnection("GET", bravetorUrl, queryStr);
        String text = myconn.getText("UTF-8");
        logger.info("labelno\u83b7\u53d6\u6761\u7801\u53f7\u7ed3\u679c\uff1a"+text);
        if(text.indexOf("<BARCODE>") != -1 && text.indexOf("</BARCODE>") != -1) {
            barcode = text.substring(text.indexOf("<BARCODE>")+"<BARCODE>".length(), text.indexOf("</BARCODE>"));
        }
        return barcode;
    }
    
	// 用于测试
	public static void main(String[] args) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("main() - ").append(getTimeString())
					.toString());
		}
		String acsState = bravetorStateToACSState("03", false);
		System.out.println(new StringBuilder("=======").append(acsState).toString());
	}

}
