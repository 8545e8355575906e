/*
 * Lombok bean describing one JPush message: app code, push type, target platform, alias or tags,
 * title, content and an extra string map.
 */
package com.mobile.push;

import cn.jpush.api.push.model.Platform;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 一条极光推送：推送方式（Contants.PUSH_BY_*）、平台、别名或标签、标题、内容与附加字段
 */
@Data
public class JPushBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
	private String pushtype;
	private Platform platform;
	private String alias;
	private String tags;
	private String title;
	private String content;
	private Map<String, String> extra;
}
