/*
 * Serves an XML command endpoint dispatched on the cmd parameter. The verify command compares
 * passwd with an MD5 of a configured static key plus the current hour. On a match it stores a
 * fixed operator UserSession under the session attribute "op". Every other command requires that
 * attribute, then calls GzReaderDAOAdapter and wraps the returned text in a result element. verify
 * must therefore succeed in the same HTTP session before any data command works.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.GzReaderDAOAdapter;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.service.SystemOptionService;
import com.selledor.utils.UserSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping({"/websearch/XXInterface"})
public class XXInterfaceAdapter
{
	private final Logger log = LoggerFactory.getLogger(getClass());
	public static final String XMLHEADER = "<?xml version='1.0' encoding=\"UTF-8\"?>";
	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private GzReaderDAOAdapter gzReaderDAOAdapter;

	@Autowired
	private Opac2AdapterDAO opac2AdapterDAO;

	// Character encoding is set before getWriter so the writer encodes UTF-8. A write failure is
	// only logged and nothing is rethrown to the caller.
	public void showXMLPage(HttpServletResponse res, String xmlResult)
	{
		res.setStatus(200);
		res.setContentType("application/xml");
		res.setCharacterEncoding("UTF-8");

		PrintWriter out = null;

		try
		{
			out = res.getWriter();
			out.write(xmlResult);
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			log.error("showXMLPage, write xml error.", e);
		}
	}

	@RequestMapping({ "", "/" })
	public void processRequest(HttpServletRequest req, HttpServletResponse res)
	{
		// trimToEmpty turns a missing cmd into "", so the equals checks below never see null, and
		// a blank cmd takes the session branch.
		String cmd = StringUtils.trimToEmpty(req.getParameter("cmd"));

		// The client IP is used only to populate the session created by a successful verify.
		String ip = ClientVisitUtils.getRemortIP(req);

		String result = "";
		String verified = "0";
		String furl = req.getParameter("furl");

		String path = req.getContextPath();
		String basePath = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + path;
		if ((null == furl) || ("".equals(furl)))
		{
			furl = basePath + "/websearch/WebReader?columnID=" + 3 + "&amp;cmd=" + "ReaderInput_new";
		}

		if (cmd.equals("verify"))
		{
			String loginname = StringUtils.trimToEmpty(req.getParameter("loginid"));

			String tips = "";
			if ((null != loginname) && ("".equals(loginname.trim())))
			{
			}

			String passwd = req.getParameter("passwd");

			// A null or whitespace-only passwd produces a tip and a state-0 reply before any key
			// lookup.
			if ((null == passwd) || ("".equals(passwd.trim())))
			{
				tips = tips + "<tip>登录密码不能为空!</tip>";
			}

			if (!"".equals(tips))
			{
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?><result><cmd>verify</cmd><verified>0</verified><state>0</state><tips>" + tips + "</tips></result>");
				return;
			}

			// The valid password is the MD5 of the static key plus the current hour; none while the key is unset
			String myTime = DateFormatUtils.format(new Date(), "yyyyMMddHH");

			String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
			String mySN = MD5Utils.encode(staticKey + myTime);

			// The session is created before the password check, so a failed verify still leaves a
			// session, but one without the "op" attribute.
			HttpSession session = req.getSession(true);

			passwd = passwd.replaceAll("'", "''");
			String retStr = "";

			// mySN is computed unconditionally but only counts when the key is non-blank; a blank
			// key rejects every passwd.
			if (StringUtils.isNotBlank(staticKey) && mySN.equals(passwd))
				retStr = "1";
			else
			{
				retStr = "";
			}

			if ((retStr.equals("-1")) || (retStr.trim().equals("")))
			{
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?><result><cmd>verify</cmd><verified>0</verified><state>0</state><tips><tip>登录失败!</tip></tips></result>");
				return;
			}

			// The session identity is fixed (id 1, libcode 999, login id admin); only the IP comes
			// from the request. setSessionXML is called after the other fields are set.
			UserSession us = new UserSession();
			us.setID("1");
			us.setLibcode("999");
			us.setLoginID("admin");
			us.setName("admin");
			us.setWorkSite("");
			us.setStyle("");
			us.setIP(ip);
			// The library name is resolved from the fixed libcode 999.
			String libname = opac2AdapterDAO.getLibnameByLibcode(us.getLibcode());
			us.setLibName(libname);
			us.setPrivilege("");
			us.setSessionXML();
			// "op" is the attribute the else branch checks on every later command.
			session.setAttribute("op", us);

			log.info(us.getLoginID() + " 在 " + new Date().toLocaleString() + " 登录成功");
			result = "<result><cmd>" + cmd + "</cmd><verified>1</verified><state>1</state><libcode>" + us.getLibcode()
					+ "</libcode><libname>" + us.getLibName() + "</libname></result>";
			showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
		}
		else
		{
			HttpSession session = req.getSession(true);

			UserSession us = (UserSession) session.getAttribute("op");

			if (us == null)
			{
				verified = "0";
				// cmd is escaped here because this reply echoes request input back into the XML.
				result = "<result><cmd>" + StringEscapeUtils.escapeXml10(cmd)
						+ "</cmd><verified>0</verified><state>0</state><tips><tip>没有登录!</tip></tips></result>";
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
				return;
			}

			verified = "1";

			// The log table is set on the stored session for every authenticated command.
			us.setLogtab("log_sys");

			// A missing rdid becomes "", and surrounding whitespace is trimmed before the value
			// reaches the DAO.
			String rdid = null == req.getParameter("rdid") ? "" : req.getParameter("rdid").trim();

			// The libcode is fixed at 999, the same value verify puts in the session, rather than
			// read from it.
			String operatorLibcode = "999";

			if (cmd.equals("getLibcode"))
			{
				// The DAO result is inserted as-is inside the values element, so it must already
				// be an XML fragment.
				result = gzReaderDAOAdapter.getLibcode(operatorLibcode);
				result = "<result><cmd>getLibcode</cmd><verified>" + verified + "</verified><values>" + result
						+ "</values></result>";
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
				return;
			}

			if (cmd.equals("getRdtype"))
			{
				result = gzReaderDAOAdapter.getRdtype(operatorLibcode);
				result = "<result><cmd>getRdtype</cmd><verified>" + verified + "</verified><values>" + result
						+ "</values></result>";
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
				return;
			}

			if (cmd.equals("getGlobalRdtype"))
			{
				result = gzReaderDAOAdapter.getGlobalRdtype();
				result = "<result><cmd>getGlobalRdtype</cmd><verified>" + verified + "</verified><values>" + result
						+ "</values></result>";
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
				return;
			}

			// The reader record goes inside a singular value element, while the list commands use
			// values.
			if (cmd.equals("getReaderInfo"))
			{
				result = gzReaderDAOAdapter.getReaderInfo(rdid);
				result = "<result><cmd>getReaderInfo</cmd><verified>" + verified + "</verified><value>" + result
						+ "</value></result>";
				showXMLPage(res, "<?xml version='1.0' encoding=\"UTF-8\"?>" + result);
				return;
			}

			// Unlike the earlier commands, this reply also carries state 1.
			if ("getReaderMetas".equals(cmd))
			{
				result = gzReaderDAOAdapter.getReaderMetas(rdid);
				showXMLPage(res,
						"<?xml version='1.0' encoding=\"UTF-8\"?>"
								+ "<result><cmd>getReaderMetas</cmd><verified>"
								+ verified
								+ "</verified><state>1</state><value>"
								+ result
								+ "</value></result>");
				return;
			}

			if ("getRdLoan".equals(cmd))
			{
				// page and pagerows are passed as raw strings, possibly null, and the DAO
				// interprets them.
				String page = req.getParameter("page");
				String pageRows = req.getParameter("pagerows");
				result = gzReaderDAOAdapter.getRdLoan(rdid, page, pageRows);
				showXMLPage(res,
						"<?xml version='1.0' encoding=\"UTF-8\"?>"
								+ "<result><cmd>getRdLoan</cmd><verified>"
								+ verified
								+ "</verified><state>1</state><values>"
								+ result
								+ "</values></result>");
				return;
			}

			// This is the last command checked; any other cmd with a valid session falls out of
			// the method without writing a body.
			if ("getRdHLoan".equals(cmd))
			{
				String page = req.getParameter("page");
				String pageRows = req.getParameter("pagerows");
				result = gzReaderDAOAdapter.getRdHLoan(rdid, page, pageRows);
				showXMLPage(res,
						"<?xml version='1.0' encoding=\"UTF-8\"?>"
								+ "<result><cmd>getRdHLoan</cmd><verified>"
								+ verified
								+ "</verified><state>1</state><values>"
								+ result
								+ "</values></result>");
				return;
			}
		}
	}
}
