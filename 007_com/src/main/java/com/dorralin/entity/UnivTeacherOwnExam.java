/*
 * Row of table univteacherownexam pairing a teacherid with an examid plus areaid, with accessors
 * from Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univteacherownexam")
@Data
public class UnivTeacherOwnExam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private int examid;
	private long teacherid;
}
