/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for this holder of one
 * class's assignment counts and score statistics. Unlike the request types beside it, it does not
 * implement Serializable.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResClassAssignmentDetail {

	private int assigmentId;
	private Date endTime;
	private int areaId;
	private String assignType;
	private long classesId;
	private String className;
	private int completeNum;
	private int inCompleteNum;
	private int totalNum;
	private double avgScore;
	private double maxScore;
	private double minScore;
	/**
	 * Starts as an empty ArrayList, so callers can iterate it without a null check unless a setter
	 * replaces it with null.
	 */
	private List<_3EResClassAssignmentStatus> list = new ArrayList<_3EResClassAssignmentStatus>();
}
