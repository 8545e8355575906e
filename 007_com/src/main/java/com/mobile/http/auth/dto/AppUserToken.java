/*
 * Lombok bean for a login token with its user, device, app code and school. The long fields are 0
 * when unset.
 */
package com.mobile.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class AppUserToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appcode;
	private String device;
	private long logintime;
	private String password;
	private long schoolid;
	private String token;
	private String userid;
	private String usertype;
}
