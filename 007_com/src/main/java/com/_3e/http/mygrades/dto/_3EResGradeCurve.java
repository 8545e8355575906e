/*
 * One point of a score series, with a month string, a double score and its scoretype.
 */
package com._3e.http.mygrades.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResGradeCurve implements Serializable {

	private static final long serialVersionUID = 1L;

	private String month;
	private double score;
	private String scoretype;
}
