/*
 * Commons-HttpClient request body that encodes its string as UTF-8 once, in the constructor.
 */
package com.meldavo.paytool.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * 以 UTF-8 发送的字符串请求体，内容类型可设置
 */
public class MyRequestEntity implements RequestEntity {

	private final byte[] content;
	private String contentType;

	public MyRequestEntity(String content) {
		try {
			// A null string becomes a zero-length body rather than an error.
			this.content = content == null ? new byte[0] : content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public boolean isRepeatable() {
		// The bytes are held in memory, so the body can be written again on a retry.
		return true;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		out.write(content);
		out.flush();
	}

	@Override
	public long getContentLength() {
		return content.length;
	}

	@Override
	public String getContentType() {
		// Stays null until setContentType is called.
		return contentType;
	}
}
