package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import net.sf.json.JSONString;

/** Cached by json-lib and read back by fastjson: json-lib writes it as fastjson's JSON, so created stays a readable date. */
@Data
public class DubRankDto implements Serializable, JSONString {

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

	@Override
	public String toJSONString() {
		return com.alibaba.fastjson.JSON.toJSONString(this);
	}
}
