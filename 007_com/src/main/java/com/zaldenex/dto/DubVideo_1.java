/*
 * Serializable bean for one dubbing video: its id, name and text fields, difficulty, type and
 * length, its dub, play and sentence counts, and media URLs. Lombok @Data writes its accessors.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class DubVideo_1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private int difficulty;
	private int dubCount;
	private int dubType;
	private int playCount;
	private int sentCount;
	private String soundEffectURL;
	private String soundURL;
	private String subtitleURL;
	private String summary;
	private int timeLength;
	private long videoID;
	private String videoName;
	private String videoURL;
	private String videopic;
}
