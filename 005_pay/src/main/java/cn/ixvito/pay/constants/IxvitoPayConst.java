package cn.ixvito.pay.constants;

/**
 * 常量定义
 */
public class IxvitoPayConst {

	/**
	 * 模块名
	 */
	public static String MODULE_NAME = "pay";
	
	/**
	 * 版本号
	 */
	public static String MODULE_VERSION ="5.0.0";
	
}
