/*
 * Bean for register rows: cellphone, passcode, password, recognizecode and truename Strings with
 * int source, usertype and isfirstlogin, and no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("register")
@Data
public class Register implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cellphone;
	private int isfirstlogin;
	private String passcode;
	private String password;
	private String recognizecode;
	private int source;
	private String truename;
	private int usertype;
}
