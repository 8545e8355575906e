/*
 * Request holder for an essay assignment comment, plus teacher, student and id-string fields for
 * filtering comment queries; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com._3e.http.essay.dto;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class ReqEssayAssignComment {

	/**
	 * Primitive int fields read 0 when never set, so an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int assignCommId;
	private String assignmentId;
	private String objectId;
	private String content;
	private int toObject;
	private String voice;
	private int voicelen;
	private int tier;
	private int badge;
	private JSONObject medias;

	private String queryType;
	private String teacherId;
	private String studentId;
	private String studentIdsStr;
	private String assignCommIdsStr;

}
