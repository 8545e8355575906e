/*
 * Row of table univteacher mapped through @Table; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univteacher")
@Data
public class UnivTeacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private String avatar;
	private String cellphone;
	private String email;
	private int gender;
	/**
	 * Teachers carry loginno, whereas UnivStudent carries recognizecode.
	 */
	private String loginno;
	private String nickname;
	private String password;
	private String signature;
	private long teacherid;
	private String telephone;
	private String truename;
}
