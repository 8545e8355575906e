/*
 * Reads the license bytes from the SysConfigService bean and ends every call with a
 * RuntimeException. A read failure is logged and counts as no license, and only the message
 * differs between the two outcomes.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.SysConfig;
import com.bravetor.opac.service.SysConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接口服务许可检查：每个对外接口有一个接口代码（infcode001 …），调用前先检查许可。
 * 许可证存于 sysconfig.inf_license；没有许可证，或许可证无法用本程序所带的验证手段证实时，
 * 一律拒绝，抛出 RuntimeException，其消息即给调用方的提示。
 */
public class ServiceLicenseUtil {

	private static final Logger log = LoggerFactory.getLogger(ServiceLicenseUtil.class);

	public static void validInterface(String infcode) {
		byte[] license = null;
		try {
			SysConfig sysConfig = WebApplicationManager.getBean(SysConfigService.class).get(null);
			if (sysConfig != null) {
				license = sysConfig.getLicense();
			}
		} catch (Exception e) {
			log.error("读取接口服务许可证失败", e);
		}
		// A null license and a zero-length license are both treated as not installed.
		if (license == null || license.length == 0) {
			throw new RuntimeException("接口[" + infcode + "]没有服务许可：未安装许可证");
		}
		// 本程序不带许可证的验证密钥，无法证实的许可证不予通过
		throw new RuntimeException("接口[" + infcode + "]没有服务许可：许可证无法验证");
	}
}
