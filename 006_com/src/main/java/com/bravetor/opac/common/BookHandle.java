/*
 * Turns library circulation requests (return, loan, reader check, reader information, item
 * information) into SIP2-style message strings and passes them to ACS_MsgDispatcher. Each request
 * goes out with a pooled database connection, the shared circulation rules and a per-instance
 * operator session. Construction runs initialize, which reads the ACS_Server resource bundle into
 * many public static configuration fields, builds the connection cache, barcode helper and
 * circulation rules, and records success in isInitSucess. Request methods return an empty string
 * when initialization failed. Otherwise sendComman takes a connection, refreshes the session from
 * the operator's login id, dispatches, and closes the connection. Configuration, rules and the
 * cache are static, so every instance shares them and each new construction overwrites them.
 */
package com.bravetor.opac.common;

import com.bravetor.ACS.ACS_MsgDispatcher;
import com.bravetor.license.LicenseInfo;
import com.bravetor.license.ValidSystem;
import com.bravetor.opac.common.db.DBUtils;
import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookHandle {

	private static final Logger		logger				= LoggerFactory.getLogger(BookHandle.class);

	/**
	 * Shared connection cache, created in initialize and replaced through getInstance whenever a
	 * reconnect attempt runs, so every instance draws connections from the same cache.
	 */
	private static DbConnectionCache cp = null;

	/**
	 * Circulation rules loaded from the database; shared by all instances, handed to every
	 * dispatcher, and reloadable at runtime through loadCircRules.
	 */
	private static circRules rules = null;

	/**
	 * Barcode helper initialised with the configured Libcode during initialize; translateBarcode
	 * builds its own helper rather than using this one.
	 */
	private static BarcodeUtil barUtil = null;

	private static LicenseInfo licenseinfo = null;

	/**
	 * Gate for the request methods: while false they return an empty string without touching the
	 * database. Set only from the result of initialize in the constructor.
	 */
	private boolean isInitSucess = false;

	/**
	 * Operator session passed to the dispatcher. The constructor seeds it from the bundle; setUser
	 * and setOperatorInfo then overwrite it, the latter before every message, so concurrent
	 * requests on one instance share and change it.
	 */
	private UserSession us = null;

	/**
	 * Copy of the ACS_Server bundle, reloaded on each construction and read again by the
	 * constructor after initialize returns.
	 */
	private static Properties props = null;

	private static int nInstances = 0;

	private Socket client;

	static long handleTimes = 0;

	static long allTimes = 0;

	/**
	 * Taken from AddHeader: a missing key keeps true, otherwise only the trimmed value 1 gives
	 * true.
	 */
	private static boolean isAddHeader = true;
	
	/**
	 * Taken from the timeout key; an unparsable value keeps the previous value, which is zero at
	 * start.
	 */
	private static int timeOutMills = 0;
	
	/** ACS 版本，默认 1.0 */
	public static String ACS_VERSION = "1.0";
	
	/** 是否可以还入 */
	public static boolean isCanReturn = true;
	
	/**
	 * Set from iscancirc_attachment; true only when the trimmed value is 1, false for anything
	 * else including a missing key.
	 */
	public static boolean isCanCircAttachment = false;
	
	/**
	 * Set from iscanreturn_attachment with the same rule: true only for the trimmed value 1.
	 */
	public static boolean isCanReturnAttachment = false;
	
	/** 本单位代码 */
	public static String LIBCODE = "";
	
	/** 读者类型是否需要选择全球通的读者 */
	public static String rdglobal = "0";
	
	/** 读者类型 */
	public static String rdlibtype = "";
	
	/** 是否启用图联收费业务 */
	public static boolean useTulianFee = false;
	
	/**图联接口IP*/
	public static String tulianIP = "";
	
	/**图联接口端口*/
	public static int tulianPort = 0;
	
	/**基础平台接口校验对象*/
	public static ValidSystem vs = new ValidSystem();
	
	/**是否在ACS处进行读者证件的验证*/
	public static boolean isNewReaderCertify = false;
	
	/** 是否进行多个证件类型的验证*/
	public static boolean isNewReaderMultiCertify = true;
	
	/** 是否自动取消预约，默认不自动取消 */
	public static boolean isAutoCancelReservation = false;
	
	/** 是否自动取消催约，默认不自动取消 */
	public static boolean isAutoCancelPrelend = false;
	
	/** 是否允许它馆借的书在自助借阅机归还操作 默认允许 */
	public static boolean isAllowOtherLibReturn = true;
	
	/** 全局的图书馆代码 */
	public static String GLOBAL_LIBRARY_CODE = "";
	
	/**
	 * Trimmed GLOBAL_LIBRARY value, empty when the key is absent.
	 */
	public static String GLOBAL_LIBRARY = "";
	
	/** 是否在返回到前台的数据中加换行 */
	public static boolean isAddLineFeed = false;
	
	/** 是否允许续借已预约的书，默认允许 */
	public static boolean isAllowRenewReservation = true;
	
	/**读者照片路径*/
	public static String rdPhotoPath = "";
	
	/** 数据库重连接次数*/
	public static int reconnectTimes = 0;
	
	/** 数据库重连等待时间 毫秒为单位*/
	public static long reconnectWaitTime = 0;
	
	/**字符集*/
	public static String charset = "";
	
	/**是否自动开通短信*/
	public static boolean isAutoOpenSMS = false;
	
	/**是否根据机器IP所在的工作站点进行自动登录操作，默认是关闭的*/
	public static boolean isAutoRegisterDefaultWorksiteByIP = false;
	
	/**机器点的绑定机器IP*/
	public static String bindingIP = "";
	
	/**工作站点，取自配置文件*/
	public static String workSite = null;
	
	/** 是否需要解析条码 */
	public static boolean isAnalysisBarcode = false;
	
	/**是否需要密码 */
	public static boolean isNeedPassword = true;
	
	/**是否以卡作为借阅通行证*/
	public static boolean useOneCard = false;
	
	/**是否启用校中校缴费业务*/
	public static boolean xzxFeePay = false;
	
	/**校中校业务扣费接口 url*/
	public static String deductionUrl = "";
	
	/**校中校业务读者信息查询接口 url*/
	public static String queryUrl = "";
	
	/**一卡通使用标识*/
	public static String HBOneCard = "";
	
	/**一卡通存款接口*/
	public static String saveMoneyUrl = "";
	
	/**一卡通退卡金额接口*/
	public static String backCardMoneyUrl = "";
	
	/**一卡通秘钥*/
	public static String staticKey = "";
	
	/**校中校，自动注册到本机构的普通读者中*/
	public static boolean isAutoRegistToOrglocal = false;
	
	
	/**是否有市图读者的操作，如果是公共图书馆请将此参数设置为false */
	public static boolean isHighSchool = false;
	
	
	
	/**是否在前台to_acs端单独设置本系统才验证的读者标识*/
	public static boolean ISVALIDATECERTIFYSELFLIB = false;
	
	private static int countCommand = 0;
	
	/**
	 * Trimmed packageStart value from the bundle, empty when absent.
	 */
	public static String packageStart = "";
	
	/** 是否处理预约书 */
	public static boolean isHandleReserveBook = true;
	
	/** 一卡通业务配置 */
	public static String IFCOneCard = "";
	
	/**
	 * Trimmed IFCWebservice value, empty when absent.
	 */
	public static String IFCWebservice = "";
	
	/** 限制访问图书馆的机器IP */
	public static String iplimit = "";
	
	/**
	 * Becomes true only when isAutoRegisterDefaultWorksite is 1, and no later initialize sets it
	 * back to false.
	 */
	public static boolean isAutoRegisterDefaultWorksite = false;
	
	/** 是否直接返回图书馆的名称 */
	public static boolean isShowLocalname = false;
 
    
    /** 计费平台账户缴费接口 */
    public static String bravetorFeePayInterface = "";
    
    /**公共省馆接口地址*/
    public static String ningbo_biaoqian_bravetorUrl = "";
    
    /** 读者预约借阅机需要根据预约规则返回提示信息 */
    public static boolean is_gzlibReserve_machine = false;
    /**
     * Trimmed message_ruleNo value, read alongside is_gzlibReserve_machine.
     */
    public static String message_ruleNo = "";
    

	/**
	 * Looks up the binding for a client IP and copies it into the session. Callers get an empty
	 * string on every path; the effect is the changed session. If no connection can be obtained,
	 * the session is left as it was.
	 */
	public String setUser(String ipStr) {
		Connection con = null;
		String ret = "";
		
		try {
			con = cp.getConnection();
		} catch (SQLException e) {
			logger.error("run() - \u83b7\u53d6\u6570\u636e\u5e93\u8fde\u63a5\u5931\u8d25!\u8bf7\u68c0\u67e5\u6570\u636e\u5e93\u8bbe\u7f6e.");
			
			// After a failed first attempt, up to reconnectTimes retries follow, each fetching the
			// cache instance afresh and sleeping reconnectWaitTime ms after a failure. Example: 3
			// and 500 give at most three more tries and 1.5 s of sleep; with 0 there is no retry.
			for (int i = 0; i < reconnectTimes; i++) {
				try {
					cp = DbConnectionCache.getInstance();
					con = cp.getConnection();
					break;
				} catch (Exception e1) {
					logger.error("run() - \u83b7\u53d6\u6570\u636e\u5e93\u8fde\u63a5\u5931\u8d25!\u5c1d\u8bd5\u91cd\u65b0\u8fde\u63a5\u4e2d...");
					try {
						Thread.sleep(reconnectWaitTime);
					} catch (InterruptedException e2) {
						logger.error(e2.getMessage());
					}
				}
			}
						
		}
		// Null here means the first attempt and every retry failed.
		if (con == null) {
			return "";
		}
		ret = us.getUser(con,ipStr);
		
		logger.info("\u53d6\u5f97IP\u4e3a: " + ipStr + " \u7684\u5ba2\u6237\u7aef\u7684\u7ed1\u5b9a\u914d\u7f6e: " + ret);
		
		// Only a reply containing ]] and no [[ counts as a binding; any other reply leaves the
		// session untouched. Example: L01]]op1]]Desk]]WS2 splits into library L01, login op1, name
		// Desk and work site WS2. A fifth part is ignored, and with fewer parts only those present
		// are set.
		if ((ret.indexOf("[[") == -1) && (ret.indexOf("]]") != -1)) {
			String[] arr = ret.split("]]");
			for (int i = 0; i < arr.length; i++) {
				@SuppressWarnings("unused")
				String item = arr[i];
				
				if (i == 0) {
					us.setLibcode(arr[i]);
					logger.info("\u8bbe\u7f6eIP\u4e3a: " + ipStr + " \u7684\u5ba2\u6237\u7aef\u5206\u9986\u4ee3\u7801: " + arr[i]);
				} else if (i == 1) {
					us.setLoginID(arr[i]);
					logger.info("\u8bbe\u7f6eIP\u4e3a: " + ipStr + " \u7684\u5ba2\u6237\u7aef\u767b\u9646\u8d26\u53f7: " + arr[i]);
				} else if (i == 2) {
					us.setName(arr[i]);
					logger.info("\u8bbe\u7f6eIP\u4e3a: " + ipStr + " \u7684\u5ba2\u6237\u7aef\u767b\u9646\u59d3\u540d: " + arr[i]);
				} else if (i == 3) {
					us.setWorkSite(arr[i]);
					logger.info("\u8bbe\u7f6eIP\u4e3a: " + ipStr + " \u7684\u5ba2\u6237\u7aef\u5de5\u4f5c\u5730\u70b9\u4ee3\u7801: " + arr[i]);
				}
			}
			us.setLogtab("log_cir");
		}

		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Loads the bundle, builds the connection cache, barcode helper and rules on one connection,
	 * then maps bundle keys onto the static fields. Returns false when the cache, the connection
	 * or the rules cannot be set up. A non-numeric tulianPort, reconnectTimes or reconnectWaitTime
	 * throws NumberFormatException out of the method.
	 */
	@SuppressWarnings("unused")
	private static boolean initialize() throws IOException {

		props = loadParams("ACS_Server");

		Connection con;
		try {
			cp = DbConnectionCache.getInstance();
			con = null;
		} catch (Exception e2) {
			logger.error("main(String[]) - \u521b\u5efa\u8fde\u63a5\u6c60\u5931\u8d25.");
			return false;
		}
		try {
			con = cp.getConnection();
		} catch (SQLException e) {
			logger.error("run() - \u83b7\u53d6\u6570\u636e\u5e93\u8fde\u63a5\u5931\u8d25!\u8bf7\u68c0\u67e5\u6570\u636e\u5e93\u8bbe\u7f6e.");
			
			// reconnectTimes and reconnectWaitTime are parsed further down this method. On the
			// first construction they therefore still hold zero here, and a failed connection
			// returns false at once; later constructions use the values read earlier.
			for (int i = 0; i < reconnectTimes; i++) {
				try {
					cp = DbConnectionCache.getInstance();
					con = cp.getConnection();
					break;
				} catch (Exception e1) {
					logger.error("run() - \u83b7\u53d6\u6570\u636e\u5e93\u8fde\u63a5\u5931\u8d25!\u5c1d\u8bd5\u91cd\u65b0\u8fde\u63a5\u4e2d...");
					try {
						Thread.sleep(reconnectWaitTime);
					} catch (InterruptedException e2) {
						logger.error(e2.getMessage());
					}
				}
			}
			
			if (con == null) {
				return false;
			}
		}
		
		try {
			barUtil = new BarcodeUtil();
			barUtil.init(con, props.getProperty("Libcode"));
			rules = new circRules();
			rules.circLoadParameters(con);

			// A rules object that reports a failed load ends initialization after closing the
			// connection, so isInitSucess stays false.
			if (!rules.isLoadSuccess()) {
				logger.error("main(String[]) - \u53d6\u6d41\u901a\u53c2\u6570\u5931\u8d25!\u8bf7\u5173\u95ed\u8be5\u7a97\u53e3\u7136\u540e\u91cd\u65b0\u767b\u5f55!");
				DBUtils.closeCon(con);
				return false;
			}
		} catch (Exception e2) {
			logger.error(e2.getMessage(), e2);
			DBUtils.closeCon(con);
			return false;
		}

		// Libcode must be present: getProperty returns null for a missing key, and equals would
		// then throw. An empty value keeps the previous LIBCODE.
		String libcode = props.getProperty("Libcode");
		if (!libcode.equals("")) {
			LIBCODE = libcode;
		}
		
		String addHeaderStr = props.getProperty("AddHeader");
		if (addHeaderStr == null) {
			isAddHeader = true;
		}
		else {
			addHeaderStr = StringUtils.trimToEmpty(addHeaderStr);
			if (addHeaderStr.equals("1")) {
				isAddHeader = true;
			}
			else {
				isAddHeader = false;
			}
		}
		
		// trimToEmpty turns a missing key into an empty string, so absent and blank both skip
		// parsing.
		String timeOutMillsStr = StringUtils.trimToEmpty(props.getProperty("timeout"));
		if (!timeOutMillsStr.equals("")) {
			try {
				timeOutMills = Integer.parseInt(timeOutMillsStr);
			} catch (NumberFormatException nfe) {
				logger.info(nfe + " , \u8f6c\u6362\u8fde\u63a5\u8d85\u65f6\u53c2\u6570\u65f6\u53d1\u751f\u5f02\u5e38,\u542f\u7528\u9ed8\u8ba4\u8fde\u63a5\u8d85\u65f6\u53c2\u6570\u8bbe\u7f6e.");
			}
		}
		
		// A blank value resets to 1.0, so re-initialization does not keep a version read earlier.
		String acsVersionStr = StringUtils.trimToEmpty(props.getProperty("acs_version"));
		if (!acsVersionStr.equals("")) {
			ACS_VERSION = acsVersionStr;
		}else{
			ACS_VERSION = "1.0";
		}
		
		// Two-way flags: any value other than 1, including a missing key, sets false. isCanReturn
		// therefore ends false unless the bundle says 1, despite its initial true.
		String isCanReturnStr = StringUtils.trimToEmpty(props.getProperty("iscanreturn"));
		if (isCanReturnStr.equals("1")) {
			isCanReturn = true;
		} else {
			isCanReturn = false;
		}
		
		String isCanCircAttachmentStr = StringUtils.trimToEmpty(props.getProperty("iscancirc_attachment"));
		if (isCanCircAttachmentStr.equals("1")) {
			isCanCircAttachment = true;
		} else {
			isCanCircAttachment = false;
		}
		
		String isCanReturnAttachmentStr = StringUtils.trimToEmpty(props.getProperty("iscanreturn_attachment"));
		if (isCanReturnAttachmentStr.equals("1")) {
			isCanReturnAttachment = true;
		} else {
			isCanReturnAttachment = false;
		}
		
		// Any value other than 1, including empty, is normalised to 0.
		rdglobal = StringUtils.trimToEmpty(props.getProperty("rdglobal"));
		if(!rdglobal.equals("1")) rdglobal = "0";
		
		rdlibtype = StringUtils.trimToEmpty(props.getProperty("rdlibtype"));
		
		// One-way flags like this are only ever set to true here. Because the fields are static,
		// once true they stay true across later constructions even if the bundle no longer says 1.
		String useTulianFeeStr = StringUtils.trimToEmpty(props.getProperty("useTulianFee"));
		if (useTulianFeeStr.equals("1")) {
			useTulianFee = true;
		}
		
		tulianIP = StringUtils.trimToEmpty(props.getProperty("tulianIP"));
		
		// An empty value keeps the previous port; a non-numeric one throws.
		String tulianPortStr = StringUtils.trimToEmpty(props.getProperty("tulianPort"));
		if (!tulianPortStr.equals("")) {
			tulianPort = Integer.parseInt(tulianPortStr);
		}
		
		String isNewReaderCertifyStr = StringUtils.trimToEmpty(props.getProperty("isNewReaderCertify"));
		if (isNewReaderCertifyStr.equals("1")) {
			isNewReaderCertify = true;
		}
		
		// Default-on flags: only an explicit 0 turns them off, and nothing here turns them back
		// on.
		String isNewReaderMultiCertifyStr = StringUtils.trimToEmpty(props.getProperty("isNewReaderMultiCertify"));
		if (isNewReaderMultiCertifyStr.equals("0")) {
			isNewReaderMultiCertify = false;
		}

		String isAutoCancelReservationStr = StringUtils.trimToEmpty(props.getProperty("isAutoCancelReservation"));
		if (isAutoCancelReservationStr.equals("1")) {
			isAutoCancelReservation = true;
		}
		
		String isAutoCancelPrelendStr = StringUtils.trimToEmpty(props.getProperty("isAutoCancelPrelend"));
		if (isAutoCancelPrelendStr.equals("1")) {
			isAutoCancelPrelend = true;
		}
		
		String isAllowOtherLibReturnStr =StringUtils.trimToEmpty(props.getProperty("isAllowOtherLibReturn"));
		if(isAllowOtherLibReturnStr.equals("0")){
			isAllowOtherLibReturn = false;
		}
		
		GLOBAL_LIBRARY_CODE = StringUtils.trimToEmpty(props.getProperty("GLOBAL_LIBRARY_CODE"));

		GLOBAL_LIBRARY = StringUtils.trimToEmpty(props.getProperty("GLOBAL_LIBRARY"));
		
		bindingIP = StringUtils.trimToEmpty(props.getProperty("bindingIP"));
				
		String isAddLineFeedStr = StringUtils.trimToEmpty(props.getProperty("isAddLineFeed"));
		if (isAddLineFeedStr.equals("1")) {
			isAddLineFeed = true;
		}
		
		String isAllowRenewReservationstr = StringUtils.trimToEmpty(props.getProperty("isAllowRenewReservation"));
		if (isAllowRenewReservationstr.equals("0")) {
			isAllowRenewReservation = false;
		}
		
		String isAutoOpenSMSStr = StringUtils.trimToEmpty(props.getProperty("isAutoOpenSMS"));
		if (isAutoOpenSMSStr.equals("1")) {
			isAutoOpenSMS = true;
		}
		
		String isAutoRegisterDefaultWorksiteByIPStr = StringUtils.trimToEmpty(props.getProperty("isAutoRegisterDefaultWorksiteByIP"));
		if (isAutoRegisterDefaultWorksiteByIPStr.equals("1")) {
			isAutoRegisterDefaultWorksiteByIP = true;
		}
		
		rdPhotoPath = StringUtils.trimToEmpty(props.getProperty("rdPhotoPath"));
		if (null == rdPhotoPath) {
			rdPhotoPath = "";
		}
		
		String reconnectTimesStr = StringUtils.trimToEmpty(props.getProperty("reconnectTimes"));
		if (!"".equals(reconnectTimesStr)) {
			reconnectTimes = Integer.parseInt(reconnectTimesStr);
		}
		
		String reconnectWaitTimeStr = StringUtils.trimToEmpty(props.getProperty("reconnectWaitTime"));
		if (!"".equals(reconnectWaitTimeStr)) {
			reconnectWaitTime = Long.parseLong(reconnectWaitTimeStr);
		}
		
		// Unlike most keys, charset is not trimmed. gb2312 applies only when the key is missing;
		// an empty value stays empty.
		charset = props.getProperty("charset");
		if(null == charset)charset = "gb2312";
		
		String isAnalysisBarcodeStr = StringUtils.trimToEmpty(props.getProperty("isAnalysisBarcode"));
		if (isAnalysisBarcodeStr.equals("1")) {
			isAnalysisBarcode = true;
		}
		
		String isNeedPasswordStr = StringUtils.trimToEmpty(props.getProperty("isNeedPassword"));
		if (isNeedPasswordStr.equals("0")) {
			isNeedPassword = false;
		}
		
		String useOneCardStr = StringUtils.trimToEmpty(props.getProperty("useOneCard"));
		if (useOneCardStr.equals("1")) {
			useOneCard = true;
		}
		
		String xzxFeePayStr = StringUtils.trimToEmpty(props.getProperty("xzxFeePay"));
		if (xzxFeePayStr.equals("1")) {
			xzxFeePay = true;
		}
		
		// deductionUrl and queryUrl are also taken untrimmed, with null mapped to empty.
		deductionUrl = props.getProperty("deductionUrl");
		if(null == deductionUrl)deductionUrl = "";
		
		queryUrl = props.getProperty("queryUrl");
		if(null == queryUrl)queryUrl = "";
		
		String isAutoRegistToOrglocalStr =StringUtils.trimToEmpty(props.getProperty("isAutoRegistToOrglocal"));
		if (isAutoRegistToOrglocalStr.equals("1")) {
			isAutoRegistToOrglocal = true;
		}
		
		String isHighSchoolStr = StringUtils.trimToEmpty(props.getProperty("isHighSchool"));
		if (isHighSchoolStr.equals("1")) {
			isHighSchool = true;
		}
		

		String ISVALIDATECERTIFYSELFLIBStr = StringUtils.trimToEmpty(props.getProperty("ISVALIDATECERTIFYSELFLIB"));
		if (ISVALIDATECERTIFYSELFLIBStr.equals("1")) {
			ISVALIDATECERTIFYSELFLIB = true;
		}
		packageStart = StringUtils.trimToEmpty(props.getProperty("packageStart"));

		String isHandleReserveBookStr = StringUtils.trimToEmpty(props.getProperty("isHandleReserveBook"));
		if (isHandleReserveBookStr.equals("0")) {
			isHandleReserveBook = false;
		}
		

		HBOneCard = StringUtils.trimToEmpty(props.getProperty("HBOneCard"));
		
		saveMoneyUrl = StringUtils.trimToEmpty(props.getProperty("saveMoneyUrl"));
		
		backCardMoneyUrl = StringUtils.trimToEmpty(props.getProperty("backCardMoneyUrl"));
		
		staticKey = StringUtils.trimToEmpty(props.getProperty("staticKey"));
		
		iplimit = StringUtils.trimToEmpty(props.getProperty("iplimit"));
		
		IFCOneCard = StringUtils.trimToEmpty(props.getProperty("IFCOneCard"));
		
		IFCWebservice = StringUtils.trimToEmpty(props.getProperty("IFCWebservice"));
		
		bravetorFeePayInterface = StringUtils.trimToEmpty(props.getProperty("bravetorFeePayInterface"));
		
		ningbo_biaoqian_bravetorUrl = StringUtils.trimToEmpty(props.getProperty("ningbo_biaoqian_bravetorUrl"));
		
		//预约借阅机提示规则
		message_ruleNo = StringUtils.trimToEmpty(props.getProperty("message_ruleNo"));
		String is_gzlibReserve_machineStr = StringUtils.trimToEmpty(props.getProperty("is_gzlibReserve_machine"));
		if (is_gzlibReserve_machineStr.equals("1")) {
			is_gzlibReserve_machine = true;
		}

		String isAutoRegisterDefaultWorksiteStr = StringUtils.trimToEmpty(props.getProperty("isAutoRegisterDefaultWorksite"));
		if (isAutoRegisterDefaultWorksiteStr.equals("1")) {
			isAutoRegisterDefaultWorksite = true;
		}
		
		String isShowLocalnameStr = StringUtils.trimToEmpty(props.getProperty("isShowLocalname"));
		if (isShowLocalnameStr.equals("1")) {
			isShowLocalname = true;
		}
				
		// 释放连接
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Copies every key of the named bundle into a fresh Properties object.
	 * ResourceBundle.getBundle finds the bundle on the classpath and throws
	 * MissingResourceException if none exists. getKeys also yields keys inherited from parent
	 * bundles, so locale variants merge with the base.
	 */
	private static Properties loadParams(String baseName) throws IOException {
		Properties properties = new Properties();
		ResourceBundle resourcebundle = ResourceBundle.getBundle(baseName);

		for (Enumeration enumeration = resourcebundle.getKeys(); enumeration
				.hasMoreElements();) {
			String key = (String) enumeration.nextElement();
			properties.put(key, resourcebundle.getObject(key));
		}
		return properties;
	}

	/**
	 * 若要更新流通各级参数，请调用该方法
	 * @param con 数据库连接
	 */
	public static void loadCircRules(Connection con) {
		// Reloads the shared rules in place, so every instance sees the new parameters at once.
		// Any exception is swallowed after a console message.
		try {
			// 加载流通规则
			if (rules == null)
				rules = new circRules();
			rules.circLoadParameters(con);
		} catch (Exception e) {
			System.out.println("\u8f6e\u5faa\u52a0\u8f7d\u89c4\u5219\u5f02\u5e38\uff01");
		}
	}

	/**
	 * Builds a SIP2 checkin request (code 09) with the item barcode in AB and the operator in CN,
	 * then returns the dispatcher's reply from sendComman, or empty when not initialised.
	 */
	public String returnBook(String barcode, String loginid) {
		String ret = "";

		if (!this.isInitSucess) {
			return "";
		}

		String today = getToday();
		// Apart from today's date, the header fields and the trailing AY/AZ values are fixed text.
		// sipField strips delimiters from caller values so they cannot split the message into
		// extra fields.
		String sendStr = "09N" + today + "    155504                  AP|AO|AB"
				+ sipField(barcode) + "|AC|BIN|CN" + sipField(loginid) + "|AY1AZF0CC|";

		ret = sendComman(sendStr, loginid);
		return ret;
	}

	/**
	 * Builds a SIP2 checkout request (code 11) with the reader id in AA and the item barcode in
	 * AB.
	 */
	public String loanBook(String rdid, String barcode, String loginid) {
		String ret = "";

		if (!this.isInitSucess) {
			return "";
		}

		String today = getToday();
		String sendStr = "11YN"
				+ today
				+ "    10051419960212    100514AO|AA" + sipField(rdid) + "|AB"
				+ sipField(barcode) + "|AC|CN" + sipField(loginid) + "|AY3AZEDB7|";

		ret = sendComman(sendStr, loginid);
		return ret;
	}

	/**
	 * Builds a SIP2 patron status request (code 23) carrying both the reader id and an item
	 * barcode.
	 */
	public String checkReader(String rdid, String barcode, String loginid) {
		String ret = "";

		if (!this.isInitSucess) {
			return "";
		}

		String today = getToday();
		String sendStr = "23001" + today + "   AOid_21|AA" + sipField(rdid) + "|AC|AD|AB"
				+ sipField(barcode) + "|CN" + sipField(loginid) + "|AY2AZF400";

		ret = sendComman(sendStr, loginid);
		return ret;
	}

	/**
	 * Builds a SIP2 patron information request (code 63) for one reader.
	 */
	public String getReaderInfo(String rdid, String loginid) {
		String ret = "";

		if (!this.isInitSucess) {
			return "";
		}
		String today = getToday();
		String sendStr = "63001" + today
				+ "163519Y           AO|AA" + sipField(rdid) + "|AC|AD|CN" + sipField(loginid)
				+ "|AY2AZF400";

		ret = sendComman(sendStr, loginid);
		return ret;
	}

	/**
	 * Builds a SIP2 item information request (code 17) for one barcode.
	 */
	public String getBookInfo(String barcode,String loginid){
		String ret = "";
		
		if (!this.isInitSucess) {
			return "";
		}
		
		String today = getToday();
		String sendStr = "17001" + today
				+ "    105715AO|AB" + sipField(barcode) + "|AC|AD|CN"+sipField(loginid)+"|AY2AZF400";
		
		ret = sendComman(sendStr,loginid);
		return ret;
	}

	/**
	 * Each call takes its own connection and closes it in finally, even on failure.
	 * setOperatorInfo must run first because the dispatcher reads the session it updates for this
	 * login id. A SQLException is printed and yields an empty reply.
	 */
	private String sendComman(String msg,String loginid) {
		if (!this.isInitSucess) {
			return "";
		}

		Connection con = null;
		String sret = "";
		try {
			con = cp.getConnection();
			setOperatorInfo(con,loginid);
			// 以下是信息交换
			ACS_MsgDispatcher acs = new ACS_MsgDispatcher(
					con, us, rules, msg);
			sret = acs.execute();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeCon(con);
		}
		return sret;
	}

	/**
	 * Sends a caller-built message as is. sipField is not applied, so the caller is responsible
	 * for delimiters inside field values.
	 */
	public String sendAcsMsg(String msg,String loginid){
		return sendComman(msg,loginid);
	}

	/** 去掉字段值中的 SIP2 分隔符和换行符 */
	private static String sipField(String value) {
		// replaceChars with an empty replacement deletes each pipe, CR and LF: 12|34 followed by
		// CRLF becomes 1234. A null value returns null, which the callers' concatenation then
		// writes as the text null.
		return StringUtils.replaceChars(value, "|\r\n", "");
	}
	
	/**
	 * Returns the local date as eight digits, year then month then day, for the date part of the
	 * message timestamp. A new formatter is made on each call, so none is shared.
	 */
	private String getToday() {
		String temp_str = "";
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		temp_str = sdf.format(dt);
		return temp_str;
	}

	/**
	 * Translates an item barcode with a BarcodeUtil initialised for the given library code on a
	 * fresh connection, independent of the static helper. Any exception, including a failed
	 * connection, is printed and the result stays empty. The connection is closed afterwards in
	 * both cases.
	 */
	public String translateBarcode(String gLibcode,String barcode) throws Exception{
		String ret = "";
		Connection con = null;
		String translateBarcode = "";
		try {
			con = cp.getConnection();
		    BarcodeUtil barUtil = new BarcodeUtil();
		    barUtil.init(con, gLibcode);
		    translateBarcode = barUtil.translateBookbar(barcode);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DBUtils.closeCon(con);
		return translateBarcode;
	}

	
	/**
	 * Runs initialize, which rewrites the shared static configuration, then seeds this instance's
	 * session from the Libcode, LoginID, Name, WorkSite and IP keys. An IOException leaves
	 * isInitSucess false, which disables every request method.
	 */
	public BookHandle() {
		try {
			this.isInitSucess = initialize();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// workSite is static, so each new instance overwrites the value every other instance sees.
		workSite = props.getProperty("WorkSite");
				
		us = new UserSession();
		us.setLibcode(props.getProperty("Libcode"));
		us.setLoginID(props.getProperty("LoginID"));
		us.setName(props.getProperty("Name"));
		us.setWorkSite(workSite);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Libcode : "
					+ props.getProperty("Libcode"));
			logger.debug("LoginID : "
					+ props.getProperty("LoginID"));
			logger.debug("Name : "
					+ props.getProperty("Name"));
			logger.debug("WorkSite : "
					+ props.getProperty("WorkSite"));
		}

		String ipStr = props.getProperty("IP");
		if (ipStr == null) {
			ipStr = "";
		}
		us.setIP(ipStr);
		us.setLogtab("log_cir");
	}
	
	/**
	 * Refreshes the session for a login id using the same ]]-separated reply format as setUser,
	 * but in a different order: library code, login id, work site, IP. Position 1 stores the
	 * passed loginid, not the returned text. Example: L01]]op1]]WS2 sets library L01 and work site
	 * WS2, and a fourth part would set the IP. Other replies leave the session unchanged; the
	 * result is logged either way.
	 */
	public void setOperatorInfo(Connection con, String loginid) {
		String retStr = us.getUserByLoginID(con, loginid);
		if ((retStr.indexOf("[[") == -1) && (retStr.indexOf("]]") != -1)) {
			String[] arr = retStr.split("]]");
			for (int i = 0; i < arr.length; i++) {
				
				if (i == 0) {
					us.setLibcode(arr[i]);
				} else if (i == 1) {
					us.setLoginID(loginid);
				} else if (i == 2) {
					us.setWorkSite(arr[i]);
				} else if (i == 3) {
					us.setIP(arr[i]);
				}
			}
			
		}
		logger.info("Libcode:" + us.getLibcode() +"|loginid:"+ us.getLoginID() +"|worksite:"+ us.getWorkSite());
	}
	
	/**
	 * Manual check: builds a handle from the bundle and prints the reply to a reader information
	 * request for reader 1, sent as operator admin.
	 */
	public static void main(String[] args) {
		BookHandle handle = new BookHandle();
		String rdid = "1";
		String barcode = "s1";
		String readerInfo = handle.getReaderInfo(rdid,"admin");
		System.out.println("\u8fd4\u56de\u53c2\u6570:"+readerInfo);

	}
}
