/*
 * String constants for Alipay service-window event types, plus reader-card binding feedback text.
 * Each event value is the lowercase type name, and the existing comments describe when each event
 * arrives.
 */
package com.bravetor.opac.common;

public class AlipayServiceEventConstants {

	// 首次配置服务窗信息时，支付宝会在配置信息的提交页面提交该事件！
	public final static String VERIFYGW_EVENT = "verifygw";
	// 当用户关注了服务窗即提交到目标回调功能！
	public final static String FOLLOW_EVENT = "follow";
	// 当用户取消关注了服务窗即提交到目标回调功能！
	public final static String UNFOLLOW_EVENT = "unfollow";
	// 当用户点击了自定义菜单会推送特定的事件回来！@警告：1.接口是否回调与具体的菜单配置有关！2.目前在自定义菜单中通过设置areaId的可以实现在菜单点击后切换区域的功能！
	public final static String CLICK_EVENT = "click";
	// 当用户点击了下发的消息时（事件为事件类型，具体细分类型根据不同的场景由支付宝定义！）！！注意此处的消息为图文和纯图文
	// 挂靠在"其他服务"中的消息（比如：点击"新功能通知"后出现的消息列表中的图文/纯图文消息）！！ 文本消息点击后由于已经提交到目标地址所以不会推送回来（不需要重复提交了！）！
	public final static String ENTER_EVENT = "enter";

	// 绑定读者账号反馈信息
	public static final String READER_CARD_BANDING_SUCCESS = "";
	// 解绑读者账号反馈成功信息
	public static final String UN_BAND_READER_CARD_SUCCESS = "读者证解绑成功!";

}
