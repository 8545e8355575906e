package com.bravetor.opac.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 用户实名信息
 */
@EqualsAndHashCode
@ToString
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserAuthInfo {
	/**
	 * 用户实名信息
	 */
	@ToString
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public class UserAuth{
		//真实姓名
		private String realName;
		// 证件号码
		private String cardId;
		// 证件类型
		private String cardType;
		// 证件中文名称
		private String cardTypeCn;
		// 认证状态
		private String status;
		// 证件正面图片
		private String cardFrontPicUrl;
		// 证件反面图片
		private String cardBackPicUrl;
		// 证件正面图片base64编码
		private String cardFrontBase64;
		// 证件反面图片base64编码
		private String cardBackBase64;
	}
	//用户实名信息
	private UserAuth userAuth;
	//验证结果
	private int code;

}
