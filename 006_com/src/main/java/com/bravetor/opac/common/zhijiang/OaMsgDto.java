package com.bravetor.opac.common.zhijiang;

import lombok.Data;

/**
 * 发往 OA 消息中心的图书到期提醒。
 */
@Data
public class OaMsgDto {

	/** 消息中心接口地址 */
	private String url;

	/** 企业号 */
	private String corpId;

	/** 应用号 */
	private String agentId;

	/** 消息模板号 */
	private String templateId;

	/** 接收人 */
	private String userId;

	/** 读者证号 */
	private String code;

	/** 读者姓名或图书名 */
	private String name;

	/** 标题 */
	private String title;

	/** 到期时间 */
	private String time;

	/** 点击消息后打开的页面 */
	private String targetUrl;
}
