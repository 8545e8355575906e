/*
 * Serializable user-data holder; Lombok @Data generates its getters, setters, equals, hashCode and
 * toString from the fields below.
 */
package com._3e.resolver;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private String avatar;
	private String cellphone;
	private String email;
	/**
	 * gender is a boxed Integer, so it can stay null, while the primitive id and number fields
	 * default to 0.
	 */
	private Integer gender;
	private String nickname;
	private String password;
	private String recognizecode;
	private long schoolid;
	private int source;
	private long studentid;
	private String telephone;
	private String truename;
	private String userType;
}
