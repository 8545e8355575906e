/*
 * A Spring component that builds QR content and writes QR images as PNG into the servlet response.
 * getInfo builds a bibliographic text from BookService, getActivityUrl builds a link from a system
 * option, and the two encoderQRCode overloads render any such content through QRCodeUtil.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.common.payutil.QRCodeUtil;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 页面上的二维码：书目信息、读者证活动链接等，以 PNG 直接写到响应。
 */
@Component
public class QRCodeUtils {

	private static final Logger log = LoggerFactory.getLogger(QRCodeUtils.class);

	private static final int SIZE = 300;

	@Autowired
	private BookService bookService;

	@Autowired
	private SystemOptionService systemOptionService;

	/**
	 * 书目信息文本：题名、责任者、出版者、出版日期、ISBN，各占一行，空项不列
	 */
	public String getInfo(long bookrecno) {
		Biblios biblios = bookService.getBibliosByBookrecno(bookrecno);
		if (biblios == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		line(sb, "题名", biblios.getTitle());
		line(sb, "责任者", biblios.getAuthor());
		line(sb, "出版者", biblios.getPublisher());
		line(sb, "出版日期", biblios.getPubdate());
		line(sb, "ISBN", biblios.getIsbn());
		// Each present field ends with a newline, and trim drops the last one, so a record with
		// only a title and ISBN gives two lines with no trailing break.
		return sb.toString().trim();
	}

	private static void line(StringBuilder sb, String name, String value) {
		if (StringUtils.isNotBlank(value)) {
			sb.append(name).append('：').append(value.trim()).append('\n');
		}
	}

	/**
	 * 读者证的活动链接：活动系统地址（系统参数 actionUrl）带上读者证号
	 */
	public String getActivityUrl(String rdid) {
		String actionUrl = StringUtils.trimToEmpty(systemOptionService.getOptionValue("actionUrl"));
		// Uses & when the configured address already has a query and ? otherwise; the id is
		// form-encoded, so a space becomes +. An unset option leaves only ?rdid=… with no address
		// before it.
		return actionUrl + (actionUrl.contains("?") ? "&" : "?") + "rdid=" + URLEncoder.encode(rdid, StandardCharsets.UTF_8);
	}

	public void encoderQRCode(String content, HttpServletResponse response) throws IOException {
		response.setContentType("image/png");
		response.setHeader("Cache-Control", "no-cache");
		OutputStream out = response.getOutputStream();
		// The size of 300 and error level M come from QRCodeUtil.encode; encoding or stream
		// failures reach the caller as IOException.
		QRCodeUtil.encode(content, out);
		out.flush();
	}

	/**
	 * @param level 纠错级别 L、M、Q、H
	 */
	public void encoderQRCode(String content, HttpServletRequest request, HttpServletResponse response, char level) {
		try {
			response.setContentType("image/png");
			response.setHeader("Cache-Control", "no-cache");
			OutputStream out = response.getOutputStream();
			// The level char must be an upper-case enum name. Any other letter makes valueOf
			// throw, which the catch below only logs, so no image is written.
			ImageIO.write(QRCodeUtil.createImage(content, SIZE, ErrorCorrectionLevel.valueOf(String.valueOf(level))), "png", out);
			out.flush();
		} catch (Exception e) {
			log.error("生成二维码失败：{}", request.getRequestURI(), e);
		}
	}
}
