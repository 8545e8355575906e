/*
 * Lombok bean carrying a loginno, phone, usertype and vertoken, all as strings.
 */
package com.mobile.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqPhone implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginno;
	private String phone;
	private String usertype;
	private String vertoken;
}
