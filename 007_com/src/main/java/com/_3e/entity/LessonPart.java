/*
 * Bean for lessonpart rows keyed by lessonpartid, each giving a lesson id, a partname and an
 * orderid, the same fields _3EResLessonUnitLessonPart carries.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("lessonpart")
@Data
public class LessonPart implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK(genMode = "seq_lessonpartid")
	private int lessonpartid;
	private int lessonid;
	private String partname;
	private int orderid;
}
