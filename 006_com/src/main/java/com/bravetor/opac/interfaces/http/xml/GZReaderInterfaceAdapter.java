/*
 * Handles one command-driven XML endpoint for reader lookups, where the cmd parameter picks the
 * action and every reply is a hand-built XML string written by showXMLPage. An operator must
 * authenticate against the user name and password held in system options, either with cmd=verify
 * or by sending the credentials with any other command. Success stores the operator name in the
 * session, so later calls skip the check. The reader id is then resolved from rdCertify through
 * GzReaderDAOAdapter. The command reports whether that reader exists, returns library or
 * reader-type lists, or returns the reader's info, metadata, or current or past loans.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.GzReaderDAOAdapter;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 读者信息系统接口
 */
@Controller
@RequestMapping("/gzReaderInterface")
public class GZReaderInterfaceAdapter {

	private final Logger log = LoggerFactory.getLogger(getClass());
	public final static String XMLHEADER = "<?xml version='1.0' encoding=\"UTF-8\"?>";
	private static final String gzReaderInterfaceOperatorSessionKey = "gzReaderInterfaceOperator";
	
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private GzReaderDAOAdapter gzReaderDAOAdapter;
	
	/**
	 * Writes the string as a UTF-8 XML body with status 200 and closes the writer; an IOException
	 * is only logged, so the client may get an empty or partial reply.
	 */
	public void showXMLPage(HttpServletResponse res,String xmlResult){		
		res.setStatus(HttpServletResponse.SC_OK);
		res.setContentType("application/xml");
		res.setCharacterEncoding("UTF-8");
		PrintWriter out = null;
		try {
			out = res.getWriter();
			out.write(xmlResult);
			out.flush();
			out.close();
		} catch (IOException e) {
			log.error("showXMLPage, write xml error.", e);
		}		
	}

	@RequestMapping({"","/"})
	public void processRequest(HttpServletRequest req,HttpServletResponse res){
		String cmd = StringUtils.trimToEmpty(req.getParameter("cmd"));
		ClientVisitUtils.getRemortIP(req);
		String verified = "0";
		String furl = req.getParameter("furl");

		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + path;
		// A missing or empty furl gets a default reader page URL built from the request's scheme,
		// host, port and context path.
		if(null == furl || "".equals(furl)){
			furl=basePath + "/websearch/WebReader?columnID=" + 3 + "&amp;cmd=" + "ReaderInput_new";
		}
		
		
		//验证
		if(cmd.equals("verify")){
			
			// The verify command only checks operator credentials, and every branch of it returns
			// before any reader command runs.
			String loginUserName = req.getParameter("loginUserName");
			String tips = "";
			if(StringUtils.isBlank(loginUserName)){
				tips = tips + "<tip>登录账号不能为空!</tip>";
			}
			String loginPassword = req.getParameter("loginPassword");
			if(StringUtils.isBlank(loginPassword))
			{
				tips = tips + "<tip>登录密码不能为空!</tip>";
			}
			// Each blank field adds its own tip, so missing both the name and the password yields
			// two tip elements in one reply.
			if(!"".equals(tips)){
				showXMLPage(res,XMLHEADER + 
						"<result>"+
						"<cmd>verify</cmd><verified>0</verified><state>0</state>"+
						"<tips>" + tips + "</tips>" +
						"</result>");
				return;
			}
			String interfaceLoginUserName = systemOptionService.getOptionValue("gzReaderInterfaceLoginUserName");
			String interfaceLoginPassword =  systemOptionService.getOptionValue("gzReaderInterfaceLoginPassword");
			// Compares the raw parameters, whereas the check for non-verify commands trims them
			// first.
			boolean isVerified = loginUserName.equals(interfaceLoginUserName) && loginPassword.equals(interfaceLoginPassword);
			if(!isVerified){
				showXMLPage(res,XMLHEADER + 
						"<result>"+
						"<cmd>verify</cmd><verified>0</verified><state>0</state>"+
						"<tips><tip>登录失败!</tip></tips>" +
						"</result>");
				return;
			}
			
			req.getSession().setAttribute(gzReaderInterfaceOperatorSessionKey, interfaceLoginUserName);
			log.info("gzReaderInterface operator verified");
			String result = "<result><cmd>" + cmd + "</cmd><verified>1</verified><state>1</state><tips><tip>登录成功!</tip></tips></result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}
		
		
		//验证检查
		HttpSession session = req.getSession();
		String interfaceLoginUserName = (String)session.getAttribute(gzReaderInterfaceOperatorSessionKey);
		boolean finalVerified = true;
		// With no operator in the session, credentials sent with the command are checked. On
		// success they are stored in the session and the request goes on; otherwise a
		// not-logged-in reply ends it.
		if(interfaceLoginUserName == null){
			//验证
			String interfaceLoginUserNameDb = systemOptionService.getOptionValue("gzReaderInterfaceLoginUserName");
			String interfaceLoginPassword = systemOptionService.getOptionValue("gzReaderInterfaceLoginPassword");
			String loginUserName = StringUtils.trimToEmpty(req.getParameter("loginUserName"));
			String loginPassword = StringUtils.trimToEmpty(req.getParameter("loginPassword"));
			if(!(loginUserName.equals(interfaceLoginUserNameDb) && loginPassword.equals(interfaceLoginPassword))){
				finalVerified = false;
			}else{
				finalVerified = true;
				session.setAttribute(gzReaderInterfaceOperatorSessionKey, loginUserName);
			}
			if(!finalVerified){
				verified = "0";
				// cmd comes straight from the request, so it is escaped before being echoed back.
				String result = "<result><cmd>" + StringEscapeUtils.escapeXml10(cmd) + "</cmd><verified>0</verified><state>0</state><tips><tip>没有登录!</tip></tips></result>";
				showXMLPage(res,XMLHEADER + result);
				return;
			}else{
				verified = "1";
			}
		}else{
			verified = "1";
		}
		
		
		String rdCertify = StringUtils.trimToEmpty(req.getParameter("rdCertify"));
		String rdid=gzReaderDAOAdapter.getRdidByRdcertify(rdCertify);
		
		if(cmd.equals("checkReader")){
			String result = "<result><cmd>checkReader</cmd><verified>" + verified + "</verified><state>1</state>" +
					"<value>0</value><tips>" +
					"<tip>该用户未办理读者证.</tip></tips></result>";;

			// For example, if rdCertify maps to reader id 1234, the reply carries value 1 and the
			// id in the tip; an empty id gives value 0.
			if(!rdid.equals("")){
				result = "<result><cmd>checkReader</cmd><verified>" + verified + "</verified><state>1</state>" +
						"<value>1</value><tips>" +
						"<tip>该用户办理了读者证, 读者证号:[" + rdid + "]</tip>" +
						"</tips></result>";	
			}
			
			showXMLPage(res, XMLHEADER + result);
			return;
		}
		// Every command except the three list lookups needs a reader id. isEmpty treats null and
		// empty alike, so an unknown rdCertify stops here with value 0.
		if(StringUtils.isEmpty(rdid) && !cmd.equals("getLibcode") && !cmd.equals("getRdtype") && !cmd.equals("getGlobalRdtype")){
			String result = "<result><cmd>" + StringEscapeUtils.escapeXml10(cmd) + "</cmd><verified>"+verified+"</verified><state>1</state><value>0</value>"+
					"<tip>该用户未办理读者证,无法继续处理</tip>" +
					"</result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}

		// The library-code and reader-type lookups always get this fixed code; the global
		// reader-type lookup takes none.
		String operatorLibcode = "999";
		if(cmd.equals("getLibcode")){
			String result = gzReaderDAOAdapter.getLibcode(operatorLibcode);
			// The adapter's string is inserted unescaped inside values, so any markup it returns
			// becomes part of the reply.
			result = "<result><cmd>getLibcode</cmd><verified>"+verified+"</verified><values>"+ result +"</values></result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}else if(cmd.equals("getRdtype")){
			String result = gzReaderDAOAdapter.getRdtype(operatorLibcode);
			result = "<result><cmd>getRdtype</cmd><verified>"+verified+"</verified><values>"+ result +"</values></result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}else if(cmd.equals("getGlobalRdtype")){
			String result = gzReaderDAOAdapter.getGlobalRdtype();
			result = "<result><cmd>getGlobalRdtype</cmd><verified>"+verified+"</verified><values>"+ result +"</values></result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}
		
		// A cmd matching none of the branches below ends the method without writing any body.
		if(cmd.equals("getReaderInfo")){
			String result = gzReaderDAOAdapter.getReaderInfo(rdid);
			result = "<result><cmd>getReaderInfo</cmd><verified>"+verified+"</verified><value>"+result+"</value></result>";
			showXMLPage(res,XMLHEADER + result);
			return;
		}else if("getReaderMetas".equals(cmd)){
			String result = gzReaderDAOAdapter.getReaderMetas(rdid);
			showXMLPage(res,XMLHEADER + "<result><cmd>getReaderMetas</cmd><verified>" + verified + "</verified><state>1</state>" +
					"<value>" + result + "</value>" +
					"</result>");
			return;
		}else if("getReaderCurrentLoaned".equals(cmd)){
			// page and pagerows are passed on as raw strings, possibly null, and the adapter
			// interprets them.
			String page = req.getParameter("page");
			String pageRows = req.getParameter("pagerows");
			String result = gzReaderDAOAdapter.getRdLoan(rdid,page,pageRows);
			showXMLPage(res,XMLHEADER + "<result><cmd>getReaderCurrentLoaned</cmd><verified>" + verified +
					"</verified><state>1</state><values>" +	result + "</values></result>");
			return;
		}else if("getReaderHistoryLoaned".equals(cmd)){
			String page = req.getParameter("page");
			String pageRows = req.getParameter("pagerows");
			String result = gzReaderDAOAdapter.getRdHLoan(rdid,page,pageRows);
			showXMLPage(res,XMLHEADER + "<result><cmd>getReaderHistoryLoaned</cmd><verified>" + verified +
					"</verified><state>1</state><values>" +	result + "</values></result>");
			return;
		}
		
		
		
	}
	
}
