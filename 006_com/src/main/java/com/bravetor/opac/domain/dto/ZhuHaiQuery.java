package com.bravetor.opac.domain.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 珠海业务基本参数DTO
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class ZhuHaiQuery implements Serializable {
	//应用ID
	private String appId;
	// 时间戳
	private String timeStamp;
	//密钥信息
	private String keyInfo;
	//平台编码
	private String platformCode;
}
