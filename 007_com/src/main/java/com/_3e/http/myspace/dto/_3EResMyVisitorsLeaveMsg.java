/*
 * Message entry with author fields, an isquiet flag and a list of replies.
 */
package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import lombok.Data;

@Data
public class _3EResMyVisitorsLeaveMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String content;
	private Date created;
	private int isquiet;
	private int leavemessageid;
	private String nickname;
	/**
	 * This field has no initial value, so it is null until it is set, unlike the lists that start
	 * empty elsewhere.
	 */
	private List<_3EResMyVisitorsLeaveMsgReply> replyList;
	private String truename;
	private long uid;
}
