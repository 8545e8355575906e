/*
 * Holds the nickName text of a search, with accessors generated by Lombok @Data.
 */
package com.dorralin.http.myspace.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class UnivReqSearchContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;
}
