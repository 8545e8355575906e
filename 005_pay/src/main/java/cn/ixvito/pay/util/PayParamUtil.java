/*
 * Holds the pay module's name, version, alias and default business type, plus the callback service
 * class that PayModuleConfig.start fills from BusinessClass.
 */
package cn.ixvito.pay.util;

import cn.ixvito.frame.util.FrameParamUtil;
import cn.ixvito.pay.service.PayAbstractService;

public abstract class PayParamUtil extends FrameParamUtil{
	// 当前模块名称
	public static final String ModuleName = "Pay";
	// 当前模块版本号
	public static final String ModuleVersion = "5.0.0";
	// 当前模块别名
	public static final String ModuleAlias="青禾支付";
	
	// 默认业务类型
	public static final String DefaultBusinessType="HmPay";

	// 支付后回调函数接口
	public static Class<PayAbstractService> PayCallbackService=null;
}
