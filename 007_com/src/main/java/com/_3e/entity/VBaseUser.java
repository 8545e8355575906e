/*
 * Bean over v_baseuser with student, profile and contact fields; unlike Student, gender is a
 * nullable Integer and source is a String.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("v_baseuser")
@Data
public class VBaseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private String avatar;
	private String cellphone;
	private String email;
	private Integer gender;
	private Date lastsignin;
	private String nickname;
	private String password;
	private String recognizecode;
	private String source;
	private String telephone;
	private Integer status;
	private long studentid;
	private String truename;
}
