package com.bravetor.opac.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 封装用户信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class Userinfo {
	//用户名
	private String user_name;
	//应用ID
	private String suite_id;
	//角色
	private int role_id;
	//企业userid
	private String userid;
	//企业ID
	private long corpid;
	//扩展字段
	private String ext_data;
	//来源ID
	private String source_id;
	//头像
	private String avatar;
	//openID
	private String open_user_id;


}
