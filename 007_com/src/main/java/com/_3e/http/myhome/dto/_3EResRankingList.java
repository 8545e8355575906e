/*
 * Ranking entry holding uid, uuid, avatar and an int isOnBand.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResRankingList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private int isOnBand;
	private long uid;
	private String uuid;
}
