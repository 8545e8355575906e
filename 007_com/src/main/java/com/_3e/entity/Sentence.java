/*
 * Bean for sentence rows, each tied to a lesson, a lesson part and a lesson role, with an orderid,
 * the content and two translation Strings.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("sentence")
@Data
public class Sentence implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK
	private int sentenceid;
	private int lessonid;
	private int lessonpartid;	//段落ID
	private int lessonroleid;	//角色ID
	private int orderid;
	private String content;
	private String translation;
	private String translate;	//译文
	private String origivoice;	//原音
}
