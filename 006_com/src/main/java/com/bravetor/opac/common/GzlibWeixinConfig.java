/*
 * Groups string constants for a WeChat official-account service. The action keys cover book
 * search, card binding and unbinding, loans, renewals, password reset and reader info, alongside
 * the news column keys. It also holds a DES key, the WeChat OAuth authorize and token endpoints,
 * the customer-message and access-token APIs, and the reply texts sent to users. Each link
 * template and the result-count template holds one %s slot, filled with String.format. Several
 * link texts state a 30-minute validity. The class keeps no instance state, and all of its members
 * are static finals.
 */
package com.bravetor.opac.common;

import java.io.Serializable;

/**
 * <p/>
 * Description: 微信接口各配置项
 */
public class GzlibWeixinConfig implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across recompilation, even
	 * though the class has no instance fields.
	 */
	private static final long serialVersionUID = 821025718910817075L;

	/** 检索图书  */
	public static final String SEARCH_BOOK = "searchBook";
	/** 绑定读者证 */
	public static final String BANDING_READER_CARD = "bandRdCard";
	/** 解除绑定读者证 */
	public static final String UN_BANDING_READER_CARD = "unbandRdCard";
	/** 读者处借阅信息查询链接 */
	public static final String READER_LOAN_INFO = "rdLoanInfo";
	/** 续借图书 */
	public static final String RENEW_LOAN_BOOK = "rdRenewInfo";
	/** 重置OPAC借阅系统登录密码 */
	public static final String RESET_PASSWORD = "resetPwd";
	/** 查看读者信息 */
	public static final String READER_INFO = "rdInfo";
	
	/** 新闻栏目 */
	public static final String NEWS_SERVICE = "newsService";
	/** 新闻栏目 */
	public static final String NEWS_ACTIVE = "newsActive";
	/** 新闻栏目 */
	public static final String NEWS_VOLENTEER = "newsVolenteer";
	/** 新闻栏目 */
	public static final String NEWS_SUGGEST = "newsSuggect";
	
	/** DES加密密钥 */
	public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	
	/** 获取CODE地址 */
	public static final String WEIXIN_OAUTH_AUTHORIZE = "https://open.weixin.qq.com/connect/oauth2/authorize";
	/** 通过CODE换取网页授权access_token */
	public static final String WEIXIN_OAUTH_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/** 推送异步客服消息 */
	public static final String WEIXIN_CUSTOM_SEND = "https://api.weixin.qq.com/cgi-bin/message/custom/send";
	/** 请求access_token接口 */
	public static final String WEIXIN_ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token";
	
	/** 开发状态信息 */
	public static final String DEVELOP_STATUS = "你好，欢迎关注星河书苑微信公众账号;该微信账号正处在开发和调试阶段,故某些功能不能正常使用,请见谅。";
	
	/** 绑定读者账号 */
	public static final String BANDING_READER_INFO = "<a href='%s'>点击这里，立即绑定</a>\n\n 绑定后，您可以在此最便捷的查询借阅信息、续借图书等操作(30分钟内有效)";
	
	/** UNBANDING读者账号 */
	public static final String UNBANDING_READER_INFO = "您尚未绑定读者证，<a href='%s'>点击这里</a> 进行绑定";
	
	/** 重置密码链接 */
	public static final String RESET_PW_INFO = "<a href='%s'>点击这里，修改密码</a>\n(30分钟内有效)";
	
	/** 借阅链接 */
	public static final String RDLOAN_INFO = "<a href='%s'>点击查看借阅信息</a> \n 30分钟内有效";
	
	/** 个人资料 */
	public static final String READER_INFORMATION = "<a href='%s'>点击查看 个人资料</a> \n 30分钟内有效";

	/** 返回结果 */
	public static final String SEARCH_RESULT_NUM = "检索到: %s 条结果";
	
	/** 点击查看更多结果 */
	public static final String REQUIRE_MORE_RESULT = "点击查看更多检索结果";

	/** 无检索结果 */
	public static final String SEARCH_NO_RESULT = "检索不到记录";
	
	/** 语音消息类型 */
	public static final String VOICE_MSG_TYPE = "voice";

}
