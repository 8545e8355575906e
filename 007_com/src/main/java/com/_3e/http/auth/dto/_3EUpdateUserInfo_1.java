/*
 * Same profile fields as _3EUpdateUserInfo without welcome, and gender is a primitive int, so it
 * can never be null.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EUpdateUserInfo_1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String cellphone;
	private String email;
	private int gender;
	private String nickname;
	private String signature;
	private String telephone;
	private String truename;
}
