package com.bravetor.opac.common;

/**
 * 全局常量，以及启动时记下的 Web 应用上下文名和所在目录。
 */
public class Constants {

	/** ServletContext 中存放全部微信自动回复规则的属性名 */
	public static final String ALL_WEIXIN_AUTO_REPLY_RULS = "ALL_WEIXIN_AUTO_REPLY_RULS";

	/** Web 应用的上下文路径，启动时设置 */
	public static String baseWebappOpacContextName = "";

	/** Web 应用所在的目录，启动时设置 */
	public static String baseWebappOpacDir = "";
}
