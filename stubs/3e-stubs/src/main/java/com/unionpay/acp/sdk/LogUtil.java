// Stand-in for com.unionpay.acp.sdk.LogUtil (UnionPay ACP SDK, no public artifact): writes the
// SDK's log lines through java.util.logging.
package com.unionpay.acp.sdk;

import java.util.Map;
import java.util.logging.Logger;

public class LogUtil {

	private static final Logger log = Logger.getLogger("ACP_SDK_LOG");

	public static void writeLog(String msg) {
		log.info(msg);
	}

	public static void printRequestLog(Map<String, String> reqParam) {
		log.info("request: " + reqParam);
	}
}
