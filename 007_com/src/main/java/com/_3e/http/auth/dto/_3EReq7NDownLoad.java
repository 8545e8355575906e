/*
 * Request that holds a key string and a long expires value.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReq7NDownLoad implements Serializable {

	private static final long serialVersionUID = 1L;

	private long expires;
	private String key;
}
