/*
 * Spring MVC controller serving reader-home requests under /interface/readerHome: login checks,
 * handing an OPAC session over to the reader home, transfer lending (return from one reader, then
 * lend to another) for one barcode or a batch, relaying circulation messages to a configured ACS
 * server or an in-process BookHandle, renewals, the reader photo, privilege and card-detail XML,
 * and current-loan lists. Most endpoints compare a caller-supplied key with an MD5 hex digest
 * built by getRdidKey or getKey from a value plus today's server date. A key therefore matches
 * only on that calendar day. Replies go out either as raw text through printResult or as
 * @ResponseBody values, often XStream XML that is URL-encoded as UTF-8. An empty "acsIp" option
 * selects local BookHandle-based circulation calls; otherwise the plain service overloads are
 * used.
 */
package com.bravetor.opac.interfaces;

import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.dao.BooktypeDAO;
import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.dao.FinanceDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.OpenlibRes;
import com.bravetor.opac.domain.Operator;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.readerHome.RdPriAndRule;
import com.bravetor.opac.domain.readerHome.RdPriInfo;
import com.bravetor.opac.domain.readerHome.RdidDetail;
import com.bravetor.opac.domain.readerHome.ReaderHomeLoan;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OpenlibService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 电子阅览室（读者之家）接口
 * 
 */

@Controller
@RequestMapping("/interface/readerHome")
public class ReaderHomeInterface {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ReaderService readerService;
	@Autowired
	private LoanService loanService;
	@Autowired
	private ReservationService reservationService;
	@Autowired
	private SystemOptionService systemOptionService;
	/**
	 * Used only by OfflineBorrow, which sends the openlib offline loan when normal lending fails
	 * and the caller asked for it.
	 */
	@Autowired
	public OpenlibService openlibService;
	/**
	 * Supplies the classification-code-to-description map that loanListXml uses to fill the two
	 * category levels of each loan.
	 */
	@Resource
	private BookStatCategoryService bsCategoryService;
	@Autowired
	public LibcodeDAO libcodeDao;
	@Autowired
	public LocalDAO localDao;
	@Autowired
	public LoanDAO loanDao;
	@Autowired
	public BooktypeDAO booktypeDao;
	@Autowired
	public PBCtypeDAO pBCtypeDAO;
	@Autowired
	public CommonDataDAO commonDataDAO;
	@Autowired
	public FinanceDAO financeDao;
	@Autowired
	public HoldingDAO holdingDao;
	@Autowired
	public OperatorDAO operatorDao;
	/**
	 * Used only by the batch transfer's fallback, which writes loan_work and log_cir rows directly
	 * when lending through the service fails.
	 */
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	/**
	 * 读者之家登录验证
	 * 
	 */
	@RequestMapping(value = "/login")
	public void readerHomeLogin(HttpServletResponse resp,
			@RequestParam String rdid,
			@RequestParam String password) {
		// The service's integer code is sent back as its decimal text; the meaning of each code is
		// set by readerService.
		int result = readerService.readerHomeLogin(rdid, password);
		String message = result + "";
		printResult(resp, message);
	}

	/**
	 * 从webopac跳转到读者之家
	 * 
	 */
	@RequestMapping(value = "/ReaderHomeLogin")
	@ResponseBody
	public String readerHomeLogin(HttpServletRequest req) {
		try {
			Reader reader = (Reader) req.getSession().getAttribute("reader");
			if (reader == null) {
				// 表示还没登录呢
				return "0";
			}
			String libCode = systemOptionService
					.getOptionValue("GLOBAL_LIBRARY_CODE");// 本馆代码
			// getRdidKey digests only the library code and today's date, so the key changes each
			// day at the server's midnight.
			String key = getRdidKey(reader.getRdid(), libCode);
			String url = "http://"
					+ systemOptionService.getOptionValue("readerHomeUrl");
			url += "/interface/opacLoginJsonp.html?rdid=" + reader.getRdid()
					+ "&libCode=" + libCode + "&key=" + key;
			return url;
		} catch (Exception e) {
			logger.error("获取读者之家url出错", e);
			// Any failure while building the URL answers "500" instead of a URL; "0" means no
			// reader is in the session.
			return "500";
		}
	}
	/**
	 * 读者之家转借
	 * @param key
	 * @param barcode
	 * @param resp
	 */
	@RequestMapping(value = "/doUnderLease")
	@ResponseBody
	public void doRhUnderLease(@RequestParam String barcode,
			@RequestParam String fromRdid, @RequestParam String toRdid,
			HttpServletResponse resp, @RequestParam String key,
			String underleaser,@RequestParam(value="openLib",required=false) String isOpenlib) {
		try {
			/** 进行请求的验证 **/
			String rdidKey = getRdidKey(fromRdid, barcode);
			if (!rdidKey.equals(key)) {
				printResult(resp, "-1");
				return;
			}

			// A blank operator falls back to the "underleaser" system option; this value is passed
			// to every local-mode call below.
			if (underleaser == null || underleaser.trim().equals("")) {
				underleaser = systemOptionService.getOptionValue("underleaser");
			}
			String message = null;
			BookHandle handler  = null;
			// The handler exists only in local mode (empty acsIp); in ACS mode it stays null and
			// the two-argument overloads are used. The option is read again before each step, so
			// all three steps follow the same branch only while the option stays unchanged.
			if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
				handler = new BookHandle();
			}
			/** 判断是否可转借 **/
			if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
				// Validation runs before any state change; any non-null message is a refusal and
				// is sent back unchanged.
				message = loanService.validateBorrowRule(toRdid, barcode,handler, underleaser);
			} else {
				message = loanService.validateBorrowRule(toRdid, barcode);
			}
			if (message != null) {
				printResult(resp, message);
				return;
			}
			/** 还书 **/
			if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
				// The book is returned from its current holder first; if this fails the transfer
				// stops with the book still on fromRdid.
				message = loanService.returnBook(barcode,handler, underleaser);
			} else {
				message = loanService.returnBook(null, barcode);
			}
			if (message != null) {
				printResult(resp, message);
				return;
			}
			/** 借书 **/
			if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
				// Lending to toRdid comes after the return, so a failure here leaves the book
				// returned and held by nobody until the handling below.
				message = loanService.borrowBook(toRdid, barcode,handler, underleaser);
			} else {
				message = loanService.borrowBook(toRdid, barcode);
			}
			
			if (message != null) {
				// With a non-blank openLib flag, a failed lend is retried through OfflineBorrow; a
				// null result counts as success and answers "200".
				if (!StringUtils.isBlank(isOpenlib)) {
					String msg = OfflineBorrow(underleaser, toRdid,barcode);
					if (msg == null) {
						printResult(resp, "200");
						return ;
					}
				}
				// The lending error is written (closing the response) before the book is lent back
				// to fromRdid; the outcome of that re-lend is only logged.
				printResult(resp, message);
				logger.warn(fromRdid + "转给" + toRdid + "转借的时候，还书成功了，借书却失败了，去找他把书要回来吧");
				if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
					message = loanService.borrowBook(fromRdid, barcode,handler, underleaser);
				} else {
					message = loanService.borrowBook(fromRdid, barcode);
				}
				logger.info(message);
			} else {
				printResult(resp, "200");
				return;
			}
		} catch (Exception e) {
			logger.error("读者之家转借出错", e);
			printResult(resp, "500");
		}
	}

	@RequestMapping(value = "/sendAcsMsg")
	@ResponseBody
	public void sendAcsMsg(@RequestParam String scContent,
			HttpServletResponse resp, @RequestParam String key,
			String underleaser, String forceOpac) {/* forceOpac:是否强制使用OPAC处理,1=强制,0=不强制 */
		// Both options are read outside the try so the catch can include them in the "500" reply.
		String acsIp = systemOptionService.getOptionValue("acsIp");
		String acsPort = systemOptionService.getOptionValue("acsPort");
		try {
			// The key is getKey over the whole message: MD5 of "scContent," plus the date in the
			// "(yyyy)&(MM)&(dd)" pattern.
			String rdidKey = getKey(scContent);
			if (!rdidKey.equals(key)) {
				printResult(resp, "-1");
				return;
			}
			// A missing forceOpac becomes empty so the comparison below does not meet null.
			if (forceOpac == null) {
				forceOpac = "";
			}
			String resMsg = "";
			// The message goes to the ACS socket only when forceOpac is not "1" and acsIp is set;
			// otherwise BookHandle handles it in process.
			if (!forceOpac.equals("1") && !"".equals(acsIp)) {// 交给服务器
				// ACS模式连接ACS服务器
				try (Socket server = new Socket(InetAddress.getByName(acsIp),
						Integer.parseInt(acsPort))) {
				// One line is sent and one UTF-8 line read back; try-with-resources closes the
				// socket. A non-numeric acsPort makes parseInt throw, which ends in the
				// "500:acsIp=...|acsPort=..." reply.
				PrintWriter out = new PrintWriter(server.getOutputStream());
				out.println(scContent);
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						server.getInputStream(), "utf-8"));
				// readLine blocks until the server sends a newline or closes; if it closes without
				// a line, resMsg is null.
				resMsg = in.readLine();
				in.close();
				System.out.println("ACS服务器处理并返回结果:[" + scContent + "]" + resMsg);
				}
			} else {
				// OPAC内部处理
				if (underleaser == null || underleaser.equals("")) {
					// With no operator given, a fixed operator id is used for the in-process
					// handling.
					underleaser = "zhuanjie";
				}
				BookHandle handle = new BookHandle();
				resMsg = handle.sendAcsMsg(scContent, underleaser);
				System.out.println("OPAC自己处理ACS返回结果:[" + scContent + "]" + resMsg);
			}
			printResult(resp, resMsg);
		} catch (Exception e) {
			logger.error("sendAcsMsg出错！500:acsIp=" + acsIp + "|acsPort=" + acsPort,
					e);
			printResult(resp, "500:acsIp=" + acsIp + "|acsPort=" + acsPort);
		}
	}

	@RequestMapping(value = "/readerInfo")
	public void getReaderInfoByReaderHome(HttpServletResponse resp,
			@RequestParam String rdid, @RequestParam String key) {
		// The writer is handed to readerService, which writes the body itself; the key is passed
		// to the service rather than compared here.
		resp.setContentType("text/html");
		resp.setCharacterEncoding("UTF-8");
		PrintWriter out = null;
		try {
			out = resp.getWriter();
			resp.setStatus(200);
			readerService.getReaderInfoByReaderHome(out, rdid, key);
		} catch (Exception e) {
			// 如果有错误则返回 2;
			logger.error(e.getMessage(), e);
			// On any service failure the body becomes "<error2/>"; the finally block still flushes
			// and closes the writer after this return.
			out.write("<error2/>");
			return;
		} finally {
			out.flush();
			out.close();
		}
	}

	/**
	 * 读者之家续借
	 * 
	 * @param barcodes
	 *            编号,分隔开
	 * @return 成功或失败
	 * */
	@RequestMapping(value = "/renew")
	@ResponseBody
	public String renew(HttpServletResponse resp, @RequestParam String rdid,
			@RequestParam String key, @RequestParam String barcodes) {
		try {
			// getKey(rdid) yields the MD5 of "rdid," plus the date in the "(yyyy)&(MM)&(dd)"
			// pattern; a mismatch returns URL-encoded error text, not a code.
			String key1 = getKey(rdid);
			if (!key1.equals(key)) {
				return URLEncoder.encode("用户名密码错误", "utf-8");
			}
			List<String> messages = new ArrayList<String>();
			Reader tempReader = new Reader();
			tempReader.setRdid(rdid);
			Reader reader = readerService.getReader(tempReader);
			// Barcodes are comma-separated; the service fills messages when it reports failure.
			List barcodeList = Arrays.asList(barcodes.split(","));
			boolean status = loanService.renewBookByBarcode(barcodeList,
					reader, messages);
			if (status) {
				return URLEncoder.encode("续借成功", "utf-8");
			} else {
				// 把续借返回的信息逐条拼接后返回
				String result = "";
				// Each message is followed by ";", so messages A and B give "A;B;" before URL
				// encoding.
				for (String messge : messages) {
					result = result + messge + ";";
				}
				return URLEncoder.encode(result, "utf-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The failure code is returned without URL encoding, unlike the other replies.
			return "500";// 出错了
		}
	}

	/**
	 * 得到读者的照片
	 * 
	 * @return 返回的是InputStream，而不是字符串
	 * */
	@RequestMapping(value = "/readerPhoto")
	@ResponseBody
	public InputStream readerPhoto(HttpServletResponse resp,
			@RequestParam String rdid, @RequestParam String key) {
		try {
			String key1 = getKey(rdid);
			// A wrong key yields a null body; only the encoding exception thrown by getKey is
			// caught here, so other exceptions reach Spring.
			if (!key1.equals(key)) {
				return null;
			}
			return readerService.getPic(rdid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@RequestMapping(value = "/rdPriInfo")
	@ResponseBody
	public String RdPriInfo(HttpServletResponse resp,
			@RequestParam String rdid, @RequestParam String key) {
		try {
			// 加密的时候是以rdid加当前日期
			String key2 = getKey(rdid);
			if (!key2.equals(key)) {
				return null;
			}

			// Only the reader type is taken from this lookup; getRdidDetail loads the same reader
			// again for the card details.
			Reader reader = readerService.getReaderByRdid(rdid);
			RdidDetail rdidDetail = getRdidDetail(rdid);
			PRcType prcType = readerService.getPRcType(reader.getRdType());
			RdPriInfo rdPriInfo = new RdPriInfo();
			rdPriInfo.setPrcType(prcType);
			rdPriInfo.setRdidDetail(rdidDetail);
			// XStream with a DOM driver turns the bean into XML, which is then URL-encoded as
			// UTF-8; callers must URL-decode it before parsing.
			XStream xsteam = new XStream(new DomDriver());
			String xml = xsteam.toXML(rdPriInfo);
			return URLEncoder.encode(xml, "utf-8");

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Errors give an empty string, while a wrong key gives null.
			return "";
		}
	}

	/**
	 * 读者权限表
	 * */
	@RequestMapping(value = "/rdPriAndRule")
	@ResponseBody
	public String rdPriAndRule(HttpServletResponse resp,
			@RequestParam String rdid, @RequestParam String key,
			Paginator paginator) {
		try {
			String key2 = getKey(rdid);
			if (!key2.equals(key)) {
				return null;
			}

			Reader reader = readerService.getReaderByRdid(rdid);
			// The paginator is bound from request parameters, so which privileges are returned
			// depends on the paging sent by the caller.
			List<ReaderPrivilege> readerPrivilegeList = readerService
					.getReaderPrivilege(reader, true, paginator, "", "");

			List<RdPriAndRule> rdPriAndRules = new ArrayList<RdPriAndRule>();
			for (ReaderPrivilege readerPri : readerPrivilegeList) {
				RdPriAndRule rdPriAndRule = new RdPriAndRule();
				// Each code is translated through a lookup map; a circulation type missing from
				// the PBC map makes getName throw, and the whole request then answers "".
				rdPriAndRule
						.setCirType(pBCtypeDAO.getPBCtypeMap()
								.get(readerPri.getCirType()).getName());
				rdPriAndRule.setLib(libcodeDao.getLibcodeMapWithCache().get(
						readerPri.getLibcode()));
				rdPriAndRule.setLocal(localDao.getLocalMapWithCache().get(
						readerPri.getLocalCode()));
				rdPriAndRule.setReaderType(commonDataDAO.getReaderTypeMap()
						.get(readerPri.getReaderType()));
				rdPriAndRule.setRuleNo(readerPri.getRuleNo());
				// The loan rule is fetched once per privilege row, so the number of service calls
				// grows with the list.
				LoanRule loanRule = readerService.getLoanRule(readerPri
						.getRuleNo());
				rdPriAndRule.setLoanRule(loanRule);
				rdPriAndRules.add(rdPriAndRule);
			}

			XStream xsteam = new XStream(new DomDriver());
			String xml = xsteam.toXML(rdPriAndRules);
			return URLEncoder.encode(xml, "utf-8");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * 读者详细信息
	 * */
	@RequestMapping(value = "/rdidDetail")
	@ResponseBody
	public String rdidDetail(HttpServletResponse resp, HttpServletRequest req,
			@RequestParam String rdid, @RequestParam String key) {
		try {
			String key2 = getKey(rdid);
			if (!key2.equals(key)) {
				return null;
			}
			// The card detail is serialized as XML and URL-encoded; both a wrong key and an error
			// return null.
			RdidDetail rdidDetail = getRdidDetail(rdid);
			XStream xsteam = new XStream(new DomDriver());
			String xml = xsteam.toXML(rdidDetail);
			return URLEncoder.encode(xml, "utf-8");
		} catch (Exception e) {
			logger.error("获取读者证详情出错", e);
			return null;
		}
	}

	/**
	 * 获取读者证详细信息
	 * 
	 * @param rdid
	 * @return
	 */
	private RdidDetail getRdidDetail(String rdid) {
		RdidDetail rdidDetail = new RdidDetail();
		// If the reader lookup yields null, the first getter throws and the calling endpoint's
		// catch handles it.
		Reader reader = readerService.getReaderByRdid(rdid);
		rdidDetail.setRdid(reader.getRdid());
		rdidDetail.setRdname(reader.getRdName());

		Integer rdcfstate = reader.getRdcfstate();
		// The switch unboxes the Integer, so a null card state throws; states 1 to 5 map to labels
		// and any other value becomes "未知".
		switch (rdcfstate) {
		case 1:
			rdidDetail.setRdcfstate("有效");
			break;
		case 2:
			rdidDetail.setRdcfstate("验证");
			break;
		case 3:
			rdidDetail.setRdcfstate("丢失");
			break;
		case 4:
			rdidDetail.setRdcfstate("暂停");
			break;
		case 5:
			rdidDetail.setRdcfstate("注销");
			break;
		default:
			rdidDetail.setRdcfstate("未知");
			break;
		}

		rdidDetail.setRdlib(libcodeDao.getLibcodeMapWithCache().get(
				reader.getRdLib()));
		// The validity range reads as "yyyy.MM.dd-yyyy.MM.dd" from start and end date; a null date
		// makes format throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String rdTime = sdf.format(reader.getStartDate()) + "-"
				+ sdf.format(reader.getEndDate());
		rdidDetail.setRdTime(rdTime);
		// Prepay and debt are sent as their toString text; a null value throws here.
		rdidDetail.setPrepay(reader.getRdPrepay().toString());
		rdidDetail.setArrears(reader.getRdDebt().toString());
		if (reader.isGlobal()) {
			rdidDetail.setGlobal("是");// 是跨库读者
		} else {
			rdidDetail.setGlobal("否");// 不是跨库读者
		}
		rdidDetail.setRdtype(commonDataDAO.getReaderTypeMap().get(
				reader.getRdType()));

		PRcType pRctype = readerService.getPRcType(reader.getRdType());
		/** ****************同一个馆借阅信息***************** */
		int borrowNumInLib = 0;
		// The own-library limit comes from the reader type's PRcType; without one the limit shows
		// as 0. For example, 3 loans with limit 10 gives "3/10".
		if (pRctype != null) {
			borrowNumInLib = pRctype.getBorrowNum();
		}
		int currentLoanInLib = loanService.getCurrentLoanCount(reader.getRdid(),
				reader.getRdLib());

		rdidDetail.setLoanInfo(currentLoanInLib + "/" + borrowNumInLib);

		/** ************* 跨库 ******************** */
		// 跨馆借阅量总量减去本馆的
		int currentLoanOutLib = loanService.getCurrentLoanCount(reader.getRdid())
				- currentLoanInLib;

		int borrowOutInLib = 0;
		// The cross-library limit stays 0 unless the reader has a global type, whose PRcType
		// supplies it.
		if (reader.getGlobalType() != null) {
			borrowOutInLib = readerService.getPRcType(reader.getGlobalType())
					.getBorrowNum();
		}
		rdidDetail.setGlobalLoanInfo(currentLoanOutLib + "/" + borrowOutInLib);
		return rdidDetail;
	}

	/**
	 * 返回读者当前借阅列表，方便读者之家自行处理
	 * 
	 */
	@RequestMapping(value = "/loanListXml")
	@ResponseBody
	public String loanListXml(HttpServletRequest req, HttpServletResponse resp,
			@RequestParam String rdid, @RequestParam String key, String barcodes, String page, String rows) {
		resp.setContentType("text/html");
		resp.setCharacterEncoding("UTF-8");
		try {
			// The expected key uses the fixed token "helloWorld" with today's patterned date
			// through getRdidKey.
			String getKey = getRdidKey(rdid, "helloWorld");
			if (!getKey.equals(key)) {
				// On mismatch "-1" is written straight to the response and null is returned, so
				// the printed text is the body.
				printResult(resp, "-1");
				return null;
			}
			String[] split = null;
			// Without barcodes, null is passed on and the service chooses which current loans to
			// return.
			if (barcodes != null) {
				split = barcodes.split(",");
			}
			List<Loan> loanList = null;
			// Paging applies only when both page and rows are non-empty; non-numeric values make
			// parseInt throw, which ends in "500".
			if(StringUtils.isNotEmpty(page) 
					&& StringUtils.isNotEmpty(rows)){
				Paginator p = new Paginator();
				p.setPage(Integer.parseInt(page));
				p.setRows(Integer.parseInt(rows));
				loanList = loanService.getCurrentLoanListByBarcode(split,rdid, true, p, null, null,null);
			}else{
				loanList = loanService.getCurrentLoanListByBarcode(split,rdid, false, new Paginator(), null, null,null);
			}
			
			if (loanList == null) {
				printResult(resp, "0");
				return null;
			}
			List<ReaderHomeLoan> rhLoanList = new ArrayList<ReaderHomeLoan>();
			for (Loan loan : loanList) {
				ReaderHomeLoan rhLoan = new ReaderHomeLoan();
				// Each row has its own try, so a failure leaves that row partly filled, logs only
				// the message and still adds the row.
				try {
					rhLoan.setBookrecno(loan.getBiblios().getBookrecno());
					rhLoan.setCallno(loan.getHolding().getCallno());
					rhLoan.setIsbn(loan.getBiblios().getIsbn());
					rhLoan.setIssn(loan.getBiblios().getIsbn());
					rhLoan.setBooktype(loan.getBiblios().getBooktype());
					rhLoan.setLoanDate(loan.getLoanDate());
					rhLoan.setReturnDate(loan.getReturnDate());
					rhLoan.setCirtype(loan.getHolding().getCirtype());
					System.out.println(loan.getHolding().getCirtype());
					Date date = rhLoan.getReturnDate();
					// differ is now minus due date in milliseconds; negative means not yet due.
					// Due in 36 hours: |−129,600,000| / 86,400,000 = 1, giving "1天后逾期"; under 24
					// hours gives 0, "马上逾期了"; 50 hours overdue gives "已逾期2天".
					long differ = new Date().getTime() - date.getTime();
					rhLoan.setDiffer(differ);
					if (differ < 0) {
						differ = Math.abs(differ);
						long day = differ / (24 * 60 * 60 * 1000);
						if (day == 0) {
							rhLoan.setExpireStr("马上逾期了");
						} else {
							rhLoan.setExpireStr(day + "天后逾期");
						}
					} else {
						long day = differ / (24 * 60 * 60 * 1000);
						if (day == 0) {
							rhLoan.setExpireStr("今天刚过期");
						} else {
							rhLoan.setExpireStr("已逾期" + day + "天");
						}
					}
					rhLoan.setTitle(loan.getBiblios().getTitle());
					rhLoan.setVolnum(loan.getHolding().getVolnum());
					rhLoan.setBarcode(loan.getHolding().getBarcode());
					rhLoan.setRelease(false);
					rhLoan.setAuthor(loan.getBiblios().getAuthor());
					rhLoan.setPublisher(loan.getBiblios().getPublisher());
					// The operator of the last return is looked up per row, one DAO query per
					// loan.
					String oprator = loanDao.getLoanWorkOperator(rdid, rhLoan.getBarcode());
					rhLoan.setLastReturnOperator(oprator);
					
					String classno = loan.getBiblios().getClassNo(); // 中图法第一层分类
					Map<String, String> name2CategorydescMap = bsCategoryService.getName2CategorydescMap();
					String class0 = null;
					if (classno != null) {
						// The first character of the class number is looked up, then its
						// lower-case form; an empty class number makes substring throw, caught by
						// the row's try.
						class0 = name2CategorydescMap.get(classno.substring(0, 1));
						if (class0 == null) {
							class0 = name2CategorydescMap.get(classno.toLowerCase().substring(0, 1));// 如果不存在，则获取小写的
						}
					}
					String class1 = ""; // 第二层分类
					// The second level is tried only if the first was found and the code has at
					// least 3 characters. For "ABC12" the key "ABC" is tried and three characters
					// are cut from its description; failing that, "AB" with two cut. class1 stays
					// "" when skipped and is null if neither prefix matches.
					if (class0 != null && classno.length() > 2) {
						class1 = name2CategorydescMap.get(classno.substring(0, 3));
						if (class1 != null) {
							class1 = class1.substring(3, class1.length()); // 去掉前面三位分类号，只保留描述
						} else { // 三位分类号找不到时按两位分类号查
							class1 = name2CategorydescMap.get(classno.substring(0, 2));
							if (class1 != null) {
								class1 = class1.substring(2, class1.length());
							}
						}
					}
					rhLoan.setClass0(class0);
					rhLoan.setClass1(class1);
					
					String curlocalName = localDao.getLocalMapWithCache().get(loan.getHolding().getCurlocal());
					// A circulation type missing from the PBC map makes getName throw, so location
					// and type names stay unset for that row.
					String pbcTypeName = pBCtypeDAO.getPBCtypeMap().get(loan.getHolding().getCirtype()).getName();
					rhLoan.setCurlocalName(curlocalName);
					rhLoan.setPbcTypeName(pbcTypeName);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
				rhLoanList.add(rhLoan);
			}
			// The whole list, including partly filled rows, is serialized as XML and URL-encoded.
			XStream xsteam = new XStream(new DomDriver());
			String xml = xsteam.toXML(rhLoanList);
			return URLEncoder.encode(xml, "utf-8");
		} catch (Exception e) {
			logger.error("获取借阅列表失败", e);
			// Outer failures write "500" directly and return null.
			printResult(resp, "500");
			return null;
		}
	}
	
	/**
	 * 返回读者当前借阅列表，方便读者之家自行处理
	 * 
	 */

	@RequestMapping(value = "/loanListJson")
	@ResponseBody
	public List<ReaderHomeLoan> loanListJson(HttpServletRequest req, HttpServletResponse resp, @RequestParam String rdid, @RequestParam String key) {
		try {
			String getKey = getRdidKey(rdid, "helloWorld");
			if (!getKey.equals(key)) {
				printResult(resp, "-1");
				return null;
			}
			// Unlike loanListXml, there is no barcode filter or paging and no per-row try; one
			// failing row makes the whole request return null.
			List<Loan> loanList = loanService.getCurrentLoanList(rdid, false,new Paginator(), null, null);
			if (loanList == null) {
				printResult(resp, "0");
				return null;
			}
			List<ReaderHomeLoan> rhLoanList = new ArrayList<ReaderHomeLoan>();
			for (Loan loan : loanList) {
				ReaderHomeLoan rhLoan = new ReaderHomeLoan();
				// Only the basic bibliographic, holding and date fields are filled; no overdue
				// text, category or location names.
				rhLoan.setBookrecno(loan.getBiblios().getBookrecno());
				rhLoan.setCallno(loan.getHolding().getCallno());
				rhLoan.setIsbn(loan.getBiblios().getIsbn());
				rhLoan.setIssn(loan.getBiblios().getIsbn());
				rhLoan.setBooktype(loan.getBiblios().getBooktype());
				rhLoan.setLoanDate(loan.getLoanDate());
				rhLoan.setReturnDate(loan.getReturnDate());
				rhLoan.setTitle(loan.getBiblios().getTitle());
				rhLoan.setVolnum(loan.getHolding().getVolnum());
				rhLoan.setBarcode(loan.getHolding().getBarcode());
				rhLoan.setRelease(false);
				rhLoanList.add(rhLoan);
			}
			// The list is returned as an object and converted by the configured message converter.
			return rhLoanList;
		} catch (Exception e) {
			logger.error("获取借阅列表失败", e);
			return null;
		}
	}

	/**
	 * 判断书籍是否为当前借阅
	 */
	@RequestMapping(value = "/isCurrentLoan")
	@ResponseBody
	public String isCurrentLoan(@RequestParam String rdid, @RequestParam String barcode) {
		String message = null;
		// Answers "1" when the service reports the barcode as a current loan of rdid, otherwise
		// "0".
		if (loanService.isCurrentLoan(barcode, rdid)) {
			message = "1";// 存在
		} else {
			message = "0";// 不存在
		}

		return message;
	}
	
	/**
	 * 下面是一些私有方法，相当于工具类了
	 * */

	/**
	 * key 是根据 token 和 当前日期生成的
	 */
	@RequestMapping("/test")
	private String getRdidKey(String rdid, String token)
			throws UnsupportedEncodingException {
		Date date = new Date();
		// Digits in a SimpleDateFormat pattern are copied literally, so only MM, yyyy and dd are
		// replaced and the fixed digits sit between them.
		SimpleDateFormat sdf = new SimpleDateFormat("54MM51yyyy52dd");
		String dateStr = sdf.format(date);
		String key = token + "," + dateStr;
		// Only the token and the date string enter the digest; the rdid argument does not, so the
		// key is 32 lower-case hex characters that change daily.
		key = DigestUtils.md5DigestAsHex(key.getBytes("utf-8"));
		return key;
	}

	private String getKey(String rdid) throws UnsupportedEncodingException {
		Date date = new Date();
		// Parentheses and "&" are literal in this pattern, so the digest input is the value, a
		// comma, then "(year)&(month)&(day)".
		SimpleDateFormat sdf = new SimpleDateFormat("(yyyy)&(MM)&(dd)");
		String dateStr = sdf.format(date);
		String keyStr = rdid + "," + dateStr;
		return DigestUtils.md5DigestAsHex(keyStr.getBytes("utf-8"));
	}

	private void printResult(HttpServletResponse resp, String message) {
		// The writer is closed after one write, so nothing more can follow in the body;
		// IOExceptions are only printed, and no content type is set here.
		resp.setStatus(200);
		resp.setCharacterEncoding("UTF-8");
		PrintWriter out = null;
		try {
			out = resp.getWriter();
			out.write(message);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		System.out.println("搞个测试啦");
	}
	
	@RequestMapping(value = "/doUnderLeaseAll")
	@ResponseBody
	public Map<String,Object> doRhUnderLeaseAll(@RequestParam String barcodes,
			@RequestParam String fromRdid, @RequestParam String toRdid,
			HttpServletResponse resp, @RequestParam String key,
			String underleaser,@RequestParam(value = "fromUnderleaser",required = false)String fromUnderleaser,
			@RequestParam(value = "toUnderleaser",required = false)String toUnderleaser,
            @RequestParam(value="isOpenlib",required = false)String isOpenlib) {
		// On failure the map holds success false and respMsg; otherwise result holds one map per
		// barcode and success is true even if every barcode failed.
		Map<String,Object> map = new HashMap<String, Object>();
		systemOptionService.getOptionValue("acsIp");
		try{
			List<Map<String,Object>> resultMapList = new ArrayList<Map<String,Object>>();
			
			/**进行请求的验证**/
			String rdidKey = getRdidKey(fromRdid,barcodes);
			if(!rdidKey.equals(key)){
				map.put("success", false);
				map.put("respMsg", "-1");
				return map;
			}
			
			if(underleaser==null||underleaser.trim().equals("")){
				underleaser = systemOptionService.getOptionValue("underleaser");
			}
			// Barcodes are handled one by one; a failure is recorded and the loop moves to the
			// next barcode.
			String[] barcodeArr = barcodes.split(",");
			for (String barcode : barcodeArr) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				/**判断图书是否已经被预约**/
				if(reservationService.isOrdered(barcode)){
					resultMap.put("barcode", barcode);
					resultMap.put("success", false);
					resultMap.put("message", "图书已经被预约");
					resultMapList.add(resultMap);
					continue;
				}else {
					
				
				/**判断是否可以转借**/
				String message=null;
				// Local mode passes the operator without a BookHandle, unlike the single-barcode
				// transfer.
				if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
					message = loanService.validateBorrowRule(toRdid, barcode,
							underleaser);
				} else {
					message = loanService.validateBorrowRule(toRdid, barcode);
				}
				if(message != null){
					resultMap.put("barcode", barcode);
					resultMap.put("success", false);
					resultMap.put("message", message);
					resultMapList.add(resultMap);
					continue;
				}
				/**还书**/
				logger.warn("acsIp"+systemOptionService.getOptionValue("acsIp"));
				// The return uses fromUnderleaser when given, else the ACS overload when acsIp is
				// set, else the default operator.
				if(fromUnderleaser!=null && !"".equals(fromUnderleaser)){
					message = loanService.returnBook(null, barcode,fromUnderleaser);
				}
				else if (!"".equals(systemOptionService.getOptionValue("acsIp"))) {
					/**外部接口**/
					message = loanService.returnBook(null, barcode);
				}
				else {
					message = loanService.returnBook(null, barcode,underleaser);
				}
				// A return error does not stop by itself: the holding is re-read, and only state 2
				// lets the barcode go on to lending. A missing holding throws and aborts the whole
				// batch.
				if(message != null){
					resultMap.put("barcode", barcode);
					resultMap.put("success", false);
					resultMap.put("message", message);
					logger.warn(fromRdid + "转给" + toRdid + "转借的时候，不确定是否还书成功，查下书状态！");
					Holding holding = holdingDao.getHoldingByBarcode(barcode);
					if(!(holding.getState() == 2)){
						resultMap.put("barcode", barcode);
						resultMap.put("success", false);
						resultMap.put("message", "还回出现异常,请重新操作！");
						resultMapList.add(resultMap);
						continue;
					}else{
						logger.warn(fromRdid + "转给" + toRdid + "转借的时候， 还书成功了，说明可以继续往下走！");
					}
					
				}
				/**借书**/
				if(toUnderleaser!=null && !"".equals(toUnderleaser)){
					message = loanService.borrowBook(toRdid, barcode, toUnderleaser);
				}else if ("".equals(systemOptionService.getOptionValue("acsIp"))) {
					message = loanService.borrowBook(toRdid, barcode,underleaser);
				}else {
					message = loanService.borrowBook(toRdid, barcode);
				}
				if (message != null) {
					// The openlib retry uses toUnderleaser if it has text, otherwise the default
					// operator.
					if(!StringUtils.isBlank(isOpenlib)){
						String msg = OfflineBorrow(org.springframework.util.StringUtils.hasText(toUnderleaser)
								? toUnderleaser : underleaser, toRdid,barcode);
						if (msg == null) {
							resultMap.put("barcode", barcode);
							resultMap.put("success", true);
							resultMap.put("message", "成功");
							resultMapList.add(resultMap);
							continue;
						}
					}
					// 借书失败时直接写入借阅记录和流通日志
					try {
						// The log times are now and now plus 30 days, formatted and parsed again
						// to drop milliseconds; the loan_work row takes its times from the
						// database clock instead.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String lt = df.format(new Date());
						Date loanTime = df.parse(lt);
						Calendar c = Calendar.getInstance();
						c.add(Calendar.DAY_OF_MONTH, 30);
						String rt = df.format(c.getTime());
						Date returnTime = df.parse(rt);
						// The loan row binds only rdid and barcode; all other columns come from
						// constants and database date arithmetic.
						String sql1 = "INSERT INTO loan_work (rdid,barcode,loancount,loandate,returndate,duetime,rulestate,attachment)  values(?,?,0,SYSDATE,SYSDATE+30,SYSDATE,0,0)";
						Object[] params1 = new Object[] { 
								 toRdid,
								barcode };
						String sql2 = "insert into log_cir (logtype,libcode,userid,ipaddr,data1,"
								+ "data2,data3,data4,loan_time,return_time) values (?,?,?,?,?,?,?,?,?,?)";
						Holding holding = holdingDao.getHoldingByBarcode(barcode);
						String curlocal = holding.getCurlocal();
						InetAddress address = InetAddress.getLocalHost();
						String ip = address.getHostAddress();
						// The operator for the log row always comes from the "underleaser" option,
						// whatever operators the request named; a missing operator throws before
						// either insert runs.
						Operator operator = operatorDao.getOperatorByLoginId(systemOptionService.getOptionValue("underleaser"));
						
						Object[] params2 = new Object[] { "30001", operator.getLibcode(),
								systemOptionService.getOptionValue("underleaser"), ip, 1, 
								toRdid,barcode,curlocal,loanTime,returnTime};
						// Both lookups are done before these inserts, so a failed lookup writes
						// nothing.
						jdbcTemplate.update(sql1, params1); 
						jdbcTemplate.update(sql2, params2);
						resultMap.put("barcode", barcode);
						resultMap.put("success", true);
						resultMap.put("message", "图书转借成功！");
						// The message key is added and then removed, so a successful fallback row
						// carries only barcode and success.
						resultMap.remove("message");
						resultMapList.add(resultMap);
					} catch (Exception e) {
						// If the fallback fails, the row reports the lending error from the
						// service.
						System.out.println(e);
						logger.warn(fromRdid + "转给" + toRdid + "转借的时候，还书成功了，借书却失败了，去找他把书要回来吧");
						resultMap.put("barcode", barcode);
						resultMap.put("success", false);
						resultMap.put("message", message);
						resultMapList.add(resultMap);
					}
				}else {
					resultMap.put("barcode", barcode);
					resultMap.put("success", true);
					resultMap.put("message", "成功");
					resultMapList.add(resultMap);
				}
			}
			}
			// The per-barcode results go under "result" only when the loop finishes without an
			// uncaught exception.
			map.put("result", resultMapList);
			map.put("success", true);
			return map;
		}catch (Exception e) {
			logger.error("读者之家转借出错", e);
			map.put("success", false);
			map.put("respMsg", "读者之家转借出错");
			return map;
		}
	}
    private String OfflineBorrow(String operator, String toRdid ,String barcode) {
		// The content is comma-joined as "1,toRdid,barcode,30,operator,time"; LocalTime.toString
		// gives forms such as "14:05:09.123" and leaves out zero seconds.
		StringBuffer contetnSB = new StringBuffer();
		contetnSB.append("1");
		contetnSB.append(",");
		contetnSB.append(toRdid);
		contetnSB.append(",");
		contetnSB.append(barcode);
		contetnSB.append(",");
		contetnSB.append(30);
		contetnSB.append(",");
		contetnSB.append(operator);
		contetnSB.append(",");
		contetnSB.append(LocalTime.now().toString());
		// The openlib address and credentials come from system options; the token is obtained
		// through the service's cached lookup.
		String openlibUri = systemOptionService.getOptionValue("openlibUri");
		String appid = systemOptionService.getOptionValue("openlibAppid");
		String secret = systemOptionService.getOptionValue("openlibSecret");
		String token = openlibService.barcodeTokenByCache(openlibUri,appid,secret);
		OpenlibRes openlibRes = openlibService.loanOffLineCirc(openlibUri, token, contetnSB.toString());
		// Callers treat null as success; any other result yields a fixed failure text, and
		// exceptions propagate to the caller's try.
		if(openlibRes.isSuccess()) return null;
			return "借阅失败";
		
	}
}
