/*
 * Loads license text through RSAUtil.loadLicenseConfig when constructed and spreads its
 * newline-separated lines over public string fields. When no text is loaded, it instead builds a
 * message that carries the MAC address passed through DESUtil.myDESEncode. Callers read the fields
 * directly, and each string field starts as an empty string.
 */
package com.bravetor.license;

import java.util.Properties;

public class LicenseInfo {
	public String LICENSE_TYPE = "";
	public String SIPII_USER_HOST_MAC = "";
	public String SIPII_USER_HOST_MACII = "";
	public String CLIENT_USER_COUNT = "";
	public String USER_TITLE_NAME = "";
	public String PORT = "";
	public String STARTDATE = "";
	public String ENDDATE = "";
	public Properties LICENSE_INFO_PROPERTIES = getInfoProperties();
	public String NO_LICENSE_MSG = "";
	public LicenseInfo(){
		//初始化注册文件内容
		String config = RSAUtil.loadLicenseConfig();

		// Null and empty text are handled the same way. Only this branch sets NO_LICENSE_MSG, so a
		// non-empty message is the one sign that no license was loaded.
		if(config==null||config.equals("")){
			NO_LICENSE_MSG = "您没有授权，请联系示例厂商获取授权。您的授权编号为["
				+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) + "]，请获取正式授权时提供此编号！";
		}else{
			String[] configArr = config.split("\n");
			// Lines are read by position: type, MAC, client count, title, port, start date, end
			// date, and an optional second MAC on an eighth line. Any other count, such as 6
			// lines, leaves every field empty without setting NO_LICENSE_MSG.
			if(configArr.length==7){
				LICENSE_TYPE = configArr[0];
				SIPII_USER_HOST_MAC = configArr[1];
				CLIENT_USER_COUNT = configArr[2];
				USER_TITLE_NAME = configArr[3];
				PORT = configArr[4];
				STARTDATE = configArr[5];
				ENDDATE = configArr[6];
			}else if(configArr.length==8){
				LICENSE_TYPE = configArr[0];
				SIPII_USER_HOST_MAC = configArr[1];
				CLIENT_USER_COUNT = configArr[2];
				USER_TITLE_NAME = configArr[3];
				PORT = configArr[4];
				STARTDATE = configArr[5];
				ENDDATE = configArr[6];
				SIPII_USER_HOST_MACII = configArr[7];				
			}
		}
	}
		
	/**
	 * Builds a new Properties keyed by field name from the values the fields hold at the time of
	 * the call.
	 */
	public Properties getInfoProperties() {
		Properties infoProperties = new Properties();
		infoProperties.put("LICENSE_TYPE", LICENSE_TYPE);
		infoProperties.put("SIPII_USER_HOST_MAC", SIPII_USER_HOST_MAC);
		infoProperties.put("CLIENT_USER_COUNT", CLIENT_USER_COUNT);
		infoProperties.put("USER_TITLE_NAME", USER_TITLE_NAME);
		infoProperties.put("PORT", PORT);
		infoProperties.put("STARTDATE", STARTDATE);
		infoProperties.put("ENDDATE", ENDDATE);
		infoProperties.put("SIPII_USER_HOST_MACII", SIPII_USER_HOST_MACII);
		return infoProperties;
	}
	
	public static void main(String[] args) {
		LicenseInfo li = new LicenseInfo();
		System.out.println(li.CLIENT_USER_COUNT);
	}


}
