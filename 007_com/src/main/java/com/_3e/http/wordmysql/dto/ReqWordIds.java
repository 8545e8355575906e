/*
 * Request body naming homework words by a wordIds string and an assignment id.
 */
package com._3e.http.wordmysql.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReqWordIds implements Serializable {
	
	private String wordIds;
	private Integer assignmentId;

}
