/*
 * Request carrying a sentence id, a double score and a json-lib JSONObject content.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;
import net.sf.json.JSONObject;

@Data
public class _3EReqSentenceAchive implements Serializable {

	private static final long serialVersionUID = 1L;

	private JSONObject content;
	private double score;
	private int sentenceid;
}
