/*
 * Row of the view v_univbaseuser read by VUnivBaseUserDaoImpl, which finds rows by studentid or,
 * case-insensitively, by recognizecode, and joins on schoolid.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("v_univbaseuser")
@Data
public class VUnivBaseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private String avatar;
	private String nickname;
	private String password;
	private String recognizecode;
	private long schoolid;
	private long studentid;
	private String truename;
}
