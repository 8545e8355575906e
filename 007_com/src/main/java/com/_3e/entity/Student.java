/*
 * Bean for student rows keyed by studentid: profile, contact and login fields plus an area id, a
 * userlevel String and a goldmedalcount.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.NoInsert;
import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("student")
@Data
public class Student implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private int areaid;
	private String avatar;
	private String cellphone;
	private String code;
	@NoInsert // left to the column's default (now()): the code that creates users sets none
	private Date created;
	private String email;
	private int gender;
	private int goldmedalcount;
	private Date lastsignin;
	private String nickname;
	private String password;
	private String recognizecode;
	private String signature;
	/**
	 * An int here but a String in VBaseUser, so a value moved between the two needs converting.
	 */
	private int source;
	/**
	 * Nullable Integer, so an unset status is null, while gender and the other int fields read 0.
	 */
	private Integer status;
	@PK(genMode = "seq_studentid")
	private long studentid;
	private String telephone;
	private String truename;
	private String userlevel;
	private String welcome;
}
