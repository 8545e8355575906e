package com.dorralin.duanxin.config;

import lombok.Data;

/**
 * SUBMAIL 应用配置：接口地址、appid、appkey、签名方式(normal/md5/sha1)及短信模板
 */
@Data
public class AppConfig {
	private String server;
	private String appId;
	private String appKey;
	private String signType;
	private String messMUban;
	private String messHearMUban;
}
