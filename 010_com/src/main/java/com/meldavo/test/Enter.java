/*
 * Registers a batch of merchants with a remote payment service and records each returned merchant
 * code in an Oracle database. main opens a log file and a JDBC connection with auto-commit off,
 * and reads merchant ids from a CSV file. For each id it loads the merchant's details through
 * DBManager and gets a code by registering the merchant or, failing that, by querying. It then
 * stores the code and commits. Settings start as test defaults, are replaced by the production
 * values when isPord is true, and are then overridden by any matching system property.
 */
package com.meldavo.test;

import com.meldavo.ms.pay.MSPay;
import com.meldavo.ms.request.MSEnterRequest;
import com.meldavo.ms.request.MSMerQueryRequest;
import com.meldavo.ms.response.MSEnterResponse;
import com.meldavo.ms.response.MSMerQueryResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Enter {
	// true-生产 false-测试
	public static boolean isPord = true;

	// oracle数据库链接信息
	static String driverName = "oracle.jdbc.driver.OracleDriver";
	static String url = "jdbc:oracle:thin:@192.168.70.102:1521:ora11gR2";
	static String user = "inter";
	static String password = "<DB_PASSWORD>";
	static String logfilePath = "d://enter.log";
	// 入驻地址
	static String msPostUrl = "http://203.0.113.10:9013/nbp-smzf-hzf";
	// 我方私钥
	static String msPrivateKey = "D:\\MCC\\rsa_private_key_2048.pem";
	// 对方公钥
	static String msPublicKey= "D:\\MCC\\ms_rsa_public_key_2048.pem";
	// 待入驻商户文件
	static String inputMerCSV = "d://mers.csv";
	// 合作伙伴id
	static String cooperaterId = "<COOPERATOR_ID>";

	static {
		if (isPord) {
			// oracle数据库链接信息
			driverName = "oracle.jdbc.driver.OracleDriver";
			url = "jdbc:oracle:thin:@10.100.16.25:1521:ipos";
			user = "interdb";
			password = "<DB_PASSWORD>";
			logfilePath = "d://cmbc/enter_prod.log";
			// 入驻地址
			msPostUrl = "https://pay.partner.example:9020/nbp-smzf-hzf";
			// 我方私钥
			msPrivateKey = "d://cmbc/pkcs8_rsa_private_key_2048.pem";
			// 对方公钥
			msPublicKey = "d://cmbc/ms_rsa_public_key_2048.pem";
			// 待入驻商户文件
			inputMerCSV = "d://cmbc/mersall.csv";
			// 合作伙伴id
			cooperaterId = "<COOPERATOR_ID>";
		}
	}

	// 运行设置：同名系统属性优先(enter.jdbc.driver/url/user/password, enter.log, enter.ms.url, enter.ms.privateKey, enter.ms.publicKey, enter.mers, enter.cooperator)
	static {
		// This block runs after the production block, so a property such as -Denter.ms.url
		// overrides both test and production values. An unset property keeps the current value.
		driverName = System.getProperty("enter.jdbc.driver", driverName);
		url = System.getProperty("enter.jdbc.url", url);
		user = System.getProperty("enter.jdbc.user", user);
		password = System.getProperty("enter.jdbc.password", password);
		logfilePath = System.getProperty("enter.log", logfilePath);
		msPostUrl = System.getProperty("enter.ms.url", msPostUrl);
		msPrivateKey = System.getProperty("enter.ms.privateKey", msPrivateKey);
		msPublicKey = System.getProperty("enter.ms.publicKey", msPublicKey);
		inputMerCSV = System.getProperty("enter.mers", inputMerCSV);
		cooperaterId = System.getProperty("enter.cooperator", cooperaterId);
	}
	/**
	 * Stays null when initConnection fails, and main checks for that before doing any work.
	 */
	public DBManager dbManager = null;
	/**
	 * Shared by logger and end. It is null when the log file could not be created or opened.
	 */
	static FileOutputStream output;
	static Connection conn = null;

	// 入驻支付微信配置
	public static String msPayId = "0000000308";

	/**
	 * Treats each whole line as one merchant id after removing every double quote and the
	 * surrounding spaces, so a line of "123" gives 123 and a blank line gives an empty id. A read
	 * failure is printed and only the lines read before it are kept. Outside production the list
	 * is ignored and one fixed id is returned.
	 */
	private static String[] getMerIds() {
		File file = new File(inputMerCSV);
		BufferedReader reader = null;
		List<String> merList = new ArrayList<String>();
		try {
			String line = "";
			reader = new BufferedReader(new FileReader(file));
			while ((line = reader.readLine()) != null) {
				line = line.replaceAll("\"", "").trim();
				System.out.println("line=" + line);
				merList.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		if (isPord) {
			String[] merArray = new String[merList.size()];
			for (int i = 0; i < merList.size(); i++) {
				merArray[i] = merList.get(i);
			}
			return merArray;
		}
		return new String[] { "999290053110041" };
	}

	/**
	 * Exits with status 1 when no database manager exists. A merchant with no stored record is
	 * logged and skipped. Every other merchant is committed on its own, even when no code was
	 * obtained, and a failed commit is printed before the loop moves on.
	 */
	public static void main(String[] args) {
		// 初始化连接
		Enter mainApp = new Enter();
		mainApp.initConnection();
		if (mainApp.dbManager == null) {
			logger("database connection failed");
			mainApp.end();
			System.exit(1);
		}

		String[] merIds = getMerIds();
		for (String merId : merIds) {
			// 读取配置项
			TmerInfo info = mainApp.dbManager.getTmerInfo(merId);
			if (info == null) {
				logger("tmerinfo is null");
			} else {
				info.getBrhId();
				String msMerCode = mainApp.getMSMerCode(info);
				// getMSMerCode returns null when neither service call gave a code, so nothing is
				// configured for that merchant.
				if (!StringUtils.isEmpty(msMerCode)) {
					mainApp.dbManager.conifgPayment(merId, msMerCode, msPayId);
				}
				try {
					conn.commit();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		mainApp.end();
	}

	/**
	 * The id sent to the service is the local id with msPayId appended, so local id 123 becomes
	 * 1230000000308. If the registration response carries no merchant code, a query with the same
	 * id is tried.
	 */
	String getMSMerCode(TmerInfo info) {
		logger("step2.getTmerInfo");
		String merId = info.getMerId();
		merId = merId + msPayId;

		String merCode = null;

		// 1.去注册获取商户编号
		MSPay msPay = new MSPay();
		msPay.setPRIVATE_KEY_URL(msPrivateKey);
		msPay.setPUBLIC_KEY_URL(msPublicKey);
		msPay.setCooperator(cooperaterId);
		msPay.setPostURL(msPostUrl);

		// 请求入驻
		MSEnterRequest request = new MSEnterRequest();
		// 入驻类型：微信
		request.setPayWay("WXZF");
		request.setMerchantId(merId);
		request.setMerchantName(info.getMerName());
		request.setShortName(info.getShortName());
		request.setServicePhone(info.getPhone());
		request.setMerchantAddress(info.getAddr());
		// 商户经营类目
		request.setCategory("203");

		MSEnterResponse response = msPay.Enter(request);

		if (StringUtils.isEmpty(response.getMerchantCode())) {
			// 商户注册入驻查询
			MSMerQueryRequest queryRequest = new MSMerQueryRequest();
			queryRequest.setMerchantId(merId);
			MSMerQueryResponse queryResponse = msPay.MerQuery(queryRequest);
			if (!StringUtils.isEmpty(queryResponse.getMerchantCode())) {
				merCode = queryResponse.getMerchantCode();
				logger("query merCode = " + merCode);
			}
		} else {
			merCode = response.getMerchantCode();
			logger("merCode = " + merCode);
		}
		logger("getTmerInfo end");
		return merCode;
	}

	/**
	 * Creates the log file when it is absent and opens it without append, so each run replaces the
	 * previous log. Any failure while loading the driver or connecting is printed and leaves
	 * dbManager null.
	 */
	void initConnection() {
		File logFile = new File(logfilePath);
		boolean canRead = false;
		if (logFile != null) {
			if (logFile.exists()) {
				canRead = true;
			} else {
				try {
					canRead = logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (canRead) {
					output = new FileOutputStream(logFile);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		try {
			Class.forName(driverName);
			conn = DriverManager.getConnection(url, user, password);
			conn.setAutoCommit(false);
			dbManager = new DBManager(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the connection and then the log stream, each only if it exists. Close errors are
	 * printed, not thrown.
	 */
	void end() {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always prints to standard output. When the log stream is open it also writes the message in
	 * UTF-8 with a newline, and a write error is printed without stopping the run.
	 */
	public static void logger(String logStr) {
		System.out.println(logStr);
		if (output != null) {
			logStr = logStr + "\n";
			try {
				output.write(logStr.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
