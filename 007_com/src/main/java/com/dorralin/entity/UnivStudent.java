/*
 * Row of table univstudent mapped through @Table, with Lombok @Data generating accessors, equals,
 * hashCode and toString.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univstudent")
@Data
public class UnivStudent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private String avatar;
	private String cellphone;
	private String department;
	private String email;
	private int gender;
	private String nickname;
	private String password;
	private String recognizecode;
	/**
	 * VUnivBaseUserDaoImpl.findMySameSchool selects studentid, nickname and avatar from this table
	 * by schoolid.
	 */
	private long schoolid;
	private String signature;
	private int source;
	private Integer status;
	private long studentid;
	private String telephone;
	private String truename;
}
