/*
 * Reads the translation service app ids, secrets and endpoint from ServerConfig and holds them as
 * static constants, set once when the class initializes, so later configuration changes are not
 * picked up.
 */
package com._3e.youdao.translate;

import com.mobile.common.utils.ServerConfig;

public class YouDaoContants {
	
	/**<p>有道翻译应用id</p>	*/
	public static final String YOUDAO_TRANSLATE_APPKEY = ServerConfig.getValue("YOUDAO_TRANSLATE_APPKEY");
	/**<p>有道翻译应用密钥</p>	*/
	public static final String YOUDAO_TRANSLATE_APPSECRET = ServerConfig.getValue("YOUDAO_TRANSLATE_APPSECRET");
	/**<p>有道翻译地址</p>	*/
	public static final String YOUDAO_TRANSLATE_URL = ServerConfig.getValue("YOUDAO_TRANSLATE_URL");
	
	/**<p>翻译狗翻译应用id</p>	*/
	public static final String FANYIGOU_TRANSLATE_APPID = ServerConfig.getValue("FANYIGOU_TRANSLATE_APPID");
	/**<p>翻译狗翻译应用密钥</p>	*/
	public static final String FANYIGOU_TRANSLATE_KEY = ServerConfig.getValue("FANYIGOU_TRANSLATE_KEY");
}
