/*
 * Holds only static constants for a chat-message handler and keeps no state of its own. They cover
 * the element names read from incoming messages and written to replies, the message-type and event
 * values those elements carry, the fixed Chinese reply and help texts, and the map keys used to
 * pass picture-text article data to a reply. It is Serializable with a fixed id.
 */
package com.bravetor.opac.common;

import java.io.Serializable;

public class WeixinConfig implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable when the class is recompiled,
	 * although the class has no instance fields to write.
	 */
	private static final long serialVersionUID = -3789524539235889893L;
	// 微信图文消息最大条数
	public static final Integer MAX_PICTURE_TEXT_COUNT = 10;

	/**
	 * These three names, together with MSG_TYPE and MSG_ID, are header fields, and the strings
	 * must match exactly, including case.
	 */
	public static final String TO_USER_NAME = "ToUserName";
	public static final String FROM_USER_NAME = "FromUserName";
	public static final String CREATE_TIME = "CreateTime";

	// 消息类型标志
	public static final String MSG_TYPE = "MsgType";
	// 文本消息
	public static final String TEXT_MSG_TYPE = "text";
	// 图片消息
	public static final String IMAGE_MSG_TYPE = "image";
	// URL连接消息
	public static final String LINK_MSG_TYPE = "link";
	// 地理位置消息
	public static final String LOCATION_MSG_TYPE = "location";

	/**
	 * CONTENT and RESPONSE_CONTENT differ only in the case of the first letter, so the two are not
	 * interchangeable when used as keys.
	 */
	public static final String CONTENT = "Content";
	public static final String RESPONSE_CONTENT = "content";

	/**
	 * EVENT_FLAG is an element name, while CLICK_EVENT and EVENT are values. EVENT is lower case
	 * and CLICK_EVENT upper case, so comparisons must use the matching constant.
	 */
	public static final String CLICK_EVENT = "CLICK";
	public static final String EVENT_FLAG = "Event";
	public static final String EVENT = "event";
	

	// 菜单事件标志
	public static final String EVENT_KEY = "EventKey";
	// 订阅事件标志
	public static final String SUBSCRIBE_EVENT = "subscribe";
	// 取消订阅事件标志
	public static final String UN_SUBSCRIBE_EVENT = "unsubscribe";
	// 问候语
	public static final String HELLO = "你好！";

	// 微信消息请求ID
	public static final String MSG_ID = "MsgId";

	// 会话保持标志
	public static final String FUNC_FLAG = "0";
	/**
	 * FUNC_FLAG and FUNC_FLAG_1 are the strings "0" and "1", not numbers, so they can be placed
	 * directly into message text.
	 */
	public static final String FUNC_FLAG_1 = "1";
	// 文本消息类型
	public static final String TEXT_MESSAGE_TYPE = "text";



	// 正在进行绑定说明
	public static final String BANDING_STEP_1 = "访问下面这个链接进行读者证绑定;(30分钟内有效)\n\n";
	// 正在进行重置密码说明
	public static final String RESET_PASSWORD_STEP_1 = "访问下面这个链接进行读者证密码修改;(30分钟内有效)\n\n";
	// 用户当前读者证信息查询
	public static final String READER_INFO = "访问下面这个链接查看个人资料;(30分钟内有效)\n\n";

	// 该微信账号已经绑定过读者证
	public static final String ALREADY_HANDED = "该微信账号已经绑定过读者证了!";
	// 当前用户并未绑定读者证
	public static final String NO_BANDING_READER_CARD = "该微信账号并未绑定读者证号!";
	// 绑定读者证成功
	public static final String READER_CARD_BANDING_SUCCESS = "该微信账号已绑定读者证号!";
	// 解绑定读者证成功
	public static final String UN_BAND_READER_CARD_SUCCESS = "读者证解绑成功!";
	// 帮助信息
	public static final String HELP_INFO = "发送如下指令给小助手获得帮助。\n" +
			"[1]关键字:检索图书\n" + "[2]读者证号#密码:绑定读者证\n" +
			"[3]:解绑读者证\n" +
			"[4]:查询已借图书\n" +
			"[5]:续借图书\n" +
			"[6]:馆内信息\n" +
			"[7]关键字:检索馆内信息\n" +
			"[8]:获得帮助\n" +
			"[s]:跳转到上一页\n" +
			"[x]:跳转到下一页\n" +
			"[关键词列表]:获得关键词列表\n";
	// 没有定义系统自动回复信息
	public static final String NO_AUTO_REPLY_INFO = "该馆还未定义关键词";
	// 没有匹配的关键词
	public static final String NO_MATCH_AUTO_REPLY_INFO = "没有匹配的关键词";
	//当前并未借阅任何书籍
	public static final String NO_CURRENT_LOAN_BOOK = "当前并未借阅任何书籍";
	
	// 服务器错误信息
	public static final String SERVER_ERROR_INFO = "不好意思，服务器出现一个异常。";
	
	// 无法处理的消息类型
	public static final String CAN_NOT_RESOLVE_MSG = "暂时无法处理的消息类型.";
	
	
	
	/** 图文消息参数 */
	// 图文消息标题
	public static final String PICTURE_TEXT_TITLE = "replyTextPicTitle";
	// 图文消息简单描述
	public static final String PICTURE_TEXT_CONTENT = "replyTextPicContent";
	// 图文消息封面图片路径
	public static final String PICTURE_TEXT_COVER_URL = "replyTextPicCoverUrl";
	// 图文消息链接
	public static final String PICTURE_TEXT_LINK_URL = "replyTextPicUrl";
	// 图书默认封面地址
	public static final String BOOK_DEFAULT_COVER_URL = "http://img3.douban.com/pics/book-default-small.gif";
	// 图文文章数量
	public static final String PICTURE_ARTICLECOUNT = "articleCount";
	// 多条图文参数
	public static final String PICTURE_ARTICLES = "articles";

}
