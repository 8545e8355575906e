package com.bravetor.ACS;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.SessionManager;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher{
 
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	Connection con = null;
	circUtil cUtil = null;
	UserSession us = null;

	/**
	 * Builds one checkout response line by filling a template's {placeholders}. orgCardno and
	 * orgBarno are echoed back unchanged, while cardno and barno drive all lookups. cancel "Y"
	 * answers without borrowing, and isRenewal only counts when it ends in "Y".
	 */
	protected String loanProcess(String orgCardno,String orgBarno,String cardno,String barno,String isRenewal,String cancel)
	{
		String parentCard="";

		// For GZLIB, a non-empty parent card replaces cardno for lookups and the loan, but the
		// response still carries orgCardno.
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			parentCard=getParentsCard(cardno);

			if(!"".equals(parentCard))
				cardno=parentCard;
			
		}

		logger.debug("loandProcess() - reader <" + cardno + "> loan book : " + barno);
		
		String ipStr = us.getIP();
		int loanState=0;
		// Any existing session for this IP is replaced by the sign object, so loanState always
		// reflects the reader just set.
		if (SessionManager.getInstance().getUserinfo(ipStr) != null) {
			logger.debug("sign rdid:"+cUtil.getCsSign().getRdid());
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().removeSession(ipStr);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
			loanState=cUtil.getCsSign().getLoanState();
			logger.debug("1查看loanState:"+loanState);
		} else { // 未登录，记录用户信息
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
			loanState=cUtil.getCsSign().getLoanState();
			logger.debug("2查看loanState:"+loanState);
		}
	String xmlString = "";
	String template = "";
	LoanMsgParser parser = new LoanMsgParser("");
		String haveAttachment = "N"; // 是否有附件


	// 先判断读者是否需要处理图书附件信息,如果设置不能处理附件图书则返回不能借图书的信息.
		logger.debug("开始判读是否需要处理附");
		// Only books that have an attachment and need attachment handling for this reader reach
		// this check. When attachment circulation is off, the request is refused here with the
		// price in the property field.
		if (cUtil.hasAttachment(con, barno)&&cUtil.needAttachmentLoan(con,cardno, barno)) {
			if (!ACS_Server.isCanCircAttachment) {
				String price = cUtil.getSingleTotalPrice(con, barno);
				String title = cUtil.getBookTitle(con, barno);
				template = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH|CH{property}|AF{screen}|AG|AY3AZD2A1\n";
				template = replaceAll(template, "{trx}", getTimeString());
				template = replaceAll(template, "{cardno}", orgCardno);
				template = replaceAll(template, "{name}", getRdname(cardno));
				template = replaceAll(template, "{barno}", orgBarno);
				template = replaceAll(template, "{title}", title);
				template = replaceAll(template, "{LIBCODE}", us.getLibcode());
				if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
					template = replaceAll(template, "{screen}",
							"请登录本馆网站下载随书光盘.");
				}
				else
					template = replaceAll(template, "{screen}",
						"此书有附件,请到馆员处处理.");
				template = replaceAll(template, "{property}", "ATYPR"
						+ price);
				return template;
			}
			// Carried into the property field as "ATY" on later responses.
			haveAttachment = "Y";
		}
		logger.debug("是否需要处理附判断完");


	// 取消请求的处理
		if (cancel.equals("Y")) {
			String price = cUtil.getSingleTotalPrice(con, barno);
			String title = cUtil.getBookTitle(con, barno);
			template = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF|AG|AY3AZD2A1\n";
			template = replaceAll(template, "{trx}", getTimeString());
			template = replaceAll(template, "{cardno}", orgCardno);
			template = replaceAll(template, "{barno}", orgBarno);
			template = replaceAll(template, "{name}", getRdname(cardno));
			template = replaceAll(template, "{title}", title);
			String returnDateStr = DateUtil.formatDate(new Date(),
					"yyyy-MM-dd");
			template = replaceAll(template, "{date}", returnDateStr);
			template = replaceAll(template, "{property}", "ATNPR" + price);
			template = replaceAll(template, "{LIBCODE}", us.getLibcode());
			return template;
		}

	// 可以借本中心馆图书
		logger.debug("开始判断是否需要本中心");
		String title ="";
		boolean isThisCenter = false;
		
	// Local loans check the reader first and return early if the reader cannot borrow. The cluster
	// branch sends the loan request directly instead.
	if(isUseThisCenter("loan",cardno,barno)){
		isThisCenter = true;
		title = cUtil.getBookTitle(con, barno);
		logger.debug("开始判断是否读者可借");
		xmlString = cUtil.processReader(con, cardno, 2);
		logger.debug("是否读者可借判断完");
		parser = new LoanMsgParser(xmlString);
		template = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{print}|AY3AZD2A1\n";
		if (parser.getSuccess().compareTo("0") != 0) {
			// 读者不可借
			template = template.replaceFirst("121NNY", "120NNY");
			template = replaceAll(template, "{trx}", getTimeString());
			template = replaceAll(template, "{cardno}", orgCardno);
			template = replaceAll(template, "{name}", parser.getRdname());
			template = replaceAll(template, "{barno}", orgBarno);
			template = replaceAll(template, "{screen}", parser.getMsg());
			// 应还日期
			template = replaceAll(template, "{date}", parser.getReturnDate(barno));
			template = replaceAll(template, "{title}", title);
			template = replaceAll(template, "{property}", "AT"
					+ haveAttachment + "PR" + parser.getPrice());
			template = replaceAll(template, "{print}", parser.getMsg());
			template = replaceAll(template, "{LIBCODE}", us.getLibcode());
			return template;
		}

		logger.info("开始借书");
		xmlString = cUtil.processBook(con, cardno, barno, 1,loanState);//借书
		logger.info("借书完成");
		}else{
			// 由集群中心借书
			 BulkTable requestParaBt = new BulkTable();
			 RowHash tmpRow = new RowHash();
			 // Two separate rows, cmdACT=loan and object=book, form the cluster request. tmpRow is
			 // recreated so the second put does not overwrite the first.
			 tmpRow.put("key", "cmdACT");
			 tmpRow.put("value", "loan");
			 requestParaBt.putValueByRow(tmpRow);
			 tmpRow = new RowHash();
			 tmpRow.put("key", "object");
			 tmpRow.put("value", "book");
			 template = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{print}|AY3AZD2A1\n";
			 requestParaBt.putValueByRow(tmpRow);
			 ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
			 xmlString = clcu.requestSendDirected(requestParaBt, us,cardno,barno);
		}
		
		logger.debug("loandProcess(String) -  : String xmlString=" + xmlString);
		 parser = new LoanMsgParser(xmlString);
		// Only the local branch looked up the title earlier; cluster loans take it from the reply.
		if(!isThisCenter){
			title = parser.getTitle();
		}
		
		String returndatestr = parser.getReturnDate(barno);
		String screenStr = parser.getMsg();
		screenStr = StringUtils.removeEnd(screenStr, "]]");

	// 借出成功时在提示信息后附上应还日期
		if(parser.getAllmsg().indexOf("借书处理成功")>0||parser.getAllmsg().indexOf("借出成功")>0)
		{
		screenStr += " 应还日期(" + returndatestr + ")";
		}
		
		logger.debug("loandProcess(String) 解析出的应还时间=" + returndatestr + "   screenStr=" + screenStr);

		
		if (!parser.isSuccess()) {

			// State "03" with renewal enabled switches to a renewal attempt. If the local holder
			// is not this reader, xmlString keeps the loan reply and is parsed again.
			if (parser.getState().equals("03") && isRenewal.endsWith("Y")) {// 处理可以续借的逻辑

				if(isUseThisCenter("loan",cardno,barno)){
					/* 
					 * 只有本人借的书才可以续借
					 */
					String strRdid = circUtil.getRdid(con,barno);
					if( strRdid.equals(cardno))
					{
						xmlString = cUtil.renewOne(con, barno);
					}
				}else{
					
		    		 BulkTable requestParaBt = new BulkTable();
		    		 RowHash tmpRow = new RowHash();
		    		 tmpRow.put("key", "cmdACT");
		    		 tmpRow.put("value", "renew");
		    		 requestParaBt.putValueByRow(tmpRow);
		    		 tmpRow = new RowHash();
		    		 tmpRow.put("key", "object");
		    		 tmpRow.put("value", "book");
		    		 requestParaBt.putValueByRow(tmpRow);
		    		 
					ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
					xmlString = clcu.requestSendDirected(requestParaBt, us,cardno,barno); 
				}
				parser = new LoanMsgParser(xmlString);
				// Message code "301" selects the 121YNN template; every other code selects 120NNN.
				if (parser.getMsgcode().compareTo("301") == 0)
					template = "121YNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{duedate}|CH{property}|AF{screen}|AG|MC{msgCode}|AY3AZD2A1\n";
				else template = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{duedate}|CH{property}|AF{screen}|AG|MC{msgCode}|AY3AZD2A1\n";
				parser = new LoanMsgParser(xmlString);
				template = replaceAll(template, "{title}", title);
				template = replaceAll(template, "{name}", parser.getRdname());
				String message = StringUtils.removeEnd(parser.getAllmsg(), "]]");
				String msgCode = parser.getMsgcode();
					template = replaceAll(template, "{screen}", message);
					template = replaceAll(template, "{print}", message);

				template = replaceAll(template, "{msgCode}", msgCode);
				template = replaceAll(template, "{duedate}", parser.getReturnDate(barno));
			} else {
				template = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG|AY3AZD2A1\n";
			}
		} else {
			
			// 借出成功后清空书架号
			if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("HFLIB"))
			{
				String updateSql = "update holding set shelfno = '' where barcode = '"
						+ StringUtils.replace(barno, "'", "''") + "'";
				try {
					DbUtil.sqlDML(con, updateSql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
			}
			
			String print="" ;
			
			print = "读者[" + cardno + "]";
			
			print = print + "借书 " + title +"["+orgBarno+"]"+ "成功";
			print = print + "应还日期:" + returndatestr;
			
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") || ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
			{
				print = "资料  " + title +"["+orgBarno+"] 借出成功! 应还日期："+returndatestr;
			}
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")&&haveAttachment.equals("Y")) {
				screenStr = screenStr + "！ 请登录本馆网站下载随书光盘！";
				print = print+"！ 请登录本馆网站下载随书光盘！";
			}
			
			if (ACS_Server.GLOBAL_LIBRARY.equals("ZQLIB"))
			{
				if(parser.getMsg().startsWith("当前积分"))
				{
				print = print+","+parser.getMsg();
				}
			}
			template = replaceAll(template, "{print}", print);
			// On success, the screen field shows the print text, so the later screenStr fill only
			// affects templates that still hold {screen}.
			template = replaceAll(template, "{screen}", print);
			template = replaceAll(template, "{date}", returndatestr);
		}
		
		// Common filling for every path. Replacing a placeholder that is absent from the chosen
		// template changes nothing.
		template = replaceAll(template, "{trx}", getTimeString());
		template = replaceAll(template, "{cardno}", orgCardno);
		template = replaceAll(template, "{name}", parser.getRdname());
		template = replaceAll(template, "{barno}", orgBarno);
		template = replaceAll(template, "{title}", title);
		template = replaceAll(template, "{property}", "AT"
				+ haveAttachment + "PR" + parser.getPrice());
		
		template = replaceAll(template, "{screen}", screenStr);
		
		template = replaceAll(template, "{LIBCODE}", us.getLibcode());
		
		template = replaceAll(template, "{date}", returndatestr);

		return template;
	}
 
 
}
