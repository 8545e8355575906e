package com._3e.http.myspace.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class _3EResMyVisitorsLeaveMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private int leavemessageid;
	private List<_3EResMyVisitorsLeaveMsgReply> replyList;
}
