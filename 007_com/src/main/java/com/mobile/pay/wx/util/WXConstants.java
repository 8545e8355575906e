/*
 * Groups WeChat message and event type names as string constants: outgoing message types, incoming
 * message types, and subscribe, unsubscribe and menu-click events. The outgoing and incoming text
 * constants share the value text, so the value alone does not show direction, and CLICK is the
 * only upper-case value.
 */
package com.mobile.pay.wx.util;

public class WXConstants {
	
	public static final String OUT_MESSAGE_TYPE_TEXT = "text";//输出:文本消息
	public static final String OUT_MESSAGE_TYPE_MUSIC = "music";//输出:音乐消息
	public static final String OUT_MESSAGE_TYPE_NEWS = "news";//输出:图文消息
	
	public static final String IN_MESSAGE_TYPE_TEXT = "text";//输入:文本消息
	public static final String IN_MESSAGE_TYPE_IMAGE = "image";//输入:图片消息
	public static final String IN_MESSAGE_TYPE_LINK = "link";//输入:链接消息
	public static final String IN_MESSAGE_TYPE_LOCATION = "location";//输入:地理位置消息
	public static final String IN_MESSAGE_TYPE_VOICE = "voice";//输入:语音消息
	public static final String IN_MESSAGE_TYPE_EVENT = "event";//输入:事件推送
	
	public static final String EVENT_TYPE_SUBSCRIBE = "subscribe";//订阅
	public static final String EVENT_TYPE_UNSUBSCRIBE = "unsubscribe";//取消订阅
	public static final String EVENT_TYPE_CLICK = "CLICK";//自定义菜单点击事件
	
	
}
