/*
 * Declares no fields, so Lombok has no accessors to generate here.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResXKWQuestion_1 implements Serializable {

	private static final long serialVersionUID = 1L;

}
