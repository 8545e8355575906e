/*
 * Lombok bean for a login request: user id, password and comefrom, all strings.
 */
package com.mobile.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ReqLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comefrom;
	private String password;
	private String userid;
}
