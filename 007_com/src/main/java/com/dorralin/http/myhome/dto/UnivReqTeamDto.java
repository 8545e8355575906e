/*
 * Carries a teamName and a nullable Integer status, with Lombok @Data accessors.
 */
package com.dorralin.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class UnivReqTeamDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer status;
	private String teamName;
}
