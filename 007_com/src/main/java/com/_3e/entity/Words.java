/*
 * Bean for words rows: a word with phonetic, meaning and orderid within a lesson, matching
 * _3EResLessonUnitWord; its @PK names no genMode.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("words")
@Data
public class Words implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK
	private int wordsid;
	private int lessonid;		//单元ID
	private String word;
	private String phonetic;	//音标
	private String meaning;		//释义
	private int orderid;
}
