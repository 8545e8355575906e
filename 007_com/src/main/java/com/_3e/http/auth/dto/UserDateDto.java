/*
 * Lombok data holder for an int remainderminute, which is 0 unless set.
 */
package com._3e.http.auth.dto;

import lombok.Data;

@Data
public class UserDateDto {
	private int remainderminute;
}
