/*
 * Serializable Lombok @Data class holding a student's id, truename, nickname, avatar and
 * recognizecode.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResReplyStudent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private long studentid;
	private String truename;
	private String nickname;
	private String recognizecode;
}
