package com.dorralin.duanxin.lib;

import com.dorralin.duanxin.config.AppConfig;
import com.dorralin.duanxin.lib.base.ISender;
import com.dorralin.duanxin.lib.base.SenderWapper;

import java.util.Map;

/**
 * SUBMAIL 模板短信（message/xsend），发送结果以 boolean 返回
 */
public class MESSAGEXsend extends SenderWapper {

	protected AppConfig config;

	public MESSAGEXsend(AppConfig config) {
		this.config = config;
	}

	public void addTo(String to) {
		requestData.addWithComma("to", to);
	}

	public void setProject(String project) {
		requestData.put("project", project);
	}

	public void addVar(String key, String val) {
		requestData.addWithJson("vars", key, val);
	}

	@Override
	public ISender getSender() {
		return new ISender() {
			public boolean send(Map<String, Object> param) { return post("/message/send.json", param); }
			public boolean xsend(Map<String, Object> param) { return post("/message/xsend.json", param); }
			public boolean subscribe(Map<String, Object> param) { return post("/addressbook/message/subscribe.json", param); }
			public boolean unsubscribe(Map<String, Object> param) { return post("/addressbook/message/unsubscribe.json", param); }
		};
	}

	public boolean xsend() {
		return getSender().xsend(requestData);
	}

	private boolean post(String api, Map<String, Object> param) {
		com.ralronex.config.AppConfig c = new com.ralronex.config.AppConfig();
		c.setServer(config.getServer());
		c.setAppId(config.getAppId());
		c.setAppKey(config.getAppKey());
		c.setSignType(config.getSignType());
		return com.ralronex.lib.MESSAGEXsend.post(c, api, param) != null;
	}
}
