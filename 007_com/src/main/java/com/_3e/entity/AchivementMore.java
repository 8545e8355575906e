/*
 * Lombok @Data bean carrying an achievement's id, area, creation time and content strings,
 * including a content URL.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AchivementMore implements Serializable {

	private long achivementId;
	private long areaId;
	private Date created;
	private String content;
	private String jContent;
	private String contentUrl;

}
