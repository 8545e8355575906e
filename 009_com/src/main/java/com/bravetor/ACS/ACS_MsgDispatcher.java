/*
 * Turns one self-service terminal request line into one reply line. MsgDispath reads the
 * two-character command, skips that command's fixed header (getFixLeaderLength), lets an extractor
 * pull two-letter fields from the rest, and calls one handler per command. Each handler fills
 * {token} placeholders in a fixed reply template with this file's own replaceAll. Handlers share
 * the connection, the operator UserSession (also held by cUtil) and the circUtil helper, and
 * isUseThisCenter decides whether work runs on the local database or as a request to the cluster
 * center. Most write commands first reload the operator from field CN; batch, package and fee
 * operations turn auto-commit off, commit only when every step succeeds, then restore the previous
 * mode.
 */
package com.bravetor.ACS;

import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.CircSign;
import com.selledor.utils.ReaderUtil;
import com.selledor.utils.SessionManager;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;
import com.selledor.utils.circUtil;
import com.selledor.utils.resUtil;
import java.sql.Connection;
import org.apache.log4j.Logger;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import java.sql.SQLException;
import org.apache.commons.httpclient.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import com.selledor.utils.ParsePic;
import java.io.InputStream;
import java.sql.Blob;
import com.bravetor.services.tulian.TuLianUtil;
import com.bravetor.services.tulian.exception.PacketException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.bravetor.license.TimeUtil;
import com.selledor.clusterloan.XMLTools;
import org.apache.commons.lang.StringEscapeUtils;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import cn.com.quarevia.webservice.account.AccountSearch;
import cn.com.quarevia.webservice.account.IAccountWebService;
import com.bravetor.services.onecard.OnecardService;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import com.bravetor.services.onecard.ResultInfo;
import com.selledor.utils.Common;
import com.bravetor.services.tulian.packet.InPacket;
import com.selledor.clusterloan.MyHttpConnection;
import java.sql.Statement;


/**
 * 消息分发器: 根据接收的请求(命令)消息的类型缉处不同的服务
 * <p>
 * Builds reply lines for self-service terminals. Each reply is a status prefix followed by
 * two-letter field codes separated by "|".
 * <p>
 * Builds SIP2 replies for the self-service terminal, using the connection, session and circulation
 * helpers held in these fields.
 * <p>
 * Builds SIP2-style renew and renew-all responses: a fixed header, then pipe-separated fields such
 * as AA reader, AB barcode and AF screen text.
 * <p>
 * msg carries the latest status text between steps and is overwritten by each call, and con and us
 * must be set before a deduction runs.
 */
public class ACS_MsgDispatcher {

	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	/**
	 * Separator between barcodes in the batch commands 87 and 89, passed to String.split. In a
	 * Java regex a ']' outside a character class is literal, so "]]" splits on the two characters
	 * themselves. The batch replies join their per-item values with the same separator, so item
	 * positions in the request and in the reply line up.
	 */
	private static final String BARCODE_BATCH_SPIT = "]]";
	
	/**
	 * Holds the raw request line from the constructor until execute dispatches it. Several
	 * handlers (FeePaid, ReaderPicData, payPreFee, getPreArrearFee, deductFeesByPrepay) then reuse
	 * it as scratch status text, so after dispatch it no longer holds the request.
	 */
	String msg;
	/**
	 * Reply built by MsgDispath. It stays null when the line is shorter than two characters, for
	 * commands whose branch builds nothing (97, 01, 25), and for command 57 with an XK other than
	 * 01 or 02; execute then returns null.
	 */
	String ret;
	/**
	 * Connection supplied by the caller. Batch, package and fee handlers switch its auto-commit
	 * off and restore the saved mode afterwards. This class never closes it.
	 */
	Connection con;
	/**
	 * Circulation helper used for reader checks, loans, returns and renewals. The constructor
	 * configures it from the session, and setOperatorInfo overwrites library, login, work site and
	 * IP for commands that carry a CN field.
	 */
	circUtil cUtil;
	circRules rules;
	BarcodeUtil barUtil;
	/**
	 * Operator session. cUtil.us points to this same object, so a setter called through either
	 * reference is seen by both.
	 */
	UserSession us;
	
	/**
	 * Reservation helper; its only use here is hasReservation, called from returnProcess and
	 * BookInfo.
	 */
	resUtil resutil;
	/**
	 * Created on demand by processReader and by the 57 and 59 branches, and bound to the session
	 * right after creation. It stays null until one of those runs, so the thin wrappers further
	 * down depend on that order.
	 */
	ReaderUtil readerUtil;

	/**
	 * Wires the collaborators for one request. barUtil is initialised against ACS_Server.LIBCODE
	 * rather than the session library. cUtil receives the rules, the session, the operator login,
	 * work site, IP and the return site of the session library. The CircSign stored for the
	 * terminal IP is then attached to cUtil.
	 */
	public ACS_MsgDispatcher(Connection con,UserSession us, circRules rules,String inMsg) {
		logger.info("Libcode : "+us.getLibcode()+"|LoginID:"+us.getLoginID());
		
		this.barUtil = new BarcodeUtil();	
		this.barUtil.init(con, ACS_Server.LIBCODE);				
		
		this.msg = inMsg;
		this.con = con;
	
		this.resutil = new resUtil();
		this.cUtil = new circUtil();
		// This fixed library code is replaced a few lines below by setLibCode(us.getLibcode()), so
		// only the session value survives the constructor.
		cUtil.setLibCode("0001");
		cUtil.setCircRules(rules);
		
		// Sharing one UserSession object means the paired setter calls in setOperatorInfo reach
		// the same fields twice; the result is the same either way.
		cUtil.us = us;
		
		this.us = us;
		cUtil.setRegMan(us.getLoginID());
		cUtil.setLibCode(us.getLibcode());
		cUtil.setWorkSite(us.getWorkSite());
		cUtil.setRetSiteOfLib(con,us.getLibcode());

		cUtil.setIp(us.getIP());		
		String ipStr = us.getIP();

		// 按 IP 取已登记的会话信息，没有则用空的
		CircSign cSign;
		// SessionManager keeps one CircSign per terminal IP, so the reader id and loan state
		// recorded by an earlier request from the same terminal are carried into this one. A
		// terminal with nothing stored yet gets a fresh CircSign, which loanProcess and Renew
		// register later.
		if(SessionManager.getInstance().getUserinfo(ipStr) != null ){
			cSign = SessionManager.getInstance().getUserinfo(ipStr);
			logger.debug("rdid:"+cSign.getRdid());
		}else{
			cSign = new CircSign();
		}
		// Set before any handler runs, because loanProcess, loanPackageProcess and Renew read and
		// update the CircSign through cUtil.getCsSign().
		cUtil.setCsSign(cSign);
		
		if (logger.isDebugEnabled()){
			logger.debug("ACS_MsgDispatcher初试化:inMsg="+inMsg);
		}
	}

	/**
	 * Runs the dispatch for the line given to the constructor and returns the reply, or null when
	 * no branch built one. The returned line has at most one trailing LF, added by MsgDispath's
	 * post-processing.
	 */
	public String execute() { 
		MsgDispath(msg);
		// YXQLIB 馆的返回信息中，欠款、罚款统一显示为滞还费
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB") && ret != null){
			ret = 	ret.replaceAll("欠款","滞还费").replaceAll("罚款","滞还费") ;
		}
		
		logger.info("execute() - formed : "+ret);
		
		return ret;
	}

	/**
	 * Routes one request. The first two characters are the command code, and getFixLeaderLength
	 * says how many leading characters form the fixed header; fields are searched only after it.
	 * For example "11" has a 40-character header, so field parsing starts at index 40. An unknown
	 * code gets length 0, passes the length check and lands in the final else with an
	 * invalid-command reply.
	 */
	protected void MsgDispath(String inMsg) {
			// A line of fewer than two characters cannot hold a command code; ret stays null and
			// execute returns null.
			if (inMsg.length() < 2)
				return;
			String cmd = inMsg.substring(0, 2);
			int llen = getFixLeaderLength(cmd);
			// A line shorter than its command's header would make substring(llen) throw, so an
			// error reply is set instead.
			if (inMsg.length() < llen) {
				ret = "\u65e0\u6548\u6307\u4ee4\n";
				return;
			}
			// Only the text after the fixed header goes to the extractor, so header characters are
			// never mistaken for field codes.
			String para = inMsg.substring(llen);

			// The extractor is queried many times below, once per field code. extractOrg results
			// go into the org* parameters that handlers echo back into replies, while extract
			// results are used for lookups.
			extractor ex = new extractor(para, con);

            String rdid = ex.extract("AA");

            // 处理二代证的情况
            if(rdid.length()>=25){
                // An AA value of 25 or more characters is treated as a card id and mapped to a
                // reader id through reader_cardinfo. If the lookup throws, rdid becomes empty;
                // only branches that use rdid see the mapped value, since others read AA again.
                rdid =  getRdidByCardId(rdid);
            }

			logger.debug("ACS_MsgDispatcher分析传递过来的参数MsgDispath" + ":cmd=" + cmd + "llen=" + llen + "para=" + para);
			// Read before dispatch so that, at the end, it can be appended to whatever reply the
			// handler produced.
			String RM = ex.extract("RM");
			
			
			if (cmd.equals("93")) {
				ret = login(
						ex.extract("CN"), ex.extract("CO"), ex
								.extract("CP"));
			}else if (cmd.equals("99")) {
				ret = startup(); // acs状态报文
			}else if(cmd.equals("97")){				
			}else if (cmd.equals("23")) {
				// Only a masked marker is logged for the password field AD; the card number is
				// logged in clear.
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - card passwd: ******");
				// checkReader receives the raw AA value rather than the card-id-mapped rdid, plus
				// AD as password and AB as barcode.
				logger.debug("检查读者是否可以外借图书:开始执行checkReader方法." + "card=" + ex.extract("AA"));
				ret = checkReader(ex.extract("AA"), ex.extract("AD"),
						ex.extract("AB"));
			} else if (cmd.equals("63")) {
				// Characters 2 to 4 of the fixed header carry the language code, which ReaderInfo
				// puts into its variant templates.
				String language = inMsg.substring(2, 5);
				// summaryPos tells ReaderInfo which list was requested; only the variant
				// library-code templates read it. For that variant the ten summary flags at header
				// positions 23 to 32 are scanned and the index of the first Y is used: "  Y
				// " gives 2, which selects the loan list, and 0 selects the reservation list. No Y
				// gives -1, so neither list is sent.
				int summaryPos=10;
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					String summary=inMsg.substring(23, 33);
					summaryPos=summary.indexOf("Y");
				}
				// PN is passed as the card id; ReaderInfo uses it to find the reader when the
				// reader id is empty, and to check that the presented card belongs to the reader.
				ret = ReaderInfo(ex.extractOrg("AA"),rdid,ex
						.extract("AD"), ex.extract("PN"),language, summaryPos);
			} else if (cmd.equals("61")) {
				// The photo command reads the reader id straight from AA without card-id mapping.
				ret = ReaderPicData(ex.extract("AA"));
			} else if (cmd.equals("01") || cmd.equals("25")) {

			} else if (cmd.equals("17")) {
                // 按标签号取得条码
                if(!ACS_Server.ningbo_biaoqian_bravetorUrl.equals("") && !ex.extractOrg(
							"BQ").equals("")){
                    // With a label service URL configured and a BQ label present, the label is
                    // resolved to a barcode over HTTP and that barcode serves as both echoed and
                    // lookup value. An unresolved label gives an empty barcode, which is still
                    // passed to BookInfo.
                    String barcode = getBarcodeForlabelno(ACS_Server.ningbo_biaoqian_bravetorUrl,ex.extractOrg(
							"BQ"));
                    ret = BookInfo(barcode, barcode);
                } else {
                    // A barcode starting with the configured package prefix names a package of
                    // items. Item information then comes from the first barcode in that package,
                    // while the package number itself is echoed in the AB field.
                    if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                            "AB").startsWith(ACS_Server.packageStart)) {
                        String packageNo = ex.extractOrg(
                                "AB");
                        String barno = getFirstBarno(ex.extractOrg(
                                "AB"));
                        ret = BookInfo(packageNo, barno);
                    } else {
                        // Ordinary item: the original AB text is echoed and the extracted value is
                        // used for lookups.
                        ret = BookInfo(ex.extractOrg(
                                "AB"), ex.extract("AB"));
                    }
                }
			} else if (cmd.equals("11")) { // 借书
				// Checkout. The card number and barcode are logged as received, before any
				// parent-card or card-id mapping.
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " +ex.extract("AB"));
				// CN is the operator login. setOperatorInfo reloads library, work site and IP for
				// that login, so the loan is recorded under that operator rather than the one set
				// by the constructor.
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				logger.info("当前操作员：" + cUtil.us.getLoginID());
				logger.info("取得工作地点代码：" + cUtil.us.getWorkSite());
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理借书card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB"));
				}
                // A package barcode lends every item in the package in one transaction, with BI as
                // the cancel flag.
                if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                        "AB").startsWith(ACS_Server.packageStart)) {
                    ret = loanPackageProcess(ex.extractOrg(
                            "AA"), rdid, ex.extractOrg("AB"), ex.extract("BI"));
                } else {
                    // loanProcess only checks whether this three-character prefix ends in Y, which
                    // is the character right after the command code. SIP2 places the checkout
                    // renewal-policy flag there, and a Y lets an already-lent item be renewed
                    // instead of refused.
                    String isRenewal = inMsg.substring(0, 3);
                    // BI is passed as the cancel argument; a value of Y makes loanProcess reply as
                    // cancelled without recording a loan.
                    ret = loanProcess(ex.extractOrg("AA"),ex
                            .extractOrg("AB"), rdid,ex.extract("AB"),isRenewal, ex.extract("BI"));
                }
				if (logger.isDebugEnabled()) {
					logger.debug("借书结果card=" + rdid + "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("09")) {	// 还书
				// Check-in follows the same operator reload as checkout, so the return is logged
				// under the CN login.
				logger.info("MsgDispath() - Return book : " + ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				logger.info("当前操作员：" + cUtil.us.getLoginID());
				logger.info("工作地点代码：" + cUtil.us.getWorkSite());
				if (logger.isDebugEnabled()) {
					logger.debug("开始还书处理barcode=" + ex.extract("AB")+ "\n" + ret);
				}
                // Package barcodes return all items of the package in one transaction; other
                // barcodes go through returnProcess, which also applies the attachment and
                // reservation rules.
                if(!ACS_Server.packageStart.equals("") && ex.extractOrg("AB").startsWith(ACS_Server.packageStart)){
                    ret = returnPackageProcess(ex.extractOrg("AA"),ex.extractOrg("AB"),ex.extract("BI"));
                }else{
                    ret = returnProcess(ex.extractOrg("AA"), ex.extractOrg("AB"), ex.extract("AB"), ex.extract("BI"));
                }

				if (logger.isDebugEnabled()) {
					logger.debug("还书结果barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("29")) { // 单本续借
				// Renewal uses the mapped rdid. The elapsed-time log is written only at debug
				// level and measures just the Renew call.
				logger.info("MsgDispath()-Renew - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath()-Renew - Input book : " +ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理单本续借card=" + rdid + "barcode=" + ex.extract("AB"));
				}
				Date beforeDate = new Date();
				ret = Renew(rdid, ex.extract("AB"));
				if (logger.isDebugEnabled()) {
					Date afterDate = new Date();
					logger.debug("处理单本续借card=" + rdid+ "barcode=" + ex.extract("AB")+"，所消耗的毫秒数是："+(afterDate.getTime()-beforeDate.getTime()));
				}
				
				
			} else if (cmd.equals("65")) { // 全部续借
				// Renew-all passes the raw AA value; RenewAll does its own parent-card mapping and
				// keeps the original number for the reply.
				logger.info("MsgDispath()-RenewAll - Input card : " + ex.extract("AA"));
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理全部续借card=" + ex.extract("AA"));
				}
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				Date beforeDate = new Date();
				ret = RenewAll(ex.extract("AA"));
				if (logger.isDebugEnabled()) {
					Date afterDate = new Date();
					logger.debug("处理全部续借card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB")+"，所消耗的毫秒数是："+(afterDate.getTime()-beforeDate.getTime()));
				}
				
				
			} else if (cmd.equals("37")) {
				// Fee payment. JK is the payment serial number and KD the user id for the card
				// payment services. trimToEmpty turns a missing field into an empty string, so
				// FeePaid never sees null here.
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " +ex.extract("AB"));
				String serialno = StringUtils.trimToEmpty(ex.extract("JK"));
				String userId = StringUtils.trimToEmpty(ex.extract("KD"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理Fee Paid . card=" + rdid+ "barcode=" + ex.extract("AB"));
				}
				ret = FeePaid(ex.extractOrg("AA"), rdid,ex.extract("AB"), serialno, userId);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理Fee Paid . card=" + rdid+ "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("35")) { // End Patron Session
				// End-session reply. The default text tells the patron that the session timed out;
				// one library-code variant replaces it with a shorter termination reply that has a
				// different flag.
				ret = "36Y{trx}AO{AO}|AA{cardno}|AF读者超时，请重新刷卡。|AG读者超时，请重新刷卡。|AY1AZDA74\n";
				// 3M设备的处理
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					ret = "36N{trx}AO{AO}|AA{cardno}|AF事务终止\n";
				}
				// The tokens are filled after the template is chosen, so both variants share these
				// three replacements.
				String libcode=us.getLibcode();
				ret = replaceAll(ret, "{AO}" ,libcode);
				ret = replaceAll(ret, "{trx}" ,getTimeString());
				ret = replaceAll(ret, "{cardno}" ,ex.extractOrg("AA"));
			} else if (cmd.equals("81")) {
				// Commands 81, 83, 85, 91 and 77 all go through processReader, which reloads the
				// operator and then picks a ReaderUtil operation by XK.
				ret = processReader("81", ex);
			} else if (cmd.equals("83")) {
				ret = processReader("83", ex);
			} else if (cmd.equals("85")) {
				ret = processReader("85", ex);
			} else if (cmd.equals("87")) { // 批量还书
				// AB holds several barcodes joined by "]]". No CN reload is done for this command,
				// so the constructor's operator and site are used for every return.
				String barno = ex.extract("AB");
				logger.info("MsgDispath() - Return book batch: " + barno);
				if (logger.isDebugEnabled()) {
					logger.debug("开始还书处理barcode=" + barno+ "\n" + ret);
				}
				
				ret = returnProcessBatch(barno);

				if (logger.isDebugEnabled()) {
					logger.debug("还书结果barcode=" + barno+ "\n" + ret);
				}
			} else if (cmd.equals("89")) { // 批量借书
				// Batch checkout passes the raw AA value; loanProcessBatch handles the GZLIB
				// parent-card mapping itself.
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " + ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理借书card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB"));
				}
				ret = loanProcessBatch(ex.extract("AA"), ex.extract("AB"));
				if (logger.isDebugEnabled()) {
					logger.debug("借书结果card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("91")) {
				ret = processReader("91", ex);
			} else if (cmd.equals("51")) {	// 读者预付款充值
				// Prepaid top-up: JE is the amount as text, parsed and validated by payPreFee.
				if (logger.isDebugEnabled()) {
					logger.debug("开始读者预付款充值,rdid="+ex.extract("AA")+"\n" + ret);
				}
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				ret = payPreFee(ex.extract("AA"), ex.extract("JE"));
				
				if (logger.isDebugEnabled()) {
					logger.debug("读者预付款充值结果,rdid="+ex.extract("AA")+"\n" + ret);
				}
			} else if (cmd.equals("53")) {	// 读者欠款查询
				// XK 01 asks getPreArrearFee to include the itemised unpaid-fee list in the CH
				// field. The variant rename below uses replaceAll, which changes every "CH"
				// substring in the reply, not only the field tag.
				ret = getPreArrearFee(ex.extract("AA"), ex.extract("XK"));
				// 3M设备的修改
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					ret = replaceAll(ret, "CH", "JH");
				}
			} else if (cmd.equals("55")) {	// 读者预付款交付欠款
				// JG carries the selected fee transaction ids joined by "]]", JF the total the
				// terminal expects to deduct, and XK the method (01 selected rows, 02 all rows).
				logger.debug("开始读者预付款交付欠款,rdid="+ex.extract("AA")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				ret = deductFeesByPrepay(ex.extract("AA"), ex.extract("JG"), ex.extract("JF"), ex.extract("XK"));
				
				logger.debug("读者预付款交付欠款结果,rdid="+ex.extract("AA")+"\n" + ret);
			} else if (cmd.equals("57")) {	// 读者办证费用查询
				// readerUtil is rebuilt here because it is null until some reader command creates
				// it. An XK other than 01 or 02 leaves ret null, so no reply is sent.
				readerUtil = new ReaderUtil(con);
				readerUtil.setUserSession(us);
				
				String xk=ex.extract("XK");
				if(xk.equals("01")){
					logger.debug("开始读者办证费用查询,rdid="+ex.extract("AA")+"\n" + ret);
					ret = readerUtil.getNewReaderFees(ex);
					logger.debug("读者办证费用查询结果,rdid="+ex.extract("AA")+"\n" + ret);
				}else if(xk.equals("02")){
					logger.debug("开始读者恢复证费用查询,rdid="+ex.extract("AA")+"\n" + ret);
					ret = readerUtil.getReNewReaderFees(ex);
					logger.debug("读者恢复证费用查询结果,rdid="+ex.extract("AA")+"\n" + ret);
				}
				
				
			} else if (cmd.equals("59")) {	// 读者办证费用交付
				// The fee-payment command for new cards reloads the operator before ReaderUtil
				// records anything.
				logger.debug("开始读者办证费用交付,rdid="+ex.extract("AA")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				
				readerUtil = new ReaderUtil(con);
				readerUtil.setUserSession(us);

				ret = readerUtil.newReaderFees(ex);
				
				logger.debug("读者办证费用交付结果,rdid="+ex.extract("AA")+"\n" + ret);
				
				
			} else if (cmd.equals("19")) {	// 图书状态信息更新
				// Item update. BQ is a shelf label; a non-empty label updates only shelf and label
				// through updateItemBiaoqian. Otherwise AQ (original location), AP (current
				// location), HS (holding state) and KP (shelf number) go to updateItemStatus.
				logger.debug("开始图书状态信息更新,barcode="+ex.extract("AB")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				String biaoqian = ex.extract("BQ");
                biaoqian = StringUtils.trimToEmpty(biaoqian);

                // Package barcodes apply the same location, state and shelf update to every item
                // in the package.
                if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                        "AB").startsWith(ACS_Server.packageStart)) {
                    ret = updatePackageStatus(ex.extractOrg("AB"), ex
                            .extract("AQ"), ex.extract("AP"), ex.extract("HS"), ex.extract("KP"));
                } else {
                    if (!"".equals(biaoqian)) { // 标签非空
                        ret = updateItemBiaoqian(ex.extract("AB"), ex.extractOrg("AB"), ex.extract("KP"), biaoqian);
                    } else {
                        ret = updateItemStatus(ex.extract("AB"), ex.extractOrg("AB"), ex
                                .extract("AQ"), ex.extract("AP"), ex.extract("HS"), ex.extract("KP"));
                    }
                }
				
				logger.debug("图书状态信息更新结果,barcode="+ex.extract("AB")+"\n" + ret);
			} else if (cmd.equals("21")) {	// 图书状态信息更新
				// KT carries the shelving time in the yyyyMMdd, four spaces, HHmmss form that
				// updateQuestStatus parses.
				logger.debug("开始图书状态信息更新(预约预借取书时间),barcode="+ex.extract("AB")+"\n" + ret);
				ret = updateQuestStatus(ex.extract("AA"), ex.extract("AB"), ex.extract("KT"));
				logger.debug("图书状态信息更新结果(预约预借取书时间),barcode="+ex.extract("AB")+"\n" + ret);
			} else if (cmd.equals("77")) {
				// Reader photo upload; the ReaderUtil call reads its own fields from the
				// extractor.
				ret = processReader("77", ex);
			} else {
				// Codes without a branch get the invalid-command reply; the same reply comes from
				// the header-length check when the line is too short.
				ret = "无效指令\n";
			}


		// Post-processing keeps each reply on one line. Any CR or LF inside the body becomes a
		// space, while a single trailing LF is kept as the terminator. For example "AFa\nb|AG\n"
		// becomes "AFa b|AG\n". A reply with no trailing LF gets its breaks replaced but no
		// terminator added.
		if (ret == null) return;
		if (ret.endsWith("\n")) {
			ret = ret.substring(0, (ret.length() - 1));
			ret = ret.replaceAll("\r", " ");
			ret = ret.replaceAll("\n", " ");
			ret+="\n";
		}else{
			ret = ret.replaceAll("\r", " ");
			ret = ret.replaceAll("\n", " ");
		}
		// When the request carried RM it is echoed as the last field, placed before the
		// terminating LF. A reply without a trailing LF gets no RM.
		if(RM!=null && !"".equals(RM) && ret.endsWith("\n")){
			ret = ret.substring(0, (ret.length() - 1));
			ret+="|RM"+RM+"\n";
		}
	
	}

	// 按命令码返回固定报文头长度，未知命令返回0
	protected static int getFixLeaderLength(String cmd) {
		// Lengths count the two command characters. For 81, 83 and 85 the header is 20 characters
		// under ACS_VERSION 2.0 and only the code otherwise. Several handled commands (29, 65, 87,
		// 89, 77) are not listed, so they get 0 and their fields are searched from the start of
		// the line.
		int len = 0;
		if (cmd.equals("93"))
			len = 4;
		else if (cmd.equals("99"))
			len = 10;	
		else if (cmd.equals("97"))
			len = 2;
		else if (cmd.equals("23"))
		len = 23;
		else if (cmd.equals("63"))
			len = 33;
		else if (cmd.equals("01"))
			len = 21;
		else if (cmd.equals("25"))
			len = 20;
		else if (cmd.equals("17"))
			len = 20;
		else if (cmd.equals("11"))
			len = 40;
		else if (cmd.equals("09"))
			len = 39;
		else if (cmd.equals("37"))	
			len = 27;
		else if (cmd.equals("35"))	
			len = 20;
		else if (cmd.equals("81"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;
		else if (cmd.equals("85"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;	
		else if (cmd.equals("83"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;
		else if (cmd.equals("91"))
			len = 20;
		else if (cmd.equals("51"))
			len = 20;
		else if (cmd.equals("53"))
			len = 20;
		else if (cmd.equals("55"))
			len = 20;			
		else if (cmd.equals("57"))
			len = 20;
		else if (cmd.equals("59"))	
			len = 20;
		else if (cmd.equals("19"))
			len = 20;
		else if (cmd.equals("21"))
			len = 20;
		return len;
	}

	// 返回串以"]]"分隔：馆代码、登录名、工作站点、IP
	public void setOperatorInfo(Connection con, String loginid, circUtil cUtil) {
		// The looked-up record is applied only when it contains "]]" and no "[[". Any other result
		// leaves the session values from the constructor or an earlier call in place.
		String retStr = us.getUserByLoginID(con, loginid);
		// Fields map by position: 0 library, 1 login, 2 work site, 3 IP. For index 1 the requested
		// loginid is written rather than the stored text.
		if (retStr.indexOf("[[") == -1 && retStr.indexOf("]]") != -1) {
			String[] arr = retStr.split("]]");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					cUtil.setLibCode(arr[i]);
					cUtil.us.setLibcode(arr[i]);
					us.setLibcode(arr[i]);
				} else if (i == 1) {
					cUtil.setRegMan(loginid);
					cUtil.us.setLoginID(loginid);
					us.setLoginID(loginid);
				} else if (i == 2) {
					cUtil.setWorkSite(arr[i]);
					cUtil.us.setWorkSite(arr[i]);
					us.setWorkSite(arr[i]);
				} else if (i == 3) {
					cUtil.setIp(arr[i]);
					cUtil.us.setIP(arr[i]);
					us.setIP(arr[i]);
				}
			}
		}
	}
	/**
	 * Same parsing as setOperatorInfo, but keyed by terminal IP and taking the login from the
	 * stored record. Only the first three fields are used, so the IP is left unchanged.
	 */
	public void setOperatorInfoByIP(Connection con, String ip, circUtil cUtil) {
		String retStr = us.getUserByIP(con, ip);
		if (retStr.indexOf("[[") == -1 && retStr.indexOf("]]") != -1) {
			String[] arr = retStr.split("]]");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					cUtil.setLibCode(arr[i]);
					cUtil.us.setLibcode(arr[i]);
					us.setLibcode(arr[i]);
				} else if (i == 1) {
					cUtil.setRegMan(arr[i]);
					cUtil.us.setLoginID(arr[i]);
					us.setLoginID(arr[i]);
				} else if (i == 2) {
					cUtil.setWorkSite(arr[i]);
					cUtil.us.setWorkSite(arr[i]);
					us.setWorkSite(arr[i]);
				}
			}
		}

	}
	/**
	 * Shared front end for reader-account commands. It builds a fresh ReaderUtil, reloads the
	 * operator for CN and binds the session before XK picks the operation. An empty XK gets an
	 * error reply shaped for the command (82, 84, 86 or 92). An XK that matches no branch returns
	 * an empty string, which MsgDispath sends as is.
	 */
	public String processReader(String cmd, extractor ex) {
		logger.debug("--->cmd:" + cmd + ",XK:"+ex.extract("XK"));
		String result = "";
		// The ReaderUtil must exist before setUserSession below, and the wrapper methods further
		// down rely on it being set here.
		readerUtil=new ReaderUtil(con);
		String loginid=ex.extract("CN");
		setOperatorInfo(con,loginid,cUtil);
		readerUtil.setUserSession(us);
		if (cmd.equals("81")) {
			String XK=ex.extract("XK");
			// The 82 error form has no status digit after the code, unlike the 84 and 86 forms
			// below, which include an OK field.
			if(XK.equals("")){
				String s = "82{trx}AO|AA{cardno}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			// XK selects the card operation for 81: 01 new card, 02 update, 03 extend validity, 04
			// repair, 05 change card, 11 register details, 14 change password.
			if(XK.equals("01")){//新办读者证
				result = newReader(ex);
			}else if(XK.equals("02")){
				result = updateReader(ex);
			}else if(XK.equals("03")){//读者证延期
				result = deferReader(ex);
			}else if(XK.equals("04")){
				result = repairReader(ex);
			}else if(XK.equals("05")){
				result = changeReader(ex);
			}else if(XK.equals("11")){//新办证读者信息登记
				result = newReaderInfo(ex);
			}else if(XK.equals("14")){//修改读者密码	
				result = modifyReaderPasswd(ex);
			}
		} 	
		else if (cmd.equals("83")) {
			// For 83 the XK codes cover loss report (08), cancel account (06), unlock (07),
			// validation (09), lock (10), card return (11) and validation fees (12).
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "84{ok}{trx}AO|AA{cardno}|OK{OK}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{ok}", "0");
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{OK}", ex.extract("OK"));
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			// Codes not listed leave result empty, so the terminal receives an empty reply instead
			// of an error message.
			if(XK.equals("08")){//读者证挂失
				result = reportLoss(ex);
			}else if(XK.equals("06")){//销户
				result = cancelReader(ex);
			}else if(XK.equals("07")){//解锁	
				result = resumeReader(ex);
			}else if(XK.equals("09")){//读者证验证
				result = validateReader(ex);
			}else if(XK.equals("10")){//锁定读者证
				result = suspendReader(ex);
			}else if(XK.equals("11")){//退证
				result = quitReader(ex);
			}else if(XK.equals("12")){//读者证验证费用
				result = getValidateReaderFees(ex);
			}
		}
		else if (cmd.equals("85")) {
			// For 85 the XK codes are read-only look-ups: 12 reader details, 14 reader id by
			// certificate number, 13 all readers with that certificate.
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "86{trx}AO|AA{cardno}|OK{OK}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{OK}", "0");
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			if(XK.equals("12")){//获取读者信息
				result = getReaderInfo(ex);
			}else if(XK.equals("14")){//按证件号获取读者证号
				result = getRdidByRdcertify(ex);
			}else if(XK.equals("13")){//按证件号获取读者列表
				result = getReadersByRdcertify(ex);
			}
		}else if (cmd.equals("91")) {
			// Command 91 accepts any non-empty XK; verifyReader reads whatever else it needs from
			// the extractor.
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "92{trx}AO|AA{cardno}|ST{state}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{state}", "");
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			result = verifyReader(ex);
			// The variant rename uses replaceAll, so every "AC" substring in the reply becomes
			// "XC", not only a field tag.
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				result = replaceAll(result, "AC", "XC");
			}
		}else if (cmd.equals("77")) {
			// Command 77 does not check XK; the photo data and reader id are read by ReaderUtil
			// itself.
			result = readerUtil.updateReaderPic(ex);		
		}		
				
		return result;
	}
	public String newReader(extractor ex) {
		// These wrappers forward unchanged to readerUtil. They depend on processReader, or a 57 or
		// 59 branch, having created readerUtil first; called earlier, readerUtil is null.
		return readerUtil.newReader(ex);
	}
	public String newReaderInfo(extractor ex) {
		return readerUtil.newReaderInfo(ex);
	}
	public String newReaderFees(extractor ex) {
		return readerUtil.newReaderFees(ex);
	}
	public String updateReader(extractor ex) {
		return readerUtil.updateReader(ex);
	}
	public String modifyReaderPasswd(extractor ex) {
		return readerUtil.modifyReaderPasswd(ex);
	}
	public String getReaderInfo(extractor ex) {
		return readerUtil.getReaderInfo(ex);
	}
	public String getRdidByRdcertify(extractor ex) {
		return readerUtil.getRdidByRdcertify(ex);
	}
	public String getReadersByRdcertify(extractor ex) {
		return readerUtil.getReadersByRdcertify(ex);
	}
	public String reportLoss(extractor ex) {
		return readerUtil.reportLoss(ex);
	}
	public String cancelReader(extractor ex) {
		return readerUtil.cancelReader(ex);
	}
	public String deferReader(extractor ex) {
		return readerUtil.deferReader(ex);
	}
	public String getValidateReaderFees(extractor ex) {
		return readerUtil.getValidateReaderFees(ex);
	}
	public String validateReader(extractor ex) {
		return readerUtil.validateReader(ex);
	}
	public String suspendReader(extractor ex) {
		return readerUtil.suspendReader(ex);
	}
	public String resumeReader(extractor ex) {
		return readerUtil.resumeReader(ex);
	}
	public String repairReader(extractor ex) {
		return readerUtil.repairReader(ex);
	}
	public String changeReader(extractor ex) {
		return readerUtil.changeReader(ex);
	}
	public String quitReader(extractor ex) {
		return readerUtil.quitReader(ex);
	}
	public String verifyReader(extractor ex) {
		return readerUtil.verifyReader(ex);
	}
	public String getNewReaderFees(extractor ex){
		return readerUtil.getNewReaderFees(ex);
		}
	/**
	 * Builds the 98 status reply sent after the terminal connects. The session library code fills
	 * both the institution (AO) and location (AM) fields, and getTimeString supplies the
	 * transaction date.
	 */
	protected String startup() {
		logger.info("startup() - SC程序连接成功.");	
		// The flag block after "98" is fixed in both templates; the variant template differs in
		// its flags, adds a supported-messages field of Y's and a greeting naming the library.
		String s= "98YYYNYN010003{trx}2.00AO{AO}|AM{AM}|AN|AF连接ACS_Server成功!|AG|BX|AY1AZDA74\n";
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
			s = "98YYYNYN030003{trx}2.00AO{AO}|AM{AM}|BXYYYYYYYYYYYYYYYY|AN|AF欢迎到{AM}|\n";
		
		// {AM} appears twice in the variant template; replaceAll replaces every occurrence, so one
		// call fills both.
		s = replaceAll(s, "{trx}", getTimeString());
		String libcode = us.getLibcode();
		s = replaceAll(s, "{AO}", libcode);	
		s = replaceAll(s, "{AM}", libcode);
		return s;		
	}
	protected String login(String userID, String password, String libcode) {
		String s = "941AY3AZFDFA\n";
		return s;		
	}

	/**
	 * Performs one checkout and builds the 12 reply. Steps in order: map a GZLIB child card to its
	 * parent, register the reader on the terminal's CircSign, refuse or flag items with
	 * attachments, answer a cancel, then loan locally after a reader check or ask the cluster
	 * center. A failed loan of an item in state 03 with the renewal flag set becomes a renewal
	 * attempt. Successful replies use 121NNY, refusals 120 forms.
	 */
	protected String loanProcess(String orgCardno,String orgBarno,String cardno,String barno,String isRenewal,String cancel)
	{
		String parentCard="";

		// For GZLIB a child card linked to a parent reader borrows on the parent's record, while
		// orgCardno keeps the number shown back to the terminal.
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			parentCard=getParentsCard(cardno);

			if(!"".equals(parentCard))
				cardno=parentCard;
			
		}

		logger.debug("loandProcess() - reader <" + cardno + "> loan book : " + barno);
		
		// The CircSign for this terminal is re-registered with the current reader id on both
		// paths, so later requests from the same terminal see who is borrowing. loanState is read
		// from it and passed to processBook on the local path.
		String ipStr = us.getIP();
		int loanState=0;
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
	// The parser starts empty; every path below replaces it before its values are used.
	LoanMsgParser parser = new LoanMsgParser("");
		String haveAttachment = "N"; // 是否有附件


	// 先判断读者是否需要处理图书附件信息,如果设置不能处理附件图书则返回不能借图书的信息.
		logger.debug("开始判读是否需要处理附");
		// An item that carries an attachment required for lending is refused when self-service
		// circulation of attachments is off: the 120 reply carries ATY and the price in CH. When
		// allowed, haveAttachment becomes Y and later shows up in the property field as ATY.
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
				// YXQLIB shows different advice for attachments; other libraries send the patron
				// to staff.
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
			haveAttachment = "Y";
		}
		logger.debug("是否需要处理附判断完");


	// 取消请求的处理
		if (cancel.equals("Y")) {
			// A cancel request records no loan. It returns a 121 reply with today's date in AH and
			// ATN in the property field, so the terminal gets a normal-looking checkout reply for
			// the cancelled item.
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
		
	// When this server owns the reader and item, the reader is checked with processReader mode 2.
	// A success code other than "0" stops the loan with a 120 reply carrying the checker's message
	// on both screen and print.
	if(isUseThisCenter("loan",cardno,barno)){
		isThisCenter = true;
		title = cUtil.getBookTitle(con, barno);
		logger.debug("开始判断是否读者可借");
		xmlString = cUtil.processReader(con, cardno, 2);
		logger.debug("是否读者可借判断完");
		parser = new LoanMsgParser(xmlString);
		template = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{print}|AY3AZD2A1\n";
		// replaceFirst takes a regular expression, but "121NNY" has no special characters, so it
		// matches literally and changes only the leading status.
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
		// The loan paths pass operation 1 to processBook and the return paths pass 2. loanState
		// comes from the terminal's CircSign.
		xmlString = cUtil.processBook(con, cardno, barno, 1,loanState);//借书
		logger.info("借书完成");
		}else{
			// 由集群中心借书
			 BulkTable requestParaBt = new BulkTable();
			 // Remote loan: the BulkTable carries key/value rows cmdACT=loan and object=book, and
			 // requestSendDirected adds the session, reader and barcode. The XML reply is parsed
			 // with the same LoanMsgParser as a local result.
			 RowHash tmpRow = new RowHash();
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
		 // For a remote loan the title comes from the parsed reply, because the local title lookup
		 // above only runs on the local path.
		 parser = new LoanMsgParser(xmlString);
		if(!isThisCenter){
			title = parser.getTitle();
		}
		
		String returndatestr = parser.getReturnDate(barno);
		String screenStr = parser.getMsg();
		// The message may end with the "]]" separator, which is stripped so the screen text does
		// not end in a separator.
		screenStr = StringUtils.removeEnd(screenStr, "]]");

	// 借出成功时在提示信息后附上应还日期
		if(parser.getAllmsg().indexOf("借书处理成功")>0||parser.getAllmsg().indexOf("借出成功")>0)
		{
		screenStr += " 应还日期(" + returndatestr + ")";
		}
		
		logger.debug("loandProcess(String) 解析出的应还时间=" + returndatestr + "   screenStr=" + screenStr);

		
		// Three outcomes follow: failure with renewal allowed, any other failure, and success.
		// Each leaves its own template in which the shared replacements at the end fill the
		// remaining tokens.
		if (!parser.isSuccess()) {

			// State 03 means the item is already on loan. Locally, renewOne runs only when the
			// current holder, from circUtil.getRdid, is this reader; otherwise xmlString still
			// holds the failed loan result. Remotely a renew request goes to the cluster center.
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
				// Message code 301 selects the 121YNN renewed form; anything else gives 120NNN. MC
				// echoes the code and AH the due date from the renewal result.
				if (parser.getMsgcode().compareTo("301") == 0)
					template = "121YNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{duedate}|CH{property}|AF{screen}|AG|MC{msgCode}|AY3AZD2A1\n";
				else template = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{duedate}|CH{property}|AF{screen}|AG|MC{msgCode}|AY3AZD2A1\n";
				parser = new LoanMsgParser(xmlString);
				template = replaceAll(template, "{title}", title);
				template = replaceAll(template, "{name}", parser.getRdname());
				// The full message is used here, with a trailing "]]" removed, for both screen and
				// print.
				String message = StringUtils.removeEnd(parser.getAllmsg(), "]]");
				String msgCode = parser.getMsgcode();
					template = replaceAll(template, "{screen}", message);
					template = replaceAll(template, "{print}", message);

				template = replaceAll(template, "{msgCode}", msgCode);
				template = replaceAll(template, "{duedate}", parser.getReturnDate(barno));
			} else {
				// Other failures use a template without {print}; its screen gets the loan message
				// later.
				template = "120NNN{trx}AO{LIBCODE}|AA{cardno}|AE{name}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG|AY3AZD2A1\n";
			}
		} else {
			
			// 借出成功后清空书架号
			if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("HFLIB"))
			{
				// HFLIB clears the shelf number once an item is lent. A failure here is only
				// printed, and the loan stays in place.
				String updateSql = "update holding set shelfno = '' where barcode = '"
						+ StringUtils.replace(barno, "'", "''") + "'";
				try {
					DbUtil.sqlDML(con, updateSql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
			}
			
			String print="" ;
			
			// Both {print} and {screen} are replaced with this composed text, so the later
			// {screen} replacement with screenStr finds no token on the success path.
			print = "读者[" + cardno + "]";
			
			print = print + "借书 " + title +"["+orgBarno+"]"+ "成功";
			print = print + "应还日期:" + returndatestr;
			
			// One library-code variant and GZLIB use a shorter success wording; the default names
			// the reader, title, barcode and due date.
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") || ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
			{
				print = "资料  " + title +"["+orgBarno+"] 借出成功! 应还日期："+returndatestr;
			}
			// The YXQLIB attachment note is added to screenStr and to print alike; only print
			// reaches the reply on this path.
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")&&haveAttachment.equals("Y")) {
				screenStr = screenStr + "！ 请登录本馆网站下载随书光盘！";
				print = print+"！ 请登录本馆网站下载随书光盘！";
			}
			
			// ZQLIB appends the points message when the loan result starts with the points prefix.
			if (ACS_Server.GLOBAL_LIBRARY.equals("ZQLIB"))
			{
				if(parser.getMsg().startsWith("当前积分"))
				{
				print = print+","+parser.getMsg();
				}
			}
			// The custom replaceAll rescans from the start after each change, so text inserted
			// here that happens to contain a later token would itself be replaced by the following
			// calls.
			template = replaceAll(template, "{print}", print);
			template = replaceAll(template, "{screen}", print);
			template = replaceAll(template, "{date}", returndatestr);
		}
		
		// Shared replacements for every outcome. replaceAll skips tokens that the chosen template
		// lacks, so one list serves all forms.
		template = replaceAll(template, "{trx}", getTimeString());
		template = replaceAll(template, "{cardno}", orgCardno);
		template = replaceAll(template, "{name}", parser.getRdname());
		template = replaceAll(template, "{barno}", orgBarno);
		template = replaceAll(template, "{title}", title);
		// The property value has the form AT + Y/N + PR + price, for example "ATNPR25.00".
		template = replaceAll(template, "{property}", "AT"
				+ haveAttachment + "PR" + parser.getPrice());
		
		template = replaceAll(template, "{screen}", screenStr);
		
		// The session library code fills AO here, after setOperatorInfo may have changed it for
		// this command.
		template = replaceAll(template, "{LIBCODE}", us.getLibcode());
		
		template = replaceAll(template, "{date}", returndatestr);

		return template;
	}

	/**
	 * Lends every item in a package within one transaction. Barcodes come from holding.packageno;
	 * none found gives a 120 not-found reply. After the cancel check and a reader check, loan
	 * limits are compared with the package size. Each item is lent with processBook; the
	 * transaction commits only if all succeed, otherwise it rolls back and the item messages are
	 * returned.
	 */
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
		// The CircSign is registered for the terminal IP exactly as in loanProcess; loanState is
		// only logged here.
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
			// DbUtil.sqlSELECT returns every matching row in one string; trimToEmpty turns a
			// missing result into "", which triggers the not-found reply below.
			barnos = StringUtils.trimToEmpty(DbUtil.sqlSELECT(this.con, barnosInPackSql));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// No barcode is linked to this package number, so a 120 reply naming the package is
		// returned at once.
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

		// The split assumes multiple rows arrive joined by " [[ " with the spaces, giving one
		// barcode per element.
		String[] barnoArray = barnos.split(" \\[\\[ ");

		if (cancel.equals("Y"))
		{
			// A cancel answers with the first item's title and price only; nothing is lent.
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

		// The package size counts every barcode in the package; the limit checks below compare it
		// with the reader's remaining quota.
		int totalBooksNum = barnoArray.length;

		// Mode 1 reader check; a non-"0" success code refuses the whole package with the checker's
		// full message.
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

		// The reader row comes back as rdtype]]rdlib]]rdlibtype]]rdglobal. With an empty result
		// the values keep their defaults, and the limit checks below are skipped because rdlib
		// stays empty.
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
		// The split runs before the emptiness test; "".split gives one empty element, which is
		// never indexed because of that test.
		String[] arrRes = result.split("]]");
		if (!(result.equals("")))
		{
			rdtype = arrRes[0];
			rdlib = arrRes[1];
			rdlibtype = arrRes[2];
			rdglobal = Integer.parseInt(arrRes[3]);
		}

		StringBuffer msg = new StringBuffer();

		// Local and cluster limits and counts are read separately, because the checks below
		// compare the package with each one.
		int maxloannum = this.cUtil.getMaxLoanNum(this.con, cardno);

		int loanednum = this.cUtil.getLocalLoanedNum(this.con, cardno);

		int maxlibloannum = this.cUtil.getLibMaxLoanNum(this.con, cardno);

		int libloanednum = this.cUtil.getLibLoanedNum(this.con, cardno);

		// Limits apply only when the reader belongs to the session library. With maxloannum 10,
		// loanednum 8 and a 3-item package, 8 + 3 > 10, so the message reports 2 remaining and the
		// loan is refused. Messages from the three checks accumulate into one text.
		if (rdlib.equals(this.us.getLibcode()))
		{
			if (loanednum + totalBooksNum > maxloannum)
			{
				msg.append("读者本馆剩余借书数[" + (maxloannum - loanednum) + "]不足以借出本盒所有光盘!");
			}

			// Second check: local plus cluster loans plus the package against the sum of both
			// limits, e.g. 8 + 3 + 2 = 13 against 10 + 2 = 12 fails.
			if (loanednum + totalBooksNum + libloanednum > (maxloannum + maxlibloannum))
			{
				msg.append("读者剩余借书数不足以借出本盒所有光盘!");
			}

			// A positive all-region limit adds a third check; zero or less disables it.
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
			// The previous auto-commit mode is saved so it can be restored after the commit or
			// rollback below; all items of the package then commit or roll back together.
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

			// Operation 1 with flag false and mode 1, the same call loanProcessBatch makes, so
			// nothing is committed until the end of the package.
			xmlString = this.cUtil.processBook(this.con, cardno, barno, 1, false, 1);

			logger.debug("loanProcessBatch(String) -  : String xmlString=" + xmlString);
			lp = new LoanMsgParser(xmlString);

			String title = lp.getTitle();
			String screen = lp.getMsg();
			String property = "ATNPR" + lp.getPrice();

			// properties are joined with "]]" per item, while titles keeps only the last item's
			// title.
			String strSpit = (i > 0) ? "]]" : "";

			// Only the last title is kept because the reply names the package as one object.
			titles = title;

			propertys = propertys + strSpit + property;
			if (lp.isSuccess())
			{
				date = lp.getReturnDate(barno);
			}
			else
			{
				// Failure messages are condensed: a limit message or an already-lent message
				// replaces everything gathered so far with one fixed notice, and any other message
				// is appended after a separator.
				if ((screen.contains("超过")) || (screen.contains("已达")))
					screens = "您已达到了最大借阅数，不能再借书！";
				else if (screen.contains("借出"))
					screens = "当前盒碟状态：【借出】，不能外借！";
				else
					screens = screens + strSpit + screen;

				isSuccessAll = false;
			}
		}

		// The success reply uses the due date of the last item lent, since the package is shown as
		// one entry.
		strRet = "121NNY{trx}AO{LIBCODE}|AA{cardno}|AB{barno}|AJ{title}|AH{date}|CH{property}|AF{screen}|AG{screen}|AY3AZD2A1\n";
		try
		{
			// Commit only when every item succeeded; otherwise roll back and switch the status to
			// 120NNN with the gathered messages.
			if (isSuccessAll)
			{
				this.con.commit();
				print = "资料 " + titles + " [" + packageNo + "] " + "借出成功，应还日期:" + date;

				strRet = replaceAll(strRet, "{screen}", print);
				strRet = replaceAll(strRet, "{date}", date);
			}
			else
			{
				// Rolling back undoes the items that did succeed, so the reader ends up with none
				// of the package.
				this.con.rollback();
				strRet = replaceAll(strRet, "121NNY", "120NNN");

				strRet = replaceAll(strRet, "{date}", "");

				strRet = replaceAll(strRet, "{screen}", screens);
			}

			// Restoring the saved mode comes after commit or rollback; an SQLException from any of
			// these goes to the catch and leaves the later tokens unfilled.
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
		// Quotes are doubled once and the result is reused for both queries below.
		String safeChildCard = StringUtils.replace(childCard, "'", "''");
		// Returns the parent reader linked to a child card in READER_P_CHILD, or "" when the
		// lookup throws. Callers replace the card number only when the result is non-empty.
		String sql = "select PRDID from READER_P_CHILD where CRDID = '" + safeChildCard + "'";
		String prdid = "";
		try
		{
			prdid = StringUtils.trimToEmpty(DbUtil.sqlSELECT(this.con, sql));

			// Only a real parent id (not blank, not "-1") triggers the reader-type check.
			if ((prdid != null) && (!(prdid.trim().equals(""))) && (!(prdid.equals("-1"))))
			{
				// When the child's reader type has isCommunityChildCard set to 1, the parent link
				// is ignored and the child borrows on its own card.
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

	/**
	 * 按盒子号还回盒内全部图书
	 */
	public String returnPackageProcess(String orgRdid,String packageNo,String cancel)
	{
		// Barcodes in the package are looked up first; with none found, a 100 reply naming the
		// package is returned.
		String barnosInPackSql = "select barcode from holding where packageno = '" + StringUtils.replace(packageNo, "'", "''") + "'";
		String barnos = "";
		try {
			barnos = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con, barnosInPackSql) );
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String strRet = "";
		//不存在则返回
		if(barnos.equals(""))
		{
			// Every other token in the not-found template is blanked so no placeholder reaches the
			// terminal.
			strRet = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF\n";
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{cardno}", "");
			strRet = replaceAll(strRet, "{title}", "");
			strRet = replaceAll(strRet, "{CK}", "");
			strRet = replaceAll(strRet, "{cirtype}", "");
			strRet = replaceAll(strRet, "{fee}", "");
			strRet = replaceAll(strRet, "{callno}", "");
			strRet = replaceAll(strRet, "{property}", "");
			strRet = replaceAll(strRet, "{LIBCODE}",us.getLibcode());
			strRet = replaceAll(strRet, "{screen}", "盒子号:["+ packageNo + "]没有找到！");
			return strRet;
		}
		// Same " [[ " row split as in loanPackageProcess.
		String[] arrBarno = barnos.split(" \\[\\[ ");
		//取消本次还书操作
		if(cancel.equals("Y"))
		{
			// A cancel returns nothing; the 101YNN reply describes the first item with its title,
			// call number, current location and mapped state.
			logger.debug("取消本次还书操作...");
			String s = "";
			s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";

			String title="";
			String callno="";
			String state = "";
			// A prepared statement binds the barcode; a missing row leaves title, call number and
			// state empty.
			String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode=?";
			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				ps = con.prepareStatement(findMsg);
				ps.setString(1, arrBarno[0]);
				rs = ps.executeQuery();
				if(rs.next())
				{
					title = rs.getString("title");
					callno = rs.getString("callno");
					state = rs.getString("state");
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}finally{
				DbUtil.closeRSAndS(rs, ps);
			}
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{barno}", packageNo);
			s = replaceAll(s, "{aq}", getBookCurlocalName(arrBarno[0]));
			s = replaceAll(s, "{title}", title);
			s = replaceAll(s, "{cardno}", orgRdid);
			//图书状态
			s = replaceAll(s, "{ST}", bravetorStateToACSState(state,false));
			s = replaceAll(s, "{CK}", "");
			s = replaceAll(s, "{cirtype}", "");
			s = replaceAll(s, "{fee}", "");
			s = replaceAll(s, "{callno}", callno);
			s = replaceAll(s, "{property}", "");
			s = replaceAll(s, "{screen}","");
			s = replaceAll(s, "{print}","");
			s = replaceAll(s, "{LIBCODE}",us.getLibcode());
			return s;
		}
		int length = arrBarno.length;

		String cardnos = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String callnos = "";
		double fees = 0;
		boolean isSuccessAll = true;
		boolean isAutoCommit = true;

		try {
			// The saved auto-commit mode is restored after commit or rollback at the end, so the
			// package is returned as a unit.
			isAutoCommit = con.getAutoCommit();
			con.setAutoCommit( false ); //开启事务

		} catch (SQLException e) {
			e.printStackTrace();
		}
		String titles ="";
		boolean isLoan = true;
		String returnDate = "";

		// The due date shown is read from the first item's loan row before any item is processed.
		if(length>0){
			try {
				returnDate = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con,"select to_char(returndate,'YYYY-MM-DD') from loan_work where barcode='"+StringUtils.replace(arrBarno[0], "'", "''")+"'") );
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}

		for(int i=0; i<length; i++)
		{
			String barno = arrBarno[i];
			String print = "";
			String fee = "";
			String property = "";
			String screen = "";
			// Each item is returned for whoever circUtil.getRdid says holds it; operation 2 with
			// mode 0 is the same return call returnProcessBatch makes.
			String strRdid = circUtil.getRdid(con, barno);
			String xmlString = cUtil.processBook(con,strRdid, barno, 2, false, 0);
			logger.debug("returnProcessBatch(String) -  : String xmlString=" + xmlString);
			LoanMsgParser lp = new LoanMsgParser(xmlString);
			String title = lp.getTitle();

			double feed = 0;
			if(lp.isSuccess())
			{
				// getFee is read only after a successful return; a non-empty fee is parsed and
				// summed into fees, e.g. 0.5 and 1.0 give 1.5.
				fee = getFee(strRdid, barno);
				if(!fee.equals(""))
				{
					feed = Double.parseDouble(fee);
				}
			}else{
					//有未还回成功的图书
					isSuccessAll = false;
			}
			String callno = lp.getCallno();
			property = lp.getLiblocal() + "ATNPR" + lp.getPrice();
			screen = lp.getAllmsg();
			String strSpit = "";
			if(i > 0){
				strSpit = "]]";
			}
			// A no-matching-loan message marks the package as already on the shelf; such messages
			// are kept out of the joined screen text.
			if(screen.contains("无对应外借记录")){
				isLoan = false;
			}else{
				screens = screens + strSpit + screen;
				prints = prints + strSpit + print;
			}

			// Only the last item's reader and title are kept, while call numbers and properties
			// are joined per item.
			cardnos = strRdid;
			titles = 	 title;
			callnos = callnos + strSpit + callno;
			propertys = propertys + strSpit + property;
			fees = fees + feed;
		}

		// {0N} becomes "1Y" or "0N", so the status reads 101YNN or 100NNN.
		strRet = "10{0N}NN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF\n";

		// If some item had no loan, the status is set to 1Y now, and the later {0N} replacement
		// finds nothing. screens then reports the package as already returned, which is shown only
		// when not all items succeeded.
		if(!isLoan){
			strRet = replaceAll(strRet, "{0N}", "1Y");
			screens = "资料 " +titles+ " ["+packageNo+"] 已还回在馆!";
			prints = "资料 " +titles+ " ["+packageNo+"] 已还回在馆!";
		}

		String cirtypeAndName="";
		String callno="";
		String state = "";
		String booktype="";

		try {
			// Circulation type and name are read from the first item only, as text in the form
			// cirtype]]name.
			cirtypeAndName = StringUtils.trimToEmpty( DbUtil.sqlSELECT(con,"select p.cirtype,p.name from p_bctype p, holding h where h.barcode='"+StringUtils.replace(arrBarno[0], "'", "''")+"' and p.cirtype=h.cirtype") );
			booktype = DbUtil.sqlSELECT(con, "select booktype from biblios b, holding h where h.barcode = '" + StringUtils.replace(arrBarno[0], "'", "''") + "' and h.bookrecno = b.bookrecno");
			//booktype 左补零到三位
			if(booktype != null && booktype.length() == 1){
				booktype = "00" +booktype;
			}
			if(booktype != null && booktype.length() == 2){
				booktype = "0" +booktype;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}


		try {
			if(isSuccessAll)
			{
				// Every item returned: commit and report success with the first item's due date.
				con.commit();
				strRet = replaceAll(strRet, "{0N}", "1Y");
				strRet = replaceAll(strRet, "{screen}", "资料 " +titles+ " ["+packageNo+"] 还回成功！应还日期：" + returnDate);
			}else{
				// Any failed item rolls back all returns in the package and shows the joined item
				// messages.
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
				strRet = replaceAll(strRet, "{screen}", screens);
			}
			con.setAutoCommit( isAutoCommit ); //恢复自动提交

			strRet = replaceAll(strRet, "{cardno}", cardnos);
			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", packageNo);
			strRet = replaceAll(strRet, "{title}", titles);
			strRet = replaceAll(strRet, "{CK}", booktype);

			strRet = replaceAll(strRet, "{cirtype}", cirtypeAndName);
			strRet = replaceAll(strRet, "{fee}", fees + "");
			strRet = replaceAll(strRet, "{callno}", callnos);
			strRet = replaceAll(strRet, "{property}", propertys);
			strRet = replaceAll(strRet, "{LIBCODE}",us.getLibcode());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strRet;
	}



	/**
	 *	批量外借图书
	*/
	protected String loanProcessBatch(String cardno, String barnos)
	{
		// Lends several barcodes to one reader in one transaction and builds a 90 reply. Each
		// field lists per-item values joined by "]]" in request order, so position i of every
		// field belongs to the i-th barcode.
		logger.debug("loanProcessBatch() - reader <" + cardno + "> loan book : " + barnos);
		/** 保存传入的读者证号，用于返回信息  */
		String orgRdid = cardno;
		//GZLIB 馆使用读者的主证外借
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			String parentCard = getParentsCard(cardno);
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
				logger.debug("parenetCard- reader <" + cardno + "> ");
			}
		}

		// One reader check covers the whole batch. On failure the 900NNY reply is returned with
		// the checker message in AF.
		String xmlString = cUtil.processReader(con,cardno, 1);

		LoanMsgParser lp = new LoanMsgParser(xmlString);
		//读者校验不通过时，直接返回
		if(lp.getSuccess().compareTo("0")!=0)
		{
			//返回 固定字段
			String strRet="900NNY" + getTimeString() + "AO|AA" + orgRdid
					+ "|AB" + barnos
					+ "|AJ{title}"
					+ "|AH{date}"
					+ "|CH{property}"
					+ "|AF"+lp.getMsg()
					+ "|AG{print}"
					+ "|AY3AZD2A1\n";
			return strRet;
		}

		// An input without "]]" yields a one-element array, so a single barcode also works.
		String[] arrBarno = barnos.split(BARCODE_BATCH_SPIT);
		int length = arrBarno.length;
		String titles = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String dates = "";
		boolean isSuccessAll = true;
		boolean isAutoCommit = true;

		// The saved auto-commit mode is restored after the final commit or rollback.
		try {
			/** 保存原来的自动提交状态 */
			isAutoCommit = con.getAutoCommit();
			con.setAutoCommit( false ); //开启事务

		} catch (SQLException e) {
			e.printStackTrace();
		}

		for(int i=0; i<length; i++)
		{
			String barno = arrBarno[i];
			String title = "";
			String print = "";
			String date = "";
			String property = "";
			String screen = "";
			String haveAttachment = "N";
			/** 条码是否有需要随书外借的附件  */
			boolean isNeedProcessAttachment = cUtil.hasAttachment( con, barno) && cUtil.needAttachmentLoan(con, cardno, barno);
			if(isNeedProcessAttachment){
				haveAttachment = "Y";
			}
			/** 有附件且不允许自助借还附件时，不处理外借  */
			if( isNeedProcessAttachment && !ACS_Server.isCanCircAttachment ){
				// An item needing an attachment that self-service may not lend is skipped, its
				// title looked up for the reply, and the whole batch fails.
				logger.debug("loanProcessBatch(String) - 这本图书有附件，不能在自助借还机上还回!");
				property = "ATYPR"+cUtil.getSingleTotalPrice( con, barno );
				screen = print = barno + "有附件,请到馆员处处理.";
				String findTitle = "select b.title as title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='"+StringUtils.replace(barno, "'", "''")+"'";
				try {
					title = DbUtil.sqlSELECT(con,findTitle);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				isSuccessAll = false;
			}else{
				/** 没有附件，可以直接处理外借  */
				logger.debug("3查看loanState:" + cUtil.getCsSign().getLoanState());
				// Operation 1 with flag false and mode 1, the same loan call loanPackageProcess
				// uses.
				xmlString = cUtil.processBook(con, cardno, barno, 1, false, 1);

				logger.debug("loanProcessBatch(String) -  : String xmlString=" + xmlString);

				lp = new LoanMsgParser(xmlString);
				title = lp.getTitle();
				property = "AT" + haveAttachment + "PR" + lp.getPrice();
				if(screen.indexOf("借书处理成功" )>0){
					screen = screen + " 应还日期("+ date +")";
				}
				logger.debug("loandProcess(String) 解析出的应还时间="+ date +"   screenStr=" + screen);
				screen = lp.getMsg();
				// Only successful items get a due date and a print line; failed items leave them
				// empty, which keeps positions aligned.
				if(lp.isSuccess()){
					date = lp.getReturnDate(barno);
					print = "读者["+cardno+"]借书 "+ lp.getTitle()+"["+barno+"]成功，应还日期:"+date;
				}else{
					//有未借出成功的图书
					isSuccessAll = false;
				}
			}
			// The separator is added from the second item on; for barcodes a]]b the titles field
			// reads "titleA]]titleB".
			String strSpit = "";
			if(i > 0){
				strSpit = "]]";
			}
			/** 用 ]] 拼接各册的返回字段 */
			titles = titles + strSpit + title ;
			screens = screens + strSpit + screen ;
			propertys = propertys + strSpit + property ;
			prints = prints + strSpit + print ;
			dates= 	 dates + strSpit + date ;
		}
		// The batch reply uses a fixed type field CK001 and no AA reader name; {fee} and {date}
		// are not present in the template.
		String strRet="90{0N}NN{trx}AO|AB{barno}|AQ|AJ{title}|AA{cardno}|CK001|CF{fee}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";


		try {
			// One failed item rolls back all loans in the batch.
			if(isSuccessAll){
				con.commit();//提交
				strRet = replaceAll(strRet, "{0N}", "1Y");
			}else{
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
			}
			con.setAutoCommit( isAutoCommit ); //恢复自动提交

			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", barnos);
			strRet = replaceAll(strRet, "{title}", titles);
			strRet = replaceAll(strRet, "{cardno}", orgRdid);

			strRet = replaceAll(strRet, "{property}", propertys);
			strRet = replaceAll(strRet, "{screen}", screens);
			//只有成功返回printmsg信息
			strRet = replaceAll(strRet, "{print}", isSuccessAll?prints:"");
			strRet = replaceAll(strRet, "{date}", dates);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * Handles the return of an item, locally or through the cluster center,
	 * and builds the checkin response message from the result and the loan state.
	 */
	protected String returnProcess(String orgRdid, String orgBarno, String barno,String cancel) {

		// Order of checks: foreign items are refused when isAllowOtherLibReturn is off, then
		// cancel, then for local items the attachment and reservation rules, then the actual
		// return locally or through the cluster center. Refusals use 100NNN forms, success 101YNN.
		// Each refusal returns at once, so later rules are not reached.
		logger.info("returnProcess() - 开始还书: " + barno);
		String xmlString = "";
		String strRdid = "";
		String returnDate = "";
		String cirtypeAndName = "";
		// Due date and circulation type are read up front, before processBook runs.
		try {
			returnDate = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
			"select to_char(returndate,'YYYY-MM-DD') from loan_work where barcode='" + sqlLiteral(barno)
			+ "'"));
			cirtypeAndName = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
			"select p.cirtype,p.name from p_bctype p, holding h where h.barcode='"
			+ sqlLiteral(barno) + "' and p.cirtype=h.cirtype"));
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		// Book type fills CK in every reply form, including the early refusals.
		String booktype = cUtil.getBookType(con, barno);
		String haveAttachment = "N";
		boolean isNeedProcessAttachment = cUtil.hasAttachment(con,
				barno)
				&& cUtil.needAttachmentLoan(con, strRdid, barno);
		if (isNeedProcessAttachment) {
			haveAttachment = "Y";
		}
		// With returns of other libraries' items disallowed, an item whose holding orglib differs
		// from the session library is refused with advice to return it at the desk.
		if (!ACS_Server.isAllowOtherLibReturn) {
			String sql = "SELECT orglib FROM holding WHERE barcode='" + sqlLiteral(barno)
			+ "'";
			String ret = "";
			try {
				ret = DbUtil.sqlSELECT(con, sql);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Any other value, including the empty value left when the lookup throws, counts as
			// foreign.
			if (!us.getLibcode().equals(ret)) {
				String price = cUtil.getSingleTotalPrice(con, barno);
				String title = "";
				String callno = "";
				String state = "";
				String s = "";
				// findBookMsg returns title]]callno]]state; with fewer parts the missing fields
				// stay empty.
				String result = findBookMsg(barno);
				String[] res = result.split("]]");
				if (res.length > 1) {
					title = res[0];
					callno = res[1];
				}
				if (res.length > 2) {
					state = res[2];
				}

				// The name comes from the reader currently holding the item, found through
				// loan_work.
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{screen}|AY2AZA3FF"
					+ "\n";
				s = ACS_MsgDispatcher.replaceAll(s, "{callno}", callno);
				s = ACS_MsgDispatcher.replaceAll(s, "{cirtype}", cirtypeAndName);
				s = ACS_MsgDispatcher.replaceAll(s, "{trx}", getTimeString());
				s = ACS_MsgDispatcher.replaceAll(s, "{cardno}", strRdid);
				s = ACS_MsgDispatcher.replaceAll(s, "{barno}", orgBarno);
				s = ACS_MsgDispatcher.replaceAll(s, "{name}", getRdname(getRdidFromBarcode(barno)));
				s = ACS_MsgDispatcher.replaceAll(s, "{title}", title);
				s = ACS_MsgDispatcher.replaceAll(s, "{ST}", state);
				s = ACS_MsgDispatcher.replaceAll(s, "{fee}", "");
				s = ACS_MsgDispatcher.replaceAll(s, "{screen}", "此书不是本馆图书,请到馆员处还回.");
				s = ACS_MsgDispatcher.replaceAll(s, "{property}", "AT" + haveAttachment + "PR"
						+ price);
				s = ACS_MsgDispatcher.replaceAll(s, "{LIBCODE}", us.getLibcode());
				s = ACS_MsgDispatcher.replaceAll(s, "{CK}", booktype);
				return s;
			}
		}
		if (cancel.equals("Y")) {

			// A cancel returns nothing; it echoes the item as if returned, with the mapped state
			// and the current location.
			logger.debug("取消本次还书操作...");
			String s = "";
			s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
				+ "\n";
			String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode=?";
			String title = "";
			String callno = "";
			String state = "";
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = con.prepareStatement(findMsg);
				ps.setString(1, barno);
				rs = ps.executeQuery();
				if (rs.next()) {
					title = rs.getString("title");
					callno = rs.getString("callno");
					state = rs.getString("state");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DbUtil.closeRSAndS(rs, ps);
			}
			// The price is looked up only for the property field of the cancel reply.
			String price = cUtil.getSingleTotalPrice(con, barno);
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{barno}", orgBarno);
			s = replaceAll(s, "{aq}", getBookCurlocalName(barno));
			s = replaceAll(s, "{title}", title);
			s = replaceAll(s, "{cardno}", orgRdid);
			s = replaceAll(s, "{name}", getRdname(getRdidFromBarcode(barno)));
			s = replaceAll(s, "{ST}", bravetorStateToACSState(state, false));
			s = replaceAll(s, "{CK}", booktype);
			s = replaceAll(s, "{cirtype}", cirtypeAndName);
			s = replaceAll(s, "{fee}", "");
			s = replaceAll(s, "{callno}", callno);
			s = replaceAll(s, "{property}", "AT" + haveAttachment + "PR" + price);
			s = replaceAll(s, "{screen}", "");
			s = replaceAll(s, "{print}", "");
			s = replaceAll(s, "{LIBCODE}", us.getLibcode());
			return s;
		} 
		String title = "";
		// With an empty reader, isUseThisCenter returns true when cluster lending is off;
		// otherwise the item must belong here and be in loan_work.
		if (isUseThisCenter("return", "", barno)) {
			// BookInfo and ReaderInfo are loaded from the local database; the holder comes from
			// the item's loan record.
			BookInfo bookInfo = new BookInfo(con,barno);
			title = bookInfo.title;
			strRdid = bookInfo.loaned_rdid;
			ReaderInfo readerInfo = new ReaderInfo(con,strRdid);
			// Attachment lending rule: when self-service circulation of attachments is off, the
			// return is refused and the property shows ATY with the price.
			if (isNeedProcessAttachment && !ACS_Server.isCanCircAttachment) {
				String price = bookInfo.price;
				title = "";
				String callno = "";
				String state = "";
				String s = "";
				title = bookInfo.title;
				callno = bookInfo.callno;
				state = bookInfo.state;
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
					+ "\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", strRdid);
				s = replaceAll(s, "{name}", readerInfo.getRdname());
				s = replaceAll(s, "{callno}", callno);
				s = replaceAll(s, "{cirtype}", cirtypeAndName);
				s = replaceAll(s, "{barno}", orgBarno);
				s = replaceAll(s, "{title}", title);
				s = replaceAll(s, "{ST}", state);
				s = replaceAll(s, "{fee}", "");
				s = replaceAll(s, "{screen}", "此书有附件,请到馆员处处理.");
				s = ACS_MsgDispatcher.replaceAll(s, "{property}", "ATYPR" + price);
				s = ACS_MsgDispatcher.replaceAll(s, "{CK}", booktype);
				s = ACS_MsgDispatcher.replaceAll(s, "{LIBCODE}", us.getLibcode());
				return s;
			}
			// Separate return rule: an item whose attachment must be checked on return is refused
			// when isCanReturnAttachment is off.
			if (cUtil.needAttachmentReturn(con, strRdid, barno)
				&& !ACS_Server.isCanReturnAttachment) {
				logger.debug("returnProcess(String) - 这本图书有附件，不能在自助借还机上还回!");
				title = "";
				String callno = "";
				String state = "";
				String s = "";
				title = bookInfo.title;
				callno = bookInfo.callno;
				state = bookInfo.state;
				s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
					+ "\n";
				s = replaceAll(s, "{callno}", callno);
				s = replaceAll(s, "{cirtype}", cirtypeAndName);
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{title}", title);
				s = replaceAll(s, "{cardno}", strRdid);
				s = replaceAll(s, "{name}", readerInfo.getRdname());
				s = replaceAll(s, "{ST}", state);
				s = replaceAll(s, "{fee}", "");
				s = replaceAll(s, "{barno}", orgBarno);
				s = replaceAll(s, "{screen}", "这本书有附件，不能在自助机上还回，请到馆员处还回.");
				s = replaceAll(s, "{print}", "这本书有附件，不能在自助机上还回，请到馆员处还回.");
				s = replaceAll(s, "{LIBCODE}", us.getLibcode());
				s = replaceAll(s, "{CK}", booktype);
				return s;
			}
			// Reserved items are refused only when isCanReturn is off and isHandleReserveBook is
			// on; in every other case the return goes straight to processBook.
			if (!ACS_Server.isCanReturn && ACS_Server.isHandleReserveBook) {
				int i = 0;
				try {
					if (resutil.hasReservation(con, cUtil.getLibCode(), barno))
					{
						i = 1;
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (i > 0) {
					String price = bookInfo.price;
					title = "";
					String callno = "";
					String state = "";
					String s = "";
					title = bookInfo.title;
					callno = bookInfo.callno;
					state = bookInfo.state;
					s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
						+ "\n";
					s = replaceAll(s, "{trx}", getTimeString());
					s = replaceAll(s, "{callno}", callno);
					s = replaceAll(s, "{cirtype}", cirtypeAndName);
					s = replaceAll(s, "{cardno}", strRdid);
					s = replaceAll(s, "{name}", readerInfo.getRdname());
					s = replaceAll(s, "{barno}", orgBarno);
					s = replaceAll(s, "{title}", title);
					s = replaceAll(s, "{ST}", state);
					s = replaceAll(s, "{fee}", "");
					s = replaceAll(s, "{screen}", "此书已被预约,请到馆员处还回.");
					s = replaceAll(s, "{print}", "此书已被预约,请到馆员处还回.");
					s = replaceAll(s, "{property}", "AT" + haveAttachment
						+ "PR" + price);
					s = replaceAll(s, "{LIBCODE}", us.getLibcode());
					s = replaceAll(s, "{CK}", booktype);
					return s;
				}
				logger.debug("开始还书");
				// The object form of processBook, with operation 2 for return.
				xmlString = cUtil.processBook(con,readerInfo,bookInfo,2,false,1);				
				logger.debug("returnProcess(String) -  : String xmlString=" + xmlString);
			} else {
				logger.debug("开始还书");
				xmlString = cUtil.processBook(con,readerInfo,bookInfo,2,false,1);
				logger.debug( "returnProcess(String) -  : String xmlString=" + xmlString);
			}
		} else {
			// Remote return: cmdACT=return and object=book are sent with an empty reader, so the
			// center finds the holder from the barcode.
			BulkTable requestParaBt = new BulkTable();
			RowHash tmpRow = new RowHash();
			tmpRow.put("key", "cmdACT");
			tmpRow.put("value", "return");
			requestParaBt.putValueByRow(tmpRow);
			tmpRow = new RowHash();
			tmpRow.put("key", "object");
			tmpRow.put("value", "book");
			requestParaBt.putValueByRow(tmpRow);
			ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
			xmlString = clcu.requestSendDirected(requestParaBt, us, "", barno);
			logger.debug("returnProcess(String) -  : String xmlString=" + xmlString);
		}
		// The title from the local BookInfo wins; only an empty title falls back to the parsed
		// result.
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		if (title.equals("")) {
			title = lp.getTitle();
		}
		String s = "";
		s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
			+ "\n";
		// Failure reply. For one library-code variant together with GZLIB, two messages get
		// special text; other failures keep {screen} and {print} for the processor message filled
		// below.
		if (!lp.isSuccess()) {
			s = "100NNN{trx}AO{LIBCODE}|AB{barno}|AQ|AJ{title}|AA{cardno}|AE{name}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
				+ "\n";
			// A no-loan message without a not-found message switches to a 101YNN reply saying the
			// item is already in the library.
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") && ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
				if (lp.getAllmsg().contains("无对应外借记录") && !lp.getAllmsg().contains("没有找到")) {
					s = "101YNN{trx}AO{LIBCODE}|AB{barno}|AQ{aq}|AJ{title}|AA{cardno}|ST{ST}|CK{CK}|CT{cirtype}|CF{fee}|KC{callno}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF"
						+ "\n";
					String msg = "资料 " + lp.getTitle() + " [" + orgBarno
					+ "] 已还回在馆!";
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
				} else if (lp.getAllmsg().contains("没有找到")) {
					String msg = "资料 [" + orgBarno + "] 没有找到!";
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
				}
			}
			s = replaceAll(s, "{fee}", "");
		} else {
			// Success print text; one library-code variant and GZLIB use a shorter wording.
			String print = "";
			print = "图书 " + title + "[" + barno
			+ "]";
			// The first eight characters of getTimeString are the yyyyMMdd date.
			print += "已于:" + getTimeString().substring(0, 8)
			+ "归还";
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") || ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
				print = "资料 " + title + "[" + barno
				+ "] 还回成功！";
			}
			// A fee note is added only when both reader and barcode are known and an unpaid fee
			// exists. Without a reader the CF field gets 0.00.
			String feeStr = "";
			// strRdid is set only on the local path, so remote returns always take the 0.00
			// branch.
			if (strRdid != null && !strRdid.equals("") && barno != null && !barno.equals("")) {
				logger.info("计算是否有产生欠费。。。");
				String fee = StringUtils.trimToEmpty(getFee(strRdid, barno));
				if (!fee.equals("")) {
					feeStr = "产生欠款:" + fee + "元.";
					// The total may arrive with a leading minus, which is removed for display:
					// "-3.5" is shown as 3.5.
					String tmpMoney = lp.getMoney();
					if (tmpMoney != null && tmpMoney.indexOf("-") == 0) {
						tmpMoney = tmpMoney.substring(1);
					}
					feeStr += "总欠款金额为:" + tmpMoney + "元";
				}				
					s = replaceAll(s, "{fee}", fee);
				}
			else {
				s = replaceAll(s, "{fee}", "0.00");
			}
			print += feeStr;
			// The due date read before the return is appended, so the patron sees whether the item
			// came back late.
			if (!returnDate.equals("")) {
				print += " 应还日期：" + returnDate;
			}
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {//将“欠款”一词替换为“滞还费”
				print = print.replaceAll("欠款:", "滞还费为:");
			}
			
			if (ACS_Server.GLOBAL_LIBRARY.equals("ZQLIB") && lp.getMsg().startsWith("当前积分为:")){//附加返回的当前积分
				print += ","+lp.getMsg();
			}
			s = replaceAll(s, "{print}", print);
			s = replaceAll(s, "{screen}", print);
		}
		// Call number and state from holding replace the parsed values; when a lookup fails the
		// parsed value stays.
		String sql = "select callno from holding where barcode='" + sqlLiteral(barno) + "'";
		String callno = lp.getCallno();
		try {
			callno = DbUtil.sqlSELECT(con, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String findMsg = "select h.state from holding h where h.barcode='" + sqlLiteral(barno)
		+ "'";
		// The holding table is read only when the parsed state is empty.
		String state = lp.getState();
		try {
			if (state == null || state.equals("")) {
				state = DbUtil.sqlSELECT(con, findMsg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Current location as code-name; it fills AQ only in the success form, since failure forms
		// leave AQ empty.
		s = replaceAll(s, "{aq}", getBookCurlocalName(barno));
		s = replaceAll(s, "{cirtype}", cirtypeAndName);
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{barno}", orgBarno);
		s = replaceAll(s, "{title}", title);
		s = replaceAll(s, "{ST}", state);
		s = replaceAll(s, "{callno}", callno);
		s = replaceAll(s, "{cardno}", lp.getRdid());
		s = replaceAll(s, "{name}", lp.getRdname());
		// The property prefix is the parsed location text followed by AT + Y/N + PR + price.
		s = replaceAll(s, "{property}", lp.getLiblocal() + "AT" + haveAttachment
				+ "PR" + lp.getPrice());
		s = replaceAll(s, "{LIBCODE}", us.getLibcode());
		String returnMSG = "";
		// The short message is used by default; GZLIB, one library-code variant and YXQLIB use the
		// full message.
		if (!ACS_Server.GLOBAL_LIBRARY.equals("GZLIB") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
			returnMSG = lp.getMsg();
		} else {
			returnMSG = lp.getAllmsg();
		}
		
		// For YXQLIB the fee wording is changed, and the original location is inserted as an AP
		// field before the first |CK.
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {//将“欠款(滞纳金)”替换为“滞还费为”，并插入馆藏地点字段
			returnMSG = returnMSG.replaceAll("欠款\\(滞纳金\\)", "滞还费为");
			String[] holdingLocals = getLocal(barno);
			// getLocal splits orglocal]]curlocal, so index 0 is the original location.
			s = replaceFirst(s, "|CK", "|AP"+holdingLocals[0]+"|CK");
		}
		// These fill only tokens still present; on paths that already set screen and print,
		// nothing changes.
		s = replaceAll(s, "{screen}", returnMSG);
		s = replaceAll(s, "{print}", returnMSG);
		s = replaceAll(s, "{CK}", booktype);
		return s;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String sqlLiteral(String value) {
		return StringUtils.replace(value, "'", "''");
	}

	/**
	 * Returns title]]callno]]state for the barcode as one string, or "" when the query throws.
	 */
	public String findBookMsg(String barno) {

		// Quotes in the barcode are doubled before it goes into the literal.
		String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where "
				+ "b.bookrecno=h.bookrecno and h.barcode='"
				+ barno.replace("'", "''")
				+ "'";

		try {
			return DbUtil.sqlSELECT(con, findMsg);

		} catch (SQLException e) {
			return "";
		}

	}

	/**
	 * Returns several barcodes in one transaction and builds an 88 reply. Every field lists
	 * per-item values joined by "]]" in request order, including each item's reader, unlike the
	 * package return that keeps only the last reader.
	 */
	protected String returnProcessBatch(String barnos) {

		// 记入输出流---start
		logger.info("returnProcessBatch() - 开始批还书: " + barnos);
		// 记入输出流---end

		String[] arrBarno = barnos.split(BARCODE_BATCH_SPIT);
		// A string without "]]" gives one element, so a single barcode is handled the same way.
		int length = arrBarno.length;

		String titles = "";
		String cardnos = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String fees = "";

		boolean isSuccessAll = true;
		boolean isAutoCommit = true;
		try {
			isAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < length; i++) {

			String barno = arrBarno[i];

			String title = "";
			String print = "";
			String fee = "";

			String property = "";
			String screen = "";

			// The holder is looked up per barcode, so items of different readers can be returned
			// in one batch.
			String strRdid = circUtil.getRdid(con, barno);

			//处理图书的如光盘之类的附件的一些信息--学生自助借还默认附件不能进行借还处理
			String haveAttachment = "N";
			// Attachment need is judged against the holder found above.
			boolean isNeedProcessAttachment = cUtil.hasAttachment(con, barno)
					&& cUtil.needAttachmentLoan(con, strRdid, barno);
			if (isNeedProcessAttachment) {
				haveAttachment = "Y";
			}
			// Unlike the batch loan, this refusal depends on isCanReturnAttachment; a refused item
			// fails the whole batch.
			if (isNeedProcessAttachment&&!ACS_Server.isCanReturnAttachment) {
				logger.debug("returnProcessBatch(String) - 这本图书有附件，不能在自助借还机上还回!");
				property = "ATYPR"
						+ cUtil.getSingleTotalPrice(con, barno);
				print = barno + "有附件,请到馆员处处理.";
				screen = print; // 屏幕信息跟打印信息相同

				String findTitle = "select b.title as title from biblios b,holding h where "
						+ "b.bookrecno=h.bookrecno and h.barcode='"
						+ barno.replace("'", "''")
						+ "'";
				try {
					title = DbUtil.sqlSELECT(con, findTitle);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 在这种情况下，判定整个操作是失败的
				isSuccessAll = false;
			} else {
				// Operation 2 with flag false and mode 0, the same return call as the package
				// return.
				String xmlString = cUtil.processBook(con, strRdid, barno,
						2, false, 0);// 返回的是罚款、书刊名称、成功与失败标志

				logger.debug("returnProcessBatch(String) -  : String xmlString="+xmlString);
				// 解析xml
				LoanMsgParser lp = new LoanMsgParser(xmlString);

				title = lp.getTitle();
				if (lp.isSuccess()) {
					print = "图书 " + title + "[" + barno + "]已于:"
							+ getTimeString().substring(0, 8) + "归还";
					// The fee is read only after a successful return, so failed items contribute
					// an empty fee entry.
					fee = getFee(strRdid, barno);

				} else {
					isSuccessAll = false;
				}

				property = lp.getLiblocal() + "AT" + haveAttachment + "PR"
						+ lp.getPrice();
				screen = lp.getMsg();

			}

			// Separator from the second item on keeps every joined field aligned by position.
			String strSpit = (i > 0 ? "]]" : "");
			cardnos += strSpit + strRdid;
			titles += strSpit + title;
			screens += strSpit + screen;
			propertys += strSpit + property;
			prints += strSpit + print;
			fees += strSpit + fee;

		}// end for Loop

		// Collect Loop********************************
		String strRet = "88{0N}NN{trx}AO|AB{barno}|AQ|AJ{title}|AA{cardno}|CK001|CF{fee}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";

		try {

			// One failed item rolls back every return in the batch.
			if (isSuccessAll) {
				con.commit();
				strRet = replaceAll(strRet, "{0N}", "1Y");
			} else {
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
			}
			con.setAutoCommit(isAutoCommit);

			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", barnos);

			strRet = replaceAll(strRet, "{title}", titles);

			strRet = replaceAll(strRet, "{cardno}", cardnos);
			strRet = replaceAll(strRet, "{property}", propertys);

			strRet = replaceAll(strRet, "{screen}", screens);
			// Print text only on full success, as in the batch loan.
			strRet = replaceAll(strRet, "{print}", isSuccessAll ? prints : "");
			strRet = replaceAll(strRet, "{fee}", fees);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strRet;
	}

	/**
	 * Left-pads with zeros to four characters: "7" becomes "0007", "123" becomes "0123". Longer
	 * strings come back unchanged.
	 */
	String format(String s) {

		String sret = s;

		int len = s.length();
		for (int i = 0; i < 4 - len; i++) {
			sret = "0" + sret;
		}
		return sret;
	}

	/**
	 * Four-digit form of a count, e.g. 12 becomes "0012".
	 */
	String format(int v) {

		String s = String.valueOf(v);
		return format(s);
	}

	/**
	 * Sends the reader photo as hex text in a 62 reply. The reader must exist exactly once; then
	 * the rdphoto blob is read whole into a byte array and hex-encoded by ParsePic.byte2hex. Any
	 * exception during reading gives N with a no-photo message.
	 */
	String ReaderPicData(String rdid) {

		// 记入输出流---start
		logger.info("ReaderPicData()-获取读者证号为：" + rdid);
		// 记入输出流---end

		String s = "";
		s = "62{OK}|DA{DA}|AF{print}\n";
		// A count other than "1" ends with N.
		String isExistRdid = "select count(*) from reader where rdid='"
				+ rdid.trim().replace("'", "''") + "'";

		try {
			String count = DbUtil.sqlSELECT(con, isExistRdid);
			if (!count.equals("1")) {
				// This writes the shared msg field, replacing the request line kept there.
				msg = "不存在此读者证号!]]";
				s = replaceAll(s, "{OK}", "N");
				s = replaceAll(s, "{print}", msg);
				return s;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The photo query binds the reader id; a missing row leaves data null before the hex step.
		String preCursor = "select rdid, rdphoto from reader where "
				+ "rdid=?";

		ResultSet rs = null;
		byte[] data = (byte[]) null;
		PreparedStatement stmt = null;
		try {

			stmt = con.prepareStatement(preCursor);
			stmt.setString(1, rdid);

			rs = stmt.executeQuery();

			if (rs.next()) {

				// The blob length is cast to int to size the array, so the photo must fit in one
				// Java array.
				Blob blob = rs.getBlob("rdphoto");
				InputStream is = blob.getBinaryStream();
				long len = blob.length();

				int size = (int) len;
				data = new byte[size];
				try {
					is.read(data);
				} finally {
					is.close();
				}
			}

			// Reaching this line means reading succeeded, so the status is Y with a success note.
			String da = ParsePic.byte2hex(data);
			s = replaceAll(s, "{OK}", "Y");

			s = replaceAll(s, "{DA}", da);
			s = replaceAll(s, "{print}", "成功");
			return s;

		} catch (Exception e) {
			e.printStackTrace();
			s = replaceAll(s, "{OK}", "N");

			s = replaceAll(s, "{print}", "无照片数据");
			return s;
		} finally {
			closeRSAndPS(rs, stmt);
		}
	}

	/**
	 * Builds the 64 patron-information reply. The reader is resolved first (GZLIB parent card, or
	 * a card id through reader_cardinfo when no reader id was given), then read locally with
	 * processReader or from the cluster center. A template is chosen, and some library codes
	 * replace it wholesale. Then counts, fees, validity (BL), password (CQ), loan list, holds and
	 * reader type are filled. isUseThisCenterDb decides whether values come from local queries or
	 * the parsed remote XML.
	 */
	String ReaderInfo(String orgCardno, String cardno, String passwd,
			String cardid, String language, int summaryPos) {
		boolean isUseThisCenterDb = false; //cardno是否是本服务器所拥有的。true则是本地，false为集群借阅。。

		// GZLIB：读者有父母卡时改用父母卡号
		String parentCard = "";

		// A GZLIB child card reports on the parent's record, while orgCardno keeps the number
		// echoed back.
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
		// When only a card id is given, the first matching reader is used; when none matches, the
		// card id itself is tried as the reader id.
		if(!cardid.equals("") && cardno.equals("")){
			sql = "select rdid from reader_cardinfo where cardid = '"
				+StringUtils.replace(cardid, "'", "''")+"'";
			try{
				String cardnum = DbUtil.sqlSELECT(con, sql);
				if(cardnum != null && !cardnum.equals("")){
					// Multiple rows are separated by "[["; only the first reader is taken.
					String rdids[] = cardnum.split("\\[\\[");
					cardno = rdids[0];
				}else{
					cardno = cardid;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// Readers belonging to this server are read with processReader mode 1; others go to the
		// cluster center with cmdACT=loan and object=reader.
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
		// All later counts and messages come from this parser, whichever source filled it.
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		String s = "";
		// The base template. Later ifs replace s wholesale, so for GXGLIB, WZLIB or YWG the
		// variant template chosen just below is discarded. Tokens the final template lacks are
		// simply skipped by replaceAll.
		s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
		// The variant templates carry the language code and a reservation limit; FJSELIB uses a
		// shorter form without email and phone.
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
			// The reservation limit is maxresnum plus maxlibres for the reader's library and type,
			// shown four digits wide, e.g. 3 + 2 gives "0005".
			int maxResnum = getRdReservationLimit(con, rdlib, rdtype);
			s = replaceAll(s, "{reslimit}", format(maxResnum));
			s = replaceAll(s, "{email}", email);
			s = replaceAll(s, "{phone}", phone);
		}
		
		
		// GXGLIB uses the base layout but swaps the tokens filling BV and JF.
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("GXGLIB")){
			s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{jf}|JE{je}|JF{bv}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
		}

		// WZLIB and YWG add contact and profile fields read from the reader row, and a count of
		// loans still allowed.
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("YWG")) {
			s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|BR{canloan}|{rdtypeinfo}|{loanlist}|BP{BP}|BM{BM}|XO{XO}|RU{RU}|BE{BE}|BD{BD}|XH{XH}|RS{RS}|XF{XF}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";

			if (ACS_Server.isHighSchool) {
				s = "64              {status}{trx}{Holds}{overdues}{Holds}000000000000AO001|AA{cardno}|AE{name}|CF{fee}|BL{BL}|CQ{CQ}|BV{bv}|JE{je}|JF{jf}|XV{rddeposit}|XR{depositrate}|XC{loanedvalue}|BZ{holdlimit}|LL{locallimit}|GL{globallimit}|RC{workcardno}|{rdtypeinfo}|{loanlist}|AF{screen}|AG{print}|MC{msgCode}|SR{score}|AY4AZ608F\n";
			}

			// Every reader column is read; the loop keeps the last row, which is the only one for
			// a unique reader id.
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
			// Loans still allowed are the local limit minus local loans, e.g. totalnum 10 and num
			// 3 give 7.
			int loanednum = Integer.parseInt(lp.num); // 本地已借书册数
			int canloannum = Integer.parseInt(lp.totalnum) - loanednum; // 本地可借书册数
			s = replaceAll(s, "{canloan}", canloannum + "");
		}

		s = replaceAll(s, "{trx}", getTimeString());

		// An empty original number means the reader came from the card id, so the id from the
		// parsed result is echoed.
		if (orgCardno.equals("")) {
			s = replaceAll(s, "{cardno}", lp.rdid);
		} else {
			s = replaceAll(s, "{cardno}", orgCardno);
		}

		s = replaceAll(s, "{name}", lp.getRdname());

		// The reader state is padded to three digits: "1" becomes "001".
		String status = lp.getRdcfstate();

		if (status.length() == 1) {
			status = "00" + status;
		} else if (status.length() == 2) {
			status = "0" + status;
		}
		s = replaceAll(s, "{status}", status);
		// Hold limit: local plus cluster limits, capped by a positive all-region limit. With 10 +
		// 5 = 15 and an all-region limit of 12 the result is 12; with 0 it stays 15.
		int bz = 0;
		int loanednum = Integer.parseInt(lp.num); // 本地已借书册数
		int maxloannum = Integer.parseInt(lp.totalnum); // 本地最大可借书册数
		int maxlibloannum = Integer.parseInt(lp.libMaxLoanNum); // 集群最大可借书册数
		int libloanednum = Integer.parseInt(lp.libLoanedNum); // 集群已借书册数
		int totalMaxLoanNum = maxloannum + maxlibloannum;
		int allMaxLoanNum = circUtil.getAllMaxLoanNum(con, cardno);
		// Zero or negative all-region limits mean no cap.
		if (totalMaxLoanNum > allMaxLoanNum && allMaxLoanNum > 0) { // 本地与集群上限之和超过总上限时取总上限
			bz = allMaxLoanNum;
		} else {
			bz = totalMaxLoanNum;
		}

		// Loan counts are shown as loaned/limit with four digits each, e.g. "0003/0010".
		s = replaceAll(s, "{holdlimit}", format(bz));
		s = replaceAll(s, "{locallimit}", format(loanednum) + "/"
				+ format(maxloannum));
		s = replaceAll(s, "{globallimit}", format(libloanednum) + "/"
				+ format(maxlibloannum));

		// 处理超期数目
		String overduecount = getOverDueCount(cardno);
		// getOverDueCount already pads to four digits.
		s = replaceAll(s, "{overdues}", overduecount);
		if (logger.isDebugEnabled()) {
			logger.debug("超期借书数量=" + overduecount);
		}

		// 处理费用
		String fee = "0.0";
		// Locally the fee is the negated unpaid sum, so unpaid 2.5 reads as -2.5; remotely the
		// parsed money value is used. Empty becomes 0.0.
		if (isUseThisCenterDb) {
			fee = getFeeAll(cardno);
		} else {
			fee = lp.getMoney();
		}
		// StringUtils.trim passes null through, which is why the check below also tests for null.
		fee = StringUtils.trim(fee);

		logger.info("1");
		if (fee == null || fee.equals("")) {
			logger.info("2");
			fee = "0.0";
			logger.info("3");
		}
		s = replaceAll(s, "{fee}", fee);
		// Remote readers get a fixed deposit rate and prepay of 0; JF shows the fee with its minus
		// signs removed.
		if (isUseThisCenterDb == false) {
			logger.info("4");
			s = replaceAll(s, "{rddeposit}", lp.getRddeposit());// 保证金
			s = replaceAll(s, "{loanedvalue}", lp.getLoanedValue());// 借阅总金额
			s = replaceAll(s, "{depositrate}", "0");
			s = replaceAll(s, "{bv}", lp.getRddeposit() );
			s = replaceAll(s, "{je}", "0");
			s = replaceAll(s, "{jf}", fee.replaceAll("-", ""));

		} else {
			// Local readers get the deposit rate from their reader type and the prepaid balance
			// either from cUtil or from TuLianUtil.
			logger.info("5");
			s = replaceAll(s, "{rddeposit}", lp.getRddeposit());// 保证金
			s = replaceAll(s, "{loanedvalue}", lp.getLoanedValue());// 借阅总金额
			logger.info("getDeposityRate");
			s = replaceAll(s, "{depositrate}", getDeposityRate(cardno) + "");
			// 处理余额
			s = replaceAll(s, "{bv}", lp.getRddeposit() );
			double je = 0.0;
			// With the Tulian service an IOException leaves the balance at 0 and continues; a
			// PacketException returns early through getErrorMsg with the exception text.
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

		
		// Remote readers in state 1 get BL=N when today is before their start or after their end
		// date. Unparseable dates leave BL=Y.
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
					// Both dates must be present; otherwise the reader counts as valid.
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
			// A card id presented with a remote reader that has no parsed id is checked against
			// reader_cardinfo; an unregistered card flips BL from Y to N.
			if (cardid != null && ! "".equals(cardid))
				{
				sql = "select cardid from reader_cardinfo where rdid = '"
					+StringUtils.replace(cardno, "'", "''")+"'";
				try{
					boolean cardFound = false;
					String cardnum = DbUtil.sqlSELECT(con, sql);
					String cardIds[] = cardnum.split("\\[\\[");
					
					for(int i = 0;cardIds.length > i; i++){
						if(cardIds[i].trim().equals(cardid)){
							cardFound = true;
							break;
						}
					}
					// The flip works on the already-filled "BLY" text, which is why it runs after
					// BL is set.
					if (!cardFound && lp.getRdid().equals("")){
						s = replaceAll(s, "BLY","BLN");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				}
		} else {
			// Local readers, and remote readers not in state 1, are checked with getReaderIsValid.
			// A valid reader whose presented card is not registered is flipped to BLN.
			if (getReaderIsValid(cardno)) // 用户过期,如果是用了Holding卡，则要验证完第二张卡之后把BL的值给改了
			{
				logger.info("7");
				s = replaceAll(s, "{BL}", "Y");
				if (cardid != null && ! "".equals(cardid))
					{
					sql = "select cardid from reader_cardinfo where rdid = '"
						+StringUtils.replace(cardno, "'", "''")+"'";
					try{
						boolean cardFound = false;
						String cardnum = DbUtil.sqlSELECT(con, sql);
						String cardIds[] = cardnum.split("\\[\\[");
						
						for(int i = 0;cardIds.length > i; i++){
							if(cardIds[i].trim().equals(cardid)){
								cardFound = true;
								break;
							}
						}

						if (!cardFound){
							s = replaceAll(s, "BLY","BLN");
						}

					}catch(Exception e){
						e.printStackTrace();
					}
					}
			} else {
				// An invalid reader gets both BL and CQ set to N here; because the CQ token is
				// then gone, the password checks below cannot turn it to Y.
				s = replaceAll(s, "{BL}", "N");
				s = replaceAll(s, "{CQ}", "N");
			}
		}

		// 处理密码
		if (isUseThisCenterDb == false && lp.getRdpasswd().equals(passwd)) {
			// CQ becomes Y when a remote reader's password matches or the stored local password
			// equals the given one. Otherwise YXQLIB, FJLIB and FJSELIB accept an empty password
			// and BSLIB decides by istestpasswd. The final replacement sets N only when no earlier
			// branch filled the token.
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
					// BSLIB: with istestpasswd 1 an empty password gives N, otherwise an empty
					// password gives Y.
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

		// Screen, print and message code all come from the reader check result.
		s = replaceAll(s, "{screen}", lp.getMsg());

		s = replaceAll(s, "{print}", lp.getMsg());
		s = replaceAll(s, "{msgCode}", lp.getMsgcode());

		String ss = "";

		if (isUseThisCenterDb == false) {
			// Remote loans: barcodes in LOANLIST are separated by "|"; each becomes an AS field
			// (AU for one library-code variant).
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

			// An empty remote list still sends a bare "AS" outside that variant.
			if (ss.equals("") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				ss += "AS";
			}
		} else {
			ss = getLoanList(cardno);
		}

		logger.info("读者借阅：" + ss);

		// For WZLIB, SLLIB and YWG the list collapses to one field with commas: "ASa|ASb" becomes
		// "ASa,b".
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("SLLIB")
				|| ACS_Server.GLOBAL_LIBRARY_CODE.equals("YWG")) {
			ss = replaceAll(ss, "|AS", ",");
		}

		// If the list is empty the token is removed together with its trailing "|", avoiding an
		// empty field. For one library-code variant the list is included only when summaryPos is
		// 2.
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
		// loanCount is only written to the debug log below; the holds fields use the parsed
		// counts.
		if (isUseThisCenterDb == false) {
			loanCount = lp.getLoannumber();
		} else {
			loanCount = getLoanCount(cardno);
		}

		// Holds = local loans + cluster loans. {Holds} appears twice in the base template, and
		// both are filled.
		Integer totalLoanedNum = Integer.parseInt(lp.num)
				+ Integer.parseInt(lp.libLoanedNum);

		s = replaceAll(s, "{Holds}", format(totalLoanedNum.intValue()));

		// 处理读者类型
		String rdtypeInfo = "";

		// Remote readers get empty XT and XD fields; local readers get type, end date and, for
		// WHLIB, the resume time.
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

		// For one library-code variant the reservation count fills {items}, and the reservation
		// list is added only when summaryPos is 0.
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
		// Collapses any "||" left by empty fields; replaceAll loops until none remain, so "|||"
		// becomes "|".
		s = replaceAll(s, "||", "|");

		// The score is filled last; the "||" collapse above does not affect this token.
		s = replaceAll(s, "{score}", lp.getRdscore());
		return s;
	}

	/**
	 * Shared by every dispatcher in the process: set once ClusterLoanClientUtil.loadParaments has
	 * run, so cluster parameters are loaded on first use only. isUseThisCenter, BookInfo and
	 * BookInfo_3M all test and set it.
	 */
	public static boolean isLoad_sign=false;

	/**
	 * Sums local and cluster reservation limits for the library and reader type; 0 when no row
	 * matches or the query fails.
	 */
	public int getRdReservationLimit(Connection con, String libcode,
			String rdtype) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "select maxresnum, maxlibres from p_rctype where libcode=? and readertype=?";

		int maxReservation = 0;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, libcode);
			ps.setString(2, rdtype);
			rs = ps.executeQuery();
			if (rs.next()) {
				int maxresnum = rs.getInt("maxresnum");
				int maxlibres = rs.getInt("maxlibres");
				maxReservation = maxresnum + maxlibres;
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}finally{
			closeRSAndPS(rs, ps);
		}
		return maxReservation;
	}

	/**
	 * 根据读者证号获取读者类型、到期日，以及[罚款日志表]中最近一次恢复记录的时间(yyyy-MM-dd)
	 * 
	 * @param con
	 * @param rdid
	 * @return
	 */
	public String getRdtypeInfo(Connection con, String rdid) {
		// Builds the XT/XD reader-type text. Dates are yyyyMMdd under ACS_VERSION 2.0 and
		// yyyy-MM-dd otherwise. A null end or registration date leaves its field empty.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rdtype = "";
		String rdenddate = "";
		String rdintime = "";
		int rdglobal = 0;
		String rdlibtype = "";

		// 根据2.0版本调整返回日期的格式
		// yyyyMMdd
		try {
			SimpleDateFormat sdf = null;
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				sdf = new SimpleDateFormat("yyyyMMdd");
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd");

			ps = con.prepareStatement("select rdtype, rdenddate, rdintime, rdglobal, rdlibtype from reader where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				rdtype = rs.getString("rdtype");
				java.sql.Date rdenddateDate = rs.getDate("rdenddate");
				if (rdenddateDate != null) {
					rdenddate = sdf.format(rdenddateDate);
				}
				java.sql.Date rdintimeDate = rs.getDate("rdintime");
				if (rdintimeDate != null) {
					rdintime = sdf.format(rdintimeDate);
				}
				
				rdglobal = rs.getInt("rdglobal");
				rdlibtype = rs.getString("rdlibtype");
			}
			
			// 有恢复记录时，以最近一次恢复时间代替rdintime
			// 注意时间格式”yyyy-MM-dd“
			String resSql = "select to_char(max(regtime), 'yyyy-MM-dd') as regtime from cir_fin where feetype in ('101', '109') and rdid=?";
			// The latest cir_fin record of fee type 101 or 109 replaces rdintime. That value is
			// always yyyy-MM-dd, even under version 2.0.
			try {
				String lastResumeTime = selectFirstValue(con, resSql, rdid);
				if (!StringUtils.trimToEmpty(lastResumeTime).equals("")) {
					rdintime = lastResumeTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			closeRSAndPS(rs, ps);
		}
		
		// Only WHLIB adds the TD time; its global readers (rdglobal 1) also get rdlibtype after
		// "]]" in XT.
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("WHLIB")) {
			// 添加全球用户
			if (rdglobal == 1) {
				return "XT" + rdtype + "]]" + rdlibtype + "|XD" + rdenddate + "|TD" + rdintime;
			} else {
				return "XT" + rdtype + "|XD" + rdenddate + "|TD" + rdintime;
			}
		} else {
			return "XT" + rdtype + "|XD" + rdenddate;
		}
	}

	/**
	 * 根据条码生成3M格式的图书信息响应
	 * 
	 * @param barno 条码号
	 * @return
	 */
	String BookInfo_3M(String barno) {
		// Builds an 18 item reply from one of three sources: local holdings, the
		// reader-cluster-loan table, or a remote request to the cluster center. AH is filled from
		// the source when there is one, otherwise from local loan_work as dd/MM/yyyy. CK gets the
		// three-digit book type.
		logger.info("BookInfo() - 条码信息 : " + barno);

		String s = "18{state}0201{trx}AH{duedate}|AB{barno}|AJ{title}|BGThis book belongs to {AM}'s Library|CK{CK}|AY4AZE27D\n";
		// 图书馆代码
		String libcode = us.getLibcode();
		s = replaceAll(s, "{AM}", libcode);
		// 获取请求的时间戳
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{barno}", barno);

		// The local branch fills only title and state; the due date comes from loan_work further
		// down.
		if (ClusterLoanClientUtil.isBookInCenter(con, barno)) { // 本中心有馆藏的情况
			logger.debug("本中心有馆藏的情况");
			// 取标准流通状态并处理
			String xmlString = cUtil.getBookInfoStandardCircState(con, barno);
			if (logger.isDebugEnabled()) {
				logger.debug("checkReader(String) -  : String xmlString=" + xmlString);
			}

			LoanMsgParser lp = new LoanMsgParser(xmlString);
			s = replaceAll(s, "{title}", lp.getTitle());
			s = replaceAll(s, "{state}", lp.getState());
		}

		// isBookInCenter is queried again; the two ifs are complementary unless the holding
		// changes in between.
		if (!ClusterLoanClientUtil.isBookInCenter(con, barno)) { // 本中心没有馆藏的情况
			logger.debug("本中心无馆藏的情况获取图书信息，条码没有被外借：" + barno);

			if (ClusterLoanClientUtil.isBookInRdClueterLoan(con, barno)) {
				logger.debug("从群外借表获取条码信息：" + barno);
				String[] infoArr = ClusterLoanClientUtil.getBookInfoFromRdClusterLoan(con, barno);
				// Elements 7 and 13 are the title and the yyyy-MM-dd due date, so at least 14
				// elements are needed.
				if (infoArr != null && infoArr.length > 13) {
					s = replaceAll(s, "{title}", infoArr[7]);
					// 图书归还期限——到期日期yyyy-MM-dd
					java.util.Date returnDate = TimeUtil.getDate(infoArr[13], "yyyy-MM-dd");
					s = replaceAll(s, "{duedate}", infoArr[13]);
					// 当前时间
					java.util.Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
	
					// After normalising today through date2Str and str2Date, after(returnDate)
					// means past the due day; then the overdue flag is passed. Under ACS_VERSION
					// 1.0 the state stays "03" either way.
					if (curDate.after(returnDate)) {
						s = replaceAll(s, "{state}", bravetorStateToACSState("03", true));
					} else {
						s = replaceAll(s, "{state}", bravetorStateToACSState("03", false));
					}
				}
			} else {

				logger.debug("远程获取条码信息，发送请求到中心：" + barno);
				// Cluster parameters are loaded once per process before the first remote request,
				// as in isUseThisCenter.
				if (!isLoad_sign) {
					//拆分系统初始化
					ClusterLoanClientUtil.loadParaments(con);
					if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp!=1 )//非静态IP时远程获取
					{	
						ClusterLoanClientUtil clcu=new ClusterLoanClientUtil();
						clcu.remoteGetIsStaticIp();	
						clcu=null;
					}	
					isLoad_sign=true;
				}
				
				BulkTable requestParaBt = new BulkTable();
				RowHash tmpRow = new RowHash();
				tmpRow.put("key", "cmdACT");
				tmpRow.put("value", "getRdOfBookInfo");
				requestParaBt.putValueByRow(tmpRow);

				ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
				String xmlString = clcu.requestSendDirected(requestParaBt, us, "", barno);

				// The remote XML holds separate book and reader sections, each parsed into its own
				// object.
				BookInfo returnBkInfo = new BookInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEBOOKINFO"));
				ReaderInfo returnRdInfo = new ReaderInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));

				s = replaceAll(s, "{title}", returnBkInfo.title);

				// The reader's loan row for this barcode supplies the due date; without one the
				// state comes from the book alone.
				RowHash oneLoanRow = returnRdInfo.getOneLoanedBook(barno);

				String strloandate = "";
				String strreturnDate = "";
				if (oneLoanRow != null) {
					strloandate = oneLoanRow.get("loandate") + "";
					strreturnDate = oneLoanRow.get("returndate") + "";

					java.util.Date returnDate = TimeUtil.getDate(strreturnDate, "yyyy-MM-dd");
					java.util.Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
					// 逾期需要作特别处理，提高其优先级
					if (curDate.after(returnDate)) {
						s = replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state, true));
					} else {
						// A loan that is not overdue is sent as 05 directly.
						s = replaceAll(s, "{state}", "05");
					}
				}
				else {
					s = replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state, false));
				}
				s = replaceAll(s, "{duedate}", strreturnDate);
			}
		}
			
		// 应还日期
		String rets = "";
		// Fills AH only when the branches above left the token; the date is dd/MM/yyyy with
		// American month names.
		try {
			rets = selectFirstValue(con,
					"SELECT TO_CHAR(returndate,'dd/MM/yyyy','NLS_DATE_LANGUAGE = American')"
							+ "FROM loan_work WHERE barcode = ?", barno);
		} catch (SQLException e) {
			rets = "";
		}
		s = replaceAll(s, "{duedate}", rets);
		
		// add to get booktype
		try {
			String booktype = selectFirstValue(con, "select booktype from biblios b, holding h where h.barcode = ? and h.bookrecno = b.bookrecno", barno);
			// Pads to three digits as elsewhere; a failure leaves {CK} in the reply.
			if (booktype != null && booktype.length() == 1) {
				booktype = "00" + booktype;
			}
			if (booktype != null && booktype.length() == 2) {
				booktype = "0" + booktype;
			}
			s = replaceAll(s, "{CK}",booktype);
		} catch (Exception e) {
			logger.error(e.toString());
		}

		return s;
	}

	/**
	 * 通过卡ID获取用户ID
	 * @param cardId
	 * @return
	 */
	private String getRdidByCardId(String cardId) {
		// selectFirstValue already returns one value, so the split keeps it unless the text itself
		// contains "[[". A failure returns "".
		String sql = "select rdid from reader_cardinfo where cardid = ?";
		String rdid = "";
		try {
			String cardnum = selectFirstValue(con, sql, cardId);
			String[] rdids = cardnum.split("\\[\\[");
			rdid = rdids[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rdid;
	}
	
	/**
	 * 根据多卷册获取第一本条码
	 * @param packageNo
	 * @return
	 */
	public String getFirstBarno(String packageNo) {
		logger.info("BookInfo() - 盒号信息 : " + packageNo);
		// rownum = 1 limits the Oracle query to one row, so the first barcode found stands for the
		// package.
		String barnosInPackSql = "select barcode from holding where packageno = ? and rownum = 1";
		String barno = "";
		try {
			barno = StringUtils.trimToEmpty(selectFirstValue(con, barnosInPackSql, packageNo));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return barno;
	}

	/**
	 * Returns the first column of the first row, or "" when no row matches. Resources are closed
	 * in finally, and a query exception propagates to the caller.
	 */
	private String selectFirstValue(Connection con, String sql, String param) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, param);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : "";
		} finally {
			closeRSAndPS(rs, ps);
		}
	}

    // 获取图书信息
    // 根据条码号,如果本中心中有该书的馆藏的信息时，采用本中心的逻辑，返回相关的信息。<BR/>
    // 如果本中心没有该书的馆藏信息时，采用群外借的逻辑，取该书的馆藏信息。
    String BookInfo(String orgBarno, String barno)
    {
        // Builds the 18 item-information reply. Local items are described from the standard
        // circulation state; items elsewhere come from the reader-cluster-loan table or a remote
        // request. Then RE (reserved), the due and loan dates, the overdue note and BG
        // (reservation holder) are filled. On a pickup machine the call also pushes back the
        // pickup deadline.
        logger.info("BookInfo() - 条码信息 : " + barno);

        // SQL 语句中使用的条码（单引号转义）
        String safeBarno = StringUtils.replace(barno, "'", "''");

        // WZLIB uses a template without library, current library, circulation type and shelf
        // fields, and adds CS and AT for the attachment.
        String s = "18{state}0001{trx}CF00000|AO{libcode}|AA{rdid}|AB{barno}|AJ{title}|AW{author}|AK{isbn}|RE{RE}{duedate}|CK{CK}|CH{proptery}|KC{callno}|CT{cirtype}|AQ{orglocal}|AP{curlocal}|BG{BG}|PB{PB}|SJ{SJ}|PG{PG}|KP{KP}|CU{curlib}|BN{bookrecno}|AF{screen}|AG{screen}|AY0AZC05B\n";
        
        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")){
        	s = "18{state}0001{trx}CF00000|AA{rdid}|AB{barno}|AJ{title}|AW{author}|AK{isbn}|RE{RE}{duedate}|CK{CK}|CH{proptery}|KC{callno}|AQ{orglocal}|AP{curlocal}|BG{BG}|CS{CS}|AT{AT}|PB{PB}|SJ{SJ}|PG{PG}|BN{bookrecno}|AF{screen}|AG{screen}|AY0AZC05B\n";
        }

        // 图书的流通类型
        try
        {
            // The circulation type is filled first, as cirtype]]name; a lookup failure leaves the
            // token.
            String cirtypeAndName = DbUtil.sqlSELECT(con, "select p.cirtype,p.name from p_bctype p, holding h where h.barcode='" + safeBarno + "' and p.cirtype=h.cirtype");
            s = replaceAll(s, "{cirtype}", cirtypeAndName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 交易日期
        s = replaceAll(s, "{trx}", getTimeString());
        // The original barcode text is echoed even when a label or package was resolved to another
        // barcode.
        s = replaceAll(s, "{barno}", orgBarno);
        
        // Set when the item is local and on loan but neither loan table names the borrower while
        // cluster lending is on; then the cluster branch below also runs and fills the reader
        // fields.
        boolean isNeedClusterSearch = false;    //是否根据所在的中心url, 实时获取借阅人信息

        if (ClusterLoanClientUtil.isBookInCenter(this.con, barno))// 本中心有的情况
        {
            logger.info("本中心有馆藏的情况");
            // Title, ISBN, state, author and the other descriptive fields all come from this one
            // standard-state result.
            String xmlString = this.cUtil.getBookInfoStandardCircState(con, barno);
            if (logger.isDebugEnabled())
            {
                logger.debug("checkReader(String) -  : String xmlString=" + xmlString);
            }

            LoanMsgParser lp = new LoanMsgParser(xmlString);
            // 书名
            s = replaceAll(s, "{title}", lp.getTitle());
            // ISBN
            s = replaceAll(s, "{isbn}", lp.isbn);
            // 状态
            s = replaceAll(s, "{state}", lp.getState());
            // 作者
            s = replaceAll(s, "{author}", lp.getAuthor());
            // 当前馆别
            s = replaceAll(s, "{curlib}", lp.getCurlib());
            // 出版社
            s = replaceAll(s, "{PB}", lp.getPublisher());
            // 主题词
            s = replaceAll(s, "{SJ}", lp.getSubject());
            // 页数
            s = replaceAll(s, "{PG}", lp.getPage());
            // 架位号
            s = replaceAll(s, "{KP}", lp.getShelfno());
            // 图书限制类型
            s = replaceAll(s, "{CK}", lp.getBooktype());
            // 机构代码
            s = replaceAll(s, "{libcode}", lp.getLibname());
            // 图书编号
            s = replaceAll(s, "{bookrecno}", lp.getBookrecno());
            
            if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
            {
            	s = replaceAll(s, "{CS}", lp.getAttachment());
            }
            
            // 查询外借记录
            if(lp.getState().equals("03"))    //图书处于借出状态时
            {
            	try
            	{
            		// A lent item's borrower and attachment come from loan_work, or from
            		// cluster_loanwork when loan_work is empty; both return rdid]]attachment.
            		String result = DbUtil.sqlSELECT(con,"select rdid,attachment from loan_work where barcode='"+safeBarno+"'");
            		if(result.equals(""))    //本中心取不到读者证号时，再从 cluster_loanwork 表中获取
            		{
            		    result = DbUtil.sqlSELECT(con,"select rdid,attachment from cluster_loanwork where barcode='"+safeBarno+"'");
            		    if(result.equals("-1") || result.equals("")) //说明取得读者证号失败
            		    {
            		        
            		        if(!isLoad_sign){
            		            ClusterLoanClientUtil.loadParaments(con);
            		            if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp != 1){
            		               ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
            		               clcu.remoteGetIsStaticIp();
            		               clcu = null;
            		           }
            		           isLoad_sign = true;
            		        }
            		        
            		        // Only a cluster-lending setup sends the search on; otherwise the
            		        // split below runs on the empty or "-1" result.
            		        if(ClusterLoanClientUtil.isClusterLoan){
            		            isNeedClusterSearch = true;//这里如果走cluster_loan, 则采用以下的方法获取信息     
            		            
            		        }
            		        
                        }
            		}
            		if(!isNeedClusterSearch){
                		String[] arrayResult = result.split("]]");
                		//分开两个值，第一个为读者证号，第二个为图书的附件
                		String rdid = arrayResult[0].toString();
                		// A result without "]]" throws on index 1; the catch then blanks {rdid}.
                		String attachment = arrayResult[1].toString();
                		s=replaceAll(s, "{rdid}", rdid);
                		
                		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
                        {
                			s=replaceAll(s, "{AT}", attachment);
                        }
                	}
                }
            	catch(Exception e)
            	{
            		e.printStackTrace();
            		s=replaceAll(s, "{rdid}", "");
            	}
            }
            else
            {
            	s=replaceAll(s, "{rdid}", "");//设置读者证
            	if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
                {
                	s=replaceAll(s, "{AT}", "0");	//设置图书附件
                }
            }
            // 价格
            s = replaceAll(s, "{proptery}", lp.getPrice());
            // 索书号
            s = replaceAll(s, "{callno}", lp.getCallno());
            // 原馆藏地
            if( ACS_Server.isShowLocalname )   //是否显示地址代码对应的名称
            {
                // Codes followed by "]]" and the location name, or codes only, depending on
                // isShowLocalname.
                s = replaceAll(s, "{orglocal}", lp.getOrglocal() + "]]" + getLocalName(con,lp.getOrglocal()));
                // 现馆藏地
                s = replaceAll(s, "{curlocal}", lp.getCurlocal() + "]]" + getLocalName(con,lp.getCurlocal()));
            }
            else
            {
                // 原馆藏地
                s = replaceAll(s, "{orglocal}", lp.getOrglocal());
                // 现馆藏地
                s = replaceAll(s, "{curlocal}", lp.getCurlocal());
            }
        }
        
        
        
        // Runs for items not held here, and for local items whose borrower was not found locally;
        // tokens already filled are left alone.
        if( !ClusterLoanClientUtil.isBookInCenter(this.con, barno) || isNeedClusterSearch )// 本中心无馆藏的情况
        {
            logger.info( "本中心无馆藏的情况获取图书信息，条码没有被外借："+barno );
            if( ClusterLoanClientUtil.isBookInRdClueterLoan(this.con,barno))
            {
                logger.info( "从群外借表获取条码信息："+barno );
                String[] infoArr = ClusterLoanClientUtil.getBookInfoFromRdClusterLoan(this.con, barno);
                // Index meanings for the cluster row are noted inline; at least 14 elements are
                // required, and a 15th gives bookrecno.
                if( infoArr != null && infoArr.length > 13 )
                {
                    s=replaceAll(s, "{rdid}", infoArr[0]);//设置读者证号
                    
                    s=replaceAll(s, "{libcode}", infoArr[3]);//机构代码
                    
                    s=replaceAll(s, "{title}", infoArr[7]);//题名与责任说明
                    s=replaceAll(s, "{author}", "");
                    s=replaceAll(s, "{isbn}", "");
                    s=replaceAll(s, "{proptery}", infoArr[5]);
                    s=replaceAll(s, "{callno}", infoArr[10]);//分类号
                    s=replaceAll(s, "{orglocal}", infoArr[4]);//借阅的中心信息
                    s=replaceAll(s, "{curlocal}", "");
                    if( infoArr.length > 14 )
                    {
                        s=replaceAll(s, "{bookrecno}", infoArr[14]);
                    }
                    else
                    {
                        s=replaceAll(s, "{bookrecno}", "");
                    }
                    
                    // One library-code variant gets only AH; others also get CM with the loan
                    // date.
                    if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                    {
                    	//应还日期
                        s=replaceAll(s, "{duedate}", "|AH"+infoArr[13]);
                    }
                    else
                    {
                    	//应还日期+借阅日期
                        s=replaceAll(s, "{duedate}", "|AH"+infoArr[13]+"|CM"+infoArr[12]);
                    }
                    
                    Date returnDate = TimeUtil.getDate(infoArr[13], "yyyy-MM-dd");
                    Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
                    
                    // An overdue item gets state 04 and an overdue note; YXQLIB also mentions the
                    // attachment.
                    if (curDate.after(returnDate)){
                        s=replaceAll(s, "{state}", bravetorStateToACSState("03",true));
                        
                        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
                        {
                        	//是否有附件
                            s=replaceAll(s, "{screen}", "已过期." + (cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘.":""));
                        }
                        else
                        {
                        	s=replaceAll(s, "{screen}", "已过期.");
                        }
                    }else{
                        
                        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
                        {
                        	//是否有附件
                            s=replaceAll(s, "{screen}", cUtil.hasAttachment(con, barno) ? "附有随书光盘":"");
                        }
                        s=replaceAll(s, "{state}", bravetorStateToACSState("03",false));
                    }
                    
                    
                }
            }
            else//根据条码号从远程获取
            {
                logger.info( "远程获取条码信息，发送请求到中心："+barno );
                
                // Cluster parameters are loaded lazily, as in BookInfo_3M.
                if(!isLoad_sign){
                    ClusterLoanClientUtil.loadParaments(con);
                    if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp != 1){
                       ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
                       clcu.remoteGetIsStaticIp();
                       clcu = null;
                    }
                    isLoad_sign = true;
                }
                
                BulkTable requestParaBt = new BulkTable();
                RowHash tmpRow = new RowHash();
                tmpRow.put("key", "cmdACT");
                tmpRow.put("value", "getRdOfBookInfo");
                requestParaBt.putValueByRow(tmpRow);
                
                ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
                String xmlString = clcu.requestSendDirected(requestParaBt,this.us,"",barno);
                
                BookInfo returnBkInfo = new BookInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEBOOKINFO"));
                ReaderInfo returnRdInfo = new ReaderInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));
                logger.info( "远程获取条码信息，发送请求到中心："+XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));
                //从远程获取条码信息
                logger.info(returnRdInfo.rdid);
                // The reader id from the reader section wins; an empty one falls back to the
                // book's loaned_rdid.
                s=replaceAll(s, "{rdid}", returnRdInfo.rdid.equals("")?returnBkInfo.loaned_rdid:returnRdInfo.rdid);//设置读者证号
                // libcode carries the original library, then a CU field with the current library,
                // packed into one replacement.
                s=replaceAll(s, "{libcode}",returnBkInfo.orglib		//原馆标
                							+ "|CU"							//群藏判定标识
                							+ returnBkInfo.curlib);			//现馆藏
                s=replaceAll(s, "{author}", returnBkInfo.author);
                s=replaceAll(s, "{title}", returnBkInfo.title);
                s=replaceAll(s, "{isbn}", returnBkInfo.isbn);
                s=replaceAll(s, "{proptery}", returnBkInfo.price);
                s=replaceAll(s, "{callno}", returnBkInfo.callno);
                s=replaceAll(s, "{orglocal}", returnBkInfo.orglocalname);//原馆藏地
                s=replaceAll(s, "{curlocal}", returnBkInfo.curlocalname);
                s=replaceAll(s, "{bookrecno}", returnBkInfo.bookrecno);
                
                RowHash oneLoanRow = returnRdInfo.getOneLoanedBook(barno);
                String strloandate = "";
                String strreturnDate = "";
                if( oneLoanRow != null )
                {
                    strloandate = ""+oneLoanRow.get("loandate");
                    strreturnDate = ""+oneLoanRow.get("returndate");
                    Date returnDate = TimeUtil.getDate(strreturnDate, "yyyy-MM-dd");
                    Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
                    
                    if (curDate.after(returnDate)){
                        s=replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state,true));
                        s=replaceAll(s, "{screen}", "已过期.");
                    }else{
                        // A loan not yet due is sent as 05.
                        s=replaceAll(s, "{state}", "05");
                    }
                }
                else
                {
                    s=replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state,false));
                }
                
                if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
                    
                    //应还日期
                    s=replaceAll(s, "{duedate}", "|AH"+strreturnDate);

                }else{
                  //应还日期+借阅日期
                    s=replaceAll(s, "{duedate}", "|AH"+strreturnDate+"|CM"+strloandate);
                }
                
            }
            // Clears {screen} unless an overdue note was set above.
            s=replaceAll(s, "{screen}", "");//清空屏显信息
            
        }
        
        
        //预约图书
        
        boolean hasRes= false;
        
        try
        {
        	// A lookup error is printed and the item counts as not reserved.
        	hasRes = this.resutil.hasReservation(this.con, this.cUtil.getLibCode(), barno);
        }
        catch (SQLException e)
        {
        	
            e.printStackTrace();
        }
        
        String ret="0" ;
		if (hasRes){
			ret = "1"; //图书已经预约
		}
		s = replaceAll(s, "{RE}", ret);
		
	  
        // getDate fills {duedate} only if the cluster branches left it; local items get their
        // dates here.
        String ss=getDate(barno);
        s=replaceAll(s, "{duedate}",ss);
       

		
		// 设置预约图书(预约人证号)
		String rdidSql = "select rdid from prelendbook where barcode='"
				+ safeBarno + "' and state=2";
		// BG names who the item is held for: a state-2 prelend record first, then an unexpired
		// state-2 reservation.
		String rdidStr = "";
		try
		{
			rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rdidSql));
			if (rdidStr.equals(""))
			{
				rdidSql = "select rdid from reservation where state=2 and barcode='"
						+ safeBarno +"' and canceldate >=sysdate";
				rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rdidSql));
			}
			
			// Counts this barcode's loan when its due day is before today; "1" adds the overdue
			// note, and the token is filled only if still present.
			String count = DbUtil.sqlSELECT(con, "select count(*) from loan_work where to_date(to_char(returndate,'YYYY-MM-DD'),'YYYY-MM-DD')<to_date(to_char(sysdate, 'YYYY-MM-DD'),'YYYY-MM-DD') and barcode='"
																+ safeBarno + "'");
			if (count.equals("1")) {
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
					s = replaceAll(s, "{screen}", "已过期."	+ (cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘.":""));
				}else{
					s=replaceAll(s, "{screen}", "已过期.");
				}
			}else{
				
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
					//是否有附件
                    s=replaceAll(s, "{screen}", cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘."	:"");
				}else{
					s=replaceAll(s, "{screen}", "");
				}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String loginid = "";
		// For GZLIB the holder's login id replaces the reader id in BG.
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB") && ! rdidStr.equals(""))
        {
			try 
			{
				rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, "select rdloginid from reader where rdid='" + StringUtils.replace(rdidStr, "'", "''") + "'"));
				loginid = rdidStr;
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
        }
		
		//预约取书机：把待取预约的截止日期重置为当前日期加上读者类型的预约取书天数
        if(ACS_Server.is_gzlibReserve_machine)
		{
			// On a pickup machine every item look-up resets the pickup deadline: canceldate
			// becomes sysdate plus the reader type's RESDATENUM (7 when unset). RESDATENUM 3 gives
			// now + 3 days.
			String rSql = "";
			String updateSql = "";
			String rdids = "";
			try
			{
				rSql = "select rdid from reservation where state=2 and barcode='" + safeBarno + "'";
				rdids = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rSql));
				if (!rdids.equals(""))
				{
					// getResDateNum receives whatever the reservation query returned for this
					// barcode, normally a single reader id.
					int days = getResDateNum(this.con , rdids);
					
                    //修改预约截止日期为当前日期+days个预约天数
					updateSql = "update reservation set canceldate=sysdate+" + days + " where state=2 and barcode='" + safeBarno + "'";
					DbUtil.sqlDML(con, updateSql);
				}
			}
			catch(Exception e)
			{
				// Failures are only logged; the reply is still sent.
				logger.info("预约取书机：" + rSql);
				logger.info(updateSql);
			}
		}

		s = replaceAll(s, "{BG}", rdidStr);
		
        return s;
    }
    
    private int getResDateNum( Connection con ,String rdid )
    {
        // Reads the pickup days for the reader's type.
        String sql = "select p.RESDATENUM from p_rctype p,reader rd where p.readertype=rd.rdtype and rd.rdid='"+StringUtils.replace(rdid, "'", "''")+"'";
        // 7 is used when the value is empty or the query throws; a non-numeric value throws
        // NumberFormatException to the caller.
        int returnValue = 7;
        try
        {
            String resDateNum= DbUtil.sqlSELECT(con, sql);
            if( resDateNum == null || resDateNum.trim().equals("") )
            {
                resDateNum = "7";
            }
            returnValue = Integer.parseInt(resDateNum);
        }
        catch( SQLException sqle )
        {
            logger.info( "获取预约取书天数失败：" + sql );
        }
        return returnValue;
    }

    /**
     * 
     * bravetorStateToACSState:(状态码映射). <br/> 
     * <strong>ACS2.0与interlib的状态码映射</strong><br/>
     *
     * @param state bravetor 状态码
     * @param isOverDate 是否已过期
     * @return ACS 状态码
     */
    public static String bravetorStateToACSState(String state , boolean isOverDate)
    {
        // Under ACS_VERSION 1.0 the input is returned in two-digit form and isOverDate is ignored:
        // one digit gets a leading 0, other lengths become 00. Other versions map to the standard
        // codes: 02 to 03, 03 to 05 or 04 when overdue, 04 to 12, 09 and 10 to 02, all others to
        // 00.
        String newState = "";
        
        state = state.trim();
        
        // Padding applies only to the value returned under version 1.0; the mapping below tests
        // the trimmed input.
        if( state.length()!=2 )
        {
            if( state.length() == 1 )
            {
                newState = "0" + state;
            }else{
                newState = "00";
            }
        }
        else
        {
            newState = state;
        }
        
        //标准状态，将interlib状态转化为ACS中的标准状态
        String standardState="00";
        if(!ACS_Server.ACS_VERSION.equals("1.0"))
        {   
            if(state.equals("00"))//正常库存
            {
                standardState="00";
            }
            else if(state.equals("01"))    //待剔除状态
            {
                standardState="00";
            }
            else if(state.equals("02"))        //不外借状态
            {
                standardState="03";
            }
            else if(state.equals("03"))    //外借状态
            {
                // Overdue loans return 04 immediately, before newState is assigned.
                standardState="05";
                if(isOverDate){ 
                    return "04";
                }
            }
            else if(state.equals("04"))    //遗失登记状态
            {
                standardState="12";
            }
            else if(state.equals("05"))    //已还书状态  
            {
                standardState="00";
            }
            else if(state.equals("06"))    //预借未还书状态
            {
                standardState="00";
            }
            else if(state.equals("07"))    //装订
            {
                standardState="00";
            }
            else if(state.equals("08"))    //典藏
            {
                standardState="00";
            }
            else if(state.equals("09"))    //缩微
            {
                standardState="02";
            }
            else if(state.equals("10"))    //剔除
            {
                standardState="02";
            }
            else if(state.equals("11"))    //丢失归档
            {
                standardState="00";
            }
            else if(state.equals("12"))    //毁损归档
            {
                standardState="00";
            }
            else if(state.equals("13"))    //加工
            {
                standardState="00";
            }
            else if(state.equals("14"))    //馆藏维护
            {
                standardState="00";
            }
            else if(state.equals("15"))    //遗失归档
            {
                standardState="00";
            }
            else
            {
                standardState="00";
            }
            newState = standardState;
        }
        
        return newState;
    }
	/**
	 * Per-instance formatters, because SimpleDateFormat keeps mutable state. The four spaces match
	 * the gap that getTimeString puts between date and time.
	 */
	private SimpleDateFormat yyyyMMdd____HHmmss =
	new SimpleDateFormat("yyyyMMdd    HHmmss");
	/**
	 * Day-only format used for the date written back to the database.
	 */
	private SimpleDateFormat yyyy_MM_dd     =
	new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * commons-lang escapeSql doubles single quotes for use inside SQL string literals.
	 */
	private static String q(String value) {
		return StringEscapeUtils.escapeSql(value);
	}
	/**
	 * Applies location, state and shelf changes to every item of a package. A field is written
	 * only when a new value is given and differs from the stored one; the shelf number is written
	 * whenever given. log_hold inserts are joined with " ]] " and run through batchDML only when
	 * the update did not return "-1". No transaction is opened here.
	 */
	public String updatePackageStatus (String packageNo,String orglocal,String curlocal,String holdstate,String shelfNo) {
		logger.info("item status update() - 盒子信息 : "+packageNo+",当前馆藏状态："+holdstate+",当前馆藏地点: "+curlocal+",图书架位号: "+shelfNo+",所属馆藏地："+orglocal);
		// Same 20 reply layout as the single-item update.
		String strRet = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try {
			packageNo=StringUtils.trimToEmpty(packageNo);
			if(packageNo.equals("")){
				return getErrorMsgFor19(strRet,packageNo,"盒子号不能为空!");
			}else{
				String barnosInPackSql="select barcode from holding where packageno = '"+q(packageNo)+"'";
				String barnos = "";
				try {
					barnos = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,barnosInPackSql));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if(barnos.equals("")){
					return getErrorMsgFor19(strRet,packageNo,"盒子号:["+packageNo+"]没有找到！");
				}else{
					// Rows are split on " [[ " as in the other package handlers.
					String[] arrBarno = barnos.split(" \\[\\[ ");
					int length = arrBarno.length;
					
					curlocal=StringUtils.trimToEmpty(curlocal);
					orglocal=StringUtils.trimToEmpty(orglocal);
					holdstate=StringUtils.trimToEmpty(holdstate);
					for(int i=0;i<length;i++){
						String barcode=arrBarno[i];
						
						String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno, title from holding where barcode='"+q(barcode)+"'");
						// The -1 limit keeps trailing empty fields, so an empty bookrecno still
						// yields three parts.
						String[] arr = getvalue.split("]]", -1);
						if(arr.length==0){
							return getErrorMsgFor19(strRet,packageNo,"盒中光盘信息缺失!");
						}else{
							// An empty bookrecno is written as SQL null, because data1 is inserted
							// unquoted.
							if(arr[1].trim().equals("")) arr[1]="null";
							title=arr[2];
							String oriCurlocal = "";
							String updateSQL = "update holding set ";
							String logHoldSQL = "";
							String cState = "0";
							// Log type 20111 records location changes as old-new:shelf; 20109
							// records state changes as old and new state.
							if(!"".equals(curlocal)){
								oriCurlocal = DbUtil.sqlSELECT(con,"select curlocal from holding where barcode='"+q(barcode)+"'");
								if(!oriCurlocal.equals(curlocal)){
									cState = "1";
									updateSQL+=" curlocal = '" + q(curlocal) +"',";
									//log modify action
									logHoldSQL+="insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriCurlocal+"-"+curlocal+":"+shelfNo)+"')";
								}
							}
							String oriOrglocal = "";
							String oState = "0";
							if(!"".equals(orglocal)){
								oriOrglocal = DbUtil.sqlSELECT(con,"select orglocal from holding where barcode='"+q(barcode)+"'");
								if(!oriOrglocal.equals(orglocal)){
									oState = "1";
									updateSQL+=" orglocal = '" + q(orglocal) +"',";
									//log modify action
									logHoldSQL+=" ]] insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriOrglocal+"-"+orglocal+":"+shelfNo)+"')";
								}
							}
							String oriHoldstate = "";
							String hState = "0";
							if(!"".equals(holdstate)){
								oriHoldstate = DbUtil.sqlSELECT(con,"select state from holding where barcode='"+q(barcode)+"'");
								if(!oriHoldstate.equals(holdstate)){
									hState = "1";
									updateSQL+=" state = '" + q(holdstate) + "',";
									//log modify action
									logHoldSQL+=" ]] insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) "
										+"values ('20109','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(arr[0])+"','"+q(oriHoldstate)+"','"+q(holdstate)+"')";
								}
							}
							// The shelf number is written but not logged on its own.
							if(!"".equals(shelfNo)){
								updateSQL += " shelfno='"+q(shelfNo) +"',";
							}
							// A trailing comma means at least one column was set; it is removed
							// and the WHERE clause added.
							if (updateSQL.endsWith(",")) {
								int index = updateSQL.lastIndexOf(",");
								updateSQL = updateSQL.substring(0,index);
								updateSQL+=" where barcode='"+q(barcode)+"'";
								String result = "";
								// A "-1" result skips the log inserts for this item only; the loop
								// continues.
								result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
								if(result.equals("-1")){
								}else{
								//将批量SQL发往DB 
									DbUtil.batchDML(con,logHoldSQL);
								}
							}
						}
					}
					// Success is set once the loop finishes without an SQLException.
					state = "1";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("更新图书状态信息发生错误,条码号:"+packageNo+",当前馆藏地点:"+curlocal+",图书架位号:"+shelfNo,e);
			state = "0";
		}
		
		// Any text gathered in msg is appended after the success or failure wording.
		msg = (state.equals("1") ? "图书状态信息更新成功!" : "图书状态信息更新失败!")+msg;
		strRet = this.replaceAll(strRet,"{state}",state);				
		strRet = this.replaceAll(strRet,"{trx}", getTimeString());
		strRet = this.replaceAll(strRet,"{barno}", packageNo);
		strRet = this.replaceAll(strRet,"{title}", title);
		strRet = this.replaceAll(strRet,"{screen}", msg);
		return strRet;
	}
	/**
	 * Single-item update. Only fields that differ are written; when nothing differs and no shelf
	 * number is given, state 0 with a no-update message is returned. After the update, one
	 * log_hold row is inserted per changed field.
	 */
	String updateItemStatus(String barcode,String orgBarcode,String orglocal,String curlocal,String holdstate,String shelfNo){

		logger.info("item status update() - 条码信息 : "+barcode+",当前馆藏状态："+holdstate+",当前馆藏地点: "+curlocal+",图书架位号: "+shelfNo+",所属馆藏地："+orglocal);
		String s = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try{
			barcode=StringUtils.trimToEmpty(barcode);
			if(barcode.equals(""))
				return getErrorMsgFor19(s,barcode,"条码号不能为空!");
			// The row comes back as recno]]bookrecno; an empty result means the barcode is
			// unknown.
			String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno from holding where barcode='"+q(barcode)+"'");
			if(getvalue.trim().equals("")){
				return getErrorMsgFor19(s,barcode,"没有此图书信息!");
			}
			String[] arr = getvalue.split("]]", -1);			
			// An empty bookrecno is logged as SQL null, since it is inserted unquoted.
			if(arr.length==2 &&arr[1].trim().equals("")) arr[1]="null";			
			curlocal=StringUtils.trimToEmpty(curlocal);
			orglocal=StringUtils.trimToEmpty(orglocal);
			holdstate=StringUtils.trimToEmpty(holdstate);
			String oriCurlocal = "";
			String updateSQL = "update holding set ";
			String cState = "0";
			// Each field is read back separately and compared as text before it is added to the
			// update.
			if(!"".equals(curlocal)){
				oriCurlocal = DbUtil.sqlSELECT(con,"select curlocal from holding where barcode='"+q(barcode)+"'");
				if(!oriCurlocal.equals(curlocal)){
					cState = "1";
					updateSQL+=" curlocal = '" + q(curlocal) +"',";
				}
			}
			String oriOrglocal = "";
			String oState = "0";
			if(!"".equals(orglocal)){
				oriOrglocal = DbUtil.sqlSELECT(con,"select orglocal from holding where barcode='"+q(barcode)+"'");
				if(!oriOrglocal.equals(orglocal)){
					oState = "1";
					updateSQL+=" orglocal = '" + q(orglocal) +"',";
				}
			}
			String oriHoldstate = "";
			String hState = "0";
			if(!"".equals(holdstate)){
				oriHoldstate = DbUtil.sqlSELECT(con,"select state from holding where barcode='"+q(barcode)+"'");
				if(!oriHoldstate.equals(holdstate)){
					hState = "1";
					updateSQL+=" state = '" + q(holdstate) + "',";
				}
			}
			if(!"".equals(shelfNo)){
				updateSQL += " shelfno='"+q(shelfNo) +"',";
			}
			// No trailing comma means no column was added, so nothing is written.
			if (!updateSQL.endsWith(",")) {
				msg = "无更新！";
				s = this.replaceAll(s,"{state}","0"); 
				s = this.replaceAll(s,"{trx}", getTimeString());
				s = this.replaceAll(s,"{barno}", orgBarcode);
				s = this.replaceAll(s,"{title}", title);
				s = this.replaceAll(s,"{screen}", msg);
				return s;
			}
			int index = updateSQL.lastIndexOf(",");
			updateSQL = updateSQL.substring(0,index);
			updateSQL+=" where barcode='"+q(barcode)+"'";
			logger.debug(updateSQL);
			String result = "";
			// The update result is not checked; the log inserts follow regardless.
			result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
			String logHoldSQL = "";
			// Log order: location, state, then original location, each only when it changed.
			if(cState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriCurlocal+"-"+curlocal+":"+shelfNo)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			if(hState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20109','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(arr[0])+"','"+q(oriHoldstate)+"','"+q(holdstate)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			if(oState.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20111','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(arr[0])+"','"+q(oriOrglocal+"-"+orglocal+":"+shelfNo)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			// The title is read after the update for the reply.
			title = DbUtil.sqlSELECT(con,"SELECT b.title FROM biblios b , holding h  WHERE b.bookrecno = h.bookrecno AND h.barcode = '"+q(barcode)+"'");
			state = "1";
		}catch(SQLException e){
			e.printStackTrace();
			logger.error("更新图书状态信息发生错误,条码号:"+barcode+",当前馆藏地点:"+curlocal+",图书架位号:"+shelfNo,e);
			state = "0";
		}		
		msg = (state.equals("1") ? "图书状态信息更新成功!" : "图书状态信息更新失败!")+msg;
		s = this.replaceAll(s,"{state}",state); 
		s = this.replaceAll(s,"{trx}", getTimeString());
		s = this.replaceAll(s,"{barno}", orgBarcode);
		s = this.replaceAll(s,"{title}", title);
		s = this.replaceAll(s,"{screen}", msg);
		return s;
	}
	
	/**
	 * Writes the shelf number and the label number. A log_hold row of type 20124 is added only
	 * when the update reports exactly "1".
	 */
	String updateItemBiaoqian(String barcode,String orgBarcode,String shelfNo,String biaoqian){

		logger.info("item status update() - 条码信息 : "+barcode+",图书架位号: "+shelfNo+",标签号："+biaoqian);
		String s = "20{state}{trx}|AB{barno}|AJ{title}|CH|AF{screen}|AG{screen}|AY0AZC05B\n";
		String state = "0";
		String title = "";
		String msg = "";
		try{
			barcode = StringUtils.trimToEmpty(barcode);
			if(barcode.equals(""))
				return getErrorMsgFor19(s,barcode,"条码号不能为空!");
			// An unknown barcode returns a failure reply before any update.
			String getvalue = DbUtil.sqlSELECT(con,"select recno,bookrecno from holding where barcode='"+q(barcode)+"'");
			if(getvalue.trim().equals("")){
				return getErrorMsgFor19(s,barcode,"没有此图书信息!");
			}
			String[] arr = getvalue.split("]]", -1);			
			
			if(arr.length==2 &&arr[1].trim().equals("")) arr[1]="null";			
			
			biaoqian = StringUtils.trimToEmpty(biaoqian);

			// Each non-empty value adds a column; with neither, no update is run.
			String updateSQL = "update holding set ";
			if(!"".equals(shelfNo)){
				updateSQL += " shelfno='"+q(shelfNo) +"',";
			}
			if(!"".equals(biaoqian)){
				updateSQL += " labelno='"+q(biaoqian) +"',";
			}
			// Without a trailing comma nothing was set, so the no-update reply is returned.
			if (!updateSQL.endsWith(",")) {
				msg = "无更新！";
				s = this.replaceAll(s,"{state}","0"); 
				s = this.replaceAll(s,"{trx}", getTimeString());
				s = this.replaceAll(s,"{barno}", orgBarcode);
				s = this.replaceAll(s,"{title}", title);
				s = this.replaceAll(s,"{screen}", msg);
				return s;
			}
			int index = updateSQL.lastIndexOf(",");
			updateSQL = updateSQL.substring(0,index);
			updateSQL+=" where barcode='"+q(barcode)+"'";
			logger.debug(updateSQL);
			String result = "";
			result = StringUtils.trimToEmpty(DbUtil.sqlDML(con,updateSQL));
			String logHoldSQL = "";
			// The log is written only for an update that reports "1".
			if(result.equals("1")){
				logHoldSQL = "insert into log_hold(logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values ('20124','"+q(us.getLibcode())+"','"+q(us.getLoginID())+"','"+q(us.getIP())+"',"+arr[1]+",'"+q(barcode)+"','"+q(shelfNo)+"','"+q(biaoqian)+"')";
				DbUtil.sqlDML(con,logHoldSQL);
			}
			title = DbUtil.sqlSELECT(con,"SELECT b.title FROM biblios b , holding h  WHERE b.bookrecno = h.bookrecno AND h.barcode = '"+q(barcode)+"'");
			state = "1";
		}catch(SQLException e){
			e.printStackTrace();
			logger.error("更新图书架位标签信息发生错误,条码号:"+barcode+",标签号:"+biaoqian+",图书架位号:"+shelfNo,e);
			state = "0";
		}		
		msg = (state.equals("1") ? "图书架位标签信息更新成功!" : "图书架位标签信息更新失败!")+msg;
		s = this.replaceAll(s,"{state}",state); 
		s = this.replaceAll(s,"{trx}",getTimeString());
		s = this.replaceAll(s,"{barno}",orgBarcode);
		s = this.replaceAll(s,"{title}", title);
		s = this.replaceAll(s,"{screen}", msg);
		return s;
	}


    /**
     * Message 21
     * <p/>
     * 变更图书取书日期
     * <p/>
     * 按图书上架时间重新计算对应预约单或预借单上图书的取书日期。
     */
    String updateQuestStatus(String rdid, String barcode, String kt) { // kt - 上架(SC)时间
        // Recomputes a pickup deadline while keeping the original hold length. For a state-2
        // reservation: hold = canceldate - duetime, new canceldate = shelving time + hold, and
        // duetime becomes now. A 3-day hold shelved on day D gives canceldate D + 3. Without a
        // reservation, the same is done on prelendbook with maturedate and handledate.
        logger.info("item quest update() - 条码信息 : " + barcode + ",上架(SC)时间: " + kt + ",读者证号: " + rdid);
        // Reader id and barcode are placed directly into the reply; only the state, time, CM and
        // message use tokens.
        String s = "22{state}{trx}|AA" + rdid + "|AB" + barcode + "|CM{cm}|AF{screen}|AG{screen}|AY0AZC05B\n";
        // The error reply is built up front with the current time and an empty CM.
        String errorS = "220" + getTimeString() + "|AA" + rdid + "|AB" + barcode + "|CM|AF{screen}|AG{screen}|AY0AZC05B\n";

        String sql;
        String state = "0";
        String msg = "";
        String cm = "";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            barcode = StringUtils.trimToEmpty(barcode);
            if (barcode.equals("")) {
                // String.replaceAll takes a regular expression, so the braces of the token are
                // escaped.
                return errorS.replaceAll("\\{screen\\}", "条码号不能为空!");
            }

            Date upShelfDate = null;

            try {
                // kt must match yyyyMMdd, four spaces, HHmmss; a parse failure leaves upShelfDate
                // null and returns the error reply.
                upShelfDate = yyyyMMdd____HHmmss.parse(kt);
            } catch (ParseException pe) {
                pe.printStackTrace();
                logger.error("传递的时间转换错误,kt: " + kt, pe);
            }

            if (upShelfDate == null) {
                return errorS.replaceAll("\\{screen\\}", "传递的时间转换错误,kt: " + kt);
            }// if

            // Only state-2 reservations are considered.
            sql = "select rdid,canceldate,duetime from reservation where state=2 and barcode=?";
            ps = con.prepareStatement(sql);
            ps.setString(1, barcode);
            rs = ps.executeQuery();

            Date dbCancelDate;
            Date dbDueTime;
            if (rs.next()) {
                rs.getString("rdid");
                dbCancelDate = rs.getDate("canceldate"); // yyyy-mm-dd
                dbDueTime = rs.getDate("duetime"); // yyyy-mm-dd

                // Both dates are needed to derive the hold length; missing ones return an error
                // asking for staff help.
                if (dbCancelDate == null || dbDueTime == null) {
                    closeRSAndPS(rs, ps);
                    return errorS.replaceAll("\\{screen\\}", "原预约记录时间分配错误,请到工作人员处查看!");
                }// if

                // The hold length is the difference in milliseconds between the two stored dates.
                long holdMillis = dbCancelDate.getTime() - dbDueTime.getTime();

                long newCancelDateTime = upShelfDate.getTime() + holdMillis;

                // The new deadline keeps the time of day from kt; the database stores the day
                // only.
                Date newCancelDate = new Date(newCancelDateTime);
                String newCancelDateStr = yyyy_MM_dd.format(newCancelDate); // yyyy-mm-dd
                // CM returns the new deadline with its time, in the same format as the input.
                cm = yyyyMMdd____HHmmss.format(newCancelDate);

                // Only the day part reaches the database, through to_date with yyyy-MM-dd.
                sql = "update reservation set canceldate=to_date('" + newCancelDateStr + "','YYYY-MM-DD'), duetime=sysdate where state=2 and barcode='" + StringUtils.replace(barcode, "'", "''") + "'";
                String ret = DbUtil.sqlDML(con, sql);

                if (ret.equals("") || ret.equals("-1")) {
                    msg = "预约取书时间重新分配出错!";
                } else {
                    state = "1";
                    msg = "预约取书时间重新分配成功: " + newCancelDateStr;
                    // The first ";"-separated part of the work site is logged. Appending ";"
                    // guarantees indexOf finds one: "A;B" gives "A", and "A" gives "A".
                    String tmpWorkSite = us.getWorkSite() + ";";
                    String worksite = "";
                    if (tmpWorkSite.indexOf(";") > -1) {
                        worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                    }
                    // Log code 40h01 marks a reservation; 40h02 below marks a prelend.
                    us.log(con, "40h01", "", rdid, barcode, worksite);
                }// if
            } else {
                // The reservation cursor is closed before the statement is reused for prelendbook.
                closeRSAndPS(rs, ps);
                // Same calculation as above, using maturedate and handledate.
                sql = "select rdid, maturedate, handledate from prelendbook where state=2 and barcode=?";
                Date dbMatureDate;
                Date dbHandleDate;
                ps = con.prepareStatement(sql);
                ps.setString(1, barcode);
                rs = ps.executeQuery();
                if (rs.next()) {
                    rs.getString("rdid");
                    dbMatureDate = rs.getDate("maturedate"); // yyyy-mm-dd
                    dbHandleDate = rs.getDate("handledate"); // yyyy-mm-dd

                    if (dbMatureDate == null || dbHandleDate == null) {
                        closeRSAndPS(rs, ps);
                        return errorS.replaceAll("\\{screen\\}", "原预借记录时间分配错误,请到工作人员处查看!");
                    }// if

                    // Hold length = maturedate - handledate, applied to the shelving time.
                    long holdMillis = dbMatureDate.getTime() - dbHandleDate.getTime();

                    long newMatureDateTime = upShelfDate.getTime() + holdMillis;

                    Date newMatureDate = new Date(newMatureDateTime);
                    String newMatureDateStr = yyyy_MM_dd.format(newMatureDate); // yyyy-mm-dd
                    cm = yyyyMMdd____HHmmss.format(newMatureDate);

                    sql = "update prelendbook set maturedate=to_date('" + newMatureDateStr + "','YYYY-MM-DD'), handledate=sysdate where state=2 and barcode='" + StringUtils.replace(barcode, "'", "''") + "'";
                    String ret = DbUtil.sqlDML(con, sql);

                    if (ret.equals("") || ret.equals("-1")) {
                        msg = "预借取书时间重新分配出错!";
                    } else {
                        state = "1";
                        msg = "预借取书时间重新分配成功: " + newMatureDateStr;
                        String tmpWorkSite = us.getWorkSite() + ";";
                        String worksite = "";
                        if (tmpWorkSite.indexOf(";") > -1) {
                            worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                        }
                        us.log(con, "40h02", "", rdid, barcode, worksite);
                    }// if
                }// if
            }// if
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("处理21号命令时发生异常", e);
            closeRSAndPS(rs, ps);
        }// try

        // Cursors are closed on every path before the reply is filled.
        closeRSAndPS(rs, ps);

        s = replaceAll(s, "{state}", state);
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{cm}", cm);
        s = replaceAll(s, "{screen}", msg);
        return s;
    }

    /**
     * 获取 item update status 信息的错误报文
     */
    public String getErrorMsgFor19(String s, String barcode, String msg) {
        // Error replies for the 19 command: state 0, empty title, and the failure wording before
        // the given reason.
        s = replaceAll(s, "{state}", "0");
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{barno}", barcode);
        s = replaceAll(s, "{title}", "");
        s = replaceAll(s, "{screen}", "图书状态信息更新失败!" + msg);
        return s;
    }


    /**
     * Builds the 24 patron-status reply. Locally the reader check must pass and then canLoanBook
     * checks rights and item state; BL is Y only if both pass. CQ comes from validPasswd. Remotely
     * BL follows the center's reader check and CQ is Y when the center's password matches or
     * validPasswd succeeds.
     */
    protected String checkReader(String cardno, String passwd, String barcode) {
        logger.info("checkReader() - 检查读者，证号为 : " + cardno);
        String xmlString = "";
        boolean isUseThisCenterDb = true;
        LoanMsgParser lp = new LoanMsgParser("");
        // Transaction time, card number and name are filled in both branches; the template has no
        // tokens beyond these and BL, CQ and screen.
        String s = "24              001{trx}AO|AA{cardno}|AE{name}|BL{BL}|CQ{CQ}|AF{screen}|AG|AY2AZDFC4\n";
        // An empty barcode is passed to isUseThisCenter, so only the reader decides where the
        // check runs.
        if (isUseThisCenter("loan", cardno, "")) {
            isUseThisCenterDb = true;
            xmlString = cUtil.processReader(con, cardno, 1);
            lp = new LoanMsgParser(xmlString);
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", cardno);
            s = replaceAll(s, "{name}", lp.getRdname());
            if (lp.getSuccess().compareTo("0") == 0) {
                // The item check runs only for a reader who passed the first check; its message
                // replaces the reader message on screen.
                xmlString = cUtil.canLoanBook(con, cardno, barcode);//检察权限及流通状态
                lp = new LoanMsgParser(xmlString);
                if (lp.getSuccess().compareTo("0") == 0) {
                    s = replaceAll(s, "{BL}", "Y");
                    // On this path isUseThisCenterDb is true, so the stored-password check decides
                    // CQ.
                    if (!isUseThisCenterDb && lp.getRdpasswd().equals(passwd)) {
                        s = replaceAll(s, "{CQ}", "Y");
                    } else {
                        if (validPasswd(cardno, passwd))
                            s = replaceAll(s, "{CQ}", "Y");
                        else
                            s = replaceAll(s, "{CQ}", "N");
                    }
                } else {
                    s = replaceAll(s, "{BL}", "N");
                    s = replaceAll(s, "{CQ}", "N");
                }
                s = replaceAll(s, "{screen}", lp.getMsg());
            } else {
                s = replaceAll(s, "{BL}", "N");
                s = replaceAll(s, "{CQ}", "N");
                s = replaceAll(s, "{screen}", lp.getMsg());
            }
        } else {
            // Remote path: cmdACT=loan and object=reader go to the center.
            isUseThisCenterDb = false;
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
            logger.info("续借：xmlString" + xmlString);
            lp = new LoanMsgParser(xmlString);

            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{cardno}", cardno);
            s = replaceAll(s, "{name}", lp.getRdname());
            s = replaceAll(s, "{screen}", lp.getMsg());
            if (lp.getSuccess().compareTo("0") == 0) {
                s = replaceAll(s, "{BL}", "Y");
            } else {
                s = replaceAll(s, "{BL}", "N");
            }
            // The center's password is compared first; validPasswd is the fallback.
            if (!isUseThisCenterDb && lp.getRdpasswd().equals(passwd)) {
                s = replaceAll(s, "{CQ}", "Y");
            } else {
                if (validPasswd(cardno, passwd))
                    s = replaceAll(s, "{CQ}", "Y");
                else
                    s = replaceAll(s, "{CQ}", "N");
            }
        }
        return s;
    }

    private static String replaceAll(String str, String oStr, String nStr) {
        // Replaces every occurrence, rescanning from the start after each change. The replacement
        // must not contain the searched text, or the loop never ends. Because each pass rescans
        // the whole string, a value inserted earlier that contains a later token, such as a title
        // holding "{screen}", is replaced too. A null replacement inserts the text "null"; a null
        // or empty str or oStr returns str unchanged.
        String tmpStr = str;
        if (str == null || str.length() == 0) return tmpStr;
        if (oStr == null || oStr.length() == 0) return tmpStr;

        for (int nPos = tmpStr.indexOf(oStr); nPos >= 0; nPos = tmpStr.indexOf(oStr)) {
            tmpStr = tmpStr.substring(0, nPos) + nStr + tmpStr.substring(nPos + oStr.length());
        }

        return tmpStr;
    }

    private static String replaceFirst(String str, String oStr, String nStr) {
        // Literal first-occurrence replacement, unlike String.replaceFirst, which takes a regular
        // expression.
        String tmpStr = str;
        if (str == null || str.length() == 0) return tmpStr;
        if (oStr == null || oStr.length() == 0) return tmpStr;

        int nPos = tmpStr.indexOf(oStr);

        if (nPos >= 0) {
            tmpStr = tmpStr.substring(0, nPos) + nStr + tmpStr.substring(nPos + oStr.length());
        }

        return tmpStr;
    }

    private static String getTimeString() {
        // Returns 18 characters: yyyyMMdd, four spaces, then HHmmss, in the JVM's default time
        // zone. This is the transaction-date layout in every reply.
        GregorianCalendar c = new GregorianCalendar();
        DecimalFormat df2 = new DecimalFormat("00");
        StringBuffer s = new StringBuffer();
        s.append(c.get(Calendar.YEAR));
        s.append(df2.format(c.get(Calendar.MONTH) + 1));
        s.append(df2.format(c.get(Calendar.DATE)));
        s.append("    ");
        s.append(df2.format(c.get(Calendar.HOUR_OF_DAY)));
        s.append(df2.format(c.get(Calendar.MINUTE)));
        s.append(df2.format(c.get(Calendar.SECOND)));
        return new String(s);
    }

    private String getOverDueCount(String rdid) {
        // Counts this reader's loans whose due day is before the moment 24 hours ago; the result
        // is padded to four digits.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT count(*) FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'" + " and to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD')<(sysdate-1)");
        } catch (SQLException e) {
            s = "";
        }//try
        // A failed query gives "" and thus "0000".
        while (s.length() < 4)
            s = "0" + s;
        return s;
    }

    private String getLoanCount(String rdid) {
        // Sums local loans and cluster loans in one query, padded to four digits.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select sum(cnt) from (SELECT count(*) cnt FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'" +
                    " union all " +
                    "select count(*) cnt from RDCLUSTERLOAN WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "')");
        } catch (SQLException e) {
            s = "";
        }//try
        while (s.length() < 4)
            s = "0" + s;
        return s;
    }

    private String getRdidFromBarcode(String barcode) {
        // The current holder of the barcode from loan_work; "" on error.
        String s = "";
        try {
            String sql = "select rdid from loan_work where barcode='" + StringUtils.replace(barcode, "'", "''") + "'";

            s = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getRdname(String rdid) {
        // Reader name by id; "" on error.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select rdname from reader WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'");
        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getReservationList(String rdid) {
        // Unexpired state-2 reservations of the reader as AS fields joined by "|": rows a and b
        // give "ASa|ASb". Empty and "null" entries are skipped.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select barcode from reservation where " + "state=2 and rdid='" + StringUtils.replace(rdid, "'", "''") + "' and canceldate >=sysdate");
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\[\\[");
        s = "";
        for (int i = 0; i < ss.length; i++) {
            String tmps = ss[i].trim();
            if (!tmps.equals("") && !tmps.equals("null")) {
                if (i > 0)
                    s += "|";
                s += "AS" + tmps;
            }//if
        }//for
        return s;
    }

    private String getReservationNum(String rdid) {
        // The number of unexpired state-2 reservations as text; "0" on error.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "select count(barcode)as num from reservation where " + "state=2 and rdid='" + StringUtils.replace(rdid, "'", "''") + "' and canceldate >=sysdate");
        } catch (SQLException e) {
            s = "0";
        }//try
        return s;
    }

    private String getLoanList(String rdid) {
        // Local loans and cluster loans are joined with " [[ " and then split on "[["; each
        // non-empty barcode becomes ASx (AUx for one library-code variant) separated by "|".
        String s = "";
        String sql = "";
        try {
            sql = "SELECT barcode FROM loan_work WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'";
            s = DbUtil.sqlSELECT(con, sql);
            sql = "SELECT barcode FROM RDCLUSTERLOAN WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'";
            // The cluster loans are appended even when the local query returned nothing; the empty
            // entry is skipped below.
            s += " [[ " + DbUtil.sqlSELECT(con, sql);
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\[\\[");
        s = "";
        for (int i = 0; i < ss.length; i++) {
            String tmps = ss[i].trim();
            if (!tmps.equals("") && !tmps.equals("null")) {
                if (i > 0) s += "|";
                if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                    s += "AU" + tmps;
                else
                    s += "AS" + tmps;
            }//if
        }//for
        // With no loans the result is a bare "AS" outside that variant.
        if (s.equals("") && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
            s = "AS";
        }// if
        return s;
    }


    private boolean validPasswd(String rdid, String passwd) {
        // Compares the stored rdpasswd with the given password exactly and case-sensitively; a
        // failed lookup gives "".
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT rdpasswd FROM reader WHERE rdid ='" + StringUtils.replace(rdid, "'", "''") + "'");

        } catch (SQLException e) {
            s = "";
        }//try
        logger.debug("passwd:[" + (s.length() > 0 ? "******" : "") + "]");
        // The password text itself is never logged, only a masked marker.
        if (s.compareTo(passwd) == 0) return true;
        else return false;
    }

    private String getTitle(String barno) {
        // The title joined through bookrecno; "" on error.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT title from biblios,holding where biblios.bookrecno=holding.bookrecno AND barcode = '" + StringUtils.replace(barno, "'", "''") + "'");

        } catch (SQLException e) {
            s = "";
        }//try
        return s;
    }

    private String getDate(String barno) {
        // Returns "|AHdue|CMloan" (only "|AHdue" for one library-code variant), or "" when neither
        // loan_work nor cluster_loanwork has the item. The query returns loan]]due, so ss[0] is
        // the loan date.
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT TO_CHAR(loandate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')," +
                    "TO_CHAR(returndate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')" +
                    "FROM loan_work WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
            if (s.equals("")) {
                s = DbUtil.sqlSELECT(con, "SELECT TO_CHAR(loandate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')," +
                        "TO_CHAR(returndate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American')" +
                        "FROM cluster_loanwork WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
            }
        } catch (SQLException e) {
            s = "";
        }//try
        String[] ss = s.split("\\]\\]");
        s = "";
        // Anything other than exactly two parts gives "".
        if (ss.length == 2) {
            if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                s = "|AH" + ss[1];
            else
                s = "|AH" + ss[1] + "|CM" + ss[0];
        }//if
        return s;
    }

    private String[] getLocal(String barno) {
        // Returns {orglocal, curlocal}; on error a one-element array holding "".
        String s = "";
        try {
            s = DbUtil.sqlSELECT(con, "SELECT orglocal,curlocal FROM holding WHERE barcode ='" + StringUtils.replace(barno, "'", "''") + "'");
        } catch (SQLException e) {
            s = "";
        }//try
        logger.debug("local:" + s);
        return s.split("\\]\\]");
    } 
	
	// 续借 
	protected String Renew(String cardno, String barno)
	{
		// Renews one item. After the GZLIB parent mapping and CircSign registration, the renewal
		// runs locally with renewOne or remotely through the cluster center. Message code 301
		// selects the 301YNN reply, anything else 300NNN. AA is filled only on the local path;
		// remotely strRdid stays empty.
		String parentCard = "";

		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			parentCard = getParentsCard(cardno); 
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
			}
		}
		
		String strRdid = "";
		String xmlString = "";
		
		// 按终端IP保存当前读者的会话信息
		String ipStr = us.getIP();

		// The CircSign for the terminal IP is re-registered with the reader id, as in loanProcess.
		if(SessionManager.getInstance().getUserinfo(ipStr)!=null){
			
			logger.debug("sign rdid:"+cUtil.getCsSign().getRdid());
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().removeSession(ipStr);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
			
		}else{
			cUtil.getCsSign().setRdid(cardno);
			SessionManager.getInstance().setUserinfo(ipStr, cUtil.getCsSign());
		}

		// 是否在本中心续借，否则远程续借 
		if(isUseThisCenter("loan", cardno, barno))
		{
			// An empty card number is filled from the item's holder, for the reply only; renewOne
			// works from the barcode alone.
			if(cardno.length()==0)
			{
				strRdid = circUtil.getRdid(con, barno);
			}
			else
			{
				strRdid = cardno;
			}
			xmlString = cUtil.renewOne(con, barno);
		}
		else
		{
			// Remote renewal: cmdACT=renew and object=book with the reader and barcode.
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
			xmlString = clcu.requestSendDirected(requestParaBt, us, cardno, barno);
		}

		LoanMsgParser lp = new LoanMsgParser(xmlString);


		// 根据返回的续借标志，给出续借成功或失败的消息 
		String s;
		// 301 is the success code throughout this file; the same test appears in loanProcess and
		// RenewAll.
		if(lp.getMsgcode().compareTo("301") == 0)
			s = "301YNN{trx}AO001|AB{barno}|AJ{title}|AA{cardno}{duedate}|AF{screen}|AG{print}|AY3AZD2A1\n";
		else
			s = "300NNN{trx}AO001|AB{barno}|AJ{title}|AA{cardno}{duedate}|AF{screen}|AG{print}|AY3AZD2A1\n";

		// The full message keeps "]]" between parts; YXQLIB removes them below.
		String msg = lp.getAllmsg();
		
		// 替换trx 
		s = replaceAll(s, "{trx}", getTimeString());
		
		// 替换barno 
		s = replaceAll(s, "{barno}", barno);
		
		// 如果参数cardno的长度为0，则通过barno查找证号
		s = replaceAll(s, "{cardno}", strRdid);

		// 替换书名 
		String title = getTitle(barno);

		
		// The local title lookup wins; an item unknown here falls back to the parsed title.
		if(title.equals("")) title = lp.getTitle();
		s = replaceAll(s, "{title}", title);
		
		// 根据自定义的常量标识，对相关数据做调整（替换），以满足特殊的功能需求
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
		{
			msg = replaceAll(msg, "]]", "");
		}
		
		s = replaceAll(s, "{screen}", msg);
		
		s = replaceAll(s, "{print}", msg);

		// 替换归还时间 
		String ss = getDate(barno);
		// getDate reads the due date after renewal; when the item is in neither loan table, the
		// dates from the renewal result are used.
		if(ss.equals(""))
		{
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				ss = "|AH" + lp.getReturnDate(barno);
			} else {
				// 替换归还时间 
				ss = "|AH" + lp.getReturnDate(barno);
				// 替换借书时间
				ss += "|CM" + lp.getLoanDate(barno);
			}
		}
		s = replaceAll(s, "{duedate}", ss);

		return s;
	}

	// 全部续借 
	protected String RenewAll(String cardno)
	{
		// Renews every loan of a reader. More than 10 loans are refused with advice to see staff;
		// after a mode 3 reader check each barcode is renewed one by one with renewOne, outside
		// any transaction. Results are sorted into BM (renewed) and BN (not renewed): a and b
		// renewed and c not gives "BMa|BMb", "BNc", and counts 0002 and 0001.
		String orgRdid = cardno;

		// GZLIB child cards renew on the parent's record; orgRdid is still echoed.
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB"))
		{
			String parentCard = getParentsCard(cardno); 
			if(!"".equals(parentCard))
			{
				cardno = parentCard;
			}
		}
				
		
		// 如果超过10本则直接返回信息到人工服务处
		String sql = "select count(*) from loan_work where rdid=?";
		// The loan count uses the mapped reader; a query error skips the limit check.
		try {
			String count = queryColumn(sql, String.valueOf(cardno));
			logger.debug("开始执行全部续借 : 续借数为: "+count);
			// Exactly 10 loans still pass; 11 or more are refused before any renewal.
			if(Integer.parseInt(count)>10){
				logger.debug("续借数为: "+count+",提示到人工服务处服务");
				String s = replaceAll("660{renewed}{unrenewed}{trx}AO001|AA{cardno}|BM|BN|AF{screen}|AG{print}|AY3AZD2A1\n", "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", orgRdid);
				s = replaceAll(s, "{screen}", "续借数超过10本,请到馆员处处理");
				s = replaceAll(s, "{print}", "续借数超过10本,请到馆员处处理");
				s = replaceAll(s, "{renewed}", format(0));
				s = replaceAll(s, "{unrenewed}", format(0)); 	
				return s;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// Mode 3 reader check; failure returns 660 with empty BM and BN fields and zero counts.
		String xmlString = cUtil.processReader(con, cardno, 3);
		LoanMsgParser lp = new LoanMsgParser(xmlString);
		String s = "661{renewed}{unrenewed}{trx}AO001|AA{cardno}|{renewedItems}|{unrenewedItems}|AF{screen}|AG{print}|AY3AZD2A1\n";
		if(lp.getSuccess().compareTo("0") != 0)
		{
			s = replaceAll("660{renewed}{unrenewed}{trx}AO001|AA{cardno}|BM|BN|AF{screen}|AG{print}|AY3AZD2A1\n", "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", orgRdid);
			s = replaceAll(s, "{screen}", lp.getMsg());
			s = replaceAll(s, "{print}", lp.getMsg());
			s = replaceAll(s, "{renewed}", format(0));
			s = replaceAll(s, "{unrenewed}", format(0));  	
			return s;
		}
		
		String all = "";
		try {
			// A query failure leaves all empty, which reads as no loans.
			all = queryColumn("SELECT barcode FROM loan_work WHERE rdid = ?", String.valueOf(cardno));
		} catch (SQLException e) {
		}
		// Rows are split on "[[", the separator queryColumn uses.
		String[] ss = all.equals("") ? new String[0] : all.split("\\[\\["); 
		xmlString = "<MSG>\n";
		
		// 续借成功、失败的本数 
		int nSuc = 0, nErr = 0;
		// The lists start with the field code, so the first barcode is appended directly and later
		// ones get "|BM" or "|BN".
		String sucList = "BM", errList = "BN";
		
		// 续借结果信息 
		String screen = "";
		
		
		if(ss.length != 0)
			for(int loop = 0; loop < ss.length; loop++)
			{
				String barno = ss[loop];
				barno = barno.trim();
					
				// Each renewal stands alone; earlier successes stay even if a later one fails.
				xmlString = cUtil.renewOne(con, barno);
				lp = new LoanMsgParser(xmlString);
				
				if(lp.getMsgcode().compareTo("301") == 0)
				{
					if(nSuc == 0) sucList += barno;
					else sucList += "|BM" + barno;
					nSuc++;
				}
				else
				{
					if(nErr == 0) errList += barno;
					else errList += "|BN" + barno;
					nErr++;
				}
				// Each item's message is appended with a trailing "]]" for screen and print.
				screen += lp.getMsg() + "]]";
			}
		else screen = "您没有借书！";

		// 替换trx 
		s = replaceAll(s, "{trx}", getTimeString());
		
		// 替换原始证号
		s = replaceAll(s, "{cardno}", orgRdid);

		// 替换成功的书号组 
		s = replaceAll(s, "{renewedItems}", sucList);
		
		// 失败的书号组 
		s = replaceAll(s, "{unrenewedItems}", errList);
		
		// 替换屏幕/打印信息 
		s = replaceAll(s, "{screen}", screen);
		
		// 替换屏幕/打印信息 
		s = replaceAll(s, "{print}", screen);
		
		// 替换借阅的数量 
		s = replaceAll(s, "{renewed}", format(nSuc));
		
		// 替换失败的数量 
		s = replaceAll(s, "{unrenewed}", format(nErr));

		return s;
	}
	
	// 得到费用 
	private String getFee(String rdid, String barno)
	{
		// Returns the unpaid fee of the latest cir_fin record for this reader and barcode; several
		// rows at that time are joined with "[[", and an error gives "".
		String s = "";
		try {
			// String.valueOf turns a null argument into the text "null", so the query runs and
			// simply matches nothing.
			String rdidValue = String.valueOf(rdid);
			String barnoValue = String.valueOf(barno);
			String sql = "select fee from cir_fin where rdid = ?"
						+" and barcode = ?"
						+" and regtime = (select max(regtime) from cir_fin where rdid = ? and barcode = ?)"
						+" and paysign = 0";
			s = queryColumn(sql, rdidValue, barnoValue, rdidValue, barnoValue);
						
		} catch (SQLException e) {
			s = "";
		}
		logger.debug("Fee: "+s);
		return s;
	}

	// 未缴费用合计（取负值）
	private String getFeeAll(String rdid) 
	{
		// Returns the negated unpaid total, so unpaid 2.5 reads "-2.5". With no unpaid rows SUM
		// gives NULL and the result is "".
		String s = "";
		try {
			String sql = "SELECT 0 - SUM(fee) AS money  FROM cir_fin WHERE paysign = 0 AND rdid = ?";
			s = queryColumn(sql, String.valueOf(rdid));			
		} catch (SQLException e) {
			s = "";
		}
		logger.debug("All Fee: "+s);
		return s;	
	}

	// 执行查询，返回第一列的值，多行以"[["分隔
	private String queryColumn(String sql, String... params) throws SQLException
	{
		// Binds each parameter as a string in order, then joins the first column of all rows with
		// "[[", writing NULL as "". Rows 3 and NULL give "3[[".
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			try {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				while (rs.next()) {
					String v = rs.getString(1);
					if (!first) sb.append("[[");
					sb.append(v == null ? "" : v);
					first = false;
				}
				return sb.toString();
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
	
	/**
	 * 37号交费：结清读者（或指定条码）的欠费，返回38应答
	 */
	private String FeePaid(String orgRdid,String rdid,String barno,String serialno,String userId){
		// Fee payment (37): settles all unpaid fees of a reader, or those of one barcode when AB
		// is given, and returns a 38 reply. The reader must exist and have unpaid fees; an
		// external service may charge the sum first, then circUtil.payCard marks the records paid
		// in a transaction.
		String s = "38Y{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
		// Payment type 2 is the default, written to the payment record by payCard.
		String payType="2";  //默认为现金
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")){
            String parentCard=getParentsCard(rdid);
            if(!"".equals(parentCard)){
               rdid=parentCard;
            }
        }
        
        // A serial number starting with 02 switches the payment type to 1.
        if(serialno!=null&&!"".equals(serialno)){
        	String sig = serialno.substring(0, 2);
        	if(sig.equals("02")){
        		payType="1"; //pos机
        	}
        }
     
		// A count of 0 or "-1", or a query error, ends with a no-reader reply.
		String readerExist = "select count(*) from reader where rdid='" + StringEscapeUtils.escapeSql(rdid) + "'"; //检查读者是否存在
		boolean notExist = false;
		
		try {
			String strReaderExist = DbUtil.sqlSELECT(this.con, readerExist);
			if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
		        this.msg = "无此读者";
		        notExist = true;
			}
		} catch (SQLException e) {
			s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
	        this.msg = "无此读者";
	        notExist = true;
		}
		
		if (notExist) {
			s = replaceAll(s, "{trx}", getTimeString());
			s=replaceAll(s,"{rdid}",orgRdid);
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			return s;
		}
		
		String sql = "";
		String payfee = "";
        String queryFee = "";
		
		// Without a barcode all unpaid fees are counted and summed; with one, only that item's
		// fees. payfee is the sum sent to the payment service.
		if (barno.length() == 0 ) {
			String haveFee = "select count(*) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "'" + " and paysign = 0";
			String feeSql = "select sum(fee) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0";

			try {
				String count = DbUtil.sqlSELECT(this.con, haveFee);
				payfee = DbUtil.sqlSELECT(this.con, feeSql);
				if (Integer.parseInt(count) <= 0 || count.equals("-1")) {
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "该读者没有欠费信息";
					
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "该读者没有欠费信息";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				
				return s;
			}
		}
		else {
			String haveFee = "select count(*) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0 and barcode='"+StringEscapeUtils.escapeSql(barno)+"'";
			String feeSql = "select sum(fee) from cir_fin where rdid='" + StringEscapeUtils.escapeSql(rdid) + "' and paysign = 0 and barcode='"+StringEscapeUtils.escapeSql(barno)+"'";

			try {
				String count = DbUtil.sqlSELECT(this.con, haveFee);
				payfee = DbUtil.sqlSELECT(this.con, feeSql);
				if (Integer.parseInt(count) <= 0 || count.equals("-1")) {
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "该读者指定书目无欠费信息！";

					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);
					
					return s;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "该读者指定书目无欠费信息！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);
				
				return s;
			}
		}
		
		// At most one external service is charged, checked in this order: useOneCard (two
		// protocols), HBOneCard, IFCOneCard, then the library fee interface. The external charge
		// happens before the local records are marked paid.
		if(ACS_Server.useOneCard){	//用户选择支持一卡通
        	OnecardService onecard = new OnecardService();
			try {
				String retMsg = "";
				// The xzxFeePay protocol replies "code:text"; "ER" returns the text as an error,
				// and on success the text is kept for the final message.
				if(ACS_Server.xzxFeePay){
					retMsg = onecard.executeFeePay(ACS_Server.deductionUrl, userId, payfee,"loc","FW");
					String[] msgs = retMsg.split(":");
					if(msgs[0].equals("ER")){
						s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
						this.msg = msgs[1];
						
						s = replaceAll(s, "{trx}", getTimeString());
						s=replaceAll(s,"{rdid}",orgRdid);
						s = replaceAll(s, "{screen}", msg);
						s = replaceAll(s, "{print}", msg);	
						
						return s;
					}
					logger.info("新中新一卡通扣款成功！");
					queryFee = msgs[1];
				}else{
					// The other protocol also replies "code:text", with "failed" as the error
					// code.
					retMsg = onecard.executeDeduction(ACS_Server.deductionUrl, userId, rdid,payfee);
					String[] msgs = retMsg.split(":");
					if(msgs[0].equals("failed")){
						s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
						this.msg = msgs[1];
						
						s = replaceAll(s, "{trx}", getTimeString());
						s=replaceAll(s,"{rdid}",orgRdid);
						s = replaceAll(s, "{screen}", msg);
						s = replaceAll(s, "{print}", msg);	
						
						return s;
					}
					logger.info("一卡通扣款成功！");
				}
			} catch (Exception e) {
				logger.info(e.toString());
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}
			
			try {
				// The balance query runs only for the second protocol; its failure is logged and
				// the payment continues.
				if(!ACS_Server.xzxFeePay){
					queryFee = "当前余额："+onecard.executeQuery(ACS_Server.queryUrl, userId, rdid);
				}
			} catch (Exception e) {
				logger.info(e.toString());
				logger.info("一卡通余额查询发生异常！");
			}
		}else if (ACS_Server.HBOneCard.equals("1")){
			OnecardService onecard = new OnecardService();
			try {
				// The reply is searched for status codes: 200 continues, 300 and 400 return their
				// fixed messages.
				String ret = onecard.executeSaveMoney(ACS_Server.saveMoneyUrl,rdid,payfee,ACS_Server.staticKey);
				if (ret.contains("200")){
					logger.info("一卡通扣款成功！");
				}
				else if(ret.contains("300")){
					logger.info("一卡通扣款失败！");
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "参数格式错误或参数不存在(id存在但消费金额大于卡内金额)";
					
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);	
					
					return s;
				}
				else if(ret.contains("400")){
					logger.info("一卡通扣款失败！");
					s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
					this.msg = "失败(id不存在)";
					s = replaceAll(s, "{trx}", getTimeString());
					s=replaceAll(s,"{rdid}",orgRdid);
					s = replaceAll(s, "{screen}", msg);
					s = replaceAll(s, "{print}", msg);	
					
					return s;
				}
			} catch (Exception e) {
				logger.info(e.toString());
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "一卡通扣费发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}	
		}else if(ACS_Server.IFCOneCard.equals("1")) { //用户选择支持IFC一卡通
			String IFCWebservice = ACS_Server.IFCWebservice; //IFC webservice地址
			JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        	factory.setServiceClass(IAccountWebService.class);
        	factory.setAddress(IFCWebservice);
        	IAccountWebService client = (IAccountWebService) factory.create();
        	// 创建入参类对象
        	AccountSearch account = new AccountSearch();
        	// 设置卡号
        	account.setCardNo(rdid);
        	// 设置扣费金额，扣款取负值
        	account.setBalance(-Double.valueOf(payfee));
        	// 设置业务系统为对接系统
        	account.setBusinessSystem("8");
        	//设置接口操作类型
        	account.setType("de_balance");
        	//设置账务类型
        	account.setBusinessType("3");
        	//设置最后操作人
        	account.setLastModifyUser("bravetor");
        	//设置专员
        	account.setClerk("bravetor");
        	//设置操作时间
        	account.setLastModifyDate(TimeUtil.getXMLGregorianCalendar());
			// The IFC reply XML is parsed into an entity; a null entity means parsing failed.
			String xml = client.deductingBalance(account);
			IFCResponseEntity entity = ParseXmlUtils.parseIFCResponseXML(xml);
			if (entity==null){  //解析异常时，entity为空
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = "一卡通扣费发生异常！";
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}
			// Any response code other than "200" returns the service's description as the error.
			String respCode = entity.getRespCode();
			if (respCode.equals("200")){
				logger.info("一卡通扣款成功！");
			}
			else{
				String respDesc = entity.getRespDesc(); //返回信息
				logger.info("一卡通扣款失败！");
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				this.msg = respDesc;
				
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}		
		}else if(!ACS_Server.bravetorFeePayInterface.equals("")){ //用户选择使用图书馆系统对接
			OnecardService onecard = new OnecardService();
			String result=onecard.executeBravetorFeePay(ACS_Server.bravetorFeePayInterface,rdid, payfee, "",payType);
			// Only a reply of "ok" in any letter case counts as success.
			if(!result.equalsIgnoreCase("ok")){ //交费接口返回错误信息
				logger.info("一卡通扣款失败！");
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s=replaceAll(s,"{rdid}",orgRdid);
				this.msg = result;
				s = replaceAll(s, "{screen}", msg);
				s = replaceAll(s, "{print}", msg);	
				
				return s;
			}else{  //交费接口返回成功
				logger.info("一卡通扣款成功！");
			}	
		}
		
		String msg = "";
		
		// payCard runs with auto-commit off; "-1" rolls back, anything else commits, and the saved
		// mode is restored in finally.
		boolean isAutoCommit=true;
		try{
			isAutoCommit=this.con.getAutoCommit();
			this.con.setAutoCommit(false); //打开事务
			if(userId==null)
				userId="";
			// A null userId is turned into "" before this call.
			String strRet = circUtil.payCard(con, rdid, barno, payType, serialno, userId, this.us);
			if(strRet.equals("-1")) {
				s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
				msg = "失败！";
				this.con.rollback(); //回滚
			} else {
				msg = "成功！";
				logger.debug("交付费用=="+payfee);
				con.commit();
			}
		}catch(SQLException sqe){
			s = "38N{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
			msg = "失败！";
		}finally{		
			try{
				con.setAutoCommit(isAutoCommit);
			}catch(SQLException sql_e){
				logger.debug("37号扣费事物处理,重置数据库提交状态出错！"+sql_e);
			}
		}
		//如果查询了一卡通余额，则追加到msg中
		if(!StringUtils.trimToEmpty(queryFee).equals("")){
			msg = msg + queryFee;
		}
		
		s = replaceAll(s, "{trx}", getTimeString());
		s=replaceAll(s,"{rdid}",orgRdid);
		s = replaceAll(s, "{screen}", msg);
		s = replaceAll(s, "{print}", msg);
		
		return s;
	}
	/**
	 * 参数: strRdid可以为空， strBook可以为空
	 * 返回: true可以使用
	 * 集群借还只能在每一个集群里面,检查集群参数，如果远程集群可以，
	 * 重新取得参数，然后重新判断,只在第一次判断的时候修改设置一次
	 * */
	public boolean isUseThisCenter(String cmdACT,String strRdid,String strBook){
		// Loads cluster parameters once per process and, when the IP is not static, fetches it
		// remotely; isLoad_sign marks this as done.
		if(ACS_MsgDispatcher.isLoad_sign==false){
			ClusterLoanClientUtil.loadParaments(this.con);
			if(ClusterLoanClientUtil.isClusterLoan){
				if(ClusterLoanClientUtil.isStaticIp != 1){
					ClusterLoanClientUtil clcu =new ClusterLoanClientUtil();
					clcu.remoteGetIsStaticIp();
					clcu = null;
				}
			}
			ACS_MsgDispatcher.isLoad_sign = true;
		}
		
		// Without cluster lending, or with neither remote loan nor remote return enabled,
		// everything is handled locally. With both reader and item, a loan stays local when both
		// belong here or the item is already in loan_work, and a return only when the item is in
		// loan_work.
		if(ClusterLoanClientUtil.isClusterLoan&&
				(ClusterLoanClientUtil.isRemoteClusterLoan == 1
						||ClusterLoanClientUtil.isRemoteClusterReturn ==1)){
			// Null arguments are treated as empty, so callers may pass null.
			if(strRdid==null)
				strRdid = "";
			if(strBook==null)
				strBook = "";
			boolean isUseThisCenter = false;
			if(strRdid.equals("")==false&&strBook.equals("")==false){ //借阅的时候
				if(cmdACT.equals("loan")){ //借阅的情况
					if(ClusterLoanClientUtil.isBookInCenter(this.con,strBook)==true
							&&ClusterLoanClientUtil.isReaderInCenter(this.con,strRdid)==true){
						isUseThisCenter = true;
					}else if(ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
						isUseThisCenter = true;
					}
				}else{//归还的时候
					if(ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
						isUseThisCenter = true;
					}
				}
			}else if(strBook.equals("")==false){
				// Item only: local when the item belongs here and is on loan here.
				if(ClusterLoanClientUtil.isBookInCenter(this.con,strBook)==true
						&&ClusterLoanClientUtil.isBookInLoanWork(this.con,strBook)==true){
					isUseThisCenter = true;
				}
			}else if(strRdid.equals("")==false){
				// Reader only: local when the reader belongs here.
				if(ClusterLoanClientUtil.isReaderInCenter(this.con,strRdid)==true){
					isUseThisCenter = true;
				}
			}else{
				// With neither reader nor item there is nothing to route, so local is chosen.
				isUseThisCenter = true;
			}
			return isUseThisCenter;
		}else{
			// This return covers a disabled cluster mode and cluster setups without remote loan or
			// return.
			return true;
		}
	}
	/**
	 * 获得读者的押金倍率
	 * */
	public double getDeposityRate(String rdid){
		// The deposit rate comes from the reader's type; "-1" or "" gives 0.
		String selectSql="select p.rate as rate from reader r,p_rctype p where r.rdtype=p.readertype and r.rdid='"+StringEscapeUtils.escapeSql(rdid)+"'";
		String retString="";
		try {
			retString = DbUtil.sqlSELECT(this.con, selectSql);
		}catch(SQLException e){
			e.printStackTrace();
		}
		retString =StringUtils.trimToEmpty(retString);
		logger.info("retString:"+retString);
		// A non-numeric rate throws NumberFormatException to the caller.
		if(retString.equals("-1")||retString.equals(""))
			return 0;
		else
			return Double.parseDouble(retString);	
	}
	/**
	 * 判断读者是否是有效的
	 * */
	public boolean getReaderIsValid(String rdid){
		// True only when rdcfstate is 1 and today, compared as YYYYMMDD text, lies between the
		// start date and the day after rdenddate inclusive, so the day after the end date still
		// counts. A query error returns false.
		String selectSql = "select rdcfstate from reader where rdid='"+StringEscapeUtils.escapeSql(rdid)+"' " +
		"and (to_char(sysdate,'YYYYMMDD') between to_char(rdstartdate,'YYYYMMDD') " +
		"and to_char(rdenddate+1,'YYYYMMDD'))";
		String isValid = "";
		try{
			isValid = DbUtil.sqlSELECT(this.con, selectSql);
			isValid = isValid.trim();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}
		if(isValid.equals("1"))
			return true;
		else
			return false;
	}	
	public String getBookCurlocalName(String barno){
		// Returns "code-name" for the current location, the code alone when no name is found, or
		// "" when there is no location or the query fails.
		String curlocal="";
		try{
			curlocal = DbUtil.sqlSELECT(this.con,	"select curlocal from holding where barcode='"+StringEscapeUtils.escapeSql(barno)+"'");
			curlocal = curlocal.trim();
			if(curlocal.equals("")||curlocal.equals("-1"))
				return "";	
			else{
				String curlocalName = DbUtil.sqlSELECT(this.con, 
						"select name from p_local where localcode='"+StringEscapeUtils.escapeSql(curlocal)+"'");
				curlocalName = curlocalName.trim();
				if(curlocalName.equals("")||curlocalName.equals("-1"))
					return curlocal;
				else 
					return curlocal+"-"+curlocalName;
			}
		}catch(SQLException e){
			e.printStackTrace();
			return "";
		}
	}

    /**
     * 预付款充值, 返回给设备的消息字符串 521
     */

    private String payPreFee(String rdid, String preFeeStr) {
        // Prepaid top-up (51). The reader and an rdaccount row must exist and the amount must be a
        // positive finite number. Then the prepay increase and a fee-type 113 cir_fin record
        // (paysign 1) run as one batchDML with auto-commit off. The new balance is read back for
        // the message.
        String orgRdid = rdid;
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
            String parentCard = getParentsCard(rdid);
            if (!"".equals(parentCard)) {
                rdid = parentCard;
                logger.debug(new StringBuilder("parenetCard- reader <")
                        .append(rdid).append("> ").toString());
            }
        }
        // 转义单引号后用于拼接SQL
        String sqlRdid = StringUtils.replace(rdid, "'", "''");
        // Success is 521 with the new balance and transaction id; all failures switch to a 520
        // form.
        String s = "521{trx}AO001|AA{rdid}|JE{prefee}|JK{jk}|AF{screen}|AG{print}|AY6AZ9716\n";
        // 判断是否存在读者记录,
        String readerExist = new StringBuilder(
                "select count(*) from reader where rdid='").append(sqlRdid)
                .append("'").toString();
        // A count of 0 or "-1", or a query error, ends with a no-reader reply.
        boolean notExist = false;
        String strReaderExist;
        try {
            strReaderExist = DbUtil.sqlSELECT(con, readerExist);
            if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "无此读者";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "无此读者";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        // 判断财金账户是否存在
        String readerAccountExist = new StringBuilder(
                "select count(*) from rdaccount where rdid='").append(sqlRdid)
                .append("'").toString();
        // The flag is reused for the account check.
        notExist = false;
        String strReaderAccountExist;
        try {
            strReaderAccountExist = DbUtil.sqlSELECT(con, readerAccountExist);
            if (strReaderAccountExist.equals("0")
                    || strReaderAccountExist.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "读者没有建立财金账户";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "读者没有建立财金账户";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        // The amount text is kept for the log entry written on success.
        String price = preFeeStr;
        double preFee = 0;
        boolean bCommit = false;

        // 检查
        boolean isRight = true;
        try {
            // The previous mode is saved before any change, so finally can restore it on every
            // path.
            bCommit = con.getAutoCommit();
            try {
                preFee = Double.parseDouble(price);
            } catch (NumberFormatException nfe) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "传递的金额值错误!";
                isRight = false;
            }
            // A parse failure leaves preFee at 0, so this check also fires and its message
            // replaces the first. Zero, negative, NaN and infinite amounts are refused.
            if (preFee <= 0 || Double.isNaN(preFee) || Double.isInfinite(preFee)) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "传递的金额值小于等于0或者错误!";
                isRight = false;
            }
            if (!isRight) {
                s = replaceAll(s, "{trx}", getTimeString());
                s = replaceAll(s, "{rdid}", orgRdid);
                s = replaceAll(s, "{screen}", msg);
                s = replaceAll(s, "{print}", msg);
                return s;
            }

            // Common.getCirfinTranID returns SQL text that is inserted into the statement as is;
            // stripping the quotes gives the id returned in JK.
            String cirfinTranIDSql = Common.getCirfinTranID();
            // The quote-stripped id is what the terminal receives; an empty or "-1" id rolls the
            // top-up back.
            String cirfinTranID = cirfinTranIDSql.replaceAll("'", "");

            // The two statements are joined with "]]" for batchDML: add the amount to PREPAY, then
            // record it in cir_fin as fee type 113 already paid.
            String sql = new StringBuilder("update rdaccount set PREPAY=(nvl(PREPAY,0)+").append(preFee).append(") where rdid='")
                    .append(sqlRdid).append("'").append("]]")
                    .append("insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid)").append(" values('")
                    .append(sqlRdid).append("','113',").append(preFee).append(",")
                    .append("sysdate").append(",'")
                    .append(us.getLoginID()).append("','")
                    .append(us.getLibcode()).append("',1,").append(cirfinTranIDSql)
                    .append(")").toString();

            // Auto-commit is turned off only after validation, just before the writes.
            con.setAutoCommit(false);
            // An empty, null or "-1" batch result rolls back.
            String xmlString = DbUtil.batchDML(con, sql);
            String sequenceID = "";
            if (xmlString == null || xmlString.equals("")
                    || xmlString.equals("-1")) {
                xmlString = "-1";
                con.rollback();
            } else {
                sequenceID = cirfinTranID;
                if (sequenceID.equals("") || sequenceID.equals("-1")) {
                    xmlString = "-1";
                    con.rollback();
                } else {
                    // Log type 30216 records the top-up with the amount as text.
                    us.log(con, "30216", "", rdid, "", price);
                    xmlString = "1";
                    con.commit();
                }
            }

            if (xmlString.equals("-1")) {
                s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "预付款充值不成功!";
            } else {
                // The balance is read back after the commit and shown in both the JE field and the
                // message.
                preFeeStr = DbUtil
                        .sqlSELECT(
                                con,
                                new StringBuilder(
                                        "select prepay from rdaccount where rdid='")
                                        .append(sqlRdid).append("'").toString());
                preFee = Double.parseDouble(preFeeStr);

                msg = new StringBuilder("预付款充值成功!当前预付款金额为: ")
                        .append(preFee).append(" 元.").toString();
            }

            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{prefee}", new StringBuilder().append(preFee)
                    .toString());
            s = replaceAll(s, "{jk}", sequenceID);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;
        } catch (Exception e) {
            // Any exception rolls back and returns the failure form; the saved mode is restored in
            // finally.
            try {
                con.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            logger.debug(e.toString());
            s = "520{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "预付款充值不成功!";
        } finally {
            try {
                con.setAutoCommit(bCommit);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Reached only from the catch, since the other paths return earlier.
        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", orgRdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);

        return s;

    }

    /**
     * 取出预付款和欠费记录 541
     */

    private String getPreArrearFee(String rdid, String xk) {
        // Fee query (53): returns the prepaid balance (JE), the unpaid total (JF), an itemised
        // list in CH when XK is 01, and, for an expired card, the validation fees in JA. The
        // balance comes from TuLianUtil, the HB one-card service or rdaccount depending on
        // configuration.
        String orgRdid = rdid;
        if (ACS_Server.GLOBAL_LIBRARY.equals("GZLIB")) {
            String parentCard = getParentsCard(rdid);
            if (!"".equals(parentCard)) {
                rdid = parentCard;
                logger.debug(new StringBuilder("parenetCard- reader <")
                        .append(rdid).append("> ").toString());
            }
        }
        // 转义单引号后用于拼接SQL
        String sqlRdid = StringUtils.replace(rdid, "'", "''");
        // A null XK becomes "" so the equality tests below are plain.
        xk = trimToEmpty(xk);
        // Success uses 541; failures switch to 540 forms.
        String s = "541{trx}AO001|AA{rdid}|JE{prefee}|JF{jf}|CH{ch}|JA{ja}|AF{screen}|AG{print}|AY6AZ9716\n";
        // 判断是否存在读者记录
        String readerExist = new StringBuilder(
                "select count(*) from reader where rdid='").append(sqlRdid)
                .append("'").toString();
        boolean notExist = false;
        String strReaderExist;
        try {
            strReaderExist = DbUtil.sqlSELECT(con, readerExist);
            if (strReaderExist.equals("0") || strReaderExist.equals("-1")) {
                s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                msg = "无此读者";
                notExist = true;
            }
        } catch (SQLException e) {
            s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "无此读者";
            notExist = true;
        }
        if (notExist) {
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);
            return s;
        }
        // 获取预付款金额和欠费金额，组包返回
        try {
            // Unpaid rows without a tranid get their rowid as tranid, so every unpaid row has an
            // id that the 55 deduction command can reference.
            String haveTranIDStr = DbUtil
                    .sqlSELECT(
                            con,
                            new StringBuilder(
                                    "select count(*) from cir_fin where paysign=0 and tranid is null and rdid='")
                                    .append(sqlRdid).append("'").toString());
            haveTranIDStr = StringUtils.trimToEmpty(haveTranIDStr);
            // An empty count skips the update; a non-numeric one throws to the outer catch.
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
            // 获得预付款
            double preFee = 0;

            // Tulian balance: a connection error returns a fixed message, and a packet error
            // returns the exception text.
            if (ACS_Server.useTulianFee) {
                boolean state = true;

                if (!state) {
                    s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                    return getErrorMsg(orgRdid, s, "连接一卡通中心失败!");
                } else {
                    try {

                        TuLianUtil tuLianUtil = new TuLianUtil(
                                ACS_Server.tulianIP, ACS_Server.tulianPort);

                        preFee = tuLianUtil.getAvailableMoney(rdid,
                                us.getID(), "ACS", us.getLibcode());

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                        return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                    } catch (PacketException e) {
                        e.printStackTrace();
                        logger.error(e);
                        return getErrorMsg(orgRdid, s, e.toString());
                    }
                }

            } else if (ACS_Server.HBOneCard.equals("1")) {
                // 湖北一卡通模块
                OnecardService os = new OnecardService();
                // The HB balance is accepted only when the result exists and has no rows list;
                // anything else is treated as a failure.
                String url = ACS_Server.backCardMoneyUrl;
                String statickey = ACS_Server.staticKey;
                try {
                    ResultInfo r = os.executeBackCardMoney(url, rdid, statickey);
                    if (r != null && r.getRows() == null) {
                        preFee = r.getMoney();
                        System.out.println(preFee);
                    } else {
                        s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                        return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
                    return getErrorMsg(orgRdid, s, "从一卡通中心获取用户余额失败!");
                }
            } else {
                String preFeeStr = DbUtil
                        .sqlSELECT(
                                con,
                                new StringBuilder(
                                        "select prepay from rdaccount where rdid='")
                                        .append(sqlRdid).append("'").toString());
                // A missing prepay value reads as 0.
                if ("".equals(StringUtils.trimToEmpty(preFeeStr))
                        || preFeeStr == null) {
                    preFeeStr = "0";
                }
                preFee = Double.parseDouble(preFeeStr);
            }

            // 获得欠费
            String arrearStr = DbUtil
                    .sqlSELECT(
                            con,
                            new StringBuilder(
                                    "select nvl(sum(fee),0) as arrear from cir_fin where rdid='")
                                    .append(sqlRdid).append("' and paysign = 0")
                                    .toString());
            // nvl(..., 0) makes the sum 0 when no unpaid row exists.
            if (" ".equals(arrearStr) || arrearStr == null) {
                arrearStr = "0";
            }
            double arrear = Double.parseDouble(arrearStr);
            // xk为01时返回欠费明细: 交易号[[费用类型[[描述[[题名[[条码[[金额[[借出日期[[归还日期[[登记日期, 记录间以]]分隔
            StringBuffer result = new StringBuffer("");
            if (xk.equals("01")) {
                // Each unpaid row becomes
                // tranid[[feetype[[describe[[title[[barcode[[fee[[loan[[return[[registered, with
                // rows separated by "]]". Empty text parts are sent as a single space so no part
                // is empty.
                String arrearListSQL = "SELECT f.tranid, f.rowid, rownum, f.feetype, t.describe describe, f.barcode,  f.fee, f.feememo , f.regtime , f.loandate , f.returndate FROM"
                                + "  cir_fin f ,fintype t  WHERE f.paysign = 0 AND f.feetype = t.feetype AND f.rdid = ?";
                PreparedStatement ps = con.prepareStatement(arrearListSQL);
                ResultSet rs = null;
                try {
                ps.setString(1, rdid);
                rs = ps.executeQuery();
                while (rs.next()) {
                    // rowid and rownum are read but not used; the list is keyed by tranid.
                    trimToEmpty(rs.getString("rowid"));
                    String tranid = trimToEmpty(rs.getString("tranid"));
                    rs.getInt("rownum");
                    String feetype = trimToEmpty(rs.getString("feetype"));
                    if (feetype.equals("")) {
                        feetype = " ";
                    }
                    String describe = trimToEmpty(rs.getString("describe"));
                    if (describe.equals("")) {
                        describe = " ";
                    }
                    String barcode = trimToEmpty(rs.getString("barcode"));
                    String title = " ";
                    if (!barcode.equals("")) {
                        title = trimToEmpty(DbUtil
                                .sqlSELECT(
                                        con,
                                        new StringBuilder(
                                                "select b.title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='")
                                                .append(StringUtils.replace(barcode, "'", "''")).append("'")
                                                .toString()));
                    }
                    if (barcode.equals("")) {
                        barcode = " ";
                    }
                    double fee = rs.getDouble("fee");
                    Date regtime = rs.getTimestamp("regtime");
                    Date loandate = rs.getTimestamp("loandate");
                    Date returndate = rs.getTimestamp("returndate");
                    // Dates use the reply's yyyyMMdd, four spaces, HHmmss layout.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd    HHmmss");
                    // 非借阅类费用可能没有借还日期
                    String regTimeStr = regtime == null ? " " : sdf.format(regtime);
                    String loanDateStr = loandate == null ? " " : sdf.format(loandate);
                    String returnDateStr = returndate == null ? " " : sdf.format(returndate);
                    // Fees are written with Java's default double text, e.g. 2.5.
                    result.append(new StringBuilder().append(tranid)
                            .append("[[").append(feetype).append("[[")
                            .append(describe).append("[[").append(title)
                            .append("[[").append(barcode).append("[[")
                            .append(fee).append("[[").append(loanDateStr)
                            .append("[[").append(returnDateStr).append("[[")
                            .append(regTimeStr).append("]]").toString());
                }
                } finally {
                closeRSAndPS(rs, ps);
                }
                // The trailing "]]" after the last row is removed.
                if (result.length() > 0
                        && result.lastIndexOf("]]") == result.length() - 2) {
                    result.delete(result.lastIndexOf("]]"), result.length());
                }
            }

            // For an expired card the validation fees are computed from the reader type.
            String getRdinfoSQL = "select rdenddate,rdtype from reader where rdid=?";
            PreparedStatement ps = con.prepareStatement(getRdinfoSQL);
            ResultSet rs = null;
            double checkfee = 0, servicefee = 0, idfee = 0, countFee = 0;
            int valdate = 0;
            boolean isOverDate = false;
            try {
            ps.setString(1, rdid);
            rs = ps.executeQuery();
            if (rs.next()) {
                Date rdenddate = rs.getDate("rdenddate");
                String rdtype = rs.getString("rdtype");
                // The end date is compared with the current instant, so a card ending today counts
                // as expired once that day has begun.
                if (rdenddate.getTime() < (new Date()).getTime()) {
                    isOverDate = true;
                    String getFees = "select checkfee,servicefee,idfee,valdate from p_rctype where readertype=?";
                    PreparedStatement feeRatePs = con.prepareStatement(getFees);
                    ResultSet feeRateRs = null;
                    try {
                    feeRatePs.setString(1, rdtype);
                    feeRateRs = feeRatePs.executeQuery();
                    if (feeRateRs.next()) {
                        checkfee = feeRateRs.getDouble("checkfee");
                        servicefee = feeRateRs.getDouble("servicefee");
                        idfee = feeRateRs.getDouble("idfee");
                        valdate = feeRateRs.getInt("valdate");
                    }
                    } finally {
                    closeRSAndPS(feeRateRs, feeRatePs);
                    }

                    // 判断是否不征某一种费用
                    String getCheckFee = "select checkfee from reader_fee where libcode=?";
                    PreparedStatement feeWaiverPs = con.prepareStatement(getCheckFee);
                    ResultSet feeWaiverRs = null;
                    String cardfee = "";
                    try {
                    feeWaiverPs.setString(1, us.getLibcode());
                    feeWaiverRs = feeWaiverPs.executeQuery();
                    if (feeWaiverRs.next()) {
                        cardfee = feeWaiverRs.getString("checkfee");
                    }
                    } finally {
                    closeRSAndPS(feeWaiverRs, feeWaiverPs);
                    }

                    // 按配置免收对应费用
                    if (cardfee.length() > 0 && cardfee.charAt(0) == '0') {
                        // reader_fee.checkfee is read as three switches: a '0' at position 0, 1 or
                        // 2 waives the check, service or id fee. "101" waives servicefee only,
                        // giving checkfee + idfee.
                        checkfee = 0.0;
                    }

                    if (cardfee.length() > 1 && cardfee.charAt(1) == '0') {
                        servicefee = 0.0;
                    }

                    if (cardfee.length() > 2 && cardfee.charAt(2) == '0') {
                        idfee = 0.0;
                    }
                    // The total of the remaining fees is sent in JA.
                    countFee = checkfee + servicefee + idfee;
                }
            }
            } finally {
            closeRSAndPS(rs, ps);
            }

            // The message states balance and arrears; an expired card adds the validation fee.
            msg = new StringBuilder("当前预付款金额为: ").append(preFee)
                    .append(" 元, 欠费总金额为: ").append(arrear).append(" 元.")
                    .toString();
            if (isOverDate) {
                msg += new StringBuilder(
                        "读者证过期, 需缴纳验证费用: ").append(countFee)
                        .append(" 元.").toString();
            }
            s = replaceAll(s, "{trx}", getTimeString());
            s = replaceAll(s, "{rdid}", orgRdid);
            s = replaceAll(s, "{prefee}", new StringBuilder().append(preFee)
                    .toString());
            s = replaceAll(s, "{jf}", new StringBuilder().append(arrear)
                    .toString());
            s = replaceAll(s, "{ch}", result.toString());
            s = replaceAll(s, "{ja}", new StringBuilder().append(countFee)
                    .toString());
            s = replaceAll(s, "{screen}", msg);
            s = replaceAll(s, "{print}", msg);

            return s;
        } catch (Exception e) {
            logger.debug(e.toString());
            e.printStackTrace();
            logger.error(new StringBuilder("预付款,欠费记录查询不成功: ").append(e)
                    .toString());
            // Any failure in the queries above ends with the 540 form.
            s = "540{trx}AO001|AA{rdid}|AF{screen}|AG{print}|AY6AZ9716\n";
            msg = "预付款,欠费记录查询不成功!";
        }

        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", orgRdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);

        return s;

    }

    /**
     * Fills {trx}, {rdid}, {screen} and {print}; any other tokens in s stay as they are.
     */
    public String getErrorMsg(String rdid, String s, String msg) {

        s = replaceAll(s, "{trx}", getTimeString());
        s = replaceAll(s, "{rdid}", rdid);
        s = replaceAll(s, "{screen}", msg);
        s = replaceAll(s, "{print}", msg);
        return s;

    }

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
		// Prepaid deduction (55). Method 01 pays the listed tranids and requires JF to equal their
		// unpaid sum; 02 pays every unpaid row and requires JF to equal the total. The balance
		// must cover the total. Each row is marked paid, and in local mode the prepaid balance is
		// reduced and a negative fee-type 115 record inserted, all in one transaction that commits
		// only if every row updated exactly one record and any Tulian charge succeeded.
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
		// Failures use 560; success switches to 561 with the paid ids in JK.
		String s = "560{trx}AO001|AA{rdid}|JK|AF{screen}|AG{print}|AY6AZ9716\n";
		String readerExist = new StringBuilder(
				"select count(*) from reader where rdid='").append(sqlRdid)
				.append("'").toString();
		boolean notExist = false;
		try {
			// A count of 0 or "-1", or a query error, ends with the no-reader message.
			String strReaderExist = DbUtil.sqlSELECT(con, readerExist);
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
			// A reader without unpaid records is refused before any arguments are checked.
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

		// The arguments are trimmed so null becomes "".
		rowids = trimToEmpty(rowids);
		totalFees = trimToEmpty(totalFees);
		method = trimToEmpty(method);
		// Checks run in order and each overwrites msg, so the last failing check is the one
		// reported.
		this.msg = "";
		if (method.equals("")) {
			this.msg = "\u672a\u6307\u5b9a\u64cd\u4f5c\u65b9\u5f0f!";
		} else if ((method.equals("01")) && (rowids.equals(""))) {
			this.msg = "\u672a\u6307\u5b9a\u6b20\u8d39\u8bb0\u5f55!";
		}
		// A parse failure leaves totalFee at 0, so the next check also fires.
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
		// Any message set above means the request is refused before anything is written.
		if (!this.msg.equals("")) {
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// 补全未缴欠费记录中缺失的tranid
		try {
			// Unpaid rows without a tranid get their rowid as tranid first, so every row can be
			// selected by tranid below.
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
			// The ids become a quoted list, e.g. "a]]b" gives 'a','b'; empty parts are skipped.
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
			// The trailing comma is removed before the list goes into IN (...).
			if ((!tempRowids.equals(""))
					&& (tempRowids.lastIndexOf(",") == tempRowids.length() - 1)) {
				tempRowids = tempRowids.substring(0, tempRowids.length() - 1);
			}
			try {
				// Only unpaid rows of this reader are summed, so ids of other readers or paid rows
				// add nothing.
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
				// Doubles are compared with !=, so JF must equal the sum exactly as parsed, e.g.
				// 1.5 against a stored 1.50 matches.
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
				// Method 02 sums every unpaid row of the reader.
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
			String rowidResult = "";
			try {
				ps = this.con.prepareStatement(rowidSQL);
				// Every unpaid tranid is collected with a trailing "]]", giving the same shape as
				// JG.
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
			// From here both methods share the rowids list.
			rowids = rowidResult;
		}

		// The balance comes from TuLianUtil or from rdaccount; a "-1" from rdaccount leaves it at
		// 0.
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
				if (!preFeeStr.equals("-1")) {
					preFee = Double.parseDouble(preFeeStr);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			this.msg = "\u67e5\u8be2\u73b0\u6709\u9884\u4ed8\u6b3e\u51fa\u9519!";
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// A total above the balance is refused, e.g. 12.0 against 10.0.
		if (totalFee > preFee) {
			this.msg = new StringBuilder("\u6263\u8d39\u91d1\u989d: ").append(totalFee)
					.append(" \u5143\u5927\u4e8e\u73b0\u6709\u9884\u4ed8\u6b3e\u4f59\u989d: ").append(preFee)
					.append(" \u5143,\u4e0d\u5141\u8bb8\u6263\u8d39!").toString();
			return getErrorMsg(orgRdid, s, this.msg);
		}

		// A trailing separator is removed so the split gives no empty last element.
		rowids = StringUtils.removeEnd(rowids, "]]");
		String[] rows = rowids.split("]]");
		
		String sql = "";
		// Payment type 5 is written on every paid row.
		String paytype = "5"; // 缴纳模式 5：预付款
		// 标识最终提交数据库是否成功
		boolean finalState = true;
		// The previous mode is saved before switching off auto-commit; all rows commit or roll
		// back together.
		boolean isCommit = true;
		try {
			isCommit = this.con.getAutoCommit();
			this.con.setAutoCommit(false);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		// Empty entries are skipped, so a stray separator does no harm.
		for (int i = 0; i < rows.length; i++) {
			if (!trimToEmpty(rows[i]).equals("")) {
				// The row must still be unpaid and belong to this reader; otherwise the update
				// count is 0.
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
					// An update count other than 1 stops the loop and fails the whole deduction.
					if (updateCount != 1) {
						finalState = false;
						break;
					}
					// The statement is closed before the handle is reused for the fee query.
					closeRSAndPS(rs, ps);
					// 计算金额
					String tmpsql = new StringBuilder(
							"SELECT rdid,feetype,fee,barcode FROM CIR_FIN  WHERE tranid = '")
							.append(StringUtils.replace(rows[i], "'", "''"))
							.append("'").toString();
					// The paid row is read back for reader, type, amount and barcode.
					ps = this.con.prepareStatement(tmpsql);
					rs = ps.executeQuery(tmpsql);
					if (rs.next()) {
						String tempRdid = getString(rs, "rdid");
						String bar = getString(rs, "barcode");
						String feetype = getString(rs, "feetype");
						double fee = getDouble(rs, "fee");
						// In local mode the prepay is reduced by this row's fee and a negative
						// fee-type 115 record is added.
						String presql = new StringBuilder(
								"update rdaccount set PREPAY=(nvl(PREPAY,'0')-")
								.append(fee).append(") where rdid='")
								.append(StringUtils.replace(tempRdid, "'", "''")).append("'").toString();
						// With Tulian the local balance is not touched, so upStr stays "1" and the
						// row counts as done.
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
						// A null, empty, "null" or "-1" update result fails the deduction.
						if ((upStr == null) || (upStr.equals(""))
								|| upStr.equals("null") || upStr.equals("-1")) {
							logger.debug(new StringBuilder("[").append(tempRdid)
									.append("]\u6761\u7801[").append(bar)
									.append("]\u7f5a\u6b3e\u4ece\u9884\u4ed8\u6b3e\u6263\u9664[").append(fee)
									.append("]\u5931\u8d25!").toString());
							finalState = false;
						} else {
							// The log type depends on the fee type: 107, 201, 202 and 203 have
							// their own codes, everything else gets 30024.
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
							// The amount in cents padded to ten characters: 2.5 gives 250, then
							// "250.0", then "00000250.0".
							String tempFee = String.valueOf(Math.round(fee * 100)) + ".0";
							while (tempFee.length() < 10)
								tempFee = new StringBuilder().append("0")
										.append(tempFee).toString();
							// Each entry reads tranid,amount,feetype,; and the entries are joined
							// for the Tulian charge.
							sb.append(
									new StringBuilder(String.valueOf(StringUtils
											.trimToEmpty(rows[i]))).append(",")
											.append(tempFee).append(",")
											.append(feetype).append(",;")
											.toString());
						}
					} // if(rs.next())
				} catch (SQLException sqe) {
					sqe.printStackTrace();
					logger.error(sqe);
					finalState = false;
				} finally {
					closeRSAndPS(rs, ps);
				}
			}
		}

		// The Tulian charge runs only after every row succeeded locally; its failure rolls
		// everything back.
		if (finalState && ACS_Server.useTulianFee) {
			try {
				String info = sb.toString();
				// 此时应到一卡通进行扣费
				TuLianUtil tuLianUtil = new TuLianUtil(ACS_Server.tulianIP,
						ACS_Server.tulianPort);
				// The whole total is charged at once, with the per-row details as text.
				InPacket inPacket = tuLianUtil.payMoney(rdid, totalFee, this.us
						.getID(), "ACS", this.us.getLibcode(), info);
				inPacket.getErrorCode();
				// The packet state decides success; failure is logged with the packet details.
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
			// Commit only when every row and the external charge succeeded.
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
		// The saved mode is restored after either outcome.
		try {
			this.con.setAutoCommit(isCommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// JK returns the paid tranids joined by "]]".
		if (finalState) {
			s = "561{trx}AO001|AA{rdid}|JK{JK}|AF{screen}|AG{print}|AY6AZ9716\n";
			this.msg = "\u9884\u4ed8\u6b3e\u6263\u8d39\u6210\u529f!";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{rdid}", orgRdid);
			s = replaceAll(s, "{JK}", rowids);
			s = replaceAll(s, "{screen}", this.msg);
			s = replaceAll(s, "{print}", this.msg);
		} else {
			// Any message set during the loop comes before the failure wording.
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
		// Null becomes "", anything else is trimmed.
		return str == null ? "" : str.trim();
	}

	/**
	 * Errors while closing are printed, not thrown; a null argument is ignored.
	 */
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

	/**
	 * Closes the result set before the statement; either may be null.
	 */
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
		// A read error or SQL NULL gives "".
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
		// Returns the p_local name for a trimmed location code; on SQLException the exception text
		// is returned as the name.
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
			// The error text ends up in the reply after the location code.
			localname = sqe.toString();
		} finally {
			try {
				if (res != null) {
					res.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception ignore) {
			}
		}
		return localname;
	}

    public String getBarcodeForlabelno(String bravetorUrl, String labelno) {
        // Asks the label service for the barcode of a label and returns "" when no barcode comes
        // back.
        String barcode = "";
        // The service path is appended to the configured base URL; the query is sent with GET.
        bravetorUrl += "/loan/ClusterLoanClient";
        String queryStr = "cmdACT=getUIDBarcode&uid="+labelno;
        MyHttpConnection myconn = new MyHttpConnection("GET", bravetorUrl, queryStr);
        String text = myconn.getText("UTF-8");
        logger.info("labelno\u83b7\u53d6\u6761\u7801\u53f7\u7ed3\u679c\uff1a"+text);
        // The barcode is the text between the first BARCODE opening and closing tags; if either
        // tag is missing, "" is returned.
        if(text.indexOf("<BARCODE>") != -1 && text.indexOf("</BARCODE>") != -1) {
            barcode = text.substring(text.indexOf("<BARCODE>")+"<BARCODE>".length(), text.indexOf("</BARCODE>"));
        }
        return barcode;
    }
    
	// 用于测试
	public static void main(String[] args) throws IOException {
		// Logs the current transaction time at debug level.
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("main() - ").append(getTimeString())
					.toString());
		}
		// Prints the mapped state for a loan that is not overdue: 05 under most versions, 03 under
		// ACS_VERSION 1.0.
		String acsState = bravetorStateToACSState("03", false);
		System.out.println(new StringBuilder("=======").append(acsState).toString());
	}
}
