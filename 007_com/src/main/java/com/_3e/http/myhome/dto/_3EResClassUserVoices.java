/*
 * Holds one student's voice submission with its scores and completion state; Lombok @Data
 * generates the accessors, equals, hashCode and toString. level starts as "E" and all other fields
 * start null or zero.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class _3EResClassUserVoices implements Serializable {
	
	private static final long serialVersionUID = 4438210329138977718L;
	private Long studentid;
	private String recognizecode;
	private String created;
	private Integer voiceid;
	private String avatar;
	private String truename;
	private String score;
	private double avgScore;//平均分
	private double accuracy;//准确分
	private double fluent;//流利分
	private double integrity;//完成分
	private String remark;
	private int expired;
	private Date finishTime;
	private String level="E";
	private int isComplete;
}
