package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class DubRankDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authorAvatar;
	private String authorName;
	private Date created;
	private int isLike;
	private int likeCount;
	private String production;
	private int type;
	private long uid;
	private long voiceID;
	private String voiceName;
}
