/*
 * Bean for suggestion rows keyed by suggestionId: a user's content with type, picture, cellphone
 * and a created Date.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("suggestion")
@Data
public class Suggestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cellphone;
	private String content;
	private Date created;
	private String picture;
	@PK(genMode = "seq_suggestionid")
	private int suggestionId;
	private int type;
	private long uid;
}
