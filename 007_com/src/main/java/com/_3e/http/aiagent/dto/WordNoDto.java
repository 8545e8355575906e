/*
 * Lombok data holder that pairs an integer order number with word text.
 */
package com._3e.http.aiagent.dto;

import lombok.Data;

@Data
public class WordNoDto {
	private Integer orderNo;

	private String wordContent;
}
