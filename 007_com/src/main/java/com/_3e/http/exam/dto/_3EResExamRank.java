/*
 * Ranking row with a long userid, the author's name and avatar, and a double truescore.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResExamRank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authorAvatar;
	private String authorName;
	private double truescore;
	private long userid;
}
