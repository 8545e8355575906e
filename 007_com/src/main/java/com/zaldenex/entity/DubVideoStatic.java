/*
 * Row bean for table dubvideostatic: a video's descriptive text fields, media paths, start time
 * and play count.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("dubvideostatic")
@Data
public class DubVideoStatic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String copyrighter;
	private String crowd;
	private String description;
	/**
	 * difficulty is an Integer, so it can be null. playcount is a primitive int and cannot.
	 */
	private Integer difficulty;
	private String keyword;
	private String label;
	private int playcount;
	private String sound;
	private String soundeffect;
	private String source;
	private Date starttime;
	private String subtitle;
	private String summary;
	private String video;
	private String videopic;
}
