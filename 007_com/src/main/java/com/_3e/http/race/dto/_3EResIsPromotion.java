/*
 * Race standing row with scores held as strings, a rank, a join count and an isPromotion flag.
 */
package com._3e.http.race.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class _3EResIsPromotion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String avgScore;
	private int billboard;
	private int isPromotion;
	private int joinNum;
	/**
	 * Holds a list of its own type, so rows can nest, and Lombok's equals, hashCode and toString
	 * recurse into it.
	 */
	private List<_3EResIsPromotion> list;
	private String maxScore;
	private String nickName;
	private int raceId;
	private int rankNum;
	private String studentId;
}
