/*
 * Row of table univwordachive mapped through @Table, storing score, accuracy, fluent and integrity
 * as doubles for a uid and wordsid; Lombok @Data supplies the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univwordachive")
@Data
public class UnivWordAchive implements Serializable {

	private static final long serialVersionUID = 1L;

	private double accuracy;
	private int areaid;
	private String content;
	private Date created;
	private double fluent;
	private double integrity;
	private int pointcasetype;
	private double score;
	private long uid;
	private long wordachiveid;
	private int wordsid;
}
