/*
 * Sends an HTTP GET to a remote one-card registration service through the injected HttpClient and
 * returns the reply body only on status 200. The URL is the configured base followed by fourteen
 * query parameters. The nested Lombok data classes hold the decoded replies of the QR-code and
 * card-read services.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Data;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * 杭州社保卡 (市民卡) 接入: HzSocialAspect 在二维码解析 / 实体卡读取成功后调用 psamOneCardRegister
 * 把持卡人注册为一卡通读者. 一卡通注册服务的地址取自系统选项 hzSocialOneCardRegisterUrl.
 */
@Controller
public class JsonHzSocialController {

	private static final Logger log = LoggerFactory.getLogger(JsonHzSocialController.class);

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private HttpClient httpClient;

	/**
	 * 一卡通注册. 参数按调用方给出的顺序原样拼入查询串 (调用方已对需要编码的值做了 URL 编码).
	 *
	 * @return 注册服务的应答正文; 非 200 时为 null
	 */
	public String psamOneCardRegister(String MSGNO, String AAB301, String AAB300, String BAZ411, String AAC002,
			String AAC003, String AAC058, String AAE036, String source, String isPsam, String version,
			String APPID, String RECORD, String remark) throws IOException {
		// Values go in unencoded and in fixed order, and a null argument appears as the text null.
		// A ? is always appended, so the base address should carry no query string of its own.
		String url = systemOptionService.getOptionValue("hzSocialOneCardRegisterUrl")
				+ "?MSGNO=" + MSGNO + "&AAB301=" + AAB301 + "&AAB300=" + AAB300 + "&BAZ411=" + BAZ411
				+ "&AAC002=" + AAC002 + "&AAC003=" + AAC003 + "&AAC058=" + AAC058 + "&AAE036=" + AAE036
				+ "&source=" + source + "&isPsam=" + isPsam + "&version=" + version
				+ "&APPID=" + APPID + "&RECORD=" + RECORD + "&remark=" + remark;
		GetMethod method = new GetMethod(url);
		try {
			int state = httpClient.executeMethod(method);
			// The body is read as UTF-8 whatever the status, so error replies are logged too, and
			// it is read before finally releases the connection.
			String body = IOUtils.toString(method.getResponseBodyAsStream(), StandardCharsets.UTF_8);
			log.info("psamOneCardRegister AAC002={} state={} body={}", AAC002, state, body);
			// Any status other than 200 returns null even when a body arrived.
			return state == HttpStatus.SC_OK ? body : null;
		} finally {
			// Runs even when executing or reading throws, so the connection is always released.
			method.releaseConnection();
		}
	}

	/**
	 * 二维码解析应答的 data: code 为 "1" 且 outData 非空时可注册
	 */
	@Data
	public static class Datas {
		private String code;
		private String msg;
		private OutData outData;
	}

	/**
	 * 二维码中的持卡人: aac002 证件号码, aac003 姓名
	 */
	@Data
	public static class OutData {
		private String aac002;
		private String aac003;
	}

	/**
	 * 实体卡读取应答 (data 字段中的 JSON): responsecode "1" 成功, "9" 失败 (result1/result2 为失败说明)
	 */
	@Data
	public static class EntityData {
		private String responsecode;
		private String result1;
		private String result2;
		private String aac002;
		private String aac003;
	}
}
