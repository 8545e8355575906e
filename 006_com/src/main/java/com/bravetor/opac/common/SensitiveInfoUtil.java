/*
 * Masks reader personal data in place. filterReaderMessage rewrites name, phone and ID through
 * maskName and mask, filterPublicNoticeMessage applies it to a notice's reader, and the clear
 * methods null single fields. Callers get back the same object, now changed.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;

/**
 * 读者敏感信息的遮盖：姓名只留首尾字，手机号留前 3 后 4 位，证件号留前 6 后 4 位，
 * 地址、邮箱可整体清除。传入 null 时原样返回。
 */
public class SensitiveInfoUtil {

	/**
	 * 就地遮盖读者的姓名、手机号、证件号（登录名为手机号时一并遮盖），返回同一对象
	 *
	 * @param glc 馆代码（保留参数）
	 */
	public static Reader filterReaderMessage(Reader reader, String glc) {
		if (reader == null) {
			return null;
		}
		reader.setRdName(maskName(reader.getRdName()));
		// Compared before masking, because afterwards the phone no longer equals the raw login id.
		boolean loginIsPhone = reader.getRdLoginId() != null && reader.getRdLoginId().equals(reader.getRdPhone());
		reader.setRdPhone(mask(reader.getRdPhone(), 3, 4));
		if (loginIsPhone) {
			// Copies the masked phone so the login id shows the same form, for example
			// 138****5678.
			reader.setRdLoginId(reader.getRdPhone());
		}
		reader.setRdCertify(mask(reader.getRdCertify(), 6, 4));
		return reader;
	}

	/**
	 * 遮盖提醒信息中所带读者的敏感信息，返回同一对象
	 */
	public static PublicNotice filterPublicNoticeMessage(PublicNotice notice, String glc) {
		if (notice != null) {
			filterReaderMessage(notice.getReader(), glc);
		}
		return notice;
	}

	public static Reader clearReaderAddress(Reader reader) {
		if (reader != null) {
			reader.setRdAddress(null);
		}
		return reader;
	}

	public static Reader clearReaderEmail(Reader reader) {
		if (reader != null) {
			reader.setRdEmail(null);
		}
		return reader;
	}

	/** 姓名：两个字的留首字，更长的留首尾字 */
	static String maskName(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		if (name.length() == 2) {
			return name.charAt(0) + "*";
		}
		StringBuilder sb = new StringBuilder().append(name.charAt(0));
		// Every middle character becomes a star, so ABCD gives A**D.
		for (int i = 1; i < name.length() - 1; i++) {
			sb.append('*');
		}
		return sb.append(name.charAt(name.length() - 1)).toString();
	}

	/** 留前 head 位和后 tail 位，中间换成 *；不够长时全部遮盖 */
	static String mask(String value, int head, int tail) {
		if (value == null || value.isEmpty()) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		// A value no longer than head plus tail becomes all stars: 1234567 with 3 and 4 gives
		// *******.
		if (value.length() <= head + tail) {
			for (int i = 0; i < value.length(); i++) {
				sb.append('*');
			}
			return sb.toString();
		}
		// Otherwise an 18-character ID with 6 and 4 keeps 10 characters and stars the middle 8.
		sb.append(value, 0, head);
		for (int i = head; i < value.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(value.substring(value.length() - tail)).toString();
	}
}
