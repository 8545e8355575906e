/*
 * Request with string fields loginno, phoneNum, usertype, newpwd and newpwd1, and none of them is
 * checked in this class.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EUpdatePwd_p implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginno;
	private String newpwd;
	private String newpwd1;
	private String phoneNum;
	private String usertype;
}
