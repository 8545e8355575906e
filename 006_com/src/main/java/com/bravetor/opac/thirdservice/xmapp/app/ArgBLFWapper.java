/*
 * Holds the endpoint, app id and app key for a remote service, along with a user id and name, and
 * builds a request signature from them. The two-argument constructor stores the user fields. It
 * then loads the "xmapp" properties and trims each value, falling back to the built-in defaults.
 * If loading throws IOException, the empty Properties created beforehand stays in use, so all
 * three defaults apply. setSign reads the current key and id, so set those before signing.
 */
package com.bravetor.opac.thirdservice.xmapp.app;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArgBLFWapper {
	private static final Logger LOG = LoggerFactory.getLogger(ArgBLFWapper.class);
	private String blfUrl;
	private String blfAppid;
	private String blfAppkey;
	private String userId;
	private String userName;
	private String sign;

	/**
	 * Leaves every field null; a later setSign would then hash the text "null|null|api|args"
	 * because of string concatenation.
	 */
	public ArgBLFWapper() {

	}

	public ArgBLFWapper(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
		String defaultBlfUrl ="http://service.example:9001/smBlfH5/serverAction_api";
		String defaultBlfAppid = "YOUR_APP_ID";
		String defaultBlfAppkey= "YOUR_APP_KEY";
		// falls back to the defaults when the configuration cannot be loaded
		Properties prop = new Properties();
		try {
			prop = CommonUtils.loadParams("xmapp");
		} catch (IOException e) {
			LOG.error("xmapp.properties时出错, 请检查xmapp.properties配置文件是否正确.", e.getMessage());
		}
		// A key that is present but blank is trimmed to an empty string rather than replaced by
		// the default.
		String blf_url = StringUtils.trim(prop.getProperty("blf.url", defaultBlfUrl));
		String blf_appid = StringUtils.trim(prop.getProperty("blf.appid", defaultBlfAppid));
		String blf_appkey = StringUtils.trim(prop.getProperty("blf.appkey", defaultBlfAppkey));
		this.blfUrl = blf_url;
		this.blfAppid = blf_appid;
		this.blfAppkey = blf_appkey;
	}

	public String getBlfUrl() {
		return blfUrl;
	}

	public void setBlfUrl(String blfUrl) {
		this.blfUrl = blfUrl;
	}

	public String getBlfAppid() {
		return blfAppid;
	}

	public void setBlfAppid(String blfAppid) {
		this.blfAppid = blfAppid;
	}

	public String getBlfAppkey() {
		return blfAppkey;
	}

	public void setBlfAppkey(String blfAppkey) {
		this.blfAppkey = blfAppkey;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * The sign is MD5Utils applied to key, id, api and args joined by "|" in that order; api "q"
	 * and args "x" hash "key|id|q|x". It is not recomputed when the setters change the key or id.
	 */
	public void setSign(String api, String args) {
		this.sign = MD5Utils.encode(this.blfAppkey + "|" + this.blfAppid + "|" + api + "|" + args);
	}

}
