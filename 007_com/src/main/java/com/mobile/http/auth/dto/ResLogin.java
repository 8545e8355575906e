/*
 * Lombok bean for a login reply carrying the user id, mobile and token.
 */
package com.mobile.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String token;
	private String userid;
}
