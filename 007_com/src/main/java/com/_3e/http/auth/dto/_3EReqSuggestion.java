/*
 * Request holding a cellphone, content text, a picture string and an int type code.
 */
package com._3e.http.auth.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqSuggestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cellphone;
	private String content;
	private String picture;
	private int type;
}
