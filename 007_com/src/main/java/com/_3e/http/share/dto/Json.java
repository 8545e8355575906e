/*
 * Generic reply wrapper with a success flag, a message and an untyped obj payload.
 */
package com._3e.http.share.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class Json implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private Object obj;
	private boolean success;
}
