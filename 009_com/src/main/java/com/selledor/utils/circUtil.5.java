package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 提供借阅过程中的工具方法.
 */
public final class circUtil {

	/**
	 * 判断一个盒子中的图书是否都可以借阅.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarnos
	 *            以”,”号分隔的条码
	 * @return 如果都可以借阅返回 true 否则 false
	 */
	public boolean isPackageLoanable(Connection con, String bookbarnos) {
		String[] arrBookbarno = bookbarnos.split(",");
		String sql = "";
		try {
			for (String bookbarno : arrBookbarno) {
				// 拼入SQL前转义单引号
				String safeBarno = StringUtils.replace(bookbarno, "'", "''");
				// 判断图书是否可借————————————————————————————————————————
				// 把图书状态类型从p_holdstate中全部选出
				// 而且装Map
				String stateSql = "select statetype,statename from p_holdstate order by statetype";
				String result = DbUtil.sqlSELECT(con, stateSql);
				String[] strState = result.split("\\[\\[");
				Map<String, String> stateMap = new HashMap<String, String>();
				// state
				for (int i = 0; i < strState.length; i++) {
					String sub = strState[i];
					String[] temp = sub.split("]]");
					stateMap.put(StringUtils.trimToEmpty(temp[0]), temp[1]);
				}

				// 判断图书的状态是否可借 这里状态从p_holdstate里面已经都通过stateMap加载过了
				sql = "SELECT state  FROM holding WHERE barcode ='" + safeBarno
						+ "'";
				String state = DbUtil.sqlSELECT(con, sql);
				state = StringUtils.trimToEmpty(state);
				if (state.equals("")) {
					this.addMsg("201", "条码[" + bookbarno + "]没有找到!");
					return false;
				} else {
					int s = Integer.parseInt(state);
					if (s == 2 || s == 9 || s == 10) {
						// 可借no op
					} else {
						this.addMsg("202", "盒子中有条码[" + bookbarno + "]"
								+ "状态为: [" + stateMap.get(state) + "].不能外借!");
						return false;
					}

				}
				// 判断图书是否已借 从loan_work表中搜索, 如果找到, 说明已经借出，则提示.
				sql = "select rdid from loan_work where barcode='" + safeBarno
						+ "'";
				String loanRdid = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
						sql));
				if (!loanRdid.equals("")) {
					this.addMsg("202", "盒子中条码[" + bookbarno + "] 被读者["
							+ loanRdid + "]借出.不能外借!");
					return false;
				}
			}
		} catch (Exception e) {
			this.addMsg("109", "查询失败,因为 : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * 检查图书是否可以借阅.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarno
	 *            图书条码
	 * @return 如果可以借阅, 返回true 否则false
	 */
	boolean isBookLoanable(Connection con, String bookbarno) {
		String querySql = "select statetype,statename from p_holdstate order by statetype";
		boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		String safeBarno = StringUtils.replace(bookbarno, "'", "''");
		try {
			String result = DbUtil.sqlSELECT(con, querySql);
			String[] strState = result.split("\\[\\[");
			Map<String, String> stateMap = new HashMap<String, String>();
			// state
			for (int i = 0; i < strState.length; i++) {
				String sub = strState[i];
				String[] temp = sub.split("]]");
				stateMap.put(StringUtils.trimToEmpty(temp[0]), temp[1]);
			}
			s = con.createStatement();
			String sql = "SELECT barcode,state  FROM holding WHERE barcode ='"
					+ safeBarno + "'";
			res = s.executeQuery(sql);
			if (res.next()) {
				// 判断图书的状态是否可借
				int state = getUtil.getInt(res, "state");
				if (state == 2 || state == 9 || state == 10) {
					// 可借no op
				} else {
					this.addMsg("202", "条码[" + bookbarno + "]" + "状态为: ["
							+ stateMap.get(state + "") + "].不能外借!");
					ret = false;
				}
			} else {
				// 没有这条记录
				this.addMsg("201", "条码[" + bookbarno + "]没有找到!");
				ret = false;
			}
			if (ret) {
				// 判断图书是否已借
				sql = "select rdid from loan_work where barcode='" + safeBarno
						+ "'";
				res = s.executeQuery(sql);
				if (res.next()) {
					String loanRdid = getUtil.getString(res, "rdid");
					this.addMsg("202", "条码[" + bookbarno + "] 被读者[" + loanRdid
							+ "]借出.不能外借!");
					ret = false;
				}
			}
			return ret;
		} catch (SQLException sqe) {
			this.addMsg("109", "查询失败,因为 : " + sqe.toString());
			ret = false;
			return ret;
		} finally {
			DbUtil.closeRSAndS(res, s);
		}
	}

	/**
	 * 根据不同的type值去获取不同的结果.
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param rdbarno
	 *            读者条码
	 * @param bookbarno
	 *            图书条码
	 * @param type
	 *            操作类型. 1为外借 2为还书
	 * @return 返回结果串
	 */
	public String processBookByKindFirst(Connection con, String rdbarno,
			String bookbarno, int type) {
		String xmlString = null;
		Reader readerObj = this.getReaderByRdid(con, rdbarno);
		String reader = getReaderInfo(con, readerObj, rdbarno);
		String book = getBookInfo(con, bookbarno);
		String loanlist = getLoanList(con, rdbarno);
		if (type == 1) {
			// 外借操作
			if (isBookLoanable(con, bookbarno)) {
				// 如果可以外借
				if (canLoan(con, rdbarno, bookbarno) == null) {
					// canLoan返回null时, 焦点设为rdrid
					xmlString = this.wrapReturn(1, wrapMsg(), reader, book,
							loanlist, "rdrid", 1, 0);
				} else {
					// 否则查找同种在馆图书
					if (getThisKindOfInLibBookList(con, bookbarno) == null) {
						// 如果同种册数为0 就不再提示
						xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
								loanlist, "barcode", 1, 0);
					} else {
						// 如果同种册数不为0,就提示outXML < THISKIDNOFINLIBBOOKLIST>
						xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
								loanlist, "barcode", 1, 0);
						// 以下把我想要的标签插入到结果中
						if (xmlString.indexOf("</RETURN>") != -1) {
							xmlString = xmlString.replaceAll("</RETURN>",
									getThisKindOfInLibBookList(con, bookbarno)
											+ "\n" + "<PREVIOUS>" + bookbarno
											+ "</PREVIOUS></RETURN>");
						}
					}
				}
			} else {
				// 如果不可以外借 等待barcode
				xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
						loanlist, "barcode", 1, 0);
			}
		} else if (type == 2) {
			// 还书操作
			if (isBookReturnable(con, bookbarno)) {
				// 可以归还
				String sql = "select barcode from loan_work where rdid='"
						+ StringUtils.replace(rdbarno, "'", "''")
						+ "' and barcode in(select barcode from holding where bookrecno=(select bookrecno from holding where barcode='"
						+ StringUtils.replace(bookbarno, "'", "''") + "'))";
				try {
					String strRet = DbUtil.sqlSELECT(con, sql);
					if (strRet.equals("-1")) {
						// 没有借阅同种图书 返回错误提示:没有借阅同种图书
						this.addMsg("201", "该种图书没有外借记录[" + bookbarno + "]!");
					} else {
						// 结果为空时同样提示没有外借记录
						if ("".equals(strRet))
							this.addMsg("201", "该种图书没有外借记录[" + bookbarno + "]!");
					}
					// 生成返回串
					xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
							loanlist, "barcode", 2, 0);
					// 以下把我想要的标签插入到结果中
					if (xmlString.indexOf("</RETURN>") != -1) {
						xmlString = xmlString
								.replaceAll(
										"</RETURN>",
										"<THISKIDNOFLOANINGBOOKBARNOS>[[ "
												+ strRet
												+ " [[</THISKIDNOFLOANINGBOOKBARNOS>\n<PREVIOUS>"
												+ bookbarno
												+ "</PREVIOUS></RETURN>");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				// 不可以还回
				xmlString = this.wrapReturn(1, wrapMsg(), reader, book,
						loanlist, "barcode", 2, 0);
			}

		}
		return xmlString;
	}

	/**
	 * 取出同种在馆图书的信息.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarno
	 *            条码
	 * @return 结果串 没有同种在馆图书时返回null
	 */
	private String getThisKindOfInLibBookList(Connection con, String bookbarno) {
		StringBuffer retStr = new StringBuffer();
		retStr.append("<THISKIDNOFINLIBBOOKLIST>");
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();
			String sql = "SELECT h.bookrecno, h.barcode, h.orglib, h.orglocal, h.cirtype, h.volinfo, h.singleprice, h.totalprice, h.callno FROM holding h,holding h1 WHERE  h.orglib=h1.orglib and h.orglocal=h1.orglocal and h.cirtype=h1.cirtype and h.bookrecno=h1.bookrecno and h.state=2 and h1.barcode='"
					+ StringUtils.replace(bookbarno, "'", "''") + "'";
			rs = s.executeQuery(sql);
			boolean isFirstRow = true;
			String orglib = "";
			String orglocal = "";
			String cirtype = "";
			String title = "";
			if (!rs.next()) {
				return null;
			}
			do {
				if (isFirstRow) {
					title = DbUtil.sqlSELECT(con,
							"select title from biblios where bookrecno="
									+ getUtil.getString(rs, "bookrecno"));
					orglib = this.getLibraryName(con,
							getUtil.getString(rs, "orglib"));
					orglocal = getUtil.getString(rs, "orglocal");
					cirtype = getUtil.getString(rs, "cirtype");
					isFirstRow = false;
				}
				retStr.append("<ROW>")
						.append("<BARCODE>")
						.append(getUtil.getString(rs, "barcode"))
						.append("</BARCODE>")
						.append("<TITLE>")
						.append(htmlString(title))
						.append("</TITLE>")
						.append("<LIBRARYNAME>")
						.append(orglib)
						.append("</LIBRARYNAME>")
						.append("<ORGLOCAL>")
						.append(orglocal)
						.append("</ORGLOCAL>")
						.append("<CIRTYPE>")
						.append(cirtype)
						.append("</CIRTYPE>")
						.append("<VOLINFO>")
						.append(htmlString(getUtil
								.getString(rs, "volinfo")))
						.append("</VOLINFO>")
						.append("<CALLNO>")
						.append(htmlString(getUtil.getString(rs, "callno")))
						.append("</CALLNO>")
						.append("<PRICE>")
						.append(getUtil.getDouble(rs, "singleprice") + "/"
								+ getUtil.getDouble(rs, "totalprice"))
						.append("</PRICE>").append("</ROW>");
			} while (rs.next());
		} catch (Exception e) {
			// 出错时返回已取得的部分结果
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		retStr.append("</THISKIDNOFINLIBBOOKLIST>");
		return retStr.toString();
	}

	/**
	 * 判断用户是否已外借同类图书.
	 * 
	 * @param con
	 *            数据库连接
	 * @param rdid
	 *            读者条码
	 * @param barcode
	 *            图书条码
	 * @param orglib
	 *            所在馆
	 * @param orglocal
	 *            所在分部
	 * @param cirtype
	 *            图书的借阅类型
	 * @return 如果借了同类图书返回true 否则false
	 */
	private boolean isLoanedByThisKindOfBook(Connection con, String rdid,
			String barcode, String orglib, String orglocal, String cirtype) {
		String sql = "select count(*) from holding where barcode='"
				+ StringUtils.replace(barcode, "'", "''")
				+ "' and bookrecno in(select distinct bookrecno from holding where barcode in(select barcode from loan_work where rdid='"
				+ StringUtils.replace(rdid, "'", "''") + "') and orglib='"
				+ StringUtils.replace(orglib, "'", "''") + "' and orglocal='"
				+ StringUtils.replace(orglocal, "'", "''") + "' and cirtype='"
				+ StringUtils.replace(cirtype, "'", "''") + "')";
		try {
			String strRet = DbUtil.sqlSELECT(con, sql);
			if (Integer.parseInt(strRet) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 判断该图书是否按种做统计.
	 * 
	 * @param con
	 *            数据库连接
	 * @param barcode
	 *            图书条码
	 * @return 借阅类型的loannumsign为1时返回true 否则false
	 */
	public boolean isCountByKind(Connection con, String barcode) {
		boolean isCountByKind = false;
		try {
			String loannumsign = DbUtil
					.sqlSELECT(
							con,
							"select loannumsign from p_bctype where cirtype=(select cirtype from holding where barcode='"
									+ StringUtils.replace(barcode, "'", "''") + "')");
			if (loannumsign.equals("1")) {
				isCountByKind = true;
			}
		} catch (Exception e) {

		}
		return isCountByKind;
	}

	/**
	 * 判断该图书同种借阅是否不需要做统计.
	 */
	public boolean isCirTypeNotCount(Connection con, String barcode) {
		boolean isNotCount = false;
		try {
			String loannumsign = DbUtil
					.sqlSELECT(
							con,
							"select loannumsign from p_bctype where cirtype=(select cirtype from holding where barcode='"
									+ StringUtils.replace(barcode, "'", "''") + "')");
			if (loannumsign.equals("2")) {
				isNotCount = true;
			}
		} catch (Exception e) {

		}
		return isNotCount;
	}

}
