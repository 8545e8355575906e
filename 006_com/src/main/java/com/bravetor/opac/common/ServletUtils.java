/*
 * Routes three public writers into one private write that sets UTF-8, a content type and no-cache
 * headers, then writes the whole string through the response writer.
 */
package com.bravetor.opac.common;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 直接向响应写出结果（XML、HTML 或纯文本），均为 UTF-8，且不缓存。
 */
public class ServletUtils {

	private static final Logger log = LoggerFactory.getLogger(ServletUtils.class);

	public static void writeXML(HttpServletResponse response, String xml) {
		write(response, "text/xml;charset=UTF-8", xml);
	}

	public static void writeHTML(HttpServletResponse response, String html) {
		write(response, "text/html;charset=UTF-8", html);
	}

	public static void writeDirectResult(HttpServletResponse response, String result) {
		write(response, "text/plain;charset=UTF-8", result);
	}

	private static void write(HttpServletResponse response, String contentType, String content) {
		// The encoding is set before getWriter, because the servlet API ignores it once the writer
		// has been obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		try {
			PrintWriter writer = response.getWriter();
			writer.write(content == null ? "" : content);
			writer.flush();
		} catch (IOException e) {
			// A write failure is only logged, and the caller is not told.
			log.error("写出响应失败", e);
		}
	}
}
