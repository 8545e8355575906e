/*
 * Class member row with a long studentid, names, avatar, recognizecode and a level kept as a
 * string.
 */
package com._3e.http.teachercenter.dto.manageclass;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResClassMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String level;
	private String nickname;
	private String recognizecode;
	private long studentid;
	private String truename;
}
