/*
 * Request holding oldpwd and two new-password fields, newpwd and newpwd1, and nothing in this
 * class compares them.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EUpdatePwd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String newpwd;
	private String newpwd1;
	private String oldpwd;
}
