/*
 * Paper detail with title, subtitle, content, memo, an int examlevel and a double totalscore.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResHearExamPaper implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int examlevel;
	private int hearpaperid;
	private String memo;
	private String subtitle;
	private String title;
	private double totalscore;
}
