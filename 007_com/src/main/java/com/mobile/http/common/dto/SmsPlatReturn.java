/*
 * Serializable Lombok class with no fields beyond its serial version.
 */
package com.mobile.http.common.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class SmsPlatReturn implements Serializable {

	private static final long serialVersionUID = 1L;

}
