/*
 * Holder for a single phone string, with Lombok @Data accessors.
 */
package com.dorralin.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class UnivReqPhone implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;
}
