package com.bravetor.ACS;
import com.selledor.utils.DbUtil;
import com.selledor.utils.SessionManager;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 消息分发器: 根据接收的请求(命令)消息的类型缉处不同的服务
 * 
 */
public class ACS_MsgDispatcher
{
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);

	Connection con = null;

	UserSession us = null;

	circUtil cUtil;

	String ret;

	protected String loanPackageProcess(String orgCardno, String cardno, String packageNo, String cancel)
	{
		String parentCard = "";
		if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			parentCard = this.getParentsCard(cardno);

			if (!("".equals(parentCard)))
				cardno = parentCard;
		}

		String ipStr = us.getIP();
		Object userinfo = SessionManager.getInstance().getUserinfo(ipStr);
		if (userinfo != null)
		{
			logger.debug("sign rdid:" + this.cUtil.getCsSign().getRdid());
			this.cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().removeSession(ipStr);
			SessionManager.getInstance().setUserinfo(ipStr, this.cUtil.getCsSign());

			int loanState = this.cUtil.getCsSign().getLoanState();
			logger.debug(new StringBuilder().append("1查看loanState:").append(loanState).toString());
		}
		else
		{
			this.cUtil.getCsSign().setRdid(cardno);

			SessionManager.getInstance().setUserinfo(ipStr, this.cUtil.getCsSign());

			int loanState = this.cUtil.getCsSign().getLoanState();
			logger.debug(new StringBuilder().append("2查看loanState:").append(loanState).toString());
		}

		String xmlString = "";
		String strRet = "";

		LoanMsgParser lp = new LoanMsgParser(xmlString);

		// single quotes are doubled so the value stays inside the SQL literal
		String barnosInPackSql = "select barcode from holding where packageno = '" + StringUtils.replace(packageNo, "'", "''") + "'";

		String barnos = "";
		try
		{
			barnos = StringUtils.trimToEmpty(DbUtil.sqlSELECT(this.con, barnosInPackSql));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (barnos.equals(""))
		{
			strRet = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{screen}|AY3AZD2A1\n";
			strRet = strRet.replaceFirst("121NNY", "120NNY");
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{cardno}", orgCardno);
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{screen}", "条码没有找到！");
			strRet = replaceAll(strRet, "{title}", "");
			strRet = replaceAll(strRet, "{date}", "");
			strRet = replaceAll(strRet, "{property}", "");
			strRet = replaceAll(strRet, "{print}", "");
			strRet = replaceAll(strRet, "{LIBCODE}", us.getLibcode());

			return strRet;
		}

		String[] barnoArray = barnos.split(" \\[\\[ ");

		if (cancel.equals("Y"))
		{
			String price = this.cUtil.getSingleTotalPrice(this.con, barnoArray[0]);
			String title = this.cUtil.getBookTitle(this.con, barnoArray[0]);

			String s = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF|AG|AY3AZD2A1\n";
			s = replaceAll(s, "{trx}", getTimeString());

			s = replaceAll(s, "{cardno}", orgCardno);
			s = replaceAll(s, "{barno}", packageNo);
			s = replaceAll(s, "{title}", title);

			String returnDateStr = DateUtil.formatDate(new Date(), "yyyy-MM-dd");

			s = replaceAll(s, "{date}", returnDateStr);
			s = replaceAll(s, "{property}", "ATNPR" + price);
			s = replaceAll(s, "{LIBCODE}", this.us.getLibcode());

			return s;
		}

		int totalBooksNum = barnoArray.length;

		xmlString = this.cUtil.processReader(this.con, cardno, 1);

		lp = new LoanMsgParser(xmlString);
		if (lp.getSuccess().compareTo("0") != 0)
		{
			strRet = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{screen}|AY3AZD2A1\n";
			strRet = strRet.replaceFirst("121NNY", "120NNY");
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{cardno}", orgCardno);
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{screen}", lp.getAllmsg());
			strRet = replaceAll(strRet, "{title}", "");
			strRet = replaceAll(strRet, "{date}", "");
			strRet = replaceAll(strRet, "{property}", "");
			strRet = replaceAll(strRet, "{print}", lp.getAllmsg());
			strRet = replaceAll(strRet, "{LIBCODE}", this.us.getLibcode());

			return strRet;
		}

		String rdtype = "";
		String rdlib = "";
		String rdlibtype = "";
		int rdglobal = 0;

		String sql = "SELECT rdtype,rdlib,rdlibtype,rdglobal FROM reader WHERE rdid = '" + StringUtils.replace(cardno, "'", "''") + "'";
		String result = "";
		try
		{
			result = StringUtils.trimToEmpty(DbUtil.sqlSELECT(this.con, sql));
		}
		catch (SQLException e1)
		{
			e1.printStackTrace();
		}
		String[] arrRes = result.split("]]");
		if (!(result.equals("")))
		{
			rdtype = arrRes[0];
			rdlib = arrRes[1];
			rdlibtype = arrRes[2];
			rdglobal = Integer.parseInt(arrRes[3]);
		}

		StringBuffer msg = new StringBuffer();

		int maxloannum = this.cUtil.getMaxLoanNum(this.con, cardno);

		int loanednum = this.cUtil.getLocalLoanedNum(this.con, cardno);

		int maxlibloannum = this.cUtil.getLibMaxLoanNum(this.con, cardno);

		int libloanednum = this.cUtil.getLibLoanedNum(this.con, cardno);

		if (rdlib.equals(this.us.getLibcode()))
		{
			if (loanednum + totalBooksNum > maxloannum)
			{
				msg.append("读者本馆剩余借书数[" + (maxloannum - loanednum) + "]不足以借出本盒所有光盘!");
			}

			if (loanednum + totalBooksNum + libloanednum > (maxloannum + maxlibloannum))
			{
				msg.append("读者剩余借书数不足以借出本盒所有光盘!");
			}

			int allMaxLoanNum = circUtil.getAllMaxLoanNum(this.con, cardno);

			if ((allMaxLoanNum > 0) && (loanednum + totalBooksNum + libloanednum > allMaxLoanNum))
			{
				msg.append("读者剩余通借通还区域内总借书数不足以借出本盒所有光盘!");
			}
		}

		if (!(msg.toString().equals("")))
		{
			strRet = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{screen}|AY3AZD2A1\n";
			strRet = strRet.replaceFirst("121NNY", "120NNY");
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{cardno}", orgCardno);
			strRet = replaceAll(strRet, "{barno}", packageNo);

			strRet = replaceAll(strRet, "{title}", "");
			strRet = replaceAll(strRet, "{date}", "");

			strRet = replaceAll(strRet, "{property}", "");

			strRet = replaceAll(strRet, "{print}", msg.toString());
			strRet = replaceAll(strRet, "{screen}", msg.toString());
			strRet = replaceAll(strRet, "{LIBCODE}", this.us.getLibcode());

			return strRet;
		}

		boolean isSuccessAll = true;
		boolean oldCommitStatus = true;
		try
		{
			oldCommitStatus = this.con.getAutoCommit();
			this.con.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		String print = "";
		String date = "";
		String propertys = "";
		String titles = "";
		String screens = "";

		for (int i = 0; i < totalBooksNum; i++)
		{
			String barno = barnoArray[i];

			logger.debug(new StringBuilder().append("3查看loanState:").append(this.cUtil.getCsSign().getLoanState()).toString());

			xmlString = this.cUtil.processBook(this.con, cardno, barno, 1, false, 1);

			logger.debug("loanProcessBatch(String) -  : String xmlString=" + xmlString);
			lp = new LoanMsgParser(xmlString);

			String title = lp.getTitle();
			String screen = lp.getMsg();
			String property = "ATNPR" + lp.getPrice();

			String strSpit = (i > 0) ? "]]" : "";

			titles = title;

			propertys = propertys + strSpit + property;
			if (lp.isSuccess())
			{
				date = lp.getReturnDate(barno);
			}
			else
			{
				if ((screen.contains("超过")) || (screen.contains("已达")))
					screens = "您已达到了最大借阅数，不能再借书！";
				else if (screen.contains("借出"))
					screens = "当前盒碟状态：【借出】，不能外借！";
				else
					screens = screens + strSpit + screen;

				isSuccessAll = false;
			}
		}

		strRet = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{screen}|AY3AZD2A1\n";
		try
		{
			if (isSuccessAll)
			{
				this.con.commit();
				print = "资料 " + titles + " [" + packageNo + "] " + "借出成功，应还日期:" + date;

				strRet = replaceAll(strRet, "{screen}", print);
				strRet = replaceAll(strRet, "{date}", date);
			}
			else
			{
				this.con.rollback();
				strRet = replaceAll(strRet, "121NNY", "120NNN");

				strRet = replaceAll(strRet, "{date}", "");

				strRet = replaceAll(strRet, "{screen}", screens);
			}

			this.con.setAutoCommit(oldCommitStatus);

			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{title}", titles);
			strRet = replaceAll(strRet, "{cardno}", orgCardno);
			strRet = replaceAll(strRet, "{property}", propertys);
			strRet = replaceAll(strRet, "{LIBCODE}", this.us.getLibcode());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return strRet;
	}

	public String getParentsCard(String childCard)
	{
		String safeChildCard = StringUtils.replace(childCard, "'", "''");
		String sql = "select PRDID from READER_P_CHILD where CRDID = '" + safeChildCard + "'";
		String prdid = "";
		try
		{
			prdid = StringUtils.trimToEmpty(DbUtil.sqlSELECT(this.con, sql));

			if ((prdid != null) && (!(prdid.trim().equals(""))) && (!(prdid.equals("-1"))))
			{
				String tmpSql = "select isCommunityChildCard from p_rctype where readertype in (select rdtype from reader where rdid='" + safeChildCard + "')";

				String ret = DbUtil.sqlSELECT(this.con, tmpSql);

				if ((ret != null) && (ret.trim().equals("1")))
				{
					prdid = "";
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return prdid;
	}
}
