/*
 * Entry with a user's names, avatar, uheader, uid and uuid, plus lessonid, objectid and isOnBand.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResClassGoodVoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private int isOnBand;
	private int lessonid;
	private String nickname;
	private int objectid;
	private String truename;
	private String uheader;
	private long uid;
	private String uuid;
}
